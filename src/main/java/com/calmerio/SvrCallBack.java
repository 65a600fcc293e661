/*
 * No-op hooks that SvrParam.Exe invokes; subclasses override what they need.
 */
package com.calmerio;

public class SvrCallBack {
	public void onStart() {
		
	}
	public void onSuccess(ServiceMsg obj) {
		
	}
	
	public void onFailure(String Msg) {
		
	}
}
