/*
 * Plain holder of user fields; SvrParam copies them into requests, and toString formats
 * organisation, name and department.
 */
package com.calmerio;

public class User {
	public String UserId;
	public String UserName;
	public String XName;
	public String OrgCode;
	public String OrgName;
	public String DepCode;
	public String DepName;
	public String toString(){
		return String.format("单位：%s,姓名:%s,部门:%s", this.OrgName,this.XName,this.DepName);
	}
}
