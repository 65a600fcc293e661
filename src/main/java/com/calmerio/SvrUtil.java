/*
 * Encodes one value as a type-tagged string: prefix 0 for String, 1 for Integer, 2 for other
 * Number, 3 for Boolean followed by 1 or 0, and 4 for Date as yyyy-MM-dd HH:mm:ss. Null becomes
 * YT_NULL and other types throw.
 */
package com.calmerio;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SvrUtil {
  public static String GetValue(Object obj) throws Exception {
	  String result = null;
	  if (obj == null) {
		  result = "YT_NULL";
	  }else if (obj instanceof String) {
		  result = "0" + obj.toString();
	  }else if (obj instanceof Integer) {
		  result = "1" + obj.toString();
	  }else if (obj instanceof Number) {
		  result = "2" + obj.toString();
	  }else if (obj instanceof Boolean) {
		  result = (Boolean)obj?"31" : "30";
	  }else if (obj instanceof Date) {
		  Date t = (Date)obj;
		  SimpleDateFormat format = new SimpleDateFormat();
		  format.applyPattern("yyyy-MM-dd HH:mm:ss");
		  result = "4" + format.format(t);
	  }else {
		throw new Exception("只能传递基本对象 Integer，Number，Boolean，Date->" + obj.toString());
	  }
	  
	  return result;
  }
}
