/*
 * Holds one logged-in user's fields as strings plus a list of right codes, with a plain getter and
 * setter for each field and no checks.
 */
package com.brasato.kaoqin2;

import java.util.List;

public class LoginUser {
    private String _chosid;
    private String _choscode;
    private String _chosname;
    private String _peoplecode;
    private String _peoplename;
    private String _ifexpert;
    private String _deptright;

    /**
     * Right codes that MainActivity.initMenu reads by calling contains directly. Neither
     * constructor sets this list, so it stays null until set_userrights runs.
     */
    private List<String> _userrights;

    public List<String> get_userrights() {
        return _userrights;
    }

    public void set_userrights(List<String> _userrights) {
        this._userrights = _userrights;
    }

    /**
     * Leaves every field null.
     */
    public LoginUser() {
    }

    /**
     * Sets the seven string fields only; the rights list still needs set_userrights.
     */
    public LoginUser(String _chosid, String _choscode, String _chosname, String _peoplecode, String _peoplename, String _ifexpert, String _deptright) {
        this._chosid = _chosid;
        this._choscode = _choscode;
        this._chosname = _chosname;
        this._peoplecode = _peoplecode;
        this._peoplename = _peoplename;
        this._ifexpert = _ifexpert;
        this._deptright = _deptright;
    }

    public String get_chosid() {
        return _chosid;
    }

    public void set_chosid(String _chosid) {
        this._chosid = _chosid;
    }

    public String get_choscode() {
        return _choscode;
    }

    public void set_choscode(String _choscode) {
        this._choscode = _choscode;
    }

    public String get_chosname() {
        return _chosname;
    }

    public void set_chosname(String _chosname) {
        this._chosname = _chosname;
    }

    public String get_peoplecode() {
        return _peoplecode;
    }

    public void set_peoplecode(String _peoplecode) {
        this._peoplecode = _peoplecode;
    }

    public String get_peoplename() {
        return _peoplename;
    }

    public void set_peoplename(String _peoplename) {
        this._peoplename = _peoplename;
    }

    public String get_ifexpert() {
        return _ifexpert;
    }

    public void set_ifexpert(String _ifexpert) {
        this._ifexpert = _ifexpert;
    }

    public String get_deptright() {
        return _deptright;
    }

    public void set_deptright(String _deptright) {
        this._deptright = _deptright;
    }
}
