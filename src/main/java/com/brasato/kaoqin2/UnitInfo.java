/*
 * A plain data holder for a unit's code, name, number and rights, all stored as strings. It is
 * filled either through the setters or in one step through the four-argument constructor.
 */
package com.brasato.kaoqin2;

public class UnitInfo {
    private String _unitcode;
    private String _unitname;
    private String _unitno;
    private String _unitrights;

    public String get_unitcode() {
        return _unitcode;
    }

    public void set_unitcode(String _unitcode) {
        this._unitcode = _unitcode;
    }

    public String get_unitname() {
        return _unitname;
    }

    public void set_unitname(String _unitname) {
        this._unitname = _unitname;
    }

    public String get_unitno() {
        return _unitno;
    }

    public void set_unitno(String _unitno) {
        this._unitno = _unitno;
    }

    public String get_unitrights() {
        return _unitrights;
    }

    public void set_unitrights(String _unitrights) {
        this._unitrights = _unitrights;
    }

    /**
     * Leaves all four fields null until the setters fill them.
     */
    public UnitInfo(){

    }

    public UnitInfo(String unitcode, String unitname, String unitno, String unitrights) {
        this._unitcode = unitcode;
        this._unitname = unitname;
        this._unitno = unitno;
        this._unitrights = unitrights;
    }
}
