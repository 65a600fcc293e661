/*
 * Builds each dialog from one shared builder and wires its buttons to an optional AlertCall: ok()
 * or cancel(), or ok with the typed text for a prompt. A dialog closes only through its buttons.
 */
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

	/**
	 * setCancelable(false) blocks Back and outside taps, so one of the button callbacks is the
	 * only way the dialog ends.
	 */
	private static AlertDialog.Builder builder(Context context, String ms) {
		return new AlertDialog.Builder(context).setTitle(Lan.ALERT_TITLE).setMessage(ms).setCancelable(false);
	}

	/**
	 * Null-checked at click time, so passing no AlertCall just closes the dialog.
	 */
	private static DialogInterface.OnClickListener ok(final AlertCall call) {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (call != null) {
					call.ok();
				}
			}
		};
	}

	private static DialogInterface.OnClickListener cancel(final AlertCall call) {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (call != null) {
					call.cancel();
				}
			}
		};
	}

	public static void alert(Context context, String ms, AlertCall call) {
		builder(context, ms).setPositiveButton(Lan.CON_QD, ok(call)).show();
	}

	public static void confirm(Context context, String ms, AlertCall call) {
		builder(context, ms).setPositiveButton(Lan.CON_QD, ok(call)).setNegativeButton(Lan.CON_QX, cancel(call)).show();
	}

	/**
	 * The EditText is captured by the positive listener and read when the button is tapped, so ok
	 * receives the text as typed at that moment.
	 */
	public static void prompt(Context context, String ms, final AlertCall call) {
		final EditText input = new EditText(context);
		builder(context, ms).setView(input).setPositiveButton(Lan.CON_QD, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (call != null) {
					call.ok(input.getText().toString());
				}
			}
		}).setNegativeButton(Lan.CON_QX, cancel(call)).show();
	}
}
