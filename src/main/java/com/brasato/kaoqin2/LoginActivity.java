/*
 * Validates the person code and password, sends them as an AppLogin request through SvrParam, and
 * turns the reply's three data sets into a LoginUser, a transposed unit table and a User. The
 * progress view covers the form while the request runs, and each reply path hides it again. Only
 * after keepLogin has stored everything does loginCallBack start MainActivity. A parsing failure
 * shows a toast and leaves the form in place.
 */
package com.brasato.kaoqin2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calmerio.ServiceMsg;
import com.calmerio.SvrCallBack;
import com.calmerio.SvrParam;
import com.calmerio.User;
import com.calmerio.YtSys;

import net.calmerio.LoginCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher: signs the person in, keeps the user, rights and units on MyApplication and YtSys, and
 * reports the User to loginCallBack, which opens MainActivity.
 */
public class LoginActivity extends Activity {
	private EditText edittext_rybh;
	private EditText edittext_password;

	/**
	 * Package-visible, so it can be swapped. It runs only after keepLogin returns, so
	 * MyApplication and YtSys.User are already filled when MainActivity starts.
	 */
	LoginCallBack loginCallBack = new LoginCallBack() {
		@Override
		public void onSuc(User ui) {
			startActivity(new Intent(LoginActivity.this, MainActivity.class));
			// Finishing removes the login screen from the back stack, so Back from MainActivity
			// does not return here.
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		edittext_rybh = (EditText) findViewById(R.id.login_rybh);
		edittext_password = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				attemptLogin();
			}
		});
	}

	private void attemptLogin() {
		String rybh = edittext_rybh.getText().toString();
		String password = edittext_password.getText().toString();
		View focusView = null;
		// Password is checked before the person code, so when both are empty both fields show an
		// error but focus ends on the person code.
		if (TextUtils.isEmpty(password)) {
			edittext_password.setError(getString(R.string.err_password));
			focusView = edittext_password;
		}
		if (TextUtils.isEmpty(rybh)) {
			edittext_rybh.setError(getString(R.string.err_rybh));
			focusView = edittext_rybh;
		}
		if (focusView != null) {
			focusView.requestFocus();
			return;
		}
		// Shown before the request is sent. onSuccess and onFailure each call showProgress(false)
		// first, so the form comes back whatever the outcome.
		showProgress(true);
		SvrParam svr = new SvrParam("BYCMESvr.Service.SysQuery", "", "AppLogin");
		svr.Add("PeopleCode", rybh);
		svr.Add("Password", password);
		svr.Exe(new SvrCallBack() {
			@Override
			public void onSuccess(ServiceMsg msg) {
				showProgress(false);
				try {
					// Any exception from keepLogin lands in the catch, such as a missing JSON key
					// or an empty data set. The user sees its message in a toast and stays on this
					// screen.
					loginCallBack.onSuc(keepLogin(msg));
				} catch (Exception ex) {
					Toast.makeText(LoginActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String strMsg) {
				showProgress(false);
				Toast.makeText(LoginActivity.this, strMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** GetData(0) is the person, GetData(1) the units, GetData(2) the person's rights. */
	private User keepLogin(ServiceMsg msg) throws Exception {
		// Only the first row of data set 0 is read. getString throws JSONException when a key is
		// absent.
		JSONObject p = msg.GetData(0).getJSONObject(0);
		LoginUser loginUser = new LoginUser(p.getString("CHOSID"), p.getString("CHOSCODE"), p.getString("CHOSNAME"),
				p.getString("PEOPLECODE"), p.getString("PEOPLENAME"), p.getString("IFEXPERT"), p.getString("DEPTRIGHT"));
		List<String> rights = new ArrayList<String>();
		JSONArray rightRows = msg.GetData(2);
		for (int i = 0; i < rightRows.length(); i++) {
			rights.add(rightRows.getJSONObject(i).getString("RIGHTCODE"));
		}
		loginUser.set_userrights(rights);

		JSONArray unitRows = msg.GetData(1);
		// Stored as [field][unit], not [unit][field]. With two unit rows, units[1][1] is the
		// second unit's UNITNAME.
		String[][] units = new String[4][unitRows.length()];
		for (int i = 0; i < unitRows.length(); i++) {
			JSONObject u = unitRows.getJSONObject(i);
			units[0][i] = u.getString("UNITCODE");
			units[1][i] = u.getString("UNITNAME");
			units[2][i] = u.getString("UNITRIGHTS");
			units[3][i] = u.getString("UNITNO");
		}
		MyApplication myApp = (MyApplication) getApplication();
		myApp.set_loginUser(loginUser);
		myApp.set_UnitList(units);
		// Index 0 matches the column that DepCode and DepName are read from below.
		myApp.set_selectindex(0);

		User user = new User();
		user.UserId = loginUser.get_peoplecode();
		user.UserName = loginUser.get_peoplecode();
		user.XName = loginUser.get_peoplename();
		user.OrgCode = loginUser.get_choscode();
		user.OrgName = loginUser.get_chosname();
		// With no unit rows the inner arrays have length 0, so this index throws. onSuccess then
		// shows the exception message in a toast.
		user.DepCode = units[0][0];
		user.DepName = units[1][0];
		// Set last, after MyApplication holds the login state.
		YtSys.User = user;
		return user;
	}

	/**
	 * Shows the progress UI and hides the login form.
	 */
	private void showProgress(final boolean show) {
		int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
		final View mLoginStatusView = findViewById(R.id.login_status);
		final View mLoginFormView = findViewById(R.id.login_form);
		// Made visible before the fade so that a view left GONE by the last call can animate. The
		// end listener then sets the final visibility.
		mLoginStatusView.setVisibility(View.VISIBLE);
		mLoginStatusView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mLoginStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
			}
		});
		mLoginFormView.setVisibility(View.VISIBLE);
		mLoginFormView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
			}
		});
	}
}
