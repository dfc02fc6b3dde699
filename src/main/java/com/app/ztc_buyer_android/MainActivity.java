/*
 * Home screen that shows a top ad carousel, a promotion and recommendation grid, and a countdown
 * clock, and fetches its list and ad data on a background thread. Every UI update goes through the
 * single handler, keyed by message code: 1 and 2 drive the clock, 100 shows a toast, 101 shows an
 * alert from '#'-separated text, 110 ends a footer refresh, and 300, 3 and 301 step the ads from
 * parsed list to saved files to shown pages. onCreate wires the views, starts LocationService,
 * starts the request and starts a one-second Timer. A broadcast receiver updates the district
 * label and reloads when the service reports a city.
 */
package com.app.ztc_buyer_android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.ztc_buyer_android.a.bws.BwsActivity;
import com.app.ztc_buyer_android.a.gmd.GmdActivity;
import com.app.ztc_buyer_android.a.jwm.JwmActivity;
import com.app.ztc_buyer_android.a.tmp.TmpActivity;
import com.app.ztc_buyer_android.a.yzl.YZLActivity;
import com.app.ztc_buyer_android.a.zdq.ZdqActivity;
import com.app.ztc_buyer_android.model.ZHLY_GG;
import com.app.ztc_buyer_android.service.LocationService;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.DensityConvert;
import com.app.ztc_buyer_android.util.HttpManager;
import com.app.ztc_buyer_android.util.HttpUtil;
import com.app.ztc_buyer_android.view.MySelectAreaDialog;
import com.app.ztc_buyer_android.view.PullToRefreshView;
import com.app.ztc_buyer_android.view.ViewPagerMainTop;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kankan.wheel.widget.activity.CitiesActivity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面
 * 
 * 
 */
public class MainActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener {
	/**
	 * Category rows from the XY_ClassList array, appended by the getInfo background thread.
	 */
	List<JSONObject> jsonObjectList = new ArrayList<JSONObject>();
	/**
	 * Every ad parsed from the response, in server order; its size is the target that countNum
	 * must reach.
	 */
	List<ZHLY_GG> zhly_GGs = new ArrayList<ZHLY_GG>();// 头部轮播广告
	/**
	 * Only the ads whose picture decoded, kept index-aligned with imageViewstop so page i shows ad
	 * i with picture i.
	 */
	ArrayList<ZHLY_GG> zhly_GGsReal = new ArrayList<ZHLY_GG>();// 头部轮播广告
	private EditText searchkey;// 搜索框
	private LinearLayout include_qianggou;
	private ImageView img_qianggou;
	private ImageView img_temaipin;
	private TextView tv_temaipin;
	private ImageView img_guangmingdian;
	private TextView tv_guangmingdian;
	private LinearLayout ll_tuijian;

	private LinearLayout mainTopDot;// 轮播
	/**
	 * Reset in GetAdsSuccess, then raised once per ad with an empty path and once per code-3
	 * download message.
	 */
	private int countNum = 0;// 图片下载任务的个数
	private ArrayList<ImageView> imageViewstop = new ArrayList<ImageView>();// 顶部广告图片
	/**
	 * One dot per shown picture; pageChangeListenerDot highlights the dot at the selected page
	 * index.
	 */
	private ArrayList<ImageView> bitmapDotsTop = new ArrayList<ImageView>();// 顶部广告圆点
	private ViewPagerMainTop viewPagerMainTop;// 顶部广告栏

	private PullToRefreshView refreshView;
	private ProgressBar pbartop;
	private TextView hour_decade_tv;
	private TextView hour_unit_tv;
	private TextView min_decade_tv;
	private TextView min_unit_tv;
	private TextView sec_decade_tv;
	private TextView sec_unit_tv;
	private TextView tv_dq;
	private LinearLayout locationLL;

	/**
	 * Set to the number of category rows in the latest response.
	 */
	int getCount;// 逐行加载的记录数

	/**
	 * Handler codes for the clock: a tick from the Timer, and the end of the countdown.
	 */
	private final static int UpdateTime = 1;
	public final static int TimeOver = 2;
	private Timer timer = null;
	Thread infoThread;// 当前线程
	/**
	 * Handler codes for the ad flow; the download step between them reports with code 3.
	 */
	private static final int GetAdsSuccess = 300;
	private static final int ShowTopPics = 301;

	/**
	 * Request code for CitiesActivity, matched in onActivityResult.
	 */
	private final int QYXZ_LIFE = 1011;
	/**
	 * Shared field, first holding the LocationService start intent, later reassigned to the city
	 * picker intent.
	 */
	Intent intent = null;
	/**
	 * Digits set by setFormatTime; countDown works on the TextViews, not on these fields.
	 */
	private int hour_decade;
	private int hour_unit;
	private int min_decade;
	private int min_unit;
	private int sec_decade;
	private int sec_unit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Registered before LocationService is started below, so the receiver is in place by the
		// time the service can report a city.
		registerBoradcastReceiver();

		// Must run before getInfo, because it sets the pager adapter and clears the lists the
		// background thread fills.
		initViewGG();
		initView();

		refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOnRefresh(false);

		intent = new Intent(this, LocationService.class);
		startService(intent);

		// Returns at once; results arrive later on the handler.
		getInfo("getMainList");

		addCenter();

		// Found before setFormatTime and the Timer, because both write and parse these views.
		hour_decade_tv = (TextView) findViewById(R.id.hourDecade);
		hour_unit_tv = (TextView) findViewById(R.id.hourUnit);
		min_decade_tv = (TextView) findViewById(R.id.minuteDecade);
		min_unit_tv = (TextView) findViewById(R.id.minuteUnit);
		sec_decade_tv = (TextView) findViewById(R.id.secondDecade);
		sec_unit_tv = (TextView) findViewById(R.id.secondUnit);

		// Splits into digits 1,0 : 3,5 : 1,0, so the clock starts at 10:35:10.
		setFormatTime(10, 35, 10);

		timer = new Timer();
		// Fires every 1000 ms with no delay on the Timer's own thread, so it only posts UpdateTime
		// and countDown runs on the handler's thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = UpdateTime;
				handler.sendMessage(message);
			}
		}, 0, 1000);
	}

	/**
	 * Subtracts one second by decrementing the seconds unit and borrowing upward only when a digit
	 * wraps. Example: 10:35:10 gives unit 0 → 9 with a borrow, tens 1 → 0 without one, so
	 * 10:35:09. TimeOver is posted only when all six digits wrap on one tick, which is the tick
	 * after 00:00:00 is shown.
	 */
	public void countDown() {
		// 十进制位判定
		if (isCarry4Unit(sec_unit_tv)) {
			if (isCarry4Decade(sec_decade_tv)) {
				if (isCarry4Unit(min_unit_tv)) {
					if (isCarry4Decade(min_decade_tv)) {
						if (isCarry4Unit(hour_unit_tv)) {
							if (isCarry4Decade(hour_decade_tv)) {
								// 所有位都为0时
								postMsg(handler, "", TimeOver);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * For a tens digit of minutes or seconds: decrements the shown number, wraps below 0 to 5 and
	 * returns true to signal a borrow. Relies on the view holding a decimal number, as
	 * setFormatTime writes; other text makes Integer.valueOf throw NumberFormatException.
	 */
	public boolean isCarry4Decade(TextView tv) {
		boolean isCarry4x0 = false;
		int time = Integer.valueOf(tv.getText().toString());
		time--;
		// 如果计时位为0
		if (time < 0) {
			isCarry4x0 = true;
			time = 5;
			tv.setText(time + "");
		} else {
			tv.setText(time + "");
		}
		return isCarry4x0;
	}

	/**
	 * Same as isCarry4Decade but for a units digit, wrapping below 0 to 9.
	 */
	public boolean isCarry4Unit(TextView tv) {
		boolean isCarry4x0 = false;
		int time = Integer.valueOf(tv.getText().toString());
		time--;
		// 如果计时位为0
		if (time < 0) {
			isCarry4x0 = true;
			time = 9;
			tv.setText(time + "");
		} else {
			tv.setText(time + "");
		}
		return isCarry4x0;
	}

	// 十位格式化
	public void setFormatTime(int hour, int min, int sec) {
		hour_decade = hour / 10;
		hour_unit = hour - hour_decade * 10;
		min_decade = min / 10;
		min_unit = min - min_decade * 10;
		sec_decade = sec / 10;
		sec_unit = sec - sec_decade * 10;
		hour_decade_tv.setText(hour_decade + "");
		hour_unit_tv.setText(hour_unit + "");
		min_decade_tv.setText(min_decade + "");
		min_unit_tv.setText(min_unit + "");
		sec_decade_tv.setText(sec_decade + "");
		sec_unit_tv.setText(sec_unit + "");
	}

	/**
	 * A no-argument Handler binds to the looper of the thread that builds the activity, so
	 * messages posted from the Timer and worker threads are handled there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs before every message, the once-a-second clock ticks included.
			dismissWaitDialog();
			switch (msg.what) {
			case UpdateTime:
				// 处理消息
				countDown();
				break;
			case TimeOver:
				// 销毁定时器
				if (timer != null) {
					timer.cancel();
				}
				break;
			case 110:
				refreshView.onFooterRefreshComplete();
				break;
			case 100:
				// msg.obj must be a String; image taps, recommendation taps and search all post
				// their text here.
				String str = (String) msg.obj;
				Toast.makeText(MainActivity.this, str, Toast.LENGTH_SHORT)
						.show();
				break;
			case 101:
				// 对话框
				String m = (String) msg.obj;
				// The text must hold at least two '#' separators, as getInfo builds it; with
				// fewer, reading array[2] throws ArrayIndexOutOfBoundsException.
				String array[] = m.split("#");
				String title = array[0];
				String b = array[1];
				String btn = array[2];
				CommonUI.SetAlert(title, b, btn, MainActivity.this);
				break;
			case 3:// 统计结果
				// Once every ad is counted, each saved file is decoded by the name after the last
				// '/', e.g. "img/top/a.jpg" → "a.jpg". Ads whose file fails to decode are skipped
				// in both lists, keeping them parallel.
				countNum++;
				Log.v("广告轮播", "统计下载图片到SD卡的结果");
				if (countNum == zhly_GGs.size()) {
					for (ZHLY_GG ggItems : zhly_GGs) {
						String picName = ggItems.getGgPic().substring(
								ggItems.getGgPic().lastIndexOf("/") + 1);
						// 有可能返回的路径是空的，或者图片地址错误
						Bitmap bitmap;
						try {
							bitmap = BitmapFactory.decodeFile(HttpUtil
									.getPath(MainActivity.this)
									+ "/topimage/" + picName);
						} catch (Exception e) {
							e.printStackTrace();
							continue;
						}
						if (bitmap != null) {
							ImageView imageView = new ImageView(
									MainActivity.this);
							imageView.setImageBitmap(bitmap);
							imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
							imageViewstop.add(imageView);
							zhly_GGsReal.add(ggItems);
						}
					}
					// Posted as its own message so the pages and dots are built in one separate
					// handler pass.
					handler.sendEmptyMessage(ShowTopPics);
				}
				break;
			case GetAdsSuccess:
				Log.v("广告轮播", "GetAdsSuccess");
				// Entries with an empty picture path are counted here without a download, so the
				// total in case 3 can still reach zhly_GGs.size(). If every path is empty or the
				// list is empty, no download reports back, so ShowTopPics is sent right away.
				countNum = 0;
				for (ZHLY_GG ggItems : zhly_GGs) {
					if (ggItems.getGgPic().length() == 0) {
						countNum++;
						continue;
					}
					try {
						// The directory and file name given here must match the path that case 3
						// decodes from.
						String picName = ggItems.getGgPic().substring(
								ggItems.getGgPic().lastIndexOf("/") + 1);
						Log.v("广告轮播", picName + ","
								+ "http://203.0.113.10/uploadfiles/" + ggItems.getGgPic());
						HttpUtil.loadThingToSDCard(HttpUtil
								.getPath(MainActivity.this) + "/topimage",
								"http://203.0.113.10/uploadfiles/" + ggItems.getGgPic(),
								picName, handler, 3);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (countNum == zhly_GGs.size()) {
					handler.sendEmptyMessage(ShowTopPics);
				}
				break;
			case ShowTopPics:
				Log.v("广告轮播", "ShowTopPics:" + imageViewstop.size());
				// Builds one dot per picture; dot 0 starts highlighted to match the first page.
				for (int j = 0; j < imageViewstop.size(); j++) {
					// 动态添加底部余点
					ImageView imageView = new ImageView(MainActivity.this);
					LinearLayout.LayoutParams rb = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					imageView.setLayoutParams(rb);
					imageView.setPadding(5, 5, 5, 5);
					if (j == 0) {
						imageView.setImageResource(R.drawable.cbtn2);
					} else {
						imageView.setImageResource(R.drawable.cbtn1);
					}
					bitmapDotsTop.add(imageView);
					mainTopDot.addView(imageView);
				}
				Log.i("bitmapDotsTop", "bitmapDotsTop.size()："
						+ bitmapDotsTop.size());
				// Passes only the ads whose picture decoded, then notifies the adapter, whose
				// count reads imageViewstop.
				viewPagerMainTop.setObjects(zhly_GGsReal);
				viewPagerMainTop.getAdapter().notifyDataSetChanged();
				viewPagerMainTop.setOnPageChangeListener(pageChangeListenerDot);
				viewPagerMainTop.startThread();
				pbartop.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Unregister broadcast listeners
		this.unregisterReceiver(mBroadcastReceiver);
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == QYXZ_LIFE) {
				// The result is space-separated text whose third token is shown, e.g. "P C D" →
				// "D"; with fewer than three tokens the label is left as is.
				String qdzk = data.getStringExtra("result");
				qdzk = qdzk.trim();
				String t[] = qdzk.split(" ");
				if (t.length > 2) {
					tv_dq.setText(t[2]);
				}
			}
		}
	}

	private void initView() {
		searchkey = (EditText) findViewById(R.id.searchkey);
		searchkey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only a real Enter key event triggers search; an editor action delivered without
				// a KeyEvent returns false.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					search();
					return true;
				}
				return false;
			}
		});
		tv_dq = (TextView) findViewById(R.id.tv_dq);
		locationLL = (LinearLayout) findViewById(R.id.backBtn);
		locationLL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Dialog with three actions: relocate restarts LocationService and shows a
					// placeholder, manual pick opens CitiesActivity for QYXZ_LIFE, and cancel
					// closes it.
					final MySelectAreaDialog d = new MySelectAreaDialog(
							MainActivity.this);
					OnClickListener w = new OnClickListener() {
						@Override
						public void onClick(View v) {
							tv_dq.setText("定位中...");
							Intent intent = new Intent(MainActivity.this,
									LocationService.class);
							startService(intent);
							d.dismiss();
						}
					};
					OnClickListener q = new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Reassigns the shared intent field rather than a local.
							intent = new Intent(MainActivity.this,
									CitiesActivity.class);
							startActivityForResult(intent, QYXZ_LIFE);
							d.dismiss();
						}
					};
					OnClickListener m = new OnClickListener() {
						@Override
						public void onClick(View v) {
							d.dismiss();
						}
					};
					d.setBtn_cxdwListener(w);
					d.setBtn_sdxzListener(q);
					d.setBtn_cannelListener(m);
					WindowManager m1 = getWindowManager();
					WindowManager.LayoutParams p = d.getWindow().getAttributes();
					Display display = m1.getDefaultDisplay();
					Window dialogWindow = d.getWindow();
					// Dialog width is 80% of the display, e.g. 1080 px → 864 px.
					p.width = (int) (display.getWidth() * 0.8);
					dialogWindow.setAttributes(p);
					d.show();
				} catch (Exception e) {

				}
			}
		});
	}

	private void addCenter() {
		include_qianggou = (LinearLayout) findViewById(R.id.include_qianggou);
		img_qianggou = (ImageView) findViewById(R.id.img_qianggou);
		img_qianggou.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				postMsg(handler, "img_qianggou", 100);
			}
		});

		// Available width is the screen minus 40 dp.
		int width = CommonUI.getDisplayWidthMetrics(this) - DensityConvert.dip2px(this, 40);
		// 43为高宽比例
		int forImg_qianggouHeight = width / 43 * 17 * 3 / 4;
		// Same as the height, so the flash-sale image is square.
		int forImg_qianggouWidth = forImg_qianggouHeight;
		ViewGroup.LayoutParams lp = img_qianggou.getLayoutParams();
		lp.width = forImg_qianggouWidth;
		lp.height = forImg_qianggouHeight;
		img_qianggou.setLayoutParams(lp);
		img_qianggou.setImageResource(R.drawable.aaa);

		// The two side images are 10 dp smaller in each direction than the flash-sale image.
		int temiapinWidth=forImg_qianggouWidth-DensityConvert.dip2px(this, 10);
		int temiapinHeight=forImg_qianggouHeight-DensityConvert.dip2px(this, 10);
		img_temaipin = (ImageView) findViewById(R.id.img_temaipin);
		img_temaipin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				postMsg(handler, "img_temaipin", 100);
			}
		});
		lp = img_temaipin.getLayoutParams();
		lp.width = temiapinWidth;
		lp.height = temiapinHeight;
		img_temaipin.setLayoutParams(lp);
		img_temaipin.setImageResource(R.drawable.aaa);
		
		img_guangmingdian = (ImageView) findViewById(R.id.img_guangmingdian);
		img_guangmingdian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				postMsg(handler, "img_guangmingdian", 100);
			}
		});
		lp = img_guangmingdian.getLayoutParams();
		lp.width = temiapinWidth;
		lp.height = temiapinHeight;
		img_guangmingdian.setLayoutParams(lp);
		img_guangmingdian.setImageResource(R.drawable.aaa);

		tv_temaipin=(TextView)findViewById(R.id.tv_temaipin);
		tv_temaipin.setText("联想电脑盛夏狂欢");
		tv_guangmingdian=(TextView)findViewById(R.id.tv_guangmingdian);
		tv_guangmingdian.setText("商场同步上新");
		
		ll_tuijian = (LinearLayout) findViewById(R.id.ll_tuijian);
		// Adds two recommendation rows; each string is the text posted when that item is tapped.
		addTuijian("1.1","1.2");
		addTuijian("2.1","2.2");
	}

	public void addTuijian(String path1,String path2){
		
		// Each item gets half the screen width and a 3:4 height, e.g. 1080 px → 540 × 405.
		int eachWidth = CommonUI.getDisplayWidthMetrics(this) / 2;
		int eachHeight = eachWidth * 3 / 4;
		LayoutInflater inflater = LayoutInflater.from(this);
		 // Inflated with no parent; the row joins ll_tuijian only at the end of this method.
		 View view = inflater.inflate(R.layout.main_item,
		 null);
		
		TextView top_title = (TextView) view.findViewById(R.id.title);
		TextView top_addr = (TextView) view.findViewById(R.id.addr);
		
		ImageView img_item1 = (ImageView) view.findViewById(R.id.img_item1);
		ViewGroup.LayoutParams lp = img_item1.getLayoutParams();
		lp.width = eachWidth;
		lp.height = eachHeight;
		img_item1.setLayoutParams(lp);
		img_item1.setImageResource(R.drawable.aaa);
		img_item1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap shows the label given for this slot as a toast through code 100.
				postMsg(handler, path1, 100);
			}
		});
		TextView tv_itme1=(TextView)view.findViewById(R.id.tv_itme1);
		TextView money_item1=(TextView)view.findViewById(R.id.money_item1);
		
		
		ImageView img_item2 = (ImageView) view.findViewById(R.id.img_item2);
		lp = img_item2.getLayoutParams();
		lp.width = eachWidth;
		lp.height = eachHeight;
		img_item2.setLayoutParams(lp);
		img_item2.setImageResource(R.drawable.aaa);
		img_item2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				postMsg(handler, path2, 100);
			}
		});
		TextView tv_itme2=(TextView)view.findViewById(R.id.tv_itme2);
		TextView money_item2=(TextView)view.findViewById(R.id.money_item2);
		

		ll_tuijian.addView(view);
		
	}
	
	public void myClick(View view) {
		switch (view.getId()) {
		case R.id.btn_search:
			// 按钮搜索
			search();
			break;
		case R.id.message:
			Intent intent1 = new Intent(this, RegisterActivity.class);
			// Each case starts its screen through the activity returned by MyApplication and
			// passes 0, 0 to overridePendingTransition, which turns off the transition animation.
			MyApplication.getInstance().getActivity().startActivity(intent1);
			MyApplication.getInstance().getActivity()
					.overridePendingTransition(0, 0);
			break;
		case R.id.ll_bws:
			Intent intent2 = new Intent(this, BwsActivity.class);
			MyApplication.getInstance().getActivity().startActivity(intent2);
			MyApplication.getInstance().getActivity()
					.overridePendingTransition(0, 0);
			break;
		case R.id.ll_jwm:
			Intent intent3 = new Intent(this, JwmActivity.class);
			MyApplication.getInstance().getActivity().startActivity(intent3);
			MyApplication.getInstance().getActivity()
					.overridePendingTransition(0, 0);
			break;
		case R.id.ll_yzl:
			Intent intent4 = new Intent(this, YZLActivity.class);
			MyApplication.getInstance().getActivity().startActivity(intent4);
			MyApplication.getInstance().getActivity()
					.overridePendingTransition(0, 0);
			break;
		case R.id.ll_gmd:
			Intent intent5 = new Intent(this, GmdActivity.class);
			MyApplication.getInstance().getActivity().startActivity(intent5);
			MyApplication.getInstance().getActivity()
					.overridePendingTransition(0, 0);
			break;
		case R.id.ll_tmp:
			Intent intent6 = new Intent(this, TmpActivity.class);
			MyApplication.getInstance().getActivity().startActivity(intent6);
			MyApplication.getInstance().getActivity()
					.overridePendingTransition(0, 0);
			break;
		case R.id.ll_zdq:
			Intent intent7 = new Intent(this, ZdqActivity.class);
			MyApplication.getInstance().getActivity().startActivity(intent7);
			MyApplication.getInstance().getActivity()
					.overridePendingTransition(0, 0);
			break;

		default:
			break;
		}
	}

	// 搜索
	public void search() {
		// Only exactly empty text is rejected; text made only of spaces is posted.
		if (searchkey.getText().toString().equals("")) {
			Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
		} else {
			postMsg(handler, searchkey.getText().toString(), 100);
		}
	}

	/**
	 * 初始化顶部广告图
	 */
	private void initViewGG() {
		// 动态添加顶部广告图
		viewPagerMainTop = (ViewPagerMainTop) findViewById(R.id.ViewPagerMainTop);
		// Reads imageViewstop directly, so the count is 0 until ShowTopPics fills the list and
		// notifies.
		PagerAdapter pagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {

				// Pages use the ImageView itself as the key returned by instantiateItem.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {

				return imageViewstop.size();
			}

			@Override
			public Object instantiateItem(View container, int position) {
				try {
					// A view can have only one parent, and adding one that already has a parent
					// throws IllegalStateException, so it is added only when detached.
					if (imageViewstop.get(position).getParent() == null) {
						((ViewPagerMainTop) container).addView(imageViewstop
								.get(position));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				return imageViewstop.get(position);
			}

			@Override
			public void destroyItem(View container, int position, Object object) {

				((ViewPagerMainTop) container).removeView(imageViewstop
						.get(position));
			}

		};
		viewPagerMainTop.setAdapter(pagerAdapter);
		mainTopDot = (LinearLayout) findViewById(R.id.mainTopDot);// 顶部栏
		pbartop = (ProgressBar) findViewById(R.id.pbartop);

		// Resets the ad lists and dot row and shows the spinner until ShowTopPics hides it.
		zhly_GGs.clear();
		pbartop.setVisibility(View.VISIBLE);

		imageViewstop.clear();
		zhly_GGsReal.clear();
		mainTopDot.removeAllViews();
		bitmapDotsTop.clear();
	}

	/**
	 * 获取信息
	 * 
	 * @param tempTypeString
	 */
	private void getInfo(String tempTypeString) {
		// Dialog text depends on the request type; any other value keeps the default.
		String tipString = "获取信息中";
		if (tempTypeString.equals("getMainList")) {
			tipString = "获取信息中";
		} else if (tempTypeString.equals("getNoticeList_search")) {
			tipString = "查询信息中";
		}

		final ProgressDialog progressDialog = ProgressDialog.show(this, "",
				tipString, true);
		progressDialog.setCancelable(true);

		// Network work runs off the main thread; results reach the UI only through handler
		// messages.
		infoThread = new Thread() {
			public void run() {
				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					// Only "getMainList" sends the type field; any other value posts an empty
					// parameter list.
					if (tempTypeString.equals("getMainList")) {// 获取列表信息
						nameValuePairs.add(new BasicNameValuePair("type",
								tempTypeString));
					}
					String retPost = HttpManager.posturl(nameValuePairs,
							"https://203.0.113.10/ZZ_TourWebServer/getInfo.aspx?", "utf-8");
					progressDialog.cancel();
					progressDialog.dismiss();
					// null, blank, "error" or "null" counts as a failed request and is shown as an
					// alert through code 101.
					if (retPost == null || retPost.trim().equals("error")
							|| retPost.trim().equals("") || retPost.trim().equals("null")) {
						postMsg(handler,
								getString(R.string.app_name) + "#"
										+ getString(R.string.getinfo_error)
										+ "#"
										+ getString(R.string.btn_confirm), 101);
						return;
					}
					try {
						// For any other type string nothing is parsed after the check above.
						if (tempTypeString.equals("getMainList")
								|| tempTypeString
										.equals("getNoticeList_search")) {
							// A missing Result or Msg key makes getString throw JSONException,
							// shown as an alert in the catch below.
							JSONObject dataJson = new JSONObject(retPost);
							String ret = dataJson.getString("Result");
							String errorMsg = dataJson.getString("Msg");
							if (ret.equals("ok")) {
								// The server's "noinfo" and "nomoreinfo" markers are shown as the
								// alert body text.
								if (errorMsg.equals("noinfo")) {// 如果刷新时没信息
									postMsg(handler,
											getString(R.string.app_name) + "#"
													+ "noinfo" + "#"
													+ getString(R.string.btn_confirm),
											101);
								} else {
									if (errorMsg.equals("nomoreinfo")) {// 如果加载时没信息
										postMsg(handler,
												getString(R.string.app_name)
														+ "#"
														+ "setNoMoreInfo"
														+ "#"
														+ getString(R.string.btn_confirm),
												101);
									} else {
										// 列表数据
										JSONArray dataJsonArray = dataJson
												.getJSONArray("XY_ClassList");
										for (int i = 0; i < dataJsonArray
												.length(); i++) {
											JSONObject jsonObj = (JSONObject) dataJsonArray
													.opt(i);
											jsonObjectList.add(jsonObj);
										}
										// 一级类目
										getCount = dataJsonArray.length();

										// 顶部广告列表
										dataJsonArray = dataJson
												.getJSONArray("ZHLY_GGList");
										for (int i = 0; i < dataJsonArray
												.length(); i++) {
											JSONObject jsonObj = (JSONObject) dataJsonArray
													.opt(i);
											// fastjson maps each ad object onto ZHLY_GG; the list
											// is filled here and read on the handler only after
											// GetAdsSuccess arrives.
											ZHLY_GG zhly_GG = JSON.parseObject(jsonObj.toString(),
													ZHLY_GG.class);
											zhly_GGs.add(zhly_GG);
										}
										handler.sendEmptyMessage(GetAdsSuccess);
									}
								}
							} else {
								postMsg(handler, getString(R.string.app_name)
										+ "#" + errorMsg + "#"
										+ getString(R.string.btn_confirm), 101);
							}
						}
					} catch (JSONException e) {
						postMsg(handler, getString(R.string.app_name) + "#"
								+ e.toString() + "#"
								+ getString(R.string.btn_confirm), 101);
					}
				} catch (Exception e) {
				}
			}
		};
		infoThread.start();
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Matches the single action added in registerBoradcastReceiver.
			if (intent.getAction().equals("com.app.ztc_buyer_android.setcity")) {
				if (intent.getStringExtra("city") != null) {
					String province = intent.getStringExtra("province");
					String city = intent.getStringExtra("city");
					String district = intent.getStringExtra("district");
					if (!"".equals(city)&&city!=null) {
						// Reloads only when the district differs from the label, so repeated
						// reports of the same place do not fetch again.
						if(!tv_dq.getText().toString().equals(district)){
							tv_dq.setText(district);
							// Builds "province#city#district" with "市" removed from the city
							// before the lookup.
							getInfo(getArea_idByAreaName(
									"" + province + "#" + city.replace("市", "")
											+ "#" + district));
							// Stops the location service once a new district has been applied.
							Intent stoplocation = new Intent(MainActivity.this,LocationService.class);
							stopService(stoplocation);
						}
					}
				}
			}
		}
	};

	/**
	 * Register broadcast receiver for city and district selection
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.app.ztc_buyer_android.setcity");
		// registerReceiver
		CommonUI.registerReceiverNotExported(this, mBroadcastReceiver, myIntentFilter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("MainBottomActivity.KEYCODE_BACK");
		// Back broadcasts the quit action and consumes the key; other keys return false without
		// calling super.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			Intent intent = new Intent("com.app.ztc_buyer_android.quit");
			sendBroadcast(intent);
			return true;
		}
		return false;
	}

	private ViewPager.OnPageChangeListener pageChangeListenerDot = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Highlights the dot whose index equals the selected page and clears all others.
			for (int i = 0; i < bitmapDotsTop.size(); i++) {
				if (i == position) {
					bitmapDotsTop.get(i).setImageResource(R.drawable.cbtn2);
				} else {
					bitmapDotsTop.get(i).setImageResource(R.drawable.cbtn1);
				}
			}
		}
	};

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Loads nothing; it only posts 110 so the footer refresh is marked complete on the
		// handler.
		postMsg(handler, "", 110);
	}

}
