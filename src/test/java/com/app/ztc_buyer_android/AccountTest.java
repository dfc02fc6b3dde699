/*
 * Drives the account screens as a user would and checks each result three ways: the toast or alert
 * text, whether the screen finished, and the stub server's stored record, where a password is kept
 * as CommonUtil.getMd5 of its text. The seed buyer starts with password buyer123, so a test that
 * fails on purpose asserts that this hash is still stored. The find-password screen is opened
 * directly with Host.open.
 */
package com.app.ztc_buyer_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.app.ztc_buyer_android.a.buyer.ChangePwdActivity;
import com.app.ztc_buyer_android.bean.UserInfoBean;
import com.app.ztc_buyer_android.util.CommonUtil;

import host.Host;
import stubserver.StubServer;

/** Change password, feedback and invite from the "my" page; find password, which nothing opens. */
public class AccountTest extends CoreTest {

	@Test
	public void passwordChangedThenLoggedInAgain() throws Exception {
		MyActivity my = myPage("buyer", "buyer123");
		// Kept to compare by identity: a new login replaces this object, so now != before shows
		// that the login happened even if the contents are equal.
		final UserInfoBean before = MyApplication.getInstance().getUserinfo();
		click(my, R.id.ll_xgmm);
		ChangePwdActivity change = Host.next(ChangePwdActivity.class);
		type(change, R.id.old_pwd, "buyer123");
		type(change, R.id.new_pwd, "buyer456");
		type(change, R.id.re_new_pwd, "buyer456");
		click(change, R.id.btn_ok);
		waitForToast("修改密码成功");
		assertTrue(change.isFinishing());
		// The saved login keeps the new password in plain text, while the server holds only its
		// MD5.
		assertEquals("buyer456", Host.app().getSharedPreferences("login", 0).getString("pwd", null));
		assertEquals(CommonUtil.getMd5("buyer456"), StubServer.find("users", "account", "buyer").getString("password"));
		waitFor("the login with the new password", new Callable<Boolean>() {
			public Boolean call() {
				UserInfoBean now = MyApplication.getInstance().getUserinfo();
				return now != null && now != before;
			}
		});
		assertNotSame(before, MyApplication.getInstance().getUserinfo());
	}

	@Test
	public void passwordChangeNeedsTheOldPasswordAndTwoEqualNewOnes() throws Exception {
		MyActivity my = myPage("buyer", "buyer123");
		click(my, R.id.ll_xgmm);
		ChangePwdActivity change = Host.next(ChangePwdActivity.class);
		// Two faults at once: the mismatched new entries are reported first, by toast, and only
		// after they match does the wrong old password come back, as an alert.
		type(change, R.id.old_pwd, "buyer124");
		type(change, R.id.new_pwd, "buyer456");
		type(change, R.id.re_new_pwd, "buyer457");
		click(change, R.id.btn_ok);
		waitForToast("新密码两次输入不一致");
		type(change, R.id.re_new_pwd, "buyer456");
		click(change, R.id.btn_ok);
		waitForAlert("原密码错误");
		assertFalse(change.isFinishing());
		assertEquals(CommonUtil.getMd5("buyer123"), StubServer.find("users", "account", "buyer").getString("password"));
	}

	@Test
	public void feedbackIsStored() throws Exception {
		MyActivity my = myPage("buyer", "buyer123");
		click(my, R.id.ll_yhfk);
		FeedbackActivity feedback = Host.next(FeedbackActivity.class);
		assertEquals("用户反馈", text(feedback, R.id.title));
		click(feedback, R.id.commit);
		// Submitting with no content gives only this toast; the text typed next holds an
		// ampersand, which must reach the server intact inside the form.
		waitForToast("还未输入反馈的意见");
		type(feedback, R.id.content, "希望能按距离排序 & 加快发货");
		click(feedback, R.id.commit);
		waitForToast("感谢您的反馈!");
		assertTrue(feedback.isFinishing());
		// user_id 1 is the seed buyer, the same id placeOrder sends as buyer_id.
		assertEquals("希望能按距离排序 & 加快发货", StubServer.find("feedback", "user_id", "1").getString("content"));
	}

	@Test
	public void inviteIsSharedCopiedAndItsCodeSaved() throws Exception {
		MyActivity my = myPage("buyer", "buyer123");
		click(my, R.id.ll_yqhyzc);
		ShareToActivity share = Host.next(ShareToActivity.class);
		click(share, R.id.share);
		Intent chooser = Host.nextIntent();
		// Sharing goes through a chooser whose EXTRA_INTENT carries the message with the download
		// link.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("生活直通车，您身边的好帮手，点击立即下载！http://server.example/365ZTC/365buyer.aspx", send.getStringExtra(Intent.EXTRA_TEXT));
		click(share, R.id.btn_copy);
		waitForToast("复制分享链接成功");
		ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copy button puts only the link on the clipboard, without the message before it.
		assertEquals("http://server.example/365ZTC/365buyer.aspx", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		click(share, R.id.btn_copy_pic);
		// The QR picture is expected in the root of external storage under share.fileName, the
		// name the toast also reports.
		File saved = new File(Environment.getExternalStorageDirectory(), share.fileName);
		waitForToast("二维码已经保存在SD卡根目录下，图片名字为" + share.fileName);
		assertTrue(saved.length() > 0);
	}

	@Test
	public void passwordIsFoundByPhone() throws Exception {
		ResetPwdActivity reset = Host.open(ResetPwdActivity.class);
		assertEquals("找回密码", text(reset, R.id.title));
		// This phone belongs to the seed buyer, whose stored password the test then checks.
		type(reset, R.id.phone, "13800000001");
		typeVerifyCode(reset, "13800000001");
		type(reset, R.id.pwd, "found123");
		type(reset, R.id.repwd, "found123");
		click(reset, R.id.next);
		// The expected toast begins with a space, and waitForToast matches it exactly.
		waitForToast(" 修改密码成功！");
		assertTrue(reset.isFinishing());
		assertEquals(CommonUtil.getMd5("found123"), StubServer.find("users", "account", "buyer").getString("password"));
		// Starting the app with the new password proves the login accepts it.
		startApp("buyer", "found123");
	}

	@Test
	public void findPasswordRefusesAnUnknownPhoneAndAWrongCode() throws Exception {
		ResetPwdActivity reset = Host.open(ResetPwdActivity.class);
		type(reset, R.id.phone, "13900000000");
		click(reset, R.id.btn_hqyzm);
		waitForAlert("该手机号未注册");
		assertEquals("获取验证码", text(reset, R.id.btn_hqyzm));
		type(reset, R.id.phone, "13800000001");
		click(reset, R.id.btn_hqyzm);
		String code = verifyCode("13800000001");
		// Picks whichever of 000000 and 000001 differs from the real code, so the typed code is
		// always wrong.
		type(reset, R.id.yzm, code.equals("000000") ? "000001" : "000000");
		type(reset, R.id.pwd, "found1");
		type(reset, R.id.repwd, "found2");
		// As on the change screen, the password mismatch is reported before the wrong code.
		click(reset, R.id.next);
		waitForToast("两次密码输入不一致");
		type(reset, R.id.repwd, "found1");
		click(reset, R.id.next);
		waitForAlert("验证码错误");
		assertFalse(reset.isFinishing());
		assertEquals(CommonUtil.getMd5("buyer123"), StubServer.find("users", "account", "buyer").getString("password"));
	}
}
