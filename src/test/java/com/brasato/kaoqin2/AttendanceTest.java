/*
 * Drives the attendance page under Robolectric. Most tests sign in, open the record page, then
 * type a number and card or feed a scanned code. They wait for the toast and read the WORKNUM
 * count stored for item XM2026001. Others cover the date-type item query, errors for empty fields,
 * a unit without the attendance right, the page's clock thread and the sixty-minute interval
 * check.
 */
package com.brasato.kaoqin2;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brasato.ewm.CaptureActivity;
import com.brasato.ewm.CaptureActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Online attendance. */
public class AttendanceTest extends AppTestBase {

    /**
     * Opens the first item under drawer entry 1. It returns only once the clock text view has
     * content, so the page has started before any field is typed into.
     */
    private FirstFragment recordPage(MainActivity main) throws Exception {
        FirstFragment page = (FirstFragment) pickFirstItem(main, 1);
        waitFor(() -> ((TextView) page.getView().findViewById(R.id.frag_1_nowtime)).length() > 0);
        return page;
    }

    /**
     * Fills the page's number and card fields and taps the attendance button. Results arrive later
     * as toasts, so callers follow with waitForToast.
     */
    private static void record(Fragment page, String code, String card) {
        ((EditText) page.getView().findViewById(R.id.frag_1_edittext_rybh)).setText(code);
        ((EditText) page.getView().findViewById(R.id.frag_1_edittext_kh)).setText(card);
        page.getView().findViewById(R.id.frag_1_button_kq).performClick();
    }

    /**
     * Counts stored attendance for one person on item XM2026001. The code must be the padded
     * eight-digit form, e.g. 00000101.
     */
    private int workNum(String code) throws Exception {
        return queryInt("SELECT WORKNUM FROM ITEMWORK WHERE ITEMNO = ? AND PEOPLECODE = ?", "XM2026001", code);
    }

    @Test
    public void recordsByPaddedNumberAndCardThenRefusesWithinAnHour() throws Exception {
        MainActivity main = signIn();
        FirstFragment page = recordPage(main);
        MyApplication app = (MyApplication) main.getApplication();
        assertEquals("XM2026001", app.get_studyItem().get_itemno());
        assertEquals("急诊医学", ((TextView) page.getView().findViewById(R.id.frag_1_StudyItem)).getText().toString());

        // Typing "101" updates the row for 00000101, so the page left-pads the number with zeros
        // to eight digits before recording; the count rises to 3.
        record(page, "101", "20000101");
        waitForToast("考勤记录上传成功");
        assertEquals(3, workNum("00000101"));

        // An immediate second record for the same person falls inside the interval and is refused,
        // so the count stays 3.
        record(page, "101", "20000101");
        waitForToast("考勤时间间隔没达到规定的要求，不能再次考勤！");
        assertEquals(3, workNum("00000101"));

        record(page, "999", "1");
        waitForToast("人员编号、卡号或二维码不存在");
    }

    @Test
    public void qrButtonScansAndRecordsTheSameWay() throws Exception {
        MainActivity main = signIn();
        FirstFragment page = recordPage(main);
        page.getView().findViewById(R.id.frag_1_button_ewm).performClick();
        // The QR button starts CaptureActivity for a result rather than recording directly.
        // Building that activity from the same intent lets its result be handed back through
        // receiveResult.
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        CaptureActivityTest.startPreview(capture).invokePreviewCallback(QrFrames.frame("EWM-00000103"));
        shadowOf(main).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        waitForToast("考勤记录上传成功");
        assertEquals(2, workNum("00000103"));
    }

    @Test
    public void queryByAnotherDateTypeFindsOtherItems() throws Exception {
        MainActivity main = signIn();
        Fragment init = openDrawerEntry(main, 1);
        ((Spinner) init.getView().findViewById(R.id.spinner_timetype)).setSelection(1);
        init.getView().findViewById(R.id.button1).performClick();
        AlertDialog items = waitForDialog();
        assertEquals(2, shadowOf(items).getItems().length);
        assertEquals("院感防控讲座", shadowOf(items).getItems()[1].toString());
    }

    @Test
    public void emptyFieldsGetErrors() throws Exception {
        FirstFragment page = recordPage(signIn());
        record(page, "", "");
        EditText code = (EditText) page.getView().findViewById(R.id.frag_1_edittext_rybh);
        EditText card = (EditText) page.getView().findViewById(R.id.frag_1_edittext_kh);
        // Both empty fields get their own error, and focus ends on the card field rather than the
        // number field.
        assertEquals(page.getString(R.string.err_rybh), code.getError().toString());
        assertEquals(page.getString(R.string.err_kh), card.getError().toString());
        assertTrue(card.isFocused());
    }

    @Test
    public void unitWithoutAttendanceRightIsRefused() throws Exception {
        MainActivity main = signIn();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_Unit));
        // Picking unit 1 from the unit menu switches the current item to XM2026003, where
        // recording is refused; the count for 00000101 stays at 2.
        shadowOf(waitForDialog()).clickOnItem(1);
        FirstFragment page = recordPage(main);
        assertEquals("XM2026003", ((MyApplication) main.getApplication()).get_studyItem().get_itemno());
        record(page, "101", "20000101");
        waitForToast("操作失败：没有权限");
        assertEquals(2, workNum("00000101"));

        // Clearing earlier toasts and started activities means the next wait and the null check
        // see only what the QR button does. It is refused before any scanner starts.
        ShadowToast.reset();
        shadowOf(main).clearNextStartedActivities();
        page.getView().findViewById(R.id.frag_1_button_ewm).performClick();
        waitForToast("操作失败：没有权限");
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void leavingBeforeTheItemsComeIsHarmless() throws Exception {
        leaveQueryBeforeItems(1);
    }

    /**
     * Picks out the page's clock thread as the live thread whose class is declared inside
     * FirstFragment.
     */
    private static Set<Thread> clocks() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getEnclosingClass() == FirstFragment.class).collect(Collectors.toSet());
    }

    @Test
    public void clockStopsWhenThePageCloses() throws Exception {
        MainActivity main = signIn();
        // Comparing snapshots taken before and after opening the page isolates exactly one new
        // thread, so clock threads already running are ignored.
        Set<Thread> before = clocks();
        recordPage(main);
        Set<Thread> started = clocks();
        started.removeAll(before);
        assertEquals(1, started.size());
        // Closing the page with back must end that thread; waitFor polls until it is no longer
        // alive.
        main.onBackPressed();
        waitFor(() -> !started.iterator().next().isAlive());
    }

    @Test
    public void sixtyMinuteRule() {
        FirstFragment page = new FirstFragment();
        // 08:00:00 to 08:59:59 is 3599 seconds and gives false; exactly 3600 seconds gives true. A
        // null earlier time also gives false.
        assertEquals(false, page.twoDateDistance("2026-12-16 08:00:00", "2026-12-16 08:59:59"));
        assertEquals(true, page.twoDateDistance("2026-12-16 08:00:00", "2026-12-16 09:00:00"));
        assertEquals(false, page.twoDateDistance(null, "2026-12-16 09:00:00"));
    }
}
