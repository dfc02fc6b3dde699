/*
 * Lets a buyer rate each item of one trade and attach photos to it. The trade comes from the
 * launching intent, and its child orders are listed through ValuationGoodsAdapter. Each photo
 * taken or picked is first placed in the adapter's image list. It is then uploaded on a
 * single-thread pool, and the server's reply text is stored in the adapter's returned-path list
 * for that item. Background work reports to the UI through a Handler using code 100 (a toast) or
 * 101 (an alert built from a "#"-joined string). A "delPic" broadcast, or replacing an uploaded
 * photo, asks the server to delete a path. A trade refresh broadcast is sent after a successful
 * submit and again when the screen is destroyed.
 */
package com.app.ztc_buyer_android.a.buyer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.ztc_buyer_android.BaseActivity;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.a.buyer.adapter.ValuationGoodsAdapter;
import com.app.ztc_buyer_android.bean.TradeChildBean;
import com.app.ztc_buyer_android.bean.TradeParentBean;
import com.app.ztc_buyer_android.util.Base64;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.FileUtil;
import com.app.ztc_buyer_android.util.HttpManager;
import com.app.ztc_buyer_android.view.CameraAty;
import com.app.ztc_buyer_android.view.ChangeDeletePicPopupWindow;
import com.app.ztc_buyer_android.view.LocalImageActivity;
import com.app.ztc_buyer_android.view.SelectPicPopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class ValuationGoodsActivity extends BaseActivity{
	/**
	 * Created lazily by commit, uploadPic or deletePic. With one thread, the submit, upload and
	 * delete requests run one at a time in the order they were queued.
	 */
	private ExecutorService pool = null;
	private SelectPicPopupWindow menuWindow;// 照片选择
	private ChangeDeletePicPopupWindow changeDeletePicPopupWindow;
	private ValuationGoodsAdapter adpater;
	private Context context;
	private ListView datalistview;
	private int maxNUm = 4;// 照片最多选择几张
	private int currNum = 0;
	/**
	 * Set when the user chooses to change a photo, but onActivityResult decides between replace
	 * and add from the adapter's own getIschange flag.
	 */
	private boolean isChange = false;
	private ImageView tempImage;
	private int win_width;
	private TradeParentBean bean = null;
	private LinearLayout backBtn;// 返回按钮
	private TextView title;
	private Button valuationbtn;
	private ArrayList<TradeChildBean> childs = null;
	/**
	 * Listens for the "delPic" action. The intent extras must carry "path", which is passed to
	 * deletePic so the server copy is removed; missing extras would throw.
	 */
	public class EventReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("delPic")) {
				String path = intent.getExtras().getString("path");
				deletePic(path);
			}
		}
	}

	private EventReceiver receiver;

	/**
	 * Every message first closes the wait dialog, so each background result ends the "submitting"
	 * state before it is shown.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissWaitDialog();
			switch (msg.what) {
			case 100:
				String msgNote = (String) msg.obj;
				Toast.makeText(ValuationGoodsActivity.this, msgNote,
						Toast.LENGTH_SHORT).show();
				break;
			case 101:
				// Expects exactly the app name, the message and the button text joined by "#",
				// e.g. "App#Server busy#OK" gives three parts. A message that itself contains "#"
				// would shift the parts, and fewer than three parts throws.
				String[] strs = ((String) msg.obj).split("#");
				String titleStr = strs[0];
				String contetn = strs[1];
				String confirm = strs[2];
				CommonUI.SetAlert(titleStr, contetn, confirm,
						ValuationGoodsActivity.this);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * One listener serves both popups. It dismisses whichever popup is showing before acting, so a
	 * new popup or activity never opens on top of the old one. Request code 20 is the camera and
	 * 21 is the local gallery.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			if (menuWindow != null) {
				menuWindow.dismiss();
			}
			if (changeDeletePicPopupWindow != null) {
				changeDeletePicPopupWindow.dismiss();
			}
			switch (v.getId()) {
			case R.id.btn_take_photo:
				Intent intent = new Intent(ValuationGoodsActivity.this,
						CameraAty.class);
				startActivityForResult(intent, 20);
				break;
			case R.id.btn_pick_photo:
				Intent intent1 = new Intent(ValuationGoodsActivity.this,
						LocalImageActivity.class);
				startActivityForResult(intent1, 21);
				break;

			// Reopens the source chooser with this same listener, so the replacement photo goes
			// through the normal camera/gallery result path.
			case R.id.btn_change_photo:
				isChange = true;
				menuWindow = new SelectPicPopupWindow(
						ValuationGoodsActivity.this, itemsOnClick);
				menuWindow.showAtLocation(
						(View) ValuationGoodsActivity.this.findViewById(R.id.main),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			// Only the counter changes here; no server delete is sent from this branch.
			case R.id.btn_delete_photo:
				if (tempImage != null) {
					currNum--;
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.valuationgoodsactivity);
		
		Intent it = getIntent();
		// The "bean" extra is required, because getSerializableExtra returns null when it is
		// absent and the next line would then throw.
		bean = (TradeParentBean) it
				.getSerializableExtra("bean");
		childs = bean.getOrder_info_list();
		initView();
		// context must be set before the adapter is built on the following lines.
		context = this;
		datalistview = (ListView) findViewById(R.id.showData);
		adpater = new ValuationGoodsAdapter(context, childs);
		datalistview.setAdapter(adpater);
		valuationbtn = (Button) findViewById(R.id.valuation);
		valuationbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				commit();
			}
		});
		// The screen width in pixels is handed to the adapter, which uses it to size item views.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		win_width = dm.widthPixels;
		adpater.setMwidth(win_width);
		receiver = new EventReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("delPic");
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		CommonUI.registerReceiverNotExported(this, receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		
		// Sent on every close, so a successful submit, which already broadcasts, causes a second
		// refresh.
		Intent intent = new Intent(
				"com.app.ztc_buyer_android.buyer.trade_refresh");
		sendBroadcast(intent);
	}

	public void myClick(View v) {
		switch (v.getId()) {
		// 选择照片
		case R.id.add_pic:
			menuWindow = new SelectPicPopupWindow(
					ValuationGoodsActivity.this, itemsOnClick);
			// 显示窗口
			menuWindow.showAtLocation(
					(View) ValuationGoodsActivity.this.findViewById(R.id.main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		default:
			break;
		}
	}
	/**
	 * Shows a wait dialog, asks the adapter for the evaluation text, and posts it with the trade
	 * id as type "buyer_eval_trade". On "ok" it toasts, broadcasts a refresh and closes the
	 * screen; otherwise it shows the server message or a generic error.
	 */
	public void commit() {
		showWaitDialog(ValuationGoodsActivity.this, null, "提交中...");
		final String itemMsg = adpater.getItemMsg();
		// A null item message means the adapter produced nothing to send, so the dialog is closed
		// and no request is made.
		if (itemMsg == null) {
			dismissWaitDialog();
			return;
		}
		if (pool == null) {
			pool = Executors.newFixedThreadPool(1);
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				// The outer task only queues this inner task on the same one-thread pool, so the
				// request runs after any work already queued there.
				pool.execute(new Runnable() {
					@Override
					public void run() {
						try {
							List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
							nameValuePairs.add(getNameValuePair("type",
									"buyer_eval_trade"));
							nameValuePairs.add(getNameValuePair(
									"trade_id", bean
											.getId()));
							nameValuePairs.add(getNameValuePair("content",
									itemMsg));
							String retPost = HttpManager.posturl(
									nameValuePairs, "https://api.example/365ZTC_WebServer/getInfo.aspx",
									"utf-8");
							dismissWaitDialog();
							// A null reply, or a trimmed reply of "error", "" or "null", counts as
							// a network failure. Anything else must be JSON with "Result" and
							// "Msg", and a parse failure falls into the catch, which only closes
							// the dialog.
							if (retPost != null
									&& !retPost.trim().equals("error")
									&& !retPost.trim().equals("")
									&& !retPost.trim().equals("null")) {
								JSONObject dataJson = new JSONObject(retPost);
								String ret = dataJson.getString("Result");
								String errorMsg = dataJson.getString("Msg");
								if (ret.equals("ok")) {
									postMsg(handler, "感谢您的评价!", 100);
									Intent intent = new Intent(
											"com.app.ztc_buyer_android.buyer.trade_refresh");
									sendBroadcast(intent);
									ValuationGoodsActivity.this.finish();
								} else {
									postMsg(
											handler,
											getString(R.string.app_name) + "#"
													+ errorMsg + "#"
													+ getString(R.string.btn_confirm),
											101);
								}
							} else {
								postMsg(handler,
										getString(R.string.app_name) + "#"
												+ getString(R.string.getinfo_error) + "#"
												+ getString(R.string.btn_confirm),
										101);
							}
						} catch (Exception e) {
							dismissWaitDialog();
						}
					}
				});
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// If external storage is not mounted, the returned photo is ignored and only a toast
			// is shown.
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Toast.makeText(ValuationGoodsActivity.this, "SD卡不存在", 1000)
						.show();
			} else if (resultCode == RESULT_OK) {
				// Both the camera and the gallery return "oldPhoto" (logged as the path before
				// compression) and "newPhoto". newPhoto goes into the adapter's list for display,
				// and oldPhoto is what gets uploaded.
				if (requestCode == 20 || requestCode == 21) {
					System.out.println("压缩前的照片路径"
							+ data.getStringExtra("oldPhoto"));
					System.out.println("压缩后的照片路径"
							+ data.getStringExtra("newPhoto"));
					String oldPhoto = data.getStringExtra("oldPhoto");
					String newPhoto = data.getStringExtra("newPhoto");
					// Replace mode overwrites slot getCurrImage of the current item, then uploads
					// with ischange true so the previous server copy is deleted once the new
					// upload succeeds.
					if (adpater.getIschange()) {
						List<String> list = adpater.getImagedata().get(
								adpater.getCurrPosition());
						list.set(adpater.getCurrImage(), newPhoto);
						uploadPic(oldPhoto, adpater.getCurrPosition(),true);
						adpater.setIschange(false);
						adpater.notifyDataSetChanged();
					} else {
						int itemposition = adpater.getCurrPosition();
						adpater.addItemImage(itemposition, newPhoto);
						uploadPic(oldPhoto, itemposition,false);
					}
				}
			}else if(resultCode == 21){
				String oldPhoto = data.getStringExtra("oldPhoto");
				String newPhoto = data.getStringExtra("newPhoto");
				List<String> list = adpater.getImagedata().get(
						adpater.getCurrPosition());
				if(adpater.getIschange()){
					list.set(adpater.getCurrImage(), newPhoto);
					adpater.setIschange(false);
					uploadPic(oldPhoto, adpater.getCurrPosition(),true);
				}else{
					int itemposition = adpater.getCurrPosition();
					list.add(adpater.getCurrImage(),newPhoto);
					uploadPic(oldPhoto, itemposition,false);
				}
				adpater.notifyDataSetChanged();
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Uploads one image for the child order at pos. The file is read with
	 * FileUtil.path2BytesSmall, Base64-encoded and sent as "save_order_eval_pic" with the buyer
	 * and order ids.
	 */
	public void uploadPic(final String path, final int pos,final  Boolean ischange) {
		if (pool == null) {
			pool = Executors.newFixedThreadPool(1);
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				pool.execute(new Runnable() {
					@Override
					public void run() {
						try {
							List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
							nameValuePairs.add(getNameValuePair("type",
									"save_order_eval_pic"));
							nameValuePairs.add(getNameValuePair("buyer_id",
									getUserinfo().getId()));
							nameValuePairs.add(getNameValuePair("order_id",
									childs.get(pos).getId()));
							nameValuePairs.add(getNameValuePair("pic_content",
									Base64.encodeBytes(FileUtil.path2BytesSmall(
											path, true))));
							String retPost = HttpManager.posturl(
									nameValuePairs, "https://api.example/365ZTC_WebServer/getInfo.aspx",
									"utf-8");

							if (retPost != null
									&& !retPost.trim().equals("error")
									&& !retPost.trim().equals("")
									&& !retPost.trim().equals("null")) {
								JSONObject dataJson = new JSONObject(retPost);
								String ret = dataJson.getString("Result");
								String errorMsg = dataJson.getString("Msg");
								if (ret.equals("ok")) {
									// On success "Msg" holds the stored picture path. It is
									// written into the adapter's returned-path list at
									// getCurrImage, which is read when the reply arrives rather
									// than when the photo was chosen. When replacing, the old
									// returned path is sent to deletePic first and then
									// overwritten.
									List<String> path = adpater.getPathReturn(pos);
									if(ischange){
										deletePic(path.get(adpater.getCurrImage()));
										path.set(adpater.getCurrImage(), errorMsg);
									}else{
										path.add(adpater.getCurrImage(), errorMsg);
									}
								} else {
									postMsg(
											handler,
											getString(R.string.app_name) + "#"
													+ errorMsg + "#"
													+ getString(R.string.btn_confirm),
											101);
								}
							} else {
								postMsg(handler,
										getString(R.string.app_name) + "#"
												+ getString(R.string.getinfo_error) + "#"
												+ getString(R.string.btn_confirm),
										101);
							}
						} catch (Exception e) {
							dismissWaitDialog();
						}
					}
				});
			}
		});
	}

	/**
	 * Sends "del_order_eval_pic" for a server-side path. Only failures are reported; a successful
	 * delete is silent.
	 */
	public void deletePic(final String path) {

		if (pool == null) {
			pool = Executors.newFixedThreadPool(1);
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				pool.execute(new Runnable() {
					@Override
					public void run() {
						try {
							List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
							nameValuePairs.add(getNameValuePair("type",
									"del_order_eval_pic"));
							nameValuePairs.add(getNameValuePair("path",
									path));
							String retPost = HttpManager.posturl(
									nameValuePairs, "https://api.example/365ZTC_WebServer/getInfo.aspx",
									"utf-8");
							if (retPost != null
									&& !retPost.trim().equals("error")
									&& !retPost.trim().equals("")
									&& !retPost.trim().equals("null")) {
								JSONObject dataJson = new JSONObject(retPost);
								String ret = dataJson.getString("Result");
								String errorMsg = dataJson.getString("Msg");
								if (!ret.equals("ok")) {
									postMsg(
											handler,
											getString(R.string.app_name) + "#"
													+ errorMsg + "#"
													+ getString(R.string.btn_confirm),
											101);
								}
							} else {
								postMsg(handler,
										getString(R.string.app_name) + "#"
												+ getString(R.string.getinfo_error) + "#"
												+ getString(R.string.btn_confirm),
										101);
							}
						} catch (Exception e) {
							dismissWaitDialog();
						}
					}
				});
			}
		});
	}
	/**
	 * Wires the back button to close the screen with no transition animation and sets the title.
	 */
	private void initView() {
		backBtn = (LinearLayout)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ValuationGoodsActivity.this.finish();
				ValuationGoodsActivity.this.overridePendingTransition(0, 0);
			}
		});
		title = (TextView)findViewById(R.id.title);
		title.setText("评价产品");
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("KEYCODE_BACK");  
        // Back closes the screen without animation. The method returns false for every key, so the
        // event is never reported as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK){  
        	ValuationGoodsActivity.this.finish();
			ValuationGoodsActivity.this.overridePendingTransition(0, 0);	 
        } 
		return false;
	}
}
