/*
 * A list adapter whose rows are JSON objects loaded by a "Find" service call built from DbConn and
 * Sql, which must be set before reLoad. reLoad clears the rows and sends the query with any extra
 * parameters. On success it appends the returned rows and redraws the list; on failure it shows a
 * message. Each row's view comes from getView(JSONObject), which returns null here, so a subclass
 * supplies it, and it can inflate a layout by id through getItemView.
 */
package net.calmerio.contrl.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calmerio.ServiceMsg;
import com.calmerio.SvrCallBack;
import com.calmerio.SvrParam;

import net.calmerio.BaseActivity;
import net.calmerio.lan.Lan;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YtJsonListAdapter extends BaseAdapter {
	public String DbConn, Sql;
	private BaseActivity context;
	/**
	 * Holds the position last passed to getView, so an overriding getView(JSONObject) can tell
	 * which row it is building.
	 */
	public int CurrIndex;
	private LayoutInflater listContainer;
	private JSONArray listItems;

	@Override
	public int getCount() {
		return listItems.length();
	}

	public YtJsonListAdapter(BaseActivity context) {
		this.context = context;
		this.listItems = new JSONArray();
		this.listContainer = LayoutInflater.from(context);
	}

	@Override
	public Object getItem(int position) {
		JSONObject object = null;
		try {
			object = listItems.getJSONObject(position);
		} catch (JSONException e) {
		}
		return object;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (this.listItems != null) {
			CurrIndex = position;
			if (position < listItems.length()) {
				try {
					// If the row builder returns null or the row cannot be read, the recycled
					// convertView is returned as is, which may be null for a fresh row.
					View v = getView(listItems.getJSONObject(position));
					if (v != null)
						convertView = v;
				} catch (JSONException e) {
				}
			}
		}
		return convertView;
	}

	public View getView(JSONObject obj) {
		return null;
	}

	public View getItemView(int id) {
		return listContainer.inflate(id, null);
	}

	public void reLoad(Object... obj) {
		// When loading returns false nothing is sent and the current rows stay.
		if (context.loading(Lan.DATA_LOADING)) {
			listItems = new JSONArray();
			SvrParam p = new SvrParam("Find",DbConn, Sql);
			for (Object temp : obj)
				p.AddParam(temp);
			p.Exe(new SvrCallBack() {
				@Override
				public void onFailure(String strMsg) {
					context.unloading();
					context.tip(strMsg);
				}

				@Override
				public void onSuccess(ServiceMsg msg) {
					context.unloading();
					// A reply with Success false shows its own Msg, a null reply shows the generic
					// load error, and a successful reply with null data leaves the list empty.
					if (msg != null && msg.Success) {
						JSONArray arr = msg.GetData();
						if (arr != null) {
							int len = arr.length();
							for (int i = 0; i < len; i++) {
								try {
									listItems.put(arr.get(i));
								} catch (JSONException e) {
								}
							}
							notifyDataSetChanged();
						}
					} else
						if (msg != null) {
							context.tip(msg.Msg);
						} else {
							context.tip(Lan.DATA_LOAD_ERR);
						}
				}

			});
		}

	}
}
