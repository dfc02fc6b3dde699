/*
 * Drives the buyer app's group chat end to end against a second logged-in device that plays the
 * seller. Each test but the history one starts from openGroup, which logs the buyer in, locks the
 * screen, has the other device post a first group text and opens the chat from the notification.
 * What the buyer sends is read off the seller device's queue and checked property by property.
 * Replies are checked in the chat list through messages(), and uploads are fetched back from the
 * chat server by the path in the message body. The seller field is set only by openGroup, so it
 * must run before any seller.receive().
 */
package com.app.ztc_buyer_android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.buihha.audiorecorder.AudioRecorderButton;
import com.welvelix.client.FormQunClient;
import com.welvelix.client.ImageShower;
import com.welvelix.client.MessageActivity;

import host.Host;

/** The group chat of the buyer's app, with the seller's device in the same group. */
public class GroupChatTest extends ChatTest {

	/**
	 * Base of the chat server's stored files: a picture or voice message carries only a relative
	 * path in its body, and the test appends that path to this base to fetch the stored bytes.
	 */
	private static final String CHAT_SERVER = "http://203.0.113.10:9210/pdmdServer/";

	/**
	 * Assigned by openGroup for each test; null until then.
	 */
	private Device seller;

	@Test
	public void textGoesToTheOtherMemberAndTheirsIsShown() throws Exception {
		FormQunClient chat = openGroup();
		assertEquals(GROUP_NAME, text(chat, R.id.title));
		type(chat, R.id.formclient_text, "收到，谢谢");
		click(chat, R.id.formclient_btsend);
		Message sent = seller.receive();
		assertEquals("收到，谢谢", sent.getBody());
		// The group properties the receiving device reads: type "2" (a one-to-one text carries
		// "0"), the group's id and name, the buyer as sender with a real name, and messagetype "0"
		// for plain text.
		assertEquals(Arrays.asList("2", GROUP_ID, GROUP_NAME, BUYER_ID, "张三", "0"), Arrays.asList(sent.getProperty("type"),
				sent.getProperty("qunid"), sent.getProperty("qunname"), sent.getProperty("actfrom"), sent.getProperty("realname"),
				sent.getProperty("messagetype")));
		// Row 0 is the other member's greeting and row 1 the buyer's text; its send mark changes
		// asynchronously, so it is polled rather than asserted.
		waitFor("the sent mark", () -> "sent".equals(sendState(chat, 1)));
		otherDeviceGroupText("seller", "seller123", "好的");
		// The list keeps arrival order: greeting, the buyer's text, then the reply.
		waitFor("the reply", () -> messages(chat).equals(Arrays.asList("李四|大家好", "张三|收到，谢谢", "李四|好的")));
	}

	@Test
	public void pictureAndVoiceAreUploadedSentAndShown() throws Exception {
		FormQunClient chat = openGroup();
		// With the text box empty, the send button opens the extra panel instead of sending
		// anything.
		click(chat, R.id.formclient_btsend);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.fromclient_bottom_more).getVisibility());
		click(chat, R.id.linear1);
		// The first choice of the dialog leads to the camera, which answerCamera answers with a
		// solid red image.
		chooseItem(0);
		answerCamera(chat, Color.RED);
		Message picture = seller.receive();
		assertEquals("1", picture.getProperty("messagetype"));
		byte[] stored = fetch(CHAT_SERVER + picture.getBody());
		Bitmap uploaded = BitmapFactory.decodeByteArray(stored, 0, stored.length);
		// The stored file must decode to a 48 by 32 bitmap; if it does not decode at all,
		// decodeByteArray returns null and this line throws instead of failing an assertion.
		assertEquals(Arrays.asList(48, 32), Arrays.asList(uploaded.getWidth(), uploaded.getHeight()));
		waitFor("the sent mark", () -> "sent".equals(sendState(chat, 1)));
		// Tapping the picture in row 1 opens the full-size viewer.
		click(row((ListView) chat.findViewById(R.id.formclient_listview), 1).findViewById(R.id.formclient_row_msg));
		ImageShower shower = Host.next(ImageShower.class);
		ImageView shown = (ImageView) shower.findViewById(R.id.image);
		waitFor("the picture shown", () -> shown.getDrawable() instanceof BitmapDrawable);
		int width = shower.getWindowManager().getDefaultDisplay().getWidth();
		// The viewer scales the bitmap to the display width.
		assertEquals(width, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

		click(chat, R.id.formclient_voice);
		AudioRecorderButton recorder = (AudioRecorderButton) chat.findViewById(R.id.formclient_btn_voice);
		assertEquals(View.VISIBLE, recorder.getVisibility());
		// ISO-8859-1 maps each character to one byte, so this array is exactly what the clip file
		// holds and what the server must return.
		byte[] sound = "#!AMR\n<a small recording>".getBytes("ISO-8859-1");
		File clip = new File(chat.getCacheDir(), "clip.amr");
		FileOutputStream clipOut = new FileOutputStream(clip);
		clipOut.write(sound);
		clipOut.close();
		// Lifting the finger is simulated by calling the button's finish listener with 2.5 seconds
		// and the clip's path.
		release(recorder, 2.5f, clip);
		Message voice = seller.receive();
		assertEquals("2", voice.getProperty("messagetype"));
		assertArrayEquals(sound, fetch(CHAT_SERVER + voice.getBody()));
		waitFor("the sent mark", () -> "sent".equals(sendState(chat, 2)));
		// A voice row carries the recording-length view, which text and picture rows lack.
		assertTrue(row((ListView) chat.findViewById(R.id.formclient_listview), 2).findViewById(R.id.id_recoder_lenght) != null);
	}

	@Test
	public void failedSendShowsTheMarkAndATapOnItSendsAgain() throws Exception {
		FormQunClient chat = openGroup();
		networkDown();
		type(chat, R.id.formclient_text, "在吗");
		click(chat, R.id.formclient_btsend);
		// With the network down, the send fails and the row is kept with its failure mark instead
		// of being dropped.
		waitForToast("发送失败，请稍候再试");
		assertEquals("failed", sendState(chat, 1));
		networkUp();
		// Tapping the failure mark on row 1 resends the same text once the network is back.
		click(row((ListView) chat.findViewById(R.id.formclient_listview), 1).findViewById(R.id.noSend));
		assertEquals("在吗", seller.receive().getBody());
		waitFor("the sent mark", () -> "sent".equals(sendState(chat, 1)));
	}

	@Test
	public void historyShowsTheLastFifteenAndAPullTheOlderOnes() throws Exception {
		startChat("buyer", "buyer123");
		lockScreen();
		// Seventeen texts, two more than the first page of 15, so the pull must load exactly the
		// two older ones.
		for (int i = 1; i <= 17; i++) {
			otherDeviceGroupText("seller", "seller123", "第" + i + "条");
		}
		// The conversation list holds a single entry for the group, showing only its latest text.
		waitFor("17 messages", () -> conversations().equals(Arrays.asList(GROUP_NAME + "|第17条")));
		FormQunClient chat = openConversation(openNotification(), GROUP_NAME, FormQunClient.class);
		ListView list = (ListView) chat.findViewById(R.id.formclient_listview);
		waitFor("the first page", () -> count(list) == 15);
		pullDown(list);
		waitFor("the older page", () -> count(list) == 17);
	}

	/** The buyer's app with the seller's "大家好" in the group, its chat opened from the notification. */
	private FormQunClient openGroup() throws Exception {
		startChat("buyer", "buyer123");
		lockScreen();
		seller = device(SELLER_ID, "seller123", "device");
		// The send endpoint's JSON reply must report success before any notification is expected.
		assertEquals("{\"result\":true,\"msg\":\"发送成功\"}", otherDeviceGroupText("seller", "seller123", "大家好"));
		MessageActivity list = openNotification();
		// The notification list must show exactly one row, for the group, with its last text.
		assertEquals(Arrays.asList("1|" + GROUP_NAME + "|大家好|电话"), rows(list.getListView()));
		FormQunClient chat = openConversation(list, GROUP_NAME, FormQunClient.class);
		// History loads asynchronously after the chat opens, so it is polled.
		waitFor("the history", () -> messages(chat).equals(Arrays.asList("李四|大家好")));
		return chat;
	}

	/** Lets go of the hold-to-record button after a recording of this length into file. */
	private static void release(AudioRecorderButton button, float seconds, File file) throws Exception {
		Field listener = AudioRecorderButton.class.getDeclaredField("listener");
		listener.setAccessible(true);
		((AudioRecorderButton.AudioFinishRecorderListener) listener.get(button)).onFinish(seconds, file.getAbsolutePath());
		Host.pump();
	}
}
