/*
 * Shows JSON rows as a scrollable grid. Callers add YtColumn entries to Columns and then call
 * initHead, which builds a dark header row and a ListView backed by Data, all inside one
 * horizontal scroll view. Data's getView builds each row from the current Columns. It uses a
 * column's own view when the column gives one, and otherwise a text cell filled from the JSON
 * field named by DataName. Header widths are fixed when initHead runs, but rows read Columns each
 * time they are built, so all columns should be added before initHead.
 */
package net.calmerio.contrl;

import android.graphics.Color;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calmerio.DateTime;

import java.util.ArrayList;
import java.util.List;

import net.calmerio.BaseActivity;
import net.calmerio.contrl.adapter.YtColumn;
import net.calmerio.contrl.adapter.YtJsonListAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class DataGridView extends LinearLayout {
    /**
     * The header and every row share this list, and its order is the left-to-right column order.
     */
    public List<YtColumn> Columns;
    BaseActivity context;
    ListView rightLst;
    LinearLayout rightLly;
    private HorizontalScrollView rightHsv;
    LinearLayout titleList;
    /**
     * initHead reads HeadFontSize and getView reads RowFontSize, so a change affects only views
     * built afterwards.
     */
    public int HeadFontSize = 15;

    public int RowFontSize = 15;

    public YtJsonListAdapter Data;

    public YtColumn addCoumn(String name, String dataname, int width) {
        YtColumn col = new YtColumn(name, dataname, width);
        this.Columns.add(col);
        return col;
    }

    public YtColumn addCoumn(String name, String dataname) {
        YtColumn col = new YtColumn(name, dataname);
        this.Columns.add(col);
        return col;
    }

    public YtColumn addCoumn(YtColumn col) {
        this.Columns.add(col);
        return col;
    }

    public DataGridView(BaseActivity context) {
        super(context);
        this.context = context;
        this.Columns = new ArrayList<YtColumn>();

        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.Data = new YtJsonListAdapter(this.context) {

            @Override
            public View getView(JSONObject obj) {
                LinearLayout lly = new LinearLayout(DataGridView.this.context);
                lly.setOrientation(HORIZONTAL);

                for (YtColumn col : Columns) {
                    View v = col.getView(obj, DataGridView.this.context);
                    // A null view from the column means it has no custom cell, so a plain text
                    // cell is built with the column's width and a fixed height of 50.
                    if (v == null) {

                        TextView tv = new TextView(DataGridView.this.context);
                        tv.setLayoutParams(new LayoutParams(col.Width, 50));
                        // If the field is missing, getString throws before setText and setGravity
                        // run, so the cell stays empty with default alignment but is still added,
                        // which keeps later columns in place.
                        try {
                            String d = obj.getString(col.DataName);
                            // Only the format "DATE" is rewritten: the raw text is parsed as
                            // yyyy-MM-dd HH:mm:ss and formatted again with the column's FormatStr.
                            if (col.Format != null && col.Format.equals("DATE")) {
                                d = DateTime.Format(DateTime.StringToDate(d, "yyyy-MM-dd HH:mm:ss"), col.FormatStr);
                            }
                            tv.setText(d);
                            tv.setGravity(col.TextAlign);
                        } catch (JSONException e) {
                        }
                        tv.setTextSize(RowFontSize);
                        lly.addView(tv);
                    }
                    else
                    {
                    lly.addView(v);
                    }

                }

                return lly;

            }
        };
    }

    public void initHead() {
        rightHsv = new HorizontalScrollView(context);
        rightHsv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // The header row gets the sum of the column widths so it lines up with rows built from the
        // same columns; for example, widths 100, 150 and 80 give 330.
        int width = 0;
        for (YtColumn col : Columns) {
            width += col.Width;
        }
        titleList = new LinearLayout(context);
        titleList.setLayoutParams(new LayoutParams(width, 50));
        titleList.setOrientation(HORIZONTAL);

        rightLly = new LinearLayout(context);
        rightLly.setOrientation(VERTICAL);
        rightLly.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        for (YtColumn col : Columns) {
            LinearLayout ly = new LinearLayout(context);
            ly.setLayoutParams(new LayoutParams(col.Width, 50));

            TextView t = new TextView(context);
            t.setText(col.Name);
            t.setTextColor(Color.WHITE);

            ly.setGravity(col.TextAlign);
            ly.addView(t);
            t.setTextSize(this.HeadFontSize);
            titleList.addView(ly);

        }
        titleList.setBackgroundColor(Color.DKGRAY);
        rightLly.addView(titleList);
        rightLst = new ListView(context);
        rightLst.setAdapter(this.Data);

        rightLly.addView(rightLst);
        rightHsv.addView(rightLly);
        addView(rightHsv);
    }

}
