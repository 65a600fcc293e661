/*
 * Stand-in for afinal's FinalHttp (afinal is served by no registry): only the members this project
 * calls. Each request really goes out through Apache HttpClient on a background thread; its reply
 * text, or the failure, is handed to the AjaxCallBack on the main thread.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class FinalHttp {
	private int timeout = 10000;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void post(String url, HttpEntity entity, String contentType, AjaxCallBack<String> callBack) {
		HttpPost post = new HttpPost(url);
		post.setEntity(entity);
		post.setHeader("Content-Type", contentType);
		send(post, callBack);
	}

	public void get(String url, AjaxCallBack<String> callBack) {
		send(new HttpGet(url), callBack);
	}

	private void send(final HttpUriRequest request, final AjaxCallBack<String> callBack) {
		new Thread(new Runnable() {
			public void run() {
				DefaultHttpClient client = new DefaultHttpClient();
				HttpConnectionParams.setConnectionTimeout(client.getParams(), timeout);
				HttpConnectionParams.setSoTimeout(client.getParams(), timeout);
				try {
					HttpResponse response = client.execute(request);
					final int status = response.getStatusLine().getStatusCode();
					final String text = EntityUtils.toString(response.getEntity(), "UTF-8");
					mainHandler.post(new Runnable() {
						public void run() {
							if (status < 300) {
								callBack.onSuccess(text);
							} else {
								callBack.onFailure(null, "HTTP " + status + " " + text);
							}
						}
					});
				} catch (final Exception e) {
					mainHandler.post(new Runnable() {
						public void run() {
							callBack.onFailure(e, e.toString());
						}
					});
				} finally {
					client.getConnectionManager().shutdown();
				}
			}
		}).start();
	}
}
