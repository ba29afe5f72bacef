/*
 * Shows the members of one department with their video status and lets the user open video for a
 * member or a child's relative. QueryPersonVidio posts the org and department ids and fills `data`
 * and the list adapter. For departments whose type ends in "2", tapping a row runs
 * QueryParentVidio, which attaches that child's relatives to the tapped row. openVideo and
 * openParentVideo post open requests. A personal success reloads the whole list from the server,
 * while a relative success only sets the flag locally and redraws. The tasks share `data`,
 * `adapter`, `currentItem`, `userId` and `currentParentId`, so the relative tasks assume the first
 * list load has already created the adapter.
 */
package com.mivilia.infant.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.adapter.PersonAdapterOther;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.entity.ResultParentRelative;
import com.mivilia.infant.entity.ResultVidioStatus;
import com.mivilia.infant.util.AppManager;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;
import com.mivilia.infant.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonOtherActivity extends BaseActivity {

	private TextView person_title;
	private ListView personList;
	private int number = 0;
	private ArrayList<String> deptIds;
	private String deptId;
	private String deptName;
	private String deptType;
	private String userType;
	private TextView tv_child, tv_teacher;
	private View v_left, v_right;
	private String orgId;
	/**
	 * Rebuilt as a one-element list on each openVideo call and read by OpenPersonVidio on its
	 * background thread as the userId request field.
	 */
	private ArrayList<String> userId = null;
	private String childId;
	/**
	 * Row last tapped; QueryParentVidio stores relatives on it and updateRelative searches its
	 * parentData.
	 */
	private ResultVidioStatus.VidioVo currentItem;
	/**
	 * Kinsfolk id from the last openParentVideo call, read on success to mark that relative.
	 */
	private String currentParentId;
	private PersonAdapterOther adapter;
	/**
	 * Last user list returned by the server; the same list is handed to the adapter, so a click
	 * position indexes it directly.
	 */
	public List<ResultVidioStatus.VidioVo> data;

	/**
	 * Holds the most recently initialized instance, reassigned in initViewAndParams.
	 */
	public static PersonOtherActivity statiThis = null;
	public static final int CHILD_SCUESS = 1;
	public static final int PARENT_SCUESS = 2;
	public static final int SEARCH_SCUESS = 4;

	public static final int SEARCH_CHILD_SCUESS = 7;

	public static final int SEARCH_TEACHER_SCUESS = 8;

	public static final int FAIL = 5;

	public static final int NODATA = 6;

	

	@Override
	protected void initViewAndParams() {
		setContentView(R.layout.activity_person_other);
		statiThis = this;
		
		initView();

		// deptType must be present in the intent, since endsWith below dereferences it.
		Intent intent = getIntent();
		deptIds = intent.getStringArrayListExtra("deptIds");
		deptId = intent.getStringExtra("deptId");
		deptName = intent.getStringExtra("deptName");
		deptType = intent.getStringExtra("deptType");
		orgId = intent.getStringExtra("orgId");
		userType = FunUtil.getUserType(this);
		person_title.setText(deptName);
		// For class departments, tapping a child loads its relatives
		if (deptType.endsWith("2")) {
			personList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Remembered so the relatives result and any later relative video update land
					// on this same row object.
					ResultVidioStatus.VidioVo item = data.get(position);
					currentItem = item;
					new QueryParentVidio().execute(item.getUserId());
				}
			});
		}
		// Initial load; the list and adapter are filled in onPostExecute.
		new QueryPersonVidio().execute(FunUtil.getOrgid(this),deptId);
	}

	private void initView() {
		initProgressDialog();
		person_title = (TextView) findViewById(R.id.person_title);
		personList = (ListView) findViewById(R.id.person_list);
		tv_child = (TextView) findViewById(R.id.tv_child);
		tv_teacher = (TextView) findViewById(R.id.tv_teacher);
		v_left = findViewById(R.id.v_left);
		v_right = findViewById(R.id.v_right);

		person_title.setFocusable(true);
		person_title.setFocusableInTouchMode(true);
		person_title.requestFocus();

	}

	public void toBack(View v) {
		AppManager.getAppManager().finishActivity();
	}

	public void openVideo(String myuserId) {
		// Replaced rather than appended, so each request carries exactly the one user passed in.
		userId = new ArrayList<String>();
		userId.add(myuserId);
		new OpenPersonVidio().execute(FunUtil.getOrgid(this),deptId);
	}

	private class QueryPersonVidio extends
			AsyncTask<String, Integer, ResultVidioStatus> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("查询开通视频状态中..");
		}

		@Override
		protected ResultVidioStatus doInBackground(String... params) {
			try {
				String orgId = params[0];
				String deptId = params[1];
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("orgId", orgId);
				map.put("deptId", deptId);
				String result = HttpRequest.postRequestOfParam(
						"http://203.0.113.1:8081/infant-server/ClientFetchVideoStatus.action",
						GsonKit.toJson(map));
				ResultHeader header = GsonKit.parseHeader(result,
						ResultHeader.class);
				if (header.getResultCode() == 0) {
					return GsonKit.parseContent(result,
							ResultVidioStatus.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResultVidioStatus result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			if (result != null) {
				data = result.getUserList();
				// Created on the first successful load and reused afterwards; later loads only
				// swap the data. The relative tasks call adapter directly and rely on this having
				// happened.
				if(adapter==null){
					adapter = new PersonAdapterOther(PersonOtherActivity.this,
							data,imageLoader,optionsConner);
					personList.setAdapter(adapter);
				}
				adapter.updateData(data);
				adapter.notifyDataSetChanged();
			} else {
				// Uses an exact match, so the message choice depends on deptType being exactly
				// "2", not just ending in it.
				if (deptType.equals("2")) {
					ToastUtil.showShort(PersonOtherActivity.this, "班级成员为空");
				} else {
					ToastUtil.showShort(PersonOtherActivity.this, "部门成员为空");
				}
			}
		}
	}

	private class OpenPersonVidio extends AsyncTask<String, Integer, Boolean> {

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
				// Sent together with flag "1" and the same department ids as the status query.
				map.put("userId", userId);
				map.put("flag", "1");
				String result = HttpRequest.postRequestOfParam(
						"http://203.0.113.1:8081/infant-server/ClientOpenOfVideoChild.action", GsonKit.toJson(map));
				ResultHeader header = GsonKit.parseHeader(result,
						ResultHeader.class);
				if (header.getResultCode() == 0) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Failure is signalled by null rather than false, and onPostExecute tests only for
			// null.
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			if (result != null) {
				ToastUtil.showShort(PersonOtherActivity.this,
						"恭喜,开启个人视频成功！");
				// Reloads the whole list so the row shows the server's updated status instead of a
				// locally patched one.
				new QueryPersonVidio().execute(FunUtil.getOrgid(PersonOtherActivity.this),deptId);
			} else {
				ToastUtil.showShort(PersonOtherActivity.this,
						"很遗憾,开启个人视频失败！");
			}
		}
	}

	private class QueryParentVidio extends
			AsyncTask<String, Integer, ResultParentRelative> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("查询亲属关系中..");
		}

		@Override
		protected ResultParentRelative doInBackground(String... params) {
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userId", params[0]);
				String result = HttpRequest.postRequestOfParam(
						"http://203.0.113.1:8081/infant-server/ClientChildKinsfolk.action",
						GsonKit.toJson(map));
				ResultHeader header = GsonKit.parseHeader(result,
						ResultHeader.class);
				if (header.getResultCode() == 0) {
					return GsonKit.parseContent(result,
							ResultParentRelative.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResultParentRelative result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			if (result != null) {
				// Attaches the relatives to the tapped row and redraws with the unchanged data
				// list, since the row object already sits inside it.
				setRelative(result.getKinsfolks());
				adapter.updateData(data);
				adapter.notifyDataSetChanged();
			} else {
				if (deptType.equals("2")) {
					ToastUtil.showShort(PersonOtherActivity.this, "家庭成员为空");
				} else {
					ToastUtil.showShort(PersonOtherActivity.this, "部门成员为空");
				}
			}
		}
	}

	/**
	 * Replaces any relatives loaded earlier for this row; currentItem must already be set by a row
	 * click.
	 */
	public void setRelative(List<ResultParentRelative.RelativeVo> results) {
		currentItem.parentData = results;
	}

	public void openParentVideo(String id) {
		currentParentId = id;
		// The id is passed both as the task parameter and through currentParentId, because
		// onPostExecute needs it after the background work.
		new openParentVideo().execute(id);
	}

	private class openParentVideo extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("开通视频中..");
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				String kinsfolkId = params[0];
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("kinsfolkId", kinsfolkId);
				map.put("flag", "1");
				String result = HttpRequest.postRequestOfParam(
						"http://203.0.113.1:8081/infant-server/ClientOpenKinsfolkVideo.action",
						GsonKit.toJson(map));
				ResultHeader header = GsonKit.parseHeader(result,
						ResultHeader.class);
				if (header.getResultCode() == 0) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// As in OpenPersonVidio, null means the header code was nonzero or the request threw.
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			if (result != null) {
				// Patches the local copy instead of re-querying, so the relatives stay loaded
				// without another request.
				updateRelative(currentParentId);
				adapter.updateData(data);
				adapter.notifyDataSetChanged();
				ToastUtil.showShort(PersonOtherActivity.this,
						"恭喜,开启视频成功！");
			} else {
				ToastUtil.showShort(PersonOtherActivity.this,
						"很遗憾,开启视频失败！");
			}
		}
	}

	/**
	 * Sets videoFlag to "1" on every relative of the tapped row whose id equals the given id. If
	 * relatives a and b are loaded and "b" is passed, only b changes. Nothing happens when no row
	 * has been tapped.
	 */
	public void updateRelative(String currentParentId) {
		if(currentItem!=null){
		List<ResultParentRelative.RelativeVo> parentData = currentItem.parentData;
		for (ResultParentRelative.RelativeVo item : parentData) {
			if (item.getId().equals(currentParentId)) {
				item.setVideoFlag("1");
			}
		}
		
		}
	}

}
