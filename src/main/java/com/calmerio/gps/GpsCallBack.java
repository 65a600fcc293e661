/*
 * Default receiver for the GPS events that YtGps forwards: first fix, start, stop and provider
 * status changes only write a log line under one tag, while the location, satellite and
 * enable/disable hooks do nothing, so a subclass overrides the ones it needs.
 */
package com.calmerio.gps;

import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;

public class GpsCallBack {
	private static final String TAG = "GPS Services";

	public void onStart(Location Newlocation) {

	}

	public void onFirstLa() {
		Log.i(TAG, "第一次定位");
	}

	public void onRunLa() {
		Log.i(TAG, "定位启动");
	}

	public void onEndLa() {
		Log.i(TAG, "定位结束");
	}

	public void onWxStatusChanage(int numSatellites, GpsStatus status) {

	}

	public void onLocationChanged(Location Newlocation) {

	}

	public void onEnabled(Location Newlocation) {

	}

	public void onDisabled(Location Oldlocation) {

	}

	public void onStatusChange(int status, Bundle extras) {
		// Status codes other than these three LocationProvider constants fall through and log
		// nothing.
		switch (status) {
		case LocationProvider.OUT_OF_SERVICE:
			Log.i(TAG, "当前GPS状态为服务区外状态");
			break;
		case LocationProvider.TEMPORARILY_UNAVAILABLE:
			Log.i(TAG, "当前GPS状态为暂停服务状态");
			break;
		case LocationProvider.AVAILABLE:
			Log.i(TAG, "当前GPS状态为可见状态");
			break;
		}
	}
}
