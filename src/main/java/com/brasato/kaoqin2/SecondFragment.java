/*
 * Shows the attendance records of the current study item as a paged list, with a button that
 * switches to SecondFragmentBranch. onActivityCreated wires the button, the row click and the page
 * bar, then getList asks the service once for all rows. The success callback keeps every parsed
 * record in tempList and fills page 1. Each page change then runs getPageList, which copies one
 * slice of tempList into kqLogs (the list the adapter reads) and refreshes the view. Tapping a row
 * reads the record's JSON back from a hidden text view and shows it in a dialog.
 */
package com.brasato.kaoqin2;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calmerio.ServiceMsg;
import com.calmerio.SvrCallBack;
import com.calmerio.SvrParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SecondFragment extends Fragment implements PageControl.OnPageChangeListener {
	private View view;
	
	private Button btnquery;
	private ListView kqLogListView;
	/**
	 * Full result of the last successful getList reply, from which pages are cut; it stays null
	 * until that callback runs.
	 */
	private List<kaoqinLog> tempList;// 绑定的数据集
	private MyAdapter adapter;
	private PageControl pageControl;
	/**
	 * Rows of the current page only; the adapter holds this same list object, so clearing,
	 * refilling and notifying it changes what the ListView shows.
	 */
	private ArrayList<HashMap<String, String>> kqLogs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.activity_second_fragment,null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		//记录返回标记
		((MyApplication) getActivity().getApplication()).set_backvalue("22");
		
		
		// Looked up through the activity's view tree; tapping it replaces this fragment in
		// fragment_layout with SecondFragmentBranch.
		btnquery = (Button) getActivity().findViewById(R.id.frag_2_button_query);
		btnquery.setOnClickListener(new View.OnClickListener() {  
		    @Override  
		    public void onClick(View v) { 
		    	FragmentTransaction ft = getFragmentManager().beginTransaction();  
		    	Fragment newFragment = new SecondFragmentBranch();  
		    	ft.replace(R.id.fragment_layout,newFragment);  
		    	ft.commit(); 
		    }  
		}); 
		   
		// kqLogs must exist before the adapter is built, because the adapter keeps this exact list
		// rather than a copy.
		kqLogs  = new ArrayList<HashMap<String, String>>();
		adapter = new MyAdapter(getActivity(), kqLogs);// 创建适配器
		kqLogListView = (ListView) getView().findViewById(R.id.kqLogList);
	    //单击数据轮显示详细信息
	    kqLogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				//整体内容（考勤记录）
				TextView tv = (TextView) view.findViewById(R.id.kaoqinlog_alltext);
				// The hidden alltext view holds the row's raw JSON, set in getView, so the dialog
				// can show fields such as WORKDATE and MEMO that are not kept in the row map.
				String alltext = tv.getText().toString();
				showDetails(alltext);
			}
		});
	    
		//分页栏
		pageControl = (PageControl) getView().findViewById(R.id.kqLogListPageControl);
		// The page bar calls pageChanged on this fragment when the user changes page.
		pageControl.setPageChangeListener(this);
		
		//读取人员考勤记录数据
		getList();
	}
	
	/**
	 * Called by PageControl with a 1-based page number and the page size.
	 */
	public void pageChanged(int curPage, int numPerPage) {
        getPageList(curPage, numPerPage);
    }
	
	private void getPageList(int curPage, int numPerPage){
		// 获取分页数据
		int start = (curPage - 1) * numPerPage;
		int end = (curPage - 1) * numPerPage + numPerPage;
		// The last page may be short: 23 records at 10 per page, page 3 gives start 20 and end 30,
		// cut to 23, so three rows.
		if (end > tempList.size()) {
			end = tempList.size();
		}
		// subList is only a view of tempList; its items are copied into fresh maps right away.
		List<kaoqinLog> pageLogs = tempList.subList(start, end);
		kqLogs.clear();
		for (int i = 0; i < pageLogs.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			// Numbering runs across the whole list, not the page: page 3 at 10 per page numbers
			// its rows 21, 22, 23.
			map.put("ItemIndex",String.valueOf((curPage - 1) * numPerPage + i + 1));
			map.put("ItemName",pageLogs.get(i).get_name());
			map.put("ItemCode",pageLogs.get(i).get_code());
			map.put("ItemCount",pageLogs.get(i).get_worknum());
			map.put("ItemIfScore",pageLogs.get(i).get_ifscore());
			map.put("AllText", pageLogs.get(i).get_alltext());
			kqLogs.add(map);
		}
		//更新LlistView
		adapter.notifyDataSetChanged();
	}
	
	//考勤记录列表
    private void getList(){
    	// Filled inside the callback and then made the new tempList, so a failed parse leaves the
    	// old tempList untouched.
    	final List<kaoqinLog> listitem = new ArrayList<kaoqinLog>();
    	final MyApplication myApp = ((MyApplication) getActivity().getApplication());
    	
    	// The same browse service is called with "1" here; SecondFragmentBranch calls it with "5"
    	// and adds person lookup fields.
    	SvrParam svr = new SvrParam("BYCMESvr.Score.Work.ItemWorkBrowse", "", "1");
 		svr.Add("ItemNo", myApp.get_studyItem().get_itemno());//内部学习项目编码
 		svr.Add("OPDepartNo", myApp.get_studyItem().get_opdepartno());//所在单位编码
 		// All reply handling happens in this callback; nothing after Exe in getList reads the
 		// result.
 		svr.Exe(new SvrCallBack() {
			@Override
			public void onSuccess(ServiceMsg msg) {
				// Once the fragment is detached, for example after the query button replaced it,
				// the callback returns before touching views or getActivity.
				if (!isAdded()) return;
				Log.v("debug", "[考勤记录]" + msg.GetValue(0));
				 try{
					 // The first reply value is a JSON object whose "rows" array has one object
					 // per person; getString throws on a missing key, which lands in the catch
					 // below.
					 JSONObject myjsonobject = new JSONObject(msg.GetValue(0));
					 JSONArray jsonarray = myjsonobject.getJSONArray("rows");
					 if(jsonarray.length()>0){
						 for (int i = 0; i < jsonarray.length(); i++) {
							 JSONObject jsonobject2 = (JSONObject)jsonarray.opt(i);
							 kaoqinLog kql = new kaoqinLog();
							 kql.set_code(jsonobject2.getString("PEOPLECODE"));//人员编码
							 kql.set_name(jsonobject2.getString("PEOPLENAME"));//人员姓名
							 kql.set_worknum(jsonobject2.getString("WORKNUM"));//考勤次数
							 kql.set_ifscore(jsonobject2.getString("IFSCORE"));//是否已授学分
							 // The whole row JSON is kept so showDetails and getView can read
							 // fields that kaoqinLog does not store.
							 kql.set_alltext(jsonobject2.toString());//整体内容（考勤记录）
							 listitem.add(kql);
						 }
					 }else{
						 // With no rows, execution still falls through, so an empty tempList is
						 // set, the list is bound empty and the page bar gets a count of 0.
						 Toast.makeText(getActivity(), "没有考勤记录", Toast.LENGTH_SHORT).show();
					 }
					 //读取数据成功
					 tempList = listitem;
                     //设置分页数据
					 getPageList(1, PageControl.NUM_PER_PAGE);
					 //绑定LlistView
					 kqLogListView.setAdapter(adapter);
					 kqLogListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
					 //初始化分页栏数据
					 pageControl.initPageShow(tempList.size());
				 }catch(Exception ex){
					 // Any parse or binding error ends here with a toast showing the exception
					 // message.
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

	/**
	 * Parses the row JSON again; IFSCORE "1" is shown as 是, any other value as 否. If any key is
	 * missing, the error is only logged and no dialog appears.
	 */
	private void showDetails(String alltext){
		try {
			//解析整体内容（考勤记录）
			JSONObject myJSONObject = new JSONObject(alltext);
			//是否授学分
			String ifscore = myJSONObject.getString("IFSCORE");
			if(ifscore.equals("1")){
				ifscore = "是";
			}else{
				ifscore = "否";
			}
			//人员姓名
			String peoplename = myJSONObject.getString("PEOPLENAME");
			//人员编码
			String peoplecode = myJSONObject.getString("PEOPLECODE");
			//考勤次数
			String worknum = myJSONObject.getString("WORKNUM");
			//考勤时间
			String workdate = myJSONObject.getString("WORKDATE");
			//备注
			String memo = myJSONObject.getString("MEMO");
			//标题
			String title = peoplename + "[" + peoplecode + "]";
			//内容
			String nr = "考勤次数:" + worknum
					+                 "\n" + "考勤时间:" + workdate
					+ "\n" + "是否已授学分:" + ifscore
					+                 "\n" + "备注:" +  memo;
			//显示信息
			new AlertDialog.Builder(getActivity()).setTitle(title)
					.setMessage(nr)
					.setNegativeButton("关闭", null)
					.show();
		}catch (Exception ex){
			Log.v("debug", "[[error]]==>" + ex.getMessage());
			Log.v("debug", "[[error]]==>" + alltext);
		}
	}

	/**
	 * Renders the page maps in kqLogs, coloring each row by its credit and memo state.
	 */
	private class MyAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		private ArrayList<HashMap<String, String>> lst;
		
		public MyAdapter(Context context,ArrayList<HashMap<String, String>> lst)
		{
			this.lst = lst;
			mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return lst.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row map; row data has to be read from lst.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled; the six views are looked up on every call.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.item_kaoqinlog, null);
			}
			final TextView tv_kaoqinlog_index = (TextView) convertView.findViewById(R.id.kaoqinlog_index);
			final TextView tv_kaoqinlog_name = (TextView) convertView.findViewById(R.id.kaoqinlog_name);
			final TextView tv_kaoqinlog_code = (TextView) convertView.findViewById(R.id.kaoqinlog_code);
			final TextView tv_kaoqinlog_count = (TextView) convertView.findViewById(R.id.kaoqinlog_count);
			final TextView tv_kaoqinlog_date = (TextView) convertView.findViewById(R.id.kaoqinlog_date);
			final TextView tv_kaoqinlog_alltext = (TextView) convertView.findViewById(R.id.kaoqinlog_alltext);
			
			//指向特定位置的数据项
			Map<String, String> kqLogMap = lst.get(position);
			String index = kqLogMap.get("ItemIndex");
			String name = kqLogMap.get("ItemName");
			String code = kqLogMap.get("ItemCode");
			String worknum = kqLogMap.get("ItemCount");
		    String ifscore = kqLogMap.get("ItemIfScore");
			// IFSCORE "1" becomes 是, which also decides the blue color below.
			if(ifscore.equals("1")){
				ifscore = "是";
			}else{
				ifscore = "否";
			}
			String alltext = kqLogMap.get("AllText");

			// memo stays empty when the JSON cannot be parsed or lacks MEMO, so such a row is not
			// colored red.
			String memo = "";
			try {
				JSONObject myJSONObject = new JSONObject(alltext);
				memo = myJSONObject.getString("MEMO");
			}catch (Exception ex){
				Log.v("debug", "[[error]]==>" + ex.getMessage());
			}

			// Blue for credited rows takes precedence over a memo; an uncredited row with a
			// non-empty memo is red, otherwise black. Each branch sets all five views, because
			// recycled views keep their previous color.
			if(ifscore.equals("是")){
				//已授学分
				tv_kaoqinlog_index.setTextColor(Color.BLUE);
				tv_kaoqinlog_name.setTextColor(Color.BLUE);
				tv_kaoqinlog_code.setTextColor(Color.BLUE);
				tv_kaoqinlog_count.setTextColor(Color.BLUE);
				tv_kaoqinlog_date.setTextColor(Color.BLUE);
			}else if(!memo.equals("")){
				//异常记录
				tv_kaoqinlog_index.setTextColor(Color.RED);
				tv_kaoqinlog_name.setTextColor(Color.RED);
				tv_kaoqinlog_code.setTextColor(Color.RED);
				tv_kaoqinlog_count.setTextColor(Color.RED);
				tv_kaoqinlog_date.setTextColor(Color.RED);
			}else{
				//未授学分
				tv_kaoqinlog_index.setTextColor(Color.BLACK);
				tv_kaoqinlog_name.setTextColor(Color.BLACK);
				tv_kaoqinlog_code.setTextColor(Color.BLACK);
				tv_kaoqinlog_count.setTextColor(Color.BLACK);
				tv_kaoqinlog_date.setTextColor(Color.BLACK);
			}

			tv_kaoqinlog_index.setText(index);
			tv_kaoqinlog_name.setText(name);
			tv_kaoqinlog_code.setText(code);
			tv_kaoqinlog_count.setText("次数:" + worknum);
			tv_kaoqinlog_date.setText("　　已授:" + ifscore);
			// This hidden text is what the row click handler reads back as JSON.
			tv_kaoqinlog_alltext.setText(alltext);
			
			return convertView;
		}
	}
}
