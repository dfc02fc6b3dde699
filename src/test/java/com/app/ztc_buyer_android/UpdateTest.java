/*
 * Covers a rejected seller's re-application through UpdateActivity's three steps, and
 * ShtsActivity's under-review notice. The steps are hosted inside UpdateActivity and are reached
 * with waitForStep or step, not with Host.next. What the steps submit ends up in StubServer's
 * users and shops records, which the tests read back with StubServer.find. Once resubmitted, the
 * account shows the notice instead.
 */
package com.app.ztc_buyer_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.app.ztc_buyer_android.util.CommonUtil;

import host.Host;
import stubserver.StubServer;

/** A rejected seller resubmits (status "4"); the under-review notice (status "3"). */
public class UpdateTest extends CoreTest {

	@Test
	public void rejectedApplicationIsResubmitted() throws Exception {
		MainBottomActivity shell = startApp("rejected", "rejected123");
		click(shell, R.id.ll_wd);
		UpdateActivity update = Host.next(UpdateActivity.class);
		Dialog reasons = ShadowDialog.getLatestDialog();
		// The dialog lists the stored rejection reasons, one per line.
		assertEquals("身份证照片不清晰\n营业执照已过期", text(reasons, R.id.tv_message));
		click(reasons.findViewById(R.id.btn_only));
		UpdateStep1Activity step1 = waitForStep(update, UpdateStep1Activity.class);
		assertEquals("果园小王", text(step1, R.id.nickname));
		// The area path is shown with a trailing space; it is stored as "35#3502#350203", and the
		// shop's area_id is its last '#' part, 350203.
		assertEquals("福建省 厦门市 思明区 ", text(step1, R.id.life_area_path));
		type(step1, R.id.nickname, "果园老王");
		click(step1, R.id.next);
		UpdateStep2Activity step2 = waitForStep(update, UpdateStep2Activity.class);
		// The photo numbering runs on across the steps: step 2 fills indexes 0–3 and step 3
		// continues from 4.
		fillPhotos(step2, 0, R.id.img_btn1, R.id.img_btn2, R.id.img_btn3, R.id.img_btn4);
		click(step2, R.id.btn_next);
		UpdateStep3Activity step3 = waitForStep(update, UpdateStep3Activity.class);
		assertEquals("王家果园", text(step3, R.id.shop_nick));
		assertSampleSizes(step3);
		type(step3, R.id.full_name, "厦门王家果业有限公司");
		fillPhotos(step3, 4, R.id.img_btn5, R.id.img_btn6, R.id.img_btn7);
		click(step3, R.id.btn_ok);

		waitForToast("重新提交成功");
		assertTrue(update.isFinishing());
		JSONObject user = StubServer.find("users", "id", "3");
		assertEquals("果园老王", user.getString("nick"));
		// Resubmitting moves both the user and the shop from status "4" to "3" and clears the
		// reason.
		assertEquals("3", user.getString("status"));
		assertEquals("", user.getString("not_pass_reason"));
		// The password is left unchanged, still stored as the MD5 of the plain password.
		assertEquals(CommonUtil.getMd5("rejected123"), user.getString("password"));
		assertEquals("35#3502#350203", user.getString("life_area_path"));
		JSONObject shop = StubServer.find("shops", "id", "2");
		assertEquals("厦门王家果业有限公司", shop.getString("full_name"));
		assertEquals("3", shop.getString("status"));
		assertEquals("350203", shop.getString("area_id"));
		assertPictures(user, shop);
		// the resubmitted account is under review from then on
		click(shell, R.id.ll_wd);
		Host.next(ShtsActivity.class);
	}

	@Test
	public void stepOneChecksItsFieldsAndItsBackButtonCancels() throws Exception {
		UpdateActivity update = updateFromTheShell();
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_only));
		UpdateStep1Activity step1 = step(update, UpdateStep1Activity.class);
		// A name of only spaces counts as empty.
		type(step1, R.id.realname, " ");
		click(step1, R.id.next);
		waitForToast("真实姓名不能为空");
		// The check keeps the first step in place; the same instance is still the current step.
		assertSame(step1, waitForStep(update, UpdateStep1Activity.class));
		click(step1, R.id.backBtn);
		waitForFinish(update);
		// Backing out of step one submits nothing: the user keeps status "4".
		assertEquals("4", StubServer.find("users", "id", "3").getString("status"));
	}

	@Test
	public void underReviewNoticeShowsTheShopAndTheDateAWeekOn() throws Exception {
		MainBottomActivity shell = startApp("pending", "pending123");
		click(shell, R.id.ll_wd);
		ShtsActivity notice = Host.next(ShtsActivity.class);
		assertEquals("提示", text(notice, R.id.title));
		assertEquals("小赵花店", text(notice, R.id.shop_name));
		assertEquals("预计审核完成时间:2025年03月09日 09:30:00。结果将通过短信、电话等方式通知您，敬请留意！", text(notice, R.id.content));
	}

	@Test
	public void aResubmittedAccountCountsTheWeekFromItsOwnTime() throws Exception {
		MainBottomActivity shell = startApp("pending", "pending123");
		// Setting a rejection reason on the pending account makes the notice count its week from
		// another time, so the expected date differs from the test above.
		MyApplication.getInstance().getUserinfo().setNot_pass_reason("身份证照片不清晰");
		click(shell, R.id.ll_gwc);
		ShtsActivity notice = Host.next(ShtsActivity.class);
		assertEquals("预计审核完成时间:2025年03月08日 08:00:00。结果将通过短信、电话等方式通知您，敬请留意！", text(notice, R.id.content));
	}

	/** From the start with the rejected account to UpdateActivity, through the "my" tab. */
	private UpdateActivity updateFromTheShell() throws Exception {
		MainBottomActivity shell = startApp("rejected", "rejected123");
		click(shell, R.id.ll_wd);
		return Host.next(UpdateActivity.class);
	}

	/** Each sample picture of step 3 has a size of its own: half the width left after 40dp, at 5:3. */
	private static void assertSampleSizes(UpdateStep3Activity step3) {
		ViewGroup.LayoutParams pic5 = step3.findViewById(R.id.img_pic5).getLayoutParams();
		ViewGroup.LayoutParams pic6 = step3.findViewById(R.id.img_pic6).getLayoutParams();
		ViewGroup.LayoutParams pic7 = step3.findViewById(R.id.img_pic7).getLayoutParams();
		// Distinct LayoutParams objects mean that each sample picture keeps a size of its own.
		assertNotSame(pic5, pic6);
		// For example, a 480px-wide screen at density 1.5: 40dp is 60px, so (480 − 60) / 2 = 210
		// wide, and 210 / 5 * 3 = 126 high.
		int width = (step3.getResources().getDisplayMetrics().widthPixels - Math.round(40 * step3.getResources().getDisplayMetrics().density)) / 2;
		for (ViewGroup.LayoutParams p : new ViewGroup.LayoutParams[] { pic5, pic6, pic7 }) {
			assertEquals(width, p.width);
			assertEquals(width / 5 * 3, p.height);
		}
	}

}
