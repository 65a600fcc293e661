/*
 * Covers two drawer pages. Entry 3 lists the unit's notices ten to a page and shows a notice's
 * text in a dialog. Entry 4 looks a person up by number and card, or by a scanned code, and shows
 * their data, computed age and photo. Leaving the notice page before its reply arrives must leave
 * the app on the home page.
 */
package com.brasato.kaoqin2;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notices and the person query. */
public class NoticeAndPersonTest extends AppTestBase {

    @Test
    public void noticesOfTheUnitPagedWithDetails() throws Exception {
        MainActivity main = signIn();
        Fragment page = openDrawerEntry(main, 3);
        ListView list = (ListView) page.getView().findViewById(R.id.kqLogList);
        // The first page fills with ten rows. Each row's second line is the sender followed by a
        // date.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        TextView from = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.reviewproject_departname);
        assertTrue(from.getText().toString().matches("市卫生局 \\d{4}-\\d{2}-\\d{2}"));
        ((PageControl) page.getView().findViewById(R.id.kqLogListPageControl)).getChildAt(2).performClick();
        assertEquals(2, list.getAdapter().getCount());
        tapRow(list, 1);
        AlertDialog details = waitForDialog();
        assertEquals("继续教育通知第12号", shadowOf(details).getTitle().toString());
        assertEquals("请各科室于本月底前完成第12期学分登记。", message(details).toString());
    }

    @Test
    public void leavingNoticesBeforeTheyComeIsHarmless() throws Exception {
        MainActivity main = signIn();
        leaveBeforeReply(main, () -> openDrawerEntry(main, 3));
        assertTrue(currentPage(main) instanceof MainFragment);
    }

    @Test
    public void personByPaddedNumberAndCardShowsDataAgeAndPhoto() throws Exception {
        MainActivity main = signIn();
        Fragment page = openDrawerEntry(main, 4);
        ((EditText) page.getView().findViewById(R.id.frag_5_edittext_rybh)).setText("101");
        ((EditText) page.getView().findViewById(R.id.frag_5_edittext_kh)).setText("20000101");
        page.getView().findViewById(R.id.frag_5_button_kq).performClick();
        AlertDialog person = waitForDialog();
        String text = message(person).toString();
        assertTrue(text.contains("人员姓名:　王芳"));
        assertTrue(text.contains("出生日期:　1990-05-20"));
        // The age is recomputed with Common.getAge at test time, so the check does not depend on
        // the day it runs.
        assertTrue(text.contains("年　　龄:　" + Common.getAge("1990-05-20")));
        assertTrue(text.contains("调往单位:　市中医院"));
        ImageView photo = (ImageView) shadowOf(person).getView();
        // The photo arrives after the dialog is shown, so the test waits for a drawable before
        // checking its 80-pixel height.
        waitFor(() -> photo.getDrawable() != null);
        assertEquals(80, ((BitmapDrawable) photo.getDrawable()).getBitmap().getHeight());
        assertEquals(0, Common.getAge("不详"));
    }

    @Test
    public void personByQrAndUnknownPerson() throws Exception {
        MainActivity main = signIn();
        Fragment page = openDrawerEntry(main, 4);
        page.getView().findViewById(R.id.frag_5_button_ewm).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        // The scan result is delivered directly: result code -1 is Activity.RESULT_OK, and the
        // scanned text rides in the "code" extra.
        shadowOf(main).receiveResult(scan.intent, -1, new Intent().putExtra("code", "EWM-00000002"));
        AlertDialog person = waitForDialog();
        assertTrue(message(person).toString().contains("人员姓名:　李华"));
        assertTrue(message(person).toString().contains("人员职称:　护师"));

        // The QR lookup leaves the number field empty, so pressing the button now sets the
        // missing-number error instead of querying.
        page.getView().findViewById(R.id.frag_5_button_kq).performClick();
        EditText code = (EditText) page.getView().findViewById(R.id.frag_5_edittext_rybh);
        assertEquals(main.getString(R.string.err_rybh), code.getError().toString());
        code.setText("555");
        ((EditText) page.getView().findViewById(R.id.frag_5_edittext_kh)).setText("555");
        page.getView().findViewById(R.id.frag_5_button_kq).performClick();
        waitForToast("没有找到该人员");
    }
}
