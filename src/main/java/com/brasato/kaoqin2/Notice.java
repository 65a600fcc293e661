/*
 * Carries one notice from the parsed reply to the screens. All values are held as strings exactly
 * as set, with no parsing or checks.
 */
package com.brasato.kaoqin2;

/**
 * Plain holder for one notice row; alltext keeps the row's whole JSON.
 */
public class Notice {
    private String _serialno;
    private String _ggcaption;
    private String _ggthing;
    private String _sourcedepartname;
    private String _recdate;
    private String _enddate;
    private String _recoperator;
    private String _sourcedepartcode;
    /**
     * Null until set_alltext runs, like every other field here.
     */
    private String _alltext;

    public void set_serialno(String _serialno) {
        this._serialno = _serialno;
    }

    public String get_ggcaption() {
        return _ggcaption;
    }

    public void set_ggcaption(String _ggcaption) {
        this._ggcaption = _ggcaption;
    }

    public void set_ggthing(String _ggthing) {
        this._ggthing = _ggthing;
    }

    public String get_sourcedepartname() {
        return _sourcedepartname;
    }

    public void set_sourcedepartname(String _sourcedepartname) {
        this._sourcedepartname = _sourcedepartname;
    }

    public String get_recdate() {
        return _recdate;
    }

    public void set_recdate(String _recdate) {
        this._recdate = _recdate;
    }

    public void set_enddate(String _enddate) {
        this._enddate = _enddate;
    }

    public void set_recoperator(String _recoperator) {
        this._recoperator = _recoperator;
    }

    public void set_sourcedepartcode(String _sourcedepartcode) {
        this._sourcedepartcode = _sourcedepartcode;
    }

    /**
     * The only way back to fields such as serial number, end date, operator and department code,
     * which have setters but no getters.
     */
    public String get_alltext() {
        return _alltext;
    }

    public void set_alltext(String _alltext) {
        this._alltext = _alltext;
    }
}
