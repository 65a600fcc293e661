/*
 * Labelled date-time form field built around a DateSpinner. The constructor lays out the label and
 * the spinner. init then passes the long-format flag and the addm offset to the spinner and
 * initialises it, so setAddm takes effect only when it is called before init. Text is read and
 * written through the spinner, and getValue returns the spinner's date rather than its text.
 */
package net.calmerio.contrl;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.calmerio.BaseActivity;
import net.calmerio.contrl.base.DateSpinner;
import net.calmerio.contrl.inf.IFormContrl;
import net.calmerio.lan.Lan;

public class YtFDateTime extends LinearLayout implements IFormContrl {

	public DateSpinner Edit;
	public TextView Label;
	BaseActivity context;
	/**
	 * This offset reaches the spinner only inside init; setAddm returns this so the call can be
	 * chained before init.
	 */
	private long addm = 0;

	public YtFDateTime setAddm(long m) {
		this.addm = m;
		return this;
	}
	private String label;

	public void init(Boolean isLongDateTime) {
		this.Edit.setLongDateTime(isLongDateTime);
		this.Edit.setAddm(this.addm);
		this.Edit.init();
	}

	@Override
	public String getText() {
		if (this.Edit == null)
			return null;
		return this.Edit.getText().toString();
	}

	@Override
	public void setText(String text) {
		if (this.Edit != null)
			this.Edit.setText(text);
	}

	private void csh(BaseActivity context, String content, DisplayMetrics dm) {
		label = content;
		setOrientation(HORIZONTAL);
		Label = new TextView(context);
		Label.setText(content + Lan.LAB_TAG);
		Label.setTextColor(Color.BLACK);
		Label.setGravity(Gravity.CENTER);
		// The label takes a quarter of the screen width and the spinner takes the width divided by
		// 1.5, rounded up, both 60 pixels high.
		this.addView(Label, new LayoutParams(dm.widthPixels / 4, 60));
		Edit = new DateSpinner(context);
		this.addView(
				Edit,
				new LayoutParams((int) Math.ceil(dm.widthPixels / 1.5), 60));
		this.context = context;
		
		this.setPadding(10, 0, 0, 0);
	}

	public YtFDateTime(BaseActivity context,String content, DisplayMetrics dm) {
		super(context);
		this.csh(context, content, dm);
	}

	@Override
	public void setValue(Object obj) {
		if (obj != null) {
			this.setText(obj.toString());
		}
	}

	@Override
	public Object getValue() {
		return this.Edit.getDate();
	}

	private String proname;

	@Override
	public String getProName() {
		return this.proname;
	}

	@Override
	public void setProName(String n) {
		this.proname = n;
	}

	/**
	 * This field keeps no display-text property: getProText always returns null and setProText
	 * stores nothing.
	 */
	@Override
	public String getProText() {
		return null;
	}

	@Override
	public void setProText(String n) {

	}

	@Override
	public String getLabel() {
		return this.label;
	}

	private Boolean isunNull = false;

	@Override
	public void setIsUnNull(Boolean isUnNull) {
		this.isunNull = isUnNull;
	}

	@Override
	public Boolean getIsUnNull() {
		return this.isunNull;
	}
}
