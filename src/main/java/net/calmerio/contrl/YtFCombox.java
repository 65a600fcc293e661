/*
 * Labelled drop-down form field that keeps parallel arrays of stored values and display texts. The
 * constructor builds the label, the spinner and a listener that keeps SelectIndex equal to the
 * spinner's position. init then fills both arrays from an item string and binds the texts to the
 * spinner, so it must follow construction and come before any setText or setValue that should find
 * a match. getText and setText work on display texts, and getValue and setValue work on stored
 * values.
 */
package net.calmerio.contrl;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import net.calmerio.BaseActivity;
import net.calmerio.contrl.inf.IFormContrl;
import net.calmerio.lan.Lan;

public class YtFCombox extends LinearLayout implements IFormContrl {

	public Spinner Edit;
	/**
	 * -1 means nothing is selected; any other value is an index into both textList and valueList.
	 */
	public int SelectIndex = -1;
	public TextView Label;
	BaseActivity context;
	ArrayAdapter<String> adapter;
	String[] textList;
	String[] valueList;
	private String label;

	public void init(String itemStr) {
		// Items are separated by ";" and a value is separated from its text by ","; an item
		// without a comma is used as both. For example, "1,Red;2,Blue;Green" gives values 1, 2,
		// Green and texts Red, Blue, Green. Anything after a second comma is dropped.
		String[] it = itemStr.split(";");
		valueList = new String[it.length];
		textList = new String[it.length];
		for (int i = 0; i < it.length; i++) {
			String[] st = it[i].split(",");
			if (st.length == 1) {
				valueList[i] = st[0];
				textList[i] = st[0];
			} else {
				valueList[i] = st[0];
				textList[i] = st[1];
			}
		}
		// 将可选内容与ArrayAdapter连接起来
		adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, textList);

		// 设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 将adapter 添加到spinner中
		this.Edit.setAdapter(adapter);
	}

	@Override
	public String getText() {
		if (this.Edit != null && this.SelectIndex > -1 && this.textList != null
				&& this.SelectIndex < this.textList.length) {
			return this.textList[this.SelectIndex];
		}
		return null;
	}

	@Override
	public void setText(String text) {
		if (this.Edit != null) {
			// Matches display texts. Null, blank or unknown text leaves the shown item selected.
			select(getIndex(this.textList, text));
		}
	}

	/**
	 * Shows the item at index; -1 leaves the shown one, as the spinner cannot show none. SelectIndex
	 * then names the item shown.
	 */
	private void select(int index) {
		if (index > -1)
			this.Edit.setSelection(index);
		this.SelectIndex = this.Edit.getSelectedItemPosition();
	}

	private int getIndex(String[] items, String value) {
		if (items == null)
			return -1;
		if (value == null || value.trim().length() == 0)
			return -1;
		// The first match wins, so when entries are duplicated only the earliest index can be
		// selected.
		for (int i = 0; i < items.length; i++) {
			if (value.equals(items[i]))
				return i;
		}
		return -1;
	}

	private void csh(BaseActivity context, String content, DisplayMetrics dm) {
		label = content;
		setOrientation(HORIZONTAL);

		Label = new TextView(context);
		Label.setText(content + Lan.LAB_TAG);
		Label.setTextColor(Color.BLACK);
		Label.setGravity(Gravity.CENTER);
		// The label takes a quarter of the screen width and the spinner takes the width divided by
		// 1.5, rounded up, both 60 pixels high; on a 1080-pixel screen that gives 270 and 720
		// pixels.
		this.addView(Label, new LayoutParams(dm.widthPixels / 4, 60));

		Edit = new Spinner(context);

		this.addView(
				Edit,
				new LayoutParams((int) Math.ceil(dm.widthPixels / 1.5), 60));
		this.context = context;
		this.setPadding(10, 0, 0, 0);
		Edit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				SelectIndex = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				SelectIndex = -1;
			}
		});
	}

	public YtFCombox(BaseActivity context, String content, DisplayMetrics dm) {
		super(context);
		this.csh(context, content, dm);
	}

	@Override
	public void setValue(Object obj) {
		if (obj != null) {
			// Matches against values, not display texts; an unknown value leaves the shown item.
			select(this.getIndex(this.valueList, obj.toString()));
		}
	}

	@Override
	public Object getValue() {
		// The stored value is returned only when a property name is set and the index is in range;
		// otherwise the display text is returned, which is null when nothing is selected.
		if (this.proname != null && this.SelectIndex > -1
				&& this.valueList != null
				&& this.valueList.length > this.SelectIndex) {
			return this.valueList[this.SelectIndex];
		} else {
			return getText();
		}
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

	private String protext;

	@Override
	public String getProText() {
		return this.protext;
	}

	@Override
	public void setProText(String n) {
		this.protext = n;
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
