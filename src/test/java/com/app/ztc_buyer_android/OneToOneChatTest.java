/*
 * Drives the one-to-one chat between the buyer app and a second device logged in as the seller.
 * openChatWithSeller logs the buyer in, locks the screen and has the device send a first text,
 * then opens the chat from the notification and sets the seller field. What the buyer sends is
 * read off the device's queue; replies and send marks are checked in the chat list.
 */
package com.app.ztc_buyer_android;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;

import com.welvelix.client.FormClient;
import com.welvelix.client.util.XmppTool;

/** The one-to-one chat between the buyer's app and the seller's device. */
public class OneToOneChatTest extends ChatTest {

	private Device seller;

	@Test
	public void textsBothWays() throws Exception {
		FormClient chat = openChatWithSeller();
		assertEquals("李四", text(chat, R.id.title));
		type(chat, R.id.formclient_text, "在的");
		click(chat, R.id.formclient_btsend);
		Message sent = seller.receive();
		assertEquals("在的", sent.getBody());
		// A one-to-one text has type "0" and messagetype "0", and names both the sender and the
		// receiving account.
		assertEquals(Arrays.asList("0", "0", "张三", BUYER_ID, SELLER_ID), Arrays.asList(sent.getProperty("type"),
				sent.getProperty("messagetype"), sent.getProperty("realname"), sent.getProperty("actfrom"), sent.getProperty("actto")));
		seller.sendText(SELLER_ID, "李四", BUYER_ID, "好的");
		waitFor("the reply", () -> messages(chat).equals(Arrays.asList("李四|你好，在吗", "张三|在的", "李四|好的")));
		// The buyer's row 1 is marked sent once the reply has come in.
		assertEquals("sent", sendState(chat, 1));
	}

	@Test
	public void emptyTextIsNotSentAndASendWithoutConnectionIsMarkedFailed() throws Exception {
		FormClient chat = openChatWithSeller();
		click(chat, R.id.formclient_btsend);
		// An empty box shows a prompt and adds no row.
		waitForToast("请输入信息");
		// With the XMPP connection closed, the next send fails, but the text is still added as row
		// 1 with its failure mark.
		XmppTool.closeConnection();
		type(chat, R.id.formclient_text, "在吗");
		click(chat, R.id.formclient_btsend);
		waitForToast("发送失败，请稍候再试");
		assertEquals(Arrays.asList("李四|你好，在吗", "张三|在吗"), messages(chat));
		assertEquals("failed", sendState(chat, 1));
	}

	/** The buyer's app with the seller's "你好，在吗", its chat opened from the notification. */
	private FormClient openChatWithSeller() throws Exception {
		startChat("buyer", "buyer123");
		lockScreen();
		seller = device(SELLER_ID, "seller123", "device");
		seller.sendText(SELLER_ID, "李四", BUYER_ID, "你好，在吗");
		FormClient chat = openConversation(openNotification(), "李四", FormClient.class);
		assertEquals(Arrays.asList("李四|你好，在吗"), messages(chat));
		return chat;
	}
}
