// The start: runs the app as its launcher does, under Robolectric as the host, against the replacement
// servers. With -Dstart.account=<account> -Dstart.password=<password> it logs in with that account first.
// Each screen's visible text is printed, and a PNG of it saved under target/start/.
package host;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.widget.TextView;

import com.app.ztc_buyer_android.MainActivity;
import com.app.ztc_buyer_android.MainBottomActivity;
import com.app.ztc_buyer_android.MyApplication;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.StartActivity;

/**
 * Native graphics let Host.screenshot draw real pixels. The qualifiers give a 360×640 dp screen at
 * xhdpi (2×), so the PNGs are 720×1280 px.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		// Must come first, because it resets the shared lists and stubs that open and next use.
		Host.setUp();
		String account = System.getProperty("start.account", "");
		// Without start.account nothing is saved, so the run starts logged out.
		if (account.length() > 0) {
			Host.saveAccount(account, System.getProperty("start.password", ""));
		}
		show("1-start", Host.open(StartActivity.class));
		// Fails after 20 s if the first activity StartActivity starts is not a MainBottomActivity.
		final MainBottomActivity shell = Host.next(MainBottomActivity.class);
		// The tab host keeps the home tab under MainActivity's simple class name. Any other id
		// gives null, and the wait below then times out.
		final MainActivity home = (MainActivity) shell.getLocalActivityManager().getActivity(MainActivity.class.getSimpleName());
		Host.waitFor("the home tab's area", new Callable<Boolean>() {
			public Boolean call() {
				// The tab is ready once the text of R.id.tv_dq is not empty.
				return home != null && ((TextView) home.findViewById(R.id.tv_dq)).getText().length() > 0;
			}
		});
		// Three more seconds for loads that give no sign when they are done.
		Host.settle(3000);
		// Prints whether MyApplication holds user info, which tells whether the saved login took
		// effect.
		System.out.println("logged in: " + (MyApplication.getInstance().getUserinfo() != null));
		show("2-main", shell);
	}

	private static void show(String name, Activity activity) throws Exception {
		// Pumps first so pending work is done before drawing and reading the texts.
		Host.pump();
		File file = new File("target/start/" + name + ".png");
		Host.screenshot(activity, file);
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + ")\n"
				+ Host.visibleText(activity.getWindow().getDecorView()));
	}
}
