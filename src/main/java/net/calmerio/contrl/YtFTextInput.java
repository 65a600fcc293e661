/*
 * Labelled single-line text form field. The constructor that takes a label and screen metrics
 * builds a label and an EditText with black text, using the given input type. The two-argument
 * form passes -3, so the EditText keeps its default input type. getValue returns the typed text,
 * and the field keeps no display-text property.
 */
package net.calmerio.contrl;

import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.calmerio.BaseActivity;
import net.calmerio.contrl.inf.IFormContrl;
import net.calmerio.lan.Lan;

public class YtFTextInput extends LinearLayout implements IFormContrl {

	public EditText Edit;
	public TextView Label;
	BaseActivity context;
	private String label;

	/**
	 * This constructor builds no label or editor, so Edit stays null; getText then returns null
	 * and setText does nothing.
	 */
	public YtFTextInput(BaseActivity context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void init() {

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
		// The label takes a quarter of the screen width and the editor takes the width divided by
		// 1.5, rounded up, both 60 pixels high.
		this.addView(Label, new LayoutParams(dm.widthPixels / 4, 60));

		Edit = new EditText(context);

		Edit.setSingleLine(true);
		Edit.setTextColor(Color.BLACK);
		// a non-positive input type keeps the EditText default
		if (inputtype > 0)
			Edit.setInputType(inputtype);
		this.addView(
				Edit,
				new LayoutParams((int) Math.ceil(dm.widthPixels / 1.5), 60));
		this.context = context;
		this.setPadding(10, 0, 0, 0);
	}

	public YtFTextInput(BaseActivity context, int inputtype, String content,
			DisplayMetrics dm) {
		super(context);
		this.csh(context, inputtype, content, dm);
	}

	public YtFTextInput(BaseActivity context, String content, DisplayMetrics dm) {
		super(context);
		this.csh(context, -3, content, dm);
	}

	@Override
	public void setValue(Object obj) {
		
	}

	@Override
	public Object getValue() {
		return this.getText();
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

	@Override
	public String getProText() {
		return null;
	}

	@Override
	public void setProText(String n) {
		
	}

	/**
	 * Defaults to false; this field only stores the flag and returns it.
	 */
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
