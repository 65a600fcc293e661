/*
 * Wraps the data object of a successful reply: Init stores it, and the getters pick a named
 * section and read a string, its rows array or its total. Init must run before any getter.
 */
package com.calmerio;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceMsg {
	
	public Boolean Success;
	public String Msg;
	private JSONObject jo;
	
	/**
	 * Section key: Index 0 or below gives data, 1 gives dataTwo, 2 or more gives data plus the
	 * number, e.g. 3 gives data3; a missing key yields null.
	 */
	public String GetValue(Integer Index) {
		String result = "data";
		String str = null;
		if (Index > 0) {
			if (Index == 1) {
				result = "dataTwo"; 
			}else {
				result = "data" + Index;
			}
		} 
		
		
		try {
			str = this.jo.getString(result);
		} catch (JSONException e) {
			
		}
		return str;
	}
	
	public String GetValue() {
		return GetValue(0);
	}
	
	public void Init(JSONObject json) {
		this.jo = json;
	}
	
	public JSONArray GetData(Integer Index) {
		JSONArray result = null;
		String str = "data";
		if (Index > 0) {
			if (Index == 1) {
				str = "dataTwo"; 
			}else {
				str = "data" + Index;
			}
		}
		
		try {
			JSONObject obj = this.jo.getJSONObject(str);
			if (obj != null) {
			  result =	obj.getJSONArray("rows");
			}
		} catch (JSONException e) {
			if (SvrConfig.IsDeBug) {
				Log.v("JosnErr", e.getMessage());
			}
		}

		return result;
	}
	
	public Integer GetTotalCount() {
		return GetTotalCount(0);
	}
	
	/**
	 * Returns the section's total, or -1 when the section or total is missing or not an integer.
	 */
	public Integer GetTotalCount(Integer Index) {
		Integer result = null;
		String str = "data";
		if (Index > 0) {
			if (Index == 1) {
				str = "dataTwo"; 
			}else {
				str = "data" + Index;
			}
		}
		
		try {
			JSONObject obj = this.jo.getJSONObject(str);
			if (obj != null) {
			  result =	obj.getInt("total");
			}
		} catch (JSONException e) {
			if (SvrConfig.IsDeBug) {
				Log.v("JosnErr", e.getMessage());
			}
			result = -1;
		}
		
		return result;
	}
	
	public JSONArray GetData() {
		return GetData(0);
	}
}
