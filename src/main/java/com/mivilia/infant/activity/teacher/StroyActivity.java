/*
 * Shows a paged list of story folders loaded from the server in a pull-to-refresh list, and opens
 * a player for the folder that is tapped. After the list, adapter and page cursor are set up, page
 * "1" is requested. Pulling down requests page "1" again and replaces the list. Pulling up
 * requests the current page plus one while `page` reports a next page. Each
 * FetchStroryFolderPhotoTask posts the page number and then, on the UI thread, updates `page`,
 * fills `data`, tells the adapter, and ends the refresh indicator.
 */
package com.mivilia.infant.activity.teacher;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.adapter.StoryAdapter;
import com.mivilia.infant.entity.Page;
import com.mivilia.infant.entity.ResultContentStory;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;
import com.mivilia.infant.util.NetUtil;
import com.mivilia.infant.util.ToastUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class StroyActivity extends BaseActivity {
	private StoryAdapter adapter;
	private PullToRefreshListView mPullRefreshListView;
	private ListView newsListView;
	/**
	 * Each entry is a one-key map holding a single FolderVo under "item_object". The adapter reads
	 * this same list, so every change is followed by notifyDataSetChanged.
	 */
	private LinkedList<Map<String, ResultContentStory.FolderVo>> data;
	/**
	 * Paging cursor shared by the refresh listener, which reads it, and onPostExecute, which
	 * writes it.
	 */
	private Page page;

	@Override
	protected void initViewAndParams() {
		setContentView(R.layout.activity_js_story);
		setTitleBarView(true, "故事儿歌", 0, null);
		init();
	}

	private void init() {
		if (!NetUtil.isWifi(getApplicationContext())) {
			ToastUtil.showShort(getApplicationContext(), "建议在WIFI信号下收听");
		}
		// The dialog must exist before the first task's onPreExecute shows it.
		initProgressDialog(); // 事先初始化
		initList();
		// This runs after initList, because onPostExecute uses data, adapter and
		// mPullRefreshListView.
		new FetchStroryFolderPhotoTask().execute("1");
	}

	private void initList() {
		/** start Listview 下拉刷新相关设置 */
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// BOTH enables pull-down and pull-up, and getCurrentMode in onPostExecute tells which one
		// started the fetch.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		newsListView = mPullRefreshListView.getRefreshableView();
		// The proxy for (false, true) sets the footer labels used when pulling up, and (true,
		// false) sets the header labels used when pulling down.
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
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView
								.getLoadingLayoutProxy(true, false)
								.setLastUpdatedLabel(label);
						// Page "1" is reloaded, and onPostExecute clears the old entries because
						// the current mode is PULL_FROM_START.
						new FetchStroryFolderPhotoTask().execute("1");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 加载更多
						// 检查是否有当前页+1页，如果有继续抓取
						if (page.isHasNextPage()) {
							// For example, with currentPage 2 and hasNextPage true, the page
							// requested is "3".
							new FetchStroryFolderPhotoTask().execute(String
									.valueOf(page.getCurrentPage() + 1));
						} else {
							showLongToast("没有更多数据了");
							// No task runs in this branch, so the footer spinner has to be stopped
							// here.
							mPullRefreshListView.onRefreshComplete();
						}
					}
				});
		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
					}
				});

		data = new LinkedList<Map<String, ResultContentStory.FolderVo>>();
		// 设置一个默认的page值
		page = new Page();

		adapter = new StoryAdapter(this, data, imageLoader, options);
		newsListView.setAdapter(adapter);
		// 事件传递
		newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list view's position counts the pull-to-refresh header row, so subtracting
				// one gives the index into data.
				ResultContentStory.FolderVo tempVo = data
						.get(position - 1).get("item_object");
				Intent intent = new Intent(StroyActivity.this,
						StoryPlayActivity.class);
				intent.putExtra("id",
						String.valueOf(tempVo.getId()));
				intent.putExtra("title", tempVo.getItemName());
				startActivity(intent);
			}
		});
	}

	// 后台获取故事列表，参数 String(页码),Integer（处理中）, ResultContentStory（返回参数）
	private class FetchStroryFolderPhotoTask extends
			AsyncTask<String, Integer, ResultContentStory> {

		// 可以看到AsyncTask有三个可控制的泛型参数
		// 1.Params 后台任务执行的时候需要传入的参数类型
		// 2.Progress 后台任务执行时候，如果要在进度条上显示的进度
		// 3.Result 后台任务执行完成以后反回的结果

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("请求数据中");
		}

		// 此代码执行在一个独立的线程中.
		@Override
		protected ResultContentStory doInBackground(String... params) {
			try {
				// The page number is sent to the server under the key "count", with type fixed to
				// "0".
				String count = params[0];
				// 准备参数
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("count", count);
				map.put("type", "0");
				// 发送请求
				String result = HttpRequest.postRequestOfParam(
						"http://203.0.113.10:8081/infant-server/ClientFetchStoryItem.action",
						GsonKit.toJson(map));
				ResultHeader header = GsonKit.parseHeader(result,
						ResultHeader.class);
				// Only result code 0 returns content; any other code, or any exception, returns
				// null.
				if (header.getResultCode() == 0) {
					return GsonKit.parseContent(result,
							ResultContentStory.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		// 此方法在ui线程执行
		// 主线程会调用此方法，走到这里已经执行完doInBackground了.doInBackground（result）返回的result会传到这个方法里面来
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(ResultContentStory result) {
			// 可以判断 doInBackground中没有数据
			super.onPostExecute(result);
			dismissProgressDialog();
			if (result != null) {
				// The cursor changes only when the response carries page info; otherwise the
				// previous values stay.
				if (result.getPage() != null) {
					page.setCurrentPage(result.getPage().getCurrentPage());
					page.setHasNextPage(result.getPage().isHasNextPage());
				}
				List<ResultContentStory.FolderVo> list = result.getItemList();
				// 下拉刷新：第一页替换已有的条目
				if (mPullRefreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					// On pull-down, page 1 replaces the list; on pull-up, new items are appended
					// after the existing ones.
					data.clear();
				}
				// 增加列表中的数据
				for (ResultContentStory.FolderVo foldervo : list) {
					Map<String, ResultContentStory.FolderVo> map = new HashMap<String, ResultContentStory.FolderVo>();
					map.put("item_object", foldervo);
					data.add(map);
				}
				adapter.notifyDataSetChanged();
			} else {
				// After a failed or rejected fetch, pull-up shows the no-more-data toast instead
				// of requesting again.
				page.setHasNextPage(false);
			}
			// Runs for both success and failure, so the refresh indicator always stops.
			mPullRefreshListView.onRefreshComplete();
		}

	}
}
