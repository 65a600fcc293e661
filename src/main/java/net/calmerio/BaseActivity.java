/*
 * Base activity that hides the window title, keeps one indeterminate progress dialog for busy
 * states, and passes alert, confirm and prompt through to WJs with itself as the context. loading
 * shows the dialog only when it is not already visible and returns whether it did, so callers
 * start work only on true; unloading hides it again.
 */
package net.calmerio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.calmerio.util.AlertCall;
import com.calmerio.util.WJs;

import net.calmerio.lan.Lan;

public class BaseActivity extends Activity {
	public ProgressDialog rundialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to run before any content view is set, so subclasses must call
		// setContentView only after super.onCreate.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		rundialog = new ProgressDialog(this);
		rundialog.setIndeterminate(true);
		rundialog.setMessage(Lan.DATA_LOADING);
	}

	public void tip(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public Boolean loading(String msg) {
		// When the dialog is already up, the message is not replaced and the caller is told not to
		// start a second job.
		if (rundialog.isShowing()){
			return false;
		}else{
			rundialog.setMessage(msg);
			rundialog.show();
			return true;
		}
	}

	public void unloading() {
		rundialog.dismiss();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * A null callback means nothing runs when the alert closes.
	 */
	public void alert(String ms) {
		WJs.alert(this, ms,null);
	}

	public void alert(String ms, AlertCall call) {
		WJs.alert(this, ms, call);
	}

	public void confirm(String ms, AlertCall call) {
		WJs.confirm(this, ms, call);
	}

	public void prompt(String ms, AlertCall call) {
		WJs.prompt(this, ms, call);
	}

}
