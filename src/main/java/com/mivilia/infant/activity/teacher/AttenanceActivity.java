/*
 * Shows the organisation's attendance totals and a list of classes, reloaded each time the screen
 * resumes. onResume shows a loading dialog and starts a getSign thread. That thread posts the user
 * id, organisation id and user type, stores the parsed result and class list in fields, and sends
 * a message to MyHandler. On the main thread, MyHandler fills the three totals and builds a new
 * adapter. Tapping a class opens AttenanceClassActivity with that class's id and name.
 */
package com.mivilia.infant.activity.teacher;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.adapter.AttenanceClassAdapter;
import com.mivilia.infant.entity.ResultAttenance;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.entity.ResultTeacherDept;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttenanceActivity extends Activity {
	
	private ListView listview;
	private TextView signIn;
	private TextView signOut;
	private TextView allChildren;
	private ProgressDialog dialog;
	/**
	 * Message codes for MyHandler; in this class only FAIL and CLASSSCUESS are sent.
	 */
	public static final int FAIL = 2;
	public static final int TEACHERSCUESS = 5;
	public static final int CLASSSCUESS =6;
	public static final int ORGSCUESS =7;
	public static final long ALLTEACHER = 0;
	private List<ResultAttenance.DeptSign> deptList;

	private ResultTeacherDept.TeacherDept teacherDepts;
	
	private MyHandler handler;
	private String orgId;//机构id
	private ResultAttenance data;
	private AttenanceClassAdapter adapter;
	
	private String deptId;
	private String userType;
	private String userId;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_js_attenance);
		listview = (ListView)findViewById(R.id.listview);
		signIn = (TextView) findViewById(R.id.tv_1);
		signOut = (TextView) findViewById(R.id.tv_2);
		allChildren = (TextView) findViewById(R.id.tv_0);
		
		orgId = FunUtil.getOrgid(this);//机构id
		userType = FunUtil.getUserType(this);//用户类型
		userId = FunUtil.getUserId(this);//用户ID
		
		// Created on the main thread, so handleMessage runs there and can touch the views.
		handler = new MyHandler(this);
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载中...");
		// The dialog cannot be cancelled by the user; only MyHandler dismisses it.
		dialog.setCancelable(false);//是否能取消
	
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter exists only after a successful load, so there are no rows to click
				// before then.
				long deptid = ((ResultAttenance.DeptSign)adapter.getItem(position)).getDeptId();
				Intent intent = new Intent();
				intent.putExtra("deptId", String.valueOf(deptid));
				intent.putExtra("deptName", ((ResultAttenance.DeptSign)adapter.getItem(position)).getDeptName());
				intent.setClass(AttenanceActivity.this, AttenanceClassActivity.class);
				startActivity(intent);
			}
		});
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Fetches on every resume, so the counts are refreshed after returning from a class
		// screen.
		new Thread(new getSign()).start();
		dialog.show();
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	public void toBack(View v)
	{
		onBackPressed();
	}
	
	public class getSign implements Runnable{

		@Override
		public void run() {
			try {
				Map<String, Object> paramsMap = new HashMap<String, Object>();
				paramsMap.put("userId", userId);
				paramsMap.put("orgId", orgId);
				paramsMap.put("userType", userType);
				String result = HttpRequest.postRequestOfParam("http://203.0.113.1:8081/infant-server/ClientAttenance.action", GsonKit.toJson(paramsMap));
				ResultHeader resultHeader = GsonKit.parseHeader(result, ResultHeader.class);
				if (resultHeader.getResultCode() == 0)
				{	
					// data and deptList are written on this worker thread before the message is
					// sent; MyHandler reads them only after it receives CLASSSCUESS.
					data = GsonKit.parseContent(result, ResultAttenance.class);
					deptList =data.getDept();
					handler.sendEmptyMessage(CLASSSCUESS);
					
				}else {
					// A non-zero result code or an exception sends FAIL, which only closes the
					// dialog and leaves the previous totals and list on screen.
					handler.sendEmptyMessage(FAIL);
				}
			}catch (Exception e)
			{
				e.printStackTrace();
				handler.sendEmptyMessage(FAIL);
			}

			
		}
		
	}
	
	/**
	 * Static, and holding the activity only through a WeakReference, so a pending message does not
	 * keep the activity in memory.
	 */
	public static class MyHandler extends Handler {

		WeakReference<AttenanceActivity> mActivity;

		MyHandler(AttenanceActivity activity) {
			mActivity = new WeakReference<AttenanceActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			
			if (msg.what == CLASSSCUESS) {
				
				mActivity.get().allChildren.setText("全园人数："+mActivity.get().data.getOrgMember());
				mActivity.get().signIn.setText("已签到："+mActivity.get().data.getOrgSignIn());
				mActivity.get().signOut.setText("未签到："+mActivity.get().data.getOrgSignOut());
				// Each successful load replaces the adapter instead of updating the old one.
				mActivity.get().adapter = new AttenanceClassAdapter(mActivity.get(),mActivity.get().deptList);
				mActivity.get().listview.setAdapter(mActivity.get().adapter);
			}		
			
			// Runs for every message, including FAIL.
			mActivity.get().dialog.dismiss();
		}
	}
}
