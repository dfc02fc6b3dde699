/*
 * Shows one product's detail page and lets the buyer open the cart, add the item to the cart, save
 * or remove a favorite, open the shop, or go to order confirmation. onCreate finds the views and
 * starts a background request for the item, and the parsed result is kept in bean. Worker threads
 * never touch views directly: they send codes to handler, which runs on the main thread and builds
 * the picture carousel, text, pictures and favorite state. The cart and favorite requests run on
 * one lazily created single-thread pool, so they run one at a time in the order they were
 * submitted.
 */
package com.app.ztc_buyer_android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.ztc_buyer_android.a.buyer.OrderConfirmationActivity;
import com.app.ztc_buyer_android.bean.GoodsBean;
import com.app.ztc_buyer_android.bean.GoodsPicBean;
import com.app.ztc_buyer_android.bean.ShopCarBean;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.DensityConvert;
import com.app.ztc_buyer_android.util.HttpManager;
import com.app.ztc_buyer_android.util.ImageLoaderTools;
import com.app.ztc_buyer_android.util.StringUtil;
import com.app.ztc_buyer_android.util.UILUtils;
import com.app.ztc_buyer_android.view.MyAlertDialog;
import com.app.ztc_buyer_android.view.ViewPagerGoodsDetailed;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Message codes 100, 101 and 102 are plain literals, while the three constants below name the
 * results of the cart and favorite requests.
 */
public class GoodsDetailedActivity extends BaseActivity {
	private LinearLayout backBtn;
	private TextView title;
	public static final int ADD_GWC_OK = 1001;
	public static final int SHOUCANG_OK = 1002;
	public static final int UNSHOUCANG_OK = 1003;
	/**
	 * Created on first use by add_gwc, add_shoucang or delete_shoucang and then shared by all
	 * three, so a second click waits behind the first request.
	 */
	private ExecutorService pool = null;
	private GoodsBean bean;
	private ViewPagerGoodsDetailed viewPager;
	private LinearLayout mainTopDot;
	/**
	 * imageViewsTop and paths grow together in addInitImageView, one entry per carousel picture,
	 * and bitmapDotsTop holds one indicator dot per entry.
	 */
	private ArrayList<ImageView> imageViewsTop = new ArrayList<ImageView>();
	private ArrayList<String> paths = new ArrayList<String>();
	private ArrayList<ImageView> bitmapDotsTop = new ArrayList<ImageView>();
	private LinearLayout ll_body;
	private TextView goods_title, price, point, shop_nick;
	private LinearLayout ll_share, ll_shoucang;
	private ImageView img_shoucang;
	private TextView tv_shoucang;
	private TextView tv_yhpj;
	private LinearLayout ll_yhpj;
	private Thread initThread;// 读取详情页面数据
	/**
	 * Created on the main thread, so every case here may update views; each message first
	 * dismisses the wait dialog, whatever its code.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dismissWaitDialog();
			switch (msg.what) {
			case 100:// Toast
				String mess = (String) msg.obj;
				Toast.makeText(GoodsDetailedActivity.this, mess,
						Toast.LENGTH_SHORT).show();
				break;
			case 101:// 显示AlertDialog
				String str = (String) msg.obj;
				// Worker threads build this payload as app name, message and confirm label joined
				// by '#'; only the first two parts reach the alert, whose button text is always
				// "确认".
				String[] sz = str.split("#");
				String t = sz[0];
				String m = sz[1];
				String btn = sz[2];
				CommonUI.SetAlert(t, m, "确认", GoodsDetailedActivity.this);
				break;
			case 102:
				// Sent once bean has been parsed: the carousel is built first, then the title,
				// price and body.
				initViewPage();
				initDate();
				break;
			case SHOUCANG_OK:// 收藏成功
				System.out.println("收藏成功");
				img_shoucang.setBackgroundResource(R.drawable.pj_s);
				tv_shoucang.setText(" 已收藏");
				tv_shoucang
						.setTextColor(getResources().getColor(R.color.main_color));
				break;
			case UNSHOUCANG_OK:// 取消收藏成功
				System.out.println("取消收藏成功");
				img_shoucang.setBackgroundResource(R.drawable.xq_star);
				tv_shoucang.setText(" 收藏");
				tv_shoucang
						.setTextColor(getResources().getColor(R.color.text_gray));
				break;
			case ADD_GWC_OK:// 加入购物车成功
				Toast.makeText(GoodsDetailedActivity.this, "亲,商品已经添加到购物车",
						Toast.LENGTH_SHORT).show();
				// Sends a refresh action as a broadcast after a successful add, so any receiver
				// registered for it can reload its cart.
				Intent intent_gwc = new Intent(
						"com.app.ztc_buyer_android.shoppingcartactivity.refresh");
				sendBroadcast(intent_gwc);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodsdetailed);
		// 如果getIntent().getStringExtra("id")是空，就提示该物品已失效，并且不能再进行操作
		if (getIntent().getStringExtra("id").equals("")) {
			setNoneAlert("提示", "该物品已失效", "确认",
					GoodsDetailedActivity.this);
		}
		// initView must run before getInfo, because the handler messages the request produces
		// write to these fields.
		initView();
		getInfo();

	}

	private void initView() {
		viewPager = (ViewPagerGoodsDetailed) findViewById(R.id.viewPager);
		mainTopDot = (LinearLayout) findViewById(R.id.mainTopDot);
		goods_title = (TextView) findViewById(R.id.goods_title);// 标题
		price = (TextView) findViewById(R.id.price);// 价钱
		point = (TextView) findViewById(R.id.point);// 积分
		ll_share = (LinearLayout) findViewById(R.id.ll_share);// 分享
		ll_shoucang = (LinearLayout) findViewById(R.id.ll_shoucang);// 收藏
		img_shoucang = (ImageView) findViewById(R.id.img_shoucang);// 收藏标志
		tv_shoucang = (TextView) findViewById(R.id.tv_shoucang);// 有没有收藏
		tv_yhpj = (TextView) findViewById(R.id.tv_yhpj);// 好评
		ll_yhpj = (LinearLayout) findViewById(R.id.ll_yhpj);// 好评信息
		shop_nick = (TextView) findViewById(R.id.shop_nick);// 卖家信息
		ll_body = (LinearLayout) findViewById(R.id.ll_body);// 商品详情信息
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, 0);
			}
		});
		title = (TextView) findViewById(R.id.title);
		title.setText("商品详情");
	}

	private void initViewPage() {
		// Each major picture adds one carousel page; addInitImageView rebuilds the adapter and the
		// dots on every call, so the pager ends with one page per picture.
		for (int i = 0; i < bean.getMajor_pic_list().size(); i++) {
			addInitImageView(bean.getMajor_pic_list().get(i).getPath());
		}

	}

	private void initDate() {
		goods_title.setText(bean.getTitle());// 标题
		price.setText("￥" + StringUtil.toPrice(bean.getPrice()));// 价钱
		point.setText(bean.getPoint());// 积分
		shop_nick.setText("  " + bean.getShop_nick());
		// 描述信息
		if (bean.getDesc_info().equals("") || bean.getDesc_info().equals("暂无商品信息")) {
			addTextView("暂无商品信息");
		} else {
			String temp = bean.getDesc_info();
			String[] t = temp.split("∮");
			for (int i = 0; i < t.length; i++) {
				if (t[i].startsWith("∈")) {
					// 如果以∈开头，截取要展示的图片
					String[] tt = t[i].split(",");
					for (int j = 0; j < tt.length; j++) {
						addImageView(this.getPathBySort(tt[j].substring(1)));
					}
				} else if (t[i].equals("")) {
					// 如果以空字符串,不添加其他操作
				} else {
					// 不是以∈开头，添加TextView
					addTextView(t[i]);
				}
			}
		}

	}

	public void myClick(View v) {
		// Until bean has loaded, only the cart button responds, since every other case reads bean.
		if (bean == null && v.getId() != R.id.ll_gwc) {
			return;
		}
		switch (v.getId()) {
		case R.id.ll_gwc:// 购物车
			Intent intent = new Intent(GoodsDetailedActivity.this,
					ShoppingCartLocalActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_shoucang:// 收藏
			System.out.println(tv_shoucang.getText().toString());
			if (getUserinfo() == null) {
				postMsg(handler, "还未登陆", 100);
				Intent it = new Intent(this,
						LoginActivity.class);
				startActivity(it);
			} else {
				// The choice rests on the label text that the handler sets, so " 已收藏", leading
				// space included, must match the SHOUCANG_OK case exactly.
				if (tv_shoucang.getText().toString().equals(" 已收藏")) {
					// Removal sends the favorite record id, which comes from the item data or from
					// the Msg of a successful add_shoucang.
					delete_shoucang(bean.getUser_favorite_id());
				} else {
					add_shoucang(bean.getId());
				}

			}
			break;
		case R.id.ll_shop:// 查看店铺
			Intent intent_shop = new Intent(GoodsDetailedActivity.this,
					ShopDetailedActivity.class);
			intent_shop.putExtra("shop_id", bean.getShop_id());
			intent_shop.putExtra("shop_nick", bean.getShop_nick());
			startActivity(intent_shop);
			break;
		case R.id.add_gwc:// 加入购物车
			if (bean != null) {
				add_gwc(bean);
			}
			break;
		case R.id.pay_xianjin:// 现金结算
			// Both checkout buttons send a one-item list built from bean, plus the formatted price
			// and the points; they differ only in pay_type, "2" here and "0" for pay_jifen.
			Intent intent_xianjin = new Intent(GoodsDetailedActivity.this,
					OrderConfirmationActivity.class);
			Bundle bundle_xianjin = new Bundle();
			intent_xianjin.putExtra("sumPrice",
					StringUtil.toPrice(bean.getPrice()));
			intent_xianjin.putExtra("point", bean.getPoint());
			intent_xianjin.putExtra("pay_type", "2");
			ArrayList<ShopCarBean> shops_xianjin = new ArrayList<ShopCarBean>();
			ShopCarBean shop_xianjin = new ShopCarBean();
			shop_xianjin = new ShopCarBean(bean);
			shops_xianjin.add(shop_xianjin);
			intent_xianjin.putExtra("data", shops_xianjin);
			startActivity(intent_xianjin);
			break;
		case R.id.pay_jifen:// 积分结算
			Intent intent_jifen = new Intent(GoodsDetailedActivity.this,
					OrderConfirmationActivity.class);
			Bundle bundle_jifen = new Bundle();
			intent_jifen.putExtra("sumPrice", StringUtil.toPrice(bean.getPrice()));
			intent_jifen.putExtra("point", bean.getPoint());
			intent_jifen.putExtra("pay_type", "0");
			ArrayList<ShopCarBean> shops_jifen = new ArrayList<ShopCarBean>();
			ShopCarBean shop_jifen = new ShopCarBean();
			shop_jifen = new ShopCarBean(bean);
			shops_jifen.add(shop_jifen);
			intent_jifen.putExtra("data", shops_jifen);
			startActivity(intent_jifen);
			break;
		default:
			break;
		}
	}

	public void addTextView(String str) {
		TextView textView = new TextView(this);
		textView.setBackgroundResource(R.drawable.transparent_shape);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(params);
		// The left and right padding is converted from 10 dp, while the top and bottom padding of
		// 10 is passed as raw pixels.
		textView.setPadding(DensityConvert.dip2px(this, 10), 10,
				DensityConvert.dip2px(this, 10), 10);
		textView.setTextSize(DensityConvert.dip2px(this, 8));
		textView.setText(str);
		ll_body.addView(textView);
	}

	public void addImageView(String url) {
		try {
			ImageView imageView = new ImageView(this);
			// The picture path is appended to a fixed upload folder URL; any exception is
			// swallowed, so a failing picture is simply left out of the body.
			UILUtils.displayImageEqualWindows(this,"http://server.example/365ZTC_WebServer/uploadfiles/" + url, imageView);
			// 默认进来ACTIVITY看到的图像不是正中央，故调整
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ll_body.addView(imageView);
		} catch (Exception e) {
		}
	}

	/**
	 * 添加初始的主页轮播图
	 * 
	 * @param url
	 */
	public void addInitImageView(String url) {
		try {
			final ImageView imageView = new ImageView(this);
			UILUtils.displayImage(this,
					"http://server.example/365ZTC_WebServer/uploadfiles/" + url,
					imageView);
			// 默认进来ACTIVITY看到的图像不是正中央，故调整
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViewsTop.add(imageView);
			// The disk cache location of each picture is kept next to its view and handed to the
			// pager through setObjects on each call.
			paths.add(ImageLoaderTools
					.getDiscCachePathByUrl(
							this,
							"http://server.example/365ZTC_WebServer/uploadfiles/"
									+ url));

			viewPager.setObjects(paths);
			// A fresh adapter is set on every call, so getCount reflects the list as it stands
			// after the latest picture was added.
			viewPager.setAdapter(new PagerAdapter() {
				@Override
				public boolean isViewFromObject(View arg0, Object arg1) {
					return arg0 == arg1;
				}

				@Override
				public int getCount() {
					return imageViewsTop.size();
				}

				@Override
				public Object instantiateItem(View container, int position) {
					try {
						// A view that already has a parent is not added again, because
						// ViewGroup.addView throws for a child that is still attached elsewhere.
						if (imageViewsTop.get(position).getParent() == null) {
							((ViewPagerGoodsDetailed) container).addView(imageViewsTop
									.get(position));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					return imageViewsTop.get(position);
				}

				@Override
				public void destroyItem(View container, int position,
						Object object) {
					try {
						((ViewPagerGoodsDetailed) container).removeView(imageViewsTop
								.get(position));
					} catch (Exception e) {
					}
				}

			});

			// The dots are rebuilt from scratch on every call: with three pictures the third call
			// leaves three dots, the first drawn with cbtn2 and the other two with cbtn1.
			bitmapDotsTop.clear();
			mainTopDot.removeAllViews();
			for (int i = 0; i < imageViewsTop.size(); i++) {
				ImageView img = new ImageView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				img.setLayoutParams(params);
				img.setPadding(5, 5, 5, 5);
				if (i == 0) {
					img.setImageResource(R.drawable.cbtn2);
				} else {
					img.setImageResource(R.drawable.cbtn1);
				}
				bitmapDotsTop.add(img);
				mainTopDot.addView(img);
			}
			handler.sendEmptyMessage(108);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removeView(View v) {
		ll_body.removeView(v);
	}

	/**
	 * 判断sort获取图片
	 * 
	 * @param sort
	 * @return
	 */
	public String getPathBySort(String sort) {
		// The scan runs over every picture, so the last entry whose sort matches wins; with no
		// match the method returns an empty path.
		ArrayList<GoodsPicBean> desc_pic_list = bean.getDesc_pic_list();
		String path = "";
		for (int i = 0; i < desc_pic_list.size(); i++) {
			if (desc_pic_list.get(i).getSort().equals(sort)) {
				path = desc_pic_list.get(i).getPath();
			}
		}
		return path;
	}

	/**
	 * 根据id获取商品信息
	 */
	private void getInfo() {
		// The dialog is dismissed by the worker thread once the response arrives, and again by
		// whichever handler message follows.
		showWaitDialog(this, null, "载入中...");
		final String id = getIntent().getStringExtra("id");
		initThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					// The item id comes from the launching intent; when nobody is logged in,
					// buyer_id is sent empty.
					nameValuePairs.add(getNameValuePair("type", "get_item_detail"));
					nameValuePairs.add(getNameValuePair("item_id", id));
					if (getUserinfo() != null) {
						nameValuePairs.add(getNameValuePair("buyer_id",
								getUserinfo().getId()));
					} else {
						nameValuePairs.add(getNameValuePair("buyer_id", ""));
					}

					String url = "https://server.example/365ZTC_WebServer/getInfo.aspx";
					String retPost = HttpManager.posturl(nameValuePairs,
							url, "utf-8");
					dismissWaitDialog();
					// A null, blank, "error" or "null" body is treated the same way: an alert
					// shows the generic load error text.
					if (retPost == null || retPost.trim().equals("error")
							|| retPost.trim().equals("")
							|| retPost.trim().equals("null")) {
						postMsg(handler,
								getString(R.string.app_name) + "#"
										+ getString(R.string.getinfo_error)
										+ "#"
										+ getString(R.string.btn_confirm), 101);
					} else {
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("Result");
						String errorMsg = dataJson.getString("Msg");

						if (ret.equals("ok")) {
							JSONObject jsonObject = dataJson
									.getJSONObject("Item");
							// bean is assigned on the worker thread before message 102 is sent, so
							// the handler reads it only after parsing has finished.
							bean = JSON.parseObject(jsonObject.toString(),
									GoodsBean.class);
							handler.sendEmptyMessage(102);
							// A non-empty favorite id means this buyer has already saved the item,
							// so the label starts in its saved state.
							if (bean.getUser_favorite_id() == null
									|| bean.getUser_favorite_id().equals("")) {
							} else {
								// 已收藏的界面状态须在主线程更新
								handler.sendEmptyMessage(SHOUCANG_OK);
							}
						} else {
							postMsg(handler,
									getString(R.string.app_name) + "#"
											+ errorMsg + "#"
											+ getString(R.string.btn_confirm),
									101);

						}
					}
				} catch (Exception e) {
					// Any failure here, including a body that is not valid JSON, only closes the
					// dialog; bean stays null and myClick ignores every button except the cart.
					dismissWaitDialog();
				}
			}
		});
		initThread.start();

	}

	/**
	 * 加入购物车
	 */
	public void add_gwc(final GoodsBean bean) {
		if (pool == null) {
			pool = Executors.newFixedThreadPool(1);
		}
		pool.execute(new Runnable() {

			@Override
			public void run() {
				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type", "add_shop_cart"));
					// With no logged-in user, getUserinfo() returns null and this call throws; the
					// catch below then shows the "还未登陆" toast instead of the error alert.
					nameValuePairs.add(getNameValuePair("buyer_id",
							getUserinfo().getId()));
					nameValuePairs.add(getNameValuePair("shop_id", bean
							.getShop_id()));
					nameValuePairs.add(getNameValuePair("item_id", bean.getId()));
					nameValuePairs.add(getNameValuePair("price", bean.getPrice()));
					// One unit is always added, at the price carried in bean.
					nameValuePairs.add(getNameValuePair("count", "1"));

					String url = "https://server.example/365ZTC_WebServer/getInfo.aspx";
					String retPost = HttpManager.posturl(nameValuePairs,
							url, "utf-8");

					if (retPost == null || retPost.trim().equals("error")
							|| retPost.trim().equals("")
							|| retPost.trim().equals("null")) {
						postMsg(handler,
								getString(R.string.app_name) + "#"
										+ getString(R.string.getinfo_error)
										+ "#"
										+ getString(R.string.btn_confirm), 101);
					} else {
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("Result");
						String errorMsg = dataJson.getString("Msg");

						if (ret.equals("ok")) {
							handler.sendEmptyMessage(ADD_GWC_OK);
						} else {
							postMsg(handler,
									getString(R.string.app_name) + "#"
											+ errorMsg + "#"
											+ getString(R.string.btn_confirm),
									101);

						}
					}
				} catch (Exception e) {
					if (getUserinfo() == null) {
						postMsg(handler, "还未登陆", 100);
					} else {
						postMsg(handler,
								getString(R.string.app_name) + "#"
										+ getString(R.string.getinfo_error)
										+ "#"
										+ getString(R.string.btn_confirm), 101);
					}
				}
			}
		});
	}

	/**
	 * 添加收藏
	 */
	public void add_shoucang(final String tag_id) {
		if (pool == null) {
			pool = Executors.newFixedThreadPool(1);
		}
		pool.execute(new Runnable() {

			@Override
			public void run() {
				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type", "save_favorite"));
					nameValuePairs.add(getNameValuePair("user_id",
							getUserinfo().getId()));// 用户id
					nameValuePairs.add(getNameValuePair("tag_id", tag_id));// 收藏的商品id
					nameValuePairs.add(getNameValuePair("tag_type", "1"));// 收藏类型

					String url = "https://server.example/365ZTC_WebServer/getInfo.aspx";
					String retPost = HttpManager.posturl(nameValuePairs,
							url, "utf-8");
					if (retPost == null || retPost.trim().equals("error")
							|| retPost.trim().equals("")
							|| retPost.trim().equals("null")) {
						postMsg(handler,
								getString(R.string.app_name) + "#"
										+ getString(R.string.getinfo_error)
										+ "#"
										+ getString(R.string.btn_confirm), 101);
					} else {
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("Result");
						String errorMsg = dataJson.getString("Msg");
						if (ret.equals("ok")) {
							Intent intent = new Intent(
									"com.app.ztc_buyer_android.collectiongoodsfragment.refresh");
							sendBroadcast(intent);
							// On success the server's Msg is stored as the favorite record id,
							// which a later delete_shoucang sends back.
							bean.setUser_favorite_id(errorMsg);
							handler.sendEmptyMessage(SHOUCANG_OK);
							// Two messages are sent: the first switches the label to its saved
							// state, the second shows the toast.
							postMsg(handler, "添加收藏成功", 100);
						} else {
							postMsg(handler,
									getString(R.string.app_name) + "#"
											+ errorMsg + "#"
											+ getString(R.string.btn_confirm),
									101);

						}
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * 删除收藏
	 */
	public void delete_shoucang(final String tag_id) {
		if (pool == null) {
			pool = Executors.newFixedThreadPool(1);
		}
		pool.execute(new Runnable() {

			@Override
			public void run() {
				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type", "del_favorite"));
					// Only the favorite record id is sent; no user id is part of this request.
					nameValuePairs.add(getNameValuePair("id", tag_id));
					String url = "https://server.example/365ZTC_WebServer/getInfo.aspx";
					String retPost = HttpManager.posturl(nameValuePairs,
							url, "utf-8");
					if (retPost == null || retPost.trim().equals("error")
							|| retPost.trim().equals("")
							|| retPost.trim().equals("null")) {
						postMsg(handler,
								getString(R.string.app_name) + "#"
										+ getString(R.string.getinfo_error)
										+ "#"
										+ getString(R.string.btn_confirm), 101);
					} else {
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("Result");
						String errorMsg = dataJson.getString("Msg");
						if (ret.equals("ok")) {
							Intent intent = new Intent(
									"com.app.ztc_buyer_android.collectiongoodsfragment.refresh");
							sendBroadcast(intent);
							handler.sendEmptyMessage(UNSHOUCANG_OK);
						} else {
							postMsg(handler,
									getString(R.string.app_name) + "#"
											+ errorMsg + "#"
											+ getString(R.string.btn_confirm),
									101);

						}
					}
				} catch (Exception e) {
					// Unlike add_shoucang, a failure here reaches the user as an alert carrying
					// the exception message.
					postMsg(handler,
							getString(R.string.app_name) + "#" + e.getMessage()
									+ "#" + getString(R.string.btn_confirm),
							101);
				}
			}
		});
	}

	/**
	 * 设置只有一个按钮的AlertDialog，点击后关闭activity
	 */
	public void setNoneAlert(String title, String content, String btn, final Activity ac) {
		try {
			final MyAlertDialog dialog = new MyAlertDialog(ac);
			dialog.setTitle(title);
			dialog.setMessage(content);
			dialog.setOnlyOneButton(btn, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The activity passed in is finished, not necessarily this one, although
					// onCreate passes this activity.
					ac.finish();// 点击确定之后，将activity finish
				}
			});

			WindowManager m = ac.getWindowManager();
			WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
			Display d = m.getDefaultDisplay();
			Window dialogWindow = dialog.getWindow();
			// The dialog is made 80 percent as wide as the display, so a 1080 pixel wide screen
			// gives 864 pixels.
			p.width = (int) (d.getWidth() * 0.8);
			dialogWindow.setAttributes(p);

			dialog.show();
		} catch (Exception e) {
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the page the same way as the title bar button, with the transition animation
		// turned off.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(0, 0);

		default:
			break;
		}
		return false;
	}
}
