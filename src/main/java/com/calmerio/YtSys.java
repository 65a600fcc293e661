/*
 * Holds the current user globally; IsLogin reports whether User is non-null.
 */
package com.calmerio;

public class YtSys {
	public static User User;
	public static Boolean IsLogin() {
		return User == null? false:true;
	}
}
