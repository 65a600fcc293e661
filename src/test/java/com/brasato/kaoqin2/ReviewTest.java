/*
 * Tests the review page at drawer entry 5, which lists the applications the user may review. A
 * row's dialog passes an application (positive button) or returns it (neutral button), and either
 * action needs an opinion. The list reloads after each action, and which applications appear
 * depends on the user's rights.
 */
package com.brasato.kaoqin2;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Project review. */
public class ReviewTest extends AppTestBase {

    /**
     * Waits until the list holds exactly the given number of rows. Tests call it again after an
     * action to wait for the reload.
     */
    private static ListView loadedList(Fragment page, int rows) throws Exception {
        ListView list = (ListView) page.getView().findViewById(R.id.kqLogList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    private static String name(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.reviewproject_name)).getText().toString();
    }

    private int status(String applyCode) throws Exception {
        return queryInt("SELECT ITEMSTATUS FROM APPLY WHERE APPLYCODE = ?", applyCode);
    }

    @Test
    public void passAndReturnMoveApplicationsAndReloadTheList() throws Exception {
        MainActivity main = signIn();
        Fragment page = openDrawerEntry(main, 5);
        ListView list = loadedList(page, 2);
        assertEquals("心肺复苏规范化培训", name(list, 0));

        tapRow(list, 0);
        AlertDialog review = waitForDialog();
        assertTrue(((TextView) review.findViewById(R.id.alertdialog_textview)).getText().toString().contains("申请项目名称:心肺复苏规范化培训"));
        // Passing with an empty opinion is refused: the dialog stays attached and the status
        // remains 4.
        review.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("请输入审核意见");
        assertTrue(review.getWindow().getDecorView().isAttachedToWindow());
        assertEquals(4, status("SQ2026001"));

        ((EditText) review.findViewById(R.id.alertdialog_editText)).setText("同意举办");
        review.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("操作成功");
        // With an opinion, the pass moves SQ2026001 from status 4 to 5, and the reloaded list
        // still holds both rows.
        assertEquals(5, status("SQ2026001"));
        loadedList(page, 2);
        ShadowToast.reset();

        tapRow(list, 1);
        AlertDialog second = waitForDialog();
        ((EditText) second.findViewById(R.id.alertdialog_editText)).setText("材料不全");
        // Returning SQ2026002 sets status 3 and drops it from the list, leaving only the first
        // application.
        second.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        waitForToast("操作成功");
        loadedList(page, 1);
        assertEquals(3, status("SQ2026002"));
        assertEquals("心肺复苏规范化培训", name(list, 0));
    }

    @Test
    public void rightsFilterTheListAndStatusSevenIsReadOnly() throws Exception {
        // Swapping right 1015 for 1017 shows a different pair of applications. Clearing one
        // APPLYDATE leaves that row's sender line as the department name plus a trailing space.
        execute("INSERT INTO USERRIGHT VALUES (?, ?)", "00000001", "1017");
        execute("DELETE FROM USERRIGHT WHERE PEOPLECODE = ? AND RIGHTCODE = ?", "00000001", "1015");
        execute("UPDATE APPLY SET APPLYDATE = NULL WHERE ITEMNAME = ?", "合理用药培训");
        MainActivity main = signIn();
        Fragment page = openDrawerEntry(main, 5);
        ListView list = loadedList(page, 2);
        assertEquals("静脉治疗护理新进展", name(list, 0));
        assertEquals("合理用药培训", name(list, 1));
        assertEquals("药剂科 ", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.reviewproject_departname)).getText().toString());

        tapRow(list, 1);
        AlertDialog done = waitForDialog();
        // That row's dialog shows raw field values and hides both action buttons, so the
        // application can only be read.
        assertTrue(message(done).toString().contains("是否备案项目:0"));
        assertEquals(View.GONE, done.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.GONE, done.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
    }
}
