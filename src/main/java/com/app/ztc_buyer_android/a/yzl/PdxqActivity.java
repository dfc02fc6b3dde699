/*
 * Shows two fixed map points, llA and llB, on a Baidu map, labels each with its street address and
 * reports the walking distance between them on request. onCreate starts the SDK before it inflates
 * the layout, centres the map on llA and starts a reverse geocode of llA. The reply callback
 * places A's marker and then asks for llB, using the index counter to tell the two replies apart.
 * The tel button sends a walking route search from llA to llB, and its callback shows the distance
 * in a toast. The search objects and marker bitmaps are released in onDestroy.
 */
package com.app.ztc_buyer_android.a.yzl;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.ztc_buyer_android.BaseActivity;
import com.app.ztc_buyer_android.R;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;

public class PdxqActivity extends BaseActivity implements
		OnGetGeoCoderResultListener, OnGetRoutePlanResultListener {

	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	private String startpos = null;
	private String endpos = null;
	/**
	 * Counts reverse-geocode replies: at 0 the next reply is for llA, at 1 it is for llB, and at 2
	 * or more later replies draw nothing.
	 */
	private int index = 0;
	
	private LinearLayout backBtn;
	private TextView title;
	private Marker mMarkerA;
	private Marker mMarkerB;
	private Button telbtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialised before setContentView inflates the layout that holds the MapView.
		SDKInitializer.initialize(this);
		setContentView(R.layout.activity_pdxq);
		initView();
		
		telbtn = (Button)findViewById(R.id.tel);
		
		telbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				telEvent();
			}
		});
		
		mMapView = (MapView) findViewById(R.id.map_View);
		// 获取地图控制器
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);

		// Only llA is looked up here; the lookup for llB is sent from the reply callback once A's
		// answer arrives, so the two replies come in a known order.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(PdxqActivity.this);
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(llA));
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(llA);
		mBaiduMap.setMapStatus(u);

		// The route searcher is created here but only used when the tel button calls telEvent.
		RSearch = RoutePlanSearch.newInstance();
		RSearch.setOnGetRoutePlanResultListener(this);
	}
	
	/**
	 * Requests a walking route from llA to llB; the answer arrives later in
	 * onGetWalkingRouteResult.
	 */
	public void telEvent(){
		PlanNode stNode = PlanNode.withLocation(llA);
		PlanNode enNode = PlanNode.withLocation(llB);
		RSearch.walkingSearch((new WalkingRoutePlanOption())
				.from(stNode).to(enNode));
	}
	
	private void initView(){
		backBtn = (LinearLayout)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PdxqActivity.this.finish();
				PdxqActivity.this.overridePendingTransition(0, 0);
			}
		});
		title = (TextView)findViewById(R.id.title);
		title.setText("拼单详情");
	}

	/**
	 * Fixed start and end points as latitude, longitude; field initialisers run before onCreate,
	 * so both are set by the time onCreate and telEvent use them.
	 */
	LatLng llA = new LatLng(39.963175, 116.400244);
	LatLng llB = new LatLng(39.942821, 116.369199);

	BitmapDescriptor bdA = null;
	BitmapDescriptor bdB = null;

	/**
	 * Builds the start and end markers by drawing a styled TextView into a bitmap; the bitmaps are
	 * kept in bdA and bdB so onDestroy can recycle them.
	 */
	public void addOverlay() {
		TextView txtA = new TextView(this);
		txtA.setBackgroundResource(R.drawable.pinche_start);
		txtA.setText("起点:" + startpos);
		txtA.setTextColor(0xffffffff);
		bdA = BitmapDescriptorFactory.fromView(txtA);
		OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA)
				.zIndex(9).draggable(true);
		// 起点marker
		mMarkerA = (Marker) mBaiduMap.addOverlay(ooA);

		TextView txtB = new TextView(this);
		txtB.setBackgroundResource(R.drawable.pinche_end);
		txtB.setText("终点:" + endpos);
		txtB.setTextColor(0xffffffff);
		bdB = BitmapDescriptorFactory.fromView(txtB);
		OverlayOptions ooB = new MarkerOptions().position(llB).icon(bdB)
				.zIndex(9).draggable(true);
		// 终点marker
		mMarkerB = (Marker) mBaiduMap.addOverlay(ooB);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("KEYCODE_BACK");
		// Key code 4 is Android's back key; the activity closes with no exit animation, and
		// returning false leaves the event unconsumed.
		if (keyCode == 4) {
			PdxqActivity.this.overridePendingTransition(0, 0);
			this.finish();
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each release is guarded because bdA and bdB stay null until a geocode reply arrives, and
		// the searchers are null until onCreate creates them.
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		if (bdA != null)
			bdA.recycle();
		if (bdB != null)
			bdB.recycle();
		if (mSearch != null)
			mSearch.destroy();
		if (RSearch != null)
			RSearch.destroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView has to follow the activity lifecycle, so resume and pause are passed on to
		// it.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// Only failures are reported; a successful forward-geocode reply is ignored.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(PdxqActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
		}
	}

	GeoCoder mSearch = null;
	RoutePlanSearch RSearch = null;

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A failed reply returns before index is incremented, so if llA's lookup fails, no lookup
		// for llB is ever sent.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(PdxqActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
			return;
		}
		// First reply: store A's address, draw its marker, then ask for llB's address.
		if (index == 0) {
			startpos = result.getAddress();
			TextView txtA = new TextView(this);
			txtA.setBackgroundResource(R.drawable.pinche_start);
			txtA.setText("起:" + startpos);
			txtA.setTextColor(0xffffffff);
			txtA.setPadding(10, 10, 10, 10);
			bdA = BitmapDescriptorFactory.fromView(txtA);
			OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA)
					.zIndex(9).draggable(true);
			// 起点marker
			mMarkerA = (Marker) mBaiduMap.addOverlay(ooA);
			// 再查询终点地址
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(llB));
		}
		// Second reply: store B's address and draw its marker; because index only grows at the
		// end, at most one of the two branches runs per call.
		if (index == 1) {
			endpos = result.getAddress();
			TextView txtB = new TextView(this);
			txtB.setBackgroundResource(R.drawable.pinche_end);
			txtB.setText("终:" + endpos);
			txtB.setTextColor(0xffffffff);
			txtB.setPadding(10, 10, 10, 10);
			bdB = BitmapDescriptorFactory.fromView(txtB);
			OverlayOptions ooB = new MarkerOptions().position(llB).icon(bdB)
					.zIndex(9).draggable(true);
			// 终点marker
			mMarkerB = (Marker) mBaiduMap.addOverlay(ooB);
		}
		index++;
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		// Only the first returned route line is read; its distance is in metres, so 2350 is shown
		// as 距离为2350m.
		int dis = result.getRouteLines().get(0).getDistance();
		Toast.makeText(this, "距离为" + dis + "m", Toast.LENGTH_LONG).show();
	}

	/**
	 * Transit and driving searches are never requested in this class, so these callbacks stay
	 * empty.
	 */
	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {

	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {

	}

}
