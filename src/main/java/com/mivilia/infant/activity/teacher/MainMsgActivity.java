/*
 * Hosts three message tabs in one container. The fragment behind each tab position depends on the
 * stored user type: type "4" puts NoticeFragment first, and every other type puts
 * NoticeRecFragment first. Tab button i always maps to fragments[i]. A fragment is added to the
 * container the first time its tab is chosen and is only hidden or shown after that, so it keeps
 * its state.
 */
package com.mivilia.infant.activity.teacher;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.util.FunUtil;

public class MainMsgActivity extends BaseActivity {
    
    /**
     * The buttons are kept in the same order as the fragments array: index 0, 1 and 2 each match
     * one fragment.
     */
    private Button[] mTabs;
    public NoticeFragment noticeFragment;
    public NoticeRecFragment noticeRecFragment;
    public TaskFragment taskFragment;
    private Fragment[] fragments;
    /**
     * The tab requested by the latest click.
     */
    private int index;
    /**
     * The tab now on screen. It starts at 0, which matches the fragment added in onCreate.
     */
    private int currentTabIndex;
    private TextView unReadLabel;
    private String userType;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_js_main_msg);
        // initView must run first because it sets userType, which the branch below reads.
        initView();
        noticeFragment=new NoticeFragment();
        taskFragment=new TaskFragment();
        noticeRecFragment=new NoticeRecFragment();
        if(userType.equals("4")){
        	 fragments = new Fragment[]{
                     noticeFragment, noticeRecFragment, taskFragment
             };
        	 // Only the first fragment is added now; the other two are added on first selection in
        	 // onTabClicked.
        	 getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, noticeFragment).show(noticeFragment).commit();
        }else{
        	 fragments = new Fragment[]{
        			 noticeRecFragment,noticeFragment,taskFragment
             };
        	getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, noticeRecFragment).show(noticeRecFragment).commit();
        }
    }

    private void initView() {
       userType = FunUtil.getUserType(this);
        /***
         * 初始化控件
         */
        unReadLabel = (TextView)findViewById(R.id.unread_msg_number);
        // The button ids stay the same for every user type; only their labels change.
        mTabs = new Button[3];
        mTabs[0] = (Button) findViewById(R.id.btn_notice);
        mTabs[1] = (Button) findViewById(R.id.btn_notice_rec);
        mTabs[2] = (Button) findViewById(R.id.btn_task);
        mTabs[0].setSelected(true);
       if(userType.equals("4")){
    	   mTabs[0].setText("园务通知");
    	   mTabs[1].setText("通知记录");
    	   mTabs[2].setText("作业记录");
       }else{
    	   mTabs[0].setText("园务通知");
    	   mTabs[1].setText("班务通知");
    	   mTabs[2].setText("作业布置");
       }
   
    }
    
 // 当点击底部按钮时
  	public void onTabClicked(View view) {
  		switch (view.getId()) {
  			case R.id.btn_notice:
  				index = 0;
				// For user type "6", opening the first tab clears the badge and starts
				// NoticeRecFragment's inner UpdateRead task.
				if(userType.equals("6")){
					setUnRead(0);
					noticeRecFragment.new UpdateRead().execute();
				}
	            	break;
  			case R.id.btn_notice_rec:
  				index = 1;
  				break;
  			case R.id.btn_task:
				index = 2;
				break;
  		}
  		// Clicking the current tab skips the transaction and only marks the button as selected
  		// again.
  		if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager()
                    .beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            // The isAdded check stops a fragment from being added to the container twice.
            if (!fragments[index].isAdded()) {
                trx.add(R.id.fragment_container, fragments[index]);
            }
            trx.show(fragments[index]).commit();
           
        }
        mTabs[currentTabIndex].setSelected(false);
        // 把当前tab设为选中状态
        mTabs[index].setSelected(true);
        currentTabIndex = index;
  	}
  

	@Override
	protected void initViewAndParams() {
	}
	
	/**
	 * Follows the same badge rule as the home screen: positive counts are shown, and anything else
	 * shows "0" and is hidden.
	 */
	public void setUnRead(int count) {
		if (count > 0) {
			unReadLabel.setText(String.valueOf(count));
			unReadLabel.setVisibility(View.VISIBLE);
		} else {
			unReadLabel.setText("0");
			unReadLabel.setVisibility(View.INVISIBLE);
		}
	}
}
