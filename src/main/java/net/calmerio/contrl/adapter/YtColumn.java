/*
 * Describes one table column: its display name, the JSON field it reads (DataName), a width
 * defaulting to 120, an optional Format key and a text gravity. The setters return the column
 * itself so calls can be chained.
 */
package net.calmerio.contrl.adapter;

import android.view.Gravity;
import android.view.View;

import net.calmerio.BaseActivity;

import org.json.JSONObject;

public class YtColumn{
	public int Width=120;
	public String Name,DataName;
	public String Format=null,FormatStr=null;
	public int TextAlign = Gravity.CENTER_VERTICAL;
    public YtColumn(String name,String dataName){
    	this.Name=name;
    	this.DataName=dataName;
    }
    public YtColumn(String name,String dataName,int w){
    	this.Name=name;
    	this.DataName=dataName;
    	this.Width=w;
    }
    
    public YtColumn setFormat(String format){
    	this.Format=format;
    	return this;
    }
    
    public YtColumn setTextAlign(int Gravity){
    	this.TextAlign=Gravity;
    	return this;
    }
    
    /**
     * Returns null in this class, so a column builds a cell view from its row object only through
     * an override.
     */
    public View getView(JSONObject obj,BaseActivity context){
    	return null;
    }
}
