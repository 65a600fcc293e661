package com.calmerio.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import net.calmerio.lan.Lan;

/**
 * Script-style dialogs: alert, confirm and prompt. The AlertCall may be null.
 */
public class WJs {

	public static void alert(Context context, String ms, final AlertCall call) {
		new AlertDialog.Builder(context).setTitle(Lan.ALERT_TITLE).setMessage(ms).setCancelable(false)
				.setPositiveButton(Lan.CON_QD, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (call != null) {
							call.ok();
						}
					}
				}).show();
	}

	public static void confirm(Context context, String ms, final AlertCall call) {
		new AlertDialog.Builder(context).setTitle(Lan.ALERT_TITLE).setMessage(ms).setCancelable(false)
				.setPositiveButton(Lan.CON_QD, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (call != null) {
							call.ok();
						}
					}
				}).setNegativeButton(Lan.CON_QX, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (call != null) {
							call.cancel();
						}
					}
				}).show();
	}

	public static void prompt(Context context, String ms, final AlertCall call) {
		final EditText input = new EditText(context);
		new AlertDialog.Builder(context).setTitle(Lan.ALERT_TITLE).setMessage(ms).setView(input).setCancelable(false)
				.setPositiveButton(Lan.CON_QD, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (call != null) {
							call.ok(input.getText().toString());
						}
					}
				}).setNegativeButton(Lan.CON_QX, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (call != null) {
							call.cancel();
						}
					}
				}).show();
	}
}
