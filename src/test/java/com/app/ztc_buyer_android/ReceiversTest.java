/*
 * Sends broadcasts through the app and checks that the receivers ran by capturing what they print
 * to System.out. Robolectric's alarm shadow shows the alarm that the alarm action schedules and
 * where that alarm delivers. The second test sets the alarm itself before leaving the app, because
 * it checks that leaving cancels the alarm along with LocationService.
 */
package com.app.ztc_buyer_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.app.ztc_buyer_android.receiver.StartServerReceiver;
import com.app.ztc_buyer_android.service.LocationService;

import host.Host;

/** Alarmreceiver (start and stop the minute alarm), StartServerReceiver and BootBroadcast. */
public class ReceiversTest extends CoreTest {

	@Test
	public void alarmActionSetsTheMinuteAlarmThatReachesStartServerReceiver() throws Exception {
		assertTrue(printed(new Intent("com.app.ztc_buyer_android.alarm.action")).contains("Alarmreceiver开始上传位置"));
		final ShadowAlarmManager alarms = shadowOf((AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE));
		final ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
		// The alarm repeats every 60 * 1000 ms, which is one minute.
		assertEquals(60 * 1000, alarm.getIntervalMs());
		// The intent saved in the alarm's PendingIntent shows which receiver and action the alarm
		// will reach.
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(StartServerReceiver.class.getName(), fired.getComponent().getClassName());
		assertEquals("com.app.ztc_buyer_android.startserver.action", fired.getAction());
		assertTrue(printed(new Runnable() {
			public void run() {
				alarms.fireAlarm(alarm);
			}
		}).contains("StartServerReceiver收到广播"));
	}

	@Test
	public void leavingTheAppStopsTheAlarmAndTheLocation() throws Exception {
		MainBottomActivity shell = startApp(null, null);
		// Runs the start-up work so that LocationService is already running when the test checks
		// for it.
		Host.pump();
		assertNotNull(Host.service(LocationService.class));
		printed(new Intent("com.app.ztc_buyer_android.alarm.action"));
		// Pressing back on the shell asks for confirmation in a dialog, and only its positive
		// button leaves the app.
		shell.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.pump();
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
		assertTrue(shell.isFinishing());
		assertNull(Host.service(LocationService.class));
		assertNull(shadowOf((AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
	}

	@Test
	public void bootCompletedReachesBootBroadcast() throws Exception {
		assertTrue(printed(new Intent(Intent.ACTION_BOOT_COMPLETED)).contains("BootBroadcast收到广播"));
	}

	/** What the app prints while the broadcast is delivered. */
	private static String printed(final Intent broadcast) throws Exception {
		return printed(new Runnable() {
			public void run() {
				Host.app().sendBroadcast(broadcast);
			}
		});
	}

	/** What the app prints while the action and the work it leads to run. */
	private static String printed(Runnable action) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// The stream uses autoflush and the same UTF-8 charset used to read the buffer back, so
		// the Chinese log text compares correctly.
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			action.run();
			// Pumping inside the capture also catches prints from work the action queued, not only
			// from the action itself. The finally block puts System.out back even when the action
			// throws.
			Host.pump();
		} finally {
			System.setOut(out);
		}
		return buffer.toString("UTF-8");
	}
}
