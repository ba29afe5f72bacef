/*
 * Lists a kindergarten's news in a pull-to-refresh list and opens a detail screen for a tapped
 * item. FetchSchoolNews posts the orgId and a page number, and its onPostExecute merges the result
 * into data, one map per row read by NewsAdapter. A pull-down requests page 1 and puts unseen
 * items at the top. A pull-up requests the next page while page says one exists, and appends it.
 * The shared page object records the page number, whether more pages exist and the last total, and
 * these values pick the next request and the number of entries to skip.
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.adapter.NewsAdapter;
import com.mivilia.infant.entity.News;
import com.mivilia.infant.entity.Page;
import com.mivilia.infant.entity.ResultContentNews;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.util.AppManager;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 园内新闻
 * 
 */
public class SchoolNewsActivity extends BaseActivity {
	private String orgId;
	/**
	 * Each map is one row keyed "item_tv_news_id", "item_tv_news_title", "item_iv_news" and
	 * "item_tv_news_date"; the adapter reads this list, so every change is followed by
	 * notifyDataSetChanged.
	 */
	private LinkedList<Map<String, String>> data;
	/**
	 * Holds the paging state from the last response: current page, whether a next page exists, and
	 * the total count.
	 */
	private Page page;

	private PullToRefreshListView mPullRefreshListView;
	private ListView newsListView;
	private NewsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jz_school_news);

		initProgressDialog();
		init();
		orgId = getIntent().getStringExtra("orgId");
		new FetchSchoolNews().execute(orgId, "1");

	}

	private void init() {
		// 初始化下拉刷新列表
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// BOTH enables both gestures: pulling down reloads page 1 and pulling up loads the next
		// page.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		newsListView = mPullRefreshListView.getRefreshableView();

		// 下拉刷新显示文字
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载更多");// 上拉加载更多
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"松开加载更多");// 松开加载更多
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载");// 正在加载

		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(
				"下拉更新");// 下拉更新
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"松开更新");// 松开更新
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在更新");// 正在更新

		// 刷新事件
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					// 下拉刷新事件
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新显示内容
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy(true, false)
								.setLastUpdatedLabel(label);
						new FetchSchoolNews().execute(orgId, "1");
					}

					// 上拉加载事件
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// When no next page is known, FetchSchoolNewsTemp only shows a toast and
						// ends the refresh animation.
						boolean hasNext = page.isHasNextPage();
						if (hasNext == true) {
							new FetchSchoolNews().execute(orgId, String
									.valueOf(page.getCurrentPage() + 1));
						} else {
							new FetchSchoolNewsTemp().execute();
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
		page = new Page();

		adapter = new NewsAdapter(this, data, imageLoader, options);
		newsListView.setAdapter(adapter);

		newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Position counts the list's header row, so position 1 maps to data.get(0).
				String id_str = data.get(position - 1).get("item_tv_news_id");
				intent.putExtra("id", id_str);

				intent.setClass(getApplicationContext(),
						SchoolNewsInfoActivity.class);
				startActivity(intent);
			}
		});
	}

	public void toBack(View view) {
		AppManager.getAppManager().finishActivity();
	}

	private class FetchSchoolNews extends
			AsyncTask<String, Integer, ResultContentNews> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 显示进度条
			showProgressDialog("");
		}

		/**
		 * arg0 holds the orgId and then the page number as a string, which is sent under the key
		 * "count".
		 */
		@Override
		protected ResultContentNews doInBackground(String... arg0) {
			ResultContentNews result_content = null;
			try {
				String orgId = arg0[0];
				String count = arg0[1];

				String request_url = "http://203.0.113.10:8081/infant-server/ClientOrgNewList.action";
				Map param = new HashMap<String, String>();
				param.put("orgId", orgId);
				param.put("count", count);

				String result = HttpRequest.postRequestOfParam(request_url,
						GsonKit.toJson(param));

				ResultHeader resultHeader = GsonKit.parseHeader(result,
						ResultHeader.class);
				// Content is parsed only for result code 0; any other code leaves null, and
				// onPostExecute then shows the failure toast.
				if (resultHeader.getResultCode() == 0) {
					result_content = GsonKit.parseContent(result,
							ResultContentNews.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result_content;
		}

		@Override
		protected void onPostExecute(ResultContentNews result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			// The current mode tells which gesture started this load, and so whether rows are
			// merged at the top or appended.
			PullToRefreshBase.Mode mode = mPullRefreshListView.getCurrentMode();
			if (result != null) {
				List<News> newList = result.getNewList();

				// 下拉刷新
				if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
					// 设置分页
					if (page.getCurrentPage() < 2) {
						page.setCurrentPage(result.getPage().getCurrentPage());
						page.setHasNextPage(result.getPage().isHasNextPage());
						if (page.getTotalCount() == 0) {
							page.setTotalCount(result.getPage().getTotalCount());
						}
					}
					// Reversing before addFirst keeps the server's order at the top; for example
					// [A, B, C] becomes [C, B, A] and ends as A, B, C above the old rows.
					Collections.reverse(newList);

					for (News news : newList) {
						boolean isExist = false;
						// Rows whose id is already present are skipped, so a refresh adds only
						// items that are not shown yet.
						for (Map<String, String> map : data) {
							String id = map.get("item_tv_news_id");
							if (id.equals(String.valueOf(news.getId()))) {
								isExist = true;
								break;
							}
						}
						if (isExist == false) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("item_tv_news_id", String.valueOf(news.getId()));
							map.put("item_tv_news_title", news.getTitle());
							map.put("item_iv_news", news.getPhoto());
							map.put("item_tv_news_date", news.getDate());
							data.addFirst(map);
						}
					}
					adapter.notifyDataSetChanged();
				} else {
					// 设置分页
					page.setCurrentPage(result.getPage().getCurrentPage());
					page.setHasNextPage(result.getPage().isHasNextPage());

					// When the total has grown since the last response, the first entries of this
					// page are skipped; for example an old total of 20 and a new one of 23 give an
					// offset of 3, and rows start at newList.get(3).
					int offset = 0;
					if (page.getTotalCount() != 0) {
						if (result.getPage().getTotalCount() > page
								.getTotalCount()) {
							offset = result.getPage().getTotalCount()
									- page.getTotalCount();
						}
					}
					page.setTotalCount(result.getPage().getTotalCount());

					// 把数据渲染到屏幕上
					if (offset < 0) {
						offset = 0;
					}
					for (int i = offset; i < newList.size(); i++) {
						News news = newList.get(i);

						Map<String, String> map = new HashMap<String, String>();
						map.put("item_tv_news_id",
								String.valueOf(news.getId()));
						map.put("item_tv_news_title", news.getTitle());
						map.put("item_iv_news", news.getPhoto());
						map.put("item_tv_news_date", news.getDate());

						data.add(map);
					}
					adapter.notifyDataSetChanged();
				}
			} else {
				showShortToast("获取数据失败");
			}
			// Runs on success and on failure alike, so the pull animation always stops.
			mPullRefreshListView.onRefreshComplete();
		}
	}

	/**
	 * Does no background work; it only moves the toast and onRefreshComplete into onPostExecute,
	 * which runs after the refresh listener has returned.
	 */
	private class FetchSchoolNewsTemp extends AsyncTask<Void, Void, Void> {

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

	@Override
	protected void initViewAndParams() {
		
	}
}
