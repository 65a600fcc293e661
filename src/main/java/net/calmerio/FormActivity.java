/*
 * Generic data-entry screen. Subclasses call the add* methods after onCreate; each control is kept
 * in forms and shown in formcon in call order. On submit, getValues turns the fields into a save
 * SvrParam, entries from pmap are appended, onSubmitBefore may veto, an optional confirm dialog
 * can ask first, and the request runs behind the loading dialog. Success calls onSubmitSuc and
 * then shows an alert whose ok closes the activity; failure shows a toast. headid takes effect
 * only if it is set before onCreate runs, while subtext can be set before or after.
 */
package net.calmerio;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calmerio.ServiceMsg;
import com.calmerio.SvrCallBack;
import com.calmerio.SvrOpt;
import com.calmerio.SvrParam;
import com.calmerio.util.AlertCall;
import com.calmerio.ytclient.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.calmerio.contrl.YtFCombox;
import net.calmerio.contrl.YtFDateTime;
import net.calmerio.contrl.YtFSelInput;
import net.calmerio.contrl.YtFTextInput;
import net.calmerio.contrl.inf.IFormContrl;
import net.calmerio.lan.Lan;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用表单
 * 
 */
public class FormActivity extends BaseActivity {
	/**
	 * DbConn, Url and Action are passed together to every SvrParam that getValues builds.
	 */
	public String DbConn;
	public String Url;
	LinearLayout formcon;
	TextView txtTitle;
	private DisplayMetrics dm;
	/**
	 * Raw list whose elements are cast to IFormContrl when read.
	 */
	private ArrayList forms = new ArrayList();
	/**
	 * Each entry has the form "label,key", as ShowInfo splits it.
	 */
	private String[] showfiled;
	ListView showview;
	public String Action = "TableSave";
	private String sucAlertMsg = Lan.FORM_SUBMIT_SUC;
	Boolean submitLoginInfo = false;
	/**
	 * Extra key/value pairs appended to every save, after the field values.
	 */
	private Map<String, Object> pmap = new HashMap<String, Object>();
	/**
	 * When null, submitting runs at once with no confirm dialog.
	 */
	private String submitconfirmmsg = null;
	/**
	 * Layout resource for a custom header; any value of 0 or less selects the default title bar.
	 */
	int headid = -1;

	public void setSucAlertMsg(String msg) {
		sucAlertMsg = msg;
	}
	/**
	 * Returns null after a toast such as label + Lan.FORM_YZ_ISNOTNULL when isV is true and a
	 * required field is empty. Otherwise it returns a param holding each non-blank value under its
	 * property name.
	 */
	public SvrParam getValues(Boolean isV) {
		SvrParam pp = new SvrParam(Action, DbConn, Url);
		pp.SetAction(SvrOpt.Save);
		for (int i = 0; i < forms.size(); i++) {
			IFormContrl f = (IFormContrl) forms.get(i);
			if (f != null) {
				String vf = f.getProName();
				Object obj = f.getValue();
				// A value that is null or only whitespace counts as empty, and the field is left
				// out of the request rather than sent blank.
				if (vf != null&& obj!=null && obj.toString().trim().length() > 0) {
					pp.Add(vf, obj);
				} else {
					if (isV && f.getIsUnNull()) {
						tip(f.getLabel() + Lan.FORM_YZ_ISNOTNULL);
						return null;
					}
				}
				// The display text is added under its own key whether or not the value was
				// present.
				String tf = f.getProText();
				if (tf != null && tf.length() > 0) {
					pp.Add(tf, f.getText());
				}
			}
		}
		return pp;
	}

	public void setSubmitLoginInfo(Boolean Issubmitlogininfo) {
		submitLoginInfo = Issubmitlogininfo;
	}

	public void AddParam(String key, Object v) {
		pmap.put(key, v);
	}

	public void setSubmitConfirmMsg(String msg) {
		submitconfirmmsg = msg;
	}

	public void RemoveParam(String key) {
		if (pmap.containsKey(key)) {
			pmap.remove(key);
		}
	}

	/**
	 * Nothing is sent when validation fails, when onSubmitBefore returns false, when the user
	 * declines the confirm dialog, or when a load is already showing.
	 */
	public void Save(final SvrCallBack svrcall) {
		final SvrParam pp = getValues(true);
		if (pp != null) {
			Iterator<Map.Entry<String, Object>> iter = pmap.entrySet()
					.iterator();
			while (iter.hasNext()) {
				Map.Entry entry = iter.next();
				pp.Add(entry.getKey().toString(), entry.getValue());
			}
			pp.setSubmitLoginInfo(submitLoginInfo);
			// The hook sees the full param, including pmap entries and the login flag, and can
			// still change it before it is sent.
			if (onSubmitBefore(pp)) {
				if (pp != null) {
					if (submitconfirmmsg == null) {
						if (loading(Lan.FORM_SUBMITING_DATA)) {
							pp.Exe(svrcall);
						}
					} else {
						// pp and svrcall are final so that this ok callback can use them once the
						// user confirms.
						confirm(submitconfirmmsg, new AlertCall() {
							public void ok() {
								if (loading(Lan.FORM_SUBMITING_DATA)) {
									pp.Exe(svrcall);
								}
							}
						});
					}
				}
			}
		}

	}

	public void SetHeadId(int id) {
		this.headid = id;
	}

	/**
	 * Stays null when a custom header is used, because the submit button exists only in the
	 * default title bar.
	 */
	public  Button subbtn;

	private String subtext;

	/**
	 * Updates the button right away if onCreate has already run; otherwise onCreate applies the
	 * stored text.
	 */
	public void setSubText(String subtxt){
		subtext=subtxt;
		if(subbtn!=null){
			subbtn.setText(subtext);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yt_form_contrl);
		formcon = (LinearLayout) findViewById(R.id.yt_form_contrl);
		// 加载头信息
		if (headid > 0) {
			View contentView = getLayoutInflater().inflate(headid, null);
			LinearLayout lt_top = (LinearLayout) this
					.findViewById(R.id.yt_form_top);
			lt_top.addView(contentView);
		} else {
			View contentView = getLayoutInflater().inflate(
					R.layout.yt_form_title, null);
			LinearLayout lt_top = (LinearLayout) this
					.findViewById(R.id.yt_form_top);
			lt_top.addView(contentView);
			txtTitle = (TextView) contentView.findViewById(R.id.txt_form_title);
			contentView.findViewById(R.id.btn_form_top_close)
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// onClose can return false to keep the activity open.
							if (onClose()) {
								FormActivity.this.finish();
							}
						}
					});
			subbtn = (Button) findViewById(R.id.btn_form_top_subd);
			if(subtext!=null){
				subbtn.setText(subtext);
			}
			subbtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onSubmit();
				}
			});
		}

		// If getMetrics throws, dm keeps its default values and is still handed to every control.
		dm = new DisplayMetrics();
		try {
			getWindowManager().getDefaultDisplay().getMetrics(dm);
		} catch (Exception ex) {
			Log.v("-------------", ex.getMessage());
		}
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		// Adding 0.5 before the int cast rounds to the nearest value: with density 2.0, 101 px
		// gives 50.5 + 0.5 = 51.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public void setTitle(String title) {
		// Does nothing when a custom header was inflated.
		if (txtTitle != null) {
			txtTitle.setText(title);
		}
	}

	public Boolean onClose() {
		return true;
	}

	public Boolean onSubmitSuc() {
		return true;
	}
	public Boolean onSubmitBefore(SvrParam pp){
		return true;
	}

	/**
	 * Only the default title bar's submit button reaches this method.
	 */
	private void onSubmit() {
		Save(new SvrCallBack() {
			public void onSuccess(ServiceMsg msg) {
				// The dialog is closed before the result is checked, so a reply that is null or
				// unsuccessful only hides it and shows nothing else.
				FormActivity.this.unloading();

				if (msg != null && msg.Success) {
					if (onSubmitSuc()) {
						alert(sucAlertMsg, new AlertCall() {
							public void ok() {
								finish();
							}
						});
					}
				}
			}

			public void onFailure(String strMsg) {
				tip(strMsg);
				FormActivity.this.unloading();
			}
		});
	}

	/**
	 * A hyphen after the first character marks the field as required and every hyphen is removed,
	 * so "name-" becomes "name"; "-name" has its hyphen at index 0 and is kept as it is.
	 */
	public YtFTextInput addTextInput(String txt, String proname) {
		YtFTextInput input = new YtFTextInput(this, txt, dm);
		if (proname.indexOf("-") > 0) {
			input.setProName(proname.replace("-", ""));
			input.setIsUnNull(true);
		} else {
			input.setProName(proname);
		}
		forms.add(input);
		this.formcon.addView(input);
		return input;
	}
	/**
	 * Unlike text and select inputs, combo boxes and date fields never take the hyphen rule and
	 * cannot be marked required.
	 */
	public YtFCombox addCombox(String txt, String proname,String itemStr) {
		YtFCombox combox = new YtFCombox(this, txt, dm);
		combox.init(itemStr);
		combox.setProName(proname);
		forms.add(combox);
		this.formcon.addView(combox);
		return combox;
	}
	public YtFDateTime addDateTime(String txt, String proname,Boolean islongdatetime) {
		YtFDateTime date = new YtFDateTime(this, txt, dm);
		date.init(islongdatetime);
		date.setProName(proname);
		forms.add(date);
		this.formcon.addView(date);
		return date;
	}
	public YtFDateTime addDateTime(String txt, String proname,Boolean islongdatetime,long addm) {
		YtFDateTime date = new YtFDateTime(this, txt, dm);
		// The offset is set before init, as it is the only difference from the overload above.
		date.setAddm(addm);
		date.init(islongdatetime);
		date.setProName(proname);
		forms.add(date);
		this.formcon.addView(date);
		return date;
	}

	/**
	 * The query settings and the proText key are assigned before init, and the same hyphen rule
	 * for required fields applies. A non-null protxtname makes getValues also send the chosen text
	 * under that key.
	 */
	public YtFSelInput addSelInput(String txtxc, String proname,
			Boolean YtIsMuti, String dbconn, String sql, Object[] param,
			String protxtname) {
		YtFSelInput txt = new YtFSelInput(this, txtxc, dm);
		txt.YtDbConn = dbconn;
		txt.YtSql = sql;
		txt.YtIsMuti = YtIsMuti;
		txt.YtParams = param;
		txt.setProText(protxtname);
		if (proname.indexOf("-") > 0) {
			txt.setProName(proname.replace("-", ""));
			txt.setIsUnNull(true);
		} else {
			txt.setProName(proname);
		}
		txt.init();
		forms.add(txt);
		this.formcon.addView(txt);
		return txt;
	}
	/**
	 * Both short overloads pass a null text key, so only the value is sent.
	 */
	public YtFSelInput addSelInput(String txtxc, String proname,
			 String dbconn, String sql, Object[] param) {
		return addSelInput(txtxc, proname, false, dbconn, sql, param, null);
	}
	
	public YtFSelInput addSelInput(String txtxc, String proname,
			Boolean YtIsMuti, String dbconn, String sql, Object[] param) {
		return addSelInput(txtxc, proname, YtIsMuti, dbconn, sql, param, null);
	}
	public void LoadInfo(SvrParam pp, String... showfiled) {
		showview = new ListView(this);
		this.showfiled = showfiled;
		// A request is made only when pp has no action, which is then forced to "Find". With an
		// action already set, the method only stores showfiled.
		if (pp.Action == null || pp.Action.length() == 0) {
			pp.Action = "Find";
			if (loading(Lan.FORM_DATA_LOADING)) {
				pp.Exe(new SvrCallBack() {
					public void onSuccess(ServiceMsg msg) {
						unloading();
						ShowInfo(msg.GetData());
					}

					public void onFailure(String strMsg) {
						tip(strMsg);
						unloading();
					}
				});
			}
		}
	}

	private void setListViewHeight(ListView lv) {
		ListAdapter la = lv.getAdapter();
		if (la == null) {
			return;
		}
		int h = 0;
		int cnt = la.getCount();
		for (int i = 0; i < cnt; i++) {
			View item = la.getView(i, null, lv);
			item.measure(0, 0);
			h += item.getMeasuredHeight();
		}

		ViewGroup.LayoutParams lp = lv.getLayoutParams();
		// Sums each item's height measured without constraints, doubles the sum and adds the
		// dividers between items: 3 items of 40 px with a 1 px divider give 240 + 2 = 242.
		lp.height = (h * 2) + lv.getDividerHeight() * (cnt - 1);
		lv.setLayoutParams(lp);

	}

	/**
	 * Only the first row is shown; each "label,key" entry becomes one line with the text label +
	 * "：" + value, and the block goes below the form controls.
	 */
	private void ShowInfo(JSONArray obj) {
		JSONObject ob;
		if (obj != null) {
			int length = obj.length();
			try {
				if (length > 0) {
					ob = obj.getJSONObject(0);
					if (showfiled != null) {
						LinearLayout ll = new LinearLayout(this);
						ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
						ll.setOrientation(LinearLayout.VERTICAL);
						for (int i = 0; i < showfiled.length; i++) {
							String tl[] = showfiled[i].split(",");
							TextView tc = new TextView(this);
							ll.addView(tc);
							// If a key is missing, getString throws; the whole block is not added
							// and the load error is shown.
							tc.setText(tl[0] + "：" + ob.getString(tl[1]));
						}
						this.formcon.addView(ll);
					}
				}
			} catch (JSONException e1) {
				tip(Lan.DATA_LOAD_ERR);
			}
		}
	}
	
	public String getParam(String pname){
		Bundle extras = getIntent().getExtras();
		// Returns null when the intent has no extras or lacks the key.
		if (extras != null) {
			if(extras.containsKey(pname)){
				return extras.getString(pname);
			}
		}
		return null;
	}
}
