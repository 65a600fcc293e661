/*
 * Callback base whose onSuc receives the logged-in User and does nothing unless it is overridden.
 */
package net.calmerio;

import com.calmerio.User;

public class LoginCallBack{
	public void onSuc(User ui){}
}
