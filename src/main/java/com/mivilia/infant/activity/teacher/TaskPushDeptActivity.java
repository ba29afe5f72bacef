/*
 * Lets a user pick a department from a spinner, type a message and send it to the server as a
 * department-level task. onCreate fills the spinner with one of two background fetches, chosen by
 * the stored user type: type "4" loads the organization's departments and any other type loads the
 * user's own departments. Both fetches append rows to the shared data list that the DeptAdapter
 * renders. Selecting a row stores its id in currentDeptId, which toPush needs to be something
 * other than "0" before it starts PushDeptTask. When the push succeeds, the main screen's task
 * list is reloaded and this screen closes.
 */
package com.mivilia.infant.activity.teacher;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.adapter.DeptAdapter;
import com.mivilia.infant.custom.MyEditText;
import com.mivilia.infant.entity.Dept;
import com.mivilia.infant.entity.ResultContentDept;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.entity.TeacherDept;
import com.mivilia.infant.util.AppManager;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;
import com.mivilia.infant.util.ToastUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TaskPushDeptActivity extends BaseActivity {
	private TextView tv_task_by;
	private MyEditText sms;
	private Map<String, String> param;
	private String sms_content;
	private Spinner sp_dept;
	/**
	 * Rows backing the spinner; each map holds the keys item_text_dept_id, item_text_dept_name and
	 * item_text_dept_type, written by the fetch tasks and read by the selection listener.
	 */
	private LinkedList<Map<String, String>> data;
	private DeptAdapter adapter;
	/**
	 * "0" means no department has been chosen yet; toPush refuses to send while the field keeps
	 * this value.
	 */
	private String currentDeptId = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_js_task_push_dept);
		initView();
		initProgressDialog();
		// initView must run before this line, because that is where param is read from shared
		// preferences and its orgid is needed here.
		if (FunUtil.getUserType(this).equals("4")) {
			new FetchOrgDept().execute(param.get("orgid"));
		} else {
			new FetchTeacherClass().execute(FunUtil.getUserId(this));
		}

	}

	private void initView() {
		tv_task_by = (TextView) findViewById(R.id.tv_task_by);
		sms = (MyEditText) findViewById(R.id.txt_task_sms);
		tv_task_by.setText(FunUtil.getUserName(getApplicationContext()));
		sp_dept = (Spinner) findViewById(R.id.sp_dept);
		param = FunUtil.readSharePreferences(getApplicationContext());
		data = new LinkedList<Map<String, String>>();
		adapter = new DeptAdapter(this, data, imageLoader, options);
		sp_dept.setAdapter(adapter);
		sp_dept.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes data directly, so the adapter must be built on this same list
				// in the same order.
				currentDeptId = data.get(position).get("item_text_dept_id");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	public void toBack(View view) {
		AppManager.getAppManager().finishActivity();
	}

	// 推送到班级
	public void toPush(View view) {
		// The text is trimmed, so input made only of spaces counts as empty.
		sms_content = sms.getText().toString().trim();
		if (TextUtils.isEmpty(sms_content)) {
			ToastUtil.showShort(getApplicationContext(), "内容为空");
		} else {
			if (currentDeptId.equals("0")) {
				ToastUtil.showShort(getApplicationContext(), "请选择班级");
				return;
			} else {
				// The order matters because PushDeptTask reads its params by index as orgId,
				// deptId, userId, content and recDeptId. The stored classid goes as deptId and the
				// spinner choice goes as recDeptId.
				new PushDeptTask().execute(param.get("orgid"), param
						.get("classid"), param.get("userid"), sms_content,
						currentDeptId);
			}
		}
	}

	//获取全园班级列表
	private class FetchOrgDept extends
			AsyncTask<String, Void, ResultContentDept> {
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
				// The request sends orgId together with a fixed deptType of "2".
				map.put("deptType", "2");
				String result = HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientFetchGrade.action", GsonKit.toJson(map));
				ResultHeader header = GsonKit.parseHeader(result, ResultHeader.class);
				// Content is parsed only when the header result code is 0. Any other code, a null
				// parse or an exception ends in a null result.
				if (header.getResultCode() == 0) {
					ResultContentDept dept = GsonKit.parseContent(result, ResultContentDept.class);
					if(dept != null){
						return dept;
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
				if (list != null) {
					Map<String, String> t = null;
					for (Dept d : list) {
						t = new HashMap<String, String>();
						// deptId is turned into text because the row maps hold only strings.
						t.put("item_text_dept_id", String.valueOf(d.getDeptId()));
						t.put("item_text_dept_name", d.getDeptName());
						t.put("item_text_dept_type", d.getDeptType());
						data.add(t);
					}
				}
			}
			// This runs even when result is null, so the spinner is redrawn whatever the outcome.
			// New rows are appended, not swapped in.
			adapter.notifyDataSetChanged();
		}
	}

	private class FetchTeacherClass extends
			AsyncTask<String, Void, TeacherDept> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在加载...");
		}

		@Override
		protected TeacherDept doInBackground(String... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", params[0]);
			try {
				String result = HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientFetchTeacherDept.action", GsonKit.toJson(map));
				ResultHeader header = GsonKit.parseHeader(result, ResultHeader.class);
				if (header.getResultCode() == 0) {
					TeacherDept dept = GsonKit.parseContent(result,TeacherDept.class);
					if(dept != null){
						return dept;
					}
				}
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(TeacherDept result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			if (result != null) {
				List<Dept> list = result.getDept();
				if (list != null) {
					Map<String, String> t = null;
					for (Dept d : list) {
						t = new HashMap<String, String>();
						t.put("item_text_dept_id", String.valueOf(d.getDeptId()));
						t.put("item_text_dept_name", d.getDeptName());
						// The type from the response is not used here. Each row gets the fixed
						// type "2", the same value the organization fetch requests.
						t.put("item_text_dept_type", "2");
						data.add(t);
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
	//推送任务
	private class PushDeptTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("发布中...");
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("orgId", params[0]);
				map.put("deptId", params[1]);
				map.put("userId", params[2]);
				map.put("content", params[3]);
				map.put("recDeptId", params[4]);
				String result = HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientPushDeptTask.action", GsonKit.toJson(map));
				ResultHeader header = GsonKit.parseHeader(result, ResultHeader.class);
				if (header.getResultCode() == 0) {
					// "0" is only a non-null marker of success; onPostExecute checks for null
					// alone.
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
				ToastUtil.showLong(getApplicationContext(), "发布班级作业成功");
				MainMsgActivity main = (MainMsgActivity) AppManager.getAppManager().getAcitivty(MainMsgActivity.class);
				// Before closing, the main screen's task fragment reloads its list with the
				// argument "1", so the new task shows up on return.
				main.taskFragment.new FetchSchoolTask().execute("1");
				AppManager.getAppManager().finishActivity();
			} else {
				ToastUtil.showLong(getApplicationContext(), "发布班级作业失败，请稍后再试");
			}
		}
	}

	@Override
	protected void initViewAndParams() {
		
	}
}
