/*
 * No-op callback that receives the capture screen and the scanned code; subclasses override onOk
 * to use the result.
 */
package net.calmerio.ewm;

import com.brasato.ewm.CaptureActivity;

/**
 * 二维码回调
*
*/
public class EwmCallBack {

	public EwmCallBack() {
	}
	
	/**
	 * ctx 扫码界面
	 * code码字
	 * **/
	public void onOk(CaptureActivity ctx, String code) {
		
	}

}
