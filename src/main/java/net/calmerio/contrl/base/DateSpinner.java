/*
 * A spinner that shows one date string and, on click, opens a dialog with a date picker, plus a
 * time picker in long date-time mode. The string lives in txt and is shown through a one-row
 * adapter, which setText, init and each confirmed dialog rebuild. init shows the current time
 * shifted by addm, and getDate parses txt back with the pattern that matches the mode. The dialog
 * is built on the first click and kept, so setLongDateTime must be called before then.
 */
package net.calmerio.contrl.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.calmerio.DateTime;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.calmerio.lan.Lan;

public class DateSpinner extends Spinner {
	Context context;
	private String txt;
	/**
	 * Offset handed to DateTime.Now in init; its unit is decided by DateTime.
	 */
	private long addm = 0;
	DatePicker date;
	TimePicker time;
	Boolean isLongdatetime = false;
	/**
	 * Reused on every confirm, so fields the pickers do not set, such as seconds, or hours and
	 * minutes in date-only mode, keep the values from when this object was created.
	 */
	Date dv = new Date();

	public DateSpinner(Context context) {
		super(context);
		this.context = context;
	}

	public void setAddm(long m) {
		this.addm = m;
	}

	public String getText() {
		return txt;
	}

	public void setText(String txt) {
		addAdapter(txt);
	}

	public void setLongDateTime(Boolean isLongdatetime) {
		this.isLongdatetime = isLongdatetime;
	}

	public void init() {
		if (isLongdatetime) {
			addAdapter(DateTime.Now(addm, "yyyy-MM-dd HH:mm"));
		} else {
			addAdapter(DateTime.Now(addm, "yyyy-MM-dd"));
		}
	}

	public DateSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		if (isInEditMode()) {
			return;
		}
	}

	private AlertDialog dialog;

	@Override
	public boolean performClick() {

		if (dialog == null) {
			LinearLayout t = new LinearLayout(context);
			t.setOrientation(LinearLayout.VERTICAL);
			date = new DatePicker(context);
			t.addView(date);
			if (isLongdatetime) {
				time = new TimePicker(context);
				t.addView(time);
			}
			dialog = new AlertDialog.Builder(context).setCancelable(false).setView(t).setTitle(Lan.CON_DATE_SET_TITLE).setPositiveButton(Lan.CON_QD, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Date.setYear counts from 1900, so a picked year Y is stored as Y - 1900;
					// DatePicker months are already zero-based, as setMonth expects.
					dv.setYear(date.getYear() - 1900);
					dv.setMonth(date.getMonth());
					dv.setDate(date.getDayOfMonth());
					if (time != null) {
						dv.setHours(time.getCurrentHour());
						dv.setMinutes(time.getCurrentMinute());
					}
					SimpleDateFormat format = new SimpleDateFormat();
					if (isLongdatetime) {
						format.applyPattern("yyyy-MM-dd HH:mm");
					} else {
						format.applyPattern("yyyy-MM-dd");
					}
					addAdapter(format.format(dv));
				}
			}).setNegativeButton(Lan.CON_QX, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).create();
		}
		dialog.show();
		return true;
	}

	public Date getDate() {
		return isLongdatetime ? DateTime.StringToDate(txt, "yyyy-MM-dd HH:mm") : DateTime.StringToDate(txt, "yyyy-MM-dd");
	}

	private void addAdapter(final String txt) {
		this.txt = txt;
		this.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return 1;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView text = new TextView(DateSpinner.this.getContext());
				text.setText(txt);
				text.setTextColor(Color.BLACK);
				return text;
			}
		});
	}

}
