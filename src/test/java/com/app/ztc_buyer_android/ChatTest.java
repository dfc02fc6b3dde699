package com.app.ztc_buyer_android;

import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.SSLSocketFactory;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.junit.After;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.app.ztc_buyer_android.service.AcceptMessageService;
import com.app.ztc_buyer_android.util.CommonUtil;
import com.welvelix.client.MessageActivity;
import com.welvelix.client.bean.RecentBean;
import com.welvelix.client.util.ChatDBControl;
import com.welvelix.client.util.XmppTool;

import host.Host;
import stubserver.Prosody;
import stubserver.StubServer;

/**
 * The chat as its users run it: the app logged in with one seed account (its chat logged in to prosody
 * by XMPPService), and the other account played as its device would: a Smack 3.2.1 client for XMPP,
 * and its app's HTTP calls made from another address (127.0.0.2) through the proxy.
 */
public abstract class ChatTest extends AppTest {

	protected static final String BUYER_ID = "1";
	protected static final String SELLER_ID = "2";
	protected static final String GROUP_ID = "QUN0001";
	protected static final String GROUP_NAME = "茶香小铺交流群";

	private final List<XMPPConnection> devices = new ArrayList<XMPPConnection>();

	@After
	public void closeChat() {
		for (XMPPConnection device : devices) {
			device.disconnect();
		}
		XmppTool.closeConnection();
	}

	protected static MyApplication application() {
		return MyApplication.getInstance();
	}

	/** Starts the app with a saved account and waits until its chat is logged in and listening. */
	protected MainBottomActivity startChat(String account, String password) throws Exception {
		MainBottomActivity shell = startApp(account, password);
		waitForChat();
		return shell;
	}

	protected static void waitForChat() throws Exception {
		waitFor("the chat login", () -> application().getXmPP_State() == 2 && Host.service(AcceptMessageService.class) != null
				&& connection() != null && connection().isAuthenticated());
	}

	/** The network under the chat connection breaks (its socket closes); waits until the app lets it go. */
	protected static void dropConnection() throws Exception {
		final XMPPConnection dropped = connection();
		Field socket = XMPPConnection.class.getDeclaredField("socket");
		socket.setAccessible(true);
		((Socket) socket.get(dropped)).close();
		waitFor("the dropped connection let go", () -> connection() != dropped);
	}

	/** Points the app's chat at a closed port, as if the chat server were down. */
	protected static void chatServerDown() throws Exception {
		System.setProperty("xmpp.port", String.valueOf(closedPort()));
	}

	/** The chat server is back: the app's chat reaches prosody again. */
	protected static void chatServerUp() throws Exception {
		System.setProperty("xmpp.port", String.valueOf(Prosody.start()));
	}

	/** The other account's device: a Smack client logged in (and available) as the seed user. */
	protected Device device(String userId, String password, String resource) throws Exception {
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", Prosody.start(), Prosody.DOMAIN);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection connection = new XMPPConnection(config);
		connection.connect();
		devices.add(connection);
		Device device = new Device(connection);
		connection.login(userId, CommonUtil.getMd5(password), resource);
		return device;
	}

	protected static class Device {
		final XMPPConnection connection;
		final LinkedBlockingQueue<Message> inbox = new LinkedBlockingQueue<Message>();

		Device(XMPPConnection connection) {
			this.connection = connection;
			connection.addPacketListener(new PacketListener() {
				public void processPacket(Packet packet) {
					if (((Message) packet).getBody() != null) {
						inbox.add((Message) packet);
					}
				}
			}, new PacketTypeFilter(Message.class));
		}

		/** Waits for the next chat message to this device. */
		Message receive() throws Exception {
			waitFor("a message to " + connection.getUser(), () -> !inbox.isEmpty());
			return inbox.poll();
		}

		/** Sends a chat message to a seed user with the properties (name, value, ...). */
		void send(String userId, String body, String... properties) {
			Message message = new Message(userId + "@" + Prosody.DOMAIN, Message.Type.chat);
			message.setBody(body);
			for (int i = 0; i < properties.length; i += 2) {
				message.setProperty(properties[i], properties[i + 1]);
			}
			connection.sendPacket(message);
		}

		/** A one-to-one text as FormClient sends it. */
		void sendText(String fromId, String fromName, String toId, String text) {
			send(toId, text, "type", "0", "messagetype", "0", "realname", fromName, "actfrom", fromId, "actto", toId,
					"sendtime", com.welvelix.client.util.TimeRender.getDate());
		}
	}

	/** An HTTP call of the other device's app, made from 127.0.0.2 through the proxy; the reply body. */
	protected static String otherDevicePost(String url, String form) throws Exception {
		Socket socket = new Socket(InetAddress.getByName("127.0.0.1"), StubServer.port(), InetAddress.getByName("127.0.0.2"), 0);
		try {
			String host = url.split("/")[2];
			String target = url;
			if (url.startsWith("https://")) {// through a TLS tunnel, as the app's https requests go
				socket.getOutputStream().write(("CONNECT " + host + ":443 HTTP/1.1\r\n\r\n").getBytes("ISO-8859-1"));
				for (int n = 0; n < 4;) {// up to the end of the proxy's answer, CRLF CRLF
					n = socket.getInputStream().read() == "\r\n\r\n".charAt(n) ? n + 1 : 0;
				}
				socket = ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, host, 443, true);
				target = url.substring(url.indexOf('/', 8));
			}
			byte[] body = form.getBytes("UTF-8");
			OutputStream out = socket.getOutputStream();
			out.write(("POST " + target + " HTTP/1.1\r\nHost: " + host + "\r\nContent-Type: application/x-www-form-urlencoded\r\n"
					+ "Content-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
			out.write(body);
			out.flush();
			InputStream in = socket.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				reply.write(buffer, 0, n);
			}
			String text = reply.toString("UTF-8");
			return text.substring(text.indexOf("\r\n\r\n") + 4);
		} finally {
			socket.close();
		}
	}

	/** The other device's app logs in (as LoginService does) and sends a text to the seed group. */
	protected static String otherDeviceGroupText(String account, String password, String text) throws Exception {
		String login = otherDevicePost("https://webserver.example/365ZTC_WebServer/getInfo.aspx",
				"type=get_seller_info&account=" + account + "&password=" + CommonUtil.getMd5(password));
		if (!login.contains("\"ok\"")) {
			throw new AssertionError(login);
		}
		return otherDevicePost("http://203.0.113.10:9210/pdmdServer/msgController.spr?action=sendGroupMessage",
				"receiver=" + GROUP_ID + "&msg=" + URLEncoder.encode(text, "UTF-8") + "&messagetype=0&groupName="
						+ URLEncoder.encode(GROUP_NAME, "UTF-8"));
	}

	/** Locks the screen: incoming messages are then announced by a notification. */
	protected static void lockScreen() {
		shadowOf((KeyguardManager) Host.app().getSystemService(Context.KEYGUARD_SERVICE)).setInRestrictedInputMode(true);
	}

	protected static Notification notification(int id) {
		return shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	/** Waits for notification 83 and taps it: the conversation list opens. */
	protected static MessageActivity openNotification() throws Exception {
		waitFor("notification 83", () -> notification(83) != null);
		notification(83).contentIntent.send();
		return Host.next(MessageActivity.class);
	}

	/**
	 * The shown texts of a list's rows with content, one string a row (texts joined by '|'), without
	 * times and dates; a swipe row's menu, shown only when swiped, is left out.
	 */
	protected static List<String> rows(ListView list) {
		Host.pump();
		List<String> rows = new ArrayList<String>();
		for (View row : contentRows(list)) {
			if (row.getClass().getName().endsWith("SwipeRow")) {
				row = ((ViewGroup) row).getChildAt(0);
			}
			StringBuilder text = new StringBuilder();
			for (String part : Host.visibleText(row).split("\n")) {
				if (!part.matches("[0-9]{2,4}[-:][0-9][0-9-: ]*")) {
					text.append(text.length() == 0 ? "" : "|").append(part);
				}
			}
			rows.add(text.toString());
		}
		return rows;
	}

	/** The conversations the app stored, as "name|last text", newest first. */
	protected static List<String> conversations() {
		List<String> list = new ArrayList<String>();
		List<RecentBean> recent = new ChatDBControl(Host.app()).queryRecentUserData();
		for (int i = 0; recent != null && i < recent.size(); i++) {
			list.add(recent.get(i).getRealName() + "|" + recent.get(i).getLastContent());
		}
		return list;
	}

	/** The app's chat connection (XmppTool's), or null; unlike getConnection() it makes none. */
	protected static XMPPConnection connection() throws Exception {
		Field con = XmppTool.class.getDeclaredField("con");
		con.setAccessible(true);
		return (XMPPConnection) con.get(null);
	}

	/** The number of rows with content a list has (shown or not). */
	protected static int count(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Taps the conversation of this name in the list and opens the chat screen it starts. */
	protected static <T extends Activity> T openConversation(MessageActivity list, String name, Class<T> screen) throws Exception {
		List<String> rows = rows(list.getListView());
		for (int i = 0; i < rows.size(); i++) {
			if (Arrays.asList(rows.get(i).split("\\|")).contains(name)) {
				tapRow(row(list.getListView(), i));
				return Host.next(screen);
			}
		}
		throw new AssertionError("no conversation " + name + " in " + rows);
	}

	/** Swipes a row of the conversation list open and taps the item of its menu. */
	protected static void swipeMenu(ListView list, int index, String item) {
		View row = row(list, index);
		float y = row.getTop() + row.getHeight() / 2f;
		long time = SystemClock.uptimeMillis();
		float[] xs = { 900, 800, 600, 400, 200, 100 };
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, xs[0], y, 0));
		for (int i = 1; i < xs.length; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * i, MotionEvent.ACTION_MOVE, xs[i], y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, xs[xs.length - 1], y, 0));
		if (row.getScrollX() == 0) {
			throw new AssertionError("the row's menu did not open");
		}
		click(viewWithText(row, item));
	}

	/** Scrolls a chat to its top and pulls its header down far enough to load the older history. */
	protected static void pullDown(ListView list) {
		list.setSelection(0);
		rows(list);
		long time = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 500, 50, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * i, MotionEvent.ACTION_MOVE, 500, 50 + 60 * i, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 300, MotionEvent.ACTION_UP, 500, 650, 0));
		Host.pump();
	}

	/** A chat screen's message rows (FormQunClient's and FormClient's layout). */
	protected static List<String> messages(Activity chat) {
		return rows((ListView) chat.findViewById(R.id.formclient_listview));
	}

	/** How a sent message's row shows it: "failed" (the red mark), "sending" (the spinner) or "sent". */
	protected static String sendState(Activity chat, int index) {
		View row = row((ListView) chat.findViewById(R.id.formclient_listview), index);
		if (row.findViewById(R.id.noSend).getVisibility() == View.VISIBLE) {
			return "failed";
		}
		View spinner = row.findViewById(R.id.progressBar1);
		return spinner != null && spinner.getVisibility() == View.VISIBLE ? "sending" : "sent";
	}
}
