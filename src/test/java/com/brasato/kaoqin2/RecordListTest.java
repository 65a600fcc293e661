/*
 * Exercises the record list of an item opened from drawer entry 2: ten rows per page, per-row name
 * colours, a details dialog and page buttons. It also covers the one-person lookup reached through
 * the query button, which searches by number and card or by a scanned code. The last test leaves
 * pages before their replies arrive and expects to end back on SecondFragment.
 */
package com.brasato.kaoqin2;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Attendance records of an item, paged, and the one-person lookup. */
public class RecordListTest extends AppTestBase {

    /**
     * Builds a fresh row view for the position and reads the colour of the name text, so the
     * result reflects the adapter's current data.
     */
    private static int colourOf(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.kaoqinlog_name)).getCurrentTextColor();
    }

    @Test
    public void recordsPageByTenWithColoursAndDetails() throws Exception {
        MainActivity main = signIn();
        Fragment page = pickFirstItem(main, 2);
        ListView list = (ListView) page.getView().findViewById(R.id.kqLogList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        PageControl pager = (PageControl) page.getView().findViewById(R.id.kqLogListPageControl);
        // Rows 0 to 2 of the seeded data cover all three name colours.
        assertEquals(Color.BLUE, colourOf(list, 0));
        assertEquals(Color.RED, colourOf(list, 1));
        assertEquals(Color.BLACK, colourOf(list, 2));

        tapRow(list, 0);
        AlertDialog details = waitForDialog();
        assertEquals("王芳[00000101]", shadowOf(details).getTitle().toString());
        assertTrue(message(details).toString().contains("是否已授学分:是"));

        // Child 2 of the page control is the next button. On the last page it is disabled, so a
        // second click leaves the two rows unchanged.
        Button next = (Button) pager.getChildAt(2);
        next.performClick();
        assertEquals(2, list.getAdapter().getCount());
        assertFalse(next.isEnabled());
        next.performClick();
        assertEquals(2, list.getAdapter().getCount());
        // Row numbers run on across pages: with ten per page, the first row of page two is
        // numbered 11.
        assertEquals("11", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.kaoqinlog_index)).getText().toString());
        // Child 0 returns to the first page of ten rows.
        pager.getChildAt(0).performClick();
        assertEquals(10, list.getAdapter().getCount());
    }

    @Test
    public void onePersonLookupByNumberAndCardAndByQr() throws Exception {
        MainActivity main = signIn();
        pickFirstItem(main, 2);
        main.findViewById(R.id.frag_2_button_query).performClick();
        Fragment branch = currentPage(main);

        ((EditText) branch.getView().findViewById(R.id.frag_5_edittext_rybh)).setText("00000102");
        ((EditText) branch.getView().findViewById(R.id.frag_5_edittext_kh)).setText("20000102");
        branch.getView().findViewById(R.id.frag_5_button_kq).performClick();
        AlertDialog found = waitForDialog();
        assertEquals("员工信息", shadowOf(found).getTitle().toString());
        assertTrue(message(found).toString().contains("人员姓名:　赵强"));
        assertTrue(message(found).toString().contains("备注:　迟到30分钟"));

        branch.getView().findViewById(R.id.frag_5_button_ewm).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        // Result code -1 is Activity.RESULT_OK. The scanned text goes in the "code" extra, and the
        // branch looks up person 00000104 from it.
        shadowOf(main).receiveResult(scan.intent, -1, new Intent().putExtra("code", "EWM-00000104"));
        AlertDialog byQr = waitForDialog();
        assertTrue(message(byQr).toString().contains("人员姓名:　周杰"));

        ((EditText) branch.getView().findViewById(R.id.frag_5_edittext_kh)).setText("99999999");
        branch.getView().findViewById(R.id.frag_5_button_kq).performClick();
        waitForToast("没有考勤记录");
    }

    @Test
    public void leavingBeforeTheRepliesComeIsHarmless() throws Exception {
        MainActivity main = leaveQueryBeforeItems(2);
        pickFirstItem(main, 2);
        main.findViewById(R.id.frag_2_button_query).performClick();
        Fragment branch = currentPage(main);
        ((EditText) branch.getView().findViewById(R.id.frag_5_edittext_rybh)).setText("00000102");
        ((EditText) branch.getView().findViewById(R.id.frag_5_edittext_kh)).setText("20000102");
        // Leaving while the lookup is still pending must still end on SecondFragment.
        leaveBeforeReply(main, () -> branch.getView().findViewById(R.id.frag_5_button_kq).performClick());
        assertTrue(currentPage(main) instanceof SecondFragment);
    }
}
