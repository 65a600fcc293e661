/*
 * Application-wide store that screens read and write through plain getters and setters. The login
 * screen fills the user, the unit table and the selected index. The static activity list lets exit
 * finish every registered screen and then end the process.
 */
package com.brasato.kaoqin2;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

/**
 * Holds what the screens share: the signed-in user, the unit list and the chosen unit, the chosen
 * study item and the back-navigation code. Every activity added here is finished by exit.
 */
public class MyApplication extends Application {
    /**
     * Static, so it is shared by all callers and outlives any one activity. Activities are only
     * ever added to it, never removed.
     */
    private static List<Activity> activityList = new LinkedList<Activity>();

    private LoginUser _loginUser;
    /** Indexed [field][unit]: 0 code, 1 name, 2 rights, 3 number. */
    private String[][] _UnitList;
    /**
     * Column index into _UnitList. The login screen sets it to 0, the same column it uses for the
     * User's department.
     */
    private int _selectindex;
    private UnitInfo _unitinfo;
    private StudyItem _studyItem;
    private String _backvalue;

    public static void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public static void exit() {
        // Calls finish on every registered activity, including ones that may already have
        // finished.
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
        // Kills this process right after finish is requested, so no further lifecycle callbacks
        // are relied on after exit.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public LoginUser get_loginUser() {
        return _loginUser;
    }

    public void set_loginUser(LoginUser _loginUser) {
        this._loginUser = _loginUser;
    }

    public String[][] get_UnitList() {
        return _UnitList;
    }

    public void set_UnitList(String[][] _UnitList) {
        this._UnitList = _UnitList;
    }

    public int get_selectindex() {
        return _selectindex;
    }

    public void set_selectindex(int _selectindex) {
        this._selectindex = _selectindex;
    }

    public UnitInfo get_unitinfo() {
        return _unitinfo;
    }

    public void set_unitinfo(UnitInfo _unitinfo) {
        this._unitinfo = _unitinfo;
    }

    public StudyItem get_studyItem() {
        return _studyItem;
    }

    public void set_studyItem(StudyItem _studyItem) {
        this._studyItem = _studyItem;
    }

    public String get_backvalue() {
        return _backvalue;
    }

    public void set_backvalue(String _backvalue) {
        this._backvalue = _backvalue;
    }
}
