/*
 * Static helpers for a BaseActivity: a shared VerUpdate created on first use, an exit confirmation
 * dialog, and GPS registration that writes the satellite count to a TextView. The VerUpdate is
 * built once from the first activity passed in, and later calls get that same instance whichever
 * activity they pass.
 */
package net.calmerio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.GpsStatus;
import android.location.Location;
import android.widget.TextView;

import com.calmerio.app.VerUpdate;
import com.calmerio.gps.GpsCallBack;
import com.calmerio.gps.YtGps;

import net.calmerio.lan.Lan;

public class MainUtil {
	private static VerUpdate up;

	public static VerUpdate getVerUpdate(BaseActivity content) {
		if (up == null) {
			up = new VerUpdate(content);
		}
		return up;
	}

	/**
	 * Returns true as soon as the dialog is shown; the user's choice is handled later in the
	 * button listeners.
	 */
	public static Boolean ROutSys(final BaseActivity MainActivity) {
		new AlertDialog.Builder(MainActivity)
				.setTitle(Lan.ALERT_TITLE)
				.setMessage(Lan.SYS_OUT_ALERT)
				.setPositiveButton(Lan.SYS_OUT_ALERT_QK,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();
								// The activity is finished first, then System.exit(0) ends the
								// whole process; cancel only closes the dialog.
								MainActivity.finish();
								try {
									System.exit(0);
								} catch (Exception e) {
								}
							}
						})
				.setNegativeButton(Lan.SYS_OUT_ALERT_QX,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create().show();
		return true;
	}

	/**
	 * Both listener flags are set before RegGps runs. Only changes in satellite count update the
	 * UI, since the start and location callbacks are empty. The caller keeps the returned YtGps.
	 */
	public static YtGps RegGps(BaseActivity MainActivity,final TextView tv_gps) {
		YtGps gps = new YtGps(MainActivity);
		gps.IsStatusListener = true;
		gps.IsLocationListener = true;
		gps.RegGps(new GpsCallBack() {
			@Override
			public void onStart(Location l) {

			}

			@Override
			public void onWxStatusChanage(int count, GpsStatus gpsStatus) {
				tv_gps.setText(Lan.GPS_WX_NUM + count);
			}

			@Override
			public void onLocationChanged(Location l) {
				
			}
		});
		return gps;
	}
}
