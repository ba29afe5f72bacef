/*
 * Entry screen for a class's behavior records. It keeps the deptId extra and passes it to each
 * screen it opens: today's records, the week, month or history lists, and the report-sending
 * screen.
 */
package com.mivilia.infant.activity.teacher;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.entity.ResultReportType;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import java.util.HashMap;

public class BehaviorInOrgActivity extends BaseActivity {

	private ResultReportType entity;
	private String deptId;

	@Override
	protected void initViewAndParams() {
		setContentView(R.layout.activity_js_behavior);
		deptId = this.getIntent().getStringExtra("deptId");
	}

	/**
	 * The today layout opens BehaviorTodayActivity with no tag. The other three open
	 * BehaviorHistoryActivity with the week, month or history tag.
	 */
	public void checkBehave(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.layoutToday:
			intent.setClass(this, BehaviorTodayActivity.class);
			break;
		case R.id.layoutThisWeek:
			intent.setClass(this, BehaviorHistoryActivity.class);
			intent.putExtra("tag", "本周红花");
			break;
		case R.id.layoutThisMonth:
			intent.setClass(this, BehaviorHistoryActivity.class);
			intent.putExtra("tag", "本月红花");
			break;
		case R.id.layoutHistory:
			intent.setClass(this, BehaviorHistoryActivity.class);
			intent.putExtra("tag", "历史红花");
			break;

		default:
			break;
		}
		intent.putExtra("deptId", deptId);
		startActivity(intent);
	}

	/**
	 * Fetches the report types with an empty JSON body and keeps the parsed result in entity. A
	 * nonzero result code or any exception shows a failure toast instead.
	 */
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
				if (header.getResultCode() == 0) {
					entity = GsonKit.parseContent(result,
							ResultReportType.class);
			
				} else {
					Toast.makeText(BehaviorInOrgActivity.this,
							"获取在园表现项目失败", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(BehaviorInOrgActivity.this, "获取在园表现项目失败",
						Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Opens BehaviorPushActivity for the same class.
	 */
	public void sendReport(View view) {
		Intent intent = new Intent();
		intent.setClass(this, BehaviorPushActivity.class);
		intent.putExtra("deptId", deptId);
		startActivity(intent);
	}

	public void toBlack(View view) {
		onBackPressed();
	}
}
