/*
 * Shows a seller's view of one order, which arrives in the launching Intent as a serialized
 * TradeParentBean. It fills in the header, payment type, item rows and a status banner chosen by
 * the order's status code, then fetches the delivery address on a background thread and hands it
 * to the main-thread handler. For unpaid orders (status "1") and shipped orders (status "4"), a
 * runnable rewrites a countdown every ten minutes until onDestroy removes it. Shipping and closing
 * go through a confirmation dialog and then a POST on a one-thread pool. Success broadcasts a
 * refresh action and finishes the screen; failures reach the handler as a '#'-separated alert
 * text.
 */
package com.app.ztc_buyer_android.a.seller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.ztc_buyer_android.BaseActivity;
import com.app.ztc_buyer_android.GoodsDetailedActivity;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.bean.SendReceiveAddressBean;
import com.app.ztc_buyer_android.bean.ShopCarBean;
import com.app.ztc_buyer_android.bean.TradeParentBean;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.HttpManager;
import com.app.ztc_buyer_android.util.StringUtil;
import com.app.ztc_buyer_android.util.UILUtils;
import com.app.ztc_buyer_android.view.MyAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * 交易详情
 */
public class TradeSellerDetailedActivity extends BaseActivity
{
	/**
	 * Request code checked in onActivityResult; a RESULT_OK reply with this code carries a
	 * SendReceiveAddressBean in the extra "bean".
	 */
	public final static int GET_ADDRESS = 1001;
	
	LinearLayout main;

	private ImageView img_jifen;
	private TextView tv_status, tv_status_info, tv_ddh, tv_xdsj, tv_paytype, tv_user, tv_tel, tv_address,
	  tv_price_info, tv_price, tv_point;

	private Thread addressThread;

	/**
	 * Written by the address thread and by onActivityResult, and read by the handler's message 110
	 * to fill the three address views.
	 */
	SendReceiveAddressBean addressBean = null;
	TradeParentBean bean = null;

	private LinearLayout ll_btns_dfk, ll_btns_dfh, ll_title;

	private Button btn_dfh_fh, btn_dfk_delete, btn_dfh_lxmj, btn_dfh_canel;

	private ArrayList<ShopCarBean> dates;
	/**
	 * Created lazily by fahuoTrade or guanbiTrade. With one thread, submitted requests run one at
	 * a time in submission order.
	 */
	ExecutorService pool = null;// 线程池

	private LinearLayout ll_goods, backBtn;
	private TextView title, shop_nick;

	/**
	 * Both fields are set in initDate: tid from bean.getId() and tuid from bean.getTid().
	 */
	private String tid;
	private String tuid;
	private Thread getRealThread;


	/**
	 * Every message first dismisses the wait dialog. 100 toasts obj as text, 101 shows an alert
	 * built from a "title#message#button" string, and 110 shows the fetched address or a toast
	 * when none was parsed.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			dismissWaitDialog();
			switch (msg.what)
			{
			case 100:
				String text = (String) msg.obj;
				Toast.makeText(TradeSellerDetailedActivity.this, text, Toast.LENGTH_SHORT).show();
				break;
			case 101:
				// Expects exactly the three parts joined by the posting code, for example
				// "Shop#Network error#OK" gives title "Shop", message "Network error" and button
				// "OK". A '#' inside the middle part would shift text into the button slot.
				String[] strArray = ((String) msg.obj).split("#");
				String title = strArray[0];
				String message = strArray[1];
				String btnText = strArray[2];
				CommonUI.SetAlert(title, message, btnText, TradeSellerDetailedActivity.this);
				break;
			case 110:
				if (addressBean == null)
				{
					Toast.makeText(TradeSellerDetailedActivity.this, "没有收货地址，请点击添加", Toast.LENGTH_SHORT)
					  .show();
				}
				else
				{
					tv_user.setText(addressBean.getName());
					tv_tel.setText(addressBean.getTel());
					tv_address.setText(addressBean.getArea_path_name() + addressBean.getAddress());
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Countdown for an order awaiting payment: the trade closes 72 hours after create_time, and
	 * the remaining time is shown in days, hours or minutes.
	 */
	public Runnable dfkRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			try
			{
				SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date begin = dfs.parse(bean.getCreate_time());
				// 结束日期
				Date end = new Date();
				// Worked example: created 10 h 30 min ago gives between = 37800 s, minute = 4320 -
				// 630 = 3690, hour = 61, so hour/24 = 2 and hour%24 = 13, which shows "2天13小时".
				long between = (end.getTime() - begin.getTime()) / 1000;
				long minute = 72 * 60 - between / 60;
				long hour = minute / 60;
				
				tv_status_info.setVisibility(View.VISIBLE);
				// Picks the wording: under a day with leftover hours shows hours only, whole days
				// show days only, under an hour (hour == 0) shows minutes, and anything else shows
				// days plus hours. For example, minute = 45 gives hour = 0 and shows 45 minutes.
				if (hour / 24 == 0 && hour % 24 != 0)
				{
					tv_status_info.setText("还有" + hour % 24 + "小时关闭交易");
				}
				else if (hour / 24 != 0 && hour % 24 == 0)
				{
					tv_status_info.setText("还有" + hour / 24 + "天关闭交易");
				}
				else if (hour / 24 == 0 && hour % 24 == 0)
				{
					tv_status_info.setText("还有" + minute + "分钟关闭交易");
				}
				else
				{
					tv_status_info.setText("还有" + hour / 24 + "天" + hour % 24 + "小时关闭交易");
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// Re-posts itself every 600000 ms (10 minutes), even after a parse failure, so the
			// refresh keeps going until onDestroy removes it.
			handler.postDelayed(this, 10 * 60 * 1000);
		}
	};

	/**
	 * Same countdown scheme for a shipped order, with a 360-hour (15-day) window to automatic
	 * confirmation, measured from create_time.
	 */
	public Runnable yfhRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			try
			{
				SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date begin = dfs.parse(bean.getCreate_time());
				// 结束日期
				Date end = new Date();
				long between = (end.getTime() - begin.getTime()) / 1000;
				// Worked example: created exactly 5 days ago gives between/60 = 7200, minute =
				// 21600 - 7200 = 14400, hour = 240, so 10 whole days with no remainder selects the
				// days-only text.
				long minute = 360 * 60 - between / 60;
				long hour = minute / 60;
				tv_status_info.setVisibility(View.VISIBLE);
				if (hour / 24 == 0 && hour % 24 != 0)
				{
					tv_status_info.setText("还剩" + hour % 24 + "小时自动确认");
				}
				else if (hour / 24 != 0 && hour % 24 == 0)
				{
					tv_status_info.setText("还剩" + hour / 24 + "天自动确认");
				}
				else if (hour / 24 == 0 && hour % 24 == 0)
				{
					tv_status_info.setText("还剩" + minute + "分钟自动确认");
				}
				else
				{
					tv_status_info.setText("还剩" + hour / 24 + "天" + hour % 24 + "小时自动确认");
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			handler.postDelayed(this, 10 * 60 * 1000);
		}
	};

	/**
	 * Only reads the action and does nothing with it. It is registered in onCreate and
	 * unregistered in onDestroy.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The bean must be read before initView, because initView and initDate both dereference it
		// straight away.
		setContentView(R.layout.activity_tradedetailed_seller);

		registerBoradcastReceiver();
		bean = (TradeParentBean) getIntent().getSerializableExtra("bean");
		initView();
		initDate();
		// The id passed here is not used inside the thread, which reads bean.getUser_address_id()
		// again itself.
		getAddress(bean.getUser_address_id());
	}

	@Override
	protected void onDestroy()
	{
		// Pairs with registerBoradcastReceiver in onCreate.
		unregisterReceiver(mBroadcastReceiver);

		try
		{
			// Removes the countdown runnables so their ten-minute re-posts stop once the screen is
			// gone. It is harmless when neither was posted.
			handler.removeCallbacks(dfkRunnable);
		}
		catch (Exception e)
		{

		}
		try
		{
			handler.removeCallbacks(yfhRunnable);
		}
		catch (Exception e)
		{

		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		try
		{
			String sdStatus = Environment.getExternalStorageState();
			// Only successful results are handled. data is used without a null check, and any
			// exception is caught and printed.
			if (resultCode == RESULT_OK)
			{
				switch (requestCode)
				{
				case GET_ADDRESS:

					// Replaces the address shown by the fetch. A null result clears the field but
					// leaves the previous text on screen.
					addressBean = (SendReceiveAddressBean) data.getSerializableExtra("bean");
					if (addressBean != null)
					{
						tv_user.setText(addressBean.getName());
						tv_tel.setText(addressBean.getTel());
						tv_address.setText(addressBean.getArea_path_name() + addressBean.getAddress());
					}
					break;

				default:
					break;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Binds views and fills the header fields from bean, so bean must already be set. The status
	 * views are filled later by initDate.
	 */
	private void initView()
	{
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		shop_nick = (TextView) findViewById(R.id.shop_nick);
		shop_nick.setText(bean.getBuyer_nick());
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_status_info = (TextView) findViewById(R.id.tv_status_info);
		tv_ddh = (TextView) findViewById(R.id.tv_ddh);
		tv_ddh.setText("订单编号：" + bean.getId());
		tv_xdsj = (TextView) findViewById(R.id.tv_xdsj);
		tv_xdsj.setText("下单时间：" + bean.getCreate_time());
		tv_paytype = (TextView) findViewById(R.id.tv_paytype);

		ll_btns_dfk = (LinearLayout) findViewById(R.id.ll_btns_dfk);
		btn_dfk_delete = (Button) findViewById(R.id.btn_dfk_delete);
		
		ll_btns_dfh = (LinearLayout) findViewById(R.id.ll_btns_dfh);
		btn_dfh_lxmj = (Button) findViewById(R.id.btn_dfh_lxmj);
		btn_dfh_canel = (Button) findViewById(R.id.btn_dfh_canel);
		btn_dfh_fh = (Button) findViewById(R.id.btn_dfh_fh); 
			
		tv_user = (TextView) findViewById(R.id.tv_user);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_address = (TextView) findViewById(R.id.tv_address);
		img_jifen = (ImageView) findViewById(R.id.img_jifen);
		tv_price_info = (TextView) findViewById(R.id.tv_price_info);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_price.setText("￥" + StringUtil.toPrice(bean.getPayment()));
		tv_point = (TextView) findViewById(R.id.tv_point);
		tv_point.setText(bean.getTotal_point());
		
		// Pay type codes "0" to "3" map to four labels. Any other non-empty code leaves tv_paytype
		// as laid out, and a null or empty code skips both the label and the visibility switch.
		if (bean.getPay_type() != null && !bean.getPay_type().equals(""))
		{
			if (bean.getPay_type().equals("0"))
			{
				tv_paytype.setText("积分支付");
			}
			else if (bean.getPay_type().equals("1"))
			{
				tv_paytype.setText("微信支付");
			}
			else if (bean.getPay_type().equals("2"))
			{
				tv_paytype.setText("支付宝支付");
			}
			else if (bean.getPay_type().equals("3"))
			{
				tv_paytype.setText("银联支付");
			}

			// A points payment ("0") shows the points icon and total in place of the money price.
			if (bean.getPay_type().equals("0"))
			{
				tv_price.setVisibility(View.GONE);
				img_jifen.setVisibility(View.VISIBLE);
				tv_point.setVisibility(View.VISIBLE);
			}
			else
			{
				tv_price.setVisibility(View.VISIBLE);
				img_jifen.setVisibility(View.GONE);
				tv_point.setVisibility(View.GONE);
			}
		}

		ll_goods = (LinearLayout) findViewById(R.id.ll_goods);
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		// Closes without a transition animation, the same as the hardware back key in onKeyDown.
		backBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
				overridePendingTransition(0, 0);
			}
		});

		title = (TextView) findViewById(R.id.title);
		title.setText("订单详情");
	}

	/**
	 * Builds one row per order line into ll_goods and then sets the status banner. It must run
	 * after initView, because it uses the views that method binds.
	 */
	public void initDate()
	{
		tuid = bean.getTid();
		tid = bean.getId();

		int width = CommonUI.getDisplayWidthMetrics(this);

		// Thumbnail side is the screen width / 4.5, capped at 200 px. For example, 1080 gives 240,
		// which is capped to 200, and 720 gives 160.
		width = (int) (width / 4.5);
		if (width > 200)
		{
			width = 200;
		}
		int height = width;

		float sumprice = 0;
		int sumpoint = 0;
		int count = 0;
		for (int i = 0; i < bean.getOrder_info_list().size(); i++)
		{
			sumprice += Float.parseFloat(StringUtil.toPrice(bean.getOrder_info_list().get(i).getPrice()));
			sumpoint += Integer.parseInt(StringUtil.toInt(bean.getOrder_info_list().get(i).getPoint()));
			// getNum must be an integer string: parseInt throws otherwise, and nothing here
			// catches it. The total feeds the "共N件单品" label.
			count += Integer.parseInt(bean.getOrder_info_list().get(i).getNum());

			final LinearLayout lay = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_item_trade,
			  null);

			// The tag holds the item id, so the click handler can open GoodsDetailedActivity with
			// it as the "id" extra.
			lay.setTag(bean.getOrder_info_list().get(i).getItem_id());
			lay.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View paramView)
				{
					System.out.println("(String) lay.getTag():" + (String) lay.getTag());
					Intent intent = new Intent(TradeSellerDetailedActivity.this, GoodsDetailedActivity.class);
					intent.putExtra("id", (String) lay.getTag());
					startActivity(intent);
				}
			});
			ImageView img_goods = (ImageView) lay.findViewById(R.id.img_goods);
			ViewGroup.LayoutParams layoutParams = img_goods.getLayoutParams();
			layoutParams.width = width;
			layoutParams.height = height;
			img_goods.setLayoutParams(layoutParams);
			// Image URL is the upload base path followed by item_pic_path, loaded through UILUtils
			// with its default image.
			UILUtils.displayImageWithDefault(
			  this,
			  "http://api.shop.example/WebServer/uploadfiles/" + bean.getOrder_info_list().get(i).getItem_pic_path(),
			  img_goods);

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

		// Status "1" starts the payment countdown, "3" shows the ship/contact/cancel buttons, and
		// "4" starts the auto-confirm countdown. The other listed codes only change text and maybe
		// the banner background, and an unlisted code leaves the layout defaults.
		if (bean.getStatus().equals("1"))
		{
			ll_title.setBackgroundResource(R.drawable.trade_title_bg_dfk);
			tv_status.setText("等待买家付款");
			handler.post(dfkRunnable);
		}
		else if (bean.getStatus().equals("3"))
		{
			ll_title.setBackgroundResource(R.drawable.trade_title_bg_yfk);
			tv_status.setText("等待卖家发货");
			ll_btns_dfh.setVisibility(View.VISIBLE);
		}
		else if (bean.getStatus().equals("4"))
		{
			ll_title.setBackgroundResource(R.drawable.trade_title_bg_yfh);
			tv_status.setText("卖家已经发货");
			handler.post(yfhRunnable);
		}
		else if (bean.getStatus().equals("99"))
		{
			ll_title.setBackgroundResource(R.drawable.trade_title_bg_dpj);
			tv_status.setText("交易成功");
		}

		else if (bean.getStatus().equals("2"))
		{
			tv_status.setText("卖家部分发货");
		}
		else if (bean.getStatus().equals("5"))
		{
			tv_status.setText("买家已签收");
		}

		else if (bean.getStatus().equals("6"))
		{
			ll_title.setBackgroundResource(R.drawable.trade_title_bg_jycg);
			tv_status.setText("交易成功");
		}
		else if (bean.getStatus().equals("7"))
		{
			ll_title.setBackgroundResource(R.drawable.trade_title_bg_jygb);
			tv_status.setText("交易自动关闭");
		}
		else if (bean.getStatus().equals("8"))
		{
			ll_title.setBackgroundResource(R.drawable.trade_title_bg_jygb);
			tv_status.setText("卖家或买家主动关闭交易");
		}
		else if (bean.getStatus().equals("9"))
		{
			tv_status.setText("国际信用卡支付付款确认中");
		}
		else if (bean.getStatus().equals("10"))
		{
			tv_status.setText("0元购合约中");
		}
	}

	/**
	 * Only btn_dfh_fh is handled, and it opens the ship confirmation; any other view id is
	 * ignored.
	 */
	public void myClick(View view)
	{
		switch (view.getId())
		{
		case R.id.btn_dfh_fh:
			// 发货
			fahuoDialog();
			break;
		default:
			break;
		}
	}

	

	/**
	 * Runs the seller_consign request on the shared pool thread, so the wait dialog shown here is
	 * dismissed from that thread and again by the handler when a message arrives.
	 */
	public void fahuoTrade(final TradeParentBean bean)
	{
		showWaitDialog(this, null, "提交中...");
		if (pool == null)
		{
			pool = Executors.newFixedThreadPool(1);
		}
		pool.execute(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type", "seller_consign"));
					nameValuePairs.add(getNameValuePair("id", bean.getId()));

					String urlPath = "https://api.shop.example/WebServer/getInfo.aspx";
					String retPost = HttpManager.posturl(nameValuePairs, urlPath, "utf-8");

					dismissWaitDialog();
					// A null, blank, "error" or "null" reply is treated as a connection failure
					// and shown with the generic error string.
					if (retPost == null || retPost.trim().equals("error") || retPost.trim().equals("")
					  || retPost.trim().equals("null"))
					{
						// 获取链接异常
						postMsg(handler, getString(R.string.app_name) + "#" + getString(R.string.getinfo_error)
						  + "#" + getString(R.string.btn_confirm), 101);
						return;
					}
					else
					{
						JSONObject dataJson = new JSONObject(retPost);
						// getString throws if Result or Msg is missing, and the catch turns that
						// into an alert carrying the exception message.
						String ret = dataJson.getString("Result");
						String errorMsg = dataJson.getString("Msg");
						if (ret.equals("ok"))
						{
							// On "ok" the refresh action is broadcast before finishing, so
							// listeners of that action get it even though this screen closes.
							Intent intent = new Intent("com.app.ztc_buyer_android.seller.trade_refresh");
							sendBroadcast(intent);
							finish();
							overridePendingTransition(0, 0);
						}
						else
						{
							postMsg(handler, getString(R.string.app_name) + "#" + errorMsg + "#"
							  + getString(R.string.btn_confirm), 101);
							return;
						}
					}
				}
				catch (Exception e)
				{
					postMsg(handler, getString(R.string.app_name) + "#" + e.getMessage() + "#"
					  + getString(R.string.btn_confirm), 101);
					return;
				}
			}
		});
	}

	/**
	 * The confirmation dialog is sized to 80% of the display width, for example 864 px on a 1080
	 * px screen. Any exception while building it is swallowed, and then no dialog appears.
	 */
	public void fahuoDialog()
	{
		try
		{
			final MyAlertDialog dialog = new MyAlertDialog(TradeSellerDetailedActivity.this);
			dialog.setTitle("发货确认");
			dialog.setMessage("亲,发货确认?");
			dialog.setNegativeButton("取消", new View.OnClickListener()
			{
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});
			dialog.setPositiveButton("确定", new View.OnClickListener()
			{
				public void onClick(android.view.View v)
				{
					// Passes the activity's bean field, the order received in onCreate.
					fahuoTrade(bean);
					dialog.dismiss();
				}
			});

			WindowManager m = getWindowManager();
			WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
			Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
			Window dialogWindow = dialog.getWindow(); // 获取当前Activity的对话框Window
			p.width = (int) (d.getWidth() * 0.8); // 对话框宽度为屏幕宽度的80%
			dialogWindow.setAttributes(p); // 设置生效

			dialog.show();
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * Same request-and-response flow as fahuoTrade, but with type seller_close_trade.
	 */
	public void guanbiTrade(final TradeParentBean bean)
	{
		showWaitDialog(this, null, "关闭交易中...");
		if (pool == null)
		{
			pool = Executors.newFixedThreadPool(1);
		}
		pool.execute(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type", "seller_close_trade"));
					nameValuePairs.add(getNameValuePair("id", bean.getId()));

					String urlPath = "https://api.shop.example/WebServer/getInfo.aspx";
					String retPost = HttpManager.posturl(nameValuePairs, urlPath, "utf-8");

					dismissWaitDialog();
					if (retPost == null || retPost.trim().equals("error") || retPost.trim().equals("")
					  || retPost.trim().equals("null"))
					{
						// 获取链接异常
						postMsg(handler, getString(R.string.app_name) + "#" + getString(R.string.getinfo_error)
						  + "#" + getString(R.string.btn_confirm), 101);
						return;
					}
					else
					{
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("Result");
						String errorMsg = dataJson.getString("Msg");
						if (ret.equals("ok"))
						{
							Intent intent = new Intent("com.app.ztc_buyer_android.seller.trade_refresh");
							sendBroadcast(intent);
							finish();
							overridePendingTransition(0, 0);
						}
						else
						{
							postMsg(handler, getString(R.string.app_name) + "#" + errorMsg + "#"
							  + getString(R.string.btn_confirm), 101);
							return;
						}
					}
				}
				catch (Exception e)
				{
					postMsg(handler, getString(R.string.app_name) + "#" + e.getMessage() + "#"
					  + getString(R.string.btn_confirm), 101);
					return;
				}
			}
		});
	}

	/**
	 * Same dialog layout as fahuoDialog; confirming calls guanbiTrade with the current order.
	 */
	public void guanbiDialog()
	{
		try
		{
			final MyAlertDialog dialog = new MyAlertDialog(TradeSellerDetailedActivity.this);
			dialog.setTitle("关闭交易");
			dialog.setMessage("确认关闭交易?");
			dialog.setNegativeButton("取消", new View.OnClickListener()
			{
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});
			dialog.setPositiveButton("确定", new View.OnClickListener()
			{
				public void onClick(android.view.View v)
				{
					guanbiTrade(bean);
					dialog.dismiss();
				}
			});

			WindowManager m = getWindowManager();
			WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
			Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
			Window dialogWindow = dialog.getWindow(); // 获取当前Activity的对话框Window
			p.width = (int) (d.getWidth() * 0.8); // 对话框宽度为屏幕宽度的80%
			dialogWindow.setAttributes(p); // 设置生效

			dialog.show();
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * The filter has no actions added to it.
	 */
	public void registerBoradcastReceiver()
	{
		IntentFilter myIntentFilter = new IntentFilter();

		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * Fetches the order's delivery address with a get_user_address request on a new plain thread,
	 * not on the pool.
	 */
	public void getAddress(final String id)
	{
		addressThread = new Thread(new Runnable()
		{

			@Override
			public void run()
			{

				try
				{
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type", "get_user_address"));
					nameValuePairs.add(getNameValuePair("id", bean.getUser_address_id()));
					String urlPath = "https://api.shop.example/WebServer/getInfo.aspx";
					String retPost = HttpManager.posturl(nameValuePairs, urlPath, "utf-8");
					dismissWaitDialog();
					if (retPost == null || retPost.trim().equals("error") || retPost.trim().equals("")
					  || retPost.trim().equals("null"))
					{
						// 获取链接异常
						postMsg(handler, getString(R.string.app_name) + "#" + getString(R.string.getinfo_error)
						  + "#" + getString(R.string.btn_confirm), 101);
						return;
					}
					else
					{
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("Result");
						String errorMsg = dataJson.getString("Msg");
						if (ret.equals("ok"))
						{
							JSONObject jsonObj = dataJson.getJSONObject("User_address");
							// The User_address object is mapped onto SendReceiveAddressBean with
							// fastjson.
							addressBean = JSON.parseObject(jsonObj.toString(), SendReceiveAddressBean.class);

							// Province, city and area ids are joined with '#' for
							// getAreaNameWithSpace, and the spaces are removed from the result
							// before it is stored as area_path_name.
							addressBean.setArea_path_name(getAreaNameWithSpace(addressBean.getProvince_id() + "#"
							  + addressBean.getCity_id() + "#" + addressBean.getArea_id()).replace(" ", ""));

							// The views are updated through the handler rather than from this
							// thread.
							handler.sendEmptyMessage(110);
						}
						else
						{
							postMsg(handler, getString(R.string.app_name) + "#" + errorMsg + "#"
							  + getString(R.string.btn_confirm), 101);
							return;
						}
					}
				}
				catch (Exception e)
				{
					// Parse or network exceptions are only printed: no alert is posted, and the
					// address views stay as they were.
					e.printStackTrace();
				}
			}
		});
		addressThread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back finishes without animation. The method returns false for every key, including back.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			overridePendingTransition(0, 0);
		}
		return false;
	}

}
