package com.brasato.kaoqin2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.calmerio.YtSys;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.ResultSet;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import stubs.AppHost;
import stubs.ServiceStub;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app as its start joins it: the service stand-in, the launcher, then MainActivity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ServiceStub stub;

    @Before
    public void startService() throws Exception {
        stub = AppHost.startService();
        YtSys.User = null;
    }

    @After
    public void stopService() {
        stub.stop();
    }

    /** Idles the main looper until the condition holds; replies come from other threads. */
    protected static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Holds the service's reply to what request sends while Back leaves the page, then lets the
     * reply reach the page left behind.
     */
    protected void leaveBeforeReply(MainActivity main, Callable<?> request) throws Exception {
        synchronized (stub) {
            request.call();
            main.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 250 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in, queries study items on the drawer entry's page and leaves it before they come. */
    protected MainActivity leaveQueryBeforeItems(int drawerEntry) throws Exception {
        MainActivity main = signIn();
        Fragment init = openDrawerEntry(main, drawerEntry);
        leaveBeforeReply(main, () -> init.getView().findViewById(R.id.button1).performClick());
        assertTrue(currentPage(main) instanceof MainFragment);
        return main;
    }

    /** Taps a button; dialog buttons report their click through the main looper. */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static AlertDialog lastSeen;

    /** Waits for an alert dialog (not a progress one) that no earlier call returned to show, and returns it. */
    protected static AlertDialog waitForDialog() throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != lastSeen
                && ShadowAlertDialog.getLatestAlertDialog().isShowing() && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        lastSeen = ShadowAlertDialog.getLatestAlertDialog();
        return lastSeen;
    }

    protected static CharSequence message(Dialog dialog) {
        return shadowOf((AlertDialog) dialog).getMessage();
    }

    protected static Activity launcher() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Signs in through the launcher and returns the MainActivity it opens. */
    protected static MainActivity signIn(String code, String password) throws Exception {
        Activity login = launcher();
        type(login, R.id.login_rybh, code);
        type(login, R.id.login_password, password);
        login.findViewById(R.id.login_button).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertTrue(login.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    protected static MainActivity signIn() throws Exception {
        return signIn("00000001", "123456");
    }

    /** Taps a drawer entry and returns the page it shows. */
    protected static Fragment openDrawerEntry(MainActivity main, int position) throws Exception {
        ListView menu = (ListView) main.findViewById(R.id.menu_listView_l);
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return currentPage(main);
    }

    protected static Fragment currentPage(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
        assertNotNull(page);
        return page;
    }

    /** Taps list row position, as a user taps the row view the adapter made. */
    protected static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Queries study items with the page's defaults and picks the first one. */
    protected static Fragment pickFirstItem(MainActivity main, int drawerEntry) throws Exception {
        Fragment init = openDrawerEntry(main, drawerEntry);
        init.getView().findViewById(R.id.button1).performClick();
        AlertDialog items = waitForDialog();
        shadowOf(items).clickOnItem(0);
        return currentPage(main);
    }

    protected int queryInt(String sql, Object... params) throws Exception {
        ResultSet rs = stub.prepare(sql, params).executeQuery();
        rs.next();
        return rs.getInt(1);
    }

    protected void execute(String sql, Object... params) throws Exception {
        stub.prepare(sql, params).execute();
    }
}
