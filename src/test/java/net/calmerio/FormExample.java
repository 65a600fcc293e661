package net.calmerio;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.calmerio.ytclient.R;

import net.calmerio.contrl.DataGridView;
import net.calmerio.contrl.adapter.DataFormat;
import net.calmerio.contrl.adapter.YtColumn;

/**
 * The framework's example: a form that saves to the service's FORMDEMO table through TableSave,
 * with the saved rows in a grid below it.
 */
public class FormExample extends FormActivity {
	DataGridView grid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Url = "FORMDEMO";
		super.onCreate(savedInstanceState);
		setTitle("培训登记");
		addTextInput("姓名", "NAME-");
		addCombox("类别", "KIND", "1,讲座;2,培训");
		addDateTime("开始日期", "BEGINDAY", false);
		addSelInput("单位", "UNITCODE", false, "", "FindUnits", new Object[0], "UNITNAME");

		grid = new DataGridView(this);
		grid.addCoumn("姓名", "NAME");
		grid.addCoumn("单位", "UNITNAME", 200);
		YtColumn time = grid.addCoumn(new YtColumn("登记时间", "RECDATE", 160).setFormat(DataFormat.DATE));
		time.FormatStr = "MM-dd HH:mm";
		grid.initHead();
		grid.Data.Sql = "FindFormDemo";
		// Inside the form's ScrollView an unbounded grid lays out one row: give it a screen's height.
		((LinearLayout) findViewById(R.id.yt_form_contrl)).addView(grid, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().heightPixels));
		grid.Data.reLoad();
	}
}
