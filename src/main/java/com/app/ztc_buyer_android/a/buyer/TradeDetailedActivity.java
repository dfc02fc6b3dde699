/*
 * Shows one order, passed in as a serialized TradeParentBean, and lets the buyer pay, cancel,
 * delete or confirm receipt of it. onCreate reads the bean first because initView, initDate and
 * getAddress all read it: initView fills the static fields, initDate lays out the goods and the
 * view for the order's status, and getAddress loads the delivery address. Each server action runs
 * off the main thread and posts form fields to a web endpoint. Results come back through the
 * shared handler: code 100 shows a toast, 101 shows an alert built from "title#message#button",
 * and 110 shows the address. Payment uses one of three SDK paths chosen by pay type, and each
 * path's success calls getReal. getReal queries the order status and, on an ok reply, broadcasts a
 * trade refresh and closes the screen.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.app.ztc_buyer_android.BaseActivity;
import com.app.ztc_buyer_android.GoodsDetailedActivity;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.ShopDetailedActivity;
import com.app.ztc_buyer_android.ShopInfoActivity;
import com.app.ztc_buyer_android.bean.SendReceiveAddressBean;
import com.app.ztc_buyer_android.bean.ShopCarBean;
import com.app.ztc_buyer_android.bean.TradeChildBean;
import com.app.ztc_buyer_android.bean.TradeParentBean;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.HttpManager;
import com.app.ztc_buyer_android.util.StringUtil;
import com.app.ztc_buyer_android.util.UILUtils;
import com.app.ztc_buyer_android.view.MyAlertDialog;
import com.app.ztc_buyer_android.view.SelectCannelTradePopupWindow;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.sourceforge.simcpux.MD5;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class TradeDetailedActivity extends BaseActivity {

	/**
	 * Request code for the address picker. onActivityResult routes a RESULT_OK result with this
	 * code to the address views and treats a RESULT_OK result with any other code as a UnionPay
	 * payment result.
	 */
	public static final int GET_ADDRESS = 1001;
	/**
	 * Message code under which alipay() hands the Alipay SDK result string from its worker thread
	 * to the handler.
	 */
	private static final int SDK_PAY_FLAG = 2002;
	private LinearLayout backBtn;
	private TextView title;

	/**
	 * Filled either by getAddress's worker thread or by an address-picker result; handler case 110
	 * and onActivityResult copy it into tv_user, tv_tel and tv_address.
	 */
	SendReceiveAddressBean addressBean = null;

	/**
	 * The order on screen, taken from the intent extra "bean" in onCreate; nearly every method
	 * reads it, so it must be set before initView runs.
	 */
	TradeParentBean bean = null;
	/**
	 * Created lazily as a single-thread executor by whichever network action runs first, so
	 * delete, cancel, confirm and the three payment-parameter requests queue behind one another
	 * instead of running at once.
	 */
	ExecutorService pool = null;

	private TextView shop_nick;
	private TextView tv_status;
	private TextView tv_status_info;
	private TextView tv_ddh;
	private TextView tv_xdsj;
	private TextView tv_paytype;
	private TextView tv_user;
	private TextView tv_tel;
	private TextView tv_address;
	private TextView tv_price_info;
	private TextView tv_price;
	private TextView tv_point;
	private ImageView img_jifen;
	private LinearLayout ll_title;
	private LinearLayout ll_goods;

	Button btn_dfk_lxmj;
	Button btn_dfk_canel;
	Button btn_dfk_pay;
	Button btn_dfk_delete;
	Button btn_dsh_qrsh;
	Button btn_dpj_pj;

	private SelectCannelTradePopupWindow selectCannelTradePopupWindow;

	/**
	 * initDate makes at most one of these four button groups visible, picked by the order's status
	 * code.
	 */
	LinearLayout ll_btns_dfk;
	LinearLayout ll_btns_dsh;
	LinearLayout ll_btns_dpj;
	LinearLayout ll_btns_scdd;

	/**
	 * tuid holds bean.getTid() and is sent to UnionPay as both order id and reserved field; tid
	 * holds bean.getId() and is the id getReal sends with its status query.
	 */
	private String tuid;
	private String tid;

	private ArrayList<ShopCarBean> dates;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tradedetailed);
		
		// Registered first so that a WeChat "pay_ok" broadcast arriving at any point while this
		// screen lives triggers getReal; onDestroy unregisters it.
		registerBoradcastReceiver();
		// Registers the WeChat app id on the shared msgApi handle; wxpay registers again before
		// each request.
		msgApi.registerApp("YOUR_WX_APP_ID");

		// The caller must supply a TradeParentBean under "bean"; initView dereferences it straight
		// away, so a missing extra fails here at creation.
		bean = (TradeParentBean) this.getIntent().getSerializableExtra("bean");
		initView();
		initDate();
		// The address arrives asynchronously; the views are filled later when the worker sends
		// message 110.
		getAddress(bean.getUser_address_id());
	}

	@Override
	protected void onDestroy() {
		// Both countdown runnables reschedule themselves every ten minutes, so removing them here
		// is what stops them. Each removal has its own try, so a failure on the first still lets
		// the second run.
		unregisterReceiver(mBroadcastReceiver);
		try {
			handler.removeCallbacks(dfkRunnable);
		} catch (Exception e) {
		}
		try {
			handler.removeCallbacks(yfhRunnable);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			String state = Environment.getExternalStorageState();
			// Only RESULT_OK results are acted on; any other result code, including a UnionPay
			// result returned with another code, is ignored.
			if (resultCode == Activity.RESULT_OK) {
				if (requestCode == TradeDetailedActivity.GET_ADDRESS) {
					// The picker returns a SendReceiveAddressBean under "bean"; a null bean leaves
					// the current address views unchanged.
					addressBean = (SendReceiveAddressBean) data.getSerializableExtra("bean");
					if (addressBean != null) {
						tv_user.setText(addressBean.getName());
						tv_tel.setText(addressBean.getTel());
						// The area path name and the street address are joined with no separator.
						tv_address.setText(addressBean.getArea_path_name() + addressBean.getAddress());
					}
				} else {
					String msg = "";
					/*
					 * 获得银联支付回调接口的响应参数 1、success 2、fail 3、cancel 代表支付结果
					 */

					String str = data.getExtras().getString("pay_result");
					// The match is case-insensitive. A pay_result other than the three known words
					// leaves msg empty, so the dialog below opens with an empty message. A missing
					// extra throws and is only logged by the outer catch.
					if (str.equalsIgnoreCase("success")) {
						msg = "支付成功！";
					} else if (str.equalsIgnoreCase("fail")) {
						msg = "支付失败！";
					} else if (str.equalsIgnoreCase("cancel")) {
						msg = "用户取消了支付";
					}
					// Only success goes on to getReal, which checks the real order status with the
					// server; fail and cancel only show the dialog. The check compares the message
					// text, so it must stay in step with the literal set above.
					if (msg.equals("支付成功！")) {
						getReal();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle("支付结果通知");
						builder.setMessage(msg);
						builder.setInverseBackgroundForced(true);
						builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.create().show();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds views and fills the fields that depend only on the bean: shop nick, order number (bean
	 * id), creation time, payment, total points and the pay type label.
	 */
	private void initView() {
		ll_title = (LinearLayout) findViewById(R.id.ll_title);

		shop_nick = (TextView) findViewById(R.id.shop_nick);
		shop_nick.setText(bean.getShop_nick());

		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_status_info = (TextView) findViewById(R.id.tv_status_info);
		tv_ddh = (TextView) findViewById(R.id.tv_ddh);
		tv_ddh.setText("订单编号：" + bean.getId());
		tv_xdsj = (TextView) findViewById(R.id.tv_xdsj);
		tv_xdsj.setText("下单时间：" + bean.getCreate_time());
		tv_paytype = (TextView) findViewById(R.id.tv_paytype);

		ll_btns_dfk = (LinearLayout) findViewById(R.id.ll_btns_dfk);
		btn_dfk_lxmj = (Button) findViewById(R.id.btn_dfk_lxmj);
		btn_dfk_canel = (Button) findViewById(R.id.btn_dfk_canel);
		btn_dfk_pay = (Button) findViewById(R.id.btn_dfk_pay);
		ll_btns_dsh = (LinearLayout) findViewById(R.id.ll_btns_dsh);
		btn_dsh_qrsh = (Button) findViewById(R.id.btn_dsh_qrsh);
		ll_btns_dpj = (LinearLayout) findViewById(R.id.ll_btns_dpj);
		btn_dpj_pj = (Button) findViewById(R.id.btn_dpj_pj);
		ll_btns_scdd = (LinearLayout) findViewById(R.id.ll_btns_scdd);
		btn_dfk_delete = (Button) findViewById(R.id.btn_dfk_delete);

		tv_user = (TextView) findViewById(R.id.tv_user);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_address = (TextView) findViewById(R.id.tv_address);
		img_jifen = (ImageView) findViewById(R.id.img_jifen);
		tv_price_info = (TextView) findViewById(R.id.tv_price_info);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_price.setText("￥" + StringUtil.toPrice(bean.getPayment()));
		tv_point = (TextView) findViewById(R.id.tv_point);
		tv_point.setText(bean.getTotal_point());
		// A null or empty pay type skips both blocks, leaving the label and the price/points
		// visibility as laid out. Pay types other than "0" to "3" leave the label unset but still
		// show the price.
		if (bean.getPay_type() != null && !bean.getPay_type().equals("")) {
			if (bean.getPay_type().equals("0")) {
				tv_paytype.setText("积分支付");
			} else if (bean.getPay_type().equals("1")) {
				tv_paytype.setText("微信支付");
			} else if (bean.getPay_type().equals("2")) {
				tv_paytype.setText("支付宝支付");
			} else if (bean.getPay_type().equals("3")) {
				tv_paytype.setText("银联支付");
			}

			// Pay type "0" shows the points value and the jifen icon in place of the cash price;
			// every other non-empty pay type shows the price and hides both.
			if (bean.getPay_type().equals("0")) {
				tv_price.setVisibility(View.GONE);
				img_jifen.setVisibility(View.VISIBLE);
				tv_point.setVisibility(View.VISIBLE);
			} else {
				tv_price.setVisibility(View.VISIBLE);
				img_jifen.setVisibility(View.GONE);
				tv_point.setVisibility(View.GONE);
			}
		}

		ll_goods = (LinearLayout) findViewById(R.id.ll_goods);

		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TradeDetailedActivity.this.finish();
				// Passing 0, 0 turns off the exit animation; the same pair follows every finish()
				// in this activity.
				TradeDetailedActivity.this.overridePendingTransition(0, 0);
			}
		});
		title = (TextView) findViewById(R.id.title);
		title.setText("订单详情");

	}

	/**
	 * Adds one row per order item to ll_goods and sets the header, countdown and button group for
	 * the order's status. Rows are appended each call, so this must run only once per screen. An
	 * item whose price, point or num fails to parse throws out of onCreate.
	 */
	public void initDate() {
		tuid = bean.getTid();
		tid = bean.getId();

		// Square thumbnails are a 4.5th of the screen width, capped at 200 px. For example, a 1080
		// px display gives 240, which is capped to 200; a 720 px display gives 160.
		int width = CommonUI.getDisplayWidthMetrics(this);
		width = (int) (width / 4.5);
		if (width > 200)
			width = 200;
		int height = width;

		float sumprice = 0;
		int sumpoint = 0;
		int count = 0;
		for (int i = 0; i < bean.getOrder_info_list().size(); i++) {
			sumprice += Float.parseFloat(StringUtil.toPrice(bean.getOrder_info_list().get(i).getPrice()));
			sumpoint += Integer.parseInt(StringUtil.toInt(bean.getOrder_info_list().get(i).getPoint()));
			// count sums each item's num, so two items with num "1" and "3" give 4, and the label
			// reads "共4件单品,合计".
			count += Integer.parseInt(bean.getOrder_info_list().get(i).getNum());

			LinearLayout lay = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_item_trade, null);
			// The item id is stored as the row's tag; the click listener reads it back and opens
			// GoodsDetailedActivity with it as "id".
			lay.setTag(bean.getOrder_info_list().get(i).getItem_id());
			lay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					System.out.println("(String) lay.getTag():" + (String) lay.getTag());
					Intent intent = new Intent(TradeDetailedActivity.this, GoodsDetailedActivity.class);
					intent.putExtra("id", (String) lay.getTag());
					startActivity(intent);
				}
			});
			ImageView img_goods = (ImageView) lay.findViewById(R.id.img_goods);
			ViewGroup.LayoutParams layoutParams = img_goods.getLayoutParams();
			layoutParams.width = width;
			layoutParams.height = height;
			img_goods.setLayoutParams(layoutParams);
			// The item picture path is relative and is appended to the server's upload folder
			// prefix; displayImageWithDefault loads it into the sized ImageView.
			UILUtils.displayImageWithDefault(this, "http://server.shop.example/365ZTC_WebServer/uploadfiles/" + bean.getOrder_info_list().get(i).getItem_pic_path(), img_goods);
			TextView tv_title = (TextView) lay.findViewById(R.id.tv_title);
			TextView price = (TextView) lay.findViewById(R.id.price);
			TextView point = (TextView) lay.findViewById(R.id.point);
			TextView num = (TextView) lay.findViewById(R.id.num);
			tv_title.setText(bean.getOrder_info_list().get(i).getTitle());
			price.setText("￥" + StringUtil.toPrice(bean.getOrder_info_list().get(i).getPrice()));
			point.setText(StringUtil.toInt(bean.getOrder_info_list().get(i).getPoint()));
			num.setText("x" + bean.getOrder_info_list().get(i).getNum());

			ll_goods.addView(lay);
		}
		tv_price_info.setText("共" + count + "件单品,合计");

		// Status "1" starts the dfkRunnable countdown and shows ll_btns_dfk. "4" starts
		// yfhRunnable and shows ll_btns_dsh. "99" shows ll_btns_dpj, as do "5" and "6" while
		// getBuyer_is_eval is "False" in any case. "7" and "8" show ll_btns_scdd. "2", "3", "9"
		// and "10" only set the status text. Any other value changes nothing.
		if (bean.getStatus().equals("1")) {
			ll_title.setBackgroundResource(R.drawable.trade_title_bg_dfk);
			tv_status.setText("等待买家付款");
			// post runs the first countdown update at once on the main thread; after that the
			// runnable reposts itself.
			handler.post(dfkRunnable);
			ll_btns_dfk.setVisibility(View.VISIBLE);
		} else if (bean.getStatus().equals("3")) {
			ll_title.setBackgroundResource(R.drawable.trade_title_bg_yfk);
			tv_status.setText("等待卖家发货");
		} else if (bean.getStatus().equals("4")) {
			ll_title.setBackgroundResource(R.drawable.trade_title_bg_yfh);
			tv_status.setText("卖家已经发货");
			handler.post(yfhRunnable);
			ll_btns_dsh.setVisibility(View.VISIBLE);
		} else if (bean.getStatus().equals("99")) {
			ll_title.setBackgroundResource(R.drawable.trade_title_bg_dpj);
			tv_status.setText("交易成功");
			ll_btns_dpj.setVisibility(View.VISIBLE);
		} else if (bean.getStatus().equals("2")) {
			tv_status.setText("卖家部分发货");
		} else if (bean.getStatus().equals("5")) {
			tv_status.setText("买家已签收");
			if (bean.getBuyer_is_eval().equalsIgnoreCase("False")) {
				ll_btns_dpj.setVisibility(View.VISIBLE);
			}
		} else if (bean.getStatus().equals("6")) {
			ll_title.setBackgroundResource(R.drawable.trade_title_bg_jycg);
			if (bean.getBuyer_is_eval().equalsIgnoreCase("False")) {
				ll_btns_dpj.setVisibility(View.VISIBLE);
			}
			tv_status.setText("交易成功");
		} else if (bean.getStatus().equals("7")) {
			ll_title.setBackgroundResource(R.drawable.trade_title_bg_jygb);
			tv_status.setText("交易自动关闭");
			ll_btns_scdd.setVisibility(View.VISIBLE);
		} else if (bean.getStatus().equals("8")) {
			ll_title.setBackgroundResource(R.drawable.trade_title_bg_jygb);
			tv_status.setText("卖家或买家主动关闭交易");
			ll_btns_scdd.setVisibility(View.VISIBLE);
		} else if (bean.getStatus().equals("9")) {
			tv_status.setText("国际信用卡支付付款确认中");
		} else if (bean.getStatus().equals("10")) {
			tv_status.setText("0元购合约中");
		}

	}

	/**
	 * Routes clicks by view id: the shop row, and the contact, cancel, pay, confirm-receipt,
	 * evaluate and delete buttons bound in initView.
	 */
	public void myClick(View v) {
		switch (v.getId()) {
		case R.id.ll_shop:
			Intent intent = new Intent(this, ShopDetailedActivity.class);
			intent.putExtra("shop_id", bean.getShop_id());
			intent.putExtra("shop_nick", bean.getShop_nick());
			startActivity(intent);
			break;
		case R.id.btn_dfk_lxmj:
			Intent intent1 = new Intent(this, ShopInfoActivity.class);
			intent1.putExtra("bean", bean);
			startActivity(intent1);
			break;
		case R.id.btn_dfk_canel:
			selectCannelTradePopupWindow = new SelectCannelTradePopupWindow(this, itemsOnClick);
			// The cancel-reason popup is anchored to the bottom centre of R.id.main; its buttons
			// are handled by itemsOnClick.
			selectCannelTradePopupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.btn_dfk_pay:
			// WeChat is sent the payment converted by StringUtil.toFen. Alipay gets the raw
			// payment string and the first item's title as description. UnionPay gets tuid as both
			// reserved field and order id. Pay type "0" or any other value makes this button do
			// nothing.
			if (bean.getPay_type().equals("1")) {
				getWxParams(bean.getShop_nick(), "", bean.getTid(), StringUtil.toFen(bean.getPayment()), "", "");
			} else if (bean.getPay_type().equals("2")) {
				getAlipayParams(bean.getTid(), bean.getShop_nick(), bean.getOrder_info_list().get(0).getTitle(), bean.getPayment());
			} else if (bean.getPay_type().equals("3")) {
				getUppayParams(bean.getShop_nick(), tuid, tuid, StringUtil.toFen(bean.getPayment()));
			}
			break;
		case R.id.btn_dsh_qrsh:
			confirmDialog();
			break;
		case R.id.btn_dpj_pj:
			Intent intent2 = new Intent(this, ValuationGoodsActivity.class);
			intent2.putExtra("bean", bean);
			startActivity(intent2);
			break;
		case R.id.btn_dfk_delete:
			deleteDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Asks before deleting; the positive button calls deleteTrade, and the negative button only
	 * closes the dialog. Any exception while building the dialog abandons it silently.
	 */
	public void deleteDialog() {
		try {
			final MyAlertDialog dialog = new MyAlertDialog(this);
			dialog.setTitle("确定删除订单？");
			dialog.setMessage("删除之后将无法恢复");
			dialog.setNegativeButton("取消", new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					return;
				}
			});
			dialog.setPositiveButton("确定", new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 删除订单
					deleteTrade(bean);
					dialog.dismiss();
				}
			});
			WindowManager m = getWindowManager();
			LayoutParams p = dialog.getWindow().getAttributes();
			Display d = m.getDefaultDisplay();
			Window dialogWindow = dialog.getWindow();
			// The dialog is 80% of the display width; for example, a 1080 px wide display gives
			// 864 px.
			p.width = (int) (d.getWidth() * 0.8);
			dialogWindow.setAttributes(p);
			dialog.show();
		} catch (Exception e1) {
			return;
		}
	}

	/**
	 * Same dialog pattern as deleteDialog, but the positive button calls confirmTrade for this
	 * order.
	 */
	public void confirmDialog() {
		try {
			final MyAlertDialog dialog = new MyAlertDialog(this);
			dialog.setTitle("提示");
			dialog.setMessage("确定收到货物？");
			dialog.setNegativeButton("取消", new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					return;
				}
			});
			dialog.setPositiveButton("确定", new OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmTrade(bean);
					dialog.dismiss();
				}
			});
			WindowManager m = getWindowManager();
			LayoutParams p = dialog.getWindow().getAttributes();
			Display d = m.getDefaultDisplay();
			Window dialogWindow = dialog.getWindow();
			p.width = (int) (d.getWidth() * 0.8);
			dialogWindow.setAttributes(p);
			dialog.show();
		} catch (Exception e1) {
			return;
		}
	}

	/**
	 * Posts type "delete_trade" with the order id. On Result "ok" it broadcasts the trade-refresh
	 * action, so listeners elsewhere can reload, and closes this screen. Otherwise it alerts with
	 * the server's Msg, or with the exception text if the request or parsing throws.
	 */
	public void deleteTrade(final TradeParentBean bean) {
		showWaitDialog(TradeDetailedActivity.this, null, "取消订单中...");
		if (pool == null) {
			pool = Executors.newFixedThreadPool(1);
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type", "delete_trade"));
					nameValuePairs.add(getNameValuePair("id", bean.getId()));
					String retPost = HttpManager.posturl(nameValuePairs, "https://server.shop.example/365ZTC_WebServer/getInfo.aspx", "utf-8");

					// The wait dialog is dismissed here before parsing; handleMessage also
					// dismisses it for every message, so each error path that posts to the handler
					// closes it too.
					dismissWaitDialog();
					// A reply counts as a failure when it is null or, once trimmed, is "error",
					// empty or "null".
					if (retPost != null && !retPost.trim().equals("error") && !retPost.trim().equals("") && !retPost.trim().equals("null")) {
						JSONObject dataJson = new JSONObject(retPost);
						// Result and Msg are both read before Result is checked, so a reply
						// without Msg throws JSONException and ends in the catch alert.
						String ret = dataJson.getString("Result");
						String errorMsg = dataJson.getString("Msg");
						if (ret.equals("ok")) {
							Intent intent = new Intent("com.app.ztc_buyer_android.buyer.trade_refresh");
							TradeDetailedActivity.this.sendBroadcast(intent);
							TradeDetailedActivity.this.finish();
							TradeDetailedActivity.this.overridePendingTransition(0, 0);
						} else {
							// Code 101 expects "title#message#button"; the handler splits on '#',
							// so the message part must not itself contain '#'.
							postMsg(handler, getString(R.string.app_name) + "#" + errorMsg + "#" + getString(R.string.btn_confirm), 101);
						}
					} else {
						postMsg(handler, getString(R.string.app_name) + "#" + getString(R.string.getinfo_error) + "#" + getString(R.string.btn_confirm), 101);
					}
				} catch (Exception e) {
					postMsg(handler, getString(R.string.app_name) + "#" + e.getMessage() + "#" + getString(R.string.btn_confirm), 101);
				}
			}
		});
	}

	/**
	 * Same request and reply flow as deleteTrade, with type "cancel_trade" and close_reason set to
	 * "1", "2" or "0" by itemsOnClick.
	 */
	public void cannelTrade(final TradeParentBean bean, final String close_reason) {
		showWaitDialog(TradeDetailedActivity.this, null, "取消订单中...");
		if (pool == null) {
			pool = Executors.newFixedThreadPool(1);
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type", "cancel_trade"));
					nameValuePairs.add(getNameValuePair("id", bean.getId()));
					nameValuePairs.add(getNameValuePair("close_reason", close_reason));
					String retPost = HttpManager.posturl(nameValuePairs, "https://server.shop.example/365ZTC_WebServer/getInfo.aspx", "utf-8");

					dismissWaitDialog();
					if (retPost != null && !retPost.trim().equals("error") && !retPost.trim().equals("") && !retPost.trim().equals("null")) {
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("Result");
						String errorMsg = dataJson.getString("Msg");
						if (ret.equals("ok")) {
							Intent intent = new Intent("com.app.ztc_buyer_android.buyer.trade_refresh");
							TradeDetailedActivity.this.sendBroadcast(intent);
							TradeDetailedActivity.this.finish();
							TradeDetailedActivity.this.overridePendingTransition(0, 0);
						} else {
							postMsg(handler, getString(R.string.app_name) + "#" + errorMsg + "#" + getString(R.string.btn_confirm), 101);
						}
					} else {
						postMsg(handler, getString(R.string.app_name) + "#" + getString(R.string.getinfo_error) + "#" + getString(R.string.btn_confirm), 101);
					}
				} catch (Exception e) {
					postMsg(handler, getString(R.string.app_name) + "#" + e.getMessage() + "#" + getString(R.string.btn_confirm), 101);
				}
			}
		});
	}

	/**
	 * Confirms receipt with type "Confirm_trade". It sends the logged-in buyer id from getUserinfo
	 * together with the seller, shop, pay type and total points from the bean. The reply is
	 * handled the same way as in deleteTrade.
	 */
	public void confirmTrade(final TradeParentBean bean) {
		showWaitDialog(TradeDetailedActivity.this, null, "确认订单中...");
		if (pool == null) {
			pool = Executors.newFixedThreadPool(1);
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type", "Confirm_trade"));
					nameValuePairs.add(getNameValuePair("id", bean.getId()));
					nameValuePairs.add(getNameValuePair("buyer_id", getUserinfo().getId()));
					nameValuePairs.add(getNameValuePair("seller_id", bean.getSeller_id()));
					nameValuePairs.add(getNameValuePair("shop_id", bean.getShop_id()));
					nameValuePairs.add(getNameValuePair("pay_type", bean.getPay_type()));
					nameValuePairs.add(getNameValuePair("total_point", bean.getTotal_point()));
					String retPost = HttpManager.posturl(nameValuePairs, "https://server.shop.example/365ZTC_WebServer/getInfo.aspx", "utf-8");

					dismissWaitDialog();
					if (retPost != null && !retPost.trim().equals("error") && !retPost.trim().equals("") && !retPost.trim().equals("null")) {
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("Result");
						String errorMsg = dataJson.getString("Msg");
						if (ret.equals("ok")) {
							Intent intent = new Intent("com.app.ztc_buyer_android.buyer.trade_refresh");
							TradeDetailedActivity.this.sendBroadcast(intent);
							TradeDetailedActivity.this.finish();
							TradeDetailedActivity.this.overridePendingTransition(0, 0);
						} else {
							postMsg(handler, getString(R.string.app_name) + "#" + errorMsg + "#" + getString(R.string.btn_confirm), 101);
						}
					} else {
						postMsg(handler, getString(R.string.app_name) + "#" + getString(R.string.getinfo_error) + "#" + getString(R.string.btn_confirm), 101);
					}
				} catch (Exception e) {
					postMsg(handler, getString(R.string.app_name) + "#" + e.getMessage() + "#" + getString(R.string.btn_confirm), 101);
				}
			}
		});
	}

	private Thread addressThread;

	/**
	 * Loads the delivery address on a new thread with type "get_user_address" and the bean's
	 * user_address_id. On "ok" it maps "User_address" into a SendReceiveAddressBean with fastjson
	 * and sends 110. Any exception is only printed, so the address views stay as laid out.
	 */
	public void getAddress(final String id) {
		addressThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type", "get_user_address"));
					nameValuePairs.add(getNameValuePair("id", bean.getUser_address_id()));
					String retPost = HttpManager.posturl(nameValuePairs, "https://server.shop.example/365ZTC_WebServer/getInfo.aspx", "utf-8");

					dismissWaitDialog();
					if (retPost != null && !retPost.trim().equals("error") && !retPost.trim().equals("") && !retPost.trim().equals("null")) {
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("Result");
						String errorMsg = dataJson.getString("Msg");
						if (ret.equals("ok")) {
							JSONObject jsonObj = dataJson.getJSONObject("User_address");
							addressBean = JSON.parseObject(jsonObj.toString(), SendReceiveAddressBean.class);
							// The province, city and area ids are joined as "p#c#a" for
							// getAreaNameWithSpace, and every space is then stripped from the
							// returned name before it is stored.
							addressBean.setArea_path_name(getAreaNameWithSpace(addressBean.getProvince_id() + "#" + addressBean.getCity_id() + "#" + addressBean.getArea_id()).replace(" ", ""));
							handler.sendEmptyMessage(110);
						} else {
							postMsg(handler, getString(R.string.app_name) + "#" + errorMsg + "#" + getString(R.string.btn_confirm), 101);
						}
					} else {
						postMsg(handler, getString(R.string.app_name) + "#" + getString(R.string.getinfo_error) + "#" + getString(R.string.btn_confirm), 101);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		addressThread.start();
	}

	/**
	 * Created during field initialization on the main thread, so every message is handled on the
	 * UI thread; that is why the worker threads route their UI work through it. Each message first
	 * dismisses the wait dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissWaitDialog();
			switch (msg.what) {
			case 100:
				String text = (String) msg.obj;
				Toast.makeText(TradeDetailedActivity.this, text, Toast.LENGTH_SHORT).show();
				break;
			case 101:
				String alertMsg = (String) msg.obj;
				// obj must split into at least three '#'-separated parts, or reading index 2
				// throws on the main thread.
				String[] alertMsg_str = alertMsg.split("#");
				String msg_title = alertMsg_str[0];
				String msg_context = alertMsg_str[1];
				String msg_btn = alertMsg_str[2];
				CommonUI.SetAlert(msg_title, msg_context, msg_btn, TradeDetailedActivity.this);
				break;
			case 110:
				// A null addressBean shows a toast asking the user to add an address instead of
				// filling the views.
				if (addressBean == null) {
					Toast.makeText(TradeDetailedActivity.this, "没有收货地址，请点击添加", Toast.LENGTH_SHORT).show();
				} else {
					tv_user.setText(addressBean.getName());
					tv_tel.setText(addressBean.getTel());
					tv_address.setText(addressBean.getArea_path_name() + addressBean.getAddress());
				}
				break;

			case SDK_PAY_FLAG:
				// msg.obj is the raw string returned by PayTask.pay in alipay(); PayResult splits
				// out its status and result parts.
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// resultStatus 为“9000”代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					getReal();
				} else {
					// “8000”代表支付结果确认中
					if (TextUtils.equals(resultStatus, "8000")) {
						System.out.println("支付结果确认中");
						Toast.makeText(TradeDetailedActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
					} else {
						// 其他值视为支付失败
						System.out.println("支付失败");
						Toast.makeText(TradeDetailedActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	private Thread getRealThread;

	/**
	 * Asks the server for the order's status with type "get_trade_status" and id tid. On "ok", Msg
	 * holds the numeric status, which picks a toast; for example, "3" toasts "支付成功，等待发货". A Msg
	 * that is not an integer throws and ends in the generic alert without closing the screen.
	 */
	public void getReal() {
		showWaitDialog(TradeDetailedActivity.this, null, "确认中...");
		getRealThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type", "get_trade_status"));
					nameValuePairs.add(getNameValuePair("id", tid));
					String retPost = HttpManager.posturl(nameValuePairs, "https://server.shop.example/365ZTC_WebServer/getInfo.aspx", "utf-8");

					dismissWaitDialog();
					if (retPost != null && !retPost.trim().equals("error") && !retPost.trim().equals("") && !retPost.trim().equals("null")) {
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("Result");
						String errorMsg = dataJson.getString("Msg");
						if (ret.equals("ok")) {
							int t = Integer.parseInt(errorMsg);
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
								postMsg(handler, errorMsg, 100);
								break;
							}
							// Once the reply is ok, every status, including 0, 7 and 8, broadcasts
							// the refresh and closes the screen; the toast is queued on the
							// handler before finish runs.
							sendBroadcast(new Intent("com.app.ztc_buyer_android.buyer.trade_refresh"));
							finish();
							overridePendingTransition(0, 0);
						} else {
							postMsg(handler, getString(R.string.app_name) + "#" + errorMsg + "#" + getString(R.string.btn_confirm), 101);
						}
					} else {
						postMsg(handler, getString(R.string.app_name) + "#" + getString(R.string.getinfo_error) + "#" + getString(R.string.btn_confirm), 101);
					}
				} catch (Exception e) {
					postMsg(handler, getString(R.string.app_name) + "#" + getString(R.string.getinfo_error) + "#" + getString(R.string.btn_confirm), 101);
				}
			}
		});
		getRealThread.start();
	}

	// 取消订单选择弹出框事件
	private OnClickListener itemsOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The popup is dismissed before dispatch. btn_wbxml sends close reason "1", btn_mjqh
			// sends "2" and btn_qt sends "0"; any other id only dismisses the popup.
			if (selectCannelTradePopupWindow != null) {
				selectCannelTradePopupWindow.dismiss();
			}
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

	/**
	 * Counts down 72 hours from create_time. For example, an order created 10 h 30 min ago gives
	 * between = 37800 s, minute = 4320 - 630 = 3690 and hour = 61, so the text reads
	 * "还有2天13小时关闭交易". Under a day, only hours are shown; whole days show days only; and when hour
	 * is 0 the remaining minutes are shown.
	 */
	public Runnable dfkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// create_time must be in "yyyy-MM-dd HH:mm:ss" form; a parse failure is printed
				// and the view is left as it was, but the runnable still reposts itself.
				Date begin = dfs.parse(bean.getCreate_time());
				Date end = new Date();
				long between = (end.getTime() - begin.getTime()) / 1000;// 除以1000是为了转换成秒

				long minute = 72 * 60 - between / 60;
				long hour = minute / 60;
				tv_status_info.setVisibility(View.VISIBLE);
				if (hour / 24 == 0 && hour % 24 != 0) {
					tv_status_info.setText("还有" + (hour % 24) + "小时关闭交易");
				} else if (hour / 24 != 0 && hour % 24 == 0) {
					tv_status_info.setText("还有" + (hour / 24) + "天关闭交易");
				} else if (hour / 24 == 0 && hour % 24 == 0) {
					tv_status_info.setText("还有" + (minute) + "分钟关闭交易");
				} else {
					tv_status_info.setText("还有" + (hour / 24) + "天" + (hour % 24) + "小时关闭交易");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reposts itself every 600000 ms no matter what, so only removeCallbacks in onDestroy
			// stops the cycle.
			handler.postDelayed(this, 10 * 60000);// 每10分钟刷新
		}
	};

	/**
	 * Counts down 15 days (21600 minutes), also measured from create_time. For example, an order
	 * created exactly 3 days ago gives minute = 21600 - 4320 = 17280 and hour = 288, which is 12
	 * whole days, so the text reads "还剩12天自动确认".
	 */
	public Runnable yfhRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date begin = dfs.parse(bean.getCreate_time());
				Date end = new Date();
				long between = (end.getTime() - begin.getTime()) / 1000;// 除以1000是为了转换成秒

				long minute = 24 * 15 * 60 - between / 60;
				long hour = minute / 60;
				tv_status_info.setVisibility(View.VISIBLE);
				if (hour / 24 == 0 && hour % 24 != 0) {
					tv_status_info.setText("还剩" + (hour % 24) + "小时自动确认");
				} else if (hour / 24 != 0 && hour % 24 == 0) {
					tv_status_info.setText("还剩" + (hour / 24) + "天自动确认");
				} else if (hour / 24 == 0 && hour % 24 == 0) {
					tv_status_info.setText("还剩" + (minute) + "分钟自动确认");
				} else {
					tv_status_info.setText("还剩" + (hour / 24) + "天" + (hour % 24) + "小时自动确认");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			handler.postDelayed(this, 10 * 60000);// 每10分钟刷新
		}
	};

	/**
	 * Back closes the screen without an animation. false is returned for every key, so other keys
	 * fall through to default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, 0);
		}
		return false;
	}

	/**
	 * Asks the server for a signed Alipay order string with type "ZFBPay_SignInfo". This reply
	 * uses lowercase result, content and message fields, and all three are read before result is
	 * checked. On "true" the order string is rewritten and passed to alipay(); otherwise the
	 * server message is shown as an alert.
	 */
	public void getAlipayParams(final String tradeNO, final String productName, final String productDescription, final String price) {
		showWaitDialog(TradeDetailedActivity.this, null, "提交订单中");
		if (pool == null) {
			pool = Executors.newFixedThreadPool(1);
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type", "ZFBPay_SignInfo"));
					nameValuePairs.add(getNameValuePair("tradeNO", tradeNO));
					nameValuePairs.add(getNameValuePair("productName", productName));
					nameValuePairs.add(getNameValuePair("productDescription", productDescription));
					nameValuePairs.add(getNameValuePair("price", price));
					String retPost = HttpManager.posturl(nameValuePairs, "https://203.0.113.10/Shop_ZFBPayWebService/ZFBPayInfo.aspx", "utf-8");

					dismissWaitDialog();
					if (retPost != null && !retPost.trim().equals("error") && !retPost.trim().equals("") && !retPost.trim().equals("null")) {
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("result");
						String content = dataJson.getString("content");
						String message = dataJson.getString("message");
						if (ret.equals("true")) {
							// This turns key=value pairs into key="value" pairs and then appends
							// the sign type. For example, "a=1&b=2" becomes a="1"&b="2", then
							// a="1"&b="2"&sign_type="RSA". It assumes no value contains '=' or
							// '&'.
							String param = content.replace("=", "=\"").replace("&", "\"&");
							param = param + "\"" + "&" + "sign_type=\"RSA\"";
							alipay(param);
						} else {
							postMsg(handler, getString(R.string.app_name) + "#" + message + "#" + getString(R.string.btn_confirm), 101);
						}
					} else {
						postMsg(handler, getString(R.string.app_name) + "#" + getString(R.string.getinfo_error) + "#" + getString(R.string.btn_confirm), 101);
					}
				} catch (Exception e) {
					postMsg(handler, getString(R.string.app_name) + "#" + e.getMessage() + "#" + getString(R.string.btn_confirm), 101);
				}
			}
		});
	}

	/**
	 * PayTask.pay blocks until the Alipay flow returns, so it runs on its own thread; its result
	 * string reaches the handler as SDK_PAY_FLAG.
	 */
	public void alipay(final String params) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(TradeDetailedActivity.this);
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
	 * Requests a prepay order from the server with type "WXPay_UnifiedOrder". content is parsed as
	 * JSON before result is checked, so content that is not JSON throws and ends in the exception
	 * alert. The PayReq is built only when both result_code and return_code are "SUCCESS".
	 */
	public void getWxParams(final String name, final String attach, final String out_trade_no, final String total_fee, final String goods_tag, final String openid) {
		showWaitDialog(TradeDetailedActivity.this, null, "提交订单中");
		if (pool == null) {
			pool = Executors.newFixedThreadPool(1);
		}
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
					nameValuePairs.add(getNameValuePair("openid", openid));
					String retPost = HttpManager.posturl(nameValuePairs, "https://203.0.113.10/Shop_WXPayWebService/WXPayInfo.aspx", "utf-8");

					dismissWaitDialog();
					if (retPost != null && !retPost.trim().equals("error") && !retPost.trim().equals("") && !retPost.trim().equals("null")) {
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("result");
						String content = dataJson.getString("content");
						JSONObject contentJson = new JSONObject(content);
						if (ret.equals("true")) {
							if ((contentJson.getString("result_code").equals("SUCCESS") && contentJson.getString("return_code").equals("SUCCESS"))) {
								PayReq req = new PayReq();
								req.appId = "YOUR_WX_APP_ID";
								req.partnerId = "YOUR_WX_PARTNER_ID";
								req.prepayId = contentJson.getString("prepay_id");
								req.packageValue = "Sign=WXPay";
								req.nonceStr = genNonceStr();
								req.timeStamp = String.valueOf(genTimeStamp());

								// The sign fields are added in ascending key order, and genAppSign
								// joins them in list order, so any new field must be inserted at
								// its sorted position.
								List<NameValuePair> signParams = new LinkedList<NameValuePair>();
								signParams.add(new BasicNameValuePair("appid", req.appId));
								signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
								signParams.add(new BasicNameValuePair("package", req.packageValue));
								signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
								signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
								signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
								req.sign = genAppSign(signParams);
								wxpay(req);
							} else {
								if (contentJson.getString("err_code_des") != null) {
									postMsg(handler, contentJson.getString("err_code_des"), 100);
								} else {
									postMsg(handler, "支付失败", 100);
								}
							}
						} else {
							String message = dataJson.getString("message");
							postMsg(handler, getString(R.string.app_name) + "#" + message + "#" + getString(R.string.btn_confirm), 101);
						}
					} else {
						postMsg(handler, getString(R.string.app_name) + "#" + getString(R.string.getinfo_error) + "#" + getString(R.string.btn_confirm), 101);
					}
				} catch (Exception e) {
					postMsg(handler, getString(R.string.app_name) + "#" + e.getMessage() + "#" + getString(R.string.btn_confirm), 101);
				}
			}
		});
	}

	/**
	 * The shared WeChat API handle, registered in onCreate and again in wxpay before each send.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

	/**
	 * Hands the signed request to WeChat; this activity learns of success only through the
	 * "pay_ok" broadcast caught by mBroadcastReceiver.
	 */
	public void wxpay(PayReq req) {
		msgApi.registerApp("YOUR_WX_APP_ID");
		msgApi.sendReq(req);
	}

	/**
	 * 生成随机字符串
	 */
	private String genNonceStr() {
		// Digests the decimal text of a random int from 0 to 9999, so there are at most 10000
		// distinct nonces.
		Random random = new Random();
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
	}

	private long genTimeStamp() {
		// Seconds, not milliseconds; for example, 1234567 ms gives 1234.
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * Builds "name=value&" for each parameter in list order, appends "key=" and the API key, then
	 * upper-cases the MD5 digest. For example, params a=1 and b=2 give "a=1&b=2&key=" followed by
	 * the key.
	 */
	private String genAppSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_WX_API_KEY");

		String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
		Log.e("orion", appSign);
		return appSign;
	}

	/**
	 * Requests a UnionPay transaction number with type "YLPay_GetTN". The "message" field holds
	 * the number on success and the error text otherwise; on "true" the plugin starts, and its
	 * outcome returns through onActivityResult.
	 */
	public void getUppayParams(final String orderDesc, final String reqReserved, final String orderID, final String payE) {
		showWaitDialog(TradeDetailedActivity.this, null, "提交订单中");
		if (pool == null) {
			pool = Executors.newFixedThreadPool(1);
		}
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
					String retPost = HttpManager.posturl(nameValuePairs, "https://203.0.113.10/Shop_YLPayWebService/YLPayInfo.aspx", "utf-8");

					dismissWaitDialog();
					if (retPost != null && !retPost.trim().equals("error") && !retPost.trim().equals("") && !retPost.trim().equals("null")) {
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("result");
						String tn = dataJson.getString("message");
						if (ret.equals("true")) {
							// The plugin is started from the pool thread with "01" as its mode
							// argument.
							doStartUnionPayPlugin(TradeDetailedActivity.this, tn, "01");
						} else {
							String message = dataJson.getString("message");
							postMsg(handler, getString(R.string.app_name) + "#" + message + "#" + getString(R.string.btn_confirm), 101);
						}
					} else {
						postMsg(handler, getString(R.string.app_name) + "#" + getString(R.string.getinfo_error) + "#" + getString(R.string.btn_confirm), 101);
					}
				} catch (Exception e) {
					e.printStackTrace();
					postMsg(handler, getString(R.string.app_name) + "#" + e.getMessage() + "#" + getString(R.string.btn_confirm), 101);
				}
			}
		});
	}

	public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
		// Launches the UnionPay PayActivity; its outcome comes back to onActivityResult as the
		// "pay_result" extra.
		UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, mode);
	}

	/**
	 * Reacts only to the WeChat "pay_ok" action, by asking the server for the confirmed order
	 * status.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Action与接收时相同
			if (intent.getAction().equals("com.app.ztc_buyer_android.wxpay.pay_ok")) {
				getReal();
			}
		}
	};

	public void registerBoradcastReceiver() {
		// Filters on the single "pay_ok" action; called once from onCreate, and must be balanced
		// by the unregisterReceiver call in onDestroy.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.app.ztc_buyer_android.wxpay.pay_ok");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
}
