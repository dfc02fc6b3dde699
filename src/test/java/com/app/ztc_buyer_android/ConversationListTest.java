/*
 * Drives the conversation list that the notification opens. In the first test two devices write to
 * the buyer, one of them the buyer's own account under another resource, and the rows, the chat
 * screen and the stored conversations are checked after opening, deleting and clearing. The second
 * test cuts the chat connection while the server is down and checks that the list refuses to open
 * conversations until the chat is back. The third opens the list with no chat login at all.
 */
package com.app.ztc_buyer_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import android.view.View;

import com.welvelix.client.FormClient;
import com.welvelix.client.MessageActivity;

import host.Host;

/** The conversation list: open a conversation, delete one, clear one. */
public class ConversationListTest extends ChatTest {

	@Test
	public void openDeleteAndClear() throws Exception {
		startChat("buyer", "buyer123");
		// Locked before the texts arrive, so that they post the notification openNotification
		// waits for.
		lockScreen();
		device(BUYER_ID, "buyer123", "computer").sendText(BUYER_ID, "张三", BUYER_ID, "备忘");
		device(SELLER_ID, "seller123", "device").sendText(SELLER_ID, "李四", BUYER_ID, "你好，在吗");
		waitFor("both stored", () -> conversations().size() == 2);
		MessageActivity list = openNotification();
		assertEquals(Arrays.asList("1|我的电脑|备忘|电话", "1|李四|你好，在吗|电话"), rows(list.getListView()));

		FormClient chat = openConversation(list, "李四", FormClient.class);
		assertEquals(Arrays.asList("李四|你好，在吗"), messages(chat));
		click(chat, R.id.back);
		// The chat screen is destroyed so the list shows again; the opened row has then lost its
		// leading 1 part.
		Host.destroy(chat);
		assertEquals(Arrays.asList("1|我的电脑|备忘|电话", "李四|你好，在吗|电话"), rows(list.getListView()));

		swipeMenu(list.getListView(), 1, "删除会话");
		assertEquals(Arrays.asList("1|我的电脑|备忘|电话"), rows(list.getListView()));
		// Deleting removes the conversation from the app's database as well as from the screen.
		assertEquals(Arrays.asList("我的电脑|备忘"), conversations());

		swipeMenu(list.getListView(), 0, "清除记录");
		assertEquals(Arrays.asList("我的电脑|电话"), rows(list.getListView()));
	}

	@Test
	public void whileTheChatConnectsTheListSaysSoAndOpensNoConversation() throws Exception {
		startChat("buyer", "buyer123");
		lockScreen();
		device(SELLER_ID, "seller123", "device").sendText(SELLER_ID, "李四", BUYER_ID, "你好，在吗");
		waitFor("notification 83", () -> notification(83) != null);
		// Down before the drop, so that the app's new connection attempts find no server.
		chatServerDown();
		try {
			dropConnection();
			waitFor("the chat connecting", () -> application().getXmPP_State() == 1);
			MessageActivity list = openNotification();
			assertEquals("正在连接消息服务器", text(list, R.id.tip_t1));
			tapRow(row(list.getListView(), 0));
			waitForToast("正在连接消息服务器");
			// Tapping a row while the chat is connecting starts no activity.
			assertNull(Host.nextIntent());
			chatServerUp();
			waitForChat();
			waitFor("the tip hidden", () -> list.findViewById(R.id.tip1).getVisibility() == View.GONE);
			openConversation(list, "李四", FormClient.class);
		} finally {
			// Restored even when an assertion fails, so that later tests reach the server.
			chatServerUp();
		}
	}

	@Test
	public void withoutAChatLoginTheListGoesToTheStart() throws Exception {
		MessageActivity list = Host.open(MessageActivity.class);
		assertTrue(list.isFinishing());
		Host.next(StartActivity.class);
	}
}
