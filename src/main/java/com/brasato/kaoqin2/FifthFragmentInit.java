/*
 * Looks up a person's profile by typed code and card number, or by a scanned code, and shows it in
 * a dialog with a photo. kq validates the two text fields, while ewm starts CaptureActivity with
 * request code 1, whose result arrives in onActivityResult. Both paths meet in getPersonMsg, which
 * starts a photo download and a SysQuery service call together. showProgress switches the
 * activity's progress and form views around the call. The service callbacks drop their result when
 * the fragment is no longer attached.
 */
package com.brasato.kaoqin2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.brasato.ewm.CaptureActivity;
import com.calmerio.ServiceMsg;
import com.calmerio.SvrCallBack;
import com.calmerio.SvrConfig;
import com.calmerio.SvrParam;

public class FifthFragmentInit extends Fragment {
	String unitno;
	
	private View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.activity_fifth_fragment_init, null);
		
		MyApplication myApp=(MyApplication)this.getActivity().getApplication();
		// Stores "5" as the application's back value each time the view is created; ewm overwrites
		// it with "4" before scanning.
		myApp.set_backvalue("5");
		
		unitno=String.valueOf(myApp.get_unitinfo().get_unitno());
		return view;
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {    
        super.onActivityCreated(savedInstanceState);    
       
        // The buttons are wired here rather than in onCreateView because getView() returns the
        // inflated view only after onCreateView has returned.
        initView();
    }
	
	private void initView() {
        getView().findViewById(R.id.frag_5_button_kq).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View view) {
						 kq(); 
					}
				});
        
        getView().findViewById(R.id.frag_5_button_ewm).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View view) {
						 ewm(); 
					}
				});
    }
	
	/**
	 * Both fields are checked before deciding, so each empty one shows its error. When both are
	 * empty, focus ends on the card field because it is checked last.
	 */
	private void kq() {
		View focusView = null;
		boolean cancel=false;
		
		EditText edittext_rybh=(EditText)getView().findViewById(R.id.frag_5_edittext_rybh);
		EditText edittext_kh=(EditText)getView().findViewById(R.id.frag_5_edittext_kh);
		
		String rybh=edittext_rybh.getText().toString();
		String kh=edittext_kh.getText().toString();
		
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
			// A manual lookup passes an empty scan code, which makes getPersonMsg pad and send
			// both numbers.
			getPersonMsg(rybh, kh,"");
		}
	}
	
	private void ewm() {
        MyApplication myApp=(MyApplication)this.getActivity().getApplication();
        myApp.set_backvalue("4");
        
		Intent button1_intent=new Intent();
		button1_intent.setClass(getActivity(), CaptureActivity.class);
		// onActivityResult matches request code 1 to read the scanned "code" extra.
		startActivityForResult(button1_intent, 1);
	}
	
	/**
	 * Builds a photo URL and the query parameters from either the two numbers or the scan code,
	 * starts both requests, and on success shows the returned fields in an AlertDialog.
	 */
	private void getPersonMsg(String PeopleCode, String CardCode,String PeopleEWM) {
		showProgress(true);
		
		String uri="";
		if (TextUtils.isEmpty(PeopleEWM)){
			// Left-pads each value with zeros to eight characters, so "123" becomes "00000123".
			// These padded values are also the ones later sent to the service.
			PeopleCode=PadLeft(PeopleCode,8);
			CardCode=PadLeft(CardCode,8);
			uri=SvrConfig.PhotoUrl+"?PeopleCode="+ Uri.encode(PeopleCode) +"&&CardCode="+ Uri.encode(CardCode);
		}else{
			uri=SvrConfig.PhotoUrl+"?PeopleEWM="+ Uri.encode(PeopleEWM);
		}
		
		// DownImage fills this ImageView in the background, and the view is later set on the
		// dialog. The photo therefore appears whenever its own download finishes, independently of
		// the query.
		ImageView imageview = new ImageView(getActivity());
		DownImage downImage = new DownImage(imageview);
		downImage.execute(uri);
		
		SvrParam svr=new SvrParam("BYCMESvr.Service.SysQuery","","AppQueryPopleInfoByCode");
		
		svr.Add("PeopleCode", PeopleCode);
		svr.Add("CardCode", CardCode);
		// All three parameters are sent on every call. On the scan path the two numbers are empty,
		// and on the manual path the scan code is empty.
		svr.Add("PeopleEWM", PeopleEWM);
		
		svr.Exe(new SvrCallBack(){

			@Override
			public void onSuccess(ServiceMsg msg) {
				// The response can arrive after the fragment is detached. Returning early keeps
				// showProgress and the dialog from using a missing activity.
				if (!isAdded()) return;
				showProgress(false);
				
				// Result fields are read by position, 0 through 7, so their meaning depends on the
				// column order of the service response.
				String peoplecode=msg.GetValue(0);
				String peoplename=msg.GetValue(1);
				String gender=msg.GetValue(2);
				String birthday=msg.GetValue(3);
				String unitname=msg.GetValue(4);
				String title=msg.GetValue(5);
				String cardno=msg.GetValue(6);
				String tounitname=msg.GetValue(7);
				
				// Empty unit, title and destination unit values are replaced with a fixed
				// placeholder so the dialog line is never blank.
				if (TextUtils.isEmpty(unitname)){
					unitname="无";
				}
				if (TextUtils.isEmpty(title)){
					title="无";
				}
				if (TextUtils.isEmpty(tounitname)){
					tounitname="无";
				}
				
				// The birthday is expected in "yyyy-MM-dd HH:mm:ss" form. DateFormat shows only
				// its date part, and getAge reads its leading "yyyy-MM-dd". An unparsable value
				// shows an empty date and age 0.
				String nr="人员编码:　"+peoplecode+"\n人员卡号:　"+cardno+"\n人员姓名:　"+ peoplename + "\n人员性别:　"+ gender + "\n出生日期:　"+ Common.DateFormat(birthday,"yyyy-MM-dd") + "\n年　　龄:　"+ Common.getAge(birthday)+ "\n所在单位:　"+ unitname + "\n人员职称:　"+ title +"\n调往单位:　"+ tounitname +"\n";
				
				new AlertDialog.Builder(FifthFragmentInit.this.getActivity()).setTitle("人员信息").setView(imageview).setMessage(nr).setNegativeButton("关闭", null).show();
			}

			@Override
			public void onFailure(String strMsg) {
				if (!isAdded()) return;
				showProgress(false);
				Toast.makeText(getActivity(), strMsg, Toast.LENGTH_SHORT).show();
				Log.v("debug", "[[error]]==>"+strMsg);
			}
			
		});
		
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) { 
        super.onActivityResult(requestCode, resultCode, data);  
        
        // Only results for request 1 that carry data are handled, whatever the resultCode is. An
        // empty scan code is ignored.
        if(requestCode==1 && data!=null){
    		String retCode = data.getStringExtra("code"); 
    		if (retCode.length()>0){
    			getPersonMsg("","",retCode);
    		}
        } 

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
}
