/*
 * Stand-in for afinal's AjaxCallBack: the two results FinalHttp reports.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {
	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, String strMsg) {
	}
}
