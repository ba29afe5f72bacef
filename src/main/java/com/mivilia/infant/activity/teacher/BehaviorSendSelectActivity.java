/*
 * Lets a teacher pick children from a grid and push a report to them. On start, GetChildTask
 * fetches the children for deptId and reportId on a background thread. It fills the shared data
 * list with one map per child and signals the handler, which refreshes the adapter on the UI
 * thread. Row taps and the select-all checkbox update each map's "select" key and the userIds list
 * together, keeping the counter text in step. sendReport runs SendReportTask with userIds, and on
 * success the handler clears the selection and closes the screen.
 */
package com.mivilia.infant.activity.teacher;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.adapter.BehaviorSelectAdapter;
import com.mivilia.infant.entity.ResultFetchGradeStaff;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BehaviorSendSelectActivity extends BaseActivity {
	private GridView gridView;
	/**
	 * Each row map holds the icon, name, userId, flag and select keys; the adapter gets this same
	 * list, so edits show after notifyDataSetChanged.
	 */
	private List<Map<String, String>> data;
	/**
	 * Ids of the rows whose "select" is "true"; this list, not the maps, is what gets sent, so
	 * both must change together.
	 */
	private List<Integer> userIds;
	private TextView countSelected;
	private BehaviorSelectAdapter adapter;
	private String deptId;
	private String reportId;
	private CheckBox checkBox;
	/**
	 * Handler message codes: 0 and 1 report the loading result, 2 and 3 the sending result.
	 */
	public static final int SCUESS = 0;
	public static final int FAIL = 1;
	public static final int SEND_SCUESS = 2;
	public static final int SEND_FAIL = 3;
	private ResultFetchGradeStaff entity;
	private Handler handler;

	@Override
	protected void initViewAndParams() {

		setContentView(R.layout.activity_js_behavior_send_select);
		// init must run before the thread starts, because GetChildTask posts to the handler
		// created there.
		init();

		new Thread(new GetChildTask()).start();
		showProgressDialog("");

	}

	private void init() {
		initProgressDialog();
		deptId = getIntent().getStringExtra("deptId");
		reportId = getIntent().getStringExtra("reportId");
		countSelected = (TextView) findViewById(R.id.count);
		gridView = (GridView) findViewById(R.id.gridview);
		checkBox = (CheckBox) findViewById(R.id.checkBox1);
		data = new ArrayList<Map<String, String>>();
		userIds = new ArrayList<Integer>();
		adapter = new BehaviorSelectAdapter(imageLoader, this, data,
				optionsConner);
		gridView.setAdapter(adapter);

		// Built on the UI thread so worker threads can hand results back through it; every message
		// first dismisses the progress dialog.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				dismissProgressDialog();
				switch (msg.what) {
				case SCUESS:
					adapter.notifyDataSetChanged();
					break;
				case FAIL:
					Toast.makeText(BehaviorSendSelectActivity.this, "获取数据失败",
							Toast.LENGTH_SHORT).show();
					break;
				case SEND_SCUESS:
					select(false);
					// setChecked(false) fires the checkbox listener, which runs select(false)
					// again when the box was checked.
					checkBox.setChecked(false);
					Toast.makeText(BehaviorSendSelectActivity.this, "发送成功",
							Toast.LENGTH_SHORT).show();
					finish();
					break;
				case SEND_FAIL:
					Toast.makeText(BehaviorSendSelectActivity.this, "失败",
							Toast.LENGTH_SHORT).show();
					break;
				}
				super.handleMessage(msg);
			};
		};

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, String> map = data.get(position);
				// items flagged "1" cannot be selected
				if (!("1".equals(map.get("flag")))) {
					// A row marked "true" is unmarked and any other value counts as unselected;
					// Integer.valueOf makes remove use remove(Object), so userId "12" removes the
					// value 12, not index 12.
					if ("true".equals(map.get("select"))) {
						map.put("select", "fail");
						userIds.remove(Integer.valueOf(map.get("userId")));
						countSelected.setText("( 已选" + userIds.size() + "人  )");
						adapter.notifyDataSetChanged();
					} else {
						map.put("select", "true");
						userIds.add(Integer.valueOf(map.get("userId")));
						countSelected.setText("( 已选" + userIds.size() + "人  )");
						adapter.notifyDataSetChanged();
					}
				}
			}
		});

		// Checking selects every selectable row; unchecking deselects them all.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				select(isChecked);
			}
		});

	}

	/**
	 * Rebuilds userIds from scratch so ids never repeat; rows flagged "1" keep their select value
	 * and never enter the list. For example, with 5 rows of which 2 are flagged, select(true)
	 * leaves 3 ids.
	 */
	private void select(boolean selected) {
		userIds.clear();
		for (Map<String, String> map : data) {
			if (!("1".equals(map.get("flag")))) {
				if (selected) {
					map.put("select", "true");
					userIds.add(Integer.valueOf(map.get("userId")));
				} else {
					map.put("select", "fail");
				}
			}
		}
		countSelected.setText("( 已选" + userIds.size() + "人  )");
		adapter.notifyDataSetChanged();
	}

	public void toBlack(View v) {
		onBackPressed();
	}

	public void sendReport(View v) {
		// With nothing selected it only shows a prompt and sends no request.
		if (userIds.size() == 0) {
			Toast.makeText(this, "请选择幼儿", Toast.LENGTH_SHORT).show();
		} else {
			new Thread(new SendReportTask()).start();
			showProgressDialog("");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	public class GetChildTask implements Runnable {
		@Override
		public void run() {

			try {
				// The request body is the JSON of deptId and reportId; a header resultCode of 0
				// means success, and only then is the content parsed.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("deptId", deptId);
				map.put("reportId", reportId);
				String json = GsonKit.toJson(map);
				String content = HttpRequest.postRequestOfParam(
						"http://api.example:8081/infant-server/ClientFetchGradeStaffOfReport.action", json);
				ResultHeader headerData = GsonKit.parseHeader(content, ResultHeader.class);
				if (headerData.getResultCode() == 0) {
					entity = GsonKit.parseContent(content, ResultFetchGradeStaff.class);

					// Rows are appended from this worker thread and the adapter is told only
					// afterwards, through SCUESS on the UI thread; every row starts with select
					// "false".
					for (ResultFetchGradeStaff.ClassMenInfo s : entity.getStaffs()) {
						Map<String, String> map1 = new HashMap<String, String>();

						map1.put("icon", s.getPhoto());
						map1.put("name", s.getUserName());
						map1.put("userId", s.getUserId());
						map1.put("flag", s.getFlag());
						map1.put("select", "false");
						data.add(map1);
					}
					handler.sendEmptyMessage(SCUESS);
				} else {
					handler.sendEmptyMessage(FAIL);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(FAIL);
			}
		}
	}

	public class SendReportTask implements Runnable {

		@Override
		public void run() {

			try {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("orgId", FunUtil.getOrgid(BehaviorSendSelectActivity.this));
				map.put("deptId", deptId);
				map.put("reportId", reportId);
				map.put("teacherId", FunUtil.getUserId(BehaviorSendSelectActivity.this));
				// childId is the userIds list, serialized as a JSON array of numbers.
				map.put("childId", userIds);

				System.out.println(GsonKit.toJson(map));
				String json = GsonKit.toJson(map);
				String content = HttpRequest.postRequestOfParam(
						"http://api.example:8081/infant-server/ClientPushReport.action", json);
				ResultHeader headerData = GsonKit.parseHeader(content, ResultHeader.class);
				if (headerData.getResultCode() == 0) {
					handler.sendEmptyMessage(SEND_SCUESS);
				} else {
					handler.sendEmptyMessage(SEND_FAIL);
				}

			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(SEND_FAIL);
			}
		}
	}

}
