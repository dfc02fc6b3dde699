/*
 * Runs one group-chat screen: it loads stored history a page at a time on a background thread,
 * shows incoming group messages delivered by broadcast, and sends text, picture and voice
 * messages. Every background thread reports back through the numeric `what` codes of the shared
 * handler, which changes `listMsg` on the main thread and refreshes the adapter. Text goes
 * straight to the HTTP send call. Pictures and voice are uploaded first, and the server URL that
 * comes back is then sent as the message body. Retries go through an "isout" broadcast whose
 * receiver reads the shared fields `operateType`, `tmpMsg`, `pathTmp` and `type`, so each send
 * path must set those fields before it starts its thread.
 */
package com.welvelix.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.ztc_buyer_android.MyApplication;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.util.BitmapUtil;
import com.app.ztc_buyer_android.util.CommonUtil;
import com.app.ztc_buyer_android.util.HttpUtil;
import com.app.ztc_buyer_android.util.UILUtils;
import com.app.ztc_buyer_android.view.GetPathFromUri4kitkat;
import com.buihha.audiorecorder.AudioRecorderButton;
import com.buihha.audiorecorder.MediaManager;
import com.welvelix.client.bean.QunMessageBean;
import com.welvelix.client.bean.RecentBean;
import com.welvelix.client.util.ChatDBControl;
import com.welvelix.client.util.TimeRender;
import com.welvelix.client.util.XmppTool;
import com.welvelix.client.view.MyDialog;
import com.welvelix.client.view.XListView;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.filetransfer.FileTransfer;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;
import org.jivesoftware.smackx.filetransfer.IncomingFileTransfer;
import org.jivesoftware.smackx.filetransfer.OutgoingFileTransfer;
import org.json.JSONObject;
import com.app.ztc_buyer_android.util.CommonUI;

/**
 * Implements the XListView listener so that pulling the list header down calls onRefresh, which
 * loads the next older page of history.
 */
public class FormQunClient extends Activity implements XListView.IXListViewListener{
	/**
	 * The camera file name is prefixed with a yyyyMMddHHmmss timestamp and an underscore, so each
	 * capture gets its own file under SDCARD_ROOT_PATH plus SAVE_PATH_IN_SDCARD.
	 */
	public static final String IMAGE_CAPTURE_NAME = "cameraTmp.jpg";
	public static final String SDCARD_ROOT_PATH = CommonUtil.savefilepath();
	public static final String SAVE_PATH_IN_SDCARD = "images/";
	/**
	 * Backing list of the adapter, with the oldest message at index 0. The handler, the broadcast
	 * receivers and the click listeners that change it all run on the main thread.
	 */
	private List<Msg> listMsg = new ArrayList<Msg>();
	private MyAdapter adapter;
	private EditText msgText;
	private XListView listview;
	private Button btsend;
	private File file;
	private ProgressBar pb;
	private FileTransferRequest request;
	private FormQunClient mthis;
	/**
	 * Recreated on every send and upload success, so whichever instance is current at the time
	 * does the local database work.
	 */
	private ChatDBControl cbd;
	private Dialog dialog;
	private RecentBean rub;
	private LinearLayout linear1;
	private ProgressBar progressBar;
	/**
	 * Last message handed to getInfo, which the isOut receiver resends when operateType is 0.
	 */
	private Msg tmpMsg;
	private String qunid;
	private Button quninfo,formclient_voice;
	/**
	 * Shared by the getInfo and getInfo1 threads. Up to three failures trigger a retry broadcast,
	 * and the fourth reports failure and resets the count to 0.
	 */
	private int error_count = 0;//连接服务器错误多少次
	private int operateType = 0;//0:表示当前的数据上传，1:表示上次网络出错的数据上传
	/**
	 * Set from a failed row's message body when its retry icon is tapped.
	 */
	private String path;//临时变量
	private boolean isPicFlag=true;
	private LinearLayout fromclient_bottom_more;
	private ImageView btn_picture;
	private Dialog dialog1;
	private Dialog dialog2;
	/**
	 * Holds the camera target path before capture, then the compressed copy to upload, and after a
	 * successful upload the returned URL. isOut re-uploads whatever it holds when operateType is
	 * 1.
	 */
	private String pathTmp;
	/**
	 * Message type of the last send: "0" text, "1" picture, "2" voice, matching the values passed
	 * to Msg and the database.
	 */
	private String messagetype="1";
	private Dialog dialog3;
	private AudioRecorderButton mAudioRecorderButton;
	/**
	 * Shared by every voice row, so only one clip plays at a time. A tap on any voice row while
	 * one is playing stops playback instead of starting the tapped clip.
	 */
	private boolean isPlaying=false;
	/**
	 * The animated icon of the row now playing. It is reset to its idle drawable when playback
	 * stops, finishes, or moves to another row.
	 */
	private View animView;
	/**
	 * True while the record button replaces the text field.
	 */
	private boolean isVoice=false;
	/**
	 * Set to false here and not changed anywhere in this file.
	 */
	private boolean isShowBottomMore=false;

	/**
	 * Created in a field initializer while the activity is built on the main thread, so
	 * handleMessage runs on the UI thread. Worker threads post codes here: 2/3/4 for the transfer
	 * progress bar, 5 for a file offer, 10/11 for loading history, 13 for a finished upload,
	 * 100/99/199 for failures and 102 for a confirmed send.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// Sets up the bar only when it is hidden, so the polling loops that post 2 on
				// every tick do not reset progress already shown.
				if(pb.getVisibility()==View.GONE){
					pb.setMax(100);
					pb.setProgress(1);
					pb.setVisibility(View.VISIBLE);
				}
				break;
			case 3:
				// arg1 carries a whole percentage from 0 to 100, computed by the poller that posts
				// this code.
				pb.setProgress(msg.arg1);
				break;
			case 4:
				pb.setVisibility(View.GONE);
				break;
				//接受文件
			case 5:
				// The transfer is accepted as soon as the code arrives. The dialog that follows
				// decides only whether the file is written out or the request rejected.
				final IncomingFileTransfer infiletransfer = request.accept();
				new AlertDialog.Builder(FormQunClient.this)
				.setTitle("附件：")
				.setCancelable(false)
				.setMessage("是否接收文件：" + file.getName() + "?")
				.setPositiveButton("接受",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								try {
									infiletransfer.recieveFile(file);
								} catch (XMPPException e) {
									Toast.makeText(FormQunClient.this,
											"接收失败!", Toast.LENGTH_SHORT)
											.show();
									e.printStackTrace();
								}
								handler.sendEmptyMessage(2);
								// Polls the transfer every 10 ms. The task cancels itself and
								// posts 4 to hide the bar once all bytes are written or the status
								// reaches error, refused, cancelled or complete.
								Timer timer = new Timer();
								final TimerTask updateProgessBar = new TimerTask() {
									public void run() {
										if (infiletransfer
												.getAmountWritten() >= request
												.getFileSize()
												|| infiletransfer.getStatus() == FileTransfer.Status.error
												|| infiletransfer.getStatus() == FileTransfer.Status.refused
												|| infiletransfer.getStatus() == FileTransfer.Status.cancelled
												|| infiletransfer.getStatus() == FileTransfer.Status.complete) {
											this.cancel();
											handler.sendEmptyMessage(4);
										} else {
											// Integer percentage of bytes written. For example,
											// 512 of 2048 bytes gives 512*100/2048 = 25.
											long p = infiletransfer
													.getAmountWritten()
													* 100
													/ infiletransfer
													.getFileSize();
											Message message = handler
													.obtainMessage();
											message.arg1 = Math.round(p);
											message.what = 3;
											message.sendToTarget();
											Toast.makeText(
													FormQunClient.this,
													"接收完成!",
													Toast.LENGTH_SHORT).show();
										}
									};
								};
								timer.scheduleAtFixedRate(
										updateProgessBar, 10, 10);
								dialog.dismiss();
							}
						})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int id) {
										request.reject();
										dialog.cancel();
									}
								}).show();
				break;
			case 10:
				// Both loading dialogs stay up while MyThread queries the database, and case 11
				// dismisses both.
				dialog3.show();
				dialog.show();
				break;
				//加载更多
			case 11://加载聊天记录成功
				// MyThread has already incremented pageNum, so 1 means the first load. Both
				// branches end with the page reversed from query order. If the query returns
				// c,b,a, the first page is reversed to a,b,c and appended. A later page f,e,d is
				// inserted at index 0 one item at a time, so it becomes d,e,f ahead of a,b,c.
				if(pageNum!=1){
					for(Msg tmpMsg:tmpList){
						listMsg.add(0, tmpMsg);
					}
				}else{
				for (Msg tmpMsg : tmpList) {
					listMsg.add(tmpMsg);
				}
				}
				// Ends the pull-down header's refreshing state so the user can pull again.
				stopLoad();
				dialog.dismiss();
				// Setting the adapter again rebuilds every row. Selecting tmpList.size() puts the
				// list near the join between the new page and the rows already shown.
				listview.setAdapter(adapter);
				listview.setSelection(tmpList.size());
				dialog3.dismiss();
				break;
				//上传文件成功后事件
			case 13:
				// type "0" is a picture upload and "1" is voice. Both branches turn the returned
				// URL into an outgoing message and send it the same way a text is sent.
				if(type.equals("0")){
					ResponseMsg response=(ResponseMsg) msg.obj;
					String result=response.result;
					String filepath=response.filepath;
					try {
						JSONObject object=new JSONObject(result);
						// The upload reply is JSON whose boolean "result" must be true. The URL
						// sits under "content" then "url", and it becomes the message body.
						if(object.getBoolean("result")){
							JSONObject obj=object.getJSONObject("content");
							String url=obj.getString("url");
							String time = TimeRender.getDate();
							// Drops everything after the last colon, so a time ending in 10:25:37
							// becomes 10:25. Message dates are kept to the minute.
							time = time.substring(0,	time.lastIndexOf(":"));
							Msg m = new Msg(MyApplication.getInstance().getRealName(), url, time, "OUT","1",MyApplication.getInstance().getIcoName(),"2");
							// The time label shows on the first message, or when this
							// minute-trimmed date does not start with the previous row's date. Two
							// messages in the same minute share one label.
							if (listMsg.size() == 0) {
								m.timeisshow = true;
							} else {
								Msg tmpMsg = listMsg.get(listMsg.size() - 1);
								String time1 = tmpMsg.date;
								if (!m.date.startsWith(time1)) {
									m.timeisshow = true;
								}
							}
							String pUSERID = "00000000-0000-0000-0000-000000000000";
							ChatManager cm = MyApplication.getInstance().getChatManager();
							cm.createChat(pUSERID + "@" + "203.0.113.10", null);
							cbd = new ChatDBControl(FormQunClient.this);
							try {
								pathTmp=url;
								dialog1.dismiss();
								// The local row id becomes the pid that cases 100 and 102 later
								// match, to mark this row failed or sent.
								String rowid = cbd.insertQunMessageDataByMyself(
										rub, url, TimeRender.getDate(), "1",	"0");
								m.pid = rowid;
								// Recorded for the isOut retry. Since operateType is still 1 from
								// the upload, a later isout broadcast re-uploads pathTmp, which
								// now holds the URL.
								mthis.tmpMsg = m;
								messagetype="1";
								// Starts the send thread before the row is added. Its reply comes
								// back through this handler only after the current message is
								// handled, so the row is in listMsg by the time it is looked up.
								getInfo(m);
								listMsg.add(m);
								adapter.notifyDataSetChanged();
								listview.setSelection(listMsg.size());
								Log.v("GYH", "send msg=" + url);
							} catch (Exception e) {
								Log.v("GYH", "send msg err=" + e.getMessage());
								e.printStackTrace();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Reached when the reply is not valid JSON or any later step throws. The
						// same notice is shown for every such failure.
						Toast.makeText(FormQunClient.this, "账号已下线，请重新登录", 0).show();
					}
					
				}else if(type.equals("1")){
					ResponseMsg response=(ResponseMsg) msg.obj;
					String result=response.result;
					String filepath=response.filepath;
					try {
						JSONObject object=new JSONObject(result);
						if(object.getBoolean("result")){
							JSONObject obj=object.getJSONObject("content");
							String url=obj.getString("url");
							String time = TimeRender.getDate();
							time = time.substring(0,	time.lastIndexOf(":"));
							// Same flow as the picture branch, with messagetype "2" so the row is
							// drawn as a voice bubble.
							Msg m = new Msg(MyApplication.getInstance().getRealName(), url, time, "OUT","2",MyApplication.getInstance().getIcoName(),"2");
							if (listMsg.size() == 0) {
								m.timeisshow = true;
							} else {
								Msg tmpMsg = listMsg.get(listMsg.size() - 1);
								String time1 = tmpMsg.date;
								if (!m.date.startsWith(time1)) {
									m.timeisshow = true;
								}
							}
							String pUSERID = "00000000-0000-0000-0000-000000000000";
							ChatManager cm = MyApplication.getInstance().getChatManager();
							cm.createChat(pUSERID + "@" + "203.0.113.10", null);
							cbd = new ChatDBControl(FormQunClient.this);
							try {
								pathTmp=url;
								dialog2.dismiss();
								String rowid = cbd.insertQunMessageDataByMyself(
										rub, url, TimeRender.getDate(), "2",	"0");
								m.pid = rowid;
								mthis.tmpMsg = m;
								messagetype="2";
								getInfo(m);
								listMsg.add(m);
								adapter.notifyDataSetChanged();
								listview.setSelection(listMsg.size());
								Log.v("GYH", "send msg=" + url);
							} catch (Exception e) {
								Log.v("GYH", "send msg err=" + e.getMessage());
								e.printStackTrace();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(FormQunClient.this, "账号已下线，请重新登录", 0).show();
					}
				}
				break;
			// 发送消息
			case 100:// 发送失败，
				// getInfo attaches the failed Msg. getInfo1's "connecterror" path posts this code
				// without one, and then only the dialogs are closed and the notice shown.
				Msg message = (Msg) msg.obj;
				if (message != null) {
					for (int i = 0; i < listMsg.size(); i++) {
						// A pid of "0" means no database row. The first row with the matching pid
						// gets issend "0", which shows the tap-to-retry icon.
						if (!listMsg.get(i).pid.equals("0")&& listMsg.get(i).pid.equals(message.pid)) {
							listMsg.get(i).issend = "0";
							adapter.notifyDataSetChanged();
							break;
						}
					}
				}
				dialog1.dismiss();
				dialog2.dismiss();
				Toast.makeText(FormQunClient.this, "发送失败，请稍候再试",Toast.LENGTH_SHORT).show();
				break;
			case 99:
				try {
					// getInfo wraps the message in a PendingMsg. getInfo1's exception path posts
					// this code with no object, so the null check skips straight to the finally
					// block.
					PendingMsg pMessage = (PendingMsg) msg.obj;
					if (pMessage != null) {
						Msg pmessage = pMessage.message;
						for (int i = 0; i < listMsg.size(); i++) {
							if (!listMsg.get(i).pid.equals("0")&& listMsg.get(i).pid.equals(pmessage.pid)) {
								listMsg.get(i).issend = "0";
								adapter.notifyDataSetChanged();
								break;
							}
						}
					}
				} catch (Exception e) {
				}finally{
					dialog1.dismiss();
					dialog2.dismiss();	
					Toast.makeText(FormQunClient.this, "发送失败，请检查网络连接",Toast.LENGTH_SHORT).show();
				}
				break;
			case 102:
				Msg message2 = (Msg) msg.obj;
				// The database row is updated before the list row, so the sent state also shows
				// after the screen reloads from the database.
				cbd.updateQunMessageByMyself(message2.pid);
				for (int i = 0; i < listMsg.size(); i++) {
					if (!listMsg.get(i).pid.equals("0")&& listMsg.get(i).pid.equals(message2.pid)) {
						// isRead is set together with issend here; isRead is not used by the row
						// builders.
						listMsg.get(i).issend = "1";
						listMsg.get(i).isRead = "1";
						adapter.notifyDataSetChanged();
						break;
					}
				}
				break;
				//图片上传再发送消息中发现异常
			case 199:
				// Closes only the dialog that matches the upload in progress: dialog1 for pictures
				// and dialog2 for voice.
				if(type!=null&&type.equals("0")){
					dialog1.dismiss();
				}else if(type!=null&&type.equals("1")){
					dialog2.dismiss();
				}
				Toast.makeText(FormQunClient.this, "发送失败，请检查网络连接", Toast.LENGTH_SHORT).show();
			default:
				break;
			}
		}
	};

	/**
	 * 聊天记录展示分页
	 */
	private int pagesize = 15;
	/**
	 * Counts pages already loaded. The query offset is pageNum*pagesize, so the third load
	 * (pageNum 2) skips 30 rows and reads rows 30 to 44.
	 */
	private int pageNum = 0;
	/**
	 * Request code for the camera intent, matched in onActivityResult alongside 0 for the gallery
	 * and 2 for the file picker.
	 */
	public static final int REQUEST_CODE_TAKE_PICTURE = 83743755;
	/**
	 * Read by case 13, case 199 and isOut to tell picture uploads from voice uploads.
	 */
	private String type; // 0:图片,1:语音

	/**
	 * Needs a RecentBean under the "RecentBean" extra, because the group id, the title and every
	 * database call use it. Views and receivers are wired up first, and then MyThread loads the
	 * first history page.
	 */
	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.formqunclient);
		mthis = FormQunClient.this;
		// The generic loading dialog. Cases 10 and 11 show and dismiss it around each history
		// load.
		dialog = CommonUtil.createLoadingDialog(mthis, "加载中...");
		progressBar = CommonUtil.ProgressBarSetInfo(findViewById(com.viewpagerindicator.R.id.top), mthis);
		mthis = this;
		dialog1 = CommonUtil.createLoadingDialog(mthis, "上传图片中，请稍等...");
		dialog2 = CommonUtil.createLoadingDialog(mthis, "上传语音中，请稍等...");
		dialog3 = CommonUtil.createLoadingDialog(mthis, "加载聊天记录中，请稍等...");
		linear1=(LinearLayout) this.findViewById(R.id.linear1);
		linear1.setOnClickListener(clickListener);
		// Incoming group messages arrive on this action through a non-exported registration. The
		// other three receivers handle network state, leaving the group and renaming it.
		CommonUI.registerReceiverNotExported(this, receiver, new IntentFilter("com.app.ztc_buyer_android.xmpp.FormQunClient"));
		registerReceiver(receiver2, new IntentFilter("com.synerio.dwxx.activity.isnetWork"));
		registerReceiver(receiver3, new IntentFilter("com.synerio.dwxx.activity.quitQun"));
		registerReceiver(receiver4, new IntentFilter("com.welvelix.client.dwxx.changequnname"));
		rub = (RecentBean) getIntent().getSerializableExtra("RecentBean");
		// qunid is the XMPP target when sendFile pushes a file to the group.
		qunid = rub.getUser();	
		quninfo=(Button) findViewById(R.id.quninfo);
		quninfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		formclient_voice=(Button) findViewById(R.id.formclient_voice);
		formclient_voice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Swaps the text field for the hold-to-record button and flips the toggle icon so
				// it shows the mode the next tap will switch to.
				if(isVoice){
					isVoice=false;
					msgText.setVisibility(View.VISIBLE);
					mAudioRecorderButton.setVisibility(View.GONE);
					formclient_voice.setBackgroundDrawable(getResources().getDrawable(R.drawable.fromclient_voice));
				}else{
					isVoice=true;
					msgText.setVisibility(View.GONE);
					mAudioRecorderButton.setVisibility(View.VISIBLE);
					formclient_voice.setBackgroundDrawable(getResources().getDrawable(R.drawable.fromclient_text));
				}
			}
		});
		fromclient_bottom_more=(LinearLayout) findViewById(R.id.fromclient_bottom_more);
		btn_picture=(ImageView) findViewById(R.id.btn_picture);
		mAudioRecorderButton = (AudioRecorderButton)findViewById(R.id.formclient_btn_voice);
		// When a recording ends, the voice-upload state is set (type "1", operateType 1, pathTmp)
		// before the upload starts, so an isout retry re-uploads the same file.
		mAudioRecorderButton.setAudioFinishRecorderListener(new AudioRecorderButton.AudioFinishRecorderListener()
		{
			@Override
			public void onFinish(float seconds, String filePath)
			{
				System.out.println("filePath:" + filePath);
				messagetype="2";
				type="1";
				operateType=1;
				pathTmp = filePath;
				dialog2.show();
				//httppost  与后台服务器交互
				getInfo1(filePath,type);
			}
		});
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(rub.getRealName());
		listview = (XListView) findViewById(R.id.formclient_listview);
		// Only the pull-down header is active, and it shows the "view history" text.
		listview.setPullLoadEnable(false);
		listview.setHeardText("查看历史");
		listview.setXListViewListener(mthis);
		adapter = new MyAdapter(this);
		listview.setAdapter(adapter);
		msgText = (EditText) findViewById(R.id.formclient_text);
		msgText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			// With text present the button becomes "send". With empty text it becomes the picture
			// icon, and a tap opens the extras panel instead of sending.
			public void afterTextChanged(Editable s) {
				if (msgText.getText().toString().length() != 0) {
					isPicFlag=false;
					btsend.setBackgroundDrawable(mthis.getResources().getDrawable(R.drawable.searchbg1));
					btsend.setText("发送");
				}else{
					isPicFlag=true;
					btsend.setBackgroundDrawable(mthis.getResources().getDrawable(R.drawable.fromclient_pic));
					btsend.setText("");
				}
			}
		});
		
		msgText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// Any focus change on the text field hides the extras panel so it does not stay
				// open under the keyboard.
				if(fromclient_bottom_more.getVisibility()==View.VISIBLE){
					fromclient_bottom_more.setVisibility(View.GONE);
				}
			}
		});
		
		pb = (ProgressBar) findViewById(R.id.formclient_pb);
		cbd = new ChatDBControl(this);
		// Loads the first history page. pageNum starts at 0, so the first query reads the newest
		// pagesize rows.
		Thread thread = new MyThread();
		thread.start();
		btsend = (Button) findViewById(R.id.formclient_btsend);
		btsend.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				// One button does three jobs: closing the panel if it is open, sending typed text,
				// or opening the panel when the field is empty.
				if(fromclient_bottom_more.getVisibility()==View.VISIBLE){
					msgText.clearFocus();
					fromclient_bottom_more.setVisibility(View.GONE);
				}else
					if (msgText.getText().toString().length() != 0) {
						operateType=0;
						messagetype="0";
						operateType = 0;
						messagetype="0";
						try {
							String pUSERID = "00000000-0000-0000-0000-000000000000";
							ChatManager cm = MyApplication.getInstance().getChatManager();
							cm.createChat(pUSERID + "@" + "203.0.113.10", null);
							cbd = new ChatDBControl(FormQunClient.this);
							final String msg = msgText.getText().toString();
							if (msg.length() > 0) {
								String time = TimeRender.getDate();
								time = time.substring(0,	time.lastIndexOf(":"));
								Msg m = new Msg(MyApplication.getInstance().getRealName(), msg, time, "OUT","0", MyApplication.getInstance().getIcoName(),"2");
								try {
									// The message is written to the database before it is shown,
									// so its row id can serve as pid. If the insert throws,
									// nothing is added to the list.
									String rowid = cbd.insertQunMessageDataByMyself(rub, msg,TimeRender.getDate(), "0",	"0");
									if (listMsg.size() == 0) {
										m.timeisshow = true;
									} else {
										Msg tmpMsg = listMsg.get(listMsg.size() - 1);
										String time1 = tmpMsg.date;
										if (!m.date.startsWith(time1)) {
											m.timeisshow = true;
										}
									}
									m.pid = rowid;
									listMsg.add(m);
									adapter.notifyDataSetChanged();
									// Selecting an index equal to the list size scrolls to the
									// last row.
									listview.setSelection(listMsg.size());
									pathTmp = msg;
									// Saved for isOut. operateType was set to 0 above, so a retry
									// broadcast resends this text message.
									tmpMsg = m;
									getInfo(m);
									Log.v("GYH", "send msg=" + msg);
								} catch (Exception e) {
									Log.v("GYH",	"send msg err=" + e.getMessage());
									e.printStackTrace();
								}
							} else {
								Toast.makeText(FormQunClient.this, "请输入信息",Toast.LENGTH_SHORT).show();
							}
							// Clearing the field fires the TextWatcher, which turns the button
							// back into the picture icon.
							msgText.setText("");
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(FormQunClient.this, "账号已下线，请重新登录", 0).show();
						}

					}else{
						msgText.clearFocus();
						//如果是加号
						fromclient_bottom_more.setVisibility(View.VISIBLE);
					}
			}
		});
	}

	
	/**
	 * Only the picture entry (linear1) is handled. It offers the camera or the gallery, and both
	 * report back in onActivityResult.
	 */
	private View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.linear1://拍照
				fromclient_bottom_more.setVisibility(View.GONE);
				CharSequence[] items = {"拍照","本地相册选择"}; 
				Dialog dlg = new AlertDialog.Builder(mthis)
				.setTitle("选择照片")
				.setItems(items, new DialogInterface.OnClickListener() {
    	            public void onClick(DialogInterface dialog, int item) {
    	            	if(item==0){
							// The target path is kept in pathTmp because the camera branch of
							// onActivityResult reads the path from there, not from the result
							// intent.
							File file = new File(SDCARD_ROOT_PATH
									+ SAVE_PATH_IN_SDCARD, CommonUtil.getSystemTime("yyyyMMddHHmmss")+"_"
									+ IMAGE_CAPTURE_NAME );
							if (!file.getParentFile().exists()) {// 文件夹不存在则创建
								file.getParentFile().mkdirs();
							}
							Intent intent = CommonUtil.getTakePickIntent(file);
							pathTmp=file.getAbsolutePath();
							startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
    	            	}else if(item==1){
    	            		// The gallery pick returns with request code 0 and is resolved to a
    	            		// file path in onActivityResult.
    	            		Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
							getImage.addCategory(Intent.CATEGORY_OPENABLE);
							getImage.setType("image/jpeg");
							startActivityForResult(getImage, 0);
    	            	}
    	            	
    	        }
    	    }).create();
				dlg.show();
				break;
			default:
				break;
			}
		}
	};
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			QunMessageBean mb = (QunMessageBean) intent.getSerializableExtra("QunMessageBean");
			// Ignores broadcasts for other logged-in accounts or other groups, so one registration
			// can serve whichever group is open.
			if (mb.getBelongtoU().equals(MyApplication.getInstance().getLoginName())	&& mb.getReceiver().equals(rub.getUser())) {
				Msg m = new Msg(mb.getRealname(), mb.getContent(), mb.getTime().substring(0,	mb.getTime().lastIndexOf(":")),"IN", mb.getMessagetype(),mb.getIconame(),"1");
				if (listMsg.size() == 0) {
					m.timeisshow = true;
				} else {
					Msg tmpMsg = listMsg.get(listMsg.size() - 1);
					String time = tmpMsg.date;
					// Compares the sender's full time, with seconds, against the previous row's
					// minute-trimmed date, so a message in the same minute as the last one gets no
					// time label.
					if (!mb.getTime().startsWith(time)) {
						m.timeisshow = true;
					}
				}
				listMsg.add(m);
				adapter.notifyDataSetChanged();
				listview.setSelection(listMsg.size());
				// The open group is marked read for each message shown, since the user is looking
				// at it.
				cbd.setQunInfoRead(rub);
			}
		}
	};

	private BroadcastReceiver receiver2 = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// Closes the screen when the application's XMPP state is 4 or 5.
			if (MyApplication.getInstance().getXmPP_State()==4 || MyApplication.getInstance().getXmPP_State()==5) {
				finish();
			}
		}
	};

	private BroadcastReceiver receiver3 = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	private BroadcastReceiver receiver4 = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// Updates only the title bar. The group name in rub stays as it was, and getInfo keeps
			// sending it as groupName.
			String newName = intent.getStringExtra("newName");
			TextView title = (TextView) findViewById(R.id.title);
			title.setText(newName);
		}
	};

	/**
	 * Builds one page of history into tmpList off the main thread and posts 11 for the handler to
	 * merge it. tmpList is shared with case 11 and cleared at the start, so loads must run one at
	 * a time.
	 */
	class MyThread extends Thread {
		public void run() {
			super.run();
			tmpList.clear();
			handler.sendEmptyMessage(10);
			// Reads pagesize rows starting at offset pageNum*pagesize.
			ArrayList<QunMessageBean> tmp = cbd.queryRecentQunData(rub,pagesize, pageNum * pagesize);
			// Incremented before the rows are built, so pageNum==1 marks the first page in the
			// checks below and in case 11.
			pageNum++;
			if (tmp != null) {
				for (int i = 0; i < tmp.size(); i++) {
					QunMessageBean bean = tmp.get(i);
					String[] args = null;
					// Rows stored for other logged-in accounts are skipped entirely.
					if (tmp.get(i).getBelongtoU().equals(MyApplication.getInstance().getLoginName())) {
						// The user's own rows become OUT with the current real name. Other rows
						// become IN with the sender's stored name.
						if (tmp.get(i).getSender().equals(MyApplication.getInstance().getUserIDs())) {// 本人发信息
							args = new String[] { MyApplication.getInstance().getRealName(),
									tmp.get(i).getContent(),
									tmp.get(i).getTime().substring(0,
											tmp.get(i).getTime().lastIndexOf(":")),
											"OUT", tmp.get(i).getMessagetype(),tmp.get(i).getIconame(),tmp.get(i).getIssend() };
						} else {// 好友发信息
							String time = tmp.get(i).getTime();
							// A stored time that is null or the text "null" gives an empty date,
							// because trimming at the last colon would fail on it.
							if (time != null && !time.equals("null")) {
								args = new String[] { tmp.get(i).getRealname(), tmp.get(i).getContent(), 
										tmp.get(i).getTime().substring(0, tmp.get(i).getTime().lastIndexOf(":")),
										"IN",tmp.get(i).getMessagetype(),tmp.get(i).getIconame(),tmp.get(i).getIssend()};
							} else {
								args = new String[] { tmp.get(i).getRealname(), tmp.get(i).getContent(),	"", "IN",tmp.get(i).getMessagetype(),tmp.get(i).getIconame(),tmp.get(i).getIssend() };
							}
						}
						Msg msgTmp = new Msg(args[0],args[1], args[2], args[3],args[4],args[5],args[6]);
						msgTmp.pid = tmp.get(i).getPid();
						msgTmp.isRead = tmp.get(i).getIsRead();
						// The first row of the first load always shows its time. Other rows
						// compare with the row built before them. The first row of a later page
						// compares with the top row already on screen.
						if(tmpList.size()==0&&pageNum==1){
							msgTmp.timeisshow = true;
						}else if (i != 0) {							
							Msg tmpMsg1 = tmpList.get(i-1);
							String time1 = tmpMsg1.date;
							String time2 = msgTmp.date;
							if (!time2.startsWith(time1)) {
								msgTmp.timeisshow = true;
							}
						}else if(i==0){
							if(listMsg.size()!=0){
								Msg tmpMsg2 = listMsg.get(0);
								String time1 = tmpMsg2.date;
								String time2 = msgTmp.date;
								if (!time2.startsWith(time1)) {
									msgTmp.timeisshow = true;
								}
							}
						}
							tmpList.add(msgTmp);	
					}
				}
				// Only the first page is reversed here. Case 11 inserts later pages at the front
				// one by one, which reverses them there instead.
				if(pageNum==1)
				Collections.reverse(tmpList);
				cbd.setQunInfoRead(rub);
			}
			// Posted even when the query returns null, so the loading dialogs are dismissed.
			handler.sendEmptyMessage(11);
		}
	}

	/**
	 * Page buffer filled by MyThread and read by handler case 11.
	 */
	List<Msg> tmpList = new ArrayList<Msg>();

	/**
	 * One chat row. from is "IN" or "OUT". messagetype "1" or "3" is a picture, "2" is voice, and
	 * anything else is text. issend "0" failed (retry icon), "1" sent, "2" sending (spinner). date
	 * is kept to the minute.
	 */
	public class Msg {
		String messagetype="0";
		/**
		 * "0" makes an image row show only its spinner. Every constructor path leaves it at "1".
		 */
		String isfinish="1";
		String userid;//发送者
		String date;//时间
		String from;//发送或者接受
		/**
		 * "0" means the message has no database row, and the handler's pid matches skip such rows.
		 */
		String pid = "0";//聊天记录数据库的主键
		String msg;//接受值
		String iconame;//头像名
		String issend="1";
		String isRead="0";
		boolean timeisshow = false;
		public Msg(String userid, String msg, String date, String from,String messagetype,String iconame,String issend) {
			super();
			this.userid = userid;
			this.msg = msg;
			this.date = date;
			this.from = from;
			this.messagetype=messagetype;
			this.iconame=iconame;
			this.issend=issend;
		}
		
	}

	/**
	 * Failure payload for handler code 99, carrying the message to mark failed and the text to
	 * report.
	 */
	class PendingMsg {
		Msg message;
		String text;
	}

	/**
	 * Three sources: the file picker (request 2, result 2) sends over XMPP, request 0 is a gallery
	 * pick, and the camera code is a photo. Pictures are copied by getImage3 and then uploaded.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2 && resultCode == 2 && data != null) {
			String filepath = data.getStringExtra("filepath");
			if (filepath.length() > 0) {
				sendFile(filepath);
			}
		} else if (requestCode == 0) {
			if (data != null) {
				try {
					Uri selectedImage = data.getData();
					String picturePath = GetPathFromUri4kitkat.getPath(mthis,selectedImage);
					// The picked URI is turned into a file path, and getImage3 then replaces it
					// with the compressed copy that will be uploaded.
					pathTmp = picturePath;
					pathTmp=getImage3(pathTmp);
					// A null, "null" or empty copy path means getImage3 failed, so nothing is
					// uploaded.
					if(pathTmp!=null&&!pathTmp.equals("null")&&!pathTmp.equals("")){
						type="0";
						operateType=1;
						dialog1.show();
						getInfo1(pathTmp,type);
					}			
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else if(requestCode ==REQUEST_CODE_TAKE_PICTURE){//拍摄成功
			try {
				// The result code is not checked. The upload depends on getImage3 succeeding on
				// the path saved before the camera started.
				if (CommonUtil.isHasSdcard()) {
					operateType=1;
					Log.i("照相路径",pathTmp);
					pathTmp = getImage3(pathTmp);
					if(pathTmp!=null&&!pathTmp.equals("null")&&!pathTmp.equals("")){
						type="0";
						dialog1.show();
						getInfo1(pathTmp,type);
					}
				} else {
					Toast.makeText(mthis, "请插入SD卡后才可使用拍照功能", 1).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		
		}
	}

	/**
	 * Decodes the picture and writes it again under the app's images folder with a timestamped
	 * name, for example a.jpg becomes images/<yyyyMMddHHmmss>_a.jpg. It returns null if any step
	 * throws, which callers treat as "do not upload".
	 */
	private String getImage3(String imagePath) {
		String pathTmp1=null;
		try {
			// Sets the shared pathTmp to the source first. Callers then overwrite it with this
			// method's return value.
			pathTmp=imagePath;
			Log.d("getImage","成功取得拍照或选中的照片");
			File fileTmp = new File(imagePath);
			Bitmap bitmap = BitmapUtil.getBitmap(imagePath);
			pathTmp1=CommonUtil.getPath(mthis)+"/images/"+CommonUtil.getSystemTime("yyyyMMddHHmmss")+ "_"+fileTmp.getName();
			 CommonUtil.copyFile(CommonUtil.Bitmap2Bytes(bitmap), pathTmp1,mthis);
		} catch (Exception e) {
			Log.e("getImage","取得拍照或选中的照片失败:" + e.toString());
			pathTmp1=null;
		}
		return pathTmp1;
	}

	/**
	 * Offers the file to the group over XMPP file transfer and starts a thread that polls the
	 * status every 500 ms. While the transfer is in progress it posts 2 and 3 with the percentage
	 * sent, and on error, complete, cancelled or refused it leaves the loop and posts 4 to hide
	 * the bar.
	 */
	private void sendFile(String filepath) {
		FileTransferManager fileTransferManager = new FileTransferManager(
				XmppTool.getConnection());
		final OutgoingFileTransfer fileTransfer = fileTransferManager
				.createOutgoingFileTransfer(qunid);
		File file = new File(filepath);
		try {
			fileTransfer.sendFile(file, "Sending");
		} catch (Exception e) {
			Toast.makeText(FormQunClient.this, "发送失败!", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		new Thread(new Runnable() {
			public void run() {
				try {
				while(true) {
					Thread.sleep(500);
					FileTransfer.Status s = fileTransfer.getStatus();
						if (s == FileTransfer.Status.error
								|| s == FileTransfer.Status.complete
								|| s == FileTransfer.Status.cancelled
								|| s == FileTransfer.Status.refused) {
									break;
								} else if (s == FileTransfer.Status.negotiating_transfer
										|| s == FileTransfer.Status.negotiated
										|| s == FileTransfer.Status.initial
										|| s == FileTransfer.Status.negotiating_stream) {
								} else if (s == FileTransfer.Status.in_progress) {
										handler.sendEmptyMessage(2);
										// Percentage of bytes sent. For example, 300 of 1200 bytes
										// gives 25.
										long p = fileTransfer.getBytesSent() * 100 / fileTransfer.getFileSize();
										Message message = handler.obtainMessage();
										message.arg1 = Math.round(p);
										message.what = 3;
										message.sendToTarget();
										Toast.makeText(FormQunClient.this, "发送成功!",Toast.LENGTH_SHORT).show();
								}
								}
									handler.sendEmptyMessage(4);
							} catch (Exception e) {
								Toast.makeText(FormQunClient.this, "发送失败!",Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}
						}
				
		}).start();

	}

	protected void onDestroy() {
		// Only these four receivers are removed here. isOut is removed in onPause, which always
		// runs before onDestroy.
		unregisterReceiver(receiver);
		unregisterReceiver(receiver2);
		unregisterReceiver(receiver3);
		unregisterReceiver(receiver4);
		// Broadcasts the MessageActivity action on the way out, and then releases any voice clip
		// still playing.
		Intent intent = new Intent("com.synerio.dwxx.activity.MessageActivity");
		this.sendBroadcast(intent);
		MediaManager.release();
		super.onDestroy();
	}
	

	/**
	 * Builds a new row view on every call without reusing convertView. The layout is chosen by
	 * direction (IN or OUT) and by messagetype, and the row is then filled by one of the init
	 * helpers.
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context cxt;

		public MyAdapter(FormQunClient formClient) {
			cxt = formClient;
		}

		public int getCount() {
			return listMsg.size();
		}

		public Object getItem(int position) {
			return listMsg.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,ViewGroup parent) {
			View view = null;
			inflater = (LayoutInflater) cxt	.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			Msg tmpMsg = listMsg.get(position);
			String type="";
			// A null, empty or "null" type falls through to the text layout.
			if(tmpMsg.messagetype!=null&&!tmpMsg.messagetype.equals("")&&!tmpMsg.messagetype.equals("null")){
				type=tmpMsg.messagetype;
			}else{
				type="";//0:文字-1:图片.2:语音
			}
			if (tmpMsg.from.equals("IN")) {//接收
				if(type.equals("1") || type.equals("3")){
					view = inflater.inflate(R.layout.qunformclient_chat_in_image, null);
					initImage(view,position);
				}else if(type.equals("2")){
					view = inflater.inflate(R.layout.qunformclient_chat_in_voice, null);
					initVoiceLeft(view,position);
				} else{
					view = inflater.inflate(R.layout.qunformclient_chat_in, null);
					initText(view,position);
				}
			} else {
				if(type.equals("1") || type.equals("3")){
					view = inflater.inflate(R.layout.qunformclient_chat_out_image, null);
					initImage(view,position);
				}else if(type.equals("2")){
					view = inflater.inflate(R.layout.qunformclient_chat_out_voice, null);
					initVoiceRight(view,position);
				} else{
					view = inflater.inflate(R.layout.qunformclient_chat_out, null);
					initText(view,position);
				}
			}
			// Extra bottom padding on the last row keeps it clear of the input bar.
			if (position == (getCount() - 1)) {
				view.setPadding(0, 0, 0, 20);
			}
			return view;
		}

		/**
		 * Fills a text row with the sender, an optional time label, the send-state icon, the
		 * avatar and the text. A long press copies the text or opens a link dialog.
		 */
		private void initText(View convertView, final int position) {
			TextView useridView = (TextView) convertView.findViewById(R.id.formclient_row_userid);
			TextView dateView = (TextView) convertView.findViewById(R.id.formclient_row_date);
			TextView msgView = (TextView) convertView.findViewById(R.id.formclient_row_msg);
			ImageView im_pic = (ImageView) convertView.findViewById(R.id.im_pic);
			ImageView noSend=(ImageView) convertView.findViewById(R.id.noSend);
			ProgressBar progressBar1=(ProgressBar) convertView.findViewById(R.id.progressBar1);
			LinearLayout content=(LinearLayout) convertView.findViewById(R.id.content);
			useridView.setText(listMsg.get(position).userid);
			if (listMsg.get(position).timeisshow) {
				String data = listMsg.get(position).date;
				// Drops everything up to and including the first '-' of the stored date before
				// showing it.
				data = data.substring(data.indexOf("-") + 1, data.length());
				dateView.setText(data);
				dateView.setVisibility(View.VISIBLE);
			} else {
				dateView.setVisibility(View.GONE);
			}
			Msg msgTmp=listMsg.get(position);
			// An empty issend and "1" both hide the spinner and the failure icon. "2" shows the
			// spinner, and "0" shows the retry icon.
			if(msgTmp.issend.equals("")){
				noSend.setVisibility(View.GONE);
				progressBar1.setVisibility(View.GONE);
			}else if(msgTmp.issend.equals("1")){
				noSend.setVisibility(View.GONE);
				progressBar1.setVisibility(View.GONE);
			}else if(msgTmp.issend.equals("2")){
				noSend.setVisibility(View.GONE);
				progressBar1.setVisibility(View.VISIBLE);
			}else if(msgTmp.issend.equals("0")){
				noSend.setVisibility(View.VISIBLE);
				noSend.setTag(msgTmp);
				// The retry sets operateType 0 and tmpMsg so that later isout retries also resend
				// this message. The row is marked "2" (spinner) and sent again through getInfo.
				noSend.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Msg m=(Msg) v.getTag();
						path=m.msg;//临时变量
						operateType=0;
						pathTmp=m.msg;
						mthis.tmpMsg=m;
						for(int i=0;i<listMsg.size();i++){
							if(listMsg.get(i).pid==m.pid){
								listMsg.get(i).issend="2";
								MyAdapter.this.notifyDataSetChanged();
								break;
							}
						}
						getInfo(m);
					}
				});
				progressBar1.setVisibility(View.GONE);
			}
			UILUtils.displayImTouxiang(mthis, msgTmp.iconame, im_pic);
			msgView.setText(listMsg.get(position).msg);
			content.setTag(listMsg.get(position).msg);
			content.setOnLongClickListener(new View.OnLongClickListener() {		
				@Override
				public boolean onLongClick(View v) {
					// The full message text was stored as the tag, so the listener reads it from
					// the view rather than from the position.
					String tmpStr=v.getTag()+"";
					Log.i("FromClient-Matcher-tmpStr","未剪切："+tmpStr);
					Log.i("FromClient-Matcher-tmpStr",tmpStr);
					String str = "([a-zA-Z]+://)?\\w+(\\.\\w+)*\\.\\w+(/(^[/])+)*/?";//网址
					Pattern mpattern = Pattern.compile(str);
					Matcher mmatcher = mpattern.matcher(tmpStr);
					boolean flag=false;
				// Opens a dialog for each part of the text that matches the web-address pattern.
				// Text with no match is copied to the clipboard instead.
				while (mmatcher.find()) {
					flag=true;
					final Dialog dialog = MyDialog.createLoadingDialog(mthis, tmpStr);   
					dialog.show(); 
					Log.i("FromQunClient-Matcher", mmatcher.group());
				} 
				if (flag==false) {
					CommonUtil.copy(tmpStr, mthis);   
					Toast.makeText(mthis, "已复制到黏贴板", Toast.LENGTH_SHORT).show();
				}
				return true;
				}
			});
		}

		/**
		 * Voice row for received clips. The layout matches the text row, but a tap on the clip
		 * area plays it from the server path stored as the message body, with a left-facing
		 * animation.
		 */
		private void initVoiceLeft(View convertView, final int position) {
			TextView useridView = (TextView) convertView.findViewById(R.id.formclient_row_userid);
			TextView dateView = (TextView) convertView.findViewById(R.id.formclient_row_date);
			ImageView im_pic = (ImageView) convertView.findViewById(R.id.im_pic);
			ImageView noSend=(ImageView) convertView.findViewById(R.id.noSend);//发送不成功的图标
			ProgressBar progressBar1=(ProgressBar) convertView.findViewById(R.id.progressBar1);//圆型的加载进度条
			ProgressBar progressBar=(ProgressBar) convertView.findViewById(R.id.progressBar);
			TextView id_recoder_time1=(TextView) convertView.findViewById(R.id.id_recoder_time);
			FrameLayout id_recoder_lenght=(FrameLayout) convertView.findViewById(R.id.id_recoder_lenght);
			useridView.setText(listMsg.get(position).userid);
			if (listMsg.get(position).timeisshow) {
				String data = listMsg.get(position).date;
				data = data.substring(data.indexOf("-") + 1, data.length());
				dateView.setText(data);
				dateView.setVisibility(View.VISIBLE);
			} else {
				dateView.setVisibility(View.GONE);
			}
			Msg msgTmp=listMsg.get(position);
			if(msgTmp.issend.equals("")){
				noSend.setVisibility(View.GONE);
				progressBar1.setVisibility(View.GONE);
			}else if(msgTmp.issend.equals("1")){
				noSend.setVisibility(View.GONE);
				progressBar1.setVisibility(View.GONE);
			}else if(msgTmp.issend.equals("2")){
				noSend.setVisibility(View.GONE);
				progressBar1.setVisibility(View.VISIBLE);
			}else if(msgTmp.issend.equals("0")){
				noSend.setVisibility(View.VISIBLE);
				noSend.setTag(msgTmp);
				noSend.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Msg m=(Msg) v.getTag();
						path=m.msg;//临时变量
						operateType=0;
						pathTmp=m.msg;
						mthis.tmpMsg=m;
						for(int i=0;i<listMsg.size();i++){
							if(listMsg.get(i).pid==m.pid){
								listMsg.get(i).issend="2";
								MyAdapter.this.notifyDataSetChanged();
								break;
							}
						}
						getInfo(m);
					}
				});
				progressBar1.setVisibility(View.GONE);
			}
			UILUtils.displayImTouxiang(mthis, msgTmp.iconame, im_pic);
			id_recoder_lenght.setTag(position);
			id_recoder_lenght.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The row position was stored as the tag, and the message is looked up from it
					// on each tap.
					Msg m=listMsg.get((Integer) v.getTag());
					if(isPlaying){
						isPlaying=false;
						animView.clearAnimation();
						animView.setBackgroundResource(R.drawable.adj1);
						MediaManager.release();
					}else{
						isPlaying=true;
						if (animView != null) {
							
							// Resets the icon of the row that played last before this row's icon
							// starts animating.
							animView.setBackgroundResource(R.drawable.adj1);
							animView = null;
						}
						animView = v.findViewById(R.id.id_recoder_anim);
						animView.setBackgroundResource(R.drawable.play_anim2);
						// play_anim2 is loaded as the background, so getBackground returns its
						// AnimationDrawable, which is started by hand.
						AnimationDrawable animation = (AnimationDrawable) animView.getBackground();
						animation.start();
						
						MediaManager.playSound("http://203.0.113.10:9210/pdmdServer/"+m.msg, new MediaPlayer.OnCompletionListener()
						{
							@Override
							public void onCompletion(MediaPlayer mp)
							{
								// The completion callback resets whichever row animView points to
								// when playback ends.
								animView.setBackgroundResource(R.drawable.adj1);
								isPlaying=false;
							}
						});
					}
					
				}
			});
		}
		
		/**
		 * Same as initVoiceLeft for clips the user sent, using the right-facing idle and animation
		 * drawables.
		 */
		private void initVoiceRight(View convertView, final int position) {
			TextView useridView = (TextView) convertView.findViewById(R.id.formclient_row_userid);
			TextView dateView = (TextView) convertView.findViewById(R.id.formclient_row_date);
			ImageView noSend=(ImageView) convertView.findViewById(R.id.noSend);//发送不成功的图标
			ProgressBar progressBar1=(ProgressBar) convertView.findViewById(R.id.progressBar1);//圆型的加载进度条
			ProgressBar progressBar=(ProgressBar) convertView.findViewById(R.id.progressBar);
			TextView id_recoder_time1=(TextView) convertView.findViewById(R.id.id_recoder_time);
			FrameLayout id_recoder_lenght=(FrameLayout) convertView.findViewById(R.id.id_recoder_lenght);
			ImageView im_pic = (ImageView) convertView.findViewById(R.id.im_pic);
			useridView.setText(listMsg.get(position).userid);
			if (listMsg.get(position).timeisshow) {
				String data = listMsg.get(position).date;
				data = data.substring(data.indexOf("-") + 1, data.length());
				dateView.setText(data);
				dateView.setVisibility(View.VISIBLE);
			} else {
				dateView.setVisibility(View.GONE);
			}
			Msg msgTmp=listMsg.get(position);
			if(msgTmp.issend.equals("")){
				noSend.setVisibility(View.GONE);
				progressBar1.setVisibility(View.GONE);
			}else if(msgTmp.issend.equals("1")){
				noSend.setVisibility(View.GONE);
				progressBar1.setVisibility(View.GONE);
			}else if(msgTmp.issend.equals("2")){
				noSend.setVisibility(View.GONE);
				progressBar1.setVisibility(View.VISIBLE);
			}else if(msgTmp.issend.equals("0")){
				noSend.setVisibility(View.VISIBLE);
				noSend.setTag(msgTmp);
				noSend.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Msg m=(Msg) v.getTag();
						path=m.msg;//临时变量
						operateType=0;
						pathTmp=m.msg;
						mthis.tmpMsg=m;
						for(int i=0;i<listMsg.size();i++){
							if(listMsg.get(i).pid==m.pid){
								listMsg.get(i).issend="2";
								MyAdapter.this.notifyDataSetChanged();
								break;
							}
						}
						getInfo(m);
					}
				});
				progressBar1.setVisibility(View.GONE);
			}
			UILUtils.displayImTouxiang(mthis, msgTmp.iconame, im_pic);
			id_recoder_lenght.setTag(position);
			id_recoder_lenght.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Msg m=listMsg.get((Integer) v.getTag());
					if(isPlaying){
						isPlaying=false;
						animView.clearAnimation();
						animView.setBackgroundResource(R.drawable.adj);
						MediaManager.release();
					}else{
						isPlaying=true;
						if (animView != null) {
							
							animView.setBackgroundResource(R.drawable.adj);
							animView = null;
						}
						animView = v.findViewById(R.id.id_recoder_anim);
						animView.setBackgroundResource(R.drawable.play_anim);
						AnimationDrawable animation = (AnimationDrawable) animView.getBackground();
						animation.start();
						
						MediaManager.playSound("http://203.0.113.10:9210/pdmdServer/"+m.msg, new MediaPlayer.OnCompletionListener()
						{
							@Override
							public void onCompletion(MediaPlayer mp)
							{
								animView.setBackgroundResource(R.drawable.adj);
								isPlaying=false;
							}
						});
					}
					
				}
			});
		}
		
		/**
		 * Image row. The avatar is loaded from the local HearIcon folder by the file name of
		 * iconame, or a default when iconame is empty. The picture loads from the server path in
		 * the message body, and a tap opens ImageShower with that full URL.
		 */
		private void initImage(View convertView, int position){
			TextView useridView = (TextView) convertView.findViewById(R.id.formclient_row_userid);
			TextView dateView = (TextView) convertView.findViewById(R.id.formclient_row_date);
			ImageView msgView = (ImageView) convertView.findViewById(R.id.formclient_row_msg);
			ImageView noSend=(ImageView) convertView.findViewById(R.id.noSend);
			ProgressBar progressBar1=(ProgressBar) convertView.findViewById(R.id.progressBar1);
			ImageView im_pic = (ImageView) convertView.findViewById(R.id.im_pic);
			ProgressBar progressBar=(ProgressBar) convertView.findViewById(R.id.progressBar);
			useridView.setText(listMsg.get(position).userid);
			if (listMsg.get(position).timeisshow) {
				String data = listMsg.get(position).date;
				data = data.substring(data.indexOf("-") + 1, data.length());
				dateView.setText(data);
				dateView.setVisibility(View.VISIBLE);
			} else {
				dateView.setVisibility(View.GONE);
			}
			Msg msgTmp=listMsg.get(position);
			if(msgTmp.issend.equals("")){
				noSend.setVisibility(View.GONE);
				progressBar1.setVisibility(View.GONE);
			}else if(msgTmp.issend.equals("1")){
				noSend.setVisibility(View.GONE);
				progressBar1.setVisibility(View.GONE);
			}else if(msgTmp.issend.equals("2")){
				noSend.setVisibility(View.GONE);
				progressBar1.setVisibility(View.VISIBLE);
			}else if(msgTmp.issend.equals("0")){
				noSend.setVisibility(View.VISIBLE);
				noSend.setTag(msgTmp);
				noSend.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Msg m=(Msg) v.getTag();
						path=m.msg;//临时变量
						operateType=0;
						pathTmp=m.msg;
						mthis.tmpMsg=m;
						for(int i=0;i<listMsg.size();i++){
							if(listMsg.get(i).pid==m.pid){
								listMsg.get(i).issend="2";
								MyAdapter.this.notifyDataSetChanged();
								break;
							}
						}
						getInfo(m);
					}
				});
				progressBar1.setVisibility(View.GONE);
			}
			if(msgTmp.iconame!=null&&msgTmp.iconame.length()!=0)
			im_pic.setBackgroundDrawable(new BitmapDrawable(CommonUtil.getPath(mthis)+"/HearIcon/"+new File(msgTmp.iconame).getName()));
			else
				im_pic.setBackgroundDrawable(getResources().getDrawable(R.drawable.im_pic));
			final String filePath= "http://203.0.113.10:9210/pdmdServer/"+listMsg.get(position).msg;
			msgView.setTag(filePath);
			// The tags tie the image view and its spinner to the URL, so the image loader can pair
			// them.
			progressBar.setTag(filePath+"progressBar");
			msgView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mthis,ImageShower.class);
					intent.putExtra("filePath", v.getTag()+"");
					startActivity(intent);
				}
			});
			//展现图片
			if(listMsg.get(position).isfinish.equals("0")){
				progressBar.setVisibility(View.VISIBLE);
			}else{
				UILUtils.displayImImage(mthis, filePath, msgView,progressBar);
			}
		}
	}
	
	
	/**
	 * Posts one message to the group-send endpoint on a new thread and reports through the
	 * handler. A null, "error", "null" or empty reply, or "connecterror", posts 100.
	 * "networkerror" and a JSON false each add to error_count. A JSON true posts 102 and any
	 * exception posts 99.
	 */
	private void getInfo(Msg m) {
		final Msg message = m;
		Thread thread = new Thread() {
			public void run() {
				try {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("receiver", rub.getUser().toUpperCase()));
					// The one-argument URLEncoder.encode uses the platform default charset. The
					// body and group name are encoded once here before the form is posted as
					// utf-8.
					nameValuePairs.add(new BasicNameValuePair("msg", URLEncoder.encode(message.msg)));
					nameValuePairs.add(new BasicNameValuePair("messagetype", message.messagetype));
					nameValuePairs.add(new BasicNameValuePair("groupName", URLEncoder.encode(rub.getRealName())));
					String result = HttpUtil.posturl2(nameValuePairs, "http://203.0.113.10:9210/pdmdServer/msgController.spr?action=sendGroupMessage", "utf-8");
					Log.d("MyTodoActivity-getInfo", "result=" + result);
					if(result!=null&&!result.trim().equals("error")&&!result.trim().equals("")&&!result.trim().equals("null")){
						if (result != null&&!result.trim().equals("")&&result.trim().equals("connecterror")) {
							Message msg = handler.obtainMessage();
							msg.what=100;
							msg.obj=message;
							handler.sendMessage(msg);
						}
						else if (result.trim().equals("networkerror")) {
							error_count++;
							// The first three network errors broadcast "isout", which makes isOut
							// resend tmpMsg. For example, four errors in a row give three retries,
							// then code 100 and a count reset to 0. isOut is registered only while
							// the screen is resumed.
							if (error_count <= 3) {
								// 通知重新发送
								Intent intent = new Intent("com.synerio.dwxx.activity.isout");
					               sendBroadcast(intent);
							} else {
								Message msg = handler.obtainMessage();
								msg.what=100;
								msg.obj=message;
								handler.sendMessage(msg);
								error_count=0;
							}
						}else{
							JSONObject object = new JSONObject(result);
							if (object.getBoolean("result")) {
								error_count=0;
								Message msg2 = handler.obtainMessage();
								msg2.obj = message;
								msg2.what = 102;
								handler.sendMessage(msg2);
							}else{
								error_count++;
								// A JSON false reply is retried the same way. The fourth failure
								// posts 99 with the server's "msg" text in the PendingMsg.
								if (error_count <= 3) {
									Intent intent = new Intent("com.synerio.dwxx.activity.isout");
						               sendBroadcast(intent);
								} else {
									PendingMsg pMessage=new PendingMsg();
									pMessage.message=message;
									pMessage.text=object.getString("msg");
									Message msg2 = handler.obtainMessage();
									msg2.obj = pMessage;
									msg2.what = 99;
									handler.sendMessage(msg2);
									error_count=0;
								}
							}
						}
					}else{
						Message msg = handler.obtainMessage();
						msg.what=100;
						msg.obj=message;
						handler.sendMessage(msg);
					}
					Log.d("MyTodoActivity", "result=" + result);
				} catch (Exception e) {
					e.printStackTrace();
					PendingMsg pMessage=new PendingMsg();
					pMessage.message=message;
					pMessage.text="发送失败，请稍后再试";
					Message msg2 = handler.obtainMessage();
					msg2.obj = pMessage;
					msg2.what = 99;
					handler.sendMessage(msg2);
					error_count=0;
				}
			};
		};
		thread.start();
	}
	
	/**
	 * 上传图片或语音文件
	 */
	private void getInfo1(final  String pathTmp2,final String type2) {
		final String filepath=pathTmp2;
		final String type=type2;
		Thread thread = new Thread() {
			public void run() {
				try {
					// This list is built but not passed to the upload call.
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					String result=HttpUtil.uplosdFile1(filepath,"msgController.spr?action=uploadfile&type="+type);
					Log.d("MyTodoActivity-getInfo1", "result=" + result);
					if(result!=null&&!result.trim().equals("error")&&!result.trim().equals("null")){
						if (result != null&&!result.trim().equals("")&&result.trim().equals("connecterror")) {
							handler.sendEmptyMessage(100);
						}
						else if (result.trim().equals("networkerror")||result.trim().equals("")) {
							error_count++;
							if (error_count <= 3) {
								// 通知重新发送
								Intent intent = new Intent("com.synerio.dwxx.activity.isout");
					               sendBroadcast(intent);
							} else {
								handler.sendEmptyMessage(199);
								error_count=0;
							}
						}else{
							JSONObject object = new JSONObject(result);
							if (object.getBoolean("result")) {
								error_count=0;
								Message msg = handler.obtainMessage();
								msg.what = 13;
								ResponseMsg response=new ResponseMsg();
								response.result=result;
								response.filepath=filepath;
								msg.obj = response; 
								handler.sendMessage(msg);
							}else{
								handler.sendEmptyMessage(199);
							}
						}
					}else{
						handler.sendEmptyMessage(199);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(99);
				}
			};
		};
		thread.start();
	}
	
	/**
	 * Cancels notification 83 and registers isOut for this foreground period. onPause unregisters
	 * it, so retries only happen while the screen is visible.
	 */
	protected void onResume() {
		super.onResume();
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancel(83);
		CommonUI.registerReceiverNotExported(this, isOut, new IntentFilter("com.synerio.dwxx.activity.isout"));
		
	};

	protected void onPause() {
		unregisterReceiver(isOut);
		super.onPause();
	};
		/**
		 * Retries the last operation. operateType 0 resends tmpMsg as a message, and 1 re-uploads
		 * pathTmp as the current type, showing the matching upload dialog.
		 */
		private BroadcastReceiver isOut = new BroadcastReceiver() {

			public void onReceive(Context context, Intent intent) {
				if(operateType==0){
					getInfo(tmpMsg);
				}else if(operateType==1){
					// type is set by every path that sets operateType 1, so it is not null here.
					if(type.equals("0")){
					dialog1.show();
					}else if(type.equals("1")){
						dialog2.show();
					}
					getInfo1(pathTmp,type);
				}
			}
		};
		
		private void stopLoad() {
			listview.stopRefresh();
			listview.stopLoadMore();
		}

		/**
		 * Each pull-down starts MyThread again, which reads the next older page because pageNum
		 * has already advanced.
		 */
		@Override
		public void onRefresh() {
			Thread thread = new MyThread();
			thread.start();
		}

		/**
		 * Left empty because pull-up loading was disabled in onCreate.
		 */
		@Override
		public void onLoadMore() {
		}
	/**
	 * 上传文件后的结果
	 *
	 */
	class ResponseMsg{
	public String result;//上传到后台后返回的结果
	public String filepath;//上传的文件
	}	
}
