/*
 * Shows a list of story folders fetched from the server page by page, and opens a player screen
 * for a tapped row. On creation, init warns when the device is not on Wi-Fi, prepares the progress
 * dialog and the list, then starts FetchStroryFolderPhotoTask for page "1". The task posts the
 * page number with a fixed type, checks the result header and, on code 0, appends each returned
 * FolderVo to data, copies the paging info into page and refreshes the adapter. The refresh
 * listeners reuse the same task. initList creates data, page and adapter, so it must run before
 * any task starts.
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
import com.mivilia.infant.adapter.GuoXueAdapter;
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

/**
 * 经典国学
 * 
 */
public class SinologyActivity extends BaseActivity {

	private PullToRefreshListView mPullRefreshListView;
	private ListView newsListView;
	/**
	 * Each row is a one-entry map under the key "item_object", which the item click handler reads
	 * back.
	 */
	private LinkedList<Map<String, ResultContentStory.FolderVo>> data;
	private GuoXueAdapter adapter;
	private Page page;

	@Override
	protected void initViewAndParams() {
		setContentView(R.layout.activity_js_sinology);
		setTitleBarView(true, "经典国学", 0, null);// 设置头部
		init();
	}

	private void init() {
		if (!NetUtil.isWifi(getApplicationContext())) {
			ToastUtil.showShort(getApplicationContext(), "建议在WIFI信号下观看");
		}
		initProgressDialog();
		initList();
		new FetchStroryFolderPhotoTask().execute("1");
	}

	private void initList() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Mode.DISABLED turns off both pull directions; the refresh listeners registered below
		// stay attached in case the mode later allows pulling.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		newsListView = mPullRefreshListView.getRefreshableView();

		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setPullLabel("上拉加载更多");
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
						// The label is the current time with date and time abbreviated, shown as
						// the header's last-updated text.
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy(true, false)
								.setLastUpdatedLabel(label);
						// Page "1" is requested again, and onPostExecute here appends without
						// clearing, so the first page's rows are added after whatever the list
						// already holds.
						new FetchStroryFolderPhotoTask().execute("1");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// page holds the values copied from the last successful response; for
						// example, currentPage 2 with hasNextPage true requests "3".
						if (page.isHasNextPage()) {
							new FetchStroryFolderPhotoTask().execute(String
									.valueOf(page.getCurrentPage() + 1));
						}
					}
				});

		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {

					}
				});
		// The adapter is given this same list, so rows added by onPostExecute show up after
		// notifyDataSetChanged without handing the adapter a new list.
		data = new LinkedList<Map<String, ResultContentStory.FolderVo>>();
		page = new Page();
		adapter = new GuoXueAdapter(this, data, imageLoader, options);
		newsListView.setAdapter(adapter);
		newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the pull-to-refresh header row
				ResultContentStory.FolderVo tempVo = data.get(position - 1).get(
						"item_object");
				Intent intent = new Intent(SinologyActivity.this,
						GuoXuePlayerActivity.class);
				// The folder id goes out as a string extra, alongside the row's item name as the
				// title.
				intent.putExtra("id", String.valueOf(tempVo.getId()));
				intent.putExtra("title", tempVo.getItemName());
				startActivity(intent);
			}
		});
	}

	private class FetchStroryFolderPhotoTask extends
			AsyncTask<String, Integer, ResultContentStory> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("请求数据中");
		}

		@Override
		protected ResultContentStory doInBackground(String... params) {
			try {
				// params[0] is the page number, sent under the key "count"; "type" is always "1"
				// for this screen.
				String count = params[0];
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("count", count);
				map.put("type", "1");
				String result = HttpRequest.postRequestOfParam(
						"http://203.0.113.10:8081/infant-server/ClientFetchStoryItem.action",
						GsonKit.toJson(map));
				ResultHeader header = GsonKit.parseHeader(result,
						ResultHeader.class);
				// Only result code 0 yields content; any other code, or any exception from the
				// request or parsing, falls through to null.
				if (header.getResultCode() == 0) {
					return GsonKit.parseContent(result,
							ResultContentStory.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResultContentStory result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			// A null result clears hasNextPage, so later pull-ups start no request until a success
			// sets it again.
			if (result != null) {
				if (result.getPage() != null) {
					page.setCurrentPage(result.getPage().getCurrentPage());
					page.setHasNextPage(result.getPage().isHasNextPage());
				}
				List<ResultContentStory.FolderVo> list = result.getItemList();
				for (ResultContentStory.FolderVo folderVo : list) {
					Map<String, ResultContentStory.FolderVo> map = new HashMap<String, ResultContentStory.FolderVo>();
					map.put("item_object", folderVo);
					data.add(map);
				}
				adapter.notifyDataSetChanged();
			} else {
				page.setHasNextPage(false);
			}
			// onRefreshComplete is called on both success and failure, so the refreshing indicator
			// is always reset.
			mPullRefreshListView.onRefreshComplete();
		}
	}
}
