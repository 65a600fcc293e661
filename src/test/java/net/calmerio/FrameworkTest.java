package net.calmerio;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.brasato.kaoqin2.AppTestBase;
import com.brasato.update.ParseXmlService;
import com.calmerio.LoadDataCall;
import com.calmerio.ServiceMsg;
import com.calmerio.SvrCallBack;
import com.calmerio.SvrConfig;
import com.calmerio.SvrParam;
import com.calmerio.app.VersionUpdateService;
import com.calmerio.util.AlertCall;

import net.calmerio.contrl.win.WindowSelect;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Service calls, dialogs, choices, exit, GPS, version update and update XML. */
public class FrameworkTest extends AppTestBase {

    /**
     * setup() carries the activity through create, start and resume, and each call gives a new
     * activity.
     */
    private BaseActivity activity() {
        return Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @Test
    public void exeSendsTypedFieldsAndLoginInfoAndReportsFailures() throws Exception {
        // One-element arrays let the anonymous callback, which can only capture effectively final
        // locals, hand its result back to the test.
        ServiceMsg[] reply = new ServiceMsg[1];
        String[] failure = new String[1];
        SvrCallBack call = new SvrCallBack() {
            public void onSuccess(ServiceMsg msg) {
                reply[0] = msg;
            }

            public void onFailure(String msg) {
                failure[0] = msg;
            }
        };
        // The signed-in user set here is what the YT_USERNAME check below expects, since
        // setSubmitLoginInfo(true) is asked to send the login information with the fields.
        com.calmerio.YtSys.User = new com.calmerio.User();
        com.calmerio.YtSys.User.UserName = "00000002";
        new SvrParam("TableSave", "", "FORMDEMO").SetAction("Save").Add("NAME", "类型").Add("HOURS", 12)
                .Add("SCORE", 1.5).Add("DONE", true).Add("KIND", null).setSubmitLoginInfo(true).Exe(call);
        waitFor(() -> reply[0] != null);
        assertEquals(12, queryInt("SELECT HOURS FROM FORMDEMO WHERE NAME = ?", "类型"));
        assertEquals(1, queryInt("SELECT COUNT(*) FROM FORMDEMO WHERE NAME = ? AND SCORE = ? AND DONE AND KIND IS NULL"
                + " AND YT_USERNAME = ?", "类型", new BigDecimal("1.5"), "00000002"));

        // This save leaves out setSubmitLoginInfo, so its row is expected to have a null
        // YT_USERNAME.
        new SvrParam("TableSave", "", "FORMDEMO").SetAction("Save").Add("NAME", "匿名").Exe(call);
        new SvrParam("NoSuchAction", "", "x").Exe(call);
        waitFor(() -> failure[0] != null);
        assertEquals("未知的服务调用：NoSuchAction/x", failure[0]);
        assertEquals(1, queryInt("SELECT COUNT(*) FROM FORMDEMO WHERE NAME = ? AND YT_USERNAME IS NULL", "匿名"));

        // The failure slot is reset so the wait below sees only the next failure.
        failure[0] = null;
        // Pointing the base URL at the update XML gives a reply that is not JSON, so the failure
        // must be the parse error.
        new SvrParam("Find", "", "FindUnits").SetBaseUrl(stub.url() + "/update.xml").Exe(call);
        waitFor(() -> failure[0] != null);
        assertTrue(failure[0].startsWith("解析服务器数据失败"));
    }

    @Test
    public void loadDataGivesRowsFirstRowOrNoData() throws Exception {
        List<Object> got = new ArrayList<>();
        LoadDataCall call = new LoadDataCall() {
            public void suc(JSONArray rows) {
                got.add(rows);
            }

            public void suc(JSONObject first) {
                got.add(first);
            }

            public void nodata() {
                got.add("nodata");
            }
        };
        // For unit U002 both callbacks fire, first with all rows and then with the first row, so
        // the wait is for two entries.
        SvrParam.LoadData("", "FindPeopleByUnit", call, "U002");
        waitFor(() -> got.size() == 2);
        assertEquals(1, ((JSONArray) got.get(0)).length());
        assertEquals("李华", ((JSONObject) got.get(1)).getString("NAME"));
        got.clear();
        // For U999 the wait again expects two entries, and the second must be the no-data signal.
        SvrParam.LoadData("", "FindPeopleByUnit", call, "U999");
        waitFor(() -> got.size() == 2);
        assertEquals("nodata", got.get(1));
    }

    @Test
    public void tipLoadingAndTheThreeDialogs() throws Exception {
        BaseActivity a = activity();
        a.tip("你好");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        // loading gives true when it opens the dialog and false for a second call while that
        // dialog is still open.
        assertTrue(a.loading("加载"));
        assertFalse(a.loading("再次"));
        a.unloading();
        assertFalse(a.rundialog.isShowing());

        List<String> calls = new ArrayList<>();
        AlertCall call = new AlertCall() {
            public void ok() {
                calls.add("ok");
            }

            public void cancel() {
                calls.add("cancel");
            }

            public void ok(String txt) {
                calls.add("ok:" + txt);
            }
        };
        // Positive on the alert gives ok, negative on the confirm gives cancel, and positive on
        // the prompt passes the typed text.
        a.alert("提示一下", call);
        click(waitForDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        a.confirm("确定吗", call);
        click(waitForDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        a.prompt("请输入", call);
        AlertDialog prompt = waitForDialog();
        ((EditText) shadowOf(prompt).getView()).setText("李四");
        click(prompt.getButton(AlertDialog.BUTTON_POSITIVE));
        // An alert with no callback must still close on its button without adding to calls, so the
        // list ends with exactly three entries.
        a.alert("没有回调");
        click(waitForDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(List.of("ok", "cancel", "ok:李四"), calls);
    }

    @Test
    public void multiChoiceKeepsTheOrderOfChecking() throws Exception {
        WindowSelect win = new WindowSelect(activity(), true, "FindMenuRightDict", "", new Object[0]);
        // With SHOW_FILED set to ID,NAME each list item reads ID-NAME, as the check on item 1
        // shows.
        win.SHOW_FILED = "ID,NAME";
        win.Show("权限");
        AlertDialog dialog = waitForDialog();
        assertEquals("1016-复审", dialog.getListView().getAdapter().getItem(1).toString());
        // Items 2 and 0 are checked, item 1 is checked and then unchecked, so the result keeps
        // only 2 then 0, in the order they were checked: 1017 then 1015.
        shadowOf(dialog.getListView()).performItemClick(2);
        shadowOf(dialog.getListView()).performItemClick(0);
        shadowOf(dialog.getListView()).performItemClick(1);
        shadowOf(dialog.getListView()).performItemClick(1);
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("1017,1015", win.Value);
        assertEquals("终审查看,初审", win.Text);
        // Showing again reuses the same dialog and keeps both choices, so accepting it at once
        // still gives two selected objects.
        win.Show("权限");
        assertTrue(dialog.isShowing());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(2, win.SelectObjs.size());
    }

    @Test
    @Config(shadows = OldTargetLocationManager.class)
    public void exitAsksFirstAndGpsShowsSatellites() throws Exception {
        BaseActivity a = activity();
        // ROutSys must first ask, and the negative button must leave the activity running.
        MainUtil.ROutSys(a);
        AlertDialog exit = waitForDialog();
        assertEquals("是否退出本程序?", message(exit).toString());
        click(exit.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(a.isFinishing());

        LocationManager lm = (LocationManager) a.getSystemService(android.content.Context.LOCATION_SERVICE);
        // The GPS provider is enabled before RegGps so that registration finds it on.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        TextView tv = new TextView(a);
        com.calmerio.gps.YtGps gps = MainUtil.RegGps(a, tv);
        GnssStatus.Builder status = new GnssStatus.Builder();
        // Three satellites with svids 1 to 3 and elevations 10, 20 and 30 degrees are expected to
        // show as a count of 3.
        for (int i = 1; i <= 3; i++) {
            status.addSatellite(GnssStatus.CONSTELLATION_GPS, i, 30f, 10f * i, 45f, true, true, true, false, 0f, false, 0f);
        }
        ((OldTargetLocationManager) Shadow.extract(lm)).reportSatellites(status.build());
        waitFor(() -> tv.getText().length() > 0);
        assertEquals("卫星数3", tv.getText().toString());
        // With every provider off, getBestProvider gives null, which the shadow's
        // getLastKnownLocation rejects by throwing, so the expected null result means GetLcation
        // must not pass that null through.
        for (String provider : lm.getAllProviders()) {
            shadowOf(lm).setProviderEnabled(provider, false);
        }
        assertNull(gps.GetLcation());
    }

    @Test
    public void versionUpdateSaysNewestOrDownloadsAndInstalls() throws Exception {
        // Both fields are private statics, so they are opened by reflection in order to be cleared
        // later.
        Field instance = VersionUpdateService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Field up = MainUtil.class.getDeclaredField("up");
        up.setAccessible(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BaseActivity a = activity();
        // The URL is saved so it can be restored after the empty value triggers the configuration
        // toast.
        String updateUrl = SvrConfig.UpdateUrl;
        SvrConfig.UpdateUrl = "";
        MainUtil.getVerUpdate(a).checkUpdate();
        assertEquals("请设置更新版本的Url配置SvrConfig.UpdateUrl", ShadowToast.getTextOfLatestToast());

        SvrConfig.UpdateUrl = updateUrl;
        MainUtil.getVerUpdate(a).checkUpdate();
        waitForToast("已经是最新版本");

        // The cached instances are cleared so the next check starts anew; VERSION 2 makes
        // /update.json report a newer version with this content.
        instance.set(null, null);
        up.set(null, null);
        execute("UPDATE APPVERSION SET VERSION = ?, CONTENT = ?", 2, "修复考勤问题");
        MainUtil.getVerUpdate(a).checkUpdate();
        AlertDialog offer = waitForDialog();
        assertEquals("修复考勤问题", message(offer).toString());
        click(offer.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        assertEquals("kaoqin2 update package version 1", new String(java.nio.file.Files.readAllBytes(apk.toPath()), "UTF-8"));
        // The cached instances are cleared again so no later test inherits the ones made here.
        instance.set(null, null);
        up.set(null, null);
    }

    @Test
    public void parseXmlServiceReadsTheUpdateXml() throws Exception {
        // The update XML is read into one map per app element, with its id attribute and each
        // child element stored by tag name.
        List<HashMap<String, String>> infos = new ParseXmlService().getContactAll(stub.url() + "/update.xml");
        assertEquals("1", infos.get(0).get("id"));
        assertEquals("1", infos.get(0).get("version"));
        assertEquals("kaoqin2", infos.get(0).get("name"));
        assertEquals("false", infos.get(0).get("forceupdating"));
        assertEquals(stub.url() + "/app.apk", infos.get(0).get("url"));
        assertNull(new ParseXmlService().getContactAll(stub.url() + "/missing"));
    }
}
