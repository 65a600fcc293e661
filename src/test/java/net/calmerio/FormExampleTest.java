/*
 * Exercises the form framework through FormExample. It covers the "id" extra, the grid's header,
 * rows and date format, and the required-field check on submit. It also covers the selection
 * dialog, confirmation and saving with the login name, LoadInfo's labelled values, and how input
 * names mark required fields. The saved row is read back from the stub database to check what
 * submit wrote.
 */
package net.calmerio;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brasato.kaoqin2.AppTestBase;
import com.calmerio.SvrParam;
import com.calmerio.User;
import com.calmerio.YtSys;
import com.calmerio.ytclient.R;

import net.calmerio.contrl.YtFCombox;
import net.calmerio.contrl.YtFDateTime;
import net.calmerio.contrl.YtFSelInput;
import net.calmerio.contrl.YtFTextInput;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The form, grid and choice controls through the example: inputs, select, required check, submit, grid, LoadInfo. */
public class FormExampleTest extends AppTestBase {

    /**
     * Starts the form with extra id=7 and waits until its loading dialog closes, so startup
     * loading is done before the test inspects the screen.
     */
    private FormExample open() throws Exception {
        FormExample form = Robolectric.buildActivity(FormExample.class,
                new Intent().putExtra("id", "7")).setup().get();
        waitFor(() -> !form.rundialog.isShowing());
        return form;
    }

    private static LinearLayout controls(FormExample form) {
        return (LinearLayout) form.findViewById(R.id.yt_form_contrl);
    }

    /** The grid's header (child 0) over its row list (child 1), inside its scroll view. */
    private static LinearLayout gridBody(FormExample form) {
        return (LinearLayout) ((android.view.ViewGroup) form.grid.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void submitSavesTheFormAndTheGridShowsIt() throws Exception {
        // Rows are inserted before the form opens, so the grid's first reLoad already shows them.
        for (String name : new String[] {"旧记录", "次记录"}) {
            execute("INSERT INTO FORMDEMO (NAME, UNITNAME, RECDATE) VALUES (?, ?, ?)", name, "市中医院",
                    java.sql.Timestamp.valueOf("2026-03-04 05:06:07"));
        }
        FormExample form = open();
        assertEquals("培训登记", ((TextView) form.findViewById(R.id.txt_form_title)).getText().toString());
        assertEquals("7", form.getParam("id"));
        LinearLayout header = (LinearLayout) gridBody(form).getChildAt(0);
        assertEquals("登记时间", ((TextView) ((LinearLayout) header.getChildAt(2)).getChildAt(0)).getText().toString());
        ListView rows = (ListView) gridBody(form).getChildAt(1);
        waitFor(() -> rows.getChildCount() == 2);
        LinearLayout row = (LinearLayout) rows.getChildAt(0);
        assertEquals("旧记录", ((TextView) row.getChildAt(0)).getText().toString());
        // RECDATE 2026-03-04 05:06:07, formatted with MM-dd HH:mm, reads 03-04 05:06.
        assertEquals("03-04 05:06", ((TextView) row.getChildAt(2)).getText().toString());

        Button submit = (Button) form.findViewById(R.id.btn_form_top_subd);
        // The trailing "-" in "NAME-" makes the name required, so submit stops with this toast
        // while the name is empty.
        submit.performClick();
        assertEquals("姓名不能为空！", ShadowToast.getTextOfLatestToast());

        ((YtFTextInput) controls(form).getChildAt(0)).Edit.setText("王五");
        ((YtFCombox) controls(form).getChildAt(1)).Edit.setSelection(1);
        YtFSelInput unit = (YtFSelInput) controls(form).getChildAt(3);
        // Tapping the select input opens a list dialog. Choosing item 1 and pressing the positive
        // button sets both the code and the shown name.
        unit.Edit.performClick();
        AlertDialog choice = waitForDialog();
        shadowOf(choice.getListView()).performItemClick(1);
        click(choice.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("U002", unit.getValue());
        assertEquals("市中医院", unit.getText());

        // With submit login info on, the form writes YtSys.User.UserName into YT_USERNAME, so a
        // user must be set first.
        YtSys.User = new User();
        YtSys.User.UserName = "00000001";
        form.setSubmitLoginInfo(true);
        form.setSubmitConfirmMsg("确定提交吗？");
        submit.performClick();
        AlertDialog confirm = waitForDialog();
        assertEquals("确定提交吗？", message(confirm).toString());
        // After confirming, a success dialog appears. The form finishes only when that dialog's
        // positive button is pressed.
        click(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        AlertDialog done = waitForDialog();
        assertEquals("提交成功！", message(done).toString());
        ResultSet saved = stub.prepare("SELECT KIND, UNITCODE, UNITNAME, BEGINDAY, YT_USERNAME FROM FORMDEMO WHERE NAME = ?", "王五")
                .executeQuery();
        assertTrue(saved.next());
        // KIND is 2 because option 1 of "1,讲座;2,培训" was chosen.
        assertEquals("2", saved.getString("KIND"));
        assertEquals("U002", saved.getString("UNITCODE"));
        assertEquals("市中医院", saved.getString("UNITNAME"));
        // The date input was added with false, so it has no time part and its default of today is
        // saved as yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), saved.getString("BEGINDAY"));
        assertEquals("00000001", saved.getString("YT_USERNAME"));
        assertFalse(form.isFinishing());
        click(done.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(form.isFinishing());
    }

    @Test
    public void loadInfoShowsLabelledValuesAndCloseFinishes() throws Exception {
        FormExample form = open();
        int before = controls(form).getChildCount();
        // Each "label,FIELD" pair becomes a "label：value" text taken from the FindUnits reply. All
        // of them sit inside one new row appended after the existing controls.
        form.LoadInfo(new SvrParam("", "FindUnits"), "单位,NAME", "编号,UNITNO");
        waitFor(() -> controls(form).getChildCount() == before + 1);
        LinearLayout info = (LinearLayout) controls(form).getChildAt(before);
        assertEquals("单位：市第一人民医院", ((TextView) info.getChildAt(0)).getText().toString());
        assertEquals("编号：1001", ((TextView) info.getChildAt(1)).getText().toString());
        form.findViewById(R.id.btn_form_top_close).performClick();
        assertTrue(form.isFinishing());
    }

    @Test
    public void requiredMarkAndLongDateInput() throws Exception {
        FormExample form = open();
        // A leading "-" does not mark the field required and stays in the property name. A
        // trailing one marks it required and is stripped, so CODE- gives CODE.
        YtFTextInput optional = form.addTextInput("备注", "-MEMO");
        assertFalse(optional.getIsUnNull());
        assertEquals("-MEMO", optional.getProName());
        YtFTextInput required = form.addTextInput("编号", "CODE-");
        assertTrue(required.getIsUnNull());
        assertEquals("CODE", required.getProName());

        YtFCombox kind = (YtFCombox) controls(form).getChildAt(1);
        // Once value 2 is set, text 会议 and value 9 match no option, so the control keeps 培训 with
        // value 2.
        kind.setValue("2");
        kind.setText("会议");
        kind.setValue("9");
        assertEquals("培训", kind.getText());
        assertEquals("2", kind.getValue());

        // Passing true adds a time part, and 3600000 ms shifts the default one hour ahead, shown
        // to the minute.
        YtFDateTime start = form.addDateTime("时间", "T", true, 3600000L);
        Date expected = new Date(System.currentTimeMillis() + 3600000L);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(expected), start.getText());
        start.Edit.performClick();
        AlertDialog picker = waitForDialog();
        LinearLayout pickers = (LinearLayout) shadowOf(picker).getView();
        ((android.widget.DatePicker) pickers.getChildAt(0)).updateDate(2027, 0, 2);
        ((android.widget.TimePicker) pickers.getChildAt(1)).setHour(9);
        ((android.widget.TimePicker) pickers.getChildAt(1)).setMinute(30);
        // The picker dialog holds the date picker as child 0 and the time picker as child 1, and
        // DatePicker month 0 is January. The positive button writes 2027-01-02 09:30 to both the
        // text and the date.
        click(picker.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("2027-01-02 09:30", start.getText());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2027-01-02 09:30"), start.Edit.getDate());
        assertEquals(View.VISIBLE, start.getVisibility());
    }
}
