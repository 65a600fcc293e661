/*
 * Hosts the app's screens in one fragment container and switches between them from a left drawer,
 * the menu key, the action bar and the back key. onCreate builds the drawer from TITLES, hiding
 * the last entry for users who have none of three rights. It then reads the unit table and the
 * chosen index from MyApplication and calls ChangeSystem, which stores that unit as the current
 * one and shows MainFragment. The action bar's unit item lists unit names and calls ChangeSystem
 * again. Back presses use a value that fragments leave in MyApplication: a number selects a screen
 * in backView, while an empty value asks whether to exit.
 */
package com.brasato.kaoqin2;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends FragmentActivity {

    /**
     * Indexes here match drawer positions and the case numbers in the drawer listener below. Only
     * index 5 is ever dropped from the drawer, so positions 0 to 4 still match their titles.
     */
    public static final String[] TITLES = {"　首　　页", "　在线考勤", "　考勤查看", "　公告查询", "　人员查询", "　项目审核"};

    private DrawerLayout mDrawer_layout;
    private RelativeLayout mMenu_layout_left;
    ListView menu_listview_l;
    CharSequence mTitle;
    MenuItem UnitItem;

    String unitcode;
    String unitname;
    String unitno;
    String unitrights;
    int selectindex;
    Button btnQuery;
    EditText et_starttime;
    EditText et_endtime;
    Calendar cal;
    int querydate;
    int timeFlag;
    /**
     * Each unit is a column: row 0 holds codes, row 1 names, row 2 rights and row 3 numbers, as
     * ChangeSystem reads them. Row 1 also feeds the unit picker dialog.
     */
    String[][] UnitInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MyApplication.addActivity(this);
        mDrawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mMenu_layout_left = (RelativeLayout) findViewById(R.id.menu_layout_left);
        menu_listview_l = (ListView) mMenu_layout_left.findViewById(R.id.menu_listView_l);

        initMenu();
        menu_listview_l.setOnItemClickListener(new DrawerItemClickListenerLeft());

        MyApplication myApp = (MyApplication) getApplication();
        // Index of the unit to start with, used as a column of UnitInfo when initView runs.
        selectindex = myApp.get_selectindex();

        UnitInfo = myApp.get_UnitList();

        initView();

    }


    // menu菜单项加载初始化
    private void initMenu() {
        Boolean haveRights=true;
        MyApplication myApp = (MyApplication) getApplication();
        List<String> userrights = myApp.get_loginUser().get_userrights();
        // The login user's rights list must be set before this activity starts, since contains is
        // called on it directly. Having any one of 1015, 1016 or 1017 keeps the last drawer entry.
        if(!userrights.contains("1015")&&!userrights.contains("1016")&&!userrights.contains("1017"))
        {
            haveRights = false;
        }

        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < TITLES.length; i++) {
            // Skipping index 5 leaves five entries. Because it is the last one, no later entry
            // shifts to a new position.
            if(i==5 && !haveRights)
            {
                continue;
            }
            Map<String, Object> map = new HashMap<String, Object>();
            if (i == 0) {
                map.put("icon", R.drawable.menu_1);
            } else if (i == 1) {
                map.put("icon", R.drawable.menu_2);
            } else if (i == 2) {
                map.put("icon", R.drawable.menu_3);
            } else if (i == 3) {
                map.put("icon", R.drawable.menu_5);
            } else if (i == 4) {
                map.put("icon", R.drawable.menu_6);
            } else if (i == 5) {
                map.put("icon", R.drawable.menu_4);
            }

            map.put("title", TITLES[i]);
            data.add(map);
        }


        // Binds the icon key to menu_icon and the title key to menu_title in each drawer row.
        final SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.menu_item, new String[]{"icon", "title"}, new int[]{R.id.menu_icon, R.id.menu_title});

        menu_listview_l.setAdapter(adapter);
    }

    /**
     * Maps a back value to a screen. 1 to 5 open MainFragment under the first title, 12 opens
     * FirstFragmentInit, 22 opens SecondFragmengInit and 23 opens SecondFragment. Any other number
     * changes nothing.
     */
    private void backView(int backvalue) {
        Fragment fragment = null;
        // 获取FragmentTransact对象
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        ActionBar actionBar = getActionBar();
        switch (backvalue) {
            case 1: {
                fragment = new MainFragment();
                mTitle = TITLES[0];
                break;
            }
            case 2: {
                fragment = new MainFragment();
                mTitle = TITLES[0];
                break;
            }
            case 12: {
                fragment = new FirstFragmentInit();
                mTitle = TITLES[1];
                break;
            }
            case 3: {
                fragment = new MainFragment();
                mTitle = TITLES[0];
                break;
            }
            case 22: {
                fragment = new SecondFragmengInit();
                mTitle = TITLES[2];
                break;
            }
            case 23: {
                fragment = new SecondFragment();
                mTitle = TITLES[2];
                break;
            }
            case 4: {
                fragment = new MainFragment();
                mTitle = TITLES[0];
                break;
            }
            case 5: {
                fragment = new MainFragment();
                mTitle = TITLES[0];
                break;
            }
            default:
                break;
        }
        if (fragment != null) {
            // Rebuilds the options menu so onCreateOptionsMenu runs again and resets the title and
            // the unit name.
            getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
            // 设置标题和替换Fragment
            actionBar.setTitle(mTitle);


            ft.replace(R.id.fragment_layout, fragment);

            // 提交修改
            ft.commit();
        }
    }

    private void initView(){
        // ChangeSystem replaces this title with TITLES[0] straight after.
        mTitle = "在线考勤";
        ChangeSystem(UnitInfo,selectindex);
    }

    @Override
    public void onBackPressed() {

        MyApplication myApp = (MyApplication) getApplication();
        String backvalue = myApp.get_backvalue();
        // An empty value means no screen asked for a back target, so back asks before closing the
        // app. The cancel button only dismisses the dialog.
        if (TextUtils.isEmpty(backvalue)) {
            new AlertDialog.Builder(this)
                    .setTitle("注意")//提示框标题
                    .setMessage("确定要退出吗？")//提示内容
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {//退出按钮
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MyApplication.exit();
                        }

                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
        } else {
            // Cleared before navigating, so the next back press asks to exit unless the new screen
            // sets a value again. The stored value must parse as an int.
            myApp.set_backvalue("");
            backView(Integer.parseInt(backvalue));
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // The hardware menu key opens the drawer and the event counts as handled, so the default
        // handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            mDrawer_layout.openDrawer(mMenu_layout_left);
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.actionbar, menu);
        ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        // mTitle holds the last chosen screen title and is restored each time the menu is rebuilt.
        actionBar.setTitle(mTitle);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        UnitItem = menu.findItem(R.id.menu_Unit);
        MyApplication myApp = (MyApplication) getApplication();
        // Shows the current unit's name. ChangeSystem invalidates the menu so this runs again
        // after a unit switch.
        UnitItem.setTitle(myApp.get_unitinfo().get_unitname());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                mDrawer_layout.openDrawer(mMenu_layout_left);
                break;

            case R.id.menu_Unit: {
                new AlertDialog.Builder(this).setTitle("请点击选择")
                        .setItems(UnitInfo[1], new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ChangeSystem(UnitInfo, which);

                            }
                        })
                        .show();
                break;
            }

        }
        // Falls through to the default handling for every item, including the two handled here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Example: selectedIndex 2 reads column 2 of all four rows, builds a UnitInfo from them and
     * stores it in MyApplication, where later requests such as FouthFragmentInit.getList read the
     * unit code. The screen always returns to MainFragment, whichever screen was open.
     */
    private void ChangeSystem(String[][] UnitInfo, int selectedIndex) {
        unitcode = UnitInfo[0][selectedIndex];
        unitname = UnitInfo[1][selectedIndex];
        unitrights = UnitInfo[2][selectedIndex];
        unitno = UnitInfo[3][selectedIndex];
        MyApplication myApp = (MyApplication) getApplication();
        UnitInfo ui = new UnitInfo(unitcode, unitname, unitno, unitrights);
        //将选中的作为初始值存到全局变量中
        myApp.set_unitinfo(ui);

        mTitle = TITLES[0];
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        ActionBar actionBar = getActionBar();
        Fragment fragment = new MainFragment();

        actionBar.setTitle(mTitle); // 设置标题和替换Fragment
        ft.replace(R.id.fragment_layout, fragment);
        ft.commit();

        // Runs after set_unitinfo, so the rebuilt menu shows the new unit's name.
        getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
    }

    public class DrawerItemClickListenerLeft implements
            ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Only the variable for the tapped position gets set, so at most one of the blocks
            // below replaces the fragment and commits. A position outside 0 to 5 commits nothing.
            Fragment fragment = null;
            Fragment fragment1 = null;
            Fragment fragment2 = null;
            Fragment fragment3 = null;
            Fragment fragment4 = null;
            Fragment fragment5 = null;
            // 获取FragmentTransact对象
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();

            ActionBar actionBar = getActionBar();
            switch (position) {
                case 0: {
                    mTitle = TITLES[0];
                    fragment = new MainFragment();
                    break;
                }
                case 1: {
                    mTitle = TITLES[1];
                    fragment1 = new FirstFragmentInit();
                    break;
                }
                case 2: {
                    mTitle = TITLES[2];
                    fragment2 = new SecondFragmengInit();
                    break;
                }
                case 3: {
                    mTitle = TITLES[3];
                    // Position 3 opens the notice list. Positions 4 and 5 open classes whose
                    // numbers do not match the position.
                    fragment3 = new FouthFragmentInit();
                    break;
                }
                case 4: {
                    mTitle = TITLES[4];
                    fragment4 = new FifthFragmentInit();
                    break;
                }
                case 5: {
                    mTitle = TITLES[5];
                    fragment5 = new ThirdFragmentInit();
                    break;
                }
            }
            if (fragment != null) {
                // 设置标题和替换Fragment
                actionBar.setTitle(mTitle);


                ft.replace(R.id.fragment_layout, fragment);


                // 提交修改
                ft.commit();
            }
            if (fragment1 != null) {
                // 设置标题和替换Fragment
                actionBar.setTitle(mTitle);


                ft.replace(R.id.fragment_layout, fragment1);
                // 提交修改
                ft.commit();
            }
            if (fragment2 != null) {
                // 设置标题和替换Fragment
                actionBar.setTitle(mTitle);


                ft.replace(R.id.fragment_layout, fragment2);
                // 提交修改
                ft.commit();
            }
            if (fragment3 != null) {
                // 设置标题和替换Fragment
                actionBar.setTitle(mTitle);
                ft.replace(R.id.fragment_layout, fragment3);
                // 提交修改
                ft.commit();
            }
            if (fragment4 != null) {
                // 设置标题和替换Fragment
                actionBar.setTitle(mTitle);
                ft.replace(R.id.fragment_layout, fragment4);
                // 提交修改
                ft.commit();
            }
            if (fragment5 != null) {
                // 设置标题和替换Fragment
                actionBar.setTitle(mTitle);
                ft.replace(R.id.fragment_layout, fragment5);
                // 提交修改
                ft.commit();
            }
            // The drawer closes on every tap, even when no screen changed.
            mDrawer_layout.closeDrawer(mMenu_layout_left);

        }

    }
}
