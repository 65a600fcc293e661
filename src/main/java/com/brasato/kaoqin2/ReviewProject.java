/*
 * Carries one review application from a parsed row to the screens. Its setters store values
 * unchanged, with no checks. Only the apply date, applying department name, item name and
 * whole-row text can be read back through getters. The other fields are write-only here.
 */
package com.brasato.kaoqin2;

/**
 * Plain holder for one application waiting for review; alltext keeps the row's whole JSON.
 */
public class ReviewProject {
    private String _applycode;
    private String _applydate;
    private String _applydepartname;
    private String _begindate;
    private String _checktypecode;
    private String _enddate;
    private String _isnormal;
    /**
     * Unlike the string fields, this field and the other int fields read 0 rather than null until
     * their setters run.
     */
    private int _ispor;
    private String _itemattr;
    private String _itemcode;
    private String _itemname;
    private int _itemstatus;
    private String _itemxscode;
    private String _memo;
    private String _opdepartname;
    private String _opplace;
    private String _principalname;
    /**
     * An int holding the value exactly as the caller converted it. This class does no parsing
     * itself.
     */
    private int _studyscore;
    private String _subjectname;
    private String _teachobject;
    private int _teachrange;
    private int _teachtotalnum;
    private String _studyxscode;
    /**
     * Holds the whole row, so values this class has no getter for stay reachable through it.
     */
    private String _alltext;

    public void set_applycode(String _applycode) {
        this._applycode = _applycode;
    }

    /**
     * Returned as the stored text with no date parsing. It is null until set_applydate runs.
     */
    public String get_applydate() {
        return _applydate;
    }

    public void set_applydate(String _applydate) {
        this._applydate = _applydate;
    }

    public String get_applydepartname() {
        return _applydepartname;
    }

    public void set_applydepartname(String _applydepartname) {
        this._applydepartname = _applydepartname;
    }

    public void set_begindate(String _begindate) {
        this._begindate = _begindate;
    }

    public void set_checktypecode(String _checktypecode) {
        this._checktypecode = _checktypecode;
    }

    public void set_enddate(String _enddate) {
        this._enddate = _enddate;
    }

    public void set_isnormal(String _isnormal) {
        this._isnormal = _isnormal;
    }

    public void set_ispor(int _ispor) {
        this._ispor = _ispor;
    }

    public void set_itemattr(String _itemattr) {
        this._itemattr = _itemattr;
    }

    public void set_itemcode(String _itemcode) {
        this._itemcode = _itemcode;
    }

    /**
     * The item name as set. It is null when the row had none or the setter was never called.
     */
    public String get_itemname() {
        return _itemname;
    }

    public void set_itemname(String _itemname) {
        this._itemname = _itemname;
    }

    public void set_itemstatus(int _itemstatus) {
        this._itemstatus = _itemstatus;
    }

    public void set_itemxscode(String _itemxscode) {
        this._itemxscode = _itemxscode;
    }

    public void set_memo(String _memo) {
        this._memo = _memo;
    }

    public void set_opdepartname(String _opdepartname) {
        this._opdepartname = _opdepartname;
    }

    public void set_opplace(String _opplace) {
        this._opplace = _opplace;
    }

    public void set_principalname(String _principalname) {
        this._principalname = _principalname;
    }

    public void set_studyscore(int _studyscore) {
        this._studyscore = _studyscore;
    }

    public void set_subjectname(String _subjectname) {
        this._subjectname = _subjectname;
    }

    public void set_teachobject(String _teachobject) {
        this._teachobject = _teachobject;
    }

    public void set_teachrange(int _teachrange) {
        this._teachrange = _teachrange;
    }

    public void set_teachtotalnum(int _teachtotalnum) {
        this._teachtotalnum = _teachtotalnum;
    }

    public void set_studyxscode(String _studyxscode) {
        this._studyxscode = _studyxscode;
    }

    public String get_alltext() {
        return _alltext;
    }

    public void set_alltext(String _alltext) {
        this._alltext = _alltext;
    }
}
