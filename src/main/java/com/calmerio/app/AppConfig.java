/*
 * Holds one update record (the server's version number, its change text and the download address),
 * filled either from a JSON reply or through the setters.
 */
package com.calmerio.app;

import org.json.JSONObject;

/**
 * 升级信息配置.
 */
public class AppConfig {
	private int version;

	private String updateContent;

	private String updateUrl;

	/**
	 * optInt gives 0 and optString an empty string for a missing key, so a reply without "version"
	 * never rates above an installed version of 0 or more.
	 */
	public AppConfig(JSONObject js) {
		version = js.optInt("version");
		updateContent = js.optString("content");
		updateUrl = js.optString("file_url");
	}

	public AppConfig() {
	}

	public int getVersion() {
		return version;
	}

	public String getUpdateContent() {
		return updateContent;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}
}
