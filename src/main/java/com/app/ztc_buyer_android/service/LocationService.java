/*
 * Runs a location client for as long as the service lives, asking for GPS fixes with addresses
 * every 20 seconds. Each fix is stored on the application object as a LatLng. When a fix carries a
 * non-empty address, its province, city and district are broadcast on the setcity action. Starting
 * the client in onCreate and stopping it in onDestroy ties location updates to the service
 * lifecycle.
 */
package com.app.ztc_buyer_android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.app.ztc_buyer_android.MyApplication;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;

public class LocationService extends Service {

	/**
	 * The listener is registered before the client starts, so it receives the first fix.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	LocationClient mLocClient;
	LatLng strll = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("LocationService.onCreate");
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(20000); //20秒
		option.setIsNeedAddress(true);
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * 监听函数，有更新位置的时候，保存坐标并广播省市区
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			strll = new LatLng(location.getLatitude(), location.getLongitude());
			if (strll != null) {
				MyApplication.getInstance().setStrll(strll);
				System.out.println("LocationService.收到的地址:"+strll.latitude+","+strll.longitude+","+location.getAddrStr());
			}
			// Fixes without an address still update the stored coordinate but send no broadcast,
			// and the province, city and district fields keep their previous values.
			if (location.getAddrStr()!=null&&!location.getAddrStr().equals("")) {
				district = location.getDistrict(); // 区县
				city = location.getCity(); // 地级市
				province = location.getProvince(); // 省
				try {
					Intent intent = new Intent("com.app.ztc_buyer_android.setcity");
					intent.putExtra("province", province);
					intent.putExtra("city", city);
					intent.putExtra("district", district);
					sendBroadcast(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * These fields are written only by the listener and read only to fill the broadcast extras.
	 */
	private String province = "";//省
	private String city = "";//城市
	private String district = "";//县、区
	@Override
	public void onDestroy() {
		System.out.println("LocationService.onDestroy");
		if (mLocClient != null)
			mLocClient.stop();
		super.onDestroy();
	}
}
