/*
 * Shows today's report for one class. BehaviorTodayTask posts deptId, orgId and today's date on a
 * background thread. It stores the parsed ResultReportOfDay in data and signals the handler, which
 * builds the list adapter from it on the UI thread. Tapping a row opens
 * BehaviorHistoryDetailActivity for that child.
 */
package com.mivilia.infant.activity.teacher;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.adapter.BehaviorTodayAdapter;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.entity.ResultReportOfDay;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BehaviorTodayActivity extends BaseActivity {

	private ListView listview;
	public static final int SCUESS = 0;
	public static final int FAIL = 1;
	private Handler handler;
	/**
	 * Assigned by the worker thread before SCUESS is sent; the adapter and the click listener read
	 * it afterwards.
	 */
	private ResultReportOfDay data;
	private String deptId;

	@Override
	protected void initViewAndParams() {
		setContentView(R.layout.activity_js_behavior_today);
		// init must run before the thread starts, because the task posts to the handler created
		// there.
		init();

		new Thread(new BehaviorTodayTask()).start();
		showProgressDialog("");
	}

	private void init() {
		listview = (ListView) findViewById(R.id.listview);
		initProgressDialog();
		deptId = getIntent().getStringExtra("deptId");

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(BehaviorTodayActivity.this, BehaviorHistoryDetailActivity.class);
				intent.putExtra("tag", "本周红花");
				intent.putExtra("deptId", deptId);
				// The row position is used as an index into data.getChilds(); rows only exist once
				// the adapter is set, which happens after data is assigned.
				intent.putExtra("userId", String.valueOf(data.getChilds().get(position).getUserId()));
				startActivity(intent);
			}
		});

		handler = new Handler() {
			public void handleMessage(Message msg) {
				dismissProgressDialog();
				switch (msg.what) {
				case SCUESS:
					// Each successful load sets a new adapter built from data, instead of
					// notifying an existing one.
					listview.setAdapter(new BehaviorTodayAdapter(imageLoader, BehaviorTodayActivity.this, data, optionsConner));
					break;
				case FAIL:
					Toast.makeText(BehaviorTodayActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
					break;
				}
				super.handleMessage(msg);
			};
		};
	}

	public void toBlack(View v) {
		onBackPressed();
	}

	public class BehaviorTodayTask implements Runnable {

		@Override
		public void run() {
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("deptId", deptId);
				map.put("orgId", FunUtil.getOrgid(BehaviorTodayActivity.this));
				// The date is the current date at the moment the task runs, formatted by FunUtil.
				map.put("date", FunUtil.convertToStringFromStandDate(new Date()));
				String json = GsonKit.toJson(map);
				String content = HttpRequest.postRequestOfParam(
						"http://api.example:8081/infant-server/ClientFetchReportOfDay.action", json);
				ResultHeader result = GsonKit.parseHeader(content, ResultHeader.class);
				if (result.getResultCode() == 0) {
					data = GsonKit.parseContent(content, ResultReportOfDay.class);
					handler.sendEmptyMessage(SCUESS);
				} else {
					handler.sendEmptyMessage(FAIL);
				}
			} catch (Exception e) {
				// Any exception is turned into FAIL, so the progress dialog is dismissed and a
				// toast is shown.
				e.printStackTrace();
				handler.sendEmptyMessage(FAIL);
			}
		}

	}

}
