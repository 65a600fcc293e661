/*
 * Gets update information from SvrConfig.UpdateUrl and stores it in the VersionUpdateService
 * singleton, which keeps it for later calls. checkUpdate either starts the HTTP request under the
 * activity's progress dialog or, if a record is already cached, goes straight to ccheckUpdate. The
 * callback parses the reply, caches it and runs the same comparison. An installed version that is
 * not lower gets a tip; otherwise the service shows its download dialog.
 */
package com.calmerio.app;

import com.calmerio.SvrConfig;

import net.calmerio.BaseActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 提供软件定制时的自更新. 重点是在线更新,获取手机的内部版本号,与服务端的对应号比对,如果服务端的版本号新的话,给与用户升级提示并提供下载服务.
 */
public class VerUpdate {

	FinalHttp http;

	BaseActivity content;

	public VerUpdate(BaseActivity content) {
		this.content = content;
		http = new FinalHttp();
	}

	AjaxCallBack<String> callBack = new AjaxCallBack<String>() {

		// 错误回调
		@Override
		public void onFailure(Throwable t, String strMsg) {
			content.tip("获取新版本失败，请检查网络后重试.");
			content.rundialog.dismiss();
		}

		@Override
		public void onSuccess(String t) {
			// Dismissed before parsing, so the dialog closes even when the reply is not valid
			// JSON.
			content.rundialog.dismiss();
			try {
				JSONObject jo = new JSONObject(t);
				AppConfig config = new AppConfig(jo);
				VersionUpdateService.getInstance(content).setUpdateInfo(config);
				ccheckUpdate();
			} catch (JSONException e) {
				content.tip("解析服务端数据出错，请联系管理员！");
				e.printStackTrace();
			}
		}

	};

	/**
	 * 检测更新.
	 */
	private void ccheckUpdate() {
		// 检测版本
		AppConfig config = VersionUpdateService.getInstance(content)
				.getUpdateInfo();
		int versionCode = VersionUpdateService.getInstance(content)
				.getCurrentVersion();
		// Example: installed 5 and server 5 gives the up-to-date tip; server 6 passes on to the
		// service, which also needs a known installed version and a storage directory.
		if (versionCode >= config.getVersion()) {
			content.tip("已经是最新版本");
		} else {
			VersionUpdateService.getInstance(content).checkUpdate();
		}
	}

	/**
	 * 检测服务器是否有更新.
	 */
	public void checkUpdate() {

		// 获取更新信息
		AppConfig config = VersionUpdateService.getInstance(content)
				.getUpdateInfo();
		// A record is cached only after a successful parse, so after a failed request the next
		// call fetches again.
		if (config == null) {
			if(SvrConfig.UpdateUrl==null||SvrConfig.UpdateUrl.trim().length()==0){
				content.tip("请设置更新版本的Url配置SvrConfig.UpdateUrl");
			}else{
				content.rundialog.setMessage("正在检测更新，请稍等...");
				content.rundialog.show();
				http.get(SvrConfig.UpdateUrl, callBack);
			}
		} else {
			ccheckUpdate();
		}
	}

}
