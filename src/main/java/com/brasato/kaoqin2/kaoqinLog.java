/*
 * Carries one attendance record between parsing and display. Every field is a string with a getter
 * and a setter, and none is checked or converted.
 */
package com.brasato.kaoqin2;

/**
 * Plain holder for one attendance record row; alltext keeps the row's whole JSON.
 */
public class kaoqinLog {
    private String _code;
    private String _name;
    /**
     * Kept as text, not a number, so any numeric use must parse it.
     */
    private String _worknum;
    /**
     * Also stored as raw text. No meaning is imposed on its value here.
     */
    private String _ifscore;
    private String _alltext;

    public String get_code() {
        return _code;
    }

    public void set_code(String _code) {
        this._code = _code;
    }

    public String get_name() {
        return _name;
    }

    public void set_name(String _name) {
        this._name = _name;
    }

    public String get_worknum() {
        return _worknum;
    }

    public void set_worknum(String _worknum) {
        this._worknum = _worknum;
    }

    public String get_ifscore() {
        return _ifscore;
    }

    public void set_ifscore(String _ifscore) {
        this._ifscore = _ifscore;
    }

    public String get_alltext() {
        return _alltext;
    }

    public void set_alltext(String _alltext) {
        this._alltext = _alltext;
    }
}
