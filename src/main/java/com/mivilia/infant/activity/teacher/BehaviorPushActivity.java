/*
 * Lists the report types a teacher can send and opens BehaviorSendSelectActivity for the tapped
 * one. initViewAndParams builds the handler in init before starting ReportTypeTask on a new
 * thread. The task stores the parsed types in entity and messages handler, which on the UI thread
 * either builds the list adapter from entity or shows a failure toast. The deptId extra passes
 * through to the next screen together with the tapped type's reportId.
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
import com.mivilia.infant.adapter.BehaviorSendAdapter;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.entity.ResultReportType;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import java.util.HashMap;

public class BehaviorPushActivity extends BaseActivity {
	public static final int SCUESS = 0;
	public static final int FAIL = 1;
	private Handler handler;
	private ResultReportType entity;
	private ListView listView;
	private String deptId;

	@Override
	protected void initViewAndParams() {
		setContentView(R.layout.activity_js_behavior_send);
		// init must run before the thread starts, because the task sends its result through
		// handler.
		init();
		new Thread(new ReportTypeTask()).start();
		showProgressDialog("");
	}

	private void init() {
		initProgressDialog();
		deptId = this.getIntent().getStringExtra("deptId");
		listView = (ListView) this.findViewById(R.id.listview);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dismissProgressDialog();
				switch (msg.what) {
				case SCUESS:
					// The adapter is created only once the types arrive, so the list stays empty
					// until then.
					listView.setAdapter(new BehaviorSendAdapter(entity, BehaviorPushActivity.this,imageLoader,options));
					break;
				case FAIL:
					Toast.makeText(BehaviorPushActivity.this, "获取在园表现项目失败",
							Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}

				super.handleMessage(msg);
			}

		};

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(BehaviorPushActivity.this,
						BehaviorSendSelectActivity.class);
				intent.putExtra("deptId", deptId);
				// position indexes entity.getReports() directly, so the adapter's rows must stay
				// in the same order as that list.
				intent.putExtra("reportId", entity.getReports().get(position)
						.getReportId());
				startActivity(intent);
			}
		});
	}

	public void toBlack(View view) {
		onBackPressed();
	}

	public class ReportTypeTask implements Runnable {

		@Override
		public void run() {
			try {
				String result = HttpRequest
						.postRequestOfParam(
								"http://server.example:8081/infant-server/ClientFetchReportType.action",
								GsonKit.toJson(new HashMap<>()));
				ResultHeader header = GsonKit.parseHeader(result,
						ResultHeader.class);
				// Code 0 is success; any other code or any exception leads to the failure toast.
				if (header.getResultCode() == 0) {
					entity = GsonKit.parseContent(result,
							ResultReportType.class);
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
}
