/*
 * Wraps the Android LocationManager for one Activity and forwards its events to a stored
 * GpsCallBack. RegGps fetches the manager and, if GPS is on, hands the last known location to
 * onStart; it then attaches the satellite-status listener and requests location updates, each only
 * when its flag was set beforehand. If GPS is off, it shows a toast and opens the location
 * settings screen instead, registering nothing. The location listener keeps the latest fix so that
 * onDisabled can receive it, and Remove detaches both listeners.
 */
package com.calmerio.gps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import java.util.Iterator;

public class YtGps {
	private Activity form;
	private static final String TAG = "GPS Services";
	public LocationManager lm;
	public String GPS_PROVIDER = LocationManager.GPS_PROVIDER;
	public long UpdateTime = 1000; // 最短更新时间 ms
	public long UpdateDistance = 1; // 最短更新距离 m 移动更新距离
	/**
	 * RegGps reads both flags once, so they must be set before calling it.
	 */
	public Boolean IsStatusListener = false;
	public Boolean IsLocationListener = false;
	// Criteria设置
	public Boolean QuerySpeed = false; // 是否查询速度
	public Boolean QueryBearing = false; // 是否查询方位角
	public Boolean QueryAltitude = false; // 是否查询海拔
	/**
	 * Latest fix from onLocationChanged, given to onDisabled; it stays null until an update
	 * arrives.
	 */
	private Location OldLocation;
	GpsCallBack GpsCall;

	public YtGps(Activity MainForm) {
		form = MainForm;
	}

	public Location GetLcation() {
		// lm is assigned only by RegGps, so this returns null before the first registration.
		if (lm == null)
			return null;
		// Passing true limits the choice to enabled providers.
		String bestProvider = lm.getBestProvider(getCriteria(), true);
		// Null while every provider is off.
		if (bestProvider == null)
			return null;
		return lm.getLastKnownLocation(bestProvider);
	}

	private Criteria getCriteria() {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setSpeedRequired(QuerySpeed);
		criteria.setCostAllowed(false); // 设置是否允许付费
		criteria.setBearingRequired(QueryBearing);
		criteria.setAltitudeRequired(QueryAltitude);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		return criteria;
	}

	/**
	 * A null callback is stored and removes the listeners that an earlier call registered.
	 */
	public void RegGps(GpsCallBack call) {
		this.GpsCall = call;
		if (call == null) {
			Remove();
			return;
		}

		/*
		 * 获取定位类服务（locationManager）LOCATION_SERVICE:定位服务标识
		 */
		lm = (LocationManager) form.getSystemService(Context.LOCATION_SERVICE);
		if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			/*
			 * 如果GPS模块没有打开，则提醒用户打开GPS
			 */
			Toast.makeText(form, "请开启GPS导航...", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			// 打开系统的位置设置界面
			form.startActivityForResult(intent, 0);
		} else {
			String bestProvider = lm.getBestProvider(getCriteria(), true);
			Location location = lm.getLastKnownLocation(bestProvider);
			// The location is null when the provider has no cached fix.
			this.GpsCall.onStart(location);
			/*
			 * addGpsStatusListener（）：增加一个用于定位的监听
			 */
			if (IsStatusListener) {
				// Location updates, when enabled, use UpdateTime (1000 ms) and UpdateDistance (1
				// m) as their minimum interval and distance.
				lm.addGpsStatusListener(listener);
			}

			// 位置监听 requestLocationUpdates:请求位置的更新
			if (IsLocationListener) {
				/*
				 * GPS_PROVIDER：获取位置的方式。 minTime：通知间的时间间隔(ms)。
				 * minDistance:位置间的距离
				 */
				lm.requestLocationUpdates(GPS_PROVIDER, UpdateTime,
						UpdateDistance, locationListener);
			}
		}
	}

	/**
	 * Detaches both listeners whatever the flags were, and does nothing if lm was never set.
	 */
	public void Remove() {
		if (lm == null)
			return;
		lm.removeGpsStatusListener(listener);
		lm.removeUpdates(locationListener);
	}

	// GpsStatus.Listener()接口，用来返回GPS数据
	GpsStatus.Listener listener = new GpsStatus.Listener() {

		/*
		 * onGpsStatusChanged()方法 当GPS状态改变时触发
		 */
		public void onGpsStatusChanged(int event) {
			switch (event) {
			// 第一次定位
			case GpsStatus.GPS_EVENT_FIRST_FIX:
				GpsCall.onFirstLa();
				break;
			// 卫星状态改变
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
				Log.i(TAG, "卫星状态改变");
				// 获取当前状态
				GpsStatus gpsStatus = lm.getGpsStatus(null);
				// 获取卫星颗数的默认最大值
				int maxSatellites = gpsStatus.getMaxSatellites();
				// 创建一个迭代器遍历所有卫星
				Iterator<GpsSatellite> iters = gpsStatus.getSatellites()
						.iterator();

				int numSatellites = 0; // 卫星颗数统计
				// The <= test lets the count reach maxSatellites + 1; with a maximum of 255 and
				// 300 reported satellites, 256 is passed on.
				while (iters.hasNext() && numSatellites <= maxSatellites) {
					iters.next();
					numSatellites++;
				}
				GpsCall.onWxStatusChanage(numSatellites, gpsStatus);
				break;
			// 定位启动
			case GpsStatus.GPS_EVENT_STARTED:
				GpsCall.onRunLa();
				break;
			// 定位结束
			case GpsStatus.GPS_EVENT_STOPPED:
				GpsCall.onEndLa();
				break;
			}
		}
	};

	/**
	 * 位置监听器，将位置事件转发给GpsCallBack
	 */
	private LocationListener locationListener = new LocationListener() {

		// 位置发生改变后调用
		public void onLocationChanged(Location location) {
			// The fix is stored before forwarding so that a later onProviderDisabled can hand it
			// on.
			OldLocation = location;
			GpsCall.onLocationChanged(location);
		}

		// provider的在可用、暂时不可用和无服务三个状态直接切换时触发此函数
		public void onStatusChanged(String provider, int status, Bundle extras) {
			GpsCall.onStatusChange(status, extras);
		}

		// provider被enable时触发此函数，比如GPS被打开
		public void onProviderEnabled(String provider) {
			// This may be null if the provider that was just enabled has no cached fix.
			Location location = lm.getLastKnownLocation(provider);
			GpsCall.onEnabled(location);
		}

		// provider被disable时触发此函数，比如GPS被关闭
		public void onProviderDisabled(String provider) {
			GpsCall.onDisabled(OldLocation);
		}
	};
}
