/*
 * No-op result hooks that SvrParam.LoadData calls; subclasses override what they need.
 */
package com.calmerio;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadDataCall {
	public void suc(JSONArray arry) {

	}

	public void nodata() {

	}

	public void suc(JSONObject obj) {

	}
}
