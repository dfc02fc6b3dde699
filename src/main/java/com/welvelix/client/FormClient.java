/*
 * Runs a one-to-one chat screen over XMPP with a local message store. onCreate reads the peer
 * (RecentBean), userType and the peer's icon name from the intent. It then loads the newest
 * history page and registers for broadcasts of incoming messages. Sending stores the row first,
 * then sends it through the application's chat manager. Incoming broadcasts and sent messages are
 * appended to listMsg. Pulling the list header prepends older pages. listMsg is the one list that
 * MyAdapter draws from.
 */
package com.welvelix.client;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.ztc_buyer_android.MyApplication;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.util.UILUtils;
import com.welvelix.client.bean.MessageBean;
import com.welvelix.client.bean.RecentBean;
import com.welvelix.client.util.ChatDBControl;
import com.welvelix.client.util.TimeRender;
import com.welvelix.client.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Message;
import com.app.ztc_buyer_android.util.CommonUI;

/**
 * 一对一聊天 (userType "2": 我的电脑)
 */
public class FormClient extends Activity implements XListView.IXListViewListener {
	/**
	 * Rows per history page; onRefresh asks the store for this many rows, starting at offset
	 * listMsg.size().
	 */
	private static final int PAGESIZE = 15;
	private RecentBean rub;
	private String userType;
	private String iconame;
	private ChatDBControl cdb;
	private XListView listview;
	private EditText msgText;
	private MyAdapter adapter = new MyAdapter();
	/**
	 * Rows in display order, oldest at index 0; MyAdapter reads this list directly, so each change
	 * is followed by notifyDataSetChanged.
	 */
	private List<Msg> listMsg = new ArrayList<Msg>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.formqunclient);
		// The title, the send target, the history query and the receiver's filter all use rub, so
		// the starting intent must carry it.
		rub = (RecentBean) getIntent().getSerializableExtra("RecentUserBean");
		userType = getIntent().getStringExtra("userType");
		iconame = getIntent().getStringExtra("iconame");
		cdb = new ChatDBControl(this);
		((TextView) findViewById(R.id.title)).setText(rub.getRealName());
		findViewById(R.id.quninfo).setVisibility(View.GONE);
		findViewById(R.id.formclient_voice).setVisibility(View.GONE);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		listview = (XListView) findViewById(R.id.formclient_listview);
		listview.setPullLoadEnable(false);
		listview.setHeardText("查看历史");
		listview.setXListViewListener(this);
		listview.setAdapter(adapter);
		msgText = (EditText) findViewById(R.id.formclient_text);
		Button btsend = (Button) findViewById(R.id.formclient_btsend);
		btsend.setBackgroundResource(R.drawable.searchbg1);
		btsend.setText("发送");
		btsend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				send(msgText.getText().toString());
			}
		});
		// With listMsg still empty, this first page is read at offset 0; the selection that
		// follows scrolls to the bottom.
		onRefresh();
		listview.setSelection(listMsg.size());
		CommonUI.registerReceiverNotExported(this, receiver, new IntentFilter("com.app.ztc_buyer_android.xmpp.FormClient"));
	}

	private void send(String text) {
		if (text.length() == 0) {
			Toast.makeText(this, "请输入信息", Toast.LENGTH_SHORT).show();
			return;
		}
		MyApplication app = MyApplication.getInstance();
		String time = TimeRender.getDate();
		// The row is stored before the network send, and pid identifies it. updateMessageByMyself
		// runs only if sendMessage did not throw, so a failed send leaves its stored row as first
		// written.
		String pid = cdb.insertMessageDataByMyself(rub, text, time, "0", "0", "1");
		Msg m = new Msg(app.getRealName(), text, time, true);
		try {
			Message message = new Message();
			message.setBody(text);
			message.setProperty("type", "0");
			message.setProperty("messagetype", "0");
			message.setProperty("realname", app.getRealName());
			message.setProperty("actfrom", app.getUserIDs());
			message.setProperty("actto", rub.getUser());
			message.setProperty("sendtime", time);
			app.getChatManager().createChat(rub.getUser() + "@" + "203.0.113.10", null).sendMessage(message);
			cdb.updateMessageByMyself(pid);
		} catch (Exception e) {
			e.printStackTrace();
			// A failed message is still shown, marked by the noSend view in getView.
			m.failed = true;
			Toast.makeText(this, "发送失败，请稍候再试", Toast.LENGTH_SHORT).show();
		}
		// The input is cleared and the row is added whether or not the send worked.
		msgText.setText("");
		add(m);
	}

	private void add(Msg m) {
		listMsg.add(m);
		adapter.notifyDataSetChanged();
		// Selecting position size() scrolls to the last row.
		listview.setSelection(listMsg.size());
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			MessageBean mb = (MessageBean) intent.getSerializableExtra("MessageBean");
			// Broadcasts from other senders are ignored; only this peer's messages are shown and
			// the peer marked read.
			if (mb.getSender().equals(rub.getUser())) {
				add(new Msg(rub.getRealName(), mb.getContent(), mb.getTime(), false));
				cdb.setUserInfoRead(rub);
			}
		}
	};

	/** Loads the next older page of the history above the rows shown. */
	@Override
	public void onRefresh() {
		// The offset is the number of rows already shown, which counts live sent and received rows
		// too. userType "2" reads the querMeToMe store instead of the peer's history.
		ArrayList<MessageBean> page = "2".equals(userType) ? cdb.querMeToMe(PAGESIZE, listMsg.size())
				: cdb.queryRecentUserData(rub, PAGESIZE, listMsg.size());
		if (page != null && page.size() > 0) {
			for (MessageBean mb : page) {
				boolean out = mb.getSender().equals(MyApplication.getInstance().getUserIDs());
				// Each row goes to index 0 in turn, so the page's last row ends up topmost. A row
				// counts as outgoing when its sender is the signed-in user's id.
				listMsg.add(0, new Msg(out ? MyApplication.getInstance().getRealName() : rub.getRealName(), mb.getContent(), mb.getTime(), out));
			}
			adapter.notifyDataSetChanged();
			// Selecting page.size() keeps the row that was on top before the load in view.
			listview.setSelection(page.size());
		}
		// stopRefresh runs even for an empty or null page, so the pull header always closes.
		listview.stopRefresh();
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		sendBroadcast(new Intent("com.synerio.dwxx.activity.MessageActivity"));
		super.onDestroy();
	}

	class Msg {
		String name;
		String text;
		String date;
		boolean out;
		boolean failed;

		Msg(String name, String text, String time, boolean out) {
			this.name = name;
			this.text = text;
			// For a time such as yyyy-MM-dd HH:mm:ss, this takes the text after the first "-" and
			// before the last ":", giving MM-dd HH:mm. A time without ":" is kept whole.
			this.date = time.lastIndexOf(":") < 0 ? time : time.substring(time.indexOf("-") + 1, time.lastIndexOf(":"));
			this.out = out;
		}
	}

	class MyAdapter extends BaseAdapter {
		public int getCount() {
			return listMsg.size();
		}

		public Object getItem(int position) {
			return listMsg.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Msg m = listMsg.get(position);
			// A new row view is inflated on each call, with its layout chosen by direction.
			View view = LayoutInflater.from(FormClient.this).inflate(m.out ? R.layout.qunformclient_chat_out : R.layout.qunformclient_chat_in, null);
			((TextView) view.findViewById(R.id.formclient_row_userid)).setText(m.name);
			TextView dateView = (TextView) view.findViewById(R.id.formclient_row_date);
			dateView.setText(m.date);
			// The date label is hidden when it equals the previous row's label, so messages in the
			// same minute share one label.
			dateView.setVisibility(position > 0 && listMsg.get(position - 1).date.equals(m.date) ? View.GONE : View.VISIBLE);
			((TextView) view.findViewById(R.id.formclient_row_msg)).setText(m.text);
			view.findViewById(R.id.noSend).setVisibility(m.failed ? View.VISIBLE : View.GONE);
			// Outgoing rows show the user's own icon; incoming rows show the icon name passed in
			// the intent.
			UILUtils.displayImTouxiang(FormClient.this, m.out ? MyApplication.getInstance().getIcoName() : iconame,
					(ImageView) view.findViewById(R.id.im_pic));
			return view;
		}
	}
}
