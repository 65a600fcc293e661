/*
 * Formats and converts date strings and computes a whole-year age from a birthday. Each method
 * returns a fallback ("" or 0) instead of throwing.
 */
package com.brasato.kaoqin2;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

//定义一个公用类
public class Common {
	
	public static String DateFormat(Date date, String targetFormat) {
		String targetDate="";
		try{
			SimpleDateFormat outFormat = new SimpleDateFormat(targetFormat);
			targetDate=outFormat.format(date);  //转换后生日
		}catch(Exception e){
			targetDate="";
		}
		return targetDate;
	}
	
	/**
	 * The source must match "yyyy-MM-dd HH:mm:ss". Parsing with a ParsePosition returns null
	 * rather than throwing, and formatting that null throws inside the try, so unparsable input
	 * yields "".
	 */
	public static String DateFormat(String sourceDate, String targetFormat) {
		String targetDate="";
		try{
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			ParsePosition pos = new ParsePosition(0);
			Date strtodate = formatter.parse(sourceDate, pos);
			
			SimpleDateFormat outFormat = new SimpleDateFormat(targetFormat);
			targetDate=outFormat.format(strtodate);  //转换后生日
		}catch(Exception e){
			targetDate="";
		}
		return targetDate;
	}
	
	public static long getAge(String birthday) {
		long age=0L;
		
		if (birthday!=null&&!birthday.equals("")){
			SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
			
			String nowDate=myFormatter.format(new Date());
			Date date = null;   //生日
			Date mydate = null;  //现在时间
			
			try{
				date = myFormatter.parse(birthday);
				mydate = myFormatter.parse(nowDate);
			}catch(Exception e){
				return age;
			}
		
			// Subtracting the two yyyyMMdd numbers and dividing by 10000 counts completed years.
			// If today is 0315 and the birthday is 0401 thirty-four years earlier, the difference
			// is 339914, which gives 33 because the birthday has not come yet this year.
			SimpleDateFormat dayFormatter = new SimpleDateFormat("yyyyMMdd");
			age = (Long.parseLong(dayFormatter.format(mydate)) - Long.parseLong(dayFormatter.format(date))) / 10000;  //年龄
		}
		return age;
	}
}
