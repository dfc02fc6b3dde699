/*
 * Builds the buyer's "my account" page: avatar, shop nickname, favorite and point counts,
 * order-status badges, and rows that open other screens. onCreateView inflates the layout,
 * registers a broadcast receiver, sizes the avatar, then binds the widgets and click listeners.
 * The counts and badges start as the layout defines them and change only when a
 * "get_my_buyer_info" broadcast delivers a BuyerInfoBean. That receiver is unregistered in
 * onDestroy. Signing out clears the user info in the MyApplication singleton and sends a sign-out
 * broadcast.
 */
package com.app.ztc_buyer_android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.ztc_buyer_android.FeedbackActivity;
import com.app.ztc_buyer_android.MyApplication;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.ShareToActivity;
import com.app.ztc_buyer_android.WebToMainActivity;
import com.app.ztc_buyer_android.a.buyer.BuyerOrderActivity;
import com.app.ztc_buyer_android.a.buyer.ChangePwdActivity;
import com.app.ztc_buyer_android.a.buyer.CollectionActivity;
import com.app.ztc_buyer_android.a.buyer.TuikuanShouhouBuyerActivity;
import com.app.ztc_buyer_android.bean.BuyerInfoBean;
import com.app.ztc_buyer_android.bean.UserInfoBean;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.UILUtils;
import com.app.ztc_buyer_android.view.CircleImageView;
import com.app.ztc_buyer_android.view.MyAlertDialog;

/**
 * One shared onClick handles every clickable row and the avatar, dispatching on the view id.
 */
public class BuyerFragment extends Fragment implements View.OnClickListener{
	private View view;
	private LinearLayout ll_dfk,ll_dfh,ll_dsh,ll_dpj,ll_shoucang_goods,ll_shoucang_shops;
	private LinearLayout ll_qbdd,ll_tksh,ll_bzzx,ll_xgmm,ll_yhfk,ll_signout,ll_yqhyzc;
	private TextView shop_nick;
	
	private TextView tv_scdbb,tv_scddp,tv_jifen;
	
	private TextView tip_my_dfk,tip_my_dfh,tip_my_dsh,tip_my_dpj;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is kept in the view field, because initView and initTouxiangLayout look up
		// their widgets through it and both run after this line.
		view = inflater.inflate(R.layout.fragment_buyer, container, false);
		// The receiver registered here is unregistered only in onDestroy, so the two calls must
		// stay paired.
		registerBoradcastReceiver();
		initTouxiangLayout();
		initView();
		return view;
	}

	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreateView, so it no longer updates widgets
		// after the fragment is destroyed.
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}
	
	private void initView() {
		shop_nick = (TextView) view.findViewById(R.id.shop_nick);
		// Reads user info from the application singleton, so a logged-in user must be set before
		// this view is created; a null user info throws here.
		shop_nick.setText(getUserinfo().getShop_nick());
		
		ll_dfk = (LinearLayout) view.findViewById(R.id.ll_dfk);
		ll_dfh = (LinearLayout) view.findViewById(R.id.ll_dfh);
		ll_dsh = (LinearLayout) view.findViewById(R.id.ll_dsh);
		ll_dpj = (LinearLayout) view.findViewById(R.id.ll_dpj);
		ll_tksh = (LinearLayout) view.findViewById(R.id.ll_tksh);
		ll_dfk.setOnClickListener(this);
		ll_dfh.setOnClickListener(this);
		ll_dsh.setOnClickListener(this);
		ll_dpj.setOnClickListener(this);
		ll_tksh.setOnClickListener(this);
		
		
		// These four rows and the sign-out and share rows below all route to onClick through this
		// fragment as listener.
		ll_qbdd = (LinearLayout) view.findViewById(R.id.ll_qbdd);
		ll_bzzx = (LinearLayout) view.findViewById(R.id.ll_bzzx);
		ll_xgmm = (LinearLayout) view.findViewById(R.id.ll_xgmm);
		ll_yhfk = (LinearLayout) view.findViewById(R.id.ll_yhfk);
		ll_qbdd.setOnClickListener(this);
		ll_bzzx.setOnClickListener(this);
		ll_xgmm.setOnClickListener(this);
		ll_yhfk.setOnClickListener(this);
		
		ll_signout = (LinearLayout) view.findViewById(R.id.ll_signout);
		ll_signout.setOnClickListener(this);
		
		ll_yqhyzc = (LinearLayout) view.findViewById(R.id.ll_yqhyzc);
		ll_yqhyzc.setOnClickListener(this);
		
		ll_shoucang_goods = (LinearLayout) view.findViewById(R.id.ll_shoucang_goods);
		ll_shoucang_shops = (LinearLayout) view.findViewById(R.id.ll_shoucang_shops);
		ll_shoucang_goods.setOnClickListener(this);
		ll_shoucang_shops.setOnClickListener(this);
		
		
		tv_scdbb = (TextView) view.findViewById(R.id.tv_scdbb);
		tv_scddp = (TextView) view.findViewById(R.id.tv_scddp);
		tv_jifen = (TextView) view.findViewById(R.id.tv_jifen);
		
		// The four badge views are only looked up here; their text and visibility are set by
		// mBroadcastReceiver.
		tip_my_dfk = (TextView) view.findViewById(R.id.tip_my_dfk);
		tip_my_dfh = (TextView) view.findViewById(R.id.tip_my_dfh);
		tip_my_dsh = (TextView) view.findViewById(R.id.tip_my_dsh);
		tip_my_dpj = (TextView) view.findViewById(R.id.tip_my_dpj);
	}

	private CircleImageView img_touxiang;
	private void initTouxiangLayout() {
		img_touxiang = (CircleImageView) view.findViewById(R.id.img_touxiang);
		img_touxiang.setOnClickListener(this);
		
		// The avatar URL is the fixed upload base path with the user's logo file name appended.
		UILUtils.displayImage(getActivity(), "http://shop.example/365ZTC_WebServer/uploadfiles/"+getUserinfo().getLogo_pic_content(), img_touxiang);
		
		int width =  CommonUI.getDisplayWidthMetrics(getActivity());
		// The avatar gets a quarter-and-a-bit of the screen width, capped at 200 px. For example,
		// 1080 / 4.5 = 240, which is capped to 200, while 720 / 4.5 = 160 is kept.
		width = (int) (width/4.5);
		if(width>200){
			width = 200;
		}
		// Height equals width, so the circular avatar stays square.
		int height = width;
		android.view.ViewGroup.LayoutParams layoutParams = img_touxiang.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;
		// The changed width and height are applied by setting the layout params back on the view.
		img_touxiang.setLayoutParams(layoutParams);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_shoucang_goods://收藏的宝贝
			Intent intent_shoucang_goods = new Intent(getActivity(), CollectionActivity.class);
			// Starts the screen from the application's current activity, not from the fragment's
			// own activity, and the next line turns off the transition animation. Every navigation
			// case below follows the same two-step pattern.
			MyApplication.getInstance().getActivity().startActivity(intent_shoucang_goods);
			MyApplication.getInstance().getActivity().overridePendingTransition(0,0);
			break;
		case R.id.ll_shoucang_shops://收藏的店铺
			Intent intent_shoucang_shops = new Intent(getActivity(), CollectionActivity.class);
			// Passes "selected" = 2 to open the shops tab, while the goods case passes no extra.
			intent_shoucang_shops.putExtra("selected", 2);
			MyApplication.getInstance().getActivity().startActivity(intent_shoucang_shops);
			MyApplication.getInstance().getActivity().overridePendingTransition(0,0);
			break;
		case R.id.ll_dfk://待付款
			Intent intent_dfk = new Intent(getActivity(), BuyerOrderActivity.class);
			// Each BuyerOrderActivity case passes a "selected" index: 1 for all orders, 2 for
			// awaiting payment, 3 for awaiting shipment, 4 for awaiting receipt, and 5 for
			// awaiting review.
			intent_dfk.putExtra("selected", 2);
			MyApplication.getInstance().getActivity().startActivity(intent_dfk);
			MyApplication.getInstance().getActivity().overridePendingTransition(0,0);
			break;
		case R.id.ll_dfh://待发货
			Intent intent_dfh = new Intent(getActivity(), BuyerOrderActivity.class);
			intent_dfh.putExtra("selected", 3);
			MyApplication.getInstance().getActivity().startActivity(intent_dfh);
			MyApplication.getInstance().getActivity().overridePendingTransition(0,0);
			break;
		case R.id.ll_dsh://待收货
			Intent intent_dsh = new Intent(getActivity(), BuyerOrderActivity.class);
			intent_dsh.putExtra("selected", 4);
			MyApplication.getInstance().getActivity().startActivity(intent_dsh);
			MyApplication.getInstance().getActivity().overridePendingTransition(0,0);
			break;
		case R.id.ll_dpj://待评价
			Intent intent_dpj = new Intent(getActivity(), BuyerOrderActivity.class);
			intent_dpj.putExtra("selected", 5);
			MyApplication.getInstance().getActivity().startActivity(intent_dpj);
			MyApplication.getInstance().getActivity().overridePendingTransition(0,0);
			break;
		case R.id.ll_tksh://退款售后
			Intent intent_tksh = new Intent(getActivity(), TuikuanShouhouBuyerActivity.class);
			MyApplication.getInstance().getActivity().startActivity(intent_tksh);
			MyApplication.getInstance().getActivity().overridePendingTransition(0,0);
			break;
		case R.id.ll_qbdd://全部订单
			Intent intent_qbdd = new Intent(getActivity(), BuyerOrderActivity.class);
			intent_qbdd.putExtra("selected", 1);
			MyApplication.getInstance().getActivity().startActivity(intent_qbdd);
			MyApplication.getInstance().getActivity().overridePendingTransition(0,0);
			break;
			
		case R.id.ll_bzzx://帮助中心
			Intent intent_bzzx = new Intent(getActivity(), WebToMainActivity.class);
			// The help center is a web page shown in WebToMainActivity, which takes the page
			// address and the screen title as extras.
			intent_bzzx.putExtra("url", "http://shop.example/365ztc/Article_content_khd.aspx?id=1");
			intent_bzzx.putExtra("title", "帮助中心");
			MyApplication.getInstance().getActivity().startActivity(intent_bzzx);
			MyApplication.getInstance().getActivity().overridePendingTransition(0,0);
			break;
			
		case R.id.ll_xgmm://修改密码
			Intent intent_xgmm = new Intent(getActivity(), ChangePwdActivity.class);
			MyApplication.getInstance().getActivity().startActivity(intent_xgmm);
			MyApplication.getInstance().getActivity().overridePendingTransition(0,0);
			break;
		case R.id.ll_yhfk://意见反馈
			Intent intent_yhfk = new Intent(getActivity(), FeedbackActivity.class);
			MyApplication.getInstance().getActivity().startActivity(intent_yhfk);
			MyApplication.getInstance().getActivity().overridePendingTransition(0,0);
			break;
			
		case R.id.ll_signout://注销
			signout();
			break;
		case R.id.ll_yqhyzc://分享
			Intent intent_yqzc = new Intent(getActivity(), ShareToActivity.class);
			MyApplication.getInstance().getActivity().startActivity(intent_yqzc);
			MyApplication.getInstance().getActivity().overridePendingTransition(0,0);
			break;
		default:
			break;
		}
	}
	
	

	
	
	//注销账号
	public void signout(){
		// Any exception while building or showing the confirmation dialog is caught and ignored,
		// so no dialog appears and nothing is signed out.
		try {
			final MyAlertDialog dialog = new MyAlertDialog(getActivity());
			dialog.setTitle("提示");
			dialog.setMessage("确定退出当前账号?");
			dialog.setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The confirm button clears the stored user info before sending the sign-out
					// broadcast. Receivers of that action therefore already see a null user, and
					// the dialog is dismissed last.
					Toast.makeText(getActivity(), "账户已经注销", Toast.LENGTH_SHORT).show();
					//先删除拿到的账户信息
					MyApplication.getInstance().setUserinfo(null);
					//再发送注销广播
					Intent intent = new Intent("com.app.ztc_buyer_android.singout");
					getActivity().sendBroadcast(intent);
					//再关闭对话框
					dialog.dismiss();
				}
			});
			WindowManager m = getActivity().getWindowManager();
			WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
			Display d = m.getDefaultDisplay();
			Window dialogWindow = dialog.getWindow(); 
			// The dialog is made 80% of the display width; for example, a 1080 px display gives
			// 864 px.
			p.width = (int) (d.getWidth() * 0.8); 
			dialogWindow.setAttributes(p);
			// Showing the dialog is the last step, after its buttons and width are set.
			dialog.show();
		} catch (final Exception e) {
			
		}
	}
	
	//接收买家信息并更新数量角标
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {  
		@Override  
		public void onReceive(Context context, Intent intent) {  
			// Only the buyer-info action is handled, because that is the one action the filter in
			// registerBoradcastReceiver adds.
			if (intent.getAction().equals("com.app.ztc_buyer_android.get_my_buyer_info")) {
				// The bean arrives as a Serializable extra under the key "bean"; its counts are
				// strings and are set directly as text.
				BuyerInfoBean bean = (BuyerInfoBean) intent.getSerializableExtra("bean");
				tv_scdbb.setText(bean.getFavorite_item_count());
				tv_scddp.setText(bean.getFavorite_shop_count());
				tv_jifen.setText(bean.getPoint());

				// Each badge follows the same rule. The exact string "0" hides it with INVISIBLE,
				// which keeps its space in the layout. A value above 99 shows "99", and any other
				// value is shown as it is. For example, "150" shows "99" and "7" shows "7". A
				// value that is neither "0" nor an integer makes parseInt throw.
				if(bean.getWait_buyer_pay_count().equals("0")){//待付款
					tip_my_dfk.setVisibility(View.INVISIBLE);
				}else{
					if(Integer.parseInt(bean.getWait_buyer_pay_count())>99){
						tip_my_dfk.setText("99");
					}else{
						tip_my_dfk.setText(bean.getWait_buyer_pay_count());
					}
					tip_my_dfk.setVisibility(View.VISIBLE);
				}
				// Same badge rule as above, applied to the awaiting-shipment count.
				if(bean.getWait_seller_send_goods_count().equals("0")){//待发货
					tip_my_dfh.setVisibility(View.INVISIBLE);
				}else{
					if(Integer.parseInt(bean.getWait_seller_send_goods_count())>99){
						tip_my_dfh.setText("99");
					}else{
						tip_my_dfh.setText(bean.getWait_seller_send_goods_count());
					}
					tip_my_dfh.setVisibility(View.VISIBLE);
				}
				
				// Same badge rule as above, applied to the awaiting-receipt count.
				if(bean.getWait_buyer_confirm_goods_count().equals("0")){//待收货
					tip_my_dsh.setVisibility(View.INVISIBLE);
				}else{
					if(Integer.parseInt(bean.getWait_buyer_confirm_goods_count())>99){
						tip_my_dsh.setText("99");
					}else{
						tip_my_dsh.setText(bean.getWait_buyer_confirm_goods_count());
					}
					tip_my_dsh.setVisibility(View.VISIBLE);
				}
				
				// Same badge rule as above, applied to the awaiting-review count.
				if(bean.getWait_buyer_eval_count().equals("0")){//待评价
					tip_my_dpj.setVisibility(View.INVISIBLE);
				}else{
					if(Integer.parseInt(bean.getWait_buyer_eval_count())>99){
						tip_my_dpj.setText("99");
					}else{
						tip_my_dpj.setText(bean.getWait_buyer_eval_count());
					}
					tip_my_dpj.setVisibility(View.VISIBLE);
				}
			}
		}  
	};  //注册广播接收器  
	/**
	 * Called from onCreateView before initView, so the receiver is active from the fragment's
	 * first layout pass.
	 */
	public void registerBoradcastReceiver(){  
		IntentFilter myIntentFilter = new IntentFilter(); 
		myIntentFilter.addAction("com.app.ztc_buyer_android.get_my_buyer_info");  
		// Registration goes through the CommonUI helper with a filter for the single buyer-info
		// action.
		CommonUI.registerReceiverNotExported(getActivity(), mBroadcastReceiver, myIntentFilter);
	} 
	
	//获取用户信息
	public UserInfoBean getUserinfo(){
		// Returns the application-wide user info, which signout sets to null.
		return MyApplication.getInstance().getUserinfo();
	}

	
}
