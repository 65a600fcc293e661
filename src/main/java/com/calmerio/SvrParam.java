/*
 * Builds one request to the JSON web service and posts it asynchronously. Callers fill Action,
 * DbConn and Sql, add named values with Add and its wrappers and positional ones with AddParam,
 * then call Exe. GetPostEntity serializes these, and the reply is unwrapped into a ServiceMsg for
 * the SvrCallBack. IsRuning is set when the post starts and cleared in either callback, so Exe is
 * a no-op while a post is pending.
 */
package com.calmerio;

import android.util.Base64;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SvrParam {
	
	public String Action;
	public String DbConn;
	public String Sql;
	public String ProStr;
	public String BaseUrl;
	/**
	 * Milliseconds; Exe passes it to configTimeout unless it equals 10000, in which case FinalHttp
	 * keeps its own setting.
	 */
	public int TimeOut = 60000;
	
	private List<Object> params = new ArrayList<Object>();
	private Map<String, Object> map = new HashMap<String, Object>();
	private Boolean IsRuning = false;
	private Boolean submitLoginInfo = false;
	private static String ContentType = "text/json";
	
	public SvrParam() {
	}
	
	public SvrParam(String sql) {
		this.Sql = sql;
	}
	
	public SvrParam(String dbConn, String sql) {
		this.DbConn = dbConn;
		this.Sql = sql;
	}
	
	public SvrParam(String action, String dbConn, String sql) {
		this.Action = action;
		this.DbConn = dbConn;
		this.Sql = sql;
	}
	
	public SvrParam setSubmitLoginInfo(Boolean Issubmitlogininfo) {
		this.submitLoginInfo = Issubmitlogininfo;
		return this;
	}
	
	public SvrParam Add(String key, Object obj) {
		map.put(key, obj);
		return this;
	}
	
	/**
	 * Values are kept in call order and encoded by SvrUtil.GetValue at send time; an unsupported
	 * type makes GetPostEntity return null, and Exe then sends nothing and calls no callback.
	 */
	public SvrParam AddParam(Object... pas) {
		for (Object temp : pas) {
			params.add(temp);
		}
		return this;
	}
	
	public void ClearParams() {
		params.clear();
	}
	
	
	public void Exe(final SvrCallBack call) {
		if (!IsRuning) {
			// These are written with Add, so repeated Exe calls overwrite the same keys;
			// Yt_DepCode and Yt_DepName take the Org fields, and the Dart keys take the Dep
			// fields.
			if (this.submitLoginInfo && YtSys.IsLogin() ) {
				this.Add("Yt_UserId", YtSys.User.UserId);
				this.Add("Yt_UserName", YtSys.User.UserName);
				this.Add("Yt_XName", YtSys.User.XName);
				this.Add("Yt_DepCode", YtSys.User.OrgCode);
				this.Add("Yt_DepName", YtSys.User.OrgName);
				this.Add("Yt_DartId", YtSys.User.DepCode);
				this.Add("Yt_DartName", YtSys.User.DepName);
			}
			 
			
			StringEntity en = GetPostEntity();
			if (en != null) {
				FinalHttp http = new FinalHttp();
				if (10000 != this.TimeOut) {
				   http.configTimeout(this.TimeOut);
				}
				// The fallback is stored on the instance, so a later change to SvrConfig.BaseUrl
				// does not reach an instance that has already run.
				if (this.BaseUrl == null) {
					this.BaseUrl = SvrConfig.BaseUrl;
				}
				Log.v("Debag", this.BaseUrl);
			    IsRuning = true;
			    call.onStart();
				http.post(this.BaseUrl, en, ContentType,new  AjaxCallBack<String>(){
					public void onFailure(Throwable t, String strMsg) {
						IsRuning = false;
						call.onFailure(strMsg); 
						if (SvrConfig.IsDeBug) {
							if (strMsg != null) {
							   Log.v("WebErr", strMsg);
							}
						}
					}

					
					// The body's d member must be a string holding a JSON object with success, msg
					// and data.
					public void onSuccess(String t) {
						Log.v("Web", t);
						IsRuning = false;
						JSONObject jo= null;
						try {
							 jo = new JSONObject(t);
						   } catch (JSONException e) {
							  if (SvrConfig.IsDeBug) {
								 Log.v("JsonErr", e.getMessage());
							  }
							  call.onFailure("解析服务器数据失败" + e.getMessage());
						   }
						
						if (jo != null) {
							 try {
								String str = jo.getString("d");
								jo = new JSONObject(str);
								if (jo == null) {
									throw new Exception("获取主数据失败");
								}
								// optBoolean gives false when success is absent, so such replies
								// take the failure path; a missing msg throws and is reported
								// through the catch below.
								Boolean suc = jo.optBoolean("success");
								if (!suc) {
									call.onFailure(jo.getString("msg"));
								} else {
									ServiceMsg sm = new ServiceMsg();
									sm.Msg = jo.getString("msg");
									sm.Success = true;
									JSONObject data = jo.optJSONObject("data");
									sm.Init(data);
									call.onSuccess(sm);
								}
							 
							} catch (Exception e) {
								if (SvrConfig.IsDeBug) {
									Log.v("JsonErr", e.getMessage());
								}
								call.onFailure("解析服务器数据失败" +e.getMessage() );
							}
						}
						

					}
				});
			}
		}
	}
	
	
	private StringEntity GetPostEntity() {
		StringEntity entity = null;
		try {
			JSONObject map = new JSONObject();
			map.put("yt_action", this.Action);
			map.put("yt_dbconn", this.DbConn);
			map.put("yt_sql", this.Sql);

			Iterator<java.util.Map.Entry<String, Object>> iter = this.map.entrySet().iterator();
			// Each named value becomes <key>value</key>: strings become CDATA prefixed with 0,
			// other values go through SvrUtil.GetValue, and null becomes YT_NULL; e.g. Add("n", 5)
			// gives <n>15</n>. Element order follows HashMap iteration.
			StringBuffer str = new StringBuffer();
			str.append("<xml>");
			while (iter.hasNext()) {
				java.util.Map.Entry<String, Object> entry = iter.next();
				str.append("<" + entry.getKey() + ">");
				Object obj = entry.getValue();
				if (obj != null) {
					if(obj instanceof String){
						str.append("<![CDATA[0" + obj.toString() + "]]>");
					}else {
						str.append(SvrUtil.GetValue(obj));
					}
					
				} else {
					str.append("YT_NULL");
				}
				str.append("</" + entry.getKey() + ">");
			}
			str.append("</xml>");
			map.put("yt_dataxml",Base64.encodeToString( str.toString().getBytes(), Base64.DEFAULT));
			if (params.size() > 0) {
				StringBuffer str1 = new StringBuffer();
				for (Object object : params) {
					str1.append(SvrUtil.GetValue(object) + "|");
				}
				// Drops the trailing |; e.g. AddParam(5, "x", true) yields 15|0x|31.
				str1.setLength(str1.length() - 1);
				map.put("yt_params", str1.toString());
			}
			
			String data = map.toString();
			entity = new StringEntity(data, "UTF-8");
		} catch (Exception e) {

		}
		return entity;
	}
	
	
	public SvrParam RegBeforeEvent(String eIEx) {
		return this.Add("YITIAN_Action_Before", eIEx);
	}
	
	public SvrParam RegAfterEvent(String eIEx) {
		return this.Add("YITIAN_Action_After", eIEx);
	}
	
	public SvrParam RegMxBeforeEvent(String eIEx) {
		return this.Add("Yt_MxBefore", eIEx);
	}
	
	public SvrParam RegMXAfterEvent(String eIEx) {
		return this.Add("Yt_MxAfter", eIEx);
	}
	
	/**
	 * Adds GKAction to the XML; it does not change the Action field sent as yt_action.
	 */
	public SvrParam SetAction(String a ) {
		this.Add("GKAction", a);
		return this;
	}


	public SvrParam SetBaseUrl(String url ) {

		this.BaseUrl = url;
		return this;
	}
	
	public void setDelFiled(String delf){
		this.Add("DelFiled", delf);
	}
	
	public String getDelFiled(){
		if(this.map.containsKey("DelFiled")){
			return this.map.get("DelFiled").toString();
		}
		return null;
	}
	
	
	public SvrParam AddXML(String xml){
		this.Add("YT_MXXML", xml);
		return this;
	}
	
	public SvrParam SetSaveStr(String DataFiled,String Str){
		this.Add("DataFiled", DataFiled);
		this.Add("Str", Str);
		
		return this;
	}
	
	/**
	 * On success suc(JSONArray) is always called, even with null, then suc(JSONObject) is called
	 * with the first row if there is one; otherwise, and on failure, nodata is called.
	 */
	public static void LoadData(String DbConn,String sql,final LoadDataCall call,Object...params){
		
		SvrParam pp = new SvrParam("Find",DbConn, sql);
		for (Object temp : params) {
			pp.AddParam(temp);
		}
		pp.Exe(new SvrCallBack(){
			@Override
			public void onSuccess(ServiceMsg obj) {
				
				JSONArray a= obj.GetData();
				call.suc(a);
				if(a!=null&&a.length()>0){
					try {
						call.suc(a.getJSONObject(0));
					} catch (JSONException e) {
						call.nodata();
					}
				}else{
					call.nodata();
				}
			}
			
			@Override
			 public void onFailure(String Msg) {
				call.nodata();
			}
		});
		
	}
	
}
