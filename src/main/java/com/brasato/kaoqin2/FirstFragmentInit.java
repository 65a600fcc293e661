/*
 * Lets the user pick a time type and a date range, queries a remote service for the current unit's
 * study items, and shows the item names in a choice dialog. The chosen item's forty fields are
 * stored on the application object, and then FirstFragment replaces this one. onCreateView reads
 * the unit number, and onActivityCreated then builds the UI through initView. The two date fields
 * share one Calendar and one date-set listener, and timeFlag tells that listener which field to
 * fill. The query button drives the progress overlay, the service call and the result dialog.
 */
package com.brasato.kaoqin2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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

public class FirstFragmentInit extends Fragment {

	/**
	 * Root of the inflated layout, kept so the same view is returned to the framework.
	 */
	private View view;
	private Spinner mySpinner;
	private ArrayAdapter<String> adapter;
	
	Button btnQuery;
	EditText et_starttime;
	EditText et_endtime;
	
	/**
	 * 0 sends the next picked date to the start field; any other value sends it to the end field.
	 * Set by each field's click handler just before its picker opens.
	 */
	int timeFlag;
	/**
	 * String form of the application's unit number, sent as DepartNo with every query.
	 */
	String unitno;
	
	/**
	 * Spinner position, 0 to 3 in list order, sent unchanged as QueryDate; reset to 0 in initView
	 * so the first entry is the default.
	 */
	int querydate;
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// A null parent means the layout's root layout parameters are not applied against the
		// container.
		view = inflater.inflate(R.layout.activity_first_fragment_init, null);
		
		MyApplication myApp = (MyApplication)getActivity().getApplication();
		myApp.set_backvalue("1");
		// Read once here, so a later change to the application's unit info is not seen until the
		// view is recreated.
		unitno = String.valueOf(myApp.get_unitinfo().get_unitno());
		
		return view;
	}
	
	@Override 
	public void onActivityCreated(Bundle savedInstanceState) { 
		super.onActivityCreated(savedInstanceState); 
		
		// Runs here rather than in onCreateView because initView looks views up through getView(),
		// which returns null until onCreateView has returned.
		initView();
	}
	
	/**
	 * Shared by both pickers and mDateSetListener, and set to today in initView. Each picked date
	 * is written back into it, so the next dialog on either field opens on the last picked date.
	 */
	Calendar cal;
	
	public void initView() {
		cal=Calendar.getInstance(Locale.CHINA);
		
		mySpinner = (Spinner) getView().findViewById(R.id.spinner_timetype);
		List<String> list = new ArrayList<String>();   
        list.add("申报时间");   
        list.add("计划举办起始时");   
        list.add("实际举办起始时");  
        list.add("审核时间");
        
        querydate = 0;
        
        adapter = new ArrayAdapter<String>(this.getActivity(), android.R.layout.simple_spinner_item,list);   
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);   
        mySpinner.setAdapter(adapter);   

        mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { 
        	  
            @Override
			public void onNothingSelected(AdapterView<?> parent) { 
  
            } 
  
            @Override
			public void onItemSelected(AdapterView<?> parent, View itemView,int position, long id) {
            	// The index matches the order of the four labels added above.
            	querydate = position;
            	
            	parent.setVisibility(View.VISIBLE); 
            } 
        }); 
        
        
        et_starttime = (EditText) getView().findViewById(R.id.editText1);
		et_endtime = (EditText) getView().findViewById(R.id.editText2);
		
        SimpleDateFormat   format   =   new   SimpleDateFormat( "yyyy-MM-dd"); 
		String   nowDate   =   format.format(new   Date());  
		Calendar calendar = Calendar.getInstance();
		// Calendar.add clamps the day when the target month is shorter, so the 31st of a month can
		// become the 30th or an earlier end-of-month day.
		calendar.add(Calendar.MONTH, -3);

		// The start default comes from this separate calendar, so cal itself stays at today and
		// the pickers do not open on this default.
		et_starttime.setText(format.format(calendar.getTime()));
		et_endtime.setText(nowDate);
		
		et_starttime.setOnClickListener(new View.OnClickListener() { 
			  
            @Override 
            public void onClick(View v) { 
            	timeFlag=0;
            	String inputvalue= ((EditText) v).getText().toString();
        		if(inputvalue!=""&&IsDateFormat(inputvalue)){ 
        		    
        		    try {
	        		    SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd");
	        		    dFormat.setLenient(false);
	        			Date d =dFormat.parse(inputvalue);
	        			d.getYear();
	        			d.getMonth();
	        			d.getDay();
						
					} catch (ParseException e) {
						cal.get(Calendar.YEAR);
						cal.get(Calendar.MONTH);
						cal.get(Calendar.DAY_OF_MONTH);
					} 
        			
        		}else{
        			cal.get(Calendar.YEAR);
        			cal.get(Calendar.MONTH);
        			cal.get(Calendar.DAY_OF_MONTH);
        		}
        		
        		// The dialog's starting date is read from cal, not from the field's text.
        		new DatePickerDialog(getActivity(),   
        				mDateSetListener,
        				cal.get(Calendar.YEAR),
        				cal.get(Calendar.MONTH),
        				cal.get(Calendar.DAY_OF_MONTH)).show(); 
            } 
        });
		
		et_endtime.setOnClickListener(new View.OnClickListener() { 
			  
            @Override 
            public void onClick(View v) { 
            	// Unlike the start field, this handler does not look at the current text before
            	// opening the dialog.
            	timeFlag = 1;
            	new DatePickerDialog(getActivity(),   
        				mDateSetListener,
        				cal.get(Calendar.YEAR),
        				cal.get(Calendar.MONTH),
        				cal.get(Calendar.DAY_OF_MONTH)).show();
            } 
        });
		
		btnQuery = (Button) getView().findViewById(R.id.button1);
		btnQuery.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// Shows the overlay before the asynchronous call. Both callbacks hide it again,
				// unless the fragment has been detached by then.
				showProgress(true);
		    	 
				String begindate = et_starttime.getText().toString();
				String enddate = et_endtime.getText().toString();

				// Names the remote service; the four Add calls become its named parameters.
				SvrParam svr = new SvrParam("BYCMESvr.StudyItem.StudyItem.StudyItemKQ","","");
				svr.Add("DepartNo",unitno);
				svr.Add("QueryDate",querydate);
				svr.Add("BeginDate", begindate);
				svr.Add("EndDate", enddate);
				svr.Exe(new SvrCallBack() {
					@Override
					public void onSuccess(ServiceMsg msg) {
						// The reply can arrive after the fragment has been detached, when
						// getActivity() would be null. Returning early skips both the UI updates
						// and the overlay reset.
						if (!isAdded()) return;
						showProgress(false);
						Log.v("debug", "[学习项目]"+msg.GetValue(0));
						try{
							// The reply's first value must be a JSON object with a "rows" array.
							// getString throws if any of the forty keys is missing from a row, and
							// the catch below turns that into a toast.
							JSONObject obj=new JSONObject(msg.GetValue(0));
				    		JSONArray jsonArray=obj.getJSONArray("rows");
				    		
				    		if(jsonArray.length()>0){
				    			// first index is the field, second index is the item
				    			String[][] listitem= new String[40][jsonArray.length()];
				    			for(int i=0;i<jsonArray.length();i++){
				    				JSONObject jsonObject = (JSONObject)jsonArray.opt(i);
				    				listitem[0][i] = jsonObject.getString("ITEMNO");
				    				listitem[1][i] = jsonObject.getString("IFNESS");
				    				listitem[2][i] = jsonObject.getString("FACTENDDATE");
				    				listitem[3][i] = jsonObject.getString("STUDYSCORE");
				    				listitem[4][i] = jsonObject.getString("SINGLEFLAG");
				    				listitem[5][i] = jsonObject.getString("PLANBEGINDATE");
				    				listitem[6][i] = jsonObject.getString("ITEMNAME");
				    				listitem[7][i] = jsonObject.getString("SUBJECTNAME");
				    				listitem[8][i] = jsonObject.getString("JBDAYS");
				    				listitem[9][i] = jsonObject.getString("IFZY");
				    				listitem[10][i] = jsonObject.getString("PLANENDDATE");
				    				listitem[11][i] = jsonObject.getString("TEACHTOTALNUM");
				    				listitem[12][i] = jsonObject.getString("STUDYXSCODE");
				    				listitem[13][i] = jsonObject.getString("IFBLSCORE");
				    				listitem[14][i] = jsonObject.getString("FACTBEGINDATE");
				    				listitem[15][i] = jsonObject.getString("ITEMPROPERTY");
				    				listitem[16][i] = jsonObject.getString("ITEMXSCODE");
				    				listitem[17][i] = jsonObject.getString("ITEMSTATUS");
				    				listitem[18][i] = jsonObject.getString("CHECKTYPECODE");
				    				listitem[19][i] = jsonObject.getString("ALLPROVINCE");
				    				listitem[20][i] = jsonObject.getString("ENDDATE");
				    				listitem[21][i] = jsonObject.getString("ITEMNUMBER");
				    				listitem[22][i] = jsonObject.getString("OPDEPARTNAME");
				    				listitem[23][i] = jsonObject.getString("OPPLACE");
				    				listitem[24][i] = jsonObject.getString("ITEMCODE");
				    				listitem[25][i] = jsonObject.getString("APPLYCODE");
				    				listitem[26][i] = jsonObject.getString("FATHERITEMNO");
				    				listitem[27][i] = jsonObject.getString("RECDATE");
				    				listitem[28][i] = jsonObject.getString("APPLYDATE");
				    				listitem[29][i] = jsonObject.getString("APDEPARTCODE");
				    				listitem[30][i] = jsonObject.getString("SUBJECTCODE");
				    				listitem[31][i] = jsonObject.getString("PORNO");
				    				listitem[32][i] = jsonObject.getString("CITYCODE");
				    				listitem[33][i] = jsonObject.getString("ITEMKIND");
				    				listitem[34][i] = jsonObject.getString("OTHERITEM");
				    				listitem[35][i] = jsonObject.getString("OPDEPARTNO");
				    				listitem[36][i] = jsonObject.getString("APPLYDEPARTNO");
				    				listitem[37][i] = jsonObject.getString("OPDEPARTCODE");
				    				listitem[38][i] = jsonObject.getString("APPLYDEPARTNAME");
				    				listitem[39][i] = jsonObject.getString("WORKNUM");
				    			}

				    			// The dialog lists listitem[6] in server order, so entry k maps to
				    			// column k of every field row.
				    			AlertDialog.Builder oDialog = new AlertDialog.Builder(getActivity()).setTitle("请选择学习项目").setItems(listitem[6], new DialogInterface.OnClickListener() {
				    					@Override
				    					public void onClick(DialogInterface dialog, int which) {
				    						// For example, tapping the third name gives which = 2,
				    						// and every setter below reads column 2.
				    						int selectedIndex = which;
				    						MyApplication myApp = (MyApplication)getActivity().getApplication();
				    						StudyItem si = new StudyItem();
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
				    						
				    						// Stored on the application object because this
				    						// fragment is replaced right after.
				    						myApp.set_studyItem(si);
				    						
				    						ChangeFrag();
				    					}
				    				});  
				    				oDialog.show();
				    		}else{
				    			Toast.makeText(getActivity()  , "没有学习项目",   Toast.LENGTH_SHORT).show();
				    		}
						}catch(Exception ex){
							Toast.makeText(getActivity()  , ex.getMessage(),   Toast.LENGTH_SHORT).show();
							Log.v("debug", "[[error]]==>"+ex.getMessage());
						}
					}

					@Override
					public void onFailure(String strMsg) {
						// Same detach guard as onSuccess; the server's message is shown as is.
						if (!isAdded()) return;
						showProgress(false);
						Toast.makeText(getActivity()  , strMsg,   Toast.LENGTH_SHORT).show();
						Log.v("debug", "[[error]]==>"+strMsg);
					}
				});
			}
		});
		
	}
	
	/**
	 * Replaces whatever fills R.id.fragment_layout with a new FirstFragment. The transaction is
	 * not added to the back stack, and commit only schedules it; committing after the activity has
	 * saved its state throws IllegalStateException.
	 */
	public void ChangeFrag(){
		FragmentManager fragmentManager = getFragmentManager();  
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment fragment = new FirstFragment();
        ft.replace(R.id.fragment_layout, fragment);  
        ft.commit();
	}
	
	/**
	 * One listener serves both date fields. It first copies the picked date into cal and then
	 * writes the formatted text into the field that timeFlag selects.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new   DatePickerDialog.OnDateSetListener() {   
        @Override
        public void onDateSet(DatePicker   view,   
                                                                                              int year,   
                                                                                              int monthOfYear,   
                                                                                              int dayOfMonth) {   
        	// monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged; the format
        	// below prints it one-based. monthOfYear 0 with dayOfMonth 5 gives text ending in
        	// -01-05.
        	cal.set(Calendar.YEAR,   year);   
            cal.set(Calendar.MONTH,   monthOfYear);   
            cal.set(Calendar.DAY_OF_MONTH,   dayOfMonth);  
            
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            if(timeFlag==0)
            	et_starttime.setText(df.format(cal.getTime()));
            else
            	et_endtime.setText(df.format(cal.getTime()));

        }   
    };
    
	/**
	 * Returns true only if a strict yyyy-MM-dd parse succeeds. With leniency off, an out-of-range
	 * part such as month 13 throws ParseException instead of rolling over into the next year.
	 */
	public static boolean IsDateFormat(String dataStr){
	    boolean state;
		try {
		    SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd");
		    dFormat.setLenient(false);
			dFormat.parse(dataStr);
			state = true;
		} catch (ParseException e) {
			e.printStackTrace();
			state = false;
		}
		return state;
	}
	
	/**
	 * Cross-fades two views looked up in the hosting activity, not in this fragment's layout. With
	 * show true, the status view fades in and the form view fades out to GONE, and false does the
	 * reverse. getActivity() must be non-null when it is called.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public void showProgress(final boolean show) {
		// On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
		// for very easy animations. If available, use these APIs to fade-in
		// the progress spinner.
	
		View mLoginStatusView = getActivity().findViewById(R.id.login_status);
		View mLoginFormView = getActivity().findViewById(R.id.login_form);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			// Uses the platform's short animation duration for both fades.
			int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
	
			// Made visible before animating so a fade-in from GONE can actually be seen; the end
			// listener settles the final visibility.
			mLoginStatusView.setVisibility(View.VISIBLE);
			mLoginStatusView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// Visibility is settled only when the fade ends, so a hidden view stops taking
					// layout space and touches afterwards.
					mLoginStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
				}
			});
	
			// The form fades opposite to the status view, so only one of the two stays shown.
			mLoginFormView.setVisibility(View.VISIBLE);
			mLoginFormView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
				}
			});
		} else {
			// The ViewPropertyAnimator APIs are not available, so simply show
			// and hide the relevant UI components.
			mLoginStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
			// Same end state as the animated path, applied at once.
			mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}

}
