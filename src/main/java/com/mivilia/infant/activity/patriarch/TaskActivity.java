/*
 * Lists tasks received by the current user, refreshing at the top on pull-down and paging further
 * on pull-up. onCreate builds the list, fetches page 1 and also sends a read notice with
 * UpdateRead. Every FetchSchoolTask posts the user id and a page number, then merges the returned
 * tasks into the shared linked list according to the pull direction in effect when it finishes:
 * the start direction prepends unseen tasks, and the other appends. The Page object carries the
 * page cursor and the server's total count between fetches. Tapping a row opens TaskDetailActivity
 * with the task id and sender name.
 */
package com.mivilia.infant.activity.patriarch;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.adapter.TaskJZAdapter;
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

	/**
	 * A LinkedList so top-refresh results can be inserted at the front with addFirst.
	 */
	private LinkedList<Map<String, String>> data;
	private TaskJZAdapter adapter;
	private PullToRefreshListView mPullRefreshListView;
	private ListView taskListView;
	private Page page;
	private String userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jz_task);

		initProgressDialog();
		
		init();
		new FetchSchoolTask().execute("1");
		new UpdateRead().execute();
	}

	
	private void init() {
		
		// userId must be set before any fetch starts, since the background tasks read it.
		userId = FunUtil.getUserId(this);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setMode(Mode.BOTH);
		taskListView = mPullRefreshListView.getRefreshableView();

		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");

		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉更新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在更新");

		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy(true, false)
						.setLastUpdatedLabel(label);
				// Pull-down always requests page 1 to pick up the newest tasks; ones already shown
				// are filtered out in onPostExecute.
				new FetchSchoolTask().execute("1");
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (page.isHasNextPage()) {
					new FetchSchoolTask().execute(String.valueOf(page.getCurrentPage() + 1));
				} else {
					// With no next page, FetchTaskTemp shows the toast and ends the refresh once
					// this callback has returned.
					new FetchTaskTemp().execute();
				}
			}
		});
		mPullRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
			}
		});

		data = new LinkedList<Map<String,String>>();
		page = new Page();
		adapter = new TaskJZAdapter(this, data, imageLoader, options);
		taskListView.setAdapter(adapter);
		
		taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            	Intent intent = new Intent();
            	// The list view's positions count the pull-to-refresh header row, so position - 1
            	// is the matching index into data.
            	intent.putExtra("id", data.get(position - 1).get("item_tv_task_id"));
            	intent.putExtra("userName", data.get(position - 1).get("item_tv_task_by"));
            	intent.setClass(getApplicationContext(), TaskDetailActivity.class);
            	startActivity(intent);
            }
        });
	}

	
	public void toBack(View v) {
		AppManager.getAppManager().finishActivity();
	}

	public void toPush(View v) {
	}

	@Override
	protected void initViewAndParams() {
		
	}

	public class FetchSchoolTask extends AsyncTask<String, Integer, ResultContentTask> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在加载...");
		}

		@Override
		protected ResultContentTask doInBackground(String... params) {
			try {
				String count = params[0];
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userId", userId);
				map.put("count", count);
				String result = HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientFetchRecTask.action", GsonKit.toJson(map));
				ResultHeader rh = GsonKit.parseHeader(result, ResultHeader.class);
				if (rh.getResultCode() == 0) {
					return GsonKit.parseContent(result, ResultContentTask.class);
				}
				return null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResultContentTask result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			// The mode is read at completion, so the merge follows whichever pull direction is
			// current then.
			Mode mode = mPullRefreshListView.getCurrentMode();
			if (result != null) {
				List<Task> taskList = result.getTaskList();
				if (mode == Mode.PULL_FROM_START) {
					// The cursor is only taken from a top refresh while still on the first page.
					// Once older pages have been appended, a page-1 refresh must not rewind
					// currentPage, or the next pull-up would reload pages already shown.
					// totalCount is recorded only while it is still 0.
					if (page.getCurrentPage() < 2) {
						page.setCurrentPage(result.getPage().getCurrentPage());
						page.setHasNextPage(result.getPage().isHasNextPage());
						if (page.getTotalCount() == 0) {
							page.setTotalCount(result.getPage().getTotalCount());
						}
					}
					// Reversing and then inserting each entry with addFirst keeps the server's
					// order at the head: for [A, B, C] the inserts go C, B, A, leaving A, B, C
					// before the old rows.
					Collections.reverse(taskList);
					for (Task s : taskList) {
						boolean isExisted = false;
						// A linear scan by task id skips tasks already shown, so repeated
						// pull-downs add only new ones.
						for (Map<String, String> map : data) {
							if (map.get("item_tv_task_id").equals(String.valueOf(s.getId()))) {
								isExisted = true;
								break;
							}
						}
						if (!isExisted) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("item_tv_task_id", String.valueOf(s.getId()));
							map.put("item_tv_task_content", s.getContent());
							map.put("item_tv_task_by",s.getUserName());
							map.put("item_tv_task_date", s.getDate());
							data.addFirst(map);
						}
					}
					adapter.notifyDataSetChanged();
				} else {
					int temp = 0;
					page.setCurrentPage(result.getPage().getCurrentPage());
					page.setHasNextPage(result.getPage().isHasNextPage());
					// temp is how much the server total grew since it was last recorded. That many
					// newer tasks have shifted the pages down, so the first temp entries of this
					// page repeat rows already shown and are skipped. Example: stored 20, response
					// 23, temp 3, so entries 0 to 2 are dropped. If temp is at least the page
					// size, nothing is added.
					if (page.getTotalCount() != 0 && result.getPage().getTotalCount() > page.getTotalCount()) {
						temp = result.getPage().getTotalCount() - page.getTotalCount();
					}
					page.setTotalCount(result.getPage().getTotalCount());
					if (temp < 0) temp = 0;
					for (int i = temp; i < taskList.size(); i++) {
						Task s = taskList.get(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("item_tv_task_id", String.valueOf(s.getId()));
						map.put("item_tv_task_content", s.getContent());
						map.put("item_tv_task_by", s.getUserName());
						map.put("item_tv_task_date", s.getDate());
						data.add(map);
					}
					adapter.notifyDataSetChanged();
				}
			} else {
				// A failed fetch in either direction clears hasNextPage, so later pull-ups only
				// show the "no more data" toast until a fetch updates the cursor again.
				page.setHasNextPage(false);
			}
			// Ends the refresh on every path, success or failure.
			mPullRefreshListView.onRefreshComplete();
		}
	}
	
	/**
	 * 标记为已读
	 */
	public class UpdateRead extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected Void doInBackground(Void... paramas) {
			// The same user id fills both userId and recUserId, with msgType 2; any failure is
			// only logged.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", userId);
			map.put("recUserId", userId);
			map.put("msgType", 2);
			try {
				String result = HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientPushRead.action", GsonKit.toJson(map));
				ResultHeader rh = GsonKit.parseHeader(result, ResultHeader.class);
				rh.getResultCode();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	
	private class FetchTaskTemp extends AsyncTask<Void, Void, Void> {
		
		/**
		 * Does no background work; it exists so that onPostExecute runs on the main thread after
		 * the pull-up callback has returned.
		 */
		@Override
		protected Void doInBackground(Void... paramas) {
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			showLongToast("没有更多数据了");
			mPullRefreshListView.onRefreshComplete();
		}
		
	}

}
