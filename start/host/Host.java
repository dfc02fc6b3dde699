// The host side of a run under Robolectric, shared by the start command and the tests: it starts the
// replacement servers and points the app at them, then plays the part of the device: it runs the
// services the app starts, opens the activities it starts, and delivers results.
package host;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.uppay.PayActivity;

import stubserver.Prosody;
import stubserver.StubServer;

public final class Host {

	/**
	 * Running services by class name, in start order. The map is static, so it lasts a whole test
	 * and only setUp clears it. startService adds an entry on a first start and stopService
	 * removes it, so at most one instance of each class runs.
	 */
	private static final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<String, ServiceController<? extends Service>>();
	/**
	 * Every activity that open() created, kept so destroy can find its controller; entries stay
	 * after destroy until the next setUp.
	 */
	private static final List<ActivityController<? extends Activity>> activities = new ArrayList<ActivityController<? extends Activity>>();

	private Host() {
	}

	/** Servers up and the app pointed at them, a fresh store, unpaid billing, and a device whose storage is mounted. */
	public static void setUp() throws Exception {
		// Must run before any activity is opened, because open, pump and next rely on the lists
		// and stub answers reset here.
		StubServer.start();
		StubServer.installProxy();
		StubServer.reset();
		Prosody.start();
		// Puts the stubs back to their defaults. With baidu.location unset, LocationClient reports
		// nothing and GeoCoder answers RESULT_NOT_FOUND, and PayTask answers cancelled (6001)
		// again, so one test's settings don't carry into the next.
		System.clearProperty("baidu.location");
		PayTask.setTestResultStatus(null);
		PayActivity.setTestPayResult(null);
		WXAPIFactory.setTestPaid(false);
		// Services and activities from an earlier test are dropped without being destroyed.
		services.clear();
		activities.clear();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// LocalActivityManager (the tab host) fails in SdkSandboxActivityAuthority unless this flag is off.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl();
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		// Flags reads its static FEATURE_FLAGS field, so the fake is put there by reflection; this
		// must happen before any tab host is created.
		Field field = Flags.class.getDeclaredField("FEATURE_FLAGS");
		field.setAccessible(true);
		field.set(null, flags);
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The saved account the start logs in with, as LoginActivity saves it. */
	public static void saveAccount(String account, String password) {
		// Mode 0 is MODE_PRIVATE. commit writes at once, so the account is stored before the first
		// activity reads it, and the keys must match the ones the app reads back.
		app().getSharedPreferences("login", 0).edit().putString("username", account).putString("pwd", password).commit();
	}

	/** Creates and shows an activity as the system would for this intent. */
	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start, post-create and resume and makes it
		// visible; the controller is kept for destroy.
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		activities.add(controller);
		return controller.get();
	}

	public static <T extends Activity> T open(Class<T> cls) {
		// The default intent names cls itself, as an explicit start would.
		return open(cls, new Intent(app(), cls));
	}

	/** Ends an activity opened here that finished itself, as the system does (pause, stop, destroy). */
	public static void destroy(Activity activity) {
		for (ActivityController<? extends Activity> controller : activities) {
			// Matched by identity. An activity created some other way, such as by a tab host, is
			// not found and fails below.
			if (controller.get() == activity) {
				controller.pause().stop().destroy();
				// Runs what the teardown posted, such as service stops it asked for.
				pump();
				return;
			}
		}
		throw new AssertionError("not opened by Host: " + activity);
	}

	/** Waits for the app to start an activity of this class, and opens it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(final Class<T> cls) throws Exception {
		final ShadowApplication shadow = shadowOf(app());
		// This only peeks, so a failed check takes nothing off the queue. Only the oldest started
		// activity is looked at: if the app started another class first, this waits out the 20 s
		// timeout unless nextIntent takes that one off beforehand.
		waitFor("start of " + cls.getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				Intent intent = shadow.peekNextStartedActivity();
				return intent != null && cls.getName().equals(intent.getComponent().getClassName());
			}
		});
		// Now takes the head, which the check has just shown is an intent for cls.
		return open(cls, shadow.getNextStartedActivity());
	}

	/** The intent of the next activity the app started, or null; it is taken off the queue. */
	public static Intent nextIntent() {
		// Pumping first moves starts still waiting on the looper into the queue.
		pump();
		return shadowOf(app()).getNextStartedActivity();
	}

	/** Hands the result a finished activity set back to the activity that asked for it. */
	public static void deliverResult(Activity caller, Intent request, Activity finished) {
		// request must be the intent the caller passed to startActivityForResult. Robolectric
		// finds the request code from it and calls the caller's onActivityResult with the finished
		// activity's result code and data.
		shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		pump();
	}

	/** Runs the main looper and the services the app started or stopped, until nothing is left. */
	public static void pump() {
		ShadowApplication shadow = shadowOf(app());
		// At most 50 rounds, so services that keep starting each other can't hang the test; any
		// work left after that stays queued. A round that starts and stops nothing ends the pump.
		// For example, a service that calls stopSelf in onStartCommand is started and destroyed in
		// round 1, and round 2 finds nothing and returns.
		for (int round = 0; round < 50; round++) {
			// The looper runs first, since its tasks may start or stop services.
			shadowOf(Looper.getMainLooper()).idle();
			boolean work = false;
			Intent intent;
			while ((intent = shadow.getNextStartedService()) != null) {
				work = true;
				startService(intent);
			}
			while ((intent = shadow.getNextStoppedService()) != null) {
				work = true;
				stopService(intent.getComponent().getClassName());
			}
			// Loops over a copy of the keys, because stopService removes entries from the map.
			for (String name : new ArrayList<String>(services.keySet())) {
				if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
					work = true;
					stopService(name);
				}
			}
			if (!work) {
				return;
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static void startService(Intent intent) {
		String name = intent.getComponent().getClassName();
		ServiceController<? extends Service> controller = services.get(name);
		try {
			// A first start creates the service. Later starts reuse it and only deliver the new
			// intent, as the system does for a service that is already running.
			if (controller == null) {
				controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
				services.put(name, controller);
			}
			// Every start gets flags 0 and start id 1.
			controller.withIntent(intent).startCommand(0, 1);
		} catch (ClassNotFoundException e) {
			// A class named in the intent that can't be loaded fails the run.
			throw new IllegalStateException(e);
		}
	}

	private static void stopService(String name) {
		// The entry is removed first, so a later start of the class builds a new instance; a name
		// that is not running is ignored.
		ServiceController<? extends Service> controller = services.remove(name);
		if (controller != null) {
			controller.destroy();
		}
	}

	/** The running service of this class, or null. */
	public static <T extends Service> T service(Class<T> cls) {
		ServiceController<? extends Service> controller = services.get(cls.getName());
		// Null once pump has stopped the service, since stopService removes its entry.
		return controller == null ? null : cls.cast(controller.get());
	}

	/** Pumps until the condition holds; the app's network calls run on their own threads. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// The 20 s deadline is checked only after a pump and a false answer, so a condition that
		// turns true at the deadline still passes. A null answer counts as false, and an exception
		// from the condition ends the wait. The 20 ms sleep lets the network threads post their
		// results.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			pump();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** Pumps for a while, for work that shows no sign when it is done. */
	public static void settle(long millis) throws Exception {
		// Pumps in 20 ms steps until millis have passed, then once more, so work posted during the
		// last sleep runs too. A value of 0 or less gives a single pump.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			pump();
			Thread.sleep(20);
		}
		pump();
	}

	/** The texts of the shown TextViews (buttons and edit boxes among them) under a view, in order. */
	public static String visibleText(View root) {
		StringBuilder sb = new StringBuilder();
		collect(root, sb);
		// trim drops the final newline.
		return sb.toString().trim();
	}

	private static void collect(View view, StringBuilder sb) {
		// A hidden or gone view hides its whole subtree, even children that are visible.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Blank texts are skipped. Each text is trimmed and put on its own line, in
			// depth-first child order.
			if (text != null && text.toString().trim().length() > 0) {
				sb.append(text.toString().trim()).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}

	/** Draws the activity's window into a PNG (needs Robolectric's native graphics). */
	public static void screenshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The size is at least 1×1, because createBitmap rejects a zero size, which is what a
		// window has before layout.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
