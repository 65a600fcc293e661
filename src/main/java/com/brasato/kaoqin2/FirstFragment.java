package com.brasato.kaoqin2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brasato.ewm.CaptureActivity;
import com.calmerio.ServiceMsg;
import com.calmerio.SvrCallBack;
import com.calmerio.SvrParam;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FirstFragment extends Fragment {
	/**
	 * The clock thread is started in onActivityCreated and interrupted in onDestroyView.
	 */
	private Thread myThread;
	private View view;
	private String itemno;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_first_fragment, null);
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		MyApplication myApp=(MyApplication)this.getActivity().getApplication(); 
		// Stores "12" as the application's back value; ewm replaces it with "0" before scanning.
		myApp.set_backvalue("12");
		itemno=String.valueOf(myApp.get_studyItem().get_itemno());
		
		String subjectname=myApp.get_studyItem().get_subjectname();
		TextView studyitem = (TextView) getView().findViewById(R.id.frag_1_StudyItem);
		TextView nowTimeView = (TextView) getView().findViewById(R.id.frag_1_nowtime);
		
		getView().findViewById(R.id.frag_1_button_kq).setOnClickListener(new View.OnClickListener() {public void onClick(View view) { kq(); }});  
		getView().findViewById(R.id.frag_1_button_ewm).setOnClickListener(new View.OnClickListener() { public void onClick(View view) { ewm(); } }); 
		
		studyitem.setText(subjectname);
		
		// The clock view, formatter and Handler are static fields read by refreshRunnable, so each
		// new instance overwrites them. The Handler is created here on the main thread, so the
		// posted refreshes run on the thread that may touch the TextView.
		tv = (TextView) getView().findViewById(R.id.frag_1_nowtime);  
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        handler = new Handler();  
        myThread = new Thread(){  
            @Override  
            public void run() {  
                // An interrupted sleep clears the thread's interrupted flag. The catch calls
                // interrupt() again so this condition sees it and the loop ends.
                while (always && !isInterrupted()) {  
                    handler.post(refreshRunnable);  
                    try {  
                        Thread.sleep(1000); //一秒刷新一次  
                    } catch (InterruptedException e) {  
                        interrupt();  
                    }  
                }  
            }  
        };  
        myThread.start();  
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Interrupting ends the loop, so the thread stops posting refreshes once this view is
		// gone.
		myThread.interrupt();
	}
	
	private void kq() {
		View focusView = null;
		boolean cancel=false;
		
		MyApplication myApp=(MyApplication)this.getActivity().getApplication();
		
		// The unit's rights string must contain the ";2017;" token. Otherwise a toast is shown and
		// nothing is validated or sent.
		if(myApp.get_unitinfo().get_unitrights().contains(";2017;")==false){
			Toast.makeText(getActivity(), "操作失败：没有权限", Toast.LENGTH_SHORT).show();
			return;
		}
		
		EditText edittext_rybh=(EditText)getView().findViewById(R.id.frag_1_edittext_rybh);
		EditText edittext_kh=(EditText)getView().findViewById(R.id.frag_1_edittext_kh);
		
		String rybh=edittext_rybh.getText().toString();
		String kh=edittext_kh.getText().toString();
		
		// Both fields are checked so each empty one shows its error. When both are empty, focus
		// ends on the card field because it is checked last.
		if(TextUtils.isEmpty(rybh)){
			edittext_rybh.setError(getString(R.string.err_rybh));
			focusView = edittext_rybh; cancel = true;
		}
		
		if(TextUtils.isEmpty(kh)){
			edittext_kh.setError(getString(R.string.err_kh));
			focusView = edittext_kh; cancel = true;
		}
		
		if (cancel) {
			focusView.requestFocus();
		} else {
			todo(rybh,kh,"");
		}
	}
	
	/**
	 * The scan path passes empty rybh and kh. The manual path passes an empty ewm, which triggers
	 * the eight-character zero padding.
	 */
	private void todo(String rybh,String kh,String ewm){
		showProgress(true);
		
		if (ewm.equals("")){
			rybh=PadLeft(rybh,8);
			kh=PadLeft(kh,8);
		}
		
		TextView textview_nowtime=(TextView)getView().findViewById(R.id.frag_1_nowtime);
		// The upload and the stored time both use the displayed clock text, so they carry the
		// one-second resolution of the refresh.
		String nowtime=textview_nowtime.getText().toString();
		
		final MyApplication myApp=(MyApplication)this.getActivity().getApplication();
		// The key is the padded rybh, or else the scan code, followed by "|" and the item number.
		// A typed number and a scanned code are therefore tracked under separate keys, and each
		// item keeps its own interval.
		final String key = (ewm.equals("")?rybh:ewm)+"|"+myApp.get_studyItem().get_itemno();
		
		// kaoqinInit returns true while this key's last stored upload is under 60 minutes old. In
		// that case no request is made and a toast is shown instead.
		if (kaoqinInit(key,nowtime)==false){
			SvrParam svr;
			
			svr=new SvrParam("BYCMESvr.Score.Work.EditItemWork","","AppUploadSingelKQ");
			
			svr.Add("ItemNo", myApp.get_studyItem().get_itemno());
			svr.Add("OPDepartNo", myApp.get_studyItem().get_opdepartno());
			svr.Add("OperatorName", myApp.get_loginUser().get_peoplename());
			svr.Add("OperatorCode", myApp.get_loginUser().get_peoplecode());
			svr.Add("PeopleCode", rybh);
			svr.Add("CardCode", kh);
			svr.Add("PeopleEWM", ewm);
			svr.Add("WorkNum",1);
			svr.Add("WorkDate",nowtime);
			
			svr.Exe(new SvrCallBack(){

				@Override
				public void onSuccess(ServiceMsg msg) {
					if (!isAdded()) return;
					showProgress(false);
					Log.d("debug","[上传结果]"+msg.GetValue(0));
					try{
						String result=msg.GetValue(0);
						Log.d("debug","[[result.length]]==>"+result.length());
						// An empty result string means the server accepted the record. Only then
						// is the time stored, so a rejected or failed upload does not start a new
						// interval.
						if (result.length()==0){
							kaoqinDone(key,nowtime);
							
							Toast.makeText(getActivity(), "考勤记录上传成功", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
						}
					}catch(Exception ex){
						// Any exception while handling the reply is shown as a toast with its
						// message instead of propagating.
						Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
						Log.d("debug","[[error 1]]==>"+ex.getMessage());
					}
				}

				@Override
				public void onFailure(String strMsg) {
					if (!isAdded()) return;
					showProgress(false);
					Toast.makeText(getActivity(), strMsg, Toast.LENGTH_SHORT).show();
					Log.d("debug","[[error 2]]==>"+strMsg);
				}
				
			});
			
		}else{
			showProgress(false);
			Toast.makeText(getActivity(), "考勤时间间隔没达到规定的要求，不能再次考勤！", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void ewm() {
        MyApplication myApp=(MyApplication)this.getActivity().getApplication();
		if(myApp.get_unitinfo().get_unitrights().contains(";2017;")==false){
			Toast.makeText(getActivity(), "操作失败：没有权限", Toast.LENGTH_SHORT).show();
			return;
		}
        myApp.set_backvalue("0");
        
		Intent button1_intent=new Intent();
		button1_intent.setClass(getActivity(), CaptureActivity.class);
		startActivityForResult(button1_intent, 1);
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) { 
        super.onActivityResult(requestCode, resultCode, data);  
        
        // Only results for request 1 that carry data are handled, whatever the resultCode is. An
        // empty scan code is ignored.
        if(requestCode==1 && data!=null){
    		String retCode = data.getStringExtra("code"); 
    		if (retCode.length()>0){
    			todo("","",retCode);
    		}
        } 

    }

    /**
     * Returns true when the key has a stored time and twoDateDistance reports under 60 minutes
     * since then. A key with no entry returns false, so its first upload is not blocked.
     */
    private Boolean kaoqinInit(String PeopleRybh,String nowtime){
  	SharedPreferences settings =getActivity().getSharedPreferences("GZjxjy", Context.MODE_APPEND);  
  	
  	Boolean haveDone=false;
  	if (settings.contains(PeopleRybh)){
  		String starttime=settings.getString(PeopleRybh, null);
  		Boolean c=twoDateDistance(starttime,nowtime);
  		if (c==false)
  			haveDone=true;
  		else
  			haveDone=false;
  	}
  	return haveDone;
      }  
      
      private void kaoqinDone(String PeopleRybh,String starttime){
      	SharedPreferences settings =getActivity().getSharedPreferences("GZjxjy", Context.MODE_APPEND);  
      	SharedPreferences.Editor editor = settings.edit();
      	
      	editor.remove(PeopleRybh);
      	editor.putString(PeopleRybh, starttime);
      	
      	// Commit the edits!  
      	editor.commit(); 
      	
      }
      
    /**
     * Returns true when endDate is at least 60 whole minutes after beginDate. Integer division
     * truncates the gap: from 08:00:00 to 08:59:59 is 3599 s, which is 59 min and gives false,
     * while 09:00:00 gives 60 and true. A null input or a parse failure leaves the difference at 0
     * and returns false, which kaoqinInit treats as too soon.
     */
    public Boolean twoDateDistance(String beginDate,String endDate){
  	  if(beginDate==null||endDate==null)
  		  return false;
  	  
  	Long timeLong=Long.valueOf(0);
  	DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  	try {
  		Date d1 = df.parse(beginDate);
  		Date d2 = df.parse(endDate);
  		timeLong = d2.getTime() - d1.getTime();
  		timeLong=timeLong/1000/60;
  	} catch (ParseException e) {
  		e.printStackTrace();
  	}
  
  	if (timeLong>=60)
  		return true;
  	else
  		return false;
    }
    
	/**
	 * Shows the progress UI and hides the login form.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public void showProgress(final boolean show) {
		// On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
		// for very easy animations. If available, use these APIs to fade-in
		// the progress spinner.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
			// Cross-fades the activity's login_status and login_form views in opposite directions.
			// Both views are made visible first so the fade can be seen, and each end listener
			// sets the final visibility once its animation completes.
			int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

			View mLoginStatusView=getActivity().findViewById(R.id.login_status);
			View mLoginFormView=getActivity().findViewById(R.id.login_form);
			
			mLoginStatusView.setVisibility(View.VISIBLE);
			mLoginStatusView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							mLoginStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
						}
					});

			mLoginFormView.setVisibility(View.VISIBLE);
			mLoginFormView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
						}
					});
		} else {
			// The ViewPropertyAnimator APIs are not available, so simply show
			// and hide the relevant UI components.
			View mLoginStatusView=getActivity().findViewById(R.id.login_status);
			View mLoginFormView=getActivity().findViewById(R.id.login_form);
			
			mLoginStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
			// Without the animator, visibility is swapped at once with the same show/hide result.
			mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}
	
	/**
	 * Prepends zeros until the target length is reached. Input that is already longer is returned
	 * unchanged, not truncated.
	 */
	private String PadLeft(String tmp,int length){
		String result=tmp;
		for(int i=tmp.length();i<length;i++){
			result="0"+result;
		}
		return result;
	}
	
	private static Handler handler;
    /**
     * Runs on the Handler's thread and writes the current time, formatted by sdf, into the shared
     * static TextView that the latest onActivityCreated assigned.
     */
    private static Runnable refreshRunnable = new Runnable() {  
        @Override  
        public void run() {  
            currentTime = new Date(System.currentTimeMillis());  
            String FormatcurrentDate = sdf.format(currentTime);  
            tv.setText(FormatcurrentDate);  
        }  
    };
    private static SimpleDateFormat sdf;  
    /**
     * Nothing here sets this to false, so the clock loop ends only through interruption.
     */
    private static boolean always = true;  
    private static Date currentTime;  
    
    private static TextView tv;
}
