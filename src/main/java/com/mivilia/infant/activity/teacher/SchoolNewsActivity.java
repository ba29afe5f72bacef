/*
 * Lists an organisation's news in a pull-to-refresh list that pages through the server's results.
 * Pulling down refetches page 1 and merges unseen items at the top. Pulling up fetches the page
 * after Page.currentPage while the last reply reported a next page; otherwise it only shows a "no
 * more data" toast. Each FetchSchoolNews posts orgId and a page number and returns parsed content
 * only when the header's result code is 0. On the main thread it then prepends or appends rows to
 * data and keeps Page in step. Tapping a row opens the detail screen with that row's news id.
 */
package com.mivilia.infant.activity.teacher;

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
 * 学校动态
 */
public class SchoolNewsActivity extends BaseActivity {

	private ListView newsListView;
	/**
	 * Row maps keyed by the item_* names the adapter reads; item_tv_news_id also drives duplicate
	 * checks and the detail screen.
	 */
	private LinkedList<Map<String, String>> data;
	private NewsAdapter adapter;

	private String orgId;

	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Last known paging state from the server: the current page, whether a next page exists, and
	 * the total count used to detect newly added news.
	 */
	private Page page;

	@Override
	protected void initViewAndParams() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_js_school_news);
		initProgressDialog();
		init();
		Intent intent = getIntent();
		orgId = intent.getStringExtra("orgId");
		// The first load asks for page 1; onPostExecute picks its branch from getCurrentMode like
		// any other fetch.
		new FetchSchoolNews().execute(new String[] { orgId, "1" });
	}

	/**
	 * 初始化
	 */
	private void init() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// BOTH enables pull-down refresh at the top and pull-up loading at the bottom; the proxies
		// below label each end separately.
		mPullRefreshListView.setMode(Mode.BOTH);
		newsListView = mPullRefreshListView.getRefreshableView();
		// 上拉加载更多自定义文本
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载更多");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"松开加载更多");
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载");

		// 下拉更新自定义文本
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(
				"下拉更新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"松开更新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在更新");

		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新时更新的页面最后更新时间
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy(true, false)
								.setLastUpdatedLabel(label);
						new FetchSchoolNews().execute(new String[] { orgId, "1" });
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上拉加载更多处理
						if (page.isHasNextPage()) {
							new FetchSchoolNews().execute(new String[] { orgId, String.valueOf(page.getCurrentPage()+1) });
						} else {
							// Nothing is fetched when there is no next page, but this task still
							// ends the refresh so the loading indicator closes.
							new FetchSchoolNewsTemp().execute();
						}
					}
				});

		mPullRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener(){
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
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// The position is shifted down by one before indexing data, so position 1 opens
				// the first row.
				intent.putExtra("id", data.get(position-1).get("item_tv_news_id"));
				intent.setClass(getApplicationContext(),SchoolNewsInfoActivity.class);
				startActivity(intent);
			}
		});
	}

	/*布局返回处理*/
	public void toBack(View view){
		AppManager.getAppManager().finishActivity();
	}
	
	/**
	 * 获取学校动态
	 */
	private class FetchSchoolNews extends
			AsyncTask<String, Integer, ResultContentNews> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("");
		}

		@Override
		protected ResultContentNews doInBackground(String... params) {
			try {
				String orgId = params[0];
				String count = params[1];
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("orgId", orgId);
				map.put("count", count);
				String url = "http://203.0.113.10:8081/infant-server/ClientOrgNewList.action";
				// 请求并获取返回值
				String result = HttpRequest.postRequestOfParam(url,
						GsonKit.toJson(map));
				ResultHeader r = GsonKit.parseHeader(result,
						ResultHeader.class);
				// Only result code 0 parses the content; any other code, or an exception, returns
				// null, which onPostExecute treats as a failure.
				switch (r.getResultCode()) {
				case 0:
					return GsonKit.parseContent(result,ResultContentNews.class);
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResultContentNews result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			// Read before onRefreshComplete below, so it still tells which end the user pulled.
			Mode mode = mPullRefreshListView.getCurrentMode();

			if (result != null) {
				List<News> newList = result.getNewList();
				if (mode == Mode.PULL_FROM_START) {
					// 分页更新
					if(page.getCurrentPage()<2){
						page.setCurrentPage(result.getPage().getCurrentPage());
						page.setHasNextPage(result.getPage().isHasNextPage());
						if (page.getTotalCount() == 0) {
							page.setTotalCount(result.getPage().getTotalCount());
						}
					}
					// 下拉刷新处理
					Collections.reverse(newList);
					for (News news : newList) {
						boolean isExist = false;
						// Items whose id already appears in data are skipped, so refreshing the
						// same page twice adds nothing.
						for (Map<String, String> map : data) {
							String id = map.get("item_tv_news_id");
							if (id.equals(String.valueOf(news.getId()))) {
								isExist = true;
								break;
							}
						}
						if (!isExist) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("item_tv_news_id",
									String.valueOf(news.getId()));
							map.put("item_tv_news_title", news.getTitle());
							map.put("item_iv_news", news.getPhoto());
							map.put("item_tv_news_date", news.getDate());
							data.addFirst(map);
						}
					}
					adapter.notifyDataSetChanged();
				} else {
					// 分页更新
					int page_tmp = 0;
					page.setCurrentPage(result.getPage().getCurrentPage());
					page.setHasNextPage(result.getPage().isHasNextPage());
					// page_tmp counts news added since the last fetch. If the stored total was 20
					// and the reply says 23, page_tmp is 3 and the first 3 items of this page are
					// skipped as rows already shown.
					if (page.getTotalCount() != 0) {
						if (result.getPage().getTotalCount() > page.getTotalCount()) {
							page_tmp = result.getPage().getTotalCount()- page.getTotalCount();
						}
					}
					// Stored after the difference is taken, so the next pull-up compares against
					// this reply's total.
					page.setTotalCount(result.getPage().getTotalCount());
					// 上拉加载更多
					if(page_tmp<0){
						page_tmp = 0;
					}
					// If page_tmp is at least newList.size(), nothing is appended.
					for(int i=page_tmp;i<newList.size();i++){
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
			}else{
				// On failure or a nonzero code the user is told; paging stays on, so the next
				// pull-up tries the same page again.
				showShortToast("获取数据失败");
			}
			// Call onRefreshComplete when the list has been refreshed.
			mPullRefreshListView.onRefreshComplete();
		}
	}

	/**
	 * 上拉加载更多没有数据时，提示用户
	 */
	private class FetchSchoolNewsTemp extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
		
		/**
		 * Runs on the main thread after an empty background step, so the toast and
		 * onRefreshComplete happen after onPullUpToRefresh has returned.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			showLongToast("没有更多数据了");
			mPullRefreshListView.onRefreshComplete();
		}
	}
}
