/*
 * Holds one record of forty text attributes, each kept in a private String field and reached only
 * through its own get_ and set_ method pair. No method reads or changes more than its own field,
 * so callers may set attributes in any order and each value stays exactly as last stored. Every
 * field starts as null until its setter runs, and nothing converts, trims or checks the values, so
 * dates, scores and counts all go in and come out as raw text that callers must parse themselves.
 */
package com.brasato.kaoqin2;

/**
 * Has only the implicit no-argument constructor and inherits equals and hashCode from Object, so
 * two instances with identical field values are still unequal and hash apart in sets or maps.
 */
public class StudyItem {
	/**
	 * Returns the stored reference itself; since String is immutable, callers cannot change the
	 * record through it, only through the setter.
	 */
	public String get_itemno() {
		return _itemno;
	}
	/**
	 * Accepts null or an empty string without complaint; a later get_itemno returns whatever was
	 * passed, so any required-value rule has to live in the caller.
	 */
	public void set_itemno(String _itemno) {
		this._itemno = _itemno;
	}
	public String get_itemname() {
		return _itemname;
	}
	public void set_itemname(String _itemname) {
		this._itemname = _itemname;
	}
	/**
	 * Date fields are plain text with no enforced format, so ordering two of them by
	 * String.compareTo only matches date order when both share one fixed-width pattern.
	 */
	public String get_factbegindate() {
		return _factbegindate;
	}
	public void set_factbegindate(String _factbegindate) {
		this._factbegindate = _factbegindate;
	}
	public String get_factenddate() {
		return _factenddate;
	}
	public void set_factenddate(String _factenddate) {
		this._factenddate = _factenddate;
	}
	/**
	 * The score comes back as text, so numeric use needs parsing: comparing "10" with "9" as
	 * strings puts "10" first, because '1' sorts before '9'.
	 */
	public String get_studyscore() {
		return _studyscore;
	}
	public void set_studyscore(String _studyscore) {
		this._studyscore = _studyscore;
	}
	public String get_singleflag() {
		return _singleflag;
	}
	public void set_singleflag(String _singleflag) {
		this._singleflag = _singleflag;
	}
	public String get_planbegindate() {
		return _planbegindate;
	}
	public void set_planbegindate(String _planbegindate) {
		this._planbegindate = _planbegindate;
	}
	public String get_planenddate() {
		return _planenddate;
	}
	public void set_planenddate(String _planenddate) {
		this._planenddate = _planenddate;
	}
	public String get_subjectname() {
		return _subjectname;
	}
	public void set_subjectname(String _subjectname) {
		this._subjectname = _subjectname;
	}
	public String get_jbdays() {
		return _jbdays;
	}
	public void set_jbdays(String _jbdays) {
		this._jbdays = _jbdays;
	}
	public String get_jfzy() {
		return _jfzy;
	}
	public void set_jfzy(String _jfzy) {
		this._jfzy = _jfzy;
	}
	/**
	 * Like the score, this count is text; Integer.parseInt would throw NumberFormatException on
	 * null, an empty string or a value such as "2.5".
	 */
	public String get_teachtotalnum() {
		return _teachtotalnum;
	}
	public void set_teachtotalnum(String _teachtotalnum) {
		this._teachtotalnum = _teachtotalnum;
	}
	public String get_studyxscode() {
		return _studyxscode;
	}
	public void set_studyxscode(String _studyxscode) {
		this._studyxscode = _studyxscode;
	}
	public String get_ifness() {
		return _ifness;
	}
	public void set_ifness(String _ifness) {
		this._ifness = _ifness;
	}
	public String get_ifblscore() {
		return _ifblscore;
	}
	public void set_ifblscore(String _ifblscore) {
		this._ifblscore = _ifblscore;
	}
	public String get_itemkind() {
		return _itemkind;
	}
	public void set_itemkind(String _itemkind) {
		this._itemkind = _itemkind;
	}
	public String get_itemnumber() {
		return _itemnumber;
	}
	public void set_itemnumber(String _itemnumber) {
		this._itemnumber = _itemnumber;
	}
	public String get_itemproperty() {
		return _itemproperty;
	}
	public void set_itemproperty(String _itemproperty) {
		this._itemproperty = _itemproperty;
	}
	public String get_itemstatus() {
		return _itemstatus;
	}
	public void set_itemstatus(String _itemstatus) {
		this._itemstatus = _itemstatus;
	}
	public String get_itemxscode() {
		return _itemxscode;
	}
	public void set_itemxscode(String _itemxscode) {
		this._itemxscode = _itemxscode;
	}
	public String get_checktypecode() {
		return _checktypecode;
	}
	public void set_checktypecode(String _checktypecode) {
		this._checktypecode = _checktypecode;
	}
	public String get_allprovince() {
		return _allprovince;
	}
	public void set_allprovince(String _allprovince) {
		this._allprovince = _allprovince;
	}
	public String get_enddate() {
		return _enddate;
	}
	public void set_enddate(String _enddate) {
		this._enddate = _enddate;
	}
	public String get_opdepartno() {
		return _opdepartno;
	}
	public void set_opdepartno(String _opdepartno) {
		this._opdepartno = _opdepartno;
	}
	public String get_applydepartno() {
		return _applydepartno;
	}
	public void set_applydepartno(String _applydepartno) {
		this._applydepartno = _applydepartno;
	}
	public String get_otheritem() {
		return _otheritem;
	}
	public void set_otheritem(String _otheritem) {
		this._otheritem = _otheritem;
	}
	public String get_worknum() {
		return _worknum;
	}
	public void set_worknum(String _worknum) {
		this._worknum = _worknum;
	}
	public String get_opdepartname() {
		return _opdepartname;
	}
	public void set_opdepartname(String _opdepartname) {
		this._opdepartname = _opdepartname;
	}
	public String get_opplace() {
		return _opplace;
	}
	public void set_opplace(String _opplace) {
		this._opplace = _opplace;
	}
	public String get_itemcode() {
		return _itemcode;
	}
	public void set_itemcode(String _itemcode) {
		this._itemcode = _itemcode;
	}
	public String get_applycode() {
		return _applycode;
	}
	public void set_applycode(String _applycode) {
		this._applycode = _applycode;
	}
	/**
	 * Stores the given text as is; nothing here checks that it matches the _itemno of any other
	 * StudyItem.
	 */
	public String get_fatheritemno() {
		return _fatheritemno;
	}
	public void set_fatheritemno(String _fatheritemno) {
		this._fatheritemno = _fatheritemno;
	}
	public String get_recdate() {
		return _recdate;
	}
	public void set_recdate(String _recdate) {
		this._recdate = _recdate;
	}
	public String get_applydate() {
		return _applydate;
	}
	public void set_applydate(String _applydate) {
		this._applydate = _applydate;
	}
	public String get_apdepartcode() {
		return _apdepartcode;
	}
	public void set_apdepartcode(String _apdepartcode) {
		this._apdepartcode = _apdepartcode;
	}
	public String get_subjectcode() {
		return _subjectcode;
	}
	public void set_subjectcode(String _subjectcode) {
		this._subjectcode = _subjectcode;
	}
	public String get_porno() {
		return _porno;
	}
	public void set_porno(String _porno) {
		this._porno = _porno;
	}
	public String get_citycode() {
		return _citycode;
	}
	public void set_citycode(String _citycode) {
		this._citycode = _citycode;
	}
	public String get_opdepartcode() {
		return _opdepartcode;
	}
	public void set_opdepartcode(String _opdepartcode) {
		this._opdepartcode = _opdepartcode;
	}
	public String get_applydepartname() {
		return _applydepartname;
	}
	public void set_applydepartname(String _applydepartname) {
		this._applydepartname = _applydepartname;
	}


	/**
	 * Fields are declared after all accessors; every one is private, starts at null and is written
	 * only by its own setter.
	 */
	private String _itemno;
	private String _itemname;
	private String _factbegindate;
	private String _factenddate;
	private String _studyscore;
	private String _singleflag;
	private String _planbegindate;
	private String _planenddate;
	private String _subjectname;
	private String _jbdays;
	private String _jfzy;
	private String _teachtotalnum;
	private String _studyxscode;
	private String _ifness;
	private String _ifblscore;
	private String _itemkind;
	private String _itemnumber;
	private String _itemproperty;
	private String _itemstatus;
	private String _itemxscode;
	private String _checktypecode;
	private String _allprovince;
	private String _enddate;
	private String _opdepartno;
	private String _applydepartno;
	private String _otheritem;

	/**
	 * The blank line above separates the declarations only; these fields behave exactly like the
	 * ones before it, each with its own get_ and set_ pair.
	 */
	private String _worknum;
	private String _opdepartname;
	private String _opplace;
	private String _itemcode;
	private String _applycode;
	private String _fatheritemno;
	private String _recdate;
	private String _applydate;
	private String _apdepartcode;
	private String _subjectcode;
	private String _porno;
	private String _citycode;
	private String _opdepartcode;
	/**
	 * Last field; a new attribute needs its own declaration here and a matching accessor pair
	 * above, since no method copies or lists the fields generically.
	 */
	private String _applydepartname;
}
