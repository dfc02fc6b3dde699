/*
 * Builds the seller home screen by inflating the layout, registering a broadcast receiver, sizing
 * and loading the shop avatar, then binding the remaining views and their click handlers. Taps on
 * the shop panels open seller activities through the application's current activity, some with an
 * int "selected" extra, and switch with no transition animation. Seller statistics arrive as a
 * broadcast carrying a SellerInfoBean, which fills the count fields and the order-status badges.
 * The fields bound in initView are the shared state between the click handler and the receiver.
 */
package com.app.ztc_buyer_android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.ztc_buyer_android.FeedbackActivity;
import com.app.ztc_buyer_android.MyApplication;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.WebToMainActivity;
import com.app.ztc_buyer_android.a.seller.GoodsOptionActivity;
import com.app.ztc_buyer_android.a.seller.GoodsReleaseMainActivity;
import com.app.ztc_buyer_android.a.seller.SellerOrderActivity;
import com.app.ztc_buyer_android.a.seller.ShopOptionActivity;
import com.app.ztc_buyer_android.a.seller.TuikuanShouhouSellerActivity;
import com.app.ztc_buyer_android.bean.SellerInfoBean;
import com.app.ztc_buyer_android.bean.UserInfoBean;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.UILUtils;
import com.app.ztc_buyer_android.view.CircleImageView;

/**
 * 我是卖家
 * 
 */
public class SellerFragment extends Fragment implements View.OnClickListener {
	/**
	 * Root of the inflated layout; every findViewById in this class reads from it, so it must be
	 * set before either init method runs.
	 */
	private View view;
	private TextView shop_nick;
	/** 待收款，待发货，已发货，退款售后 */
	private LinearLayout ll_dsk, ll_dfh, ll_yfh, ll_tksh;
	/** 订单管理，商品管理，发布商品，店铺设置，帮助中心，意见反馈 */
	private LinearLayout ll_ddgl, ll_bbgl, ll_fbbb, ll_dpsz, ll_bzzx, ll_yhfk;
	/** 店主头像 */
	private CircleImageView img_touxiang;
	/** 在售宝贝数，库存宝贝数，积分 */
	private TextView tv_csdbb, tv_kcdbb, tv_jifen;
	/**
	 * Badge labels over the awaiting-payment, awaiting-shipment and shipped panels, shown or
	 * hidden by the broadcast receiver.
	 */
	private TextView tip_my_dsk, tip_my_dfh, tip_my_yfh;
	/** 在售宝贝，库存宝贝 */
	private LinearLayout ll_csdbb, ll_bbdck;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false, because the fragment manager attaches the returned
		// view itself.
		view = inflater
				.inflate(R.layout.fragment_seller, container, false);
		// The view must be inflated before initTouxiangLayout and initView run, since both look up
		// widgets in it; initTouxiangLayout also binds img_touxiang, which initView does not
		// touch.
		registerBoradcastReceiver();
		initTouxiangLayout();
		initView();
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the same receiver instance registered in registerBoradcastReceiver; the
		// field is created once per fragment, so both calls see one object.
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		shop_nick = (TextView) view.findViewById(R.id.shop_nick);
		// The shop nickname comes from the user info held by MyApplication, not from the seller
		// broadcast.
		shop_nick.setText(getUserinfo().getShop_nick());
		ll_dsk = (LinearLayout) view.findViewById(R.id.ll_dsk);
		ll_dfh = (LinearLayout) view.findViewById(R.id.ll_dfh);
		ll_yfh = (LinearLayout) view.findViewById(R.id.ll_yfh);
		ll_tksh = (LinearLayout) view.findViewById(R.id.ll_tksh);
		ll_dsk.setOnClickListener(this);
		ll_dfh.setOnClickListener(this);
		ll_yfh.setOnClickListener(this);
		ll_tksh.setOnClickListener(this);
		ll_ddgl = (LinearLayout) view.findViewById(R.id.ll_ddgl);
		ll_bbgl = (LinearLayout) view.findViewById(R.id.ll_bbgl);
		ll_fbbb = (LinearLayout) view.findViewById(R.id.ll_fbbb);
		ll_dpsz = (LinearLayout) view.findViewById(R.id.ll_dpsz);
		ll_bzzx = (LinearLayout) view.findViewById(R.id.ll_bzzx);
		ll_yhfk = (LinearLayout) view.findViewById(R.id.ll_yhfk);
		ll_ddgl.setOnClickListener(this);
		ll_bbgl.setOnClickListener(this);
		ll_fbbb.setOnClickListener(this);
		ll_dpsz.setOnClickListener(this);
		ll_bzzx.setOnClickListener(this);
		ll_yhfk.setOnClickListener(this);
		tv_csdbb = (TextView) view.findViewById(R.id.tv_csdbb);
		tv_kcdbb = (TextView) view.findViewById(R.id.tv_kcdbb);
		tv_jifen = (TextView) view.findViewById(R.id.tv_jifen);
		tip_my_dsk = (TextView) view.findViewById(R.id.tip_my_dsk);
		tip_my_dfh = (TextView) view.findViewById(R.id.tip_my_dfh);
		tip_my_yfh = (TextView) view.findViewById(R.id.tip_my_yfh);
		ll_csdbb = (LinearLayout) view.findViewById(R.id.ll_csdbb);
		ll_bbdck = (LinearLayout) view.findViewById(R.id.ll_bbdck);
		ll_csdbb.setOnClickListener(this);
		ll_bbdck.setOnClickListener(this);
	}

	/**
	 * 加载头像
	 */
	private void initTouxiangLayout() {
		img_touxiang = (CircleImageView) view.findViewById(R.id.img_touxiang);
		img_touxiang.setOnClickListener(this);
		// The avatar URL is a fixed upload directory prefix with the user's logo file name
		// appended.
		UILUtils.displayImage(
				getActivity(),
				"http://server.example/365ZTC_WebServer/uploadfiles/" + getUserinfo().getLogo_pic_content(),
				img_touxiang);
		// 动态调整控件高度、宽度
		double tuxiangbiLi = 4.5; // 图像比例
		// Avatar side is the display width divided by 4.5, capped at 200 pixels; for example, 1080
		// / 4.5 = 240 is clamped to 200, while 720 / 4.5 = 160 is kept.
		int width = CommonUI.getDisplayWidthMetrics(getActivity());
		// 图片宽度
		width = (int) (width / tuxiangbiLi);
		if (width > 200) {
			width = 200;
		}
		// Height equals width so the circular image stays square.
		int height = width;
		// Reuses the params produced by inflation and only replaces width and height, keeping any
		// other layout attributes from the layout file.
		ViewGroup.LayoutParams layoutParams = img_touxiang.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;
		img_touxiang.setLayoutParams(layoutParams);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Each case starts its activity from MyApplication's current activity rather than from
		// getActivity(), and passes 0, 0 to overridePendingTransition so the screen changes
		// without animation.
		switch (v.getId()) {
		case R.id.ll_ddgl:
			intent = new Intent(getActivity(), SellerOrderActivity.class);
			MyApplication.getInstance().getActivity().startActivity(intent);
			MyApplication.getInstance().getActivity()
					.overridePendingTransition(0, 0);
			break;
		case R.id.ll_bbgl:
			intent = new Intent(getActivity(), GoodsOptionActivity.class);
			MyApplication.getInstance().getActivity().startActivity(intent);
			MyApplication.getInstance().getActivity()
					.overridePendingTransition(0, 0);
			break;
		case R.id.ll_fbbb: // 发布宝贝
			intent = new Intent(getActivity(), GoodsReleaseMainActivity.class);
			MyApplication.getInstance().getActivity().startActivity(intent);
			MyApplication.getInstance().getActivity()
					.overridePendingTransition(0, 0);
			break;

		case R.id.ll_dpsz: // 店铺设置
			intent = new Intent(getActivity(), ShopOptionActivity.class);
			MyApplication.getInstance().getActivity().startActivity(intent);
			MyApplication.getInstance().getActivity()
					.overridePendingTransition(0, 0);
			break;
		case R.id.ll_bzzx: // 帮助中心
			intent = new Intent(getActivity(), WebToMainActivity.class);
			// The help page is opened in WebToMainActivity by passing its address and title as
			// string extras "url" and "title".
			intent.putExtra("url", "http://server.example/365ztc/Article_content_khd.aspx?id=1");
			intent.putExtra("title", "帮助中心");
			MyApplication.getInstance().getActivity().startActivity(intent);
			MyApplication.getInstance().getActivity()
					.overridePendingTransition(0, 0);
			break;
		case R.id.ll_yhfk: // 意见反馈
			intent = new Intent(getActivity(), FeedbackActivity.class);
			MyApplication.getInstance().getActivity().startActivity(intent);
			MyApplication.getInstance().getActivity()
					.overridePendingTransition(0, 0);
			break;
		case R.id.ll_csdbb: // 在售宝贝
			intent = new Intent(getActivity(), GoodsOptionActivity.class);
			// The on-sale and stock panels open GoodsOptionActivity with "selected" set to 1 and
			// 2, while the goods-management panel opens it with no extra.
			intent.putExtra("selected", 1);
			MyApplication.getInstance().getActivity().startActivity(intent);
			MyApplication.getInstance().getActivity()
					.overridePendingTransition(0, 0);
			break;
		case R.id.ll_bbdck: // 库存宝贝
			intent = new Intent(getActivity(), GoodsOptionActivity.class);
			intent.putExtra("selected", 2);
			MyApplication.getInstance().getActivity().startActivity(intent);
			MyApplication.getInstance().getActivity()
					.overridePendingTransition(0, 0);
			break;
		case R.id.ll_dsk: // 待收款
			intent = new Intent(getActivity(), SellerOrderActivity.class);
			// The three order-status panels open SellerOrderActivity with "selected" set to 2, 3
			// and 5, while the order-management panel opens it with no extra.
			intent.putExtra("selected", 2);
			MyApplication.getInstance().getActivity().startActivity(intent);
			MyApplication.getInstance().getActivity()
					.overridePendingTransition(0, 0);
			break;
		case R.id.ll_dfh: // 待发货
			intent = new Intent(getActivity(), SellerOrderActivity.class);
			intent.putExtra("selected", 3);
			MyApplication.getInstance().getActivity().startActivity(intent);
			MyApplication.getInstance().getActivity()
					.overridePendingTransition(0, 0);
			break;
		case R.id.ll_yfh: // 已发货
			intent = new Intent(getActivity(), SellerOrderActivity.class);
			intent.putExtra("selected", 5);
			MyApplication.getInstance().getActivity().startActivity(intent);
			MyApplication.getInstance().getActivity()
					.overridePendingTransition(0, 0);
			break;
		case R.id.ll_tksh: // 退款售后
			intent = new Intent(getActivity(), TuikuanShouhouSellerActivity.class);
			MyApplication.getInstance().getActivity().startActivity(intent);
			MyApplication.getInstance().getActivity()
					.overridePendingTransition(0, 0);
			break;

		default:
			break;
		}

	}

	/**
	 * Fills the seller counts and badges from the SellerInfoBean in the broadcast's "bean" extra.
	 * Each count is set as text, so the bean getters supply strings.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only this action is registered in the filter, so this check passes for every
			// broadcast delivered here.
			if (intent.getAction().equals(
					"com.app.ztc_buyer_android.get_my_seller_info")) {
				SellerInfoBean bean = (SellerInfoBean) intent
						.getSerializableExtra("bean");
				tv_csdbb.setText(bean.getSale_count());
				tv_kcdbb.setText(bean.getStore_count());
				tv_jifen.setText(bean.getPoint());
				// A count of exactly "0" hides the badge with INVISIBLE, which keeps its layout
				// space. Any other value must parse as an int; above 99 the badge shows "99", so
				// 150 displays as 99 and 42 displays as 42.
				if (bean.getWait_buyer_pay_count().equals("0")) {
					tip_my_dsk.setVisibility(View.INVISIBLE);
				} else {
					if (Integer.parseInt(bean.getWait_buyer_pay_count()) > 99) {
						tip_my_dsk.setText("99");
					} else {
						tip_my_dsk.setText(bean.getWait_buyer_pay_count());
					}
					tip_my_dsk.setVisibility(View.VISIBLE);
				}
				// Same rule as the awaiting-payment badge, applied to the awaiting-shipment count.
				if (bean.getWait_seller_send_goods_count().equals("0")) {
					tip_my_dfh.setVisibility(View.INVISIBLE);
				} else {
					if (Integer
							.parseInt(bean.getWait_seller_send_goods_count()) > 99) {
						tip_my_dfh.setText("99");
					} else {
						tip_my_dfh.setText(bean
								.getWait_seller_send_goods_count());
					}
					tip_my_dfh.setVisibility(View.VISIBLE);
				}
				// Same rule again, applied to the count of goods waiting for buyer confirmation,
				// shown on the shipped badge.
				if (bean.getWait_buyer_confirm_goods_count().equals("0")) {
					tip_my_yfh.setVisibility(View.INVISIBLE);
				} else {
					if (Integer.parseInt(bean
							.getWait_buyer_confirm_goods_count()) > 99) {
						tip_my_yfh.setText("99");
					} else {
						tip_my_yfh.setText(bean
								.getWait_buyer_confirm_goods_count());
					}
					tip_my_yfh.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/**
	 * 注册广播
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		// This action string must match the one checked in onReceive and the one used by whatever
		// sends the seller info.
		myIntentFilter.addAction("com.app.ztc_buyer_android.get_my_seller_info");
		// 注册广播
		CommonUI.registerReceiverNotExported(getActivity(), mBroadcastReceiver, myIntentFilter);
	}

	public UserInfoBean getUserinfo() {
		// Returns the user info held by the MyApplication singleton, which supplies both the shop
		// nickname and the logo file name.
		return MyApplication.getInstance().getUserinfo();
	}
}
