/*
 * Lists the organization's departments of type "2" and lets the class video of a chosen department
 * be turned on. ContactTask loads the list and binds it through ContactAdapterOther, which is
 * handed a reference to this fragment. openClassVidio is the public entry that starts
 * OpenClassVidio. That task posts the org id, dept id and flag "1", then shows a short toast for
 * success or failure. Both tasks share the progress dialog from BaseFragment, showing it before
 * the request and dismissing it afterwards.
 */
package com.mivilia.infant.activity.teacher;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.patriarch.BaseFragment;
import com.mivilia.infant.adapter.ContactAdapterOther;
import com.mivilia.infant.entity.Dept;
import com.mivilia.infant.entity.ResultContentDept;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;
import com.mivilia.infant.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassVidioFragment extends BaseFragment {
	private ListView listview;
	private ContactAdapterOther adapter;
	private List<Dept> depts;
	private String orgId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_js_classvidio, container, false);
	}

	@Override
	protected void initInjectAndListeners(View view, @Nullable Bundle savedInstanceState) {
		intiView(view);
	}

	//初始化页面
	private void intiView(View view) {
		listview = (ListView) view.findViewById(R.id.list);

		// The org id is read when the view is set up and passed to the list request.
		orgId=FunUtil.getOrgid(getActivity());
		initProgressDialog();
		// The second parameter is posted as deptType; "2" selects which department type is listed.
		new ContactTask().execute(orgId, "2");
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});


	}

	/**
	 * Reads the org id again rather than using the field, and sends the long deptId as a string.
	 */
	public void openClassVidio(long deptId) {
		new OpenClassVidio().execute(FunUtil.getOrgid(getActivity()), String.valueOf(deptId));
	}

	private class ContactTask extends AsyncTask<String, Integer, ResultContentDept> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在加载");
		}

		@Override
		protected ResultContentDept doInBackground(String... params) {
			try {
				String orgId = params[0];
				String deptType = params[1];
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("orgId", orgId);
				map.put("deptType", deptType);

				String result = HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientFetchGrade.action", GsonKit.toJson(map));
				ResultHeader header = GsonKit.parseHeader(result, ResultHeader.class);
				// A result code of 0 counts as success; any other code, or an exception, returns
				// null.
				if (header.getResultCode() == 0) {
					return GsonKit.parseContent(result, ResultContentDept.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResultContentDept result) {
			super.onPostExecute(result);
			// Dismissing before the null check closes the dialog whether or not the load
			// succeeded.
			dismissProgressDialog();
			if (result == null) {
				return;
			}
			// The adapter receives this fragment as well as the activity, unlike the plain
			// ContactAdapter.
			adapter = new ContactAdapterOther(ClassVidioFragment.this, getActivity(), result);
			listview.setAdapter(adapter);
			depts = result.getDepts();
		}
	}


	/**
	 * The result is either true or null, never false, so callers must check for null before
	 * unboxing.
	 */
	private class OpenClassVidio extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("开通视频中..");
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				String orgId = params[0];
				String deptId = params[1];
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("orgId", orgId);
				map.put("deptId", deptId);
				// The flag value "1" is sent with every request from this task.
				map.put("flag", "1");

				String result = HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientOpenVideoOfDept.action", GsonKit.toJson(map));
				ResultHeader header = GsonKit.parseHeader(result, ResultHeader.class);
				if (header.getResultCode() == 0) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		//根据返回结果参数控制Toast的显示
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			// The null check comes first because unboxing the null that doInBackground returns on
			// failure would throw a NullPointerException.
			if (result != null && result) {
				ToastUtil.showShort(getActivity(), "恭喜,开启班级视频成功！");
			} else {
				ToastUtil.showShort(getActivity(), "很遗憾,开启班级视频失败！");
			}

		}
	}
}
