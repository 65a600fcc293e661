package net.calmerio.contrl.adapter;

//定义常用格式
public class DataFormat {
	//日期格式化
	public final static String DATE = "DATE";
}
