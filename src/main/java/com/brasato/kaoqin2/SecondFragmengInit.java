/*
 * Shows a form for picking a date type and a date range, sends them with the user's unit number to
 * a remote service, and lists the study items it returns so the user can pick one. The picked item
 * is copied field by field into a StudyItem, stored on the application object, and the screen is
 * swapped for SecondFragment with the item's number and subject name. The two date fields share
 * one Calendar, `cal`, and one date listener; `timeFlag` tells that listener which field to fill.
 * `onCreateView` must run before `initView`, since it sets `unitno` and `initView` needs the
 * inflated view.
 */
package com.brasato.kaoqin2;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.calmerio.ServiceMsg;
import com.calmerio.SvrCallBack;
import com.calmerio.SvrParam;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment for setting up the query; it only builds the form and forwards the chosen item, and
 * shows no result list of its own.
 */
public class SecondFragmengInit extends Fragment {
	


	/**
	 * Inflated layout returned from onCreateView; initView reaches the widgets through getView(),
	 * which returns this same root.
	 */
	private View view;
	private Spinner mySpinner;
	private ArrayAdapter<String> adapter;
	
	EditText et_starttime;
	EditText et_endtime;
	/**
	 * 0 means the start field and 1 the end field. The click handlers set it just before opening a
	 * picker, and mDateSetListener reads it to pick the target field.
	 */
	int timeFlag;
	/**
	 * One Calendar serves both pickers, so each date set overwrites it and the next picker for
	 * either field opens at the last chosen date.
	 */
	Calendar cal;
	Button btnQuery;
	
	/**
	 * Unit number as text, read once in onCreateView and sent as DepartNo.
	 */
	String unitno ;
	/**
	 * Holds the spinner position, so the order of the spinner entries fixes these codes.
	 */
	int querydate ;// 0 申报时间，1 计划举办起始时，2 实际举办起始时，3 审核时间;
	
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
		 	// Inflated with no parent; the fragment manager attaches the returned view itself.
		 	view = inflater.inflate(R.layout.activity_second_fragmeng_init, null);
	        MyApplication myApp = (MyApplication) getActivity().getApplication();
	        
	        myApp.set_backvalue("2");
	        
	        // Read once per view creation, so a later change to the unit info is not seen until
	        // the view is created again.
	        this.unitno = String.valueOf( myApp.get_unitinfo().get_unitno());
	        
	        return view;
	 }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
       
        // Runs here rather than in onCreateView because initView looks widgets up through
        // getView(), which is only set after onCreateView has returned.
        initView();
      
    }
    
    public void initView(){
    	 // Starts at the current moment, so the first picker of either field opens on today's
    	 // date.
    	 cal = Calendar.getInstance(Locale.CHINA);
    	 mySpinner = (Spinner) getView().findViewById(R.id.spinner_timetype);
    	 
    	 //数据
  	     List<String> list = new ArrayList<String>();
  	     // Position in this list becomes the QueryDate code sent to the server: entry 0 is code 0,
  	     // up to entry 3 for code 3.
  	     list.add("申报时间");
  	     list.add("计划举办起始时");
  	     list.add("实际举办起始时");
  	     list.add("审核时间");
  	    
	
  	    
  	     // Matches the spinner's first entry, so a query without touching the spinner sends 0.
  	     querydate = 0; //初始化查询0 申报时间
  	     
  	    //适配器
  	     adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);
  	    //设置样式
  		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
  		//加载适配器
  	    mySpinner.setAdapter(adapter);
  	    mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
  			public void onNothingSelected(AdapterView<?> arg0) {
  			}
  	        public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
  	        	// The position is copied straight into the query code; picking the fourth entry
  	        	// (审核时间) sends 3.
  	        	querydate = arg2;
  				arg0.setVisibility(View.VISIBLE);
  			}
  		});
  	     
  	    
	    //时间
	    et_starttime = (EditText) getView().findViewById(R.id.editText1);
	    et_endtime = (EditText) getView().findViewById(R.id.editText2);
	    
	    // Same pattern the date listener writes, so the server gets yyyy-MM-dd text whether a
	    // field holds the default or a picked date.
	    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	    String nowDate= format.format(new Date());
	    
	    Calendar calendar = Calendar.getInstance();
	    // Calendar rolls the year back when needed, and if the current day does not exist in the
	    // target month it is clamped to that month's last day.
	    calendar.add(Calendar.MONTH, -3); //初始化查询3个月前日期
	    
	    et_starttime.setText(format.format(calendar.getTime()));
	    et_endtime.setText(nowDate);


	    et_starttime.setOnClickListener(new EditText.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before the dialog opens so mDateSetListener writes into the start field.
				timeFlag=0;
				String inputvalue = ((EditText)v).getText().toString();
				if (inputvalue == "" || IsDateFormat(inputvalue)==false)
				{
					cal.get(Calendar.YEAR);
					cal.get(Calendar.MONTH);
					cal.get(Calendar.DAY_OF_MONTH);
				}
				else
				{
		        try {
					SimpleDateFormat dFormat=new SimpleDateFormat("yyyy-MM-dd");
					dFormat.setLenient(false);
					
					Date d= dFormat.parse(inputvalue); 
					
					int tempyear = d.getYear();
					int tempmonth = d.getMonth();
					int tempdate = d.getDay();
			
				} catch (ParseException e) {
					cal.get(Calendar.YEAR);
					cal.get(Calendar.MONTH);
					cal.get(Calendar.DAY_OF_MONTH);
				}
				}
				// The picker opens at the date held in cal, which is today on first use or the
				// last date chosen in either field, not the text in this field.
				new DatePickerDialog(getActivity(), mDateSetListener, cal.get(Calendar.YEAR), cal
						.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

	    et_endtime.setOnClickListener(new EditText.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set to 1 so the shared listener writes the end field; the picker starts from the
				// shared cal as well.
				timeFlag=1;
				new DatePickerDialog(getActivity(), mDateSetListener, cal.get(Calendar.YEAR), cal
						.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

	    btnQuery = (Button)getView().findViewById(R.id.button1);
	    btnQuery.setOnClickListener(new View.OnClickListener() {   
            @Override   
            public void onClick(View v) {
            	// Both bounds are sent as the text the fields show, in the format set by the
            	// default or by the date listener.
            	String begindate = et_starttime.getText().toString();
        		String enddate = et_endtime.getText().toString();

        		// Request built with the service name and two empty strings; each Add below
        		// attaches one named parameter before Exe sends it and later calls one of the two
        		// callback methods.
        		SvrParam svr = new SvrParam("BYCMESvr.StudyItem.StudyItem.StudyItemKQ","","");
        	
        		svr.Add("DepartNo", unitno);
        		svr.Add("QueryDate", querydate);
        		svr.Add("BeginDate", begindate);
        		svr.Add("EndDate", enddate);
        
        		svr.Exe(new SvrCallBack() {
        			@Override
        			public void onSuccess(ServiceMsg msg) {
        				// The reply can arrive after the fragment has left its activity;
        				// getActivity() would then be null, so all UI work is skipped.
        				if (!isAdded()) return;
        				Log.v("debug", "[学习项目]"+msg.GetValue(0));
        		        
        		        try {
        			
        					// The first value of the reply is JSON text whose "rows" array holds
        					// one object per study item.
        					JSONObject mainObject = new JSONObject(msg.GetValue(0));
        					JSONArray jsonArray = mainObject.getJSONArray("rows");
        					
        					if (jsonArray.length() > 0) {
        						// Indexed [field][row]: 40 field slots, each with one entry per
        						// row, so with three rows this is String[40][3] and listitem[6] is
        						// the array of all item names.
        						final String[][] listitem = new String[40][jsonArray.length()];
        						
        	    				for(int i = 0;i<jsonArray.length();i++)
        	    				{
        	    					// getString below throws if a row lacks any of the 40 keys;
        	    					// the outer catch then shows the message and no dialog opens.
        	    					JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
        					
        	    					String itemno = jsonObject2.getString("ITEMNO");
        	    					// Each key's slot number here must equal the slot the matching
        	    					// setter reads in the click handler; moving one key shifts
        	    					// that field into the wrong property.
        	    					listitem[0][i] = itemno;

        	    					String ifness = jsonObject2.getString("IFNESS");
        	    					listitem[1][i] = ifness;

        	    					String factenddate = jsonObject2.getString("FACTENDDATE");
        	    					listitem[2][i] = factenddate;
						               
        	    					String studyscore = jsonObject2.getString("STUDYSCORE");
        	    					listitem[3][i] = studyscore;
        	    					
        	    					String singleflag = jsonObject2.getString("SINGLEFLAG");
        	    					listitem[4][i] = singleflag;
        	    					
        	    					String planbegindate = jsonObject2.getString("PLANBEGINDATE");
        	    					listitem[5][i] = planbegindate;
        	    					
        	    					String itemname = jsonObject2.getString("ITEMNAME");
        	    					listitem[6][i] = itemname;
        	    					
        	    					String subjectname = jsonObject2.getString("SUBJECTNAME");
        	    					listitem[7][i] = subjectname;
        	    					
        	    					String jbdays = jsonObject2.getString("JBDAYS");
        	    					listitem[8][i] = jbdays;
        	    					
        	    					String ifzy = jsonObject2.getString("IFZY");
        	    					listitem[9][i] = ifzy;
        	    					
        	    					String planenddate = jsonObject2.getString("PLANENDDATE");
        	    					listitem[10][i] = planenddate;
        	    					
        	    					String teachtotalnum = jsonObject2.getString("TEACHTOTALNUM");
        	    					listitem[11][i] = teachtotalnum;
        	    					
        	    					String studyxscode = jsonObject2.getString("STUDYXSCODE");
        	    					listitem[12][i] = studyxscode;
        	    					
        	    					String ifblscore = jsonObject2.getString("IFBLSCORE");
        	    					listitem[13][i] = ifblscore;
        	    					
        	    					String factbegindate = jsonObject2.getString("FACTBEGINDATE");
        	    					listitem[14][i] = factbegindate;
        	    					
        	    					String itemproperty = jsonObject2.getString("ITEMPROPERTY");
        	    					listitem[15][i] = itemproperty;
        	    					
        	    					String itemxscode = jsonObject2.getString("ITEMXSCODE");
        	    					listitem[16][i] = itemxscode;
        	    					
        	    					String itemstatus = jsonObject2.getString("ITEMSTATUS");
        	    					listitem[17][i] = itemstatus;
        	    					
        	    					String checktypecode = jsonObject2.getString("CHECKTYPECODE");
        	    					listitem[18][i] = checktypecode;
        	    					
        	    					String allprovince = jsonObject2.getString("ALLPROVINCE");
        	    					listitem[19][i] = allprovince;
        	    					
        	    					String enddate = jsonObject2.getString("ENDDATE");
        	    					listitem[20][i] = enddate;
        	    					
        	    					String itemnumber = jsonObject2.getString("ITEMNUMBER");
        	    					listitem[21][i] = itemnumber;
        	    					
        	    					String opdepartname = jsonObject2.getString("OPDEPARTNAME");
        	    					listitem[22][i] = opdepartname;
        	    					
        	    					String opplace = jsonObject2.getString("OPPLACE");
        	    					listitem[23][i] = opplace;
        	    					
        	    					String itemcode = jsonObject2.getString("ITEMCODE");
        	    					listitem[24][i] = itemcode;
        	    					
        	    					String applycode = jsonObject2.getString("APPLYCODE");
        	    					listitem[25][i] = applycode;
        	    					
        	    					String fatheritemno = jsonObject2.getString("FATHERITEMNO");
        	    					listitem[26][i] = fatheritemno;
        	    					
        	    					String recdate = jsonObject2.getString("RECDATE");
        	    					listitem[27][i] = recdate;
        	    					
        	    					String applydate = jsonObject2.getString("APPLYDATE");
        	    					listitem[28][i] = applydate;
        	    					
        	    					String apdepartcode = jsonObject2.getString("APDEPARTCODE");
        	    					listitem[29][i] = apdepartcode;
        	    					
        	    					String subjectcode = jsonObject2.getString("SUBJECTCODE");
        	    					listitem[30][i] = subjectcode;
        	    					
        	    					String porno = jsonObject2.getString("PORNO");
        	    					listitem[31][i] = porno;
        	    					
        	    					String citycode = jsonObject2.getString("CITYCODE");
        	    					listitem[32][i] = citycode;
        	    					
        	    					String itemkind = jsonObject2.getString("ITEMKIND");
        	    					listitem[33][i] = itemkind;
        	    					
        	    					String otheritem = jsonObject2.getString("OTHERITEM");
        	    					listitem[34][i] = otheritem;
        	    					
        	    					String opdepartno = jsonObject2.getString("OPDEPARTNO");
        	    					listitem[35][i] = opdepartno;
        	    					
        	    					String applydepartno = jsonObject2.getString("APPLYDEPARTNO");
        	    					listitem[36][i] = applydepartno;
        	    					
        	    					String opdepartcode = jsonObject2.getString("OPDEPARTCODE");
        	    					listitem[37][i] = opdepartcode;
        	    					
        	    					String applydepartname = jsonObject2.getString("APPLYDEPARTNAME");
        	    					listitem[38][i] = applydepartname;
        	    					
        	    					String worknum = jsonObject2.getString("WORKNUM");
        	    					listitem[39][i] = worknum;
        	    					
        	    				}
        	    				// The dialog lists listitem[6], so a row's position in the dialog
        	    				// equals its column in listitem, which the click handler depends
        	    				// on.
        	    				new AlertDialog.Builder(getActivity()).setTitle("请选择学习项目")
        	    				.setItems(listitem[6], new DialogInterface.OnClickListener() {
        	    					public void onClick(DialogInterface dialog, int which)
        		    				{
        	    						// Position of the tapped name, used as the column for
        	    						// every field of that item.
        	    						final int selectedIndex = which; //点击的下标
        	    						
        	    						// Looked up when the user taps, so it uses the activity
        	    						// hosting the fragment at that moment.
        	    						MyApplication myApp = (MyApplication) getActivity().getApplication();
        	    						
        	    						StudyItem si = new StudyItem();
       	    						
        	    						// Slots 0 to 39 are read in the same order they were
        	    						// filled above; the setter for slot 9 (set_jfzy) takes the
        	    						// IFZY value.
        	    						si.set_itemno(listitem[0][selectedIndex]);
        	    						si.set_ifness(listitem[1][selectedIndex]);
        	    						si.set_factenddate(listitem[2][selectedIndex]);
        	    						si.set_studyscore(listitem[3][selectedIndex]);
        	    						si.set_singleflag(listitem[4][selectedIndex]);
        	    						
        	    						si.set_planbegindate(listitem[5][selectedIndex]);
        	    						si.set_itemname(listitem[6][selectedIndex]);
        	    						si.set_subjectname(listitem[7][selectedIndex]);
        	    						si.set_jbdays(listitem[8][selectedIndex]);
        	    						si.set_jfzy(listitem[9][selectedIndex]);
        	    						
        	    						si.set_planenddate(listitem[10][selectedIndex]);
        	    						si.set_teachtotalnum(listitem[11][selectedIndex]);
        	    						si.set_studyxscode(listitem[12][selectedIndex]);
        	    						si.set_ifblscore(listitem[13][selectedIndex]);
        	    						si.set_factbegindate(listitem[14][selectedIndex]);
        	    						
        	    						si.set_itemproperty(listitem[15][selectedIndex]);
        	    						si.set_itemxscode(listitem[16][selectedIndex]);
        	    						si.set_itemstatus(listitem[17][selectedIndex]);
        	    						si.set_checktypecode(listitem[18][selectedIndex]);
        	    						si.set_allprovince(listitem[19][selectedIndex]);
        	    						
        	    						si.set_enddate(listitem[20][selectedIndex]);
        	    						si.set_itemnumber(listitem[21][selectedIndex]);
        	    						si.set_opdepartname(listitem[22][selectedIndex]);
        	    						si.set_opplace(listitem[23][selectedIndex]);
        	    						si.set_itemcode(listitem[24][selectedIndex]);
        	    						
        	    						si.set_applycode(listitem[25][selectedIndex]);
        	    						si.set_fatheritemno(listitem[26][selectedIndex]);
        	    						si.set_recdate(listitem[27][selectedIndex]);
        	    						si.set_applydate(listitem[28][selectedIndex]);
        	    						si.set_apdepartcode(listitem[29][selectedIndex]);
        	    						
        	    						si.set_subjectcode(listitem[30][selectedIndex]);
        	    						si.set_porno(listitem[31][selectedIndex]);
        	    						si.set_citycode(listitem[32][selectedIndex]);
        	    						si.set_itemkind(listitem[33][selectedIndex]);
        	    						si.set_otheritem(listitem[34][selectedIndex]);
        	    						
        	    						si.set_opdepartno(listitem[35][selectedIndex]);
        	    						si.set_applydepartno(listitem[36][selectedIndex]);
        	    						si.set_opdepartcode(listitem[37][selectedIndex]);
        	    						si.set_applydepartname(listitem[38][selectedIndex]);
        	    						si.set_worknum(listitem[39][selectedIndex]);
        	    						
        	    						// Stored before the fragment switch, so SecondFragment can
        	    						// read the whole item from the application object while
        	    						// its arguments carry only the number and subject name.
        	    						myApp.set_studyItem(si);
        	    						//用供全局共享
        	    						
        	    				         ChangeFrag(listitem[0][selectedIndex],listitem[7][selectedIndex]); 
        		    						
        		    							
        		    					}}).show();

        					} else {
        						// An empty "rows" array gives this short notice and no dialog.
        						Toast.makeText(getActivity(), "没有学习项目", Toast.LENGTH_SHORT).show();
        						
        					}
        						
        						
        			} catch (Exception ex) {
        				// Covers malformed JSON, a missing "rows" key and any missing field in a
        				// row; the exception message is shown as is.
        				Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        				Log.v("debug", "[[error]]==>"+ex.getMessage());
        			}
        			}
        			@Override
    			public void onFailure(String strMsg) {
    				// Same guard as onSuccess, because a failure can also be reported after the
    				// fragment has been detached.
    				if (!isAdded()) return;
    				Toast.makeText(getActivity(),strMsg,  Toast.LENGTH_SHORT).show();
    				Log.v("debug", "[[error]]==>"+strMsg);
        			}
        		});
            }
	    });
    }
	
	/**
	 * Swaps the fragment_layout container for a new SecondFragment and passes the item number and
	 * subject name as arguments; the transaction is not added to the back stack.
	 */
	public void ChangeFrag(String itemno,String subjectname)
	{
		
		FragmentTransaction ft = getFragmentManager().beginTransaction(); 

        Fragment fragment = new SecondFragment(); //目标
        
        // Arguments set before the transaction, so SecondFragment can read them from
        // getArguments() when it is created.
        Bundle bundle = new Bundle(); //创建Bundle对象，用于参数传递
        bundle.putString("ITEMNO", itemno); // 传递学习项目ID
        bundle.putString("SUBJECTNAME", subjectname); // 传递学习科目名称
        fragment.setArguments(bundle);  //传递参数
        
        // Replace removes whatever fragments are in that container and adds the new one in their
        // place.
        ft.replace(R.id.fragment_layout,fragment);//执行Fragment的替换 
        // Commit only schedules the change; calling it after the activity has saved its state
        // throws IllegalStateException.
        ft.commit(); //提交更改 
	}
	
	/**
	 * Stores the picked date in the shared cal and writes it into the field chosen by timeFlag.
	 * monthOfYear is zero-based, so picking the third month gives 2, which Calendar and the
	 * formatter turn into "-03-".
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener =new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Updating cal here is what makes the next picker, for either field, open on this
            // date.
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, monthOfYear);
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
    
            // Any timeFlag other than 0 writes the end field.
            if (timeFlag==0)
            {
            	et_starttime.setText(df.format(cal.getTime()));
            }else
            {
            	et_endtime.setText(df.format(cal.getTime()));
            }
        }
    };
    
    /**
     * Returns true only if the text starts with a yyyy-MM-dd date. Because parsing is strict, a
     * month of 13 or a day of 32 fails instead of rolling over; text after a valid date is
     * ignored, since parse reads only as much as it needs.
     */
    public static boolean IsDateFormat(String dataStr) { 
    	     boolean state = false;
    	     try {
    	         SimpleDateFormat dFormat=new SimpleDateFormat("yyyy-MM-dd");
    	         // With leniency on, impossible values would be carried into the next month or
    	         // year and the check would pass.
    	         dFormat.setLenient(false);
    	         dFormat.parse(dataStr);
    	         state = true;
    	     } catch (ParseException e) {
    	         state = false;
    	         e.printStackTrace();
    	     }
    	     // False whenever parse threw; the exception is printed, not passed to the caller.
    	     return state;
    	} 
    
	 
}
