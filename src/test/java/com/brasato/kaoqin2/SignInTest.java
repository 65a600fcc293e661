/*
 * Checks sign-in. A correct login stores the user, rights and unit table in MyApplication and
 * YtSys and opens the home page. A wrong password shows the service's message and stays on the
 * login page, and empty fields are flagged without any toast.
 */
package com.brasato.kaoqin2;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.calmerio.YtSys;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in and the home page. */
public class SignInTest extends AppTestBase {

    @Test
    public void signInKeepsUserRightsAndUnitsAndOpensHomePage() throws Exception {
        MainActivity main = signIn();
        MyApplication app = (MyApplication) main.getApplication();
        assertEquals("张明", app.get_loginUser().get_peoplename());
        assertEquals(java.util.Arrays.asList("1015", "1016"), app.get_loginUser().get_userrights());
        // The unit table is indexed by row, then column: row 1, column 1 holds a unit name, and
        // row 2, column 0 a semicolon-delimited string.
        assertEquals("市中医院", app.get_UnitList()[1][1]);
        assertEquals(";2017;2018;", app.get_UnitList()[2][0]);
        assertEquals("00000001", YtSys.User.UserId);
        assertEquals("市第一人民医院", main.UnitItem.getTitle().toString());
        MainFragment home = (MainFragment) currentPage(main);
        assertEquals("张明[00000001]", ((TextView) home.getView().findViewById(R.id.main_user)).getText().toString());
        assertEquals("市第一人民医院", ((TextView) home.getView().findViewById(R.id.main_unit)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServiceMessageAndStays() throws Exception {
        Activity login = launcher();
        type(login, R.id.login_rybh, "00000001");
        type(login, R.id.login_password, "bad");
        login.findViewById(R.id.login_button).performClick();
        waitForToast("密码错误");
        // A failed login starts no activity and leaves YtSys.User null.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(YtSys.User);
    }

    @Test
    public void emptyFieldsGetErrorsWithoutACall() throws Exception {
        Activity login = launcher();
        login.findViewById(R.id.login_button).performClick();
        // Idling the main looper lets any posted work run before the checks, so the absence of a
        // toast is meaningful.
        shadowOf(Looper.getMainLooper()).idle();
        EditText code = (EditText) login.findViewById(R.id.login_rybh);
        assertEquals(login.getString(R.string.err_rybh), code.getError().toString());
        assertEquals(login.getString(R.string.err_password),
                ((EditText) login.findViewById(R.id.login_password)).getError().toString());
        // Focus lands on the number field here.
        assertTrue(code.isFocused());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
