package com.brasato.ewm;

public class EwmCallBack {  
	 /* Handle the results */  
	
	//在子类中实现具体的扫描处理方法
    public void onOk(CaptureActivity c, String code) {     
		
    }  

}
