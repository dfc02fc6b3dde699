/*
 * Runs the seller order screen: four tab buttons and a "more" button whose popup offers three
 * further views, each view being a fragment shown or hidden inside R.id.fragment under a flag from
 * 1 to 7. Clicks go through showFragmentWithStyle, which restyles the buttons and hands the flag
 * to showFragment. Two local broadcasts carry a TradeParentBean. The receiver stores it in the
 * shared bean field and opens a confirmation dialog. The dialog's positive button runs a server
 * request on a one-thread pool, whose outcome reaches the UI through the handler or a
 * trade_refresh broadcast.
 */
package com.app.ztc_buyer_android.a.seller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.ztc_buyer_android.BaseFragmentActivity;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.a.seller.fragment.SellerDfhFragment;
import com.app.ztc_buyer_android.a.seller.fragment.SellerDfkFragment;
import com.app.ztc_buyer_android.a.seller.fragment.SellerQbFragment;
import com.app.ztc_buyer_android.a.seller.fragment.SellerTkFragment;
import com.app.ztc_buyer_android.a.seller.fragment.SellerYfhFragment;
import com.app.ztc_buyer_android.a.seller.fragment.SellerYgbFragment;
import com.app.ztc_buyer_android.a.seller.fragment.SellerYwcFragment;
import com.app.ztc_buyer_android.bean.TradeParentBean;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.DensityConvert;
import com.app.ztc_buyer_android.util.HttpManager;
import com.app.ztc_buyer_android.view.ActionItem;
import com.app.ztc_buyer_android.view.MyAlertDialog;
import com.app.ztc_buyer_android.view.TitlePopup;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Every view switch, whether from a tab or the popup, first sends the trade_refresh broadcast, so
 * whatever listens for it reloads before the new fragment appears.
 */
public class SellerOrderActivity extends BaseFragmentActivity {

	/**
	 * Shared by the tag lookups in onCreate and every transaction that showFragment builds.
	 */
	FragmentManager fm;

	private LinearLayout backBtn;
	private TextView title;

	private Button btn_qb;
	private Button btn_dfk;
	private Button btn_dfh;
	private Button btn_tk;
	private Button btn_gd;

	/**
	 * Holds the last flag passed to showFragment; it starts at -1 so the first call always runs a
	 * transaction.
	 */
	private int selected = -1;

	/**
	 * Each fragment field is null until it is recovered by tag in onCreate or created in
	 * showFragment, and hideFragments hides only the non-null ones.
	 */
	private SellerQbFragment quFragment;
	private SellerDfkFragment dfkFragment;
	private SellerDfhFragment dfhFragment;
	private SellerTkFragment tkFragment;
	private SellerYfhFragment yfhFragment;
	private SellerYwcFragment ywcFragment;
	private SellerYgbFragment ygbFragment;

	private TitlePopup titlePopup;

	private LinearLayout ll_more;

	/**
	 * Created lazily by the first fahuoTrade or guanbiTrade call; its single thread runs requests
	 * one at a time, in submission order.
	 */
	ExecutorService pool = null;

	/**
	 * Set by the receiver just before a dialog opens and read only when its positive button is
	 * clicked, so a second broadcast arriving before the click replaces the trade that gets
	 * submitted.
	 */
	TradeParentBean bean = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_seller_order);
		// Registered first thing; onDestroy unregisters the same receiver instance.
		registerBoradcastReceiver();

		fm = getSupportFragmentManager();
		// After the activity is recreated, the fragment manager restores fragments added earlier
		// under these class-name tags; reusing them here stops showFragment from adding a second
		// copy.
		quFragment = (SellerQbFragment) fm.findFragmentByTag(SellerQbFragment.class.getName());
		dfkFragment = (SellerDfkFragment) fm.findFragmentByTag(SellerDfkFragment.class.getName());
		dfhFragment = (SellerDfhFragment) fm.findFragmentByTag(SellerDfhFragment.class.getName());
		tkFragment = (SellerTkFragment) fm.findFragmentByTag(SellerTkFragment.class.getName());
		yfhFragment = (SellerYfhFragment) fm.findFragmentByTag(SellerYfhFragment.class.getName());
		ywcFragment = (SellerYwcFragment) fm.findFragmentByTag(SellerYwcFragment.class.getName());
		ygbFragment = (SellerYgbFragment) fm.findFragmentByTag(SellerYgbFragment.class.getName());

		initView();

		// Opens the tab given by the "selected" extra, or flag 1 when the extra is absent.
		showFragmentWithStyle(getIntent().getIntExtra("selected", 1));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	private void initView() {

		btn_qb = (Button) findViewById(R.id.btn_qb);
		btn_dfk = (Button) findViewById(R.id.btn_dfk);
		btn_dfh = (Button) findViewById(R.id.btn_dfh);
		btn_tk = (Button) findViewById(R.id.btn_tk);
		btn_gd = (Button) findViewById(R.id.btn_gd);

		// Popup positions 0, 1 and 2 map to flags 5, 6 and 7 in the listener below.
		titlePopup = new TitlePopup(this, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		titlePopup.addAction(new ActionItem(this, "已发货"));
		titlePopup.addAction(new ActionItem(this, "已完成"));
		titlePopup.addAction(new ActionItem(this, "已关闭"));

		titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {

			@Override
			public void onItemClick(ActionItem item, int position) {

				Intent intent = new Intent("com.app.ztc_buyer_android.seller.trade_refresh");
				sendBroadcast(intent);

				switch (position) {
				case 0:
					showFragmentWithStyle(5);
					titlePopup.changeSelect(0);
					break;
				case 1:
					showFragmentWithStyle(6);
					titlePopup.changeSelect(1);
					break;
				case 2:
					showFragmentWithStyle(7);
					titlePopup.changeSelect(2);
					break;
				default:
					break;
				}

				// A popup view is now showing, so all four tab buttons return to white background
				// with black text; showFragmentWithStyle leaves them untouched for flags 5 to 7.
				btn_qb.setBackgroundColor(getResources()
						.getColor(R.color.white));
				btn_qb.setTextColor(getResources().getColor(R.color.black));
				btn_dfk.setBackgroundColor(getResources().getColor(
						R.color.white));
				btn_dfk.setTextColor(getResources().getColor(R.color.black));
				btn_dfh.setBackgroundColor(getResources().getColor(
						R.color.white));
				btn_dfh.setTextColor(getResources().getColor(R.color.black));
				btn_tk.setBackgroundColor(getResources()
						.getColor(R.color.white));
				btn_tk.setTextColor(getResources().getColor(R.color.black));
			}
		});

		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				// Passing 0 for both animations closes the screen without a transition.
				overridePendingTransition(0, 0);
			}
		});

		ll_more = (LinearLayout) findViewById(R.id.ll_more);
		title = (TextView) findViewById(R.id.title);
		title.setText("我的订单");
	}

	/**
	 * Dispatches by view id, for example btn_dfh gives flag 3. btn_gd switches nothing and only
	 * opens the popup anchored on itself; each of the four tabs also clears the popup's
	 * highlighted item.
	 */
	public void myClick(View v) {

		Intent intent = new Intent("com.app.ztc_buyer_android.seller.trade_refresh");
		sendBroadcast(intent);
		
		switch (v.getId()) {
		case R.id.btn_qb:
			showFragmentWithStyle(1);
			titlePopup.cleanSelect();
			break;
		case R.id.btn_dfk:
			showFragmentWithStyle(2);
			titlePopup.cleanSelect();
			break;
		case R.id.btn_dfh:
			showFragmentWithStyle(3);
			titlePopup.cleanSelect();
			break;
		case R.id.btn_tk:
			showFragmentWithStyle(4);
			titlePopup.cleanSelect();
			break;
		case R.id.btn_gd:
			titlePopup.show(v);
			break;
		default:
			break;
		}
	}

	/**
	 * Flags 1 to 4 give one button the order_menu drawable and main_color text and the other three
	 * white and black; for example flag 3 highlights btn_dfh only. Flags 5 to 7 leave button
	 * styles alone, and flag 5 also marks popup item 0. Any other flag changes no fragment or
	 * style but still resets padding.
	 */
	public void showFragmentWithStyle(int flag) {
		switch (flag) {
		case 1:
			showFragment(1);
			btn_qb.setBackgroundResource(R.drawable.order_menu);
			btn_qb.setTextColor(getResources().getColor(R.color.main_color));
			btn_dfk.setBackgroundColor(getResources().getColor(R.color.white));
			btn_dfk.setTextColor(getResources().getColor(R.color.black));
			btn_dfh.setBackgroundColor(getResources().getColor(R.color.white));
			btn_dfh.setTextColor(getResources().getColor(R.color.black));
			btn_tk.setBackgroundColor(getResources().getColor(R.color.white));
			btn_tk.setTextColor(getResources().getColor(R.color.black));
			break;
		case 2:
			showFragment(2);
			btn_qb.setBackgroundColor(getResources().getColor(R.color.white));
			btn_qb.setTextColor(getResources().getColor(R.color.black));
			btn_dfk.setBackgroundResource(R.drawable.order_menu);
			btn_dfk.setTextColor(getResources().getColor(R.color.main_color));
			btn_dfh.setBackgroundColor(getResources().getColor(R.color.white));
			btn_dfh.setTextColor(getResources().getColor(R.color.black));
			btn_tk.setBackgroundColor(getResources().getColor(R.color.white));
			btn_tk.setTextColor(getResources().getColor(R.color.black));
			break;
		case 3:
			showFragment(3);
			btn_qb.setBackgroundColor(getResources().getColor(R.color.white));
			btn_qb.setTextColor(getResources().getColor(R.color.black));
			btn_dfk.setBackgroundColor(getResources().getColor(R.color.white));
			btn_dfk.setTextColor(getResources().getColor(R.color.black));
			btn_dfh.setBackgroundResource(R.drawable.order_menu);
			btn_dfh.setTextColor(getResources().getColor(R.color.main_color));
			btn_tk.setBackgroundColor(getResources().getColor(R.color.white));
			btn_tk.setTextColor(getResources().getColor(R.color.black));
			break;
		case 4:
			showFragment(4);
			btn_qb.setBackgroundColor(getResources().getColor(R.color.white));
			btn_qb.setTextColor(getResources().getColor(R.color.black));
			btn_dfk.setBackgroundColor(getResources().getColor(R.color.white));
			btn_dfk.setTextColor(getResources().getColor(R.color.black));
			btn_dfh.setBackgroundColor(getResources().getColor(R.color.white));
			btn_dfh.setTextColor(getResources().getColor(R.color.black));
			btn_tk.setBackgroundResource(R.drawable.order_menu);
			btn_tk.setTextColor(getResources().getColor(R.color.main_color));
			break;
		case 5:
			showFragment(5);
			titlePopup.setSelect(0);
			break;
		case 6:
			showFragment(6);
			break;
		case 7:
			showFragment(7);
			break;
		default:
			break;
		}

		// Every call reapplies a 10dp vertical padding to all five buttons, because setting a
		// background drawable can replace a view's padding.
		btn_qb.setPadding(0, DensityConvert.dip2px(this, 10), 0,
				DensityConvert.dip2px(this, 10));
		btn_dfk.setPadding(0, DensityConvert.dip2px(this, 10), 0,
				DensityConvert.dip2px(this, 10));
		btn_dfh.setPadding(0, DensityConvert.dip2px(this, 10), 0,
				DensityConvert.dip2px(this, 10));
		btn_tk.setPadding(0, DensityConvert.dip2px(this, 10), 0,
				DensityConvert.dip2px(this, 10));
		btn_gd.setPadding(0, DensityConvert.dip2px(this, 10), 0,
				DensityConvert.dip2px(this, 10));
	}

	/**
	 * Repeating the current flag does nothing. Otherwise one transaction hides every existing
	 * fragment, then shows the target or adds it the first time. An unknown flag is still stored
	 * in selected and leaves the container with nothing visible.
	 */
	public void showFragment(int flag) {
		if (selected == flag) {
		} else {
			selected = flag;
			FragmentTransaction ft = fm.beginTransaction();
			// The hide calls are queued in the same transaction as the show or add, so the swap
			// applies as one step.
			hideFragments(ft);
			switch (flag) {
			case 1:
				if (quFragment != null) {
					ft.show(quFragment);
				} else {
					quFragment = new SellerQbFragment();
					// The class-name tag is the key that onCreate uses to find this fragment again
					// after recreation; the same pattern repeats for each flag.
					ft.add(R.id.fragment, quFragment, SellerQbFragment.class.getName());
				}
				break;
			case 2:
				if (dfkFragment != null) {
					ft.show(dfkFragment);
				} else {
					dfkFragment = new SellerDfkFragment();
					ft.add(R.id.fragment, dfkFragment, SellerDfkFragment.class.getName());
				}
				break;
			case 3:
				if (dfhFragment != null) {
					ft.show(dfhFragment);
				} else {
					dfhFragment = new SellerDfhFragment();
					ft.add(R.id.fragment, dfhFragment, SellerDfhFragment.class.getName());
				}
				break;
			case 4:
				if (tkFragment != null) {
					ft.show(tkFragment);
				} else {
					tkFragment = new SellerTkFragment();
					ft.add(R.id.fragment, tkFragment, SellerTkFragment.class.getName());
				}
				break;
			case 5:
				if (yfhFragment != null) {
					ft.show(yfhFragment);
				} else {
					yfhFragment = new SellerYfhFragment();
					ft.add(R.id.fragment, yfhFragment, SellerYfhFragment.class.getName());
				}
				break;
			case 6:
				if (ywcFragment != null) {
					ft.show(ywcFragment);
				} else {
					ywcFragment = new SellerYwcFragment();
					ft.add(R.id.fragment, ywcFragment, SellerYwcFragment.class.getName());
				}
				break;
			case 7:
				if (ygbFragment != null) {
					ft.show(ygbFragment);
				} else {
					ygbFragment = new SellerYgbFragment();
					ft.add(R.id.fragment, ygbFragment, SellerYgbFragment.class.getName());
				}
				break;
			default:
				break;
			}
			ft.commit();
		}
	}

	public void hideFragments(FragmentTransaction ft) {
		if (quFragment != null) {
			ft.hide(quFragment);
		}
		if (dfkFragment != null) {
			ft.hide(dfkFragment);
		}
		if (dfhFragment != null) {
			ft.hide(dfhFragment);
		}
		if (tkFragment != null) {
			ft.hide(tkFragment);
		}
		if (yfhFragment != null) {
			ft.hide(yfhFragment);
		}
		if (ywcFragment != null) {
			ft.hide(ywcFragment);
		}
		if (ygbFragment != null) {
			ft.hide(ygbFragment);
		}
	}

	/**
	 * Built as a field during construction on the main thread, so it handles messages there. It
	 * dismisses the wait dialog for every message, then shows a toast for what 100 or an alert for
	 * what 101.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			dismissWaitDialog();

			switch (msg.what) {

			case 100: {
				String ms = (String) msg.obj;
				Toast.makeText(SellerOrderActivity.this, ms, 0).show();
			}
				break;
			case 101: {
				// message format: title#message#buttonText
				String mess = (String) msg.obj;
				// Needs at least three '#'-separated parts, otherwise indexing throws. Extra parts
				// are ignored, so a '#' inside the message text cuts the shown message short.
				String[] strings = mess.split("#");
				String title = strings[0];
				String message = strings[1];
				String buttonText = strings[2];
				CommonUI.SetAlert(title, message, buttonText,
						SellerOrderActivity.this);
			}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shows a wait dialog, then on the pool thread posts type=seller_consign and the bean's id. A
	 * Result of "ok" sends trade_refresh; every other outcome posts a what-101 alert string to the
	 * handler.
	 */
	public void fahuoTrade(final TradeParentBean bean) {

		showWaitDialog(SellerOrderActivity.this, null, "提交中...");

		if (pool == null) {
			pool = Executors.newFixedThreadPool(1);
		}

		pool.execute(new Runnable() {

			@Override
			public void run() {
				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type",
							"seller_consign"));
					nameValuePairs.add(getNameValuePair("id", bean.getId()));

					// The reply counts as failed when it is null or, after trimming, equals
					// "error", "" or "null"; only other replies are parsed as JSON.
					String retPost = HttpManager
							.posturl(
									nameValuePairs,
									"https://server.example/365ZTC_WebServer/getInfo.aspx",
									"utf-8");

					dismissWaitDialog();
					if (retPost != null && !retPost.trim().equals("error")
							&& !retPost.trim().equals("")
							&& !retPost.trim().equals("null")) {

						JSONObject dataJson = new JSONObject(retPost);
						// A reply missing "Result" or "Msg" makes getString throw, so the catch
						// below shows the exception message instead.
						String ret = dataJson.getString("Result");
						String errorMsg = dataJson.getString("Msg");

						// Success needs an exact, case-sensitive "ok"; the server's "Msg" is shown
						// only on failure.
						if (ret.equals("ok")) {
							Intent intent = new Intent("com.app.ztc_buyer_android.seller.trade_refresh");
							sendBroadcast(intent);
						} else {
							postMsg(handler, getString(R.string.app_name)
									+ "#" + errorMsg + "#"
									+ getString(R.string.btn_confirm), 101);
							return;
						}

					} else {
						postMsg(handler, getString(R.string.app_name)
								+ "#"
								+ getString(R.string.getinfo_error)
								+ "#" + getString(R.string.btn_confirm), 101);
						return;
					}

				} catch (Exception e) {
					// If the exception has no message, concatenation inserts the text "null" as
					// the alert body.
					postMsg(handler, getString(R.string.app_name) + "#"
							+ e.getMessage() + "#"
							+ getString(R.string.btn_confirm), 101);// 获取数据错误
				}

			}
		});
	}

	/**
	 * Any exception while building or showing the dialog is caught and ignored. The width is 80%
	 * of the display width truncated to int; for example, a 1080 px display gives 864.
	 */
	public void fahuoDialog() {
		try {

			final MyAlertDialog dialog = new MyAlertDialog(this);
			dialog.setTitle("发货确认");
			dialog.setMessage("亲,发货确认?");
			dialog.setNegativeButton("取消", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setPositiveButton("确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes the bean field as it stands at click time, not at the moment the
					// dialog opened.
					fahuoTrade(bean);
					dialog.dismiss();

				}
			});

			WindowManager m = this.getWindowManager();
			WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
			Display d = m.getDefaultDisplay();
			Window dialogWindow = dialog.getWindow();
			p.width = (int) (d.getWidth() * 0.8);
			dialogWindow.setAttributes(p);

			dialog.show();

		} catch (Exception e) {
		}
	}

	/**
	 * Follows fahuoTrade step for step but sends type=seller_close_trade, with the same reply
	 * checks and the same handler messages.
	 */
	public void guanbiTrade(final TradeParentBean bean) {

		showWaitDialog(SellerOrderActivity.this, null, "关闭交易中...");

		if (pool == null) {
			pool = Executors.newFixedThreadPool(1);
		}

		pool.execute(new Runnable() {

			@Override
			public void run() {
				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type",
							"seller_close_trade"));
					nameValuePairs.add(getNameValuePair("id", bean.getId()));

					String retPost = HttpManager
							.posturl(
									nameValuePairs,
									"https://server.example/365ZTC_WebServer/getInfo.aspx",
									"utf-8");

					dismissWaitDialog();
					if (retPost != null && !retPost.trim().equals("error")
							&& !retPost.trim().equals("")
							&& !retPost.trim().equals("null")) {

						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("Result");
						String errorMsg = dataJson.getString("Msg");

						if (ret.equals("ok")) {
							Intent intent = new Intent("com.app.ztc_buyer_android.seller.trade_refresh");
							sendBroadcast(intent);
						} else {
							postMsg(handler, getString(R.string.app_name)
									+ "#" + errorMsg + "#"
									+ getString(R.string.btn_confirm), 101);
							return;
						}

					} else {
						postMsg(handler, getString(R.string.app_name)
								+ "#"
								+ getString(R.string.getinfo_error)
								+ "#" + getString(R.string.btn_confirm), 101);
						return;
					}

				} catch (Exception e) {
					postMsg(handler, getString(R.string.app_name) + "#"
							+ e.getMessage() + "#"
							+ getString(R.string.btn_confirm), 101);// 获取数据错误
				}

			}
		});
	}

	/**
	 * Builds the same confirmation dialog as fahuoDialog, with the same 80% width and swallowed
	 * exceptions, but its positive button calls guanbiTrade.
	 */
	public void guanbiDialog() {
		try {

			final MyAlertDialog dialog = new MyAlertDialog(this);
			dialog.setTitle("关闭交易");
			dialog.setMessage("确认关闭交易?");
			dialog.setNegativeButton("取消", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setPositiveButton("确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					guanbiTrade(bean);
					dialog.dismiss();

				}
			});

			WindowManager m = this.getWindowManager();
			WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
			Display d = m.getDefaultDisplay();
			Window dialogWindow = dialog.getWindow();
			p.width = (int) (d.getWidth() * 0.8);
			dialogWindow.setAttributes(p);

			dialog.show();

		} catch (Exception e) {
		}
	}

	// 注册广播
	public void registerBoradcastReceiver() {
		// Listens for exactly two actions, and the CommonUI helper registers the receiver as not
		// exported.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter
				.addAction("com.app.ztc_buyer_android.sellerorderactivity.fahuo");
		myIntentFilter
				.addAction("com.app.ztc_buyer_android.sellerorderactivity.guanbi");
		// 注册广播
		CommonUI.registerReceiverNotExported(this, mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * Both actions read a Serializable "bean" extra before opening their dialog, and an action
	 * matching neither string is ignored.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action
					.equals("com.app.ztc_buyer_android.sellerorderactivity.fahuo")) {
				bean = (TradeParentBean) intent.getSerializableExtra("bean");

				fahuoDialog();
			} else if (action
					.equals("com.app.ztc_buyer_android.sellerorderactivity.guanbi")) {
				bean = (TradeParentBean) intent.getSerializableExtra("bean");

				guanbiDialog();
			}
		}
	};

	/**
	 * Prints to standard output on every key press. Only the back key finishes the screen, with no
	 * exit animation, and false is returned for every key code.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("KEYCODE_BACK");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, 0);
		}
		return false;
	}

}
