/*
 * Lists the projects waiting for review by the logged-in user and lets the user approve one or
 * send it back. getList asks the StudyItemSHBrowse service for rows and keeps only those whose
 * ITEMSTATUS the user's rights allow. It stores them in tempList and shows page 1, and each
 * PageControl page change re-slices tempList into projectRows through getPageList. Tapping a row
 * passes that row's raw JSON to showDetails, which checks the rights again and opens a dialog.
 * Approving or sending back calls verify, which reloads the whole list on success, and
 * showProgress swaps a status view and a form view while each service call runs.
 */
package com.brasato.kaoqin2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.calmerio.ServiceMsg;
import com.calmerio.SvrCallBack;
import com.calmerio.SvrParam;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThirdFragmentInit extends Fragment implements PageControl.OnPageChangeListener {
    private View view;
    private View mLoginFormView;
    private View mLoginStatusView;
    private PageControl pageControl;

    /**
     * Rows currently on screen. The adapter is built on this same list object, so it is cleared
     * and refilled in place, followed by notifyDataSetChanged, and never replaced.
     */
    private ArrayList<HashMap<String, String>> projectRows;
    /**
     * All permitted projects from the last successful getList. It is null until the first load
     * completes, and getPageList slices pages out of it.
     */
    private List<ReviewProject> tempList;
    private ListView projectListView;
    private SimpleAdapter adapter;

    /**
     * Edit box of the most recently opened review dialog. The button handlers read the opinion
     * from it, and each new dialog overwrites it.
     */
    private EditText et=null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.activity_third_fragment_init, null);

        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MyApplication) getActivity().getApplication()).set_backvalue("3");

        // Both views are looked up in the activity, not in this fragment's layout, and
        // showProgress cross-fades between them.
        mLoginFormView = getActivity().findViewById(R.id.login_form);
        mLoginStatusView = getActivity().findViewById(R.id.login_status);

        projectRows = new ArrayList<HashMap<String, String>>();
        // 创建适配器
        adapter = new SimpleAdapter(
                getActivity(),
                projectRows,
                R.layout.item_reviewproject,
                new String[]{"ItemIndex", "ItemName","ItemDepartName","AllText"},
                new int[]{R.id.reviewproject_index, R.id.reviewproject_name, R.id.reviewproject_departname,R.id.reviewproject_applycode});

        // getView works here because onCreateView has already returned the inflated layout by the
        // time onActivityCreated runs.
        projectListView = (ListView) getView().findViewById(R.id.kqLogList);
        //为ListView的项的点击添加事件
        projectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //parent参表示发生点击动作的AdapterView
            //view参表示AdapterView中被点击的视图
            //position参表示视图在AdapterView的位置
            //id参表示被点击的项的行号，一般是项在适配器中的位置
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                //利用视图view就可以得到你点击的每一栏中的信息了：
                TextView tv =(TextView)view.findViewById(R.id.reviewproject_applycode);
                // This text is the row's whole JSON string, not only an apply code, so showDetails
                // can parse every field without another service call.
                String alltext=tv.getText().toString();
                showDetails(alltext);
            }
        });

        pageControl=(PageControl)getView().findViewById(R.id.kqLogListPageControl);
        // The listener is registered before the first load, so page changes after initPageShow
        // reach getPageList.
        pageControl.setPageChangeListener(this);

        getList();
    }

    /**
     * Parses one row's JSON, checks the user's rights for its status and builds a multi-line
     * summary. Status 7 gets a read-only dialog with only a close button. Any other permitted
     * status gets a dialog with an opinion box and approve, send-back and close buttons. A JSON
     * error, such as a missing key, is caught and shown as a toast with the exception message.
     */
    private void showDetails(String alltext){
        MyApplication myApp = (MyApplication) getActivity().getApplication();
        //取得对象权限
        List<String> userrights=myApp.get_loginUser().get_userrights();

        //判断当前用户是否具有具有对应状态下的项目权限
        boolean flag=true;

        try{
            JSONObject myJSONObject = new JSONObject(alltext);

            String applycode=myJSONObject.getString("APPLYCODE");
            String itemstatus=myJSONObject.getString("ITEMSTATUS");

            // This is the same rule as the filter in getList: status 4 needs right 1015, 5 needs
            // 1016 and 7 needs 1017, and any other status passes. The rights list is read again
            // here at click time.
            if("4".equals(itemstatus) && userrights.contains("1015")==false){
                flag=false;
            }
            if("5".equals(itemstatus) && userrights.contains("1016")==false){
                flag=false;
            }
            if("7".equals(itemstatus) && userrights.contains("1017")==false){
                flag=false;
            }

            if(flag){
                String nr="";
                String itemcode="";
                if("7".equals(itemstatus)){// 状态7时记录项目代码
                    itemcode=myJSONObject.getString("ITEMCODE");
                }

                // Each getString throws if its key is absent, which ends in the catch toast before
                // any dialog opens.
                nr=  "项目申请编码:" + myJSONObject.getString("APPLYCODE") + "\n";
                nr=nr+"申请项目名称:" + myJSONObject.getString("ITEMNAME") + "\n";
                nr=nr+"所属学科名称:" + myJSONObject.getString("SUBJECTNAME") + "\n";
                nr=nr+"申请单位名称:" + myJSONObject.getString("APPLYDEPARTNAME") + "\n";
                nr=nr+"申请日期:" + myJSONObject.getString("APPLYDATE") + "\n";
                nr=nr+"负责人姓名:" + myJSONObject.getString("PRINCIPALNAME") + "\n";
                nr=nr+"计划开始日期:" + myJSONObject.getString("BEGINDATE") + "\n";
                nr=nr+"计划结束日期:" + myJSONObject.getString("ENDDATE") + "\n";
                nr=nr+"授课对象:" + myJSONObject.getString("TEACHOBJECT") + "\n";
                nr=nr+"学时:" + myJSONObject.getString("TEACHTOTALNUM") + "\n";
                nr=nr+"学分:" + myJSONObject.getString("STUDYSCORE") + "\n";
                nr=nr+"举办地点:" + myJSONObject.getString("OPPLACE") + "\n";
                nr=nr+"举办单位名称:" + myJSONObject.getString("OPDEPARTNAME") + "\n";
                nr=nr+"备注:" + myJSONObject.getString("MEMO") + "\n";
                nr=nr+"项目类型:" + myJSONObject.getString("ITEMATTR") + "\n";
                nr=nr+"临时、常规性项目:" + myJSONObject.getString("ISNORMAL") + "\n";
                nr=nr+"是否备案项目:" + myJSONObject.getString("ISPOR");

                if("7".equals(itemstatus)){
                    new AlertDialog.Builder(getActivity()).setTitle("项目审核").setMessage(nr).setNegativeButton("关闭", null).show();
                }else {
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    View view = inflater.inflate(R.layout.alertdialog_edittext, null);
                    et = (EditText) view.findViewById(R.id.alertdialog_editText);
                    TextView tv = (TextView) view.findViewById(R.id.alertdialog_textview);
                    tv.setText(nr);
                    // Copied into a final local so the anonymous listeners can capture it. For any
                    // status other than 7 it stays empty.
                    final  String finalItemCode=itemcode;
                    new AlertDialog.Builder(getActivity()).setTitle("项目审核").setView(view).setPositiveButton("通过", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // An empty opinion keeps the dialog open: closeAlertDialog(false) runs
                            // before the handler returns, so the dialog's own dismissal after the
                            // click does nothing.
                            String shyj = et.getText().toString();
                            if (TextUtils.isEmpty(shyj)) {
                                Toast.makeText(getActivity(), "请输入审核意见", Toast.LENGTH_SHORT).show();
                                closeAlertDialog(dialog,false);
                                return;
                            }
                            // Passing true restores the flag so the dialog closes normally once
                            // this handler returns. The review is then sent with result 1.
                            closeAlertDialog(dialog,true);
                            verify(applycode, shyj,1, finalItemCode);
                        }
                    }).setNeutralButton("打回", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Same flow as the approve button, except that it sends result 2.
                            String shyj = et.getText().toString();
                            if (TextUtils.isEmpty(shyj)) {
                                Toast.makeText(getActivity(), "请输入审核意见", Toast.LENGTH_SHORT).show();
                                closeAlertDialog(dialog,false);
                                return;
                            }
                            closeAlertDialog(dialog,true);
                            verify(applycode, shyj,2, finalItemCode);
                        }
                    }).setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Resets the flag to true. An earlier empty-opinion click may have
                            // left it false, and without this reset the dialog would not close.
                            closeAlertDialog(dialog,true);
                        }
                    }).show();

                }

            }else{
                Toast.makeText(getActivity(), "权限不足" , Toast.LENGTH_SHORT).show();
            }

        }catch (Exception ex){
            // Any failure while parsing or building the dialog ends up here, and the user sees
            // only the exception message.
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            Log.v("debug",  "[[error]]==>" + ex.getMessage());
        }
    }

    // 通过反射设置对话框的mShowing，以控制点击按钮后对话框是否关闭
    private void closeAlertDialog(DialogInterface dialog,Boolean flag){
        try {
            // mShowing is declared on the superclass of the dialog's runtime class, hence
            // getSuperclass. If the field cannot be found or set, the exception is only printed
            // and the dialog keeps its default behaviour of closing on click.
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog,flag);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //1为通过，2为打回
    private void verify(String applycode,String shadvice,int shresult, String itemcode){
        showProgress(true);
        final MyApplication myApp = (MyApplication)getActivity().getApplication();
        SvrParam svr=new SvrParam("BYCMESvr.StudyItem.StudyItemDel","","ApplyItemSH");
        svr.Add("ApplyCode",applycode);
        svr.Add("PeopleCode",myApp.get_loginUser().get_peoplecode());
        svr.Add("PeopleName", myApp.get_loginUser().get_peoplename());
        svr.Add("SHKind",1);
        svr.Add("DepartNo",myApp.get_unitinfo().get_unitno());
        svr.Add("SHAdvice",shadvice);
        svr.Add("SHResult",shresult);
        svr.Add("ItemCode",itemcode);
        svr.Exe(new SvrCallBack() {
            @Override
            public void onSuccess(ServiceMsg msg) {
                // The callback can arrive after the fragment has been detached, when getActivity
                // would return null, so it returns without touching any view.
                if (!isAdded()) return;
                showProgress(false);

                getList();

                Toast.makeText(getActivity(),  "操作成功" , Toast.LENGTH_SHORT).show();
                Log.v("debug", "[[success]]==>审核操作成功");
            }

            @Override
            public void onFailure(String strMsg) {
                if (!isAdded()) return;
                showProgress(false);
                Toast.makeText(getActivity(),  strMsg , Toast.LENGTH_SHORT).show();
                Log.v("debug", "[[error]]==>" + strMsg);
            }
        });
    }

    @Override
    public void pageChanged(int curPage, int numPerPage) {
        getPageList(curPage,numPerPage);
    }

    // 获取页面列表
    private void getPageList(int curPage, int numPerPage) {
        // For example, page 2 with 10 per page gives start 10 and end 20. If tempList holds 15
        // projects, end is cut to 15 and rows 10 to 14 are shown.
        int start=(curPage-1) * numPerPage;
        int end=(curPage-1) * numPerPage+numPerPage;
        // The clamp keeps subList inside the list on the last, partly filled page.
        if(end>tempList.size()){end=tempList.size();}

        List<ReviewProject> pageProjects=tempList.subList(start,end);
        // 添加当前页对应的数据
        projectRows.clear();
        for (int i = 0; i < pageProjects.size(); i++) {
            String tempdate=pageProjects.get(i).get_applydate();
            // Keeps only the text before the first space of the apply date; a date without a
            // time part is shown whole.
            if(tempdate.indexOf(" ")>=0){tempdate=tempdate.substring(0,tempdate.indexOf(" "));}

            HashMap<String, String> map = new HashMap<String, String>();
            // Numbering continues across pages, so on page 2 with 10 per page the first row shows
            // 11.
            map.put("ItemIndex", String.valueOf((curPage - 1)
                    * numPerPage + i + 1));
            map.put("ItemName", pageProjects.get(i).get_itemname());
            // Adding the char ' ' to a String appends a space, so this gives the department name,
            // a space and the date.
            map.put("ItemDepartName", pageProjects.get(i).get_applydepartname()+' '+tempdate);
            map.put("AllText", pageProjects.get(i).get_alltext());
            projectRows.add(map);
        }
        adapter.notifyDataSetChanged();// 更新ListView
    }
    /**
     * 获取list
     *
     */
    private void getList() {
        // Fetches the projects waiting for review for this person and unit, filters them by rights
        // and rebuilds the list from page 1. A failure in any row aborts the whole update, so
        // tempList and the list keep their previous contents. Causes include a missing key or a
        // non-numeric ISPOR, STUDYSCORE, TEACHRANGE or TEACHTOTALNUM reaching Integer.parseInt.
        showProgress(true);

        final List<ReviewProject> listitem = new ArrayList<ReviewProject>();
        final MyApplication myApp = (MyApplication)getActivity().getApplication();

        //取得对象权限
        final List<String> userrights=myApp.get_loginUser().get_userrights();

        SvrParam svr=new SvrParam("BYCMESvr.StudyItem.StudyItemSHBrowse","","");
        svr.Add("PeopleCode",myApp.get_loginUser().get_peoplecode());
        svr.Add("DepartNo", myApp.get_unitinfo().get_unitno());
        svr.Exe(new SvrCallBack() {
            @Override
            public void onSuccess(ServiceMsg msg) {
                if (!isAdded()) return;
                // Progress is hidden before parsing, so a parse error still leaves the form view
                // visible.
                showProgress(false);
                Log.v("debug", "[待审核项目]" + msg.GetValue(0));
                try{
                    JSONObject jsonObject1 = new JSONObject(msg.GetValue(0));
                    JSONArray jsonArray = jsonObject1.getJSONArray("rows");

                    if(jsonArray.length()>0) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            // opt returns the element at index i, and the cast assumes each
                            // element of rows is a JSON object.
                            JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);

                            //取得当前项目状态，判断是否具有相应的项目权限
                            String itemstatus=jsonObject2.getString("ITEMSTATUS");

                            //判断当前用户是否具有具有对应状态下的项目权限
                            boolean flag=true;

                            if("4".equals(itemstatus) && userrights.contains("1015")==false){
                                flag=false;
                            }
                            if("5".equals(itemstatus) && userrights.contains("1016")==false){
                                flag=false;
                            }
                            if("7".equals(itemstatus) && userrights.contains("1017")==false){
                                flag=false;
                            }

                            if(flag){
                                ReviewProject rProject = new ReviewProject();

                                rProject.set_applycode(jsonObject2.getString("APPLYCODE"));
                                rProject.set_applydate(jsonObject2.getString("APPLYDATE"));
                                rProject.set_applydepartname(jsonObject2.getString("APPLYDEPARTNAME"));
                                rProject.set_begindate(jsonObject2.getString("BEGINDATE"));
                                rProject.set_checktypecode(jsonObject2.getString("CHECKTYPECODE"));
                                rProject.set_enddate(jsonObject2.getString("ENDDATE"));
                                rProject.set_isnormal(jsonObject2.getString("ISNORMAL"));
                                rProject.set_ispor(Integer.parseInt(jsonObject2.getString("ISPOR")));
                                rProject.set_itemattr(jsonObject2.getString("ITEMATTR"));
                                rProject.set_itemcode(jsonObject2.getString("ITEMCODE"));
                                rProject.set_itemname(jsonObject2.getString("ITEMNAME"));
                                rProject.set_itemstatus(Integer.parseInt(jsonObject2.getString("ITEMSTATUS")));
                                rProject.set_itemxscode(jsonObject2.getString("ITEMXSCODE"));
                                rProject.set_memo(jsonObject2.getString("MEMO"));
                                rProject.set_opdepartname(jsonObject2.getString("OPDEPARTNAME"));
                                rProject.set_opplace(jsonObject2.getString("OPPLACE"));
                                rProject.set_principalname(jsonObject2.getString("PRINCIPALNAME"));
                                rProject.set_studyscore(Integer.parseInt(jsonObject2.getString("STUDYSCORE")));
                                rProject.set_subjectname(jsonObject2.getString("SUBJECTNAME"));
                                rProject.set_teachobject(jsonObject2.getString("TEACHOBJECT"));
                                rProject.set_teachrange(Integer.parseInt(jsonObject2.getString("TEACHRANGE")));
                                rProject.set_teachtotalnum(Integer.parseInt(jsonObject2.getString("TEACHTOTALNUM")));
                                rProject.set_studyxscode(jsonObject2.getString("STUDYXSCODE"));

                                // The raw row JSON is kept so the detail dialog can show every
                                // field without another request.
                                rProject.set_alltext(jsonObject2.toString());

                                listitem.add(rProject);

                            }

                        }

                    }else{
                        // With no rows the code still falls through and installs an empty list
                        // with a total of zero.
                        Toast.makeText(getActivity(), "没有待审核的项目信息", Toast.LENGTH_SHORT).show();
                    }

                    // 更新数据
                    tempList = listitem;
                    getPageList(1, PageControl.NUM_PER_PAGE);
                    projectListView.setAdapter(adapter);
                    projectListView.setChoiceMode(ListView.CHOICE_MODE_NONE);

                    pageControl.initPageShow(tempList.size());

                }catch (Exception ex){
                    Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.v("debug",  "[[error]]==>" + ex.getMessage());
                }
            }

            @Override
            public void onFailure(String strMsg) {
                if (!isAdded()) return;
                showProgress(false);
                Toast.makeText(getActivity(),  strMsg , Toast.LENGTH_SHORT).show();
                Log.v("debug", "[[error]]==>" + strMsg);
            }
        });
    }

    /**
     * Shows the progress UI and hides the login form.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // Both views are made visible before animating so the fading one can be seen. Each end
            // listener then hides the view that has faded to alpha 0.
            mLoginStatusView.setVisibility(View.VISIBLE);
            mLoginStatusView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mLoginStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });

            mLoginFormView.setVisibility(View.VISIBLE);
            mLoginFormView.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            mLoginStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
            mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }
}
