/*
 * Shows an order built from cart items passed in the intent, loads the user's default delivery
 * address, saves the order on the server, then starts payment by the route that pay_type selects
 * and finally asks the server for the trade's status. Every HTTP post runs on a background thread
 * and reports back through the handler by message code: 100 toasts a text, 101 shows an alert from
 * a "title#message#button" string, 110 shows the loaded address, GET_ORDER_ID starts payment, and
 * 2002 carries the Alipay SDK result. The fields tid and tuid are set from the order-save reply
 * and shared afterwards: tuid is sent as the trade number to each payment request and tid to the
 * status query, so commitOrder must succeed before payment or getReal can work. A broadcast
 * receiver switches between price and points display when the pay type changes and runs getReal
 * after a WeChat pay broadcast, while UnionPay results come back through onActivityResult.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.app.ztc_buyer_android.BaseActivity;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.ShopDetailedActivity;
import com.app.ztc_buyer_android.a.buyer.adapter.OrderConfirmationAdapter;
import com.app.ztc_buyer_android.bean.OrderLocalBean;
import com.app.ztc_buyer_android.bean.SendReceiveAddressBean;
import com.app.ztc_buyer_android.bean.ShopCarBean;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.HttpManager;
import com.app.ztc_buyer_android.util.StringUtil;
import com.app.ztc_buyer_android.view.MyListView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.sourceforge.simcpux.MD5;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One screen per order: orderList always holds a single OrderLocalBean, and every method reads
 * index 0 of the adapter's list.
 */
public class OrderConfirmationActivity extends BaseActivity {
	
	/**
	 * GET_ADDRESS is the request code for the address picker; GET_ORDER_ID is also the handler
	 * message code sent once the server accepts the order.
	 */
	public final static int GET_ADDRESS=1001;
	public final static int GET_ORDER_ID=1002;
	private LinearLayout backBtn;
	private TextView title;
	private OrderConfirmationAdapter adapter;
	
	private TextView tv_user;// 收货人
	private TextView tv_tel;// 联系电话
	private TextView tv_address;// 收货地址

	private MyListView listview;
	LinearLayout main;
	private Button payorder;// 提交订单按钮
	/**
	 * Stays null until getAddress finds an address whose is_default is "true" or the user picks
	 * one; the submit button refuses to commit while it is null. It is written on worker threads
	 * and read on the main thread.
	 */
	SendReceiveAddressBean addressBean = null;
	private ArrayList<ShopCarBean> dates;
	private ArrayList<OrderLocalBean> orderList;
	private TextView sumPrice;
	private TextView sumPoint;
	/**
	 * Single-thread executor created lazily by whichever payment-parameter method runs first and
	 * reused after that, so payment requests run one at a time.
	 */
	ExecutorService pool = null;
	private ImageView img_jifen;
	private Thread thread;
	private Thread addressThread;
	private Thread getRealThread;
	/**
	 * Both come from the "Msg" of a successful order-save reply split on ","; tid is used by
	 * getReal and tuid as the trade number for every payment route.
	 */
	private String tid;
	private String tuid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderconfirmation);
		// The WeChat API is registered before any request is sent; wxpay registers again just
		// before sending.
		msgApi.registerApp("YOUR_WX_APP_ID");
		// Registering before initView lets the change_paytype broadcast that initView sends reach
		// this activity's own receiver. The receiver runs later on the main thread, after initView
		// has looked up the views it changes.
		registerBoradcastReceiver();
		initView();
		// The address arrives asynchronously and is shown through message 110.
		getAddress();

	}
	@Override
	protected void onDestroy() {
		// Matches the registration made in onCreate.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			Environment.getExternalStorageState();
			if (resultCode == Activity.RESULT_OK) {
				// The picker returns the chosen SendReceiveAddressBean under "bean"; it replaces
				// any default loaded by getAddress.
				if (requestCode == GET_ADDRESS) {
					addressBean = (SendReceiveAddressBean) data
							.getSerializableExtra("bean");
					if (addressBean!=null) {
						tv_user.setText(addressBean.getName());
						tv_tel.setText(addressBean.getTel());
						tv_address.setText(addressBean
							.getArea_path_name()
							+ addressBean.getAddress());
					}
				} else {
					/*************************** 银联支付返回 ***************/
					String msg = "";
					/*
					 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
					 */
					String str = data.getExtras().getString("pay_result");
					// Any RESULT_OK with another request code is read as the UnionPay plugin's
					// return. A pay_result other than the three known words leaves msg empty and
					// goes to the dialog branch.
					if (str.equalsIgnoreCase("success")) {
						msg = "支付成功！";
					} else if (str.equalsIgnoreCase("fail")) {
						msg = "支付失败！";
					} else if (str.equalsIgnoreCase("cancel")) {
						msg = "用户取消了支付";
					}
					/************************** 银联支付返回 ********************/
					
					
					if (msg.equals("支付成功！")) {
						// Success is not taken from the plugin alone; getReal asks the server for
						// the status of trade tid.
						getReal();
						
					}
					else {
						// Failure or cancel only shows a dialog; the saved order and the disabled
						// submit button stay as they are.
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle("支付结果通知");
						builder.setMessage(msg);
						builder.setInverseBackgroundForced(true);
						builder.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						builder.create().show();
					}
				}
			}
		} catch (Exception e) {
			// Any exception while reading the result is only printed and the screen is left
			// unchanged.
			e.printStackTrace();
		}
	}
	/**
	 * Precondition: the "data" extra holds at least one ShopCarBean, because shop and seller
	 * fields are taken from its first item.
	 */
	private void initView() {
		// A non-empty pay_type is rebroadcast so the receiver shows either points or price; with
		// no pay_type no broadcast is sent and both views keep their layout visibility.
		if (getIntent().getStringExtra("pay_type")!=null&&!getIntent().getStringExtra("pay_type").equals("")) {
			Intent intent=new Intent("com.app.ztc_buyer_android.orderconfirmationactivity.change_paytype");
			intent.putExtra("pay_type",getIntent().getStringExtra("pay_type"));
			sendBroadcast(intent);
		}
		
		dates = (ArrayList<ShopCarBean>) getIntent().getSerializableExtra(
				"data");
		orderList=new ArrayList<OrderLocalBean>();
		OrderLocalBean orderBean=new OrderLocalBean();
		// Without a pay_type extra the bean's pay type is not set here; the submit check treats an
		// empty pay type as no choice made yet.
		if (getIntent().getStringExtra("pay_type")!=null&&!getIntent().getStringExtra("pay_type").equals("")) {
			orderBean.setPay_type(getIntent().getStringExtra("pay_type"));
		}
		
		
				// All items are sent as one order for the first item's shop and seller.
				orderBean.setShop_nick(dates.get(0).getShop_nick());
				orderBean.setShop_id(dates.get(0).getShop_id());
				orderBean.setSeller_id(dates.get(0).getSeller_id());
				orderBean.setDates(dates);
				// The stored total is the sumPrice extra passed through StringUtil.toPrice, while
				// the sumPrice view below shows the raw extra.
				orderBean.setTotal_fee(StringUtil.toPrice(getIntent().getStringExtra("sumPrice")));
				orderBean.setTotal_point(getIntent().getStringExtra("point"));
		
		orderList.add(orderBean);
		
		main = (LinearLayout) findViewById(R.id.main);
		// The adapter is attached to the list before the one-order list is handed to it.
		adapter = new OrderConfirmationAdapter(this, main);
		listview = (MyListView) findViewById(R.id.listview);
		listview.setAdapter(adapter);
		adapter.setList(orderList);

		tv_user = (TextView) findViewById(R.id.tv_user);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_address = (TextView) findViewById(R.id.tv_address);
		sumPrice = (TextView) findViewById(R.id.sumPrice);
		sumPrice.setText(getIntent().getStringExtra("sumPrice"));
		sumPoint = (TextView) findViewById(R.id.sumPoint);
		sumPoint.setText(getIntent().getStringExtra("point"));
		img_jifen=(ImageView) findViewById(R.id.img_jifen);
		payorder = (Button) findViewById(R.id.payorder);
		
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes with no transition animation, the same as the hardware back key in
				// onKeyDown.
				finish();
				overridePendingTransition(0, 0);
			}
		});
		title = (TextView) findViewById(R.id.title);
		title.setText("确认订单");
	}

	/**
	 * Handles the shop row, the address row and the submit button, chosen by view id.
	 */
	public void myClick(View view) {
		switch (view.getId()) {
		case R.id.ll_shop:
			 ArrayList<OrderLocalBean> commitOrderList=adapter.getList();
				Intent intent = new Intent(this,
						ShopDetailedActivity.class);
				// Opens the detail page of the shop that the order belongs to.
				intent.putExtra("shop_id", commitOrderList.get(0).getShop_id());
				intent.putExtra("shop_nick", commitOrderList.get(0).getShop_nick());
				startActivity(intent);
			break;
		case R.id.ll_address:
			Intent i1 = new Intent(this, SelectAddressListActivity.class);
			// The picked address comes back in onActivityResult under GET_ADDRESS.
			startActivityForResult(i1,GET_ADDRESS);
			break;
		case R.id.payorder:
			// Checks run in order: address first, then pay type; either failure toasts through
			// message 100 and nothing is submitted.
			if (addressBean == null) {
				postMsg(handler,"没有收货地址，请添加",100);
			} else if (adapter.getList().get(0).getPay_type().equals("")) {// 购物车结算时未选支付方式
				postMsg(handler,"请选择支付方式",100);
			} else {
				commitOrder();

			}
			break;
		}
	}
	/**
	 * 获取地址
	 * */
	public void getAddress() {
		// Posts get_user_address_list for the current user and scans the whole list; when several
		// entries have is_default "true", the last one wins because each match overwrites
		// addressBean.
		addressThread=new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type", "get_user_address_list"));
					nameValuePairs.add(getNameValuePair("user_id", getUserinfo().getId()));

					String retPost = HttpManager.posturl(
							nameValuePairs, "https://server.example/WebServer/getInfo.aspx", "utf-8");

					// A reply counts as failed when it is null, or "error", "" or "null" after
					// trimming; every request in this class uses the same check.
					if (retPost != null && !retPost.trim().equals("error")
							&& !retPost.trim().equals("") && !retPost.trim().equals("null")) {
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("Result");
						String errorMsg = dataJson.getString("Msg");
						if (ret.equals("ok")) {
							JSONArray dataJsonArray = dataJson.getJSONArray("User_address_list");
							for (int i = 0; i < dataJsonArray.length(); i++) {
								JSONObject jsonObj = (JSONObject) dataJsonArray.opt(i);
								SendReceiveAddressBean tbean = JSON.parseObject(
										jsonObj.toString(),
										SendReceiveAddressBean.class);
								// The area text is looked up from the "province#city#area" id
								// string and then has all spaces removed before it is joined with
								// the street address for display.
								tbean.setArea_path_name(getAreaNameWithSpace(
										tbean.getProvince_id() + "#"
												+ tbean.getCity_id() + "#"
												+ tbean.getArea_id()).replace(
										" ", ""));
								if (tbean.getIs_default().equalsIgnoreCase("true")) {
									addressBean=tbean;
								}							
							}
							// Sent even when no default was found; the handler then toasts a
							// prompt to add an address.
							handler.sendEmptyMessage(110);
						} else {
							// Message 101 text is split on "#" into title, message and button
							// text, so a "#" inside errorMsg would move the fields.
							postMsg(handler, getString(R.string.app_name)+ "#"
									+ errorMsg + "#"
									+ getString(R.string.btn_confirm),101);
						}
					} else {
						postMsg(handler, getString(R.string.app_name) + "#"
								+ getString(R.string.getinfo_error) + "#"
								+ getString(R.string.btn_confirm),101);
					}
				} catch (Exception e) {
					// Errors here are only printed; no message reaches the user and addressBean
					// keeps its current value.
					e.printStackTrace();

				}
			}
		});
		addressThread.start();
			
	}


	/**
	 * 提交订单
	 */
	public void commitOrder() {
		// The wait dialog is shown on the main thread before the worker starts and is closed once
		// the post returns or by the handler.
		showWaitDialog(OrderConfirmationActivity.this, null, "提交中...");
		thread = new Thread(new Runnable() {
			@Override
			public void run() {

				ArrayList<OrderLocalBean> list = adapter.getList();
				try {
					ArrayList<OrderLocalBean> commitOrderList = list;
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type", "buyer_save_trade"));
					nameValuePairs.add(getNameValuePair("buyer_id", getUserinfo().getId()));
					nameValuePairs
							.add(getNameValuePair("seller_id", commitOrderList.get(0).getSeller_id()));
					nameValuePairs.add(getNameValuePair("shop_id", commitOrderList.get(0).getShop_id()));
					nameValuePairs.add(getNameValuePair("pay_type", commitOrderList.get(0).getPay_type()));
					nameValuePairs.add(getNameValuePair("total_fee", StringUtil.toPrice(commitOrderList.get(0)
									.getTotal_fee())));
					nameValuePairs.add(getNameValuePair("total_point", commitOrderList.get(0).getTotal_point()));
					// Pay type "0" pays wholly in points (payment 0, pay_point equal to the total
					// points); any other type pays total_fee in money with pay_point 0.
					if (commitOrderList.get(0).getPay_type().equals("0")) {
						nameValuePairs.add(getNameValuePair("payment", "0"));
						nameValuePairs.add(getNameValuePair("pay_point", commitOrderList.get(0).getTotal_point()));
					} else {
						nameValuePairs.add(getNameValuePair("payment", StringUtil.toPrice(commitOrderList.get(0).getTotal_fee())));
						nameValuePairs.add(getNameValuePair("pay_point", "0"));
					}
					// addressBean is non-null here because myClick only calls commitOrder after
					// checking it.
					nameValuePairs.add(getNameValuePair("user_address_id", addressBean.getId()));
					nameValuePairs.add(getNameValuePair("has_post_fee", "0"));
					nameValuePairs.add(getNameValuePair("post_fee", "0"));
					nameValuePairs.add(getNameValuePair("buyer_message", ""));
					String sub_order_list="";
					String shop_cart_id_list="";
					// Builds one record per cart item, joined by "∮", with fields joined by "∈":
					// item id, count, line price, line points, title, unit price, unit points. For
					// example price "9.90" and count "3" give a line price of "29.70" via
					// BigDecimal, and item_point "5" gives 15 points. A non-numeric count or
					// item_point throws NumberFormatException and the catch below shows it.
					for (int i = 0; i < commitOrderList.get(0).getDates().size(); i++) {
						ShopCarBean shopCarBean=(ShopCarBean) commitOrderList.get(0).getDates().get(i);
						if (i==0) {	
							sub_order_list=shopCarBean.getItem_id()+"∈"+shopCarBean.getCount()+"∈"+new BigDecimal(shopCarBean.getPrice()).multiply(new BigDecimal(Integer.parseInt(shopCarBean.getCount()))).toPlainString()+"∈"+(Integer.parseInt(shopCarBean.getItem_point())*Integer.parseInt(shopCarBean.getCount()))+"∈"+shopCarBean.getItem_title()+"∈"+shopCarBean.getPrice()+"∈"+shopCarBean.getItem_point();
							// Cart ids are comma-joined, and items with an empty id are left out
							// of the list.
							if (!shopCarBean.getId().equals("")) {
								shop_cart_id_list=shopCarBean.getId();
							}							
						}
						else {
							sub_order_list=sub_order_list+"∮"+shopCarBean.getItem_id()+"∈"+shopCarBean.getCount()+"∈"+new BigDecimal(shopCarBean.getPrice()).multiply(new BigDecimal(Integer.parseInt(shopCarBean.getCount()))).toPlainString()+"∈"+(Integer.parseInt(shopCarBean.getItem_point())*Integer.parseInt(shopCarBean.getCount()))+"∈"+shopCarBean.getItem_title()+"∈"+shopCarBean.getPrice()+"∈"+shopCarBean.getItem_point();
							if (!shopCarBean.getId().equals("")) {
								shop_cart_id_list=shop_cart_id_list+","+shopCarBean.getId();
							}							
						}
						
					}
					
					nameValuePairs.add(getNameValuePair("sub_order_list", sub_order_list));
					nameValuePairs.add(getNameValuePair("shop_cart_id_list",shop_cart_id_list));
					String retPost = HttpManager.posturl(nameValuePairs, "https://server.example/WebServer/getInfo.aspx", "utf-8");
					// The dialog is closed before parsing so that every later branch leaves it
					// closed.
					dismissWaitDialog();
					if (retPost != null && !retPost.trim().equals("error")
							&& !retPost.trim().equals("") && !retPost.trim().equals("null")) {
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("Result");
						String errorMsg = dataJson.getString("Msg");
						if (ret.equals("ok")) {
							// A successful reply's Msg is expected as "tid,tuid"; only a split
							// into exactly two parts updates the fields, yet GET_ORDER_ID is sent
							// either way.
							String[] t = errorMsg.split(",");
							if (t.length==2) {
								 tid=t[0];
								 tuid=t[1];
							}
							
							// The handler then locks the submit button and starts the chosen
							// payment.
							handler.sendEmptyMessage(GET_ORDER_ID);
							
							
							
						} else {
							postMsg(handler, getString(R.string.app_name)+ "#"
									+ errorMsg + "#"
									+ getString(R.string.btn_confirm),101);
						}
					} else {
						postMsg(handler, getString(R.string.app_name) + "#"
								+ getString(R.string.getinfo_error) + "#"
								+ getString(R.string.btn_confirm),101);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, including JSON and number parsing, is shown as an alert with
					// its message.
					postMsg(handler, getString(R.string.app_name) + "#"
							+ e.getMessage() + "#"
							+ getString(R.string.btn_confirm),101);
				}
			}
		});
		thread.start();
	}
	/**
	 * 获取订单真实支付状态
	 */
	public void getReal() {
		// Posts get_trade_status for tid. On an "ok" reply Msg holds an integer status that is
		// mapped to a toast text, and the activity finishes whatever the status.
		showWaitDialog(OrderConfirmationActivity.this, null, "确认中...");
		getRealThread = new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type",
							"get_trade_status"));
					nameValuePairs.add(getNameValuePair("id", tid));

					String retPost = HttpManager.posturl(nameValuePairs, "https://server.example/WebServer/getInfo.aspx", "utf-8");

					dismissWaitDialog();
					if (retPost != null && !retPost.trim().equals("error")
							&& !retPost.trim().equals("") && !retPost.trim().equals("null")) {
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("Result");
						String errorMsg = dataJson.getString("Msg");
						if (ret.equals("ok")) {
							// A Msg that is not an integer throws NumberFormatException, reaches
							// the catch and shows an alert, and the activity stays open.
							int t=Integer.parseInt(errorMsg);							
							switch (t) {
							case 0:
								postMsg(handler,"没有创建支付交易",100);
								break;
							case 1:
								postMsg(handler,"支付确认中...",100);
								break;
							case 2:
								postMsg(handler,"卖家部分发货",100);
								break;
							case 3:
								postMsg(handler,"支付成功，等待发货",100);
								break;
							case 4:
								postMsg(handler,"卖家已发货",100);
								break;
							case 5:
								postMsg(handler,"已签收",100);
								break;
							case 6:
								postMsg(handler,"交易成功",100);
								break;
							case 7:
								postMsg(handler,"交易已关闭,请重新购买",100);
								break;
							case 8:
								postMsg(handler,"交易已关闭,请重新购买",100);
								break;
							// Unknown status numbers are toasted as the raw Msg text.
							default:
								postMsg(handler, errorMsg,100);
								break;
							}
							// Runs for every status reply; the toast was already posted to the
							// handler before this call.
							finish();
							overridePendingTransition(0, 0);
														
						} else {
							postMsg(handler, getString(R.string.app_name)+ "#"+ errorMsg + "#"+ getString(R.string.btn_confirm),101);
						}
					} else {
						postMsg(handler, getString(R.string.app_name) + "#"+ getString(R.string.getinfo_error) + "#"+ getString(R.string.btn_confirm),101);
					}
				} catch (Exception e) {
					postMsg(handler, getString(R.string.app_name) + "#"
							+ e.getMessage() + "#"
							+ getString(R.string.btn_confirm),101);
				}
			}
		});
		getRealThread.start();
	}
	/**
	 * Created during field initialisation on the main thread, so it handles messages there; each
	 * message first closes any wait dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissWaitDialog();
			switch (msg.what) {
			case 100:
				String text = (String) msg.obj;
				// Duration 0 is Toast.LENGTH_SHORT.
				Toast.makeText(OrderConfirmationActivity.this, text, 0).show();
				break;
			case 101:
				String text1 = (String) msg.obj;
				// Expects at least three "#"-separated parts; fewer would throw
				// ArrayIndexOutOfBoundsException here.
				String[] strArray = text1.split("#");
				String title = strArray[0];
				String message = strArray[1];
				String btnText = strArray[2];
				CommonUI.SetAlert(title, message, btnText, OrderConfirmationActivity.this);
				break;
			case 2002:
				// Message 2002 comes from the alipay thread and carries the raw result string
				// returned by PayTask.pay.
				PayResult payResult = new PayResult((String) msg.obj);

				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					getReal();					
				} 
				else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						System.out.println("支付结果确认中");
						Toast.makeText(OrderConfirmationActivity.this, "支付结果确认中", 0).show();
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						System.out.println("支付失败");
						Toast.makeText(OrderConfirmationActivity.this, "支付失败", 0).show();

					}
				}
				break;
			
			case 110:// 赋值
				// A null addressBean means getAddress found no default and nothing has been picked
				// yet.
				if (addressBean == null) {
					Toast.makeText(OrderConfirmationActivity.this, "没有收货地址，请点击添加", 0).show();
				} else {
					tv_user.setText(addressBean.getName());
					tv_tel.setText(addressBean.getTel());
					tv_address.setText(addressBean
							.getArea_path_name()
							+ addressBean.getAddress());
				}
				break;
			// Order saved: the cart screen is told to refresh, the submit button is disabled so
			// the order cannot be sent twice, and payment starts by pay type. "0" (points) is
			// finished at once, "1" goes to WeChat, "2" to Alipay and "3" to UnionPay, with tuid
			// as the trade number each time.
			case GET_ORDER_ID:// 获取订单ID成功
				Intent i = new Intent("com.app.ztc_buyer_android.shoppingcartactivity.refresh");
				sendBroadcast(i);
				ArrayList<OrderLocalBean> commitOrderList = adapter.getList();
				payorder.setText("已生成订单");
				payorder.setClickable(false);
				payorder.setBackgroundColor(getResources().getColor(R.color.text_gray));
				System.out.println("支付方式:"+commitOrderList.get(0).getPay_type());
				if (commitOrderList.get(0).getPay_type().equals("0")) {
					Toast.makeText(OrderConfirmationActivity.this, "支付成功", 0).show();
					finish();
					overridePendingTransition(0, 0);
				}
				else if (commitOrderList.get(0).getPay_type().equals("1")) {
					// WeChat gets the shop name, tuid as out_trade_no and the total passed through
					// StringUtil.toFen, with empty attach, goods tag and openid.
					getWxParams(commitOrderList.get(0).getShop_nick(), "", tuid, StringUtil.toFen(commitOrderList.get(0).getTotal_fee()), "", "");
				}
				else if (commitOrderList.get(0).getPay_type().equals("2")) {
					
					// Alipay gets the total as stored and the first item's title as the
					// description.
					getAlipayParams(tuid,commitOrderList.get(0).getShop_nick(),((ShopCarBean) commitOrderList.get(0).getDates().get(0)).getItem_title(),commitOrderList.get(0).getTotal_fee());
				}
				else if (commitOrderList.get(0).getPay_type().equals("3")) {
					// UnionPay gets the shop name as description, tuid as both the reserved field
					// and the order id, and the total passed through StringUtil.toFen.
					getUppayParams(commitOrderList.get(0).getShop_nick(), tuid, tuid, StringUtil.toFen(commitOrderList.get(0).getTotal_fee()));
				}
			default:
				break;
			}
		}
	};

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.app.ztc_buyer_android.orderconfirmationactivity.change_paytype")) {
				// Pay type "0" shows points and the points icon and hides the price; any other
				// value does the reverse.
				if (intent.getStringExtra("pay_type").equals("0")) {
					sumPrice.setVisibility(View.GONE);
					sumPoint.setVisibility(View.VISIBLE);
					img_jifen.setVisibility(View.VISIBLE);
				}
				else {
					sumPrice.setVisibility(View.VISIBLE);
					sumPoint.setVisibility(View.GONE);
					img_jifen.setVisibility(View.GONE);
				}
			}
			else if (action.equals("com.app.ztc_buyer_android.wxpay.pay_ok")) {
				// WeChat payment completion is confirmed with the server in the same way as the
				// other routes.
				getReal();
			}
		}
	};
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.app.ztc_buyer_android.orderconfirmationactivity.change_paytype");
		myIntentFilter.addAction("com.app.ztc_buyer_android.wxpay.pay_ok");
		// Both actions are registered through the CommonUI helper, and onDestroy unregisters the
		// receiver.
		CommonUI.registerReceiverNotExported(this, mBroadcastReceiver, myIntentFilter);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes with no animation; the method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, 0);
		}
		return false;
	}
	// 支付宝支付
	private static final int SDK_PAY_FLAG = 2002;
	/**
	 * Posts ZFBPay_SignInfo to the Alipay service. When "result" is "true", "content" is an
	 * "&"-joined key=value string that is rewritten with quoted values plus sign_type and passed
	 * to alipay; otherwise content is shown as an alert.
	 */
	public void getAlipayParams(String tradeNO,String productName,String productDescription,String price) {
		showWaitDialog(OrderConfirmationActivity.this, null, "提交订单中");
				if (pool == null) {
					pool = Executors.newFixedThreadPool(1);
				}
				pool.execute(new Runnable() {
					@Override
					public void run() {
						try {
							ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
							nameValuePairs.add(getNameValuePair("type",
									"ZFBPay_SignInfo"));
							nameValuePairs.add(getNameValuePair("tradeNO", tradeNO));
							nameValuePairs
									.add(getNameValuePair("productName", productName));
							nameValuePairs.add(getNameValuePair("productDescription", productDescription));
							nameValuePairs.add(getNameValuePair("price", price));
							String retPost = HttpManager.posturl(nameValuePairs,
									"https://203.0.113.10/Shop_ZFBPayWebService/ZFBPayInfo.aspx", "utf-8");
							dismissWaitDialog();
							if (retPost != null && !retPost.trim().equals(
									"error") && !retPost.trim().equals("") && !retPost.trim().equals("null")) {
								JSONObject dataJson = new JSONObject(retPost);
								String result = dataJson.getString("result");
								String content = dataJson.getString("content");
								if (result.equals("true")) {
									String param="";
									// For example, content "a=1&b=2" becomes a="1&b="2, then
									// a="1"&b="2, and after the append
									// a="1"&b="2"&sign_type="RSA".
									param=content.replace("=", "=\"");
									param=param.replace("&", "\"&");
									param=param+"\"&"+"sign_type=\"RSA\"";
									// alipay starts its own thread, so this pool thread returns at
									// once.
									alipay(param);					
								} else {
									postMsg(handler,getString(R.string.app_name)
											+ "#" + content + "#"
											+ getString(R.string.btn_confirm),
											101);
								}
							} else {
								postMsg(handler,getString(R.string.app_name)
										+ "#"
										+ getString(R.string.getinfo_error)
										+ "#"
										+ getString(R.string.btn_confirm), 101);
							}
						} catch (Exception e) {
							e.printStackTrace();
							postMsg(handler,
									getString(R.string.app_name) + "#"
											+ e.getMessage() + "#"
											+ getString(R.string.btn_confirm),
									101);
						}
					}
				});
			
		
	}
	/**
	 * PayTask.pay blocks until the payment UI is done, so it runs on a new thread and hands its
	 * result to the handler as message 2002.
	 */
	public void alipay(final String params) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(OrderConfirmationActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(params);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	// 微信支付
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

		/**
		 * Posts WXPay_UnifiedOrder to the WeChat service. "content" is parsed as JSON before
		 * "result" is checked, so content that is not JSON ends in the exception alert even when
		 * result is not "true".
		 */
		public void getWxParams(String name,String attach,String out_trade_no,String total_fee,String goods_tag,String openid){
			showWaitDialog(OrderConfirmationActivity.this, null, "提交订单中");  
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
						if (retPost != null && !retPost.trim().equals(
								"error") && !retPost.trim().equals("") && !retPost.trim().equals("null")) {
							JSONObject dataJson = new JSONObject(retPost);
							String result = dataJson.getString("result");
							String content = dataJson.getString("content");
							
							JSONObject contentJson = new JSONObject(content);
							if (result.equals("true")) {
								// Both result_code and return_code must be "SUCCESS"; the PayReq
								// is then built from the returned prepay_id, a fresh nonce and a
								// timestamp in seconds, and signed.
								if (contentJson.getString("result_code").equals("SUCCESS") && contentJson.getString("return_code").equals("SUCCESS")) {
									PayReq req = new PayReq();
									req.appId = "YOUR_WX_APP_ID";
									req.partnerId = "YOUR_WX_PARTNER_ID";
									req.prepayId = contentJson.getString("prepay_id");
									req.packageValue = "Sign=WXPay";
									req.nonceStr = genNonceStr();//随机数
									req.timeStamp = String.valueOf(genTimeStamp());//时间戳
									// The sign string follows this list order (appid, noncestr,
									// package, partnerid, prepayid, timestamp), so the order of
									// these adds matters.
									List<NameValuePair> signParams = new LinkedList<NameValuePair>();
									signParams.add(new BasicNameValuePair("appid", req.appId));
									signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
									signParams.add(new BasicNameValuePair("package", req.packageValue));
									signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
									signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
									signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

									req.sign = genAppSign(signParams);
									wxpay(req);
								}
								else {
									if (contentJson.getString("err_code_des")!=null) {
										postMsg(handler,contentJson.getString("err_code_des"),100);
									}
									else {
										postMsg(handler,"支付失败",100);
									}
									
								}						
							} else {
								// When result is not "true" the error text is read from "message",
								// not "content".
								String message = dataJson.getString("message");
								postMsg(handler,getString(R.string.app_name)+ "#" + message + "#"+ getString(R.string.btn_confirm),101);
							}
						} else {
							postMsg(handler,getString(R.string.app_name)+ "#"+ getString(R.string.getinfo_error) + "#"+ getString(R.string.btn_confirm), 101);
						}
					} catch (Exception e) {
						e.printStackTrace();
						postMsg(handler,getString(R.string.app_name) + "#"+ e.getMessage() + "#"+ getString(R.string.btn_confirm),101);
					}
				}
			});		
		}
	/**
	 * After sendReq the outcome reaches this activity only as the wxpay.pay_ok broadcast that the
	 * receiver listens for.
	 */
	public void wxpay(PayReq req){
		msgApi.registerApp("YOUR_WX_APP_ID");
		msgApi.sendReq(req);
	}
	
	private String genNonceStr() {
		// The nonce is the MD5 digest of a random number from 0 to 9999 written as decimal text.
		String numList = String.valueOf(new Random().nextInt(10000));
		return MD5.getMessageDigest(numList.getBytes());
	}
	private long genTimeStamp() {
		// Whole seconds since the epoch, as PayReq.timeStamp uses.
		return System.currentTimeMillis() / 1000;
	}
	/**
	 * Joins the pairs as "name=value&" in list order, appends "key=" and the API key, then
	 * upper-cases the MD5 digest. For example appid=A and noncestr=N give
	 * "appid=A&noncestr=N&key=" followed by the key.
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
//	银联支付
	public void getUppayParams(String orderDesc,String reqReserved,String orderID,String payE) {
		showWaitDialog(OrderConfirmationActivity.this, null, "提交订单中");
				if (pool == null) {
					pool = Executors.newFixedThreadPool(1);
				}
				pool.execute(new Runnable() {
					@Override
					public void run() {
						try {
							ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
							nameValuePairs.add(getNameValuePair("type", "YLPay_GetTN"));
							nameValuePairs.add(getNameValuePair("orderDesc",orderDesc));
							nameValuePairs.add(getNameValuePair("reqReserved", reqReserved));
							nameValuePairs.add(getNameValuePair("orderID", orderID));
							nameValuePairs.add(getNameValuePair("payE", payE));
							String retPost = HttpManager.posturl(nameValuePairs,"https://203.0.113.10/Shop_YLPayWebService/YLPayInfo.aspx", "utf-8");
							dismissWaitDialog();
							if (retPost != null && !retPost.trim().equals("error")
									&& !retPost.trim().equals("") && !retPost.trim().equals("null")) {
								JSONObject dataJson = new JSONObject(retPost);
								String result = dataJson.getString("result");
								String tn = dataJson.getString("message");
								if (result.equals("true")) {
									
									 // The plugin result returns later through onActivityResult
									 // under a request code other than GET_ADDRESS.
									 doStartUnionPayPlugin(OrderConfirmationActivity.this, tn, "01");
								} else {
									String errorMsg = dataJson.getString("message");
									postMsg(handler,getString(R.string.app_name)+ "#"+ errorMsg + "#"+ getString(R.string.btn_confirm),101);
								}
							} else {
								postMsg(handler,getString(R.string.app_name)+ "#"+ getString(R.string.getinfo_error) + "#"+ getString(R.string.btn_confirm),101);
							}							
						} catch (Exception e) {
							e.printStackTrace();
							postMsg(handler,getString(R.string.app_name) + "#"+ e.getMessage() + "#"+ getString(R.string.btn_confirm),101);
						}
					}
				});
			
		
	}
	
	/**
	 * Starts the UnionPay plugin's PayActivity with the tn and the given mode string; the caller
	 * passes the fixed mode "01".
	 */
	public void doStartUnionPayPlugin(Activity activity, String tn,
			String mode) {
		UPPayAssistEx
				.startPayByJAR(activity, PayActivity.class, null, null, tn, mode);
	}
	
}
