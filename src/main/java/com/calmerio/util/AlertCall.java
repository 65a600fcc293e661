/*
 * Base callback for dialogs, with empty ok, cancel and ok-with-text hooks that callers override.
 */
package com.calmerio.util;

/**
 * 通用对话框回调
 *
 */
public class AlertCall {
	public void ok(){};
	public void cancel(){};
	public void ok(String txt){};
}
