/*
 * Holds a counter that ruing raises by one and getCount reads; run is an empty hook for
 * subclasses.
 */
package com.calmerio.util;

public class DelayCall {
	int i=0;
	public void run(){}
	public void ruing(){
		this.i++;
	}
	public int getCount(){
		return i;
	}
}
