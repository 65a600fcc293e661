/*
 * Checks the main activity's navigation. The drawer's entry count depends on the signed-in user's
 * rights, the menu key opens the drawer and the unit menu switches the current unit. Back presses
 * walk each page's chain back to the home page, and a final back asks before finishing the
 * activity and killing the process.
 */
package com.brasato.kaoqin2;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.Process;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: drawer, menu key, unit switch, back codes and exit. */
public class MainScreenTest extends AppTestBase {

    @Test
    public void drawerHasReviewEntryOnlyWithAReviewRight() throws Exception {
        // The first user's drawer has six entries and user 00000002's has five. Inserting right
        // 1017 for that user adds the sixth, which is seen after signing in again.
        ListView menu = (ListView) signIn().findViewById(R.id.menu_listView_l);
        assertEquals(6, menu.getAdapter().getCount());
        ListView other = (ListView) signIn("00000002", "123456").findViewById(R.id.menu_listView_l);
        assertEquals(5, other.getAdapter().getCount());
        execute("INSERT INTO USERRIGHT VALUES (?, ?)", "00000002", "1017");
        other = (ListView) signIn("00000002", "123456").findViewById(R.id.menu_listView_l);
        assertEquals(6, other.getAdapter().getCount());
    }

    @Test
    public void menuKeyOpensDrawerAndUnitItemSwitchesUnits() throws Exception {
        MainActivity main = signIn();
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // Sixty 16 ms steps give about 0.96 s of main-looper time. Calling computeScroll after
        // each step moves the drawer's scroll forward.
        for (int i = 0; i < 60; i++) {
            // the drawer slides in frame by frame
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(main.findViewById(R.id.menu_layout_left)));

        // The unit switch is made from another page. Afterwards the activity is back on
        // MainFragment, with unit U002 and its name as the menu title.
        openDrawerEntry(main, 3);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_Unit));
        AlertDialog units = waitForDialog();
        shadowOf(units).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        MyApplication app = (MyApplication) main.getApplication();
        assertEquals("U002", app.get_unitinfo().get_unitcode());
        assertEquals("1002", app.get_unitinfo().get_unitno());
        assertEquals("市中医院", main.UnitItem.getTitle().toString());
        assertTrue(currentPage(main) instanceof MainFragment);
    }

    @Test
    public void backWalksBackCodesThenExitsThroughMyApplication() throws Exception {
        MainActivity main = signIn();
        assertTrue(pickFirstItem(main, 1) instanceof FirstFragment);
        main.onBackPressed();
        assertTrue(currentPage(main) instanceof FirstFragmentInit);
        main.onBackPressed();
        assertTrue(currentPage(main) instanceof MainFragment);

        assertTrue(pickFirstItem(main, 2) instanceof SecondFragment);
        // The query button is used only after the back value has become "22", which is set once
        // SecondFragment is shown.
        waitFor(() -> "22".equals(((MyApplication) main.getApplication()).get_backvalue()));
        main.findViewById(R.id.frag_2_button_query).performClick();
        assertTrue(currentPage(main) instanceof SecondFragmentBranch);
        main.onBackPressed();
        assertTrue(currentPage(main) instanceof SecondFragment);
        main.onBackPressed();
        assertTrue(currentPage(main) instanceof SecondFragmengInit);
        main.onBackPressed();
        assertTrue(currentPage(main) instanceof MainFragment);

        // Back on the home page opens an exit confirmation. The process is killed only after the
        // positive button is pressed.
        main.onBackPressed();
        AlertDialog exit = waitForDialog();
        assertEquals("确定要退出吗？", message(exit).toString());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
