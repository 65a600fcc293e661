/*
 * Process-wide settings: SvrParam falls back to BaseUrl when none is set, and IsDeBug gates error
 * logging.
 */
package com.calmerio;

public class SvrConfig {
	
	public static String BaseUrl = "http://192.168.1.101:88/WapService.svc/Post";
	public static String PhotoUrl = "http://www.training-portal.example/SAAS/GetPeopleImg.ashx";
	public static String UpdateUrl = "";
	public static Boolean IsDeBug = true;

}
