/*
 * Shows one child's red-flower records for a period chosen by the tag extra: the term, the current
 * week or the current month. getData picks one of three Runnable tasks by tag, and each runs on a
 * new thread. A task posts the page number count with org, class and child ids to a server action,
 * then merges the returned reports into the shared dateList and data lists, grouped by date. The
 * task then messages handler, which on the UI thread fills the header on the first page, hands
 * copies of the groups to the adapter and advances count. The more-icon dialog restarts this
 * activity with the month or history tag.
 */
package com.mivilia.infant.activity.teacher;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.activity.view.ReportListView;
import com.mivilia.infant.adapter.BehaviorDeatilAdapter;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.entity.ResultReportDetail;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BehaviorHistoryDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Message codes that the tasks send to handler; FAIL has no case of its own there, so it only
	 * dismisses the progress dialog.
	 */
	public static final int SCUESS = 0;
	public static final int FAIL = 1;
	public static final int NO_DATA=2;
	private Handler handler;
	private ReportListView listView;
	/**
	 * Groups of report descriptions, one per day: data.get(i) holds the descriptions for the date
	 * string at dateList.get(i), so both lists grow together and keep the same size.
	 */
	private List<List<String>> data;
	private List<String>dateList;
	private BehaviorDeatilAdapter adapter;
	private ResultReportDetail entity;
	private ImageView photo;
	private TextView name, description;
	private String deptId, tag,userId;
	/**
	 * Page number sent with each request. It starts at 1 and handler increments it only after a
	 * successful page, so the header is filled only from the first page.
	 */
	private int count = 1;
	/**
	 * The server's hasNextPage flag from the latest page, handed to the list to allow or stop
	 * load-more.
	 */
	private Boolean haveNext=true;
	private TextView title;
	private ImageView iv_more;
	private View dialog;
	private TextView tv_month, tv_nian;
	private AlertDialog alert;
	private TextView nodata;

	@Override
	protected void initViewAndParams() {
		setContentView(R.layout.activity_js_behavior_history_detail);
		// init must run first, because it reads the tag that getData switches on and creates the
		// handler the tasks report to.
		init();
		getData();
		// Marks the list as loading while the first page is fetched; handler clears the flag after
		// a successful page.
		listView.setIsLoading(true);
		showProgressDialog("");
	}

	/**
	 * Starts the task for the current tag on a new thread; a tag other than the three known values
	 * starts nothing.
	 */
	private void getData() {
		switch (tag) {
		case "历史红花":
			new Thread(new ReportOfTermTask()).start();
			break;
		case "本周红花":
			new Thread(new ReportOfWeekTask()).start();
			break;
		case "本月红花":
			new Thread(new ReportOfMonthTask()).start();
			break;
		default:
			break;
		}
	}

	private void init() {

		initProgressDialog();
		iv_more = (ImageView) this.findViewById(R.id.iv_more);
		// The period dialog is inflated once and reused, and its two text views route their clicks
		// to onClick.
		dialog = View.inflate(this,
				R.layout.activity_js_behavior_history_detail_dialogs, null);
		tv_month = (TextView) dialog.findViewById(R.id.tv_month);
		tv_nian = (TextView) dialog.findViewById(R.id.tv_nian);
		nodata=(TextView)this.findViewById(R.id.nodata);
		tv_month.setOnClickListener(this);
		tv_nian.setOnClickListener(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(dialog);
		alert = builder.create();
		// Only user type "3" sees the more icon that opens the period dialog.
		if ("3".equals(FunUtil.getUserType(this))) {
			iv_more.setVisibility(View.VISIBLE);
		} else {
			iv_more.setVisibility(View.GONE);
		}
		data = new ArrayList<>();
		dateList=new ArrayList<>();
		photo = (ImageView) this.findViewById(R.id.photo);
		name = (TextView) this.findViewById(R.id.name);
		description = (TextView) this.findViewById(R.id.description);
		listView = (ReportListView) this.findViewById(R.id.listview);
		title = (TextView) this.findViewById(R.id.title);
		deptId = this.getIntent().getStringExtra("deptId");
		tag = this.getIntent().getStringExtra("tag");
		title.setText(tag);
		userId = this.getIntent().getStringExtra("userId");
		// The adapter starts with empty lists; handler replaces them after each page.
		adapter = new BehaviorDeatilAdapter(imageLoader, this, new ArrayList<List<String>>(), new ArrayList<String>(), options);
		listView.setAdapter(adapter);
		// Each load-more fetches the page at the current count, which handler has already moved
		// past the last page shown.
		listView.setOnLoadMoreListener(new ReportListView.OnLoadMoreListener() {
			@Override
			public void loadMore() {
				getData();
				listView.setIsLoading(true);
			}
		});
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dismissProgressDialog();
				switch (msg.what) {
				case SCUESS:
					// On the first page only, fills the photo, the name and a sentence with the
					// period's total red-flower count, taken from the page info.
					if (count == 1) {
						imageLoader.displayImage(entity.getPhoto(), photo,
								optionsConner);
						name.setText(entity.getUsername());
						switch (tag) {
						case "历史红花":
							description.setText("本学期累计获得"
									+ entity.getPage().getTotalCount()
									+ "朵小红花");
							break;
						case "本周红花":
							description.setText("本周累计获得"
									+ entity.getPage().getTotalCount()
									+ "朵小红花");
							break;

						case "本月红花":
							description.setText("本月累计获得"
									+ entity.getPage().getTotalCount()
									+ "朵小红花");
							break;
						default:
							break;
						}
					}
					// the adapter gets its own copy: the next page's task appends to data and
					// dateList off the UI thread
					List<List<String>> rows = new ArrayList<>();
					for (List<String> day : data) {
						rows.add(new ArrayList<>(day));
					}
					adapter.setData(rows);
					adapter.setDateList(new ArrayList<>(dateList));
					adapter.notifyDataSetChanged();
					// Advances the page only after this one is shown; the tasks read count when
					// they build their next request.
					count++;
					listView.setIsLoading(false);
					// 设置是否可以加载更多
					listView.setHavingMore(haveNext);
					break;
				// Result code 5 keeps the list in its loading state and shows the no-data text.
				case NO_DATA:
					listView.setIsLoading(true);
					nodata.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}

				super.handleMessage(msg);
			}

		};

	}

	/**
	 * Week-period fetch; the month and term tasks build the same request and group reports the
	 * same way, but call their own server action.
	 */
	public class ReportOfWeekTask implements Runnable {

		@Override
		public void run() {
			try {
				Map<String, Object> map = new HashMap<>();
				map.put("orgId", FunUtil.getOrgid(BehaviorHistoryDetailActivity.this));
				map.put("deptId", deptId);
				map.put("childId", userId);
				// count selects the page, and date is today formatted by FunUtil.
				map.put("count", count);
				map.put("date",
						FunUtil.convertToStringFromStandDate(new Date()));
				String result = HttpRequest
						.postRequestOfParam(
								"http://server.example:8081/infant-server/ClientFetchReportOfWeekDetail.action",
								GsonKit.toJson(map));
				ResultHeader header = GsonKit.parseHeader(result,
						ResultHeader.class);
				// Result code 0 is success, 5 means no data, and any other code is reported as
				// FAIL.
				if (header.getResultCode() == 0) {
					entity = GsonKit.parseContent(result,
							ResultReportDetail.class);
					haveNext=entity.getPage().isHasNextPage();
					List<ResultReportDetail.Report> reportList = entity
							.getReportList();
					for (ResultReportDetail.Report report : reportList) {
					
						// Groups reports by the first ten characters of the date string. A report
						// whose prefix is already in dateList joins that day's list; otherwise it
						// opens a new day at the end of both lists. For example, prefixes A, A, B
						// give dateList [A, B] and data [[d1, d2], [d3]], and a later page that
						// starts with B appends to the existing B group.
						String date = report.getDate().subSequence(0,10)
								.toString();
						String description = report.getDescription();
						if (dateList.contains(date)) {
							int index=dateList.indexOf(date);
							List<String> list = data.get(index);
							list.add(description);
						} else {
							ArrayList<String> xiangmu=new ArrayList<String>();
							xiangmu.add(description);
							dateList.add(date);
							data.add(xiangmu);
						}
					}
					handler.sendEmptyMessage(SCUESS);
				} else if (header.getResultCode() == 5) {
					handler.sendEmptyMessage(NO_DATA);
				}else {
					handler.sendEmptyMessage(FAIL);
				}
			} catch (Exception e) {
				// Any exception, including a parse failure or a date string shorter than ten
				// characters, is reported as FAIL.
				e.printStackTrace();
				handler.sendEmptyMessage(FAIL);
			}
		}

	}

	public void toBlack(View view) {
		// Returns as the system back would.
		onBackPressed();
	}

	/**
	 * Same request and grouping as the week task, sent to the month action.
	 */
	public class ReportOfMonthTask implements Runnable {

		@Override
		public void run() {
			try {
				Map<String, Object> map = new HashMap<>();
				map.put("orgId", FunUtil.getOrgid(BehaviorHistoryDetailActivity.this));
				map.put("deptId", deptId);
				map.put("childId", userId);
				map.put("count", count);
				map.put("date",
						FunUtil.convertToStringFromStandDate(new Date()));
				String result = HttpRequest
						.postRequestOfParam(
								"http://server.example:8081/infant-server/ClientFetchReportOfMonthDetail.action",
								GsonKit.toJson(map));
				ResultHeader header = GsonKit.parseHeader(result,
						ResultHeader.class);
				if (header.getResultCode() == 0) {
					entity = GsonKit.parseContent(result,
							ResultReportDetail.class);
					haveNext=entity.getPage().isHasNextPage();
					List<ResultReportDetail.Report> reportList = entity
							.getReportList();
					for (ResultReportDetail.Report report : reportList) {
						String date = report.getDate().subSequence(0,10)
								.toString();
						String description = report.getDescription();
						if (dateList.contains(date)) {
							int index=dateList.indexOf(date);
							List<String> list = data.get(index);
							list.add(description);
						} else {
							// 2 代表服务器端没有更多的数据
							if (header.getResultCode() == 5) {
								handler.sendEmptyMessage(NO_DATA);
								continue;
							}
							ArrayList<String> xiangmu=new ArrayList<String>();
							xiangmu.add(description);
							dateList.add(date);
							data.add(xiangmu);
						}
					}
					handler.sendEmptyMessage(SCUESS);
				} else if (header.getResultCode() == 5) {
					handler.sendEmptyMessage(NO_DATA);
				} else {
					handler.sendEmptyMessage(FAIL);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(FAIL);
			}
		}

	}

	/**
	 * Term task behind the history tag; same request and grouping as the week task, sent to the
	 * term action.
	 */
	public class ReportOfTermTask implements Runnable {

		@Override
		public void run() {
			try {
				Map<String, Object> map = new HashMap<>();
				map.put("orgId", FunUtil.getOrgid(BehaviorHistoryDetailActivity.this));
				map.put("deptId", deptId);
				map.put("childId", userId);
				map.put("count", count);
				map.put("date", FunUtil.convertToStringFromStandDate(new Date()));
				String result = HttpRequest
						.postRequestOfParam(
								"http://server.example:8081/infant-server/ClientFetchReportOfTermDetail.action",
								GsonKit.toJson(map));
				ResultHeader header = GsonKit.parseHeader(result,
						ResultHeader.class);
				if (header.getResultCode() == 0) {
					entity = GsonKit.parseContent(result,
							ResultReportDetail.class);
					haveNext=entity.getPage().isHasNextPage();
					List<ResultReportDetail.Report> reportList = entity
							.getReportList();
					for (ResultReportDetail.Report report : reportList) {
						String date = report.getDate().subSequence(0,10)
								.toString();
						String description = report.getDescription();
						if (dateList.contains(date)) {
							int index=dateList.indexOf(date);
							List<String> list = data.get(index);
							list.add(description);
						} else {
							// 2 代表服务器端没有更多的数据
							if (header.getResultCode() == 5) {
								handler.sendEmptyMessage(NO_DATA);
								continue;
							}
							ArrayList<String> xiangmu=new ArrayList<String>();
							xiangmu.add(description);
							dateList.add(date);
							data.add(xiangmu);
						}
					}
					handler.sendEmptyMessage(SCUESS);
				} else if (header.getResultCode() == 5) {
					handler.sendEmptyMessage(NO_DATA);
				} else {
					handler.sendEmptyMessage(FAIL);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(FAIL);
			}
		}

	}

	public void more(View view) {
		// Opens the period dialog built in init.
		alert.show();
	}

	@Override
	public void onClick(View v) {
		// The new instance keeps the class and child ids; only the tag changes.
		Intent intent = new Intent();
		intent.setClass(this, BehaviorHistoryDetailActivity.class);
		intent.putExtra("deptId", this.deptId);
		intent.putExtra("userId", userId);
		switch (v.getId()) {
		case R.id.tv_month:
			// Choosing the period already shown only closes the dialog. Otherwise a new instance
			// starts with the chosen tag, and since this one is not finished it stays on the back
			// stack.
			if ("本月红花".equals(tag)) {
				if (alert.isShowing()) {
					alert.dismiss();
				}
				break;
			}
			intent.putExtra("tag", "本月红花");
			startActivity(intent);
			if (alert.isShowing()) {
				alert.dismiss();
			}
			break;
		case R.id.tv_nian:
			if ("历史红花".equals(tag)) {

				if (alert.isShowing()) {
					alert.dismiss();
				}
				break;
			}
			intent.putExtra("tag", "历史红花");
			startActivity(intent);
			if (alert.isShowing()) {
				alert.dismiss();
			}
			break;
		default:
			break;
		}
	}
}
