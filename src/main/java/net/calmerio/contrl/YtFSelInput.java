/*
 * Labelled selection form field built around a SelSpinner whose choices come from a query. Callers
 * set YtSql, YtParams, YtDbConn and YtIsMuti and then call init, which copies them into the
 * spinner and initialises it; changes to those fields after init are not passed on. getValue
 * returns the spinner's own value when a property name is set, and its text otherwise.
 */
package net.calmerio.contrl;

import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.calmerio.BaseActivity;
import net.calmerio.contrl.base.SelSpinner;
import net.calmerio.contrl.inf.IFormContrl;
import net.calmerio.lan.Lan;

public class YtFSelInput extends LinearLayout implements IFormContrl {

	public SelSpinner Edit;
	public TextView Label;
	BaseActivity context;
	public String YtSql;
	public Object[] YtParams;
	public String YtDbConn;
	public Boolean YtIsMuti = false;
	private String label;

	/**
	 * This constructor builds no label or spinner, so Edit stays null and getText returns null.
	 */
	public YtFSelInput(BaseActivity context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void init() {
		this.Edit.YtSql = this.YtSql;
		this.Edit.YtParams = this.YtParams;
		this.Edit.YtDbConn = this.YtDbConn;
		this.Edit.setMuti(this.YtIsMuti);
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

	private void csh(BaseActivity context, int inputtype, String content,
			DisplayMetrics dm) {
		label = content;
		setOrientation(HORIZONTAL);

		Label = new TextView(context);
		Label.setText(content + Lan.LAB_TAG);
		Label.setTextColor(Color.BLACK);
		Label.setGravity(Gravity.CENTER);
		// The label takes a quarter of the screen width and sits beside a spinner of the screen
		// width divided by 1.5, rounded up, both 60 pixels high.
		this.addView(Label, new LayoutParams(dm.widthPixels / 4, 60));

		Edit = new SelSpinner(context);

		this.addView(
				Edit,
				new LayoutParams((int) Math.ceil(dm.widthPixels / 1.5), 60));
		this.context = context;
		this.setPadding(10, 0, 0, 0);
	}

	public YtFSelInput(BaseActivity context, int inputtype, String content,
			DisplayMetrics dm) {
		super(context);
		this.csh(context, inputtype, content, dm);
	}

	public YtFSelInput(BaseActivity context, String content, DisplayMetrics dm) {
		super(context);
		this.csh(context, -3, content, dm);
	}

	@Override
	public void setValue(Object obj) {
		// A null object is ignored; otherwise its string form is handed to the spinner's setValue.
		if (obj != null) {
			this.Edit.setValue(obj.toString());
		}
	}

	@Override
	public Object getValue() {
		if (this.proname != null) {
			return this.Edit.getValue();
		} else {
			return getText();
		}
	}

	private String proname;
	/**
	 * Holds the display-text property, which this field stores and returns, unlike the date and
	 * text fields.
	 */
	private String pt;

	@Override
	public String getProName() {
		return this.proname;
	}

	@Override
	public void setProName(String n) {
		this.proname = n;
	}

	@Override
	public String getProText() {
		return this.pt;
	}

	@Override
	public void setProText(String n) {
		this.pt = n;
	}
	private Boolean isunNull = false;

	@Override
	public void setIsUnNull(Boolean isUnNull) {
		this.isunNull = isUnNull;
	}

	@Override
	public String getLabel() {
		return this.label;
	}

	@Override
	public Boolean getIsUnNull() {
		return this.isunNull;
	}
}
