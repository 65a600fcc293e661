/*
 * A choice dialog over a JSON array of rows, in single or multiple choice mode. Show(title, objs)
 * uses given rows, while Show(title) first loads them with a "Find" service query and opens the
 * dialog once data arrives. Each row is listed by its SHOW_FILED fields joined with '-'. On
 * confirm the chosen row's ID_FILED and TEXT_FILED values go into Value and Text, comma-joined
 * when several are chosen, then onSelect decides whether the dialog closes. The dialog is built
 * once, so field names, title and mode must be set before the first Show.
 */
package net.calmerio.contrl.win;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.calmerio.ServiceMsg;
import com.calmerio.SvrCallBack;
import com.calmerio.SvrParam;

import java.util.ArrayList;

import net.calmerio.BaseActivity;
import net.calmerio.lan.Lan;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WindowSelect {
	private BaseActivity context;
	private JSONArray arrays;
	AlertDialog mDialog;
	public ProgressDialog rundialog;
	public JSONObject SelectObj;
	/**
	 * Filled only in multi-choice mode, in the order the rows were checked.
	 */
	public ArrayList<JSONObject> SelectObjs = new ArrayList<JSONObject>();
	public String Text;
	public String Value;
	private Boolean isLoad = false;
	public String ID_FILED = "ID";
	public String TEXT_FILED = "NAME";
	public String SHOW_FILED = "NAME";
	private String title;
	// matches the item checked by default in the single-choice list
	private int mSelectedItem = 0;
	/**
	 * Checked row indices in multi-choice mode, kept free of duplicates by add and del.
	 */
	private ArrayList<Integer> mSelectedItems = new ArrayList<Integer>();

	Boolean Multi;
	String sql, dbconn;
	Object[] params;

	/**
	 * Called after a confirm has set Value and Text; returning false keeps the dialog open, so an
	 * override can reject the choice.
	 */
	public Boolean onSelect(){
		return true;
	}

	public WindowSelect(BaseActivity context, Boolean Multi, String sql,String dbconn,Object[] params) {
		this.context = context;
		this.sql = sql;
		this.dbconn= dbconn;
		this.params = params;
		this.Multi = Multi;
	}
	
	public WindowSelect(BaseActivity context, Boolean Multi) {
		this.context = context;
		this.Multi = Multi;
	}

	public void Show(String title, JSONArray objs) {
		this.title = title;
		this.arrays = objs;
		showdiag();
		isLoad = true;
	}

	public void Show(String title) {
		this.title = title;
		// The query runs until the first reply with data. After that the same dialog and items are
		// shown again.
		if (!isLoad) {
			SvrParam svr = new SvrParam("Find", dbconn, sql);
			svr.AddParam(params);
			if (context.loading(Lan.DATA_LOADING)) {
				svr.Exe(new SvrCallBack() {

					@Override
					public void onSuccess(ServiceMsg msg) {
						context.unloading();
						arrays = msg.GetData();
						// A reply without data gives nothing to choose from; the next Show queries again.
						if (arrays == null) {
							context.tip(Lan.DATA_LOAD_ERR);
							return;
						}
						showdiag();
						isLoad = true;
					}

					@Override
					public void onFailure(String strMsg) {
						context.unloading();
					}
				});
			}
		} else {
			mDialog.show();
		}
	}

	/**
	 * Appends the index only when it is absent: add(3), add(1), add(3) leaves [3, 1].
	 */
	private void add(int index) {
		for (int i = 0; i < mSelectedItems.size(); i++) {
			int cc = mSelectedItems.get(i);
			if (index == cc)
				return;
		}
		mSelectedItems.add(index);
	}

	/**
	 * remove is given the position ii as an int, so it removes at that position rather than
	 * looking for an Integer equal to it.
	 */
	private void del(int index) {
		int ii = -1;
		for (int i = 0; i < mSelectedItems.size(); i++) {
			int cc = mSelectedItems.get(i);
			if (index == cc) {
				ii = i;
				break;
			}
		}
		if (ii > -1) {
			mSelectedItems.remove(ii);
		}
	}

	private void setSelects() {
		// With nothing checked, Value, Text and SelectObjs keep their earlier values.
		if (mSelectedItems.size() > 0) {
			StringBuffer vs = new StringBuffer();
			StringBuffer vt = new StringBuffer();
			SelectObjs.clear();
			for (int i = 0; i < mSelectedItems.size(); i++) {
				try {
					SelectObj = arrays.getJSONObject(mSelectedItems.get(i));
					vs.append(SelectObj.getString(ID_FILED)+",");
					vt.append(SelectObj.getString(TEXT_FILED)+",");
					SelectObjs.add(SelectObj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Drops the trailing comma: rows with IDs 5 and 8 build "5,8," and end as "5,8".
			vs.setLength(vs.length()-1);
			vt.setLength(vt.length()-1);
			this.Value = vs.toString();
			this.Text = vt.toString();
		}
	}

	private void showdiag() {
		if (mDialog == null) {
			AlertDialog.Builder bid = new AlertDialog.Builder(context).setTitle(title);
			int len = arrays.length();
			String[] strList = new String[len];
			for (int i = 0; i < len; i++) {
				try {
					JSONObject obj = arrays.getJSONObject(i);
					// SHOW_FILED may name several fields separated by commas: "CODE,NAME" on a row
					// with CODE A1 and NAME Pipe gives "A1-Pipe".
					String[] sl = SHOW_FILED.split(",");
					StringBuffer st = new StringBuffer();
					for(int j=0 ; j< sl.length ; j++ ){
						st.append(obj.getString(sl[j])+"-");
					}
					st.setLength(st.length()-1);
					strList[i] = st.toString();
				} catch (JSONException e) {
				}
			}
			if (Multi) {
				bid.setMultiChoiceItems(strList, null, new DialogInterface.OnMultiChoiceClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						if (isChecked) {
							add(which);
						} else {
							del(which);
						}
					}
				});
				bid.setPositiveButton(Lan.CON_XZ, new AlertDialog.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						setSelects();
						if(onSelect()){
							dialog.dismiss();
						}
					}
				});
			} else {
				// Row 0 starts checked and mSelectedItem also starts at 0, so confirming without
				// touching the list picks the first row.
				bid.setSingleChoiceItems(strList, 0, new AlertDialog.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mSelectedItem = which;
					}
				});
				bid.setPositiveButton(Lan.CON_XZ, new AlertDialog.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							SelectObj = arrays.getJSONObject(mSelectedItem);
							Value = SelectObj.getString(ID_FILED);
							Text = SelectObj.getString(TEXT_FILED);
							context.tip(Text);
							if(onSelect()){
								dialog.dismiss();
							}
						} catch (JSONException e) {
						}
					}
				});
			}
			bid.setNegativeButton(Lan.CON_QX, new AlertDialog.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			mDialog = bid.create();
		}
		mDialog.show();
	}
}
