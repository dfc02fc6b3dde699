/*
 * Robolectric tests run with a plain Application. The raw city file is parsed as JSON and the
 * first city of its second province is checked to have districts. getMd5 is checked against a
 * known digest.
 */
package com.app.ztc_buyer_android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.app.ztc_buyer_android.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UtilTest {

	@Test
	public void cityRawHoldsZhangzhouWithDistricts() throws Exception {
		String text = FileUtil.getFromRaw(RuntimeEnvironment.getApplication(), R.raw.city);
		// Index 1 in Province_list is expected to be the province holding this city.
		JSONObject fujian = new JSONObject(text).getJSONArray("Province_list").getJSONObject(1);
		JSONObject zhangzhou = fujian.getJSONArray("City_list").getJSONObject(0);
		assertEquals("漳州市", zhangzhou.getString("Name"));
		assertTrue(zhangzhou.getJSONArray("Area_list").length() > 0);
	}

	@Test
	public void md5IsLowerHexAsTheServerStoresIt() {
		// The digest must be 32 lowercase hex characters, matching how the server stores
		// passwords.
		assertEquals("e10adc3949ba59abbe56e057f20f883e", CommonUtil.getMd5("123456"));
	}
}
