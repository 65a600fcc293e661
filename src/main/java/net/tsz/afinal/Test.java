/*
 * Example of filling a SvrParam's Action and Sql fields, then calling ClearParams.
 */
package net.tsz.afinal;

import com.calmerio.SvrParam;

public class Test{

	/**
	 * 调用这里的参数用法
	 */
	public static void main(String[] args) {
		
		SvrParam pp =new SvrParam();
		pp.Action="Find";
		pp.Sql="FindMenuRightDict";
		
		pp.ClearParams();
	}
}
