/*
 * Shows the buyer's orders under five tabs, each a fragment, and carries out order actions (pay,
 * cancel, delete, confirm receipt) that arrive as broadcasts carrying a TradeParentBean. Each
 * server call posts form fields from a one-thread pool and reports back to the UI thread through
 * the handler, either as a plain toast (what 100) or as an alert encoded as "title#message#button"
 * (what 101). Payment goes through WeChat, Alipay or UnionPay, chosen by the order's pay type, and
 * each success path (the wxpay.pay_ok broadcast, Alipay status 9000, UnionPay "success") ends in
 * getReal, which asks the server for the trade status. The bean field is the state these steps
 * share: a broadcast stores it, and the cancel popup, the confirm dialogs and the payment
 * callbacks read it later, so the matching broadcast must come first.
 */
package com.app.ztc_buyer_android.a.buyer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.app.ztc_buyer_android.BaseFragmentActivity;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.a.buyer.fragment.BuyerDfhFragment;
import com.app.ztc_buyer_android.a.buyer.fragment.BuyerDfkFragment;
import com.app.ztc_buyer_android.a.buyer.fragment.BuyerDpjFragment;
import com.app.ztc_buyer_android.a.buyer.fragment.BuyerDshFragment;
import com.app.ztc_buyer_android.a.buyer.fragment.BuyerQbFragment;
import com.app.ztc_buyer_android.bean.TradeChildBean;
import com.app.ztc_buyer_android.bean.TradeParentBean;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.DensityConvert;
import com.app.ztc_buyer_android.util.HttpManager;
import com.app.ztc_buyer_android.util.StringUtil;
import com.app.ztc_buyer_android.view.MyAlertDialog;
import com.app.ztc_buyer_android.view.SelectCannelTradePopupWindow;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.sourceforge.simcpux.MD5;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BuyerOrderActivity extends BaseFragmentActivity {
	private Button btn_qb;
	private Button btn_dfk;
	private Button btn_dfh;
	private Button btn_dsh;
	private Button btn_dpj;
	/**
	 * Number of the tab whose fragment is showing, 1 to 5; the starting -1 matches no tab, so the
	 * first showFragment call always commits a transaction.
	 */
	private int selected = -1;

	FragmentManager fm;

	/**
	 * Each fragment stays null until its tab is first shown or until onCreate finds it by tag;
	 * once set, it is shown and hidden rather than added again.
	 */
	private BuyerQbFragment quFragment;
	private BuyerDfkFragment dfkFragment;
	private BuyerDfhFragment dfhFragment;
	private BuyerDshFragment dshFragment;
	private BuyerDpjFragment dpjFragment;

	private LinearLayout backBtn;
	private LinearLayout ll_more;
	private TextView title;

	/** app购买支付宝 **/
	private static final int SDK_PAY_FLAG = 2002;
	/**
	 * Created on first use by whichever network method runs first; with one thread, requests run
	 * one after another in the order they were submitted.
	 */
	ExecutorService pool = null;
	/**
	 * Built with the activity as context when the activity is constructed; wxpay registers the app
	 * id on it before each request.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	/**
	 * The order last named by a broadcast; every action except wxpay.pay_ok replaces it, and the
	 * popup, dialogs and payment callbacks read it when they run, not when they were opened.
	 */
	TradeParentBean bean = null;

	/**
	 * Built while the activity is constructed, so it handles messages on the main thread; worker
	 * threads post here to show toasts and alerts, and every message first closes the wait dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 关闭载入框
			dismissWaitDialog();

			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// The raw string returned by PayTask.pay is parsed here to get its status code.
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					// A 9000 status only ends the client side; the order's real state is read back
					// from the server for the order stored in bean.
					getReal(bean);
				} else {

					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						System.out.println("支付结果确认中");
						Toast.makeText(BuyerOrderActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						System.out.println("支付失败");
						Toast.makeText(BuyerOrderActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			case 100: {
				// A what of 100 carries plain text, shown as a short toast.
				String msgstr = (String) msg.obj;
				Toast.makeText(BuyerOrderActivity.this, msgstr,
						Toast.LENGTH_SHORT).show();

				break;
			}
			case 101: {
				// A what of 101 carries "title#message#button", for example "AppName#Some
				// error#OK" splits into three parts; a '#' inside the message shifts the parts,
				// and fewer than three parts throws ArrayIndexOutOfBoundsException.
				String[] msgstr = ((String) msg.obj).split("#");
				String title = msgstr[0];
				String message = msgstr[1];
				String buttonyes = msgstr[2];
				CommonUI.SetAlert(title, message, buttonyes,
						BuyerOrderActivity.this);
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buyer_order);

		// The receiver is registered before any fragment exists, so broadcasts sent by the
		// fragments are caught, and it stays registered until onDestroy.
		registerBoradcastReceiver();

		// 实例化fragmentmanager
		fm = getSupportFragmentManager();
		// After the activity is re-created, the fragment manager still holds the fragments it
		// added; looking them up by the class-name tag used in showFragment keeps showFragment
		// from adding a second copy.
		quFragment = (BuyerQbFragment) fm.findFragmentByTag(BuyerQbFragment.class.getName());
		dfkFragment = (BuyerDfkFragment) fm.findFragmentByTag(BuyerDfkFragment.class.getName());
		dfhFragment = (BuyerDfhFragment) fm.findFragmentByTag(BuyerDfhFragment.class.getName());
		dshFragment = (BuyerDshFragment) fm.findFragmentByTag(BuyerDshFragment.class.getName());
		dpjFragment = (BuyerDpjFragment) fm.findFragmentByTag(BuyerDpjFragment.class.getName());
		// 初始化视图
		initView();
		// 设置选中按钮及其样式
		showFragmentWithStyle(getIntent().getIntExtra("selected", 1));

	}

	@Override
	protected void onDestroy() {
		// Removes the receiver registered in onCreate, so broadcasts no longer reach a destroyed
		// activity.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * Must run before showFragmentWithStyle, which dereferences the five button fields set here.
	 */
	private void initView() {
		btn_qb = (Button) findViewById(R.id.btn_qb);
		btn_dfk = (Button) findViewById(R.id.btn_dfk);
		btn_dfh = (Button) findViewById(R.id.btn_dfh);
		btn_dsh = (Button) findViewById(R.id.btn_dsh);
		btn_dpj = (Button) findViewById(R.id.btn_dpj);
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The exit animation is disabled by passing 0 for both transitions right after
				// finish; onKeyDown does the same for the back key.
				finish();
				overridePendingTransition(0, 0);
			}
		});
		ll_more = (LinearLayout) findViewById(R.id.ll_more);
		title = (TextView) findViewById(R.id.title);
		title.setText("我的订单");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Receives the UnionPay plugin's result in the "pay_result" extra; a null intent or
		// missing extra throws, and the catch below only prints the trace.
		try {
			Environment.getExternalStorageState();
			// Only RESULT_OK is handled; any other result code leaves the screen unchanged.
			if (resultCode == RESULT_OK) {
				String msg = "";
				// 支付页面返回处理
				Bundle bundle = data.getExtras();
				String payResult = bundle.getString("pay_result");
				// "success", "fail" and "cancel" are matched ignoring case; any other value leaves
				// msg empty, so the dialog below appears with no message.
				if (payResult.equalsIgnoreCase("success")) {
					msg = "支付成功！";
				} else if (payResult.equalsIgnoreCase("fail")) {
					msg = "支付失败！";
				} else if (payResult.equalsIgnoreCase("cancel")) {
					msg = "用户取消了支付";
				}
				// Success is detected by the text set above, and instead of a dialog it starts the
				// server status check for the stored order.
				if (msg.equals("支付成功！")) {
					getReal(bean);
				} else {
					AlertDialog.Builder alert = new AlertDialog.Builder(this);
					alert.setTitle("支付结果通知");
					alert.setMessage(msg);
					alert.setInverseBackgroundForced(true);
					alert.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});

					alert.create().show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 订单分类按钮点击事件
	 */
	public void myClick(View view) {
		// A trade_refresh broadcast goes out on every tab tap, even for the tab already showing,
		// so listeners reload their lists; only then is the tab switched.
		Intent intent = new Intent(
				"com.app.ztc_buyer_android.buyer.trade_refresh");
		sendBroadcast(intent);
		switch (view.getId()) {
		case R.id.btn_qb:
			showFragmentWithStyle(1);
			break;
		case R.id.btn_dfk:
			showFragmentWithStyle(2);
			break;
		case R.id.btn_dfh:
			showFragmentWithStyle(3);
			break;
		case R.id.btn_dsh:
			showFragmentWithStyle(4);
			break;
		case R.id.btn_dpj:
			showFragmentWithStyle(5);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置选中按钮样式
	 *
	 * @param index
	 */
	public void showFragmentWithStyle(int index) {

		// The index is 1 to 5, from a tab button or from the launching intent's "selected" extra,
		// which defaults to 1; each case shows the fragment, gives the chosen button the
		// order_menu drawable and main_color text, and resets the other four to white with black
		// text, while any other index only resets padding.
		switch (index) {
		case 1:
			showFragment(1);
			btn_qb.setBackgroundResource(R.drawable.order_menu);
			btn_qb.setTextColor(this.getResources()
					.getColor(R.color.main_color));
			btn_dfk.setBackgroundColor(this.getResources().getColor(
					R.color.white));
			btn_dfk.setTextColor(this.getResources().getColor(R.color.black));
			btn_dfh.setBackgroundColor(this.getResources().getColor(
					R.color.white));
			btn_dfh.setTextColor(this.getResources().getColor(R.color.black));
			btn_dsh.setBackgroundColor(this.getResources().getColor(
					R.color.white));
			btn_dsh.setTextColor(this.getResources().getColor(R.color.black));
			btn_dpj.setBackgroundColor(this.getResources().getColor(
					R.color.white));
			btn_dpj.setTextColor(this.getResources().getColor(R.color.black));
			break;
		case 2:
			showFragment(2);
			btn_qb.setBackgroundColor(this.getResources().getColor(
					R.color.white));
			btn_qb.setTextColor(this.getResources().getColor(R.color.black));
			btn_dfk.setBackgroundResource(R.drawable.order_menu);
			btn_dfk.setTextColor(this.getResources().getColor(
					R.color.main_color));
			btn_dfh.setBackgroundColor(this.getResources().getColor(
					R.color.white));
			btn_dfh.setTextColor(this.getResources().getColor(R.color.black));
			btn_dsh.setBackgroundColor(this.getResources().getColor(
					R.color.white));
			btn_dsh.setTextColor(this.getResources().getColor(R.color.black));
			btn_dpj.setBackgroundColor(this.getResources().getColor(
					R.color.white));
			btn_dpj.setTextColor(this.getResources().getColor(R.color.black));
			break;
		case 3:
			showFragment(3);
			btn_qb.setBackgroundColor(this.getResources().getColor(
					R.color.white));
			btn_qb.setTextColor(this.getResources().getColor(R.color.black));
			btn_dfk.setBackgroundColor(this.getResources().getColor(
					R.color.white));
			btn_dfk.setTextColor(this.getResources().getColor(R.color.black));
			btn_dfh.setBackgroundResource(R.drawable.order_menu);
			btn_dfh.setTextColor(this.getResources().getColor(
					R.color.main_color));
			btn_dsh.setBackgroundColor(this.getResources().getColor(
					R.color.white));
			btn_dsh.setTextColor(this.getResources().getColor(R.color.black));
			btn_dpj.setBackgroundColor(this.getResources().getColor(
					R.color.white));
			btn_dpj.setTextColor(this.getResources().getColor(R.color.black));
			break;
		case 4:
			showFragment(4);
			btn_qb.setBackgroundColor(this.getResources().getColor(
					R.color.white));
			btn_qb.setTextColor(this.getResources().getColor(R.color.black));
			btn_dfk.setBackgroundColor(this.getResources().getColor(
					R.color.white));
			btn_dfk.setTextColor(this.getResources().getColor(R.color.black));
			btn_dfh.setBackgroundColor(this.getResources().getColor(
					R.color.white));
			btn_dfh.setTextColor(this.getResources().getColor(R.color.black));
			btn_dsh.setBackgroundResource(R.drawable.order_menu);
			btn_dsh.setTextColor(this.getResources()
					.getColor(R.color.main_color));
			btn_dpj.setBackgroundColor(this.getResources().getColor(
					R.color.white));
			btn_dpj.setTextColor(this.getResources().getColor(R.color.black));
			break;
		case 5:
			showFragment(5);
			btn_qb.setBackgroundColor(this.getResources().getColor(
					R.color.white));
			btn_qb.setTextColor(this.getResources().getColor(R.color.black));
			btn_dfk.setBackgroundColor(this.getResources().getColor(
					R.color.white));
			btn_dfk.setTextColor(this.getResources().getColor(R.color.black));
			btn_dfh.setBackgroundColor(this.getResources().getColor(
					R.color.white));
			btn_dfh.setTextColor(this.getResources().getColor(R.color.black));
			btn_dsh.setBackgroundColor(this.getResources().getColor(
					R.color.white));
			btn_dsh.setTextColor(this.getResources().getColor(R.color.black));
			btn_dpj.setBackgroundResource(R.drawable.order_menu);
			btn_dpj.setTextColor(this.getResources().getColor(
					R.color.main_color));
			break;
		default:
			break;
		}
		// Setting a background drawable can replace a view's padding with the drawable's own, so
		// all five buttons get 10dp top and bottom padding again after every restyle.
		btn_qb.setPadding(0, DensityConvert.dip2px(this, 10), 0,
				DensityConvert.dip2px(this, 10));
		btn_dfk.setPadding(0, DensityConvert.dip2px(this, 10), 0,
				DensityConvert.dip2px(this, 10));
		btn_dfh.setPadding(0, DensityConvert.dip2px(this, 10), 0,
				DensityConvert.dip2px(this, 10));
		btn_dsh.setPadding(0, DensityConvert.dip2px(this, 10), 0,
				DensityConvert.dip2px(this, 10));
		btn_dpj.setPadding(0, DensityConvert.dip2px(this, 10), 0,
				DensityConvert.dip2px(this, 10));

	}

	/**
	 * 展示相应页面
	 *
	 * @param index
	 */
	public void showFragment(int index) {
		// A repeat request for the tab already showing commits no transaction.
		if (selected == index) {

		} else {
			// The index is recorded before the switch, so an index outside 1 to 5, such as 0, is
			// stored and still commits a transaction that hides every fragment and shows none.
			selected = index;
			// 开启事务
			FragmentTransaction ft = fm.beginTransaction();
			// 隐藏所有的Fragment
			hideFragments(ft);

			// The first visit adds the fragment with its class name as tag, which is the tag
			// onCreate looks up; later visits only show it again.
			switch (index) {
			case 1:
				if (quFragment != null) {
					ft.show(quFragment);
				} else {
					quFragment = new BuyerQbFragment();
					ft.add(R.id.fragment, quFragment, BuyerQbFragment.class.getName());
				}
				break;
			case 2:
				if (dfkFragment != null) {
					ft.show(dfkFragment);
				} else {
					dfkFragment = new BuyerDfkFragment();
					ft.add(R.id.fragment, dfkFragment, BuyerDfkFragment.class.getName());
				}
				break;
			case 3:
				if (dfhFragment != null) {
					ft.show(dfhFragment);
				} else {
					dfhFragment = new BuyerDfhFragment();
					ft.add(R.id.fragment, dfhFragment, BuyerDfhFragment.class.getName());
				}
				break;
			case 4:
				if (dshFragment != null) {
					ft.show(dshFragment);
				} else {
					dshFragment = new BuyerDshFragment();
					ft.add(R.id.fragment, dshFragment, BuyerDshFragment.class.getName());
				}
				break;
			case 5:
				if (dpjFragment != null) {
					ft.show(dpjFragment);
				} else {
					dpjFragment = new BuyerDpjFragment();
					ft.add(R.id.fragment, dpjFragment, BuyerDpjFragment.class.getName());
				}
				break;

			default:
				break;
			}
			// 提交事务
			ft.commit();
		}
	}

	/**
	 * 隐藏所有已创建的Fragment
	 *
	 * @param ft
	 */
	public void hideFragments(FragmentTransaction ft) {
		// Only fragments created so far are hidden; the null ones have not been added yet.
		if (quFragment != null) {
			ft.hide(quFragment);
		}
		if (dfkFragment != null) {
			ft.hide(dfkFragment);
		}
		if (dfhFragment != null) {
			ft.hide(dfhFragment);
		}
		if (dshFragment != null) {
			ft.hide(dshFragment);
		}
		if (dpjFragment != null) {
			ft.hide(dpjFragment);
		}
	}

	/**
	 * 注册广播器
	 */
	public void registerBoradcastReceiver() {
		// The five actions are wxpay.pay_ok plus the pay, cancel, delete and confirm requests that
		// carry an order in the "bean" extra.
		IntentFilter myIntentFilter = new IntentFilter();
		// 添加广播过滤器
		myIntentFilter.addAction("com.app.ztc_buyer_android.wxpay.pay_ok");
		myIntentFilter.addAction("com.app.ztc_buyer_android.buyerorderactivity.pay");
		myIntentFilter.addAction("com.app.ztc_buyer_android.buyerorderactivity.cannel");
		myIntentFilter.addAction("com.app.ztc_buyer_android.buyerorderactivity.delete");
		myIntentFilter.addAction("com.app.ztc_buyer_android.buyerorderactivity.confirm");

		// 注册广播接收者
		CommonUI.registerReceiverNotExported(this, mBroadcastReceiver, myIntentFilter);
	}

	/** 广播接收者 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// WeChat reports success through this broadcast with no order attached, so the check
			// uses the bean stored by the earlier pay broadcast.
			if (action.equals("com.app.ztc_buyer_android.wxpay.pay_ok")) {
				getReal(bean);
			} else if (action.equals("com.app.ztc_buyer_android.buyerorderactivity.pay")) {
				bean = (TradeParentBean) intent.getSerializableExtra("bean");
				// The pay type picks the route: "1" goes to WeChat and "3" to UnionPay, both with
				// the amount converted by StringUtil.toFen, while "2" goes to Alipay with the
				// payment passed unchanged; any other type does nothing.
				if (bean.getPay_type().equals("1")) {
					getWxParams(
							bean.getShop_nick(),
							"",
							bean.getTid(),
							StringUtil.toFen(bean.getPayment()),
							"",
							"");
				} else if (bean.getPay_type().equals("2")) {
					// The Alipay description is the title of the order's first item, so an empty
					// item list throws here.
					getAlipayParams(
							bean.getTid(),
							bean.getShop_nick(),
							((TradeChildBean) bean.getOrder_info_list().get(0)).getTitle(),
							bean.getPayment());
				} else if (bean.getPay_type().equals("3")) {
					// The trade id is sent as both reqReserved and orderID, and the shop nick as
					// the order description.
					getUppayParams(bean.getShop_nick(), bean.getTid(),bean.getTid(), StringUtil.toFen(bean.getPayment()));
				}
			} else if (action.equals("com.app.ztc_buyer_android.buyerorderactivity.cannel")) {
				bean = (TradeParentBean) intent.getSerializableExtra("bean");
				// A new popup is made for each cancel request and shown at the bottom centre of
				// R.id.main; the chosen reason is handled in itemsOnClick.
				selectCannelTradePopupWindow = new SelectCannelTradePopupWindow(
						BuyerOrderActivity.this, itemsOnClick);
				selectCannelTradePopupWindow.showAtLocation(
						(View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else if (action.equals("com.app.ztc_buyer_android.buyerorderactivity.delete")) {
				bean = (TradeParentBean) intent.getSerializableExtra("bean");
				// Delete and confirm only open a dialog; nothing is sent to the server until its
				// positive button is pressed.
				deleteDialog();
			} else if (action.equals("com.app.ztc_buyer_android.buyerorderactivity.confirm")) {
				bean = (TradeParentBean) intent.getSerializableExtra("bean");
				confirmDialog();
			}
		}
	};

	/**
	 * Kept as a field so itemsOnClick can dismiss the popup that invoked it.
	 */
	private SelectCannelTradePopupWindow selectCannelTradePopupWindow;
	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The popup closes on any click; btn_wbxml sends reason "1", btn_mjqh "2", btn_qt "0",
			// and any other view sends nothing.
			if (selectCannelTradePopupWindow != null)
				selectCannelTradePopupWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_wbxml:
				cannelTrade(bean, "1");

				break;
			case R.id.btn_mjqh:
				cannelTrade(bean, "2");

				break;
			case R.id.btn_qt:
				cannelTrade(bean, "0");

				break;
			default:
				break;
			}

		}
	};

	/** 删除订单 **/
	public void deleteTrade(final TradeParentBean bean) {
		// The wait dialog is shown on the calling thread before the request is queued; the worker
		// closes it once the post returns, and the handler closes it again for any message it
		// gets.
		showWaitDialog(this, null, "取消订单中...");

		if (pool == null)
			pool = Executors.newFixedThreadPool(1);

		pool.execute(new Runnable() {

			@Override
			public void run() {
				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					// "type" tells the server which operation to run, and "id" names the order.
					nameValuePairs.add(getNameValuePair("type",
							"delete_trade"));
					nameValuePairs.add(getNameValuePair("id", bean.getId()));

					// 发送请求
					String retPost = HttpManager
							.posturl(nameValuePairs,
									"https://server.example/365ZTC_WebServer/getInfo.aspx",
									"utf-8");
					// 关闭载入框
					dismissWaitDialog();
					// A null reply, or one that trims to "error", "" or "null", counts as no
					// usable answer and produces the getinfo_error alert.
					if (retPost == null || retPost.trim().equals("error")
							|| retPost.trim().equals("")
							|| retPost.trim().equals("null")) {
						postMsg(handler, getString(R.string.app_name) + "#"
								+ getString(R.string.getinfo_error) + "#"
								+ getString(R.string.btn_confirm), 101);
					} else {
						// 解析返回数据
						JSONObject dataJson = new JSONObject(retPost);
						// These order calls reply with capitalised "Result" and "Msg"; getString
						// throws JSONException when a key is missing, which the catch below turns
						// into an alert.
						String ret = dataJson.getString("Result");
						String errorMsg = dataJson.getString("Msg");
						if (ret.equals("ok")) {
							// On success nothing is shown; the trade_refresh broadcast lets the
							// lists reload without the deleted order.
							Intent intent = new Intent(
									"com.app.ztc_buyer_android.buyer.trade_refresh");
							sendBroadcast(intent);
						} else {
							postMsg(handler, getString(R.string.app_name) + "#"
									+ errorMsg + "#"
									+ getString(R.string.btn_confirm), 101);
						}
					}

				} catch (Exception e) {
					// The exception text goes into the middle part of the alert; a null message is
					// shown as the text "null".
					postMsg(handler, getString(R.string.app_name) + "#"
							+ e.getMessage() + "#"
							+ getString(R.string.btn_confirm), 101);
				}
			}
		});
	}

	/** 确认订单 **/
	public void confirmTrade(final TradeParentBean bean) {
		// Confirming receipt needs more than the order id: the buyer id comes from getUserinfo,
		// and the seller, shop, pay type and total points come from the order.
		showWaitDialog(this, null, "确认订单中...");

		if (pool == null)
			pool = Executors.newFixedThreadPool(1);

		pool.execute(new Runnable() {

			@Override
			public void run() {

				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type",
							"Confirm_trade"));
					nameValuePairs.add(getNameValuePair("id", bean.getId()));
					nameValuePairs.add(getNameValuePair("buyer_id",
							getUserinfo().getId()));
					nameValuePairs.add(getNameValuePair("seller_id",
							bean.getSeller_id()));
					nameValuePairs.add(getNameValuePair("shop_id",
							bean.getShop_id()));
					nameValuePairs.add(getNameValuePair("pay_type",
							bean.getPay_type()));
					nameValuePairs.add(getNameValuePair("total_point",
							bean.getTotal_point()));

					// 发送请求
					String retPost = HttpManager
							.posturl(nameValuePairs,
									"https://server.example/365ZTC_WebServer/getInfo.aspx",
									"utf-8");
					// 关闭载入框
					dismissWaitDialog();
					if (retPost == null || retPost.trim().equals("error")
							|| retPost.trim().equals("")
							|| retPost.trim().equals("null")) {
						postMsg(handler, getString(R.string.app_name) + "#"
								+ getString(R.string.getinfo_error) + "#"
								+ getString(R.string.btn_confirm), 101);
					} else {
						// 解析返回数据
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("Result");
						String msg = dataJson.getString("Msg");
						// On "ok" the server's Msg is read but not shown; only the refresh
						// broadcast follows.
						if (ret.equals("ok")) {
							Intent intent = new Intent(
									"com.app.ztc_buyer_android.buyer.trade_refresh");
							sendBroadcast(intent);
						} else {
							postMsg(handler, getString(R.string.app_name) + "#"
									+ msg + "#"
									+ getString(R.string.btn_confirm), 101);
						}
					}

				} catch (Exception e) {
					postMsg(handler, getString(R.string.app_name) + "#"
							+ e.getMessage() + "#"
							+ getString(R.string.btn_confirm), 101);
				}
			}
		});
	}

	/** 取消订单 **/
	public void cannelTrade(final TradeParentBean bean,
			final String close_reason) {
		// close_reason is the string picked in itemsOnClick: "1", "2" or "0".
		showWaitDialog(this, null, "取消订单中...");

		if (pool == null)
			pool = Executors.newFixedThreadPool(1);

		pool.execute(new Runnable() {

			@Override
			public void run() {

				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type",
							"cancel_trade"));
					// The order id and reason are the only fields sent besides the operation type.
					nameValuePairs.add(getNameValuePair("id", bean.getId()));
					nameValuePairs.add(getNameValuePair("close_reason",
							close_reason));

					// 发送请求
					String retPost = HttpManager
							.posturl(nameValuePairs,
									"https://server.example/365ZTC_WebServer/getInfo.aspx",
									"utf-8");
					// 关闭载入框
					dismissWaitDialog();
					if (retPost == null || retPost.trim().equals("error")
							|| retPost.trim().equals("")
							|| retPost.trim().equals("null")) {
						postMsg(handler, getString(R.string.app_name) + "#"
								+ getString(R.string.getinfo_error) + "#"
								+ getString(R.string.btn_confirm), 101);
					} else {
						// 解析返回数据
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("Result");
						String msg = dataJson.getString("Msg");

						// A failed cancel shows the server's Msg in the alert; success only
						// triggers a list refresh.
						if (ret.equals("ok")) {
							Intent intent = new Intent(
									"com.app.ztc_buyer_android.buyer.trade_refresh");
							sendBroadcast(intent);
						} else {
							postMsg(handler, getString(R.string.app_name) + "#"
									+ msg + "#"
									+ getString(R.string.btn_confirm), 101);
						}
					}
				} catch (Exception e) {
					postMsg(handler, getString(R.string.app_name) + "#"
							+ e.getMessage() + "#"
							+ getString(R.string.btn_confirm), 101);
				}
			}
		});
	}

	/** 确定删除 **/
	public void deleteDialog() {
		// Any exception while building or showing the dialog is swallowed, so no dialog appears
		// and nothing is sent.
		try {
			final MyAlertDialog dialog = new MyAlertDialog(this);
			dialog.setTitle("确定删除订单？");
			dialog.setMessage("删除之后将无法恢复");
			dialog.setNegativeButton("取消", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setPositiveButton("确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// deleteTrade receives the bean field as it is at click time, so a broadcast
					// that arrives while the dialog is open changes which order is deleted.
					deleteTrade(bean);
					dialog.dismiss();
				}
			});

			WindowManager m = getWindowManager();
			WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
			Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
			Window dialogWindow = dialog.getWindow();
			// The dialog is 80% of the screen width, for example 1080 px gives (int)(1080 * 0.8) =
			// 864 px.
			p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
			dialogWindow.setAttributes(p);
			dialog.show();
		} catch (Exception e) {

		}
	}

	/** 确定收货 **/
	public void confirmDialog() {
		try {
			// Built like the delete dialog; only the texts and the action on the positive button
			// differ.
			final MyAlertDialog dialog = new MyAlertDialog(this);
			dialog.setTitle("提示");
			dialog.setMessage("确定收到货物？");
			dialog.setNegativeButton("取消", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setPositiveButton("确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// confirmTrade likewise reads the bean field at click time.
					confirmTrade(bean);
					dialog.dismiss();
				}
			});

			WindowManager m = getWindowManager();
			WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
			Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
			Window dialogWindow = dialog.getWindow();
			p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
			dialogWindow.setAttributes(p);
			dialog.show();
		} catch (Exception e) {

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("KEYCODE_BACK");
		// Back finishes the activity with no exit animation; false is returned for every key,
		// including back, so the method reports each key as unhandled.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			this.overridePendingTransition(0, 0);
			break;
		default:
			break;
		}
		return false;

	}
	
	/** 获取实际支付情况 **/
	public void getReal(final TradeParentBean bean) {
		// Asks the server for the stored order's trade status after a payment returns; this is the
		// common last step of every payment route.
		showWaitDialog(this, null, "确认中...");

		if (pool == null)
			pool = Executors.newFixedThreadPool(1);

		pool.execute(new Runnable() {

			@Override
			public void run() {

				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type",
							"get_trade_status"));
					// Only the order id is sent; the server works out the status.
					nameValuePairs.add(getNameValuePair("id", bean.getId()));

					// 发送请求
					String retPost = HttpManager
							.posturl(nameValuePairs,
									"https://server.example/365ZTC_WebServer/getInfo.aspx",
									"utf-8");
					// 关闭载入框
					dismissWaitDialog();
					if (retPost == null || retPost.trim().equals("error")
							|| retPost.trim().equals("")
							|| retPost.trim().equals("null")) {
						postMsg(handler, getString(R.string.app_name) + "#"
								+ getString(R.string.getinfo_error) + "#"
								+ getString(R.string.btn_confirm), 101);
					} else {
						// 解析返回数据
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("Result");
						String msg = dataJson.getString("Msg");

						// 成功时Msg为交易状态码
						if (ret.equals("ok")) {
							// On "ok", Msg holds a status number; for example "3" shows
							// "支付成功，等待发货", codes 7 and 8 share one text, another number shows Msg
							// itself, and non-numeric text throws NumberFormatException, which the
							// catch shows as an alert.
							int t = Integer.parseInt(msg);
							switch (t) {
							case 0:
								postMsg(handler, "没有创建支付交易", 100);
								break;
							case 1:
								postMsg(handler, "支付确认中...", 100);
								break;
							case 2:
								postMsg(handler, "卖家部分发货", 100);
								break;
							case 3:
								postMsg(handler, "支付成功，等待发货", 100);
								break;
							case 4:
								postMsg(handler, "卖家已发货", 100);
								break;
							case 5:
								postMsg(handler, "已签收", 100);
								break;
							case 6:
								postMsg(handler, "交易成功", 100);
								break;
							case 7:
								postMsg(handler, "交易已关闭,请重新购买", 100);
								break;
							case 8:
								postMsg(handler, "交易已关闭,请重新购买", 100);
								break;
							default:
								postMsg(handler, msg, 100);
								break;
							}
							// The list refresh is sent for every status, not only for paid ones.
							Intent intent = new Intent(
									"com.app.ztc_buyer_android.buyer.trade_refresh");
							sendBroadcast(intent);
						} else {
							postMsg(handler, getString(R.string.app_name) + "#"
									+ msg + "#"
									+ getString(R.string.btn_confirm), 101);
						}
					}
				} catch (Exception e) {
					postMsg(handler, getString(R.string.app_name) + "#"
							+ e.getMessage() + "#"
							+ getString(R.string.btn_confirm), 101);
				}
			}
		});
	}


	/**
	 * 获取支付宝参数
	 *
	 * @param tradeNO
	 *            订单
	 */
	public void getAlipayParams(final String tradeNO, final String productName,
			final String productDescription, final String price) {
		// Asks the payment server to sign the order for Alipay, then starts the Alipay SDK with
		// the signed string.
		showWaitDialog(this, null, "提交订单中");

		if (pool == null)
			pool = Executors.newFixedThreadPool(1);

		pool.execute(new Runnable() {

			@Override
			public void run() {

				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type",
							"ZFBPay_SignInfo"));
					nameValuePairs.add(getNameValuePair("tradeNO", tradeNO));
					nameValuePairs.add(getNameValuePair("productName",
							productName));
					nameValuePairs.add(getNameValuePair("productDescription",
							productDescription));
					nameValuePairs.add(getNameValuePair("price", price));

					// 发送请求
					String retPost = HttpManager.posturl(nameValuePairs,
							"https://203.0.113.10/Shop_ZFBPayWebService/ZFBPayInfo.aspx", "utf-8");
					// 关闭载入框
					dismissWaitDialog();

					if (retPost == null || retPost.trim().equals("error")
							|| retPost.trim().equals("")
							|| retPost.trim().equals("null")) {
						postMsg(handler, getString(R.string.app_name) + "#"
								+ getString(R.string.getinfo_error) + "#"
								+ getString(R.string.btn_confirm), 101);
					} else {
						// 解析返回数据
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("result");
						String msg = dataJson.getString("content");
						// Success is the string "true", not a JSON boolean.
						if (ret.equals("true")) {
							// content arrives as key=value pairs joined by '&'; quoting every
							// value turns "a=1&b=2" into a="1"&b="2, and the append below closes
							// the last quote and adds the sign type, giving
							// a="1"&b="2"&sign_type="RSA"; an '=' or '&' inside a value is quoted
							// too.
							String param = msg.replace("=", "=\"").replace("&",
									"\"&");
							param = param + "\"" + "&" + "sign_type=\"RSA\"";
							// alipay is called from the pool thread; it starts its own thread for
							// the SDK call.
							alipay(param);
						} else {
							postMsg(handler, getString(R.string.app_name) + "#"
									+ msg + "#"
									+ getString(R.string.btn_confirm), 101);
						}
					}

				} catch (Exception e) {
					postMsg(handler, getString(R.string.app_name) + "#"
							+ e.getMessage() + "#"
							+ getString(R.string.btn_confirm), 101);
				}
			}
		});
	}

	public void alipay(final String params) {

		// PayTask.pay blocks until the user leaves the Alipay screen, so it runs on a separate
		// thread and hands its result to the handler under SDK_PAY_FLAG.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(BuyerOrderActivity.this);
				String result = alipay.pay(params);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}

	
	/**
	 * 获取微信参数
	 */
	public void getWxParams(final String name,final String attach,final String out_trade_no,final String total_fee,final String goods_tag,final String openid) {
		// Places a WeChat order on the payment server, builds a signed PayReq from the returned
		// prepay id and hands it to the WeChat app; the pay broadcast passes empty attach,
		// goods_tag and openid.
		showWaitDialog(this, null, "提交订单中");

		if (pool == null)
			pool = Executors.newFixedThreadPool(1);

		pool.execute(new Runnable() {

			@Override
			public void run() {
				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type", "WXPay_UnifiedOrder"));
					nameValuePairs.add(getNameValuePair("name", name));
					nameValuePairs.add(getNameValuePair("attach", attach));
					nameValuePairs.add(getNameValuePair("out_trade_no", out_trade_no));
					nameValuePairs.add(getNameValuePair("total_fee", total_fee));
					nameValuePairs.add(getNameValuePair("goods_tag", goods_tag));
					// Every field is sent even when empty.
					nameValuePairs.add(getNameValuePair("openid", openid));

					// 发送请求
					String retPost = HttpManager.posturl(nameValuePairs,"https://203.0.113.10/Shop_WXPayWebService/WXPayInfo.aspx", "utf-8");
					// 关闭载入框
					dismissWaitDialog();
					if (retPost == null || retPost.trim().equals("error")
							|| retPost.trim().equals("")
							|| retPost.trim().equals("null")) {
						postMsg(handler, getString(R.string.app_name) + "#"
								+ getString(R.string.getinfo_error) + "#"
								+ getString(R.string.btn_confirm), 101);
					} else {
						// 解析返回数据
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("result");
						String content = dataJson.getString("content");

						// content is parsed as JSON before result is checked, so a failure reply
						// whose content is not JSON throws and shows the exception text instead of
						// "message".
						JSONObject contentJson = new JSONObject(content);
						if (ret.equals("true")) {
							// Both result_code and return_code must be "SUCCESS" before a payment
							// request is built.
							if (contentJson.getString("result_code").equals(
									"SUCCESS")
									&& contentJson.getString("return_code")
											.equals("SUCCESS")) {
								PayReq req = new PayReq();
								req.appId ="YOUR_WX_APP_ID";
								req.partnerId ="YOUR_WX_PARTNER_ID";
								// The prepay id is the one value from the server; nonce and
								// timestamp are made locally for each request.
								req.prepayId = contentJson.getString("prepay_id");
								req.packageValue = "Sign=WXPay";
								req.nonceStr = genNonceStr();
								req.timeStamp = String.valueOf(genTimeStamp());
		
								// The pairs are listed in ascending key order because genAppSign
								// joins them in list order, and the signature is computed over
								// that string.
								List<NameValuePair> signParams = new LinkedList<NameValuePair>();
								signParams.add(new BasicNameValuePair("appid", req.appId));
								signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
								signParams.add(new BasicNameValuePair("package", req.packageValue));
								signParams.add(new BasicNameValuePair("partnerid",req.partnerId));
								signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
								signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
		
								req.sign = genAppSign(signParams);
								wxpay(req);
							} else {
								// A missing err_code_des falls back to a generic failure toast.
								String errCodeDes = contentJson.optString("err_code_des", null);
								if (errCodeDes != null) {
									postMsg(handler, errCodeDes, 100);
								} else {
									postMsg(handler, "支付失败", 100);
								}
	
							}
						} else {
							// On failure the reason is read from "message", not from content.
							String message = dataJson.getString("message");
							postMsg(handler, getString(R.string.app_name) + "#"
									+ message + "#"
									+ getString(R.string.btn_confirm), 101);
						}
					}
				} catch (Exception e) {
					postMsg(handler, getString(R.string.app_name) + "#"
							+ e.getMessage() + "#"
							+ getString(R.string.btn_confirm), 101);
				}
			}
		});

	}
	
	public void wxpay(PayReq req) {
		// The app id is registered right before each send; the activity only learns the outcome
		// from a later wxpay.pay_ok broadcast.
		msgApi.registerApp("YOUR_WX_APP_ID");
		msgApi.sendReq(req);
	}

	private String genNonceStr() {
		Random random = new Random();
		// The nonce is the MD5 digest of a random integer from 0 to 9999 written in decimal.
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000))
				.getBytes());
	}

	private long genTimeStamp() {
		// Seconds since the epoch; for example 1700000000123 ms becomes 1700000000.
		return System.currentTimeMillis() / 1000;
	}

	private String genAppSign(List<NameValuePair> params) {
		// Joins the pairs as "name=value&" in list order, appends "key=" and the API key, and
		// upper-cases the MD5 digest; for pairs a=1 and b=2 the signed text is "a=1&b=2&key="
		// followed by the key. getBytes uses the platform's default charset.
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_WXPAY_API_KEY");

		String appSign = MD5.getMessageDigest(sb.toString().getBytes())
				.toUpperCase();
		Log.e("orion", appSign);
		return appSign;
	}
	
	/**
	 * 获取银联参数
	 */
	public void getUppayParams(final String orderDesc,final String reqReserved,final String orderID,final String payE) {
		// Requests a UnionPay transaction number for the order, then starts the UnionPay plugin
		// with it.
		showWaitDialog(this, null, "提交订单中");

		if (pool == null)
			pool = Executors.newFixedThreadPool(1);

		pool.execute(new Runnable() {

			@Override
			public void run() {
				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type", "YLPay_GetTN"));
					nameValuePairs.add(getNameValuePair("orderDesc", orderDesc));
					nameValuePairs.add(getNameValuePair("reqReserved", reqReserved));
					nameValuePairs.add(getNameValuePair("orderID", orderID));
					nameValuePairs.add(getNameValuePair("payE", payE));

					// 发送请求
					String retPost = HttpManager.posturl(nameValuePairs,"https://203.0.113.10/Shop_YLPayWebService/YLPayInfo.aspx", "utf-8");
					// 关闭载入框
					dismissWaitDialog();
					if (retPost == null || retPost.trim().equals("error")
							|| retPost.trim().equals("")
							|| retPost.trim().equals("null")) {
						postMsg(handler, getString(R.string.app_name) + "#"
								+ getString(R.string.getinfo_error) + "#"
								+ getString(R.string.btn_confirm), 101);
					} else {
						// 解析返回数据，成功时message为交易流水号
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("result");
						// The same "message" key holds the transaction number on success and the
						// error text on failure.
						String tn = dataJson.getString("message");
						if (ret.equals("true")) {
							// The plugin is started with mode "01"; its result comes back through
							// onActivityResult.
							doStartUnionPayPlugin(BuyerOrderActivity.this, tn, "01");
						} else {
							// Reads the same key as tn above, so the alert shows whatever the
							// server put in "message".
							String message = dataJson.getString("message");
							postMsg(handler, getString(R.string.app_name) + "#"
									+ message + "#"
									+ getString(R.string.btn_confirm), 101);
						}
					}
				} catch (Exception e) {
					// Unlike the other requests, the trace is printed before the alert is posted.
					e.printStackTrace();
					postMsg(handler, getString(R.string.app_name) + "#"
							+ e.getMessage() + "#"
							+ getString(R.string.btn_confirm), 101);
				}
			}
		});

	}
	
	/**
	 * 启动银联插件
	 * 
	 * @param activity
	 *            调用者activity
	 * @param tn
	 *            流水号
	 * @param mode
	 *            启动模式，也就是测试模式还是正式模式
	 */
	public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
		// Launches the plugin's PayActivity for the given transaction number; the caller's
		// onActivityResult receives the outcome in the "pay_result" extra.
		UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null,
				tn, mode);
	}

}
