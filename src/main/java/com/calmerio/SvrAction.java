/*
 * Action name constants, each equal to its own field name; SvrParam.LoadData sends the same Find
 * text as a literal rather than through this class.
 */
package com.calmerio;

public class SvrAction {
	public static String Find = "Find";
	public static String SqlFind = "SqlFind";
	public static String Get = "Get";
	public static String Finds = "Finds";
	public static String Do = "Do";
	public static String TableDo = "TableDo";
	public static String TableToSaveTable = "TableToSaveTable";
	public static String Save = "Save";
	public static String TableSave = "TableSave";
	public static String TableSaveXML = "TableSaveXML";
	public static String TableSaves = "TableSaves";
	public static String GetBlob = "GetBlob";
	public static String GetBlobs = "GetBlobs";
	public static String UpdateTable = "UpdateTable";
	public static String RunRro = "RunRro";
}
