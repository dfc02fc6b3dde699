/*
 * Goes through both registration paths and checks what StubServer stored. Seller registration
 * starts from the home tab's message button and moves through the steps hosted by
 * RegisterActivity. Buyer registration by phone is opened directly with Host.open. Passwords are
 * compared as CommonUtil.getMd5 hashes, because that is the form in which the server keeps them.
 */
package com.app.ztc_buyer_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;

import android.app.Activity;
import android.graphics.Color;
import android.os.Environment;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.app.ztc_buyer_android.util.CommonUtil;
import com.app.ztc_buyer_android.view.CameraAty;

import host.Host;
import stubserver.StubServer;

/** The seller registration from the home message button; the buyer registration by phone, which nothing opens. */
public class RegisterTest extends CoreTest {

	@Test
	public void sellerRegistrationIsStoredByTheServer() throws Exception {
		RegisterActivity register = registerFromHome();
		stepOne(register, "newshop", "13900000009", "shop123");
		RegisterStep2Activity step2 = waitForStep(register, RegisterStep2Activity.class);
		fillPhotos(step2, 0, R.id.img_btn1, R.id.img_btn2, R.id.img_btn3, R.id.img_btn4);
		click(step2, R.id.btn_next);
		RegisterStep3Activity step3 = waitForStep(register, RegisterStep3Activity.class);
		type(step3, R.id.shop_nick, "新新小铺");
		type(step3, R.id.full_name, "厦门新新商贸有限公司");
		type(step3, R.id.shop_contact, "孙七");
		type(step3, R.id.shop_tel, "0592-1234567");
		type(step3, R.id.shop_address, "湖滨路9号一楼");
		click(step3, R.id.area_path);
		pickArea(step3, "福建省", "厦门市", "思明区");
		fillPhotos(step3, 4, R.id.img_btn5, R.id.img_btn6, R.id.img_btn7);
		click(step3, R.id.btn_ok);

		waitForToast("注册成功");
		assertTrue(register.isFinishing());
		JSONObject user = StubServer.find("users", "account", "newshop");
		assertEquals(CommonUtil.getMd5("shop123"), user.getString("password"));
		assertEquals("3", user.getString("status"));
		assertEquals("13900000009", user.getString("tel"));
		// fill picks the life area and step three picks a different shop area, so these two paths
		// show each choice stored on its own record.
		assertEquals("35#3502#350206", user.getString("life_area_path"));
		assertEquals("350206", user.getString("life_area_id"));
		JSONObject shop = StubServer.find("shops", "user_id", user.getString("id"));
		assertEquals("新新小铺", shop.getString("nick"));
		assertEquals("35#3502#350203", shop.getString("area_path"));
		assertEquals("350203", shop.getString("area_id"));
		assertEquals("3", shop.getString("status"));
		assertPictures(user, shop);
	}

	@Test
	public void buyerRegistersByPhone() throws Exception {
		RegisterUserActivity register = Host.open(RegisterUserActivity.class);
		type(register, R.id.phone, "13900000001");
		typeVerifyCode(register, "13900000001");
		type(register, R.id.pwd, "pass123");
		type(register, R.id.nickname, "新买家");
		click(register, R.id.next);
		// The expected toast keeps its leading space, matching the app's text exactly.
		waitForToast(" 恭喜您，注册成功啦！");
		assertTrue(register.isFinishing());
		JSONObject user = StubServer.find("users", "account", "13900000001");
		assertEquals(CommonUtil.getMd5("pass123"), user.getString("password"));
		assertEquals("新买家", user.getString("nick"));
		assertEquals("1", user.getString("status"));
	}

	@Test
	public void stepOneChecksPasswordsAndTheVerifyCode() throws Exception {
		RegisterActivity register = registerFromHome();
		RegisterStep1Activity step1 = step(register, RegisterStep1Activity.class);
		fill(step1, "newshop", "13900000009", "shop123");
		type(step1, R.id.re_pwd, "shop124");
		click(step1, R.id.next);
		waitForToast("两次输入的密码不一致");
		type(step1, R.id.re_pwd, "shop123");
		click(step1, R.id.next);
		waitForToast("请输入验证码");
		click(step1, R.id.btn_hqyzm);
		// wrong makes sure the typed code differs from the one the server sent.
		type(step1, R.id.yzm, wrong(verifyCode("13900000009")));
		click(step1, R.id.next);
		waitForAlert("验证码错误");
		// A wrong code keeps the same step-one instance, and the account in the app's registration
		// info stays empty, so nothing from step one is kept before the code is accepted.
		assertSame(step1, waitForStep(register, RegisterStep1Activity.class));
		assertEquals("", MyApplication.getInstance().getRegisterUserinfo().getAccount());
	}

	@Test
	public void photosAreAskedForInOrderAndACancelledCameraLeavesTheSlotEmpty() throws Exception {
		RegisterActivity register = registerFromHome();
		stepOne(register, "newshop", "13900000009", "shop123");
		RegisterStep2Activity step2 = waitForStep(register, RegisterStep2Activity.class);
		click(step2, R.id.btn_next);
		waitForToast("请选择半身免冠照");
		click(step2, R.id.img_btn1);
		// Item 0 of the photo menu opens CameraAty.
		chooseItem(0);
		CameraAty camera = Host.next(CameraAty.class);
		// CameraAty's own camera request is answered with RESULT_CANCELED, and then CameraAty's
		// result is handed back to step two.
		shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		Host.deliverResult(step2, camera.getIntent(), camera);
		// A cancelled camera leaves img_btn1 without a drawable, and next still asks for the first
		// photo.
		assertNull(((ImageView) step2.findViewById(R.id.img_btn1)).getDrawable());
		click(step2, R.id.btn_next);
		waitForToast("请选择半身免冠照");
		takePhoto(step2, R.id.img_btn1, Color.RED);
		assertTrue(near(Color.RED, shownColor(step2, R.id.img_btn1)));
		// After the photo is taken, only files named IMG_ may remain in 365ZTC.
		for (File f : new File(Environment.getExternalStorageDirectory(), "365ZTC").listFiles())
			assertTrue("only the photo is kept: " + f, f.getName().startsWith("IMG_"));
		click(step2, R.id.btn_next);
		waitForToast("请选择手持身份证照");
		assertSame(step2, waitForStep(register, RegisterStep2Activity.class));
	}

	@Test
	public void aPhoneRegisteredAlreadyIsRefused() throws Exception {
		RegisterUserActivity register = Host.open(RegisterUserActivity.class);
		type(register, R.id.phone, "13900000001");
		typeVerifyCode(register, "13900000001");
		type(register, R.id.pwd, "pass12");
		type(register, R.id.nickname, "新买家");
		click(register, R.id.next);
		waitForToast(" 恭喜您，注册成功啦！");
		RegisterUserActivity again = Host.open(RegisterUserActivity.class);
		type(again, R.id.phone, "13900000001");
		// The code already sent to this phone is reused, so the refusal must come from the
		// existing account and not from the code.
		type(again, R.id.yzm, StubServer.lastVerifyCode("13900000001"));
		type(again, R.id.pwd, "other12");
		type(again, R.id.nickname, "又一个");
		click(again, R.id.next);
		waitForAlert("该账号已注册");
		assertFalse(again.isFinishing());
		// The stored password is still the hash of the first registration's password.
		assertEquals(CommonUtil.getMd5("pass12"), StubServer.find("users", "account", "13900000001").getString("password"));
	}

	/** From the start to the first registration step, through the home message button. */
	private RegisterActivity registerFromHome() throws Exception {
		MainBottomActivity shell = startApp(null, null);
		// The app is started without an account, and the home message button leads to
		// registration.
		click(tab(shell, MainActivity.class), R.id.message);
		return Host.next(RegisterActivity.class);
	}

	/** Fills step one, area and verify code, and goes on. */
	private void stepOne(RegisterActivity register, String account, String phone, String password) throws Exception {
		RegisterStep1Activity step1 = step(register, RegisterStep1Activity.class);
		fill(step1, account, phone, password);
		typeVerifyCode(step1, phone);
		click(step1, R.id.next);
	}

	private void fill(RegisterStep1Activity step1, String account, String phone, String password) throws Exception {
		type(step1, R.id.account, account);
		type(step1, R.id.phone, phone);
		type(step1, R.id.pwd, password);
		// The confirmation repeats the password, so step one gets past the password check.
		type(step1, R.id.re_pwd, password);
		type(step1, R.id.nickname, "新店主");
		type(step1, R.id.realname, "孙七");
		type(step1, R.id.sfz_id, "350203199001010044");
		type(step1, R.id.life_address, "湖滨路9号");
		click(step1, R.id.life_area_path);
		pickArea(step1, "福建省", "厦门市", "湖里区");
	}

	/** Another six-digit code. */
	private static String wrong(String code) {
		// For example, "000000" gives "000001", and any other code gives "000000".
		return code.equals("000000") ? "000001" : "000000";
	}
}
