package com.app.ztc_buyer_android;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import host.Host;

/** The app as its users run it: from StartActivity, against the replacement servers (start/host). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void setUpHost() throws Exception {
		Host.setUp();
	}

	/** Starts the app from its launcher, with a saved account when one is given, up to the main shell. */
	protected MainBottomActivity startApp(String account, String password) throws Exception {
		if (account != null) {
			Host.saveAccount(account, password);
		}
		Host.open(StartActivity.class);
		MainBottomActivity shell = Host.next(MainBottomActivity.class);
		if (account != null) {
			waitFor("the login", new Callable<Boolean>() {
				public Boolean call() {
					return MyApplication.getInstance().getUserinfo() != null;
				}
			});
		}
		return shell;
	}

	/** The activity the shell shows in a tab. */
	protected <T extends Activity> T tab(MainBottomActivity shell, Class<T> cls) {
		return cls.cast(shell.getLocalActivityManager().getActivity(cls.getSimpleName()));
	}

	protected static void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	protected static void click(View view) {
		view.performClick();
		Host.pump();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void type(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		Host.waitFor(what, condition);
	}

	/** Waits until the latest toast says this. */
	protected static void waitForToast(final String expected) throws Exception {
		waitFor("toast " + expected, new Callable<Boolean>() {
			public Boolean call() {
				return expected.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
