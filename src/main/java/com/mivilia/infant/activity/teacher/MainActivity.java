package com.mivilia.infant.activity.teacher;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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

public class MainActivity extends BaseActivity {
	private Fragment[] fragments;
	public MessageFragment messageFragment;
	private MainFragment mainFragment;
	private ContactFragment contactFragment;
	private MyinfoFragment myinfoFragment;

	private Button[] mTabs;
	private TextView 	unread_msg_number, // 未读新闻数，或未读消息数
						unread_msg1_number, // 未读公告数
						upd_version; // 新版本提示
	 
	private int index;
	private int currentTabIndex;
	private final MyHandler handler = new MyHandler(this);
	private String[] fragmentTags;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_js_main);
		
        Log.d("GetuiSdkDemo", "initializing sdk...");
		PushManager.getInstance().initialize(this.getApplicationContext());
		PlayManager.getPlayManager().initVoice(getApplicationContext()); // 初始化系统播放器
		
		initView();

		// init fragments
		mainFragment = new MainFragment();
		messageFragment = new MessageFragment();
		contactFragment = new ContactFragment();
		myinfoFragment = new MyinfoFragment();
		fragments = new Fragment[] { mainFragment, messageFragment, contactFragment, myinfoFragment };
		fragmentTags = new String[] { "mainFragment", "messageFragment", "contactFragment", "myinfoFragment" };
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		// Main and message fragments are added up front, with message hidden. The back stack
		// starts with one entry named "mainFragment", the tab it shows.
		fragmentTransaction.add(R.id.fragment_container, mainFragment).add(R.id.fragment_container, messageFragment).hide(messageFragment).show(mainFragment);
		fragmentTransaction.addToBackStack(fragmentTags[0]);
		fragmentTransaction.commit();
	}
	
	private void initView() {
		mTabs = new Button[4];
		mTabs[0] = (Button) findViewById(R.id.btn_main);
		mTabs[1] = (Button) findViewById(R.id.btn_message_list);
		mTabs[2] = (Button) findViewById(R.id.btn_contact);
		mTabs[3] = (Button) findViewById(R.id.btn_myinfo);
		unread_msg_number = (TextView) findViewById(R.id.unread_msg_number);
		unread_msg1_number = (TextView) findViewById(R.id.unread_msg1_number);
		upd_version = (TextView) findViewById(R.id.updVersion);

		mTabs[0].setSelected(true);
		//应用升级检查
		new AppCheckUpdate("http://update.example:8086/version.xml", handler).start();
	}

	@Override
	protected void initViewAndParams() {
		
	}

	/**
	 * button点击事件
	 * 
	 * @param view
	 */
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
		setSelectIndex(index);
	}

	public void setSelectIndex(int index){
		if (currentTabIndex != index) {
			FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			// A fragment is added, with a back-stack entry named by its tag, only the first time
			// its tab is shown. Later switches just hide and show it.
			if (!fragments[index].isAdded()) {
				trx.add(R.id.fragment_container, fragments[index]);
				trx.addToBackStack(fragmentTags[index]);
			}
			trx.show(fragments[index]).commit();
		}
		// Tab highlighting is updated even when the same tab is tapped again.
		mTabs[currentTabIndex].setSelected(false);
		// set current tab selected
		mTabs[index].setSelected(true);
		currentTabIndex = index;
	}

	/*
	 * 设置未读消息
	 */

	public void setUnRead(int count) {
		// Zero or negative counts hide the badge and reset its text to "0".
		if (count> 0) {
			unread_msg_number.setText(String.valueOf(count));
			unread_msg_number.setVisibility(View.VISIBLE);
		} else {
			unread_msg_number.setText("0");
			unread_msg_number.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setUnReadNotice(int count) {
		if (count> 0) {
			unread_msg1_number.setText(String.valueOf(count));
			unread_msg1_number.setVisibility(View.VISIBLE);
		} else {
			unread_msg1_number.setText("0");
			unread_msg1_number.setVisibility(View.INVISIBLE);
		}
		mainFragment.setUnRead(count);
	}

	public void updateContactList() {
		contactFragment.updateList();
	}

	@Override
	public void onBackPressed() {
		String name ="";
		// num is the index of the top back-stack entry. With entries [mainFragment,
		// contactFragment, myinfoFragment], num is 2, so the entry at 1 is read and tab 2 is
		// selected before the pop.
		int num = getSupportFragmentManager().getBackStackEntryCount() - 1;
		if (num > 1)
			name = getSupportFragmentManager().getBackStackEntryAt(num - 1).getName();
		else
			name = getSupportFragmentManager().getBackStackEntryAt(0).getName();
		int index = getIndex(name);
		if (index > -1)
			setSelectIndex(index);
		// With more than one entry, back is handled only while AppManager reports at least one
		// activity. Otherwise the last entry is popped first and the activity then handles back.
		if (num > 0) {
			if (AppManager.getAppManager().getLength() > 0) {
				super.onBackPressed();
			}
		} else {
			getSupportFragmentManager().popBackStackImmediate();
			super.onBackPressed();
		}
	}

	/**
	 * 获取 name 在 fragmentTags 里面的index
	 * 
	 * @param name
	 * @return
	 */
	private int getIndex(String name) {
		// Null tags are skipped. Returns the first matching index, or -1 when the name is not a
		// tab tag.
		int count = 0;
		for (String s : fragmentTags) {
			if (s != null) {
				if (s.equals(name))
					return count;
			}
			count++;
		}
		return -1;
	}

	//静态Hander,以免内存泄露
	private static class MyHandler extends Handler {
		private final  WeakReference<MainActivity> thisClass;
		public  MyHandler(MainActivity mgr){
			thisClass=new  WeakReference<MainActivity>(mgr);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MainActivity mgr=thisClass.get();
			if(mgr!=null){
				mgr.dismissProgressDialog();
				// A message of 1 only closes the dialog. Any other what value is taken as the
				// server's version code.
				switch (msg.what) {
					case 1:
						break;
					default:
						mgr.checkUpdate(msg.what);
						break;
				}
			}
		}
	}

	/**
	 * Stores "1" when the server version is newer than the installed one and "0" otherwise, and
	 * shows or hides the new-version hint to match.
	 */
	private void checkUpdate(int versionCode) {
		AppUpdateManager manger = new AppUpdateManager(this);
		int local_newCode = manger.getVersionCode(MainActivity.this);
		// 如果服务器的版本号大于本地的版本号
		if (versionCode > local_newCode) {
			upd_version.setVisibility(View.VISIBLE);
			FunUtil.setVersionStatus(this, "1");
		} else {
			upd_version.setVisibility(View.INVISIBLE);
			FunUtil.setVersionStatus(this, "0");
		}
	}
}
