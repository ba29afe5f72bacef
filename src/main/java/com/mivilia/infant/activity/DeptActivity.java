/*
 * Contact book department list. initViewAndParams takes the org id from FunUtil and deptType from
 * the intent, and FetchDept posts both to the grade endpoint while a progress dialog shows. On
 * result code 0 the reply is kept in resultDept and shown through a ContactAdapter. Tapping a
 * department opens PersonActivity for it; the search button opens PersonActivity with the ids of
 * all loaded departments and the search text.
 */
package com.mivilia.infant.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.mivilia.infant.R;
import com.mivilia.infant.adapter.ContactAdapter;
import com.mivilia.infant.entity.Dept;
import com.mivilia.infant.entity.ResultContentDept;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;
import com.mivilia.infant.util.KeyBoardUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 通讯录部门列表
 */
public class DeptActivity extends BaseActivity {
	private ListView deptList;
	private EditText etSearch;
	/**
	 * Created only after a successful fetch; until then the list has no adapter and so no rows to
	 * tap.
	 */
	private ContactAdapter adapter;
	/**
	 * Stays null until a fetch succeeds; toSearch then sends an empty id list.
	 */
	private ResultContentDept resultDept;
	private String orgId;
	private String deptType;

	@Override
	protected void initViewAndParams() {
		setContentView(R.layout.activity_dept);
		setTitleBarView(true, "通讯录", 0, null);
		initProgressDialog();
		orgId = FunUtil.getOrgid(this);
		deptType = getIntent().getStringExtra("deptType");
		etSearch = (EditText) findViewById(R.id.etSearch);
		deptList = (ListView) findViewById(R.id.dept_list);
		deptList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Dept dept = (Dept) adapter.getItem(position);
				Intent intent = new Intent(DeptActivity.this, PersonActivity.class);
				intent.putExtra("deptType", dept.getDeptType());
				// Department ids are passed as strings.
				intent.putExtra("deptId", String.valueOf(dept.getDeptId()));
				intent.putExtra("deptName", dept.getDeptName());
				intent.putExtra("orgId", orgId);
				startActivity(intent);
			}
		});
		// Argument order matters: doInBackground reads orgId from params[0] and deptType from
		// params[1].
		new FetchDept().execute(orgId, deptType);
	}

	/**
	 * 搜索按钮:在所有部门中搜索人员
	 */
	public void toSearch(View view) {
		KeyBoardUtils.closeKeybord(etSearch, getApplicationContext());
		ArrayList<String> deptIds = new ArrayList<String>();
		if (resultDept != null) {
			for (Dept dept : resultDept.getDepts()) {
				deptIds.add(String.valueOf(dept.getDeptId()));
			}
		}
		Intent intent = new Intent(this, PersonActivity.class);
		// Search reuses PersonActivity with a fixed deptType "4" and its own title, and passes the
		// id list and trimmed text in place of a single deptId.
		intent.putExtra("deptType", "4");
		intent.putExtra("deptName", "搜索结果");
		intent.putExtra("deptIds", deptIds);
		intent.putExtra("search", etSearch.getText().toString().trim());
		intent.putExtra("orgId", orgId);
		startActivity(intent);
	}

	private class FetchDept extends AsyncTask<String, Integer, ResultContentDept> {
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
				map.put("deptType", params[1]);
				String result = HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientFetchGrade.action", GsonKit.toJson(map));
				ResultHeader header = GsonKit.parseHeader(result, ResultHeader.class);
				// A non-zero code or an exception returns null; onPostExecute then only dismisses
				// the dialog and the list stays empty.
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
			dismissProgressDialog();
			if (result != null) {
				resultDept = result;
				adapter = new ContactAdapter(DeptActivity.this, result);
				deptList.setAdapter(adapter);
			}
		}
	}
}
