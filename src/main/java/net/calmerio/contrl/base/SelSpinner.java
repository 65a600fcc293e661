/*
 * A spinner that shows one text and, on click, opens a WindowSelect list queried with YtSql,
 * YtDbConn and YtParams, in single or multiple choice as set by setMuti. The chosen Value and Text
 * are copied into v and txt and shown through a one-row adapter. The window is created on the
 * first click with the settings of that moment, so the query fields and setMuti must be set before
 * it.
 */
package net.calmerio.contrl.base;

import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import net.calmerio.BaseActivity;
import net.calmerio.contrl.win.WindowSelect;
import net.calmerio.lan.Lan;

public class SelSpinner extends Spinner {
	public String YtSql;
	public String YtDbConn;
	public Object[] YtParams;
	Boolean YtIsMuti = false;
	private String txt, v;
	BaseActivity context;
	private WindowSelect win;

	public SelSpinner(BaseActivity context) {
		super(context);
		this.context = context;
	}

	public String getText() {
		return txt;
	}

	public void setText(String txt) {
		addAdapter(txt);
	}

	public void setMuti(Boolean YtIsMuti) {
		this.YtIsMuti = YtIsMuti;
	}

	public void init() {
		addAdapter(Lan.CON_SELECT_TITLE);
	}

	public String getValue() {
		// While the placeholder title is shown no choice counts, so null is returned even if
		// setValue stored a value.
		return Lan.CON_SELECT_TITLE.equals(txt) ? null : v;
	}

	public void setValue(String v) {
		this.v = v;
	}

	public SelSpinner(BaseActivity context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		if (isInEditMode()) {
			return;
		}
	}

	@Override
	public boolean performClick() {
		if (win == null) {
			win = new WindowSelect(context, YtIsMuti, YtSql, YtDbConn, YtParams) {
				@Override
				public Boolean onSelect() {
					v = win.Value;
					txt = win.Text;
					addAdapter(txt);
					return true;
				}
			};
		}
		win.Show(Lan.CON_SELECT_TITLE);
		return true;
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
			public View getView(int position, View convertView,
					ViewGroup parent) {
				TextView text = new TextView(SelSpinner.this.getContext());
				text.setText(txt);
				text.setTextColor(Color.BLACK);
				text.setPadding(0, 0, 0, 0);
				return text;
			}
		});
	}

}
