/*
 * Shows a household-services screen with six image tabs and a list of subcategories beside them.
 * On creation getRoot fetches the root categories on a worker thread. On success it sends
 * GET_ROOT_OK, and handler then calls getList for the first root. getList fills the two shared
 * subcategory lists and sends GET_LIST_OK, and handler builds an HHRightDataAdapter from them. Tab
 * clicks restore the old tab's image, mark the new one, replace the shared lists and call getList
 * for that tab's root. Error paths post a "title#message#button" string with code 101, which
 * handler shows as an alert.
 */
package com.app.ztc_buyer_android.a.yzl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.ztc_buyer_android.BaseActivity;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.adapter.HHRightDataAdapter;
import com.app.ztc_buyer_android.bean.GoodsCategoryBean;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.HttpManager;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class HouseHoldActivity extends BaseActivity {

	private LinearLayout backBtn;
	private TextView title;

	/**
	 * The what code for a finished subcategory fetch; its obj is the list that the fetch filled,
	 * which handler compares by identity.
	 */
	private static final int GET_LIST_OK = 902;
	private static final int GET_ROOT_OK = 901;
	/**
	 * getRoot and getList both overwrite this, so it only refers to the most recently started
	 * worker.
	 */
	private Thread threadRoot;
	private ListView rightView;
	private ImageView baojie;
	private ImageView baomu;
	private ImageView banjia;
	private ImageView pet;
	private ImageView daiban;
	private ImageView repair;
	/**
	 * Position 0 to 5 of the highlighted tab. It starts at 0 to match the pressed baojie image set
	 * in onCreate, and each tab click updates it after calling setSelected.
	 */
	private int index = 0;
	private RightButtonEvent event = new RightButtonEvent();
	/**
	 * Filled by getList on a worker thread. Each Shopcat_root_list entry goes into itemsmallslist,
	 * and every nested Shopcat_sub_list entry goes into itemsmallspicslist. getList only appends
	 * to the lists it finds there, so callers assign new lists first.
	 */
	private ArrayList<GoodsCategoryBean> itemsmallslist = new ArrayList<GoodsCategoryBean>();
	/**
	 * Filled by getRoot in server order; tab n fetches element n, so with fewer than six roots the
	 * later tabs do nothing.
	 */
	private ArrayList<GoodsCategoryBean> rootItems = new ArrayList<GoodsCategoryBean>();
	private ArrayList<GoodsCategoryBean> itemsmallspicslist = new ArrayList<GoodsCategoryBean>();
	private HHRightDataAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_household);
		initView();
		
		baojie = (ImageView) findViewById(R.id.baojie);
		baojie.setOnClickListener(event);
		baomu = (ImageView) findViewById(R.id.baomu);
		baomu.setOnClickListener(event);
		banjia = (ImageView) findViewById(R.id.banjia);
		banjia.setOnClickListener(event);
		pet = (ImageView) findViewById(R.id.pet);
		pet.setOnClickListener(event);
		daiban = (ImageView) findViewById(R.id.daiban);
		daiban.setOnClickListener(event);
		repair = (ImageView) findViewById(R.id.repair);
		repair.setOnClickListener(event);
		rightView = (ListView) findViewById(R.id.rightdata);
		
		baojie.setImageResource(R.drawable.jiazheng_baojie_press9);

		// Starts the chain: roots, then GET_ROOT_OK, then getList for root 0.
		getRoot();
	}

	/**
	 * The handler is created with the activity on the UI thread, so handleMessage can touch views.
	 * It dismisses the wait dialog first, so every reply, success or error, closes it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dismissWaitDialog();
			switch (msg.what) {
			case GET_ROOT_OK: {
				// The initial lists are still the ones created with the fields, so this first
				// fetch fills them and its reply passes the identity check.
				getList(rootItems.get(0).getId());
				break;
			}
			case GET_LIST_OK:
				// A reply for an older request is not shown.
				if (msg.obj != itemsmallslist) break;
				// Since obj matched itemsmallslist, itemsmallspicslist belongs to the same
				// request: a tab click always replaces both lists together.
				adapter = new HHRightDataAdapter(itemsmallslist,
						itemsmallspicslist,
						HouseHoldActivity.this);
				rightView.setAdapter(adapter);
				break;
			case 100: {
				// 后台返回的数据
				String res = (String) msg.obj;
				Toast.makeText(HouseHoldActivity.this, res, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			case 101: {
				String tmpstr = ((String) msg.obj);
				// Expects three '#'-separated parts, e.g. "App#Load failed#OK" gives title "App",
				// message "Load failed" and button "OK". A '#' inside the server's Msg splits it
				// further, and only the text before it becomes the message.
				String arrstr[] = tmpstr.split("#");
				String alertTitle = arrstr[0];
				String message = arrstr[1];
				String btnOK = arrstr[2];
				CommonUI.SetAlert(alertTitle, message, btnOK,
						HouseHoldActivity.this);
				break;
			}	

			default:
				break;

			}
		}
	};
	/**
	 * Gives the tab at the current index its normal image when flag names a different tab. For
	 * example, index 2 and flag 0 resets banjia to jiazheng_banjia9. It neither sets index nor
	 * applies the pressed image; the caller does both afterwards.
	 */
	public void setSelected(int flag){
		if(index!=flag){
			if(index == 0){
				baojie.setImageResource(R.drawable.jiazheng_baojie9);
			}else if(index == 1){
				baomu.setImageResource(R.drawable.jiazheng_baomu9);
			}else if(index==2){
				banjia.setImageResource(R.drawable.jiazheng_banjia9);
			}else if(index==3){
				pet.setImageResource(R.drawable.jiazheng_chongwu9);
			}else if(index==4){
				daiban.setImageResource(R.drawable.jiazheng_daibanpaotui9);
			}else if(index==5){
				repair.setImageResource(R.drawable.jiazheng_jiadianweixiu9);
			}
		}
	}
	/**
	 * Captures the current list fields before the thread starts. If a tab click replaces the
	 * fields during the fetch, this thread keeps filling the old lists, and handler ignores its
	 * reply.
	 */
	public void getList(final String root_id) {
		final ArrayList<GoodsCategoryBean> smalls = itemsmallslist;
		final ArrayList<GoodsCategoryBean> pics = itemsmallspicslist;
		threadRoot = new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					// The request type plus the chosen root's id are posted to getInfo.aspx.
					nameValuePairs.add(getNameValuePair("type", "get_shopcat_sublist"));
					nameValuePairs.add(getNameValuePair("root_id", root_id));
					String retPost = HttpManager.posturl(nameValuePairs,
							"https://server.example/365ZTC_WebServer/getInfo.aspx", "utf-8");
					// A reply that trims to "error", "" or "null" counts as a failure and shows
					// the getinfo_error alert instead of being parsed.
					if (retPost != null && !retPost.trim().equals("error")
							&& !retPost.trim().equals("")
							&& !retPost.trim().equals("null")) {
						// 返回结果不为空，则解析
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("Result");
						String errorMsg = dataJson.getString("Msg");

						// Only Result "ok" is parsed; any other value shows the server's Msg in an
						// alert.
						if (ret.equals("ok")) {
							JSONArray tmpArray = dataJson
									.getJSONArray("Shopcat_root_list");
							for (int i = 0; i < tmpArray.length(); i++) {
								JSONObject jsonObj = (JSONObject) tmpArray
										.opt(i);
								// fastjson maps each root object to a bean, and the nested
								// Shopcat_sub_list is then read from the org.json object itself.
								smalls.add((GoodsCategoryBean) JSON
										.parseObject(jsonObj.toString(),
												GoodsCategoryBean.class));
								JSONArray tmpArray2 = jsonObj
										.getJSONArray("Shopcat_sub_list");
								System.err.println("tmpArray2:"+tmpArray2.toString());
								for (int j = 0; j < tmpArray2.length(); j++) {
									JSONObject jsonObj2 = (JSONObject) tmpArray2
											.opt(j);
									GoodsCategoryBean bean = (GoodsCategoryBean) JSON
											.parseObject(jsonObj2.toString(),
													GoodsCategoryBean.class);
									if(!bean.getPic_path().startsWith("http://")){
										bean.setPic_path("http://server.example/365ZTC_WebServer/uploadfiles/"+bean.getPic_path());
									}
									pics.add(bean);
								}
							}
							// Sends the captured list, not the field, so handler can tell whether
							// this reply is still current.
							handler.obtainMessage(GET_LIST_OK, smalls).sendToTarget();
						} else {// 失败显示失败信息

							postMsg(handler,
									getString(R.string.app_name) + "#"
											+ errorMsg + "#"
											+ getString(R.string.btn_confirm),
									101);
						}
					} else {
						// 返回异常，显示错误
						postMsg(handler, getString(R.string.app_name) + "#"
										+ getString(R.string.getinfo_error)
										+ "#" + getString(R.string.btn_confirm),
								101);
					}
				} catch (Exception e) {
					// A network or parse exception posts no message, so no alert appears; the
					// thread only closes the wait dialog.
					dismissWaitDialog();
				}
			}
		});
		threadRoot.start();

	}


	/**
	 * Appends to rootItems without clearing it, so it is called once, from onCreate.
	 */
	public void getRoot() {
		showWaitDialog(this, null, "载入中");
		threadRoot = new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs
							.add(getNameValuePair("type", "get_shopcat_root"));

					String retPost = HttpManager.posturl(nameValuePairs,
							"https://server.example/365ZTC_WebServer/getInfo.aspx", "utf-8");
					if (retPost != null && !retPost.trim().equals("error")
							&& !retPost.trim().equals("")
							&& !retPost.trim().equals("null")) {
						// 返回结果不为空，则解析
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("Result");
						String errorMsg = dataJson.getString("Msg");

						if (ret.equals("ok")) {
							JSONArray tmpArray = dataJson
									.getJSONArray("Shopcat_root_list");
							for (int i = 0; i < tmpArray.length(); i++) {
								JSONObject jsonObj = (JSONObject) tmpArray
										.opt(i);
								rootItems.add((GoodsCategoryBean) JSON
										.parseObject(jsonObj.toString(),
												GoodsCategoryBean.class));
							}
							// Sent only after every root has been parsed, so handler can read
							// rootItems.get(0).
							handler.sendEmptyMessage(GET_ROOT_OK);
						} else {// 失败显示失败信息
							postMsg(handler,
									getString(R.string.app_name) + "#"
											+ errorMsg + "#"
											+ getString(R.string.btn_confirm),
									101);
						}
					} else {
						// 返回异常，显示错误

						postMsg(handler, getString(R.string.app_name) + "#"
										+ getString(R.string.getinfo_error)
										+ "#" + getString(R.string.btn_confirm),
								101);
					}
				} catch (Exception e) {
					dismissWaitDialog();
				}
			}
		});
		threadRoot.start();

	}

	// 自定义的按钮点击事件
	public class RightButtonEvent implements View.OnClickListener {
		/**
		 * Each tab highlights itself, starts new subcategory lists and fetches the root
		 * category at its own position. A tab whose root item is missing does nothing.
		 */
		public void onClick(View v) {

			int v_id = v.getId();

			switch (v_id) {

			case R.id.baojie: {
				System.out.print("-----baojie");
				// Until getRoot's reply arrives rootItems is empty, so clicks on any tab are
				// ignored.
				if (rootItems.size() <= 0) break;
				setSelected(0);
				((ImageView) v).setImageResource(R.drawable.jiazheng_baojie_press9);
				index = 0;
				
				// The fresh lists make the next getList fill new objects, and an earlier in-flight
				// reply then fails handler's identity check.
				itemsmallslist = new ArrayList<GoodsCategoryBean>();
				itemsmallspicslist = new ArrayList<GoodsCategoryBean>();
				showWaitDialog(HouseHoldActivity.this, null, "载入中");
				getList(rootItems.get(0).getId());
				break;
			}
			case R.id.baomu: {
				System.out.print("-----baomu");
				if (rootItems.size() <= 1) break;
				setSelected(1);
				((ImageView) v).setImageResource(R.drawable.jiazheng_baomu_press9);
				index = 1;
				itemsmallslist = new ArrayList<GoodsCategoryBean>();
				itemsmallspicslist = new ArrayList<GoodsCategoryBean>();
				showWaitDialog(HouseHoldActivity.this, null, "载入中");
				getList(rootItems.get(1).getId());
				break;
			}
			case R.id.banjia: {
				if (rootItems.size() <= 2) break;
				setSelected(2);
				((ImageView) v).setImageResource(R.drawable.jiazheng_banjia_press9);
				index = 2;
				itemsmallslist = new ArrayList<GoodsCategoryBean>();
				itemsmallspicslist = new ArrayList<GoodsCategoryBean>();
				showWaitDialog(HouseHoldActivity.this, null, "载入中");
				getList(rootItems.get(2).getId());
				break;
			}
			case R.id.pet: {
				if (rootItems.size() <= 3) break;
				setSelected(3);
				((ImageView) v).setImageResource(R.drawable.jiazheng_chongwu_press9);
				index = 3;
				itemsmallslist = new ArrayList<GoodsCategoryBean>();
				itemsmallspicslist = new ArrayList<GoodsCategoryBean>();
				showWaitDialog(HouseHoldActivity.this, null, "载入中");
				getList(rootItems.get(3).getId());
				break;
			}
			case R.id.daiban: {
				if (rootItems.size() <= 4) break;
				setSelected(4);
				((ImageView) v).setImageResource(R.drawable.jiazheng_daibanpaotui_press9);
				index = 4;
				itemsmallslist = new ArrayList<GoodsCategoryBean>();
				itemsmallspicslist = new ArrayList<GoodsCategoryBean>();
				showWaitDialog(HouseHoldActivity.this, null, "载入中");
				getList(rootItems.get(4).getId());
				break;
			}
			case R.id.repair: {
				if (rootItems.size() <= 5) break;
				setSelected(5);
				((ImageView) v).setImageResource(R.drawable.jiazheng_jiadianweixiu_press9);
				index = 5;
				itemsmallslist = new ArrayList<GoodsCategoryBean>();
				itemsmallspicslist = new ArrayList<GoodsCategoryBean>();
				showWaitDialog(HouseHoldActivity.this, null, "载入中");
				getList(rootItems.get(5).getId());
				break;
			}
			default:
				break;
			}
		}
	}


	/**
	 * Wires the back bar to close the screen with no transition animation and sets the fixed title
	 * text.
	 */
	private void initView() {
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(0, 0);

			}
		});

		title = (TextView) findViewById(R.id.title);
		title.setText("家政");
	}

	/**
	 * The back key finishes with no animation. It returns false for every key, so the framework is
	 * never told the key was consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("KEYCODE_BACK");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, 0);

		}
		return false;
	}
}
