/*
 * Shows one shop's page with three tab buttons, each swapping in its own lazily created fragment,
 * plus a category popup and a search box. onCreate wires the views and starts getInfo, which
 * fetches the shop and its categories on a worker thread and reports back through handler with
 * message codes 100 (toast), 101 (alert) and 102 (loaded). Only after code 102 are bean and
 * sellercat_list filled, the popup built and the first tab shown. The tab buttons check that bean
 * is set, because each fragment receives it as an argument when it is created.
 */
package com.app.ztc_buyer_android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.ztc_buyer_android.bean.GoodsCategoryBean;
import com.app.ztc_buyer_android.bean.ShopBean;
import com.app.ztc_buyer_android.fragment.ShopdetailedAllFragment;
import com.app.ztc_buyer_android.fragment.ShopdetailedDpdtFragment;
import com.app.ztc_buyer_android.fragment.ShopdetailedLxmjFragment;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.HttpManager;
import com.app.ztc_buyer_android.view.ActionItem;
import com.app.ztc_buyer_android.view.BottomPopup;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShopDetailedActivity extends BaseFragmentActivity {
	private Button btn_qbbb;
	private Button btn_dpdt;
	private Button btn_lxmj;
	private EditText searchkey;
	private BottomPopup bottomPopup;
	private LinearLayout ll_more;
	private LinearLayout backBtn;
	FragmentManager fm;
	
	private ShopBean bean;
	
	private ShopdetailedAllFragment shopdetailedAllFragment;
	private ShopdetailedDpdtFragment shopdetailedDpdtFragment;
	private ShopdetailedLxmjFragment shopdetailedLxmjFragment;
	private Thread thread;
	   
	/**
	 * Index of the tab now on screen; -1 means none, so the first showFragment call always runs a
	 * transaction.
	 */
	private int selected = -1;
	/**
	 * Filled on the worker thread in getInfo and read on the main thread only after message 102 is
	 * handled.
	 */
	private ArrayList<GoodsCategoryBean> sellercat_list = new ArrayList<GoodsCategoryBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopdeailed);
		fm = getSupportFragmentManager();
		// Fragments restored by the system after recreation are found by the same tags
		// showFragment adds them with, so they are reused rather than added a second time.
		shopdetailedAllFragment = (ShopdetailedAllFragment) fm.findFragmentByTag(ShopdetailedAllFragment.class.getName());
		shopdetailedDpdtFragment = (ShopdetailedDpdtFragment) fm.findFragmentByTag(ShopdetailedDpdtFragment.class.getName());
		shopdetailedLxmjFragment = (ShopdetailedLxmjFragment) fm.findFragmentByTag(ShopdetailedLxmjFragment.class.getName());
		
		// initView and initFind must run before getInfo, because the handler touches the buttons
		// once loading finishes.
		initView();
		initFind();
		getInfo();
		
	}
	
	private void initView() {
		btn_qbbb = (Button)findViewById(R.id.btn_qbbb);
        btn_dpdt = (Button)findViewById(R.id.btn_dpdt);
        btn_lxmj = (Button)findViewById(R.id.btn_lxmj);
        ll_more = (LinearLayout)findViewById(R.id.ll_more);
        ll_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				
			}
		});
        backBtn = (LinearLayout) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, 0); //设置activity的切换效果
			}
		});
	}
	
	private void initFind() {
		searchkey = (EditText)findViewById(R.id.searchkey);
		searchkey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;
				// 66 is the Enter key code; IME actions that arrive with a null event are not
				// handled here and fall through to the default behaviour.
				if(event != null && event.getKeyCode() == 66) {
					search();
					result = true;
				}
				return result;
			}
		});
	}
	
	public void myClick(View view) {
		switch (view.getId()) {
		case R.id.btn_search://搜索
			search();
			break;
		case R.id.btn_qbbb://全部宝贝
			// Opening a tab before the shop has loaded would hand a null bean to a newly created
			// fragment, so a toast is shown instead.
			if(bean == null){
				postMsg(handler, "还在加载店铺信息，请稍后再试", 100);
				return;
			}
			showFragmentWithStyle(1);
			break;
		case R.id.btn_fenlei://分类
			// The popup only exists after message 102, so taps before loading completes are
			// ignored.
			if(bottomPopup != null){
        		bottomPopup.show(view);
        	}
			break;
		case R.id.btn_dpdt://店铺动态
			if(bean == null){
				postMsg(handler, "还在加载店铺信息，请稍后再试", 100);
				return;
			}
			showFragmentWithStyle(2);
			break;
		case R.id.btn_lxmj://联系买家
			if(bean == null){
				postMsg(handler, "还在加载店铺信息，请稍后再试", 100);
				return;
			}
			showFragmentWithStyle(3);
			break;
		default:
			break;
		}
	}
	
	public void search(){
		// An empty box shows a prompt; any other text, including spaces only, is passed on.
		if(searchkey.getText().toString().equals("")){
			Toast.makeText(ShopDetailedActivity.this, "请输入关键字", Toast.LENGTH_SHORT).show();
			return;
		}
		postMsg(handler, searchkey.getText().toString(), 100);
	}
	
	/**
	 * Switches the fragment and colours the chosen tab's button with the main colour and the other
	 * two gray; an index outside 1 to 3 changes nothing.
	 */
	public void showFragmentWithStyle(int index){
		switch (index) {
		case 1://全部宝贝
			showFragment(1);
			btn_qbbb.setTextColor(getResources().getColor(R.color.main_color));
			btn_dpdt.setTextColor(getResources().getColor(R.color.main_gray));
			btn_lxmj.setTextColor(getResources().getColor(R.color.main_gray));
			break;
		case 2://店铺动态
			showFragment(2);
			btn_qbbb.setTextColor(getResources().getColor(R.color.main_gray));
			btn_dpdt.setTextColor(getResources().getColor(R.color.main_color));
			btn_lxmj.setTextColor(getResources().getColor(R.color.main_gray));
			break;
		case 3://联系买家
			showFragment(3);
			btn_qbbb.setTextColor(getResources().getColor(R.color.main_gray));
			btn_dpdt.setTextColor(getResources().getColor(R.color.main_gray));
			btn_lxmj.setTextColor(getResources().getColor(R.color.main_color));
			break;
		default:
			break;
		}
	}
	
	/**
	 * The bundle is only used when a fragment is first created, so each fragment keeps the bean it
	 * was given at that point.
	 */
	public void showFragment(int index){
		Bundle bundle = new Bundle();
		bundle.putSerializable("bean", bean);
		// Example: with selected at -1, index 1 adds the first fragment; a second call with 1 does
		// nothing; then index 2 hides the first and adds the second.
		if(selected != index){
			selected = index;
			FragmentTransaction ft = fm.beginTransaction();
			// Hiding every existing fragment first leaves only the chosen one visible in the
			// shared container.
			hideFragments(ft);
			switch (selected) {
			case 1://全部宝贝
				if(shopdetailedAllFragment != null){
					 ft.show(shopdetailedAllFragment);
					}else{
						shopdetailedAllFragment = new ShopdetailedAllFragment();
						shopdetailedAllFragment.setArguments(bundle);
						ft.add(R.id.fragment, shopdetailedAllFragment, ShopdetailedAllFragment.class.getName());
				}
				break;
			case 2://店铺动态
				if(shopdetailedDpdtFragment != null){
					 ft.show(shopdetailedDpdtFragment);
					}else{
						shopdetailedDpdtFragment = new ShopdetailedDpdtFragment();
						shopdetailedDpdtFragment.setArguments(bundle);
						ft.add(R.id.fragment, shopdetailedDpdtFragment, ShopdetailedDpdtFragment.class.getName());
				}
				break;
			case 3://联系买家
				if(shopdetailedLxmjFragment != null){
					 ft.show(shopdetailedLxmjFragment);
					}else{
						shopdetailedLxmjFragment = new ShopdetailedLxmjFragment();
						shopdetailedLxmjFragment.setArguments(bundle);
						ft.add(R.id.fragment, shopdetailedLxmjFragment, ShopdetailedLxmjFragment.class.getName());
				}
				break;
			default:
				break;
			}
			ft.commit();
		}
	}
	
	/**
	 * Null checks skip fragments that have not been created yet.
	 */
	public void hideFragments(FragmentTransaction ft) {
		if(shopdetailedAllFragment != null){
			ft.hide(shopdetailedAllFragment);
		}
		if(shopdetailedDpdtFragment != null){
			ft.hide(shopdetailedDpdtFragment);
		}
		if(shopdetailedLxmjFragment != null){
			ft.hide(shopdetailedLxmjFragment);
		}
	}
	
	public void getInfo(){
		// The request runs off the main thread; every result, success or failure, is passed to
		// handler, since only the main thread may touch the views.
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type", "get_shop_info"));
					nameValuePairs.add(getNameValuePair("shop_id", getIntent().getStringExtra("shop_id")));
					if(getUserinfo() != null){
						nameValuePairs.add(getNameValuePair("buyer_id", getUserinfo().getId()));
					}else{
						// With no logged-in user the parameter is still sent, as an empty string.
						nameValuePairs.add(getNameValuePair("buyer_id", ""));
					}

					String retPost = HttpManager.posturl(nameValuePairs,
							"https://server.example/365ZTC_WebServer/getInfo.aspx", "utf-8");
					dismissWaitDialog();
					// A null reply, or one that trims to "error", "", or "null", counts as a
					// failure and shows the generic load error.
					if(retPost != null && !retPost.trim().equals("error") && !retPost.trim().equals("") && !retPost.trim().equals("null")){
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("Result");
						String errorMsg = dataJson.getString("Msg");
						if (ret.equals("ok")) {
							JSONObject jsonObject = dataJson.getJSONObject("Shop");
							// bean is assigned before the categories are parsed; if parsing the
							// list throws, bean stays set but message 102 is never sent.
							bean = JSON.parseObject(jsonObject.toString(),
									ShopBean.class);
							JSONArray dataJsonArray = dataJson.getJSONArray("Sellercat_list");
							for (int i = 0;i < dataJsonArray.length();i++) {
								JSONObject jsonObj = (JSONObject)dataJsonArray.opt(i);
								GoodsCategoryBean t = JSON.parseObject(jsonObj.toString(), GoodsCategoryBean.class);
								sellercat_list.add(t);
							}
							
							handler.sendEmptyMessage(102);
						} else {
							// Alert text is packed as title#message#button; case 101 splits it on
							// '#' and reads the three parts by position.
							postMsg(handler, getString(R.string.app_name) + "#"
									+ errorMsg + "#"
									+ getString(R.string.btn_confirm), 101);
						}
					}else{
						postMsg(handler, getString(R.string.app_name) + "#"
								+ getString(R.string.getinfo_error) + "#"
								+ getString(R.string.btn_confirm), 101);
					}
				} catch (Exception e) {
					dismissWaitDialog();
					postMsg(handler, getString(R.string.app_name) + "#"
							+ getString(R.string.getinfo_error) + "#"
							+ getString(R.string.btn_confirm), 101);
				}
			}
		});
		thread.start();
	}
	
	/**
	 * Built during construction on the main thread, so handleMessage runs there too; every message
	 * first closes the wait dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissWaitDialog();
			String text = null;
			String title = null;
			String contecnt = null;
			String btnText = null;
			String[] strArray = null;
			switch (msg.what) {
			case 100:
				text = (String) msg.obj;
				Toast.makeText(ShopDetailedActivity.this, text,
						Toast.LENGTH_SHORT).show();
				break;
			case 101:
				text = (String) msg.obj;
				strArray = text.split("#");
				title = strArray[0];
				contecnt = strArray[1];
				btnText = strArray[2];
				CommonUI.SetAlert(title, contecnt, btnText,
						ShopDetailedActivity.this);
				break;
			case 102:// 分类弹窗
				// The first entry is the all-items item, so popup position p maps to
				// sellercat_list index p-1.
				bottomPopup = new BottomPopup(ShopDetailedActivity.this, -2, -2);
            	bottomPopup.addAction(new ActionItem(ShopDetailedActivity.this, "全部"));
            	for(int i = 0;i < sellercat_list.size();i++){
            		bottomPopup.addAction(new ActionItem(ShopDetailedActivity.this, sellercat_list.get(i).getName()));
            	}
            	bottomPopup.setItemOnClickListener(new BottomPopup.OnItemOnClickListener() {
        			
        			@Override
        			public void onItemClick(final ActionItem item, int position) {
        				if(position == 0){//全部宝贝
        					Intent intent = new Intent(ShopDetailedActivity.this,ShopGoodsGridActivity.class);
        					intent.putExtra("shop_id", bean.getId());
        					startActivity(intent);
        				}else{
        					// Example: tapping position 2 reads sellercat_list.get(1); an empty
        					// item id list shows a toast instead of opening the goods grid.
        					if(sellercat_list.get(position-1).getItem_id_list().equals("")){
        						postMsg(handler, "此分类暂无商品", 100);
        					}else{
        						Intent intent = new Intent(ShopDetailedActivity.this,ShopGoodsGridActivity.class);
            					intent.putExtra("itemcat_id_list", sellercat_list.get(position-1).getItem_id_list());
            					startActivity(intent);
        					}
        				}
        			}
        		});
            	// Once loading succeeds, the first tab is opened automatically.
            	showFragmentWithStyle(1);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity without a transition animation; false is returned for every
		// key, including Back.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, 0); //设置activity的切换效果
		}
		return false;
	}
}
