/*
 * Looks up one person's attendance record, either by typed person number and card number or by a
 * scanned QR code, and shows the first returned row in a dialog. initView wires both buttons. kq
 * checks that both text fields are filled and then calls getPersonKQLog with an empty QR value.
 * ewm starts CaptureActivity with request code 1, and onActivityResult passes the returned "code"
 * extra with empty person and card values. getPersonKQLog calls the same browse service as the
 * list screen with "5" and all three lookup fields, empty ones included.
 */
package com.brasato.kaoqin2;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.brasato.ewm.CaptureActivity;
import com.calmerio.ServiceMsg;
import com.calmerio.SvrCallBack;
import com.calmerio.SvrParam;

import org.json.JSONArray;
import org.json.JSONObject;

public class SecondFragmentBranch extends Fragment {
	private View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.activity_second_fragment_branch,null);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}
	
	/**
	 * Stores "23" as the back marker in MyApplication, where SecondFragment stores "22"; ewm
	 * overwrites it with "1" before scanning.
	 */
	private void initView() {
		//记录返回标记
		((MyApplication) getActivity().getApplication()).set_backvalue("23");
				
		getView().findViewById(R.id.frag_5_button_kq).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				kq();
			}
		});
		
		getView().findViewById(R.id.frag_5_button_ewm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ewm();
			}
		});
	}
	
	private void kq() {
		// Both fields are checked so that both can show errors at once; focus goes to the last one
		// that failed, which is the card field when both are empty.
		boolean cancel = false;
		View focusView = null;
		EditText edittext_rybh = (EditText)getView().findViewById(R.id.frag_5_edittext_rybh);//人员编号
		EditText edittext_kh = (EditText)getView().findViewById(R.id.frag_5_edittext_kh);//卡号
		
		String rybh = edittext_rybh.getText().toString();
		String kh = edittext_kh.getText().toString();
		
		if (TextUtils.isEmpty(rybh)) { 
            edittext_rybh.setError(getString(R.string.err_rybh));
            focusView = edittext_rybh;
            cancel = true;
    	}
		if (TextUtils.isEmpty(kh)) { 
            edittext_kh.setError(getString(R.string.err_kh));
            focusView = edittext_kh;
            cancel = true;
    	}
		  
	    // focusView is always set whenever cancel is true, because each check sets both together.
	    if (cancel) {
            // 输入有误，聚焦到出错的输入框
            focusView.requestFocus();
        } else {
        	//读取学员考勤记录
        	getPersonKQLog(rybh, kh, "");
        }
	}
	
	private void ewm() {
		//记录返回标记
		((MyApplication) getActivity().getApplication()).set_backvalue("1");
		
		Intent button1_intent = new Intent();
        button1_intent.setClass(getActivity(),CaptureActivity.class);
        // Request code 1 must match the check in onActivityResult.
        startActivityForResult(button1_intent, 1);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Results with other request codes, or with no intent, are ignored.
		if(requestCode==1&&data!=null){
			String retCode = data.getStringExtra("code");
			// An empty scanned code starts no lookup.
			if(retCode.length() > 0){
				getPersonKQLog("", "", retCode);
			}
		}
	}
	
	//读取学员考勤记录
    private void getPersonKQLog(String PeopleCode, String CardCode,String PeopleEWM){
    	final MyApplication myApp = ((MyApplication) getActivity().getApplication());
    	
    	// String.valueOf turns whatever the getters return into the strings the service parameters
    	// take.
    	String itemNo = String.valueOf(myApp.get_studyItem().get_itemno());
    	String OPDepartNo = String.valueOf(myApp.get_studyItem().get_opdepartno());
    	// Lookup fields that were not supplied are still sent, as empty strings.
    	SvrParam svr = new SvrParam("BYCMESvr.Score.Work.ItemWorkBrowse", "", "5");
 		svr.Add("ItemNo", itemNo);//内部学习项目编码
 		svr.Add("OPDepartNo", OPDepartNo);//所在单位编码
 		svr.Add("PeopleCode", PeopleCode);//人员编码，可空
 		svr.Add("CardCode", CardCode);//卡编码，可空
 		svr.Add("PeopleEWM", PeopleEWM);//人员二维码，可空
 		svr.Exe(new SvrCallBack() {
			@Override
			public void onSuccess(ServiceMsg msg) {
				 // The reply is dropped once the fragment is detached, so no dialog is built on a
				 // missing activity.
				 if (!isAdded()) return;
				 try{
					 JSONObject myjsonobject = new JSONObject(msg.GetValue(0));
					 JSONArray jsonarray = myjsonobject.getJSONArray("rows");
					 if(jsonarray.length()>0){
						 // Only the first row is shown; any further rows are ignored.
						 JSONObject jsonobject2 = (JSONObject)jsonarray.opt(0);
						 String PEOPLECODE = jsonobject2.getString("PEOPLECODE");//人员编码
						 String PEOPLENAME = jsonobject2.getString("PEOPLENAME");//人员姓名
						 String ITEMNO = jsonobject2.getString("ITEMNO");//项目序号
						 String WORKNUM = jsonobject2.getString("WORKNUM");//考勤次数
						 String WORKDATE = jsonobject2.getString("WORKDATE");//考勤时间
						 String OPERATORCODE = jsonobject2.getString("OPERATORCODE");//记录人编码
						 String OPERATORNAME = jsonobject2.getString("OPERATORNAME");//记录人姓名
						 String RECDATE = jsonobject2.getString("RECDATE");//记录时间
						 String IFSCORE = jsonobject2.getString("IFSCORE");//是否授课学分
						 String SCORECODE = jsonobject2.getString("SCORECODE");//学分编码
						 String MEMO = jsonobject2.getString("MEMO");//备注
						 String DEPARTNAME = jsonobject2.getString("DEPARTNAME");//所在单位
						 String IFUPLOAD = jsonobject2.getString("IFUPLOAD");//是否已上传
						 
						 // Values appear as received, except RECDATE, which goes through
						 // Common.DateFormat with "yyyy-MM-dd"; IFSCORE is shown raw here, not
						 // mapped to 是 or 否 as the list screen does.
						 String nr = "人员编码:　" + PEOPLECODE  + "\n"
								    +"人员姓名:　" + PEOPLENAME  + "\n"
								    +"项目序号:　" + ITEMNO      + "\n"
								    +"考勤次数:　" + WORKNUM     + "\n"
								    +"考勤时间:　" + WORKDATE    + "\n"
								    +"记录人编码:　" + OPERATORCODE + "\n"
								    +"记录人姓名:　" + OPERATORNAME  + "\n"
								    +"记录时间:　" + Common.DateFormat(RECDATE,"yyyy-MM-dd")  + "\n"
								    +"是否已授学分:　" + IFSCORE + "\n"
								    +"学分编码:　" + SCORECODE + "\n"
								    +"备注:　" + MEMO + "\n"
								    +"所在单位:　" + DEPARTNAME + "\n"
								    +"是否已上传:　" + IFUPLOAD + "\n";
						 new AlertDialog.Builder(getActivity()).setTitle("员工信息")
							.setMessage(nr)
							.setNegativeButton("关闭", null)
							.show();
					 }else{
						 Toast.makeText(getActivity(), "没有考勤记录", Toast.LENGTH_SHORT).show();
					 }
				 }catch(Exception ex){
					 // A missing key in the row makes getString throw, so the user sees the
					 // exception message instead of the dialog.
					 Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
					 Log.v("debug", "[[error]]==>" + ex.getMessage());
				 }
			}
			@Override
			public void onFailure(String strMsg) {
				if (!isAdded()) return;
				Toast.makeText(getActivity(), strMsg, Toast.LENGTH_SHORT).show();
				Log.v("debug", "[[error]]==>" + strMsg);
			}
	    });
    }
	
}
