/*
 * Hosts the parent's four tabs as fragments in one container and switches between them by hiding
 * and showing rather than replacing, so each fragment keeps its state. Fragments are added lazily,
 * and each addition is pushed on the back stack under its tag; onBackPressed reads those tags to
 * re-select the matching tab. Creation also initializes the push SDK and voice playback and starts
 * an update check whose result arrives through MyHandler, which calls checkUpdate to show or hide
 * the new-version marker and store the status.
 */
package com.mivilia.infant.activity.patriarch;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.updatemgr.AppUpdateManager;
import com.mivilia.infant.util.AppCheckUpdate;
import com.mivilia.infant.util.AppManager;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.PlayManager;

import java.lang.ref.WeakReference;

/**
 * 主页面
 */
public class MainActivity extends BaseActivity {
    //导航切换Button
    private Button[] mTabs;
    private TextView unread_msg_number;
    private int index;
    public MessageFragment messageFragment;
    private MainFragment mainFragment;
    private ContactFragment contactFragment;
    private MyinfoFragment myinfoFragment;
    /**
     * Position in this array, in fragmentTags and in mTabs is the tab index used by onTabClicked,
     * setSelectIndex and getIndex, so all three must stay in the same order.
     */
    private Fragment[] fragments;
    /**
     * Starts at 0, matching the main fragment shown in onCreate.
     */
    private int currentTabIndex;
    private TextView upd_version;
    private MyHandler handler = new MyHandler(MainActivity.this);
    private String[] fragmentTags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jz_main);
        Log.d("GetuiSdkDemo", "initializing sdk...");
        PushManager.getInstance().initialize(this.getApplicationContext());

        PlayManager.getPlayManager().initVoice(getApplicationContext());
        initView();
        mainFragment = new MainFragment();
        messageFragment = new MessageFragment();
        contactFragment = new ContactFragment();
        myinfoFragment = new MyinfoFragment();
        fragments = new Fragment[]{mainFragment, messageFragment, contactFragment, myinfoFragment};
        fragmentTags = new String[]{"mainFragment", "messageFragment", "contactFragment", "myinfoFragment"};
        // 添加显示第一个fragment
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        // Main and message fragments are added up front with message hidden; contact and my-info
        // are added only on their first selection.
        fragmentTransaction.add(R.id.fragment_container, mainFragment)
                .add(R.id.fragment_container, messageFragment).hide(messageFragment).show(mainFragment);
        // This first entry, tagged "mainFragment", is what onBackPressed falls back to when no tab
        // has been added since.
        fragmentTransaction.addToBackStack(fragmentTags[0]);
        fragmentTransaction.commit();

    }

    @Override
    protected void initViewAndParams() {

    }

    /**
     * 初始化组件
     */
    private void initView() {
        mTabs = new Button[5];
        mTabs[0] = (Button) findViewById(R.id.btn_main);
        mTabs[1] = (Button) findViewById(R.id.btn_message_list);
        mTabs[2] = (Button) findViewById(R.id.btn_contact);
        mTabs[3] = (Button) findViewById(R.id.btn_myinfo);
        unread_msg_number = (TextView) findViewById(R.id.unread_msg_number);
        upd_version = (TextView) findViewById(R.id.updVersion);
        // 把第一个tab设为选中状态
        mTabs[0].setSelected(true);
        String path = "http://update.example:8086/version.xml";
        AppCheckUpdate update = new AppCheckUpdate(path, handler);
        update.start();
    }

    public void onTabClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_main:
                index = 0;
                break;
            case R.id.btn_message_list:
                index = 1;
                break;
            case R.id.btn_contact:
                index = 2;
                break;
            case R.id.btn_myinfo:
                index = 3;
                break;
        }
        // An id outside the four tab buttons leaves index unchanged, so the previously chosen tab
        // is selected again.
        setSelectIndex(index);
    }

    public void setSelectIndex(int index) {
        // Choosing the current tab skips the transaction and only refreshes the buttons' selected
        // state.
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            // Example: the first switch from 0 to 2 hides main, adds contact, pushes
            // "contactFragment" and shows it; a later switch back to 2 only hides and shows.
            if (!fragments[index].isAdded()) {
                trx.add(R.id.fragment_container, fragments[index]);
                trx.addToBackStack(fragmentTags[index]);
            }
            trx.show(fragments[index]).commit();
        }
        mTabs[currentTabIndex].setSelected(false);
        //把当前tab设为选中状态
        mTabs[index].setSelected(true);
        currentTabIndex = index;
    }

    public void setUnRead(int unread) {
        // A count of zero or below resets the text to "0" and hides the badge with INVISIBLE,
        // which keeps its layout space.
        if (unread > 0) {
            unread_msg_number.setText(String.valueOf(unread));
            unread_msg_number.setVisibility(View.VISIBLE);
        } else {
            unread_msg_number.setText("0");
            unread_msg_number.setVisibility(View.INVISIBLE);
        }
    }

    public void updateContactList() {
        // Relies on onCreate having created contactFragment before this is called.
        contactFragment.updateList();
    }

    @Override
    public void onBackPressed() {
        String backName = "";
        // One less than the entry count, so 0 means only the initial main entry exists.
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount() - 1;
        // Example: with contact and my-info added there are 3 entries, the value is 2, and entry 1
        // ("contactFragment") selects tab 2; with 2 entries the value is 1 and entry 0 selects the
        // main tab.
        if (backStackEntryCount > 1) {
            backName = getSupportFragmentManager().getBackStackEntryAt(backStackEntryCount - 1).getName();
        } else {
            backName = getSupportFragmentManager().getBackStackEntryAt(0).getName();
        }
        int index = getIndex(backName);
        if (index > -1) {
            this.setSelectIndex(index);
        }
        // When only the initial entry remains it is popped before the superclass handles back;
        // otherwise back is passed on only while AppManager reports a non-zero length.
        if (backStackEntryCount <= 0) {
            getSupportFragmentManager().popBackStackImmediate();
            super.onBackPressed();
        } else if (AppManager.getAppManager().getLength() > 0) {
            super.onBackPressed();
        }
    }

    /**
     * Returns the tab index whose tag equals name, or -1 when none does, in which case the
     * selected tab is left unchanged.
     */
    private int getIndex(String name) {
        int i = 0;
        for (String strTemp : fragmentTags) {
            if (strTemp != null && strTemp.equals(name)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    private static class MyHandler extends Handler {
        /**
         * The weak reference lets the activity be collected while the update check is still
         * running; messages arriving after that are ignored.
         */
        private final WeakReference<MainActivity> thisClass;

        public MyHandler(MainActivity activity) {
            thisClass = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity activity = thisClass.get();
            if (activity != null) {
                activity.dismissProgressDialog();
                int flag = msg.what;
                // A what of 1 is skipped; any other value is treated as the server version code.
                if (flag != 1) {
                    activity.checkUpdate(msg.what);
                }
            }
        }
    }


    /**
     * 检查更新
     *
     * @param data 服务器版本号
     */
    private void checkUpdate(int data) {
        AppUpdateManager appUpdateManager = new AppUpdateManager(MainActivity.this);
        int localVer = appUpdateManager.getVersionCode(MainActivity.this);
        // Example: server code 12 against local 11 shows the marker and stores "1"; an equal or
        // lower code hides it and stores "0".
        if (data > localVer) {
            upd_version.setVisibility(View.VISIBLE);
            FunUtil.setVersionStatus(this, "1");
        } else {
            upd_version.setVisibility(View.INVISIBLE);
            FunUtil.setVersionStatus(this, "0");
        }

    }

}
