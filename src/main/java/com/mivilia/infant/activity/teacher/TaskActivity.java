/*
 * Lists the current user's tasks in a pull-to-refresh list and lets the user open one or choose
 * where to send a task. FetchSchoolTask posts the user id and a page number and merges the result
 * into `data`, which the adapter shares. When the user pulls down, tasks whose id is not already
 * in the list are added at the top. When the user pulls up, the next page is appended, and the
 * task skips as many leading items as the server's total count has grown. `page` keeps
 * currentPage, hasNextPage and totalCount across fetches. When there is no next page,
 * FetchTaskTemp only shows a toast and ends the refresh.
 */
package com.mivilia.infant.activity.teacher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.adapter.TaskAdapter;
import com.mivilia.infant.entity.Page;
import com.mivilia.infant.entity.ResultContentTask;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.entity.Task;
import com.mivilia.infant.util.AppManager;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TaskActivity extends BaseActivity {
	private PullToRefreshListView mPullRefreshListView;
	private ListView taskListView;
	private TaskAdapter adapter;
	/**
	 * Each entry maps item_tv_task_id, item_tv_task_content and item_tv_task_date to strings; the
	 * id key is used to skip duplicates and to open the detail screen.
	 */
	private LinkedList<Map<String, String>> data;
	private Page page;
	/**
	 * Read once in init and reused by every later fetch.
	 */
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_js_task);
		initProgressDialog(); // 事先初始化
		// init must run before the first fetch because it sets userId, data, page and the adapter.
		init();
		// 初始化，如果是第一页，就是最新的
		new FetchSchoolTask().execute(userId, "1");
	}

	@Override
	protected void initViewAndParams() {

	}

	private void init() {
		userId = FunUtil.getUserId(this);
		/** start Listview 下拉刷新相关设置 */
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		taskListView = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载更多");
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("松开加载更多");
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(
				"下拉更新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"松开更新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在更新");

		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),// 下拉查询最新的数据
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView
								.getLoadingLayoutProxy(true, false)
								.setLastUpdatedLabel(label);
						new FetchSchoolTask().execute(userId, "1");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 加载更多
						// 检查是否有当前页+1页，如果有继续抓取
						if (page.isHasNextPage()) {
							new FetchSchoolTask().execute(userId,
									String.valueOf(page.getCurrentPage() + 1));
						} else {
							// Sending the toast and onRefreshComplete through an AsyncTask makes
							// them run in a later main-thread pass instead of inside this listener
							// call.
							new FetchTaskTemp().execute();
						}
					}
				});
		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
					}
				});
		data = new LinkedList<Map<String, String>>();
		// 设置一个默认的page值
		page = new Page();
		adapter = new TaskAdapter(this, data,
				imageLoader, options);
		taskListView.setAdapter(adapter);
		taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Subtract one for the header row; the detail screen receives the task id as a
				// string.
				intent.putExtra("id", data.get(position - 1).get("item_tv_task_id"));
				intent.setClass(getApplicationContext(), TaskDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	private class FetchSchoolTask extends
			AsyncTask<String, Integer, ResultContentTask> {

		// 可以看到AsyncTask有三个可控制的泛型参数
		// 1.Params 后台任务执行的时候需要传入的参数类型
		// 2.Progress 后台任务执行时候，如果要在进度条上显示的进度
		// 3.Result 后台任务执行完成以后反回的结果
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("");
		}

		// 此代码执行在一个独立的线程中.
		@Override
		protected ResultContentTask doInBackground(String... params) {
			try {
				// params[0] is the user id and params[1] is the page number, which the server
				// receives as "count".
				String userId = params[0];
				String count = params[1];
				// 准备参数
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userId", userId);
				map.put("count", count);
				// 发送请求
				String result = HttpRequest.postRequestOfParam(
						"http://203.0.113.10:8081/infant-server/ClientFetchTask.action",
						GsonKit.toJson(map));
				ResultHeader header = GsonKit.parseHeader(result,
						ResultHeader.class);
				// Only result code 0 returns content; any other code, or an exception, gives null.
				if (header.getResultCode() == 0) {
					return GsonKit.parseContent(result,
							ResultContentTask.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		// 此方法在ui线程执行
		// 主线程会调用此方法，走到这里已经执行完doInBackground了.doInBackground（result）返回的result会传到这个方法里面来
		@Override
		protected void onPostExecute(ResultContentTask result) {
			// 可以判断 doInBackground中没有数据
			super.onPostExecute(result);
			dismissProgressDialog();
			// Read before branching so that the pull-down and pull-up paths handle the same result
			// differently.
			PullToRefreshBase.Mode mode = mPullRefreshListView.getCurrentMode();
			if (result != null) {
				List<Task> list = result.getTaskList();
				// 最新
				if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
					// 判断是否要修改当前页
					if (page.getCurrentPage() < 2) {
						page.setCurrentPage(result.getPage().getCurrentPage());
						page.setHasNextPage(result.getPage().isHasNextPage());
						// The total is stored only while it is still 0, giving the baseline that
						// pull-up uses to measure growth.
						if (page.getTotalCount() == 0) {
							page.setTotalCount(result.getPage().getTotalCount());
						}
					}
					// Reversing and then calling addFirst keeps the server's order at the top:
					// [A,B,C] becomes [C,B,A], and adding each to the front gives A,B,C.
					Collections.reverse(list); // 倒置列表值
					// 只增加列表中还没有的数据
					for (Task task : list) {
						boolean flag = false;
						// Linear scan of the whole list for each incoming task; a matching id
						// means the task is already shown.
						for (Map<String, String> map : data) {
							if (map.get("item_tv_task_id")
									.equals(String.valueOf(task.getId()))) {
								flag = true;
								break;
							}
						}
						if (!flag) {
							// 增加
							Map<String, String> map = new HashMap<String, String>();
							map.put("item_tv_task_id",
									String.valueOf(task.getId()));
							map.put("item_tv_task_content", task.getContent());
							map.put("item_tv_task_date", task.getDate());
							data.addFirst(map);
						}
					}
					adapter.notifyDataSetChanged();
				} else { // 更多 , 第二页以及之后的内容，
					// 设置新的page对象
					page.setCurrentPage(result.getPage().getCurrentPage());
					page.setHasNextPage(result.getPage().isHasNextPage());

					int size = 0;
					// 比较这次获取的数据总条数和本地page中的总条数
					// 求差，差就是增的数量
					if (page.getTotalCount() != 0) {
						// Example: with a stored total of 20 and a new total of 23, size is 3, so
						// the first three items of this page are skipped as already shown after
						// being pushed down. A stored total of 0 leaves size at 0.
						if (result.getPage().getTotalCount() > page
								.getTotalCount()) {
							size = result.getPage().getTotalCount()
									- page.getTotalCount();
						}
					}
					// 赋新的page值给本地page
					page.setTotalCount(result.getPage().getTotalCount());
					if (size < 0) {
						size = 0;
					}
					// If size is at least list.size(), nothing is appended.
					for (int i = size; i < list.size(); i++) {
						Task task = list.get(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("item_tv_task_id",
								String.valueOf(task.getId()));
						map.put("item_tv_task_content", task.getContent());
						map.put("item_tv_task_date", task.getDate());
						data.add(map);
					}
					adapter.notifyDataSetChanged();
				}
			} else {
				// After a failed fetch, the next pull-up goes to FetchTaskTemp instead of
				// requesting another page.
				page.setHasNextPage(false);
			}
			mPullRefreshListView.onRefreshComplete();
		}
	}
	
	/**
	 * Does no background work; it exists only to run its onPostExecute on the UI thread.
	 */
	private class FetchTaskTemp extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			showLongToast("没有更多数据了");
			mPullRefreshListView.onRefreshComplete();
		}
	}

	// 返回
	public void toBack(View view) {
		// Closing is delegated to AppManager rather than calling finish() here.
		AppManager.getAppManager().finishActivity();
	}

	// 发送
	public void toPush(View view) {
		showListDia();
	}

	private void showListDia() {
		String[] mList = { "发送全园", "发送全班", "发送个人" };
		// Uses the device's default light dialog theme.
		AlertDialog.Builder listDia = new AlertDialog.Builder(this,
				AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		listDia.setTitle("选择发送对象");
		listDia.setItems(mList, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The index of the tapped item chooses the screen: 0 opens TaskPushOrgActivity and
				// 1 opens TaskPushDeptActivity.
				switch (which) {
				case 0:
					startActivity(new Intent(getApplicationContext(),
							TaskPushOrgActivity.class));
					break;
				case 1:
					startActivity(new Intent(getApplicationContext(),
							TaskPushDeptActivity.class));
					break;
				}
			}
		});
		listDia.create().show();
	}

}
