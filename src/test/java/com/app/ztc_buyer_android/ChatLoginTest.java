/*
 * Drives the app's chat end to end against the prosody stub server. Each test logs the app in with
 * startChat or startApp, then plays the other side with a Device (a second Smack client) or breaks
 * the app's connection. Assertions read the app through ChatTest's helpers: XmppTool's connection
 * (by reflection), the stored conversations, notification 83 and the application's XMPP state
 * number. The reconnect tests rely on one order of steps: break the connection, wait until
 * XmppTool lets it go, then wait for a new authenticated login.
 */
package com.app.ztc_buyer_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.EOFException;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;

import android.app.Notification;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.app.ztc_buyer_android.service.IsNetService;
import com.app.ztc_buyer_android.service.XMPPService;
import com.welvelix.client.MessageActivity;
import com.welvelix.client.util.TaxiConnectionListener;

import host.Host;
import stubserver.Prosody;

/** The chat logs in after the app's login; incoming messages are stored and announced; reconnects. */
public class ChatLoginTest extends ChatTest {

	@Test
	public void incomingMessageIsStoredAndItsNotificationOpensTheList() throws Exception {
		startChat("buyer", "buyer123");
		// The app's chat logs in as BUYER_ID with the resource "Smack"; loginElsewhere later
		// reuses that same full address.
		assertEquals("1@" + Prosody.DOMAIN + "/Smack", connection().getUser());
		// Locking comes before the message is sent, because messages received while unlocked raise
		// no notification, and openNotification would then wait in vain.
		lockScreen();
		device(SELLER_ID, "seller123", "device").sendText(SELLER_ID, "李四", BUYER_ID, "你好，在吗");
		MessageActivity list = openNotification();
		// rows() drops times and joins a row's remaining texts with '|', so this one conversation
		// gives exactly one string.
		assertEquals(Arrays.asList("1|李四|你好，在吗|电话"), rows(list.getListView()));
	}

	@Test
	public void onlyMessagesWhileTheScreenIsLockedAreAnnouncedAndAReadReceiptClearsThem() throws Exception {
		startChat("buyer", "buyer123");
		Device seller = device(SELLER_ID, "seller123", "device");
		seller.sendText(SELLER_ID, "李四", BUYER_ID, "前台消息");
		seller.sendText(SELLER_ID, "李四", BUYER_ID, "再一条");
		// messages are handled one after the other: the first one is done once the second is stored
		waitFor("the second message stored", () -> conversations().contains("李四|再一条"));
		// Both messages arrived unlocked, so the conversation is stored but notification 83 is
		// never raised.
		assertNull(notification(83));
		lockScreen();
		// A raw send with an image path as its body and messagetype "1"; the app shows it as
		// "[图片]" both in the notification and as the stored last text.
		seller.send(BUYER_ID, "uploadfiles/p.jpg", "type", "0", "messagetype", "1", "realname", "李四", "actfrom", SELLER_ID);
		waitFor("notification 83", () -> notification(83) != null);
		assertEquals("李四", notification(83).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("[图片]", notification(83).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertTrue(conversations().contains("李四|[图片]"));
		// the server's read receipt of a group (messagetype 6) is not stored and takes the notification away
		seller.send(BUYER_ID, "", "type", "2", "messagetype", "6", "qunid", GROUP_ID, "qunname", GROUP_NAME, "actfrom", GROUP_ID);
		waitFor("the notification cancelled", () -> notification(83) == null);
		// The list still holds the single conversation: the image replaced "再一条" as its last text,
		// and the receipt added no row.
		assertEquals(Arrays.asList("李四|[图片]"), conversations());
	}

	@Test
	public void loginElsewhereIsShownAndATapLogsInAgain() throws Exception {
		startChat("buyer", "buyer123");
		// A second client logs in with the buyer's own id, password and the app's resource
		// "Smack", so it takes the same full address as the app's connection; the app then reaches
		// state 5 and raises notification 83.
		Device elsewhere = device(BUYER_ID, "buyer123", "Smack");
		waitFor("state 5", () -> application().getXmPP_State() == 5);
		MessageActivity list = openNotification();
		assertEquals("账号在别处登录，点击重新登录", text(list, R.id.tip_t1));
		click(list, R.id.tip1);
		waitForChat();
		waitFor("the tip hidden", () -> list.findViewById(R.id.tip1).getVisibility() == View.GONE);
		waitFor("the other login ended", () -> !elsewhere.connection.isConnected());
	}

	@Test
	public void droppedConnectionLogsInAgainNowOrOnceTheNetworkIsBack() throws Exception {
		startChat("buyer", "buyer123");
		// dropConnection closes the socket under Smack and returns only once XmppTool holds a
		// different connection; waitForChat then needs a new authenticated one.
		dropConnection();
		waitForChat();
		// an error without a message, as an end of stream gives, logs in again too
		XMPPConnection failed = connection();
		// The listener is called directly with an EOFException, whose message is null, instead of
		// the socket being broken.
		new TaxiConnectionListener(Host.app()).connectionClosedOnError(new EOFException());
		// The comparison is by identity: any new connection object ends the wait.
		waitFor("the failed connection let go", () -> connection() != failed);
		waitForChat();
		ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so that it can be restored; setting null makes the device
		// look offline.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		dropConnection();
		// While offline the app does not log in: it stays in state 4 with IsNetService running
		// until the network info is restored.
		waitFor("state 4", () -> application().getXmPP_State() == 4 && Host.service(IsNetService.class) != null);
		shadowOf(cm).setActiveNetworkInfo(network);
		waitForChat();
	}

	@Test
	public void loginIsRetriedUntilTheServerAnswers() throws Exception {
		// The finally block starts prosody and restores xmpp.port even if an assertion fails, so
		// later tests do not inherit the closed port.
		chatServerDown();
		try {
			startApp("buyer", "buyer123");
			// Two or more tries in XMPPService's counter show that the login is retried.
			waitFor("a second try", () -> Host.service(XMPPService.class) != null && tries(Host.service(XMPPService.class)) >= 2);
			assertEquals(1, application().getXmPP_State());
		} finally {
			chatServerUp();
		}
		waitForChat();
	}

	/**
	 * Reads XMPPService's private int field countNum by reflection; getDeclaredField throws
	 * NoSuchFieldException if that field is renamed.
	 */
	private static int tries(XMPPService service) throws Exception {
		Field countNum = XMPPService.class.getDeclaredField("countNum");
		countNum.setAccessible(true);
		return countNum.getInt(service);
	}
}
