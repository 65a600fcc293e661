/*
 * Shows the current unit's notices as a paged list, and opens a dialog with a notice's caption and
 * text when a row is tapped. onActivityCreated sets up the adapter, the row click handler and the
 * page control, then getList asks the server for the unit's notice rows. Its success callback
 * parses each row into a Notice, keeps them all in tempList and shows page one. Paging never goes
 * back to the server: getPageList slices tempList and rewrites the shared noticeRows list the
 * adapter draws. showProgress cross-fades two activity-level views while the request runs.
 */
package com.brasato.kaoqin2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.calmerio.ServiceMsg;
import com.calmerio.SvrCallBack;
import com.calmerio.SvrParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FouthFragmentInit extends Fragment implements PageControl.OnPageChangeListener {

    private View view;
    private ListView noticeListView; // 公告列表
    private SimpleAdapter adapter;// 数据适配器
    /**
     * Holds the rows of the current page only, keyed by the adapter's four from-keys; getPageList
     * fills it.
     */
    private ArrayList<HashMap<String, String>> noticeRows;
    private View mLoginFormView;
    private View mLoginStatusView;
    /**
     * Holds every notice from the last successful request. It is null until the first success, and
     * getPageList reads it, so paging needs a completed getList.
     */
    private List<Notice> tempList;
    private PageControl pageControl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.activity_fouth_fragment_init, null);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MyApplication myApp = (MyApplication) getActivity().getApplication();
        // Leaves "4" as the back value. MainActivity.onBackPressed reads it, clears it and calls
        // backView(4), which shows MainFragment under the first title instead of asking to exit.
        myApp.set_backvalue("4");
        // Both views are looked up in the activity's layout, not in this fragment's, and
        // showProgress toggles them.
        mLoginFormView = getActivity().findViewById(R.id.login_form);
        mLoginStatusView = getActivity().findViewById(R.id.login_status);

        noticeRows = new ArrayList<HashMap<String, String>>();
        // The adapter keeps a reference to noticeRows. Paging must refill this same list in place, not
        // swap in a new one.
        adapter = new SimpleAdapter(getActivity(), noticeRows, R.layout.item_reviewproject,
                new String[]{"ItemIndex", "ItemName", "ItemDepartName", "AllText"},
                new int[]{R.id.reviewproject_index, R.id.reviewproject_name, R.id.reviewproject_departname, R.id.reviewproject_applycode});
        noticeListView = (ListView) getView().findViewById(R.id.kqLogList);
        noticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 从点击行的子控件中取出公告的完整JSON文本
                final TextView tv = (TextView) view.findViewById(R.id.reviewproject_applycode);
                String alltext = tv.getText().toString();
                showDetails(alltext);


            }
        });

        pageControl = (PageControl) getView().findViewById(R.id.kqLogListPageControl);
        // pageChanged below is called back with the chosen page; it only reslices tempList and
        // sends no new request.
        pageControl.setPageChangeListener(this);

        getList();

    }

    private void getList() {
        this.showProgress(true);
        final List<Notice> listitem = new ArrayList<Notice>();

        MyApplication myApp = (MyApplication) getActivity().getApplication();

        // DepartCode is the code of the unit that MainActivity.ChangeSystem last stored in
        // MyApplication.
        SvrParam svr = new SvrParam("BYCMESvr.SysManage.Notice.NoticeSave", "", "GetGGRec");
        svr.Add("DepartCode", myApp.get_unitinfo().get_unitcode());
        svr.Exe(new SvrCallBack() {
            @Override
            public void onSuccess(ServiceMsg msg) {
                // The reply may arrive after this fragment was detached, leaving no activity for
                // toasts or views, so the callback stops here.
                if (!isAdded()) return;
                showProgress(false);
                Log.v("debug", "[系统公告]" + msg.GetValue(0));
                try {

                    // Expects a JSON object whose "rows" array holds one object per notice. A
                    // missing key makes getString throw into the catch below before tempList is
                    // replaced, so the previous list stays on screen.
                    JSONObject myJSONObject = new JSONObject(msg.GetValue(0));
                    JSONArray jsonArray = myJSONObject.getJSONArray("rows");

                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) jsonArray.opt(i);

                            Notice notice = new Notice();
                            notice.set_serialno(jsonObject.getString("SERIALNO"));
                            notice.set_ggcaption(jsonObject.getString("GGCAPTION"));
                            notice.set_ggthing(jsonObject.getString("GGTHING"));
                            notice.set_sourcedepartname(jsonObject.getString("SOURCEDEPARTNAME"));
                            notice.set_recdate(jsonObject.getString("RECDATE"));
                            notice.set_enddate(jsonObject.getString("ENDDATE"));
                            notice.set_recoperator(jsonObject.getString("RECOPERATOR"));
                            notice.set_sourcedepartcode(jsonObject.getString("SOURCEDEPARTCODE"));

                            // The whole row is kept as text. Through the AllText key it reaches
                            // the row's reviewproject_applycode view, and the click handler passes
                            // it to showDetails to be parsed again.
                            notice.set_alltext(jsonObject.toString());

                            listitem.add(notice);
                        }

                    } else {
                        // An empty array still falls through, so tempList becomes empty, page one
                        // shows no rows and the page control gets a count of zero.
                        Toast.makeText(getActivity(), "没有待审核的项目信息", Toast.LENGTH_SHORT).show();
                    }



                    tempList = listitem;
                    // Fills noticeRows before the adapter is attached just below, so the list
                    // draws page one at once.
                    getPageList(1, PageControl.NUM_PER_PAGE);

                    noticeListView.setAdapter(adapter);
                    noticeListView.setChoiceMode(ListView.CHOICE_MODE_NONE);

                    // Passes the total notice count so the page control can work out its pages.
                    pageControl.initPageShow(tempList.size());
                } catch (Exception ex) {
                    // A parse failure only produces a toast and a log entry; the spinner was
                    // already hidden above.
                    Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.v("debug", "[[error]]==>" + ex.getMessage());
                }

            }

            @Override
            public void onFailure(String strMsg) {
                // Same detach check as in onSuccess, for the same reason.
                if (!isAdded()) return;
                showProgress(false);
                Toast.makeText(getActivity(), strMsg, Toast.LENGTH_SHORT).show();
                Log.v("debug", "[[error]]==>" + strMsg);
            }
        });
    }

    @Override
    public void pageChanged(int curPage, int numPerPage) {
        getPageList(curPage, numPerPage);
    }

    /**
     * Pages are 1-based. Example: with curPage 2, numPerPage 10 and 15 notices, start is 10 and
     * end is 20, capped to 15, so notices 10 to 14 become rows numbered 11 to 15. With no notices,
     * start and end are both 0 and the page is empty.
     */
    private void getPageList(int curPage, int numPerPage) {
        int start = (curPage - 1) * numPerPage;
        int end = (curPage - 1) * numPerPage + numPerPage;
        if (end > tempList.size()) {
            end = tempList.size();
        }
        List<Notice> pageNotices = tempList.subList(start, end);
        noticeRows.clear();
        for (int i = 0; i < pageNotices.size(); i++) {
            String tempdate = pageNotices.get(i).get_recdate();
            // Only the part of RECDATE before the first space is shown; one without a space is shown whole.
            if (tempdate.indexOf(" ") >= 0) {
                tempdate = tempdate.substring(0, tempdate.indexOf(" "));
            }

            HashMap<String, String> map = new HashMap<String, String>();
            // Numbering continues across pages rather than restarting at 1 on each page.
            map.put("ItemIndex", String.valueOf(((curPage - 1) * numPerPage) + i + 1));
            map.put("ItemName", pageNotices.get(i).get_ggcaption());
            // The department name and the shortened date share one cell, separated by a space.
            map.put("ItemDepartName", pageNotices.get(i).get_sourcedepartname() + " " + tempdate);
            map.put("AllText", pageNotices.get(i).get_alltext());
            noticeRows.add(map);
        }
        // noticeRows was changed in place, so notifying the adapter is enough to redraw the list.
        adapter.notifyDataSetChanged();
    }

    private void showDetails(String alltext) {

        try {

            // Reparses the row text stored under AllText. A bad string is only logged, and no
            // dialog opens.
            JSONObject myJSONObject = new JSONObject(alltext);

            String title = myJSONObject.getString("GGCAPTION");
            String user = "";
            String nr = myJSONObject.getString("GGTHING");

            SpannableString spanString = new SpannableString(user + nr);

            // 将前缀文字设置为红色
            ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
            spanString.setSpan(span, 0, user.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The caption becomes the title and GGTHING the plain message. The close button has no
            // listener, so tapping it just dismisses the dialog.
            new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(nr).setNegativeButton("关闭", null).show();

        } catch (Exception ex) {
            Log.v("debug", "[[error]]==>" + ex.getMessage());
        }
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

            // Both views are made visible before fading so the one fading in can be seen. Each end
            // listener then sets the final state, GONE for whichever view faded out.
            mLoginStatusView.setVisibility(View.VISIBLE);
            mLoginStatusView.animate().setDuration(shortAnimTime)
                    .alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mLoginStatusView.setVisibility(show ? View.VISIBLE
                            : View.GONE);
                }
            });

            mLoginFormView.setVisibility(View.VISIBLE);
            mLoginFormView.animate().setDuration(shortAnimTime)
                    .alpha(show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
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
