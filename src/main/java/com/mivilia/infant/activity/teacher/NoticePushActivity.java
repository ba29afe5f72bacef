/*
 * Lets a user compose a notice, pick a class or department from a spinner, choose recipients in a
 * multi-choice dialog and post the notice to the server. onCreate fills the spinner with
 * FetchOrgDept for user type "4" and FetchTeacherClass for other users, and choosing an item sets
 * currentDeptId. showdir runs MyThread off the main thread to fetch that department's members, and
 * MyHandler builds the selection dialog, which fills the shared userInfo and userName lists.
 * toPush checks the inputs, splits userInfo into two id lists by userType and runs PushNotice,
 * which on success refreshes the notices in MainMsgActivity and closes this screen.
 */
package com.mivilia.infant.activity.teacher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.adapter.DeptAdapter;
import com.mivilia.infant.custom.MyEditText;
import com.mivilia.infant.entity.Dept;
import com.mivilia.infant.entity.ResultContentDept;
import com.mivilia.infant.entity.ResultFetchGradeStaff;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.entity.TeacherDept;
import com.mivilia.infant.util.AppManager;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;
import com.mivilia.infant.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NoticePushActivity extends BaseActivity {
	

	private MyHandler handler;
	
	private TextView tv_notice_by;
	private Spinner sp_dept;
	
	private LinkedList<Map<String, String>> data;
	private DeptAdapter adapter;
	
	private Map<String, String> param;
	
	/**
	 * "0" means nothing is chosen yet, and toPush refuses to send while it holds this value. "-1"
	 * is the staff entry added by FetchOrgDept and makes MyThread fetch organisation staff instead
	 * of a department's members.
	 */
	private String currentDeptId = "0";

	private AlertDialog.Builder builder;
	MyEditText person;
	MyEditText sms;
	/**
	 * classMember holds the names shown in the dialog, by the same position as the fetched staff
	 * list. userName and userInfo hold the ticked entries at matching indexes, so one removal
	 * index serves both lists.
	 */
	List<String> classMember;
	List<String> userName;
	List< Map<String,String>> userInfo;
	
	private String sms_content;
	private String sms_person;
	
	/**
	 * Filled by toPush just before PushNotice reads them on its background thread; the lists
	 * travel through these fields rather than as task parameters.
	 */
	private List<String> recUserId;
	private List<String> recTeacherId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_js_notice_push);
		
		handler = new MyHandler(this);
		classMember = new ArrayList<String>();
		builder = new AlertDialog.Builder(this);
		initProgressDialog();
		initView();
		
		// param is set only in initView, so initView must run before this line reads "orgid".
		if(FunUtil.getUserType(this).equals("4")){
			new FetchOrgDept().execute(param.get("orgid"));
		}else{
			new FetchTeacherClass().execute(FunUtil.getUserId(this));
		}
		
	}
	
	private void initView() {
		param = FunUtil.readSharePreferences(getApplicationContext());
		
		tv_notice_by = (TextView)findViewById(R.id.tv_notice_by);
		sms = (MyEditText)findViewById(R.id.txt_notice_sms);
		person = (MyEditText)findViewById(R.id.txt_person);
		tv_notice_by.setText(FunUtil.getUserName(getApplicationContext()));
		sp_dept = (Spinner)findViewById(R.id.sp_dept);
		
		data = new LinkedList<Map<String, String>>();
		adapter = new DeptAdapter(this, data, imageLoader, options);
		sp_dept.setAdapter(adapter);
		
		sp_dept.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the id from the maps built by the fetch tasks. An id of "-1" selects the
				// staff entry.
				currentDeptId = data.get(position).get("item_text_dept_id");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
	public void toBack(View view){
		AppManager.getAppManager().finishActivity();
	}
	
	public void toPush(View view){
		
		// Trimming makes input that is only whitespace count as empty.
		sms_content = sms.getText().toString().trim();
		sms_person = person.getText().toString().trim();
		
		recUserId = new ArrayList<String>();
		recTeacherId = new ArrayList<String>();
		
		// The checks run in order: class, then recipients text, then content. The first failing
		// check shows a toast and nothing is sent.
		if(currentDeptId.equals("0")){
			ToastUtil.showShort(getApplicationContext(), "请选择班级");
		}else if(TextUtils.isEmpty(sms_person)){
			ToastUtil.showShort(getApplicationContext(), "人员为空");
		}else if(TextUtils.isEmpty(sms_content)){
			ToastUtil.showShort(getApplicationContext(), "内容为空");
		}else{
			
			if(userInfo != null && userInfo.size()>0){
				Iterator<Map<String,String>> iter = userInfo.iterator();
				while(iter.hasNext()){
					Map<String,String> user = iter.next();
					// userType "3" goes to recUserId and every other type to recTeacherId. For
					// example, picks of types 3, 3 and 6 give two user ids and one teacher id.
					if(user.get("userType").equals("3")){
						recUserId.add(user.get("userId"));
					}else{
						recTeacherId.add(user.get("userId"));
					}
				
				}
			}
			
			new PushNotice().execute(param.get("orgid"), param.get("classid"), param.get("userid"), sms_content);
		}
	}
	
	public void showdir(View view){
		// classMember is cleared, and userName and userInfo are replaced with new lists. Each
		// dialog therefore starts with no ticks, matching the null checked-array passed to
		// setMultiChoiceItems.
		classMember.clear();
		userName = new ArrayList<String>();
		userInfo = new ArrayList<Map<String,String>>();
		showProgressDialog("");
		// The request runs on a plain thread, and its result returns to the main thread through
		// handler.
		new Thread(new MyThread()).start();
	}
	
	
	
	/* 查询机构部门*/
	private class FetchOrgDept extends AsyncTask<String, Void, ResultContentDept> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在加载...");
		}

		@Override
		protected ResultContentDept doInBackground(String... params) {

			try {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("orgId", params[0]);
				map.put("deptType", "2");// 部门类型 1-> 职工，2->家长
				String json = GsonKit.toJson(map);
				String resultJson = HttpRequest
						.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientFetchGrade.action", json);
				ResultHeader header = GsonKit.parseHeader(resultJson,
						ResultHeader.class);
				// A non-zero result code, an exception or null content all yield null.
				// onPostExecute still runs with null and adds nothing from the server.
				if (header.getResultCode() == 0) {
					ResultContentDept result = GsonKit.parseContent(
							resultJson, ResultContentDept.class);
					if (result != null) {
						return result;
					}

				}
			
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(ResultContentDept result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			if (result != null) {
				List<Dept> list = result.getDepts();
				Map<String, String> t;
				if (list != null) {
					for (Dept d : list) {
						t = new HashMap<String, String>();
						t.put("item_text_dept_id", String.valueOf(d.getDeptId()));
						t.put("item_text_dept_name", d.getDeptName());// 部门名称
						t.put("item_text_dept_type", d.getDeptType());// 1 职工，2 家长
						data.add(t);
					}
				}
			}
			// For type "4" users, this appends an entry with id "-1" marked as type 1 (staff).
			// MyThread turns that id into the organisation-wide staff query.
			if(FunUtil.getUserType(getApplicationContext()).equals("4")){
				Map<String, String> teach = new HashMap<String, String>();
				teach.put("item_text_dept_id", "-1");
				teach.put("item_text_dept_name", "教职工");// 部门名称
				teach.put("item_text_dept_type", "1");// 1 职工，2 家长
				data.add(teach);
			}
			
			
			
			// Notifying once after all additions redraws the spinner with the full list.
			adapter.notifyDataSetChanged();
			
		}
	}
	
	/* 查询教师所在班级 */
	private class FetchTeacherClass extends AsyncTask<String, Void, TeacherDept> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在加载...");
		}

		@Override
		protected TeacherDept doInBackground(String... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", params[0]);
			String resultJson;
			try {
				String json = GsonKit.toJson(map);
				resultJson = HttpRequest
						.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientFetchTeacherDept.action", json);
				ResultHeader header = GsonKit.parseHeader(resultJson,
						ResultHeader.class);
				if (header.getResultCode() == 0) {
					TeacherDept result = GsonKit.parseContent(resultJson,
							TeacherDept.class);
					if(result != null) {
						return result;
					}
				}
			} catch (Exception e) {
			}
			// Every failure path, including the silent catch, ends here with null, so the spinner
			// receives no class entries.
			return null;

		}

		@Override
		protected void onPostExecute(TeacherDept result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			if (result != null) {
				List<Dept> list = result.getDept();
				Map<String, String> t;
				if(list != null) {
					for(Dept d : list) {
						t = new HashMap<String, String>();
						t.put("item_text_dept_id", String.valueOf(d.getDeptId()));
						t.put("item_text_dept_name", d.getDeptName());// 部门名称
						// Each class entry is marked as type 2, a parent department, whatever the
						// server sends.
						t.put("item_text_dept_type", "2");// 1 职工，2 家长
						data.add(t);
					}
				}
			}
			adapter.notifyDataSetChanged();
			
		}
	}
	
	public class MyThread implements Runnable {
		 public void run() {
		  try {
		  Map<String, Object> map = new HashMap<String, Object>();

		  String json,resultJson;
		  // "-1" sends the organisation id with userType 6 to the staff endpoint. Any other id is
		  // sent as deptId to the department-members endpoint.
		  if(currentDeptId.equals("-1")){
			
			  map.put("orgId", FunUtil.getOrgid(getApplicationContext()));// 机构ID
			  map.put("userType", 6);
			  json = GsonKit.toJson(map);
			  resultJson = HttpRequest
						.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientFetchStaffs.action", json);

		  }else{
			  map.put("deptId", currentDeptId);// 部门ID
			
			  json = GsonKit.toJson(map);
			  resultJson = HttpRequest
						.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientFetchGradeStaff.action", json);
		  }

		  ResultHeader header = GsonKit.parseHeader(resultJson, ResultHeader.class);
		  if (header.getResultCode() == 0) {
		    
		   ResultFetchGradeStaff resultFetchGradeStaff = GsonKit.parseContent(resultJson, ResultFetchGradeStaff.class);
		   // what stays 0 on this message, so the handler treats it as a result. Both failure
		   // branches send what 1 instead.
		   Message message = Message.obtain();
		   message.obj = resultFetchGradeStaff;
		   handler.sendMessage(message);
		  } else {
			  handler.sendEmptyMessage(1);
		  }
		 } catch (Exception e) {
		  e.printStackTrace();
		  handler.sendEmptyMessage(1);
		 }

		}
		}
	
	/**
	 * Static, and holding the activity only through a WeakReference, so a queued message does not
	 * keep a closed screen in memory. handleMessage returns early when the screen is gone.
	 */
	public static class MyHandler extends Handler {
		 WeakReference<NoticePushActivity> mActivity;

		 MyHandler(NoticePushActivity mActivity) {
		  this.mActivity = new WeakReference<NoticePushActivity>(mActivity);
		}
		 @Override
		 public void handleMessage(Message msg) {
			 // the screen is gone or closing: nothing to show the list on
			 if(mActivity.get() == null || mActivity.get().isFinishing()){
				 return;
			 }
			 mActivity.get().dismissProgressDialog();	
			 if(msg.what == 1){
				 Toast.makeText(mActivity.get(), "没有合适的数据", Toast.LENGTH_LONG).show();
			 }else{
				 super.handleMessage(msg);
				 // Reached only for messages with what 0, which carry the parsed staff result in
				 // obj.
				 ResultFetchGradeStaff resultFetchGradeStaff = (ResultFetchGradeStaff) msg.obj;
				 final List<ResultFetchGradeStaff.ClassMenInfo> staffs = resultFetchGradeStaff.getStaffs();
				 	 
				 // Dialog item indexes equal staffs indexes because showdir cleared classMember
				 // and this loop refills it in staffs order.
				 for (ResultFetchGradeStaff.ClassMenInfo classMenInfo : staffs) {
					 mActivity.get().classMember.add(classMenInfo.getUserName());
				 }
				 //对话框选择联系人	 
				 mActivity.get().builder.setTitle("请选择联系人").setMultiChoiceItems(
						 mActivity.get().classMember.toArray(new String[mActivity.get().classMember.size()]),
						 null,                
						 new DialogInterface.OnMultiChoiceClickListener() {
							 
							 public void onClick(DialogInterface dialog, int which, boolean isChecked) {                  
								 
								// On untick, the code searches userInfo for the staff member's
								// userId and removes that index from both userInfo and userName.
								// For example, ticking B then A gives [B, A]; unticking B removes
								// index 0 from both lists, leaving [A].
								if(isChecked == false){
									int list_index = -1;
									for(int i = 0 ;i<mActivity.get().userInfo.size(); i++){
										if(staffs.get(which).getUserId().equals(mActivity.get().userInfo.get(i).get("userId"))){
											list_index = i;
											break;
										}
									}
									if(list_index != -1){
										mActivity.get().userInfo.remove(list_index);
										mActivity.get().userName.remove(list_index);
									}
								}else{
									Map<String,String> map = new HashMap<String, String>();
									map.put("userType", staffs.get(which).getUserType());
									map.put("userId", staffs.get(which).getUserId());
									mActivity.get().userInfo.add(map);

									mActivity.get().userName.add(mActivity.get().classMember.get(which));
								}
					
							 }                 
						 }).setPositiveButton("确定", 
								new DialogInterface.OnClickListener() {                 
									public void onClick(DialogInterface dialog, int which) {                      
										
										// Joins the ticked names with a comma after each, giving
										// "A,B," for A and B. This text only fills the recipients
										// field; sending uses userInfo.
										String strname = "";
										for(int i = 0; i<mActivity.get().userName.size(); i++){
											strname += mActivity.get().userName.get(i) +",";
										}
										mActivity.get().person.setText(strname);
										mActivity.get().sms.setFocusable(true);
										mActivity.get().sms.requestFocus();
	
									}             
								}
						 ).setNegativeButton("取消",   
								new DialogInterface.OnClickListener() {                   	                  
									public void onClick(DialogInterface dialog, int which) {                      
										
										// Cancelling empties the recipients field, so toPush
										// refuses to send until names are confirmed or typed
										// again.
										mActivity.get().person.setText("");
										mActivity.get().person.setFocusable(true);
										mActivity.get().person.requestFocus();
										
									}
								}).show();                  
				 }
		 }
	}
	
	private class PushNotice extends AsyncTask<String, Void, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("发布中...");
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				Map<String, Object> map = new HashMap<String, Object>();
				// The parameter order matches the execute call in toPush: organisation id, class
				// id, sender id, content.
				map.put("orgId", params[0]);
				map.put("deptId", params[1]);
				map.put("userId", params[2]);
				map.put("content", params[3]);
				map.put("recTeacherId", recTeacherId);
				map.put("recUserId",recUserId);
				
				String json = GsonKit.toJson(map);
				String resultJson = HttpRequest
						.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientPushNotice.action", json);
				ResultHeader header = GsonKit.parseHeader(resultJson,
						ResultHeader.class);
				// Any other result code, or an exception, returns null, which onPostExecute
				// reports as failure.
				if (header.getResultCode() == 0) {
					return "0";
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			if (result != null) {
				ToastUtil.showLong(getApplicationContext(), "发布个人通知成功");
				// Looks up the running MainMsgActivity through AppManager and starts its notice
				// fragment's fetch with "1", so the list reloads before this screen closes.
				MainMsgActivity main = (MainMsgActivity)AppManager.getAppManager().getAcitivty(MainMsgActivity.class);
				main.noticeFragment.new FetchSchoolNotices().execute("1");
				AppManager.getAppManager().finishActivity();
			} else {
				ToastUtil.showLong(getApplicationContext(), "发布个人通知失败，请稍后再试");
			}
			
		}
	}
	

	/**
	 * Left empty; all setup happens in onCreate and initView.
	 */
	@Override
	protected void initViewAndParams() {
		
	}
	
}
