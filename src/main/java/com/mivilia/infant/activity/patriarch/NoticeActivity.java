/*
 * Shows the current user's received notices as a pull-to-refresh list and, on opening, reports
 * them as read to the server. The shared `data` list backs `NoticeJZAdapter`, and `page` remembers
 * the paging state between fetches. Pulling down re-fetches page 1 and merges any unseen notices
 * at the top, matched by id. Pulling up fetches the next page, or only shows a no-more-data toast
 * when the last response had no next page. Tapping a row passes its id and author to
 * `NoticeDetailActivity`.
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
import com.mivilia.infant.adapter.NoticeJZAdapter;
import com.mivilia.infant.entity.Notice;
import com.mivilia.infant.entity.Page;
import com.mivilia.infant.entity.ResultContentNotice;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.util.AppManager;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NoticeActivity extends BaseActivity {

	private PullToRefreshListView mPullRefreshListView;
	private ListView noticeListView;
	private NoticeJZAdapter adapter;
	/**
	 * Rows for the adapter, keyed `item_tv_notice_id`, `_content`, `_date` and `_by`. The fetch
	 * task and the click handler read this list in place, so the adapter must be notified after
	 * each change.
	 */
	private LinkedList<Map<String,String>> data;
	/**
	 * Paging state from earlier responses: last page loaded, whether a next page exists, and the
	 * total count, where 0 means not yet recorded.
	 */
	private Page page;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jz_notice);
		initProgressDialog();
		init();
		// The argument is the page number sent as `count`. `UpdateRead` runs alongside it, and
		// neither waits for the other.
		new FetchSchoolNotices().execute("1");
		new UpdateRead().execute();
	}

	private void init() {
		userId = FunUtil.getUserId(NoticeActivity.this);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);		
		// `BOTH` enables pull-down and pull-up. In the label setup, `(false, true)` addresses the
		// bottom loading layout and `(true, false)` the top one.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		noticeListView = mPullRefreshListView.getRefreshableView();
		// 设置刷新标签
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");

		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉更新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在更新");

		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(),  System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// 显示最后更新的时间
				refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
				// A pull-down always asks for page 1; the merge in `onPostExecute` keeps rows that
				// are already loaded.
				new FetchSchoolNotices().execute("1");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// `hasNextPage` comes from the last response and is set to false when a fetch
				// fails, so a pull-up after a failure only shows the toast.
				if (page.isHasNextPage()) {
					new FetchSchoolNotices().execute(String.valueOf(page.getCurrentPage() + 1));
				}else{
					new FetchNoticeTemp().execute();
				}
			}
		});

		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}
		});
		data = new LinkedList<Map<String, String>>();
		page = new Page();
		adapter = new NoticeJZAdapter(NoticeActivity.this, data, imageLoader, options);
		noticeListView.setAdapter(adapter);
		noticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The list position is one ahead of `data`, so row 1 reads `data[0]`.
				intent.putExtra("id", data.get(position-1).get("item_tv_notice_id"));
				intent.putExtra("userName", data.get(position-1).get("item_tv_notice_by"));
				intent.setClass(getApplicationContext(), NoticeDetailActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Its background step does nothing; `onPostExecute` shows the no-more-data toast and ends the
	 * pull-up indicator.
	 */
	private class FetchNoticeTemp extends AsyncTask<Void, Void, Void>{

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

	/**
	 * Takes a page number, posts it with the user id and returns the parsed notice page, or null.
	 */
	public class FetchSchoolNotices extends AsyncTask<String, Integer, ResultContentNotice>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在加载...");
		}

		@Override
		protected ResultContentNotice doInBackground(String... params) {
			try {
				String count =  params[0];
				Map<String,Object> map = new HashMap<String,Object>();
				map.put("userId", userId);
				map.put("count", count);
				String response = HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientFetchRecNotice.action", GsonKit.toJson(map));
				ResultHeader header = GsonKit.parseHeader(response, ResultHeader.class);
				// A non-zero result code, or any exception below, leaves the method returning
				// null.
				if(header.getResultCode() == 0) return GsonKit.parseContent(response, ResultContentNotice.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResultContentNotice result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			// The refresh direction in progress picks the merge rule: prepend-and-dedupe for
			// pull-down, append for every other mode.
			PullToRefreshBase.Mode mode = mPullRefreshListView.getCurrentMode();
			if(result != null){
				List<Notice> noticeList = result.getNoticeList();
				if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {//下拉
					// Paging is only overwritten while at most page 1 is loaded, so a pull-down
					// after loading page 3 keeps `currentPage` at 3 and the next pull-up asks for
					// page 4.
					if (page.getCurrentPage() < 2) {
						page.setCurrentPage(result.getPage().getCurrentPage());
						page.setHasNextPage(result.getPage().isHasNextPage());
						// The total is recorded once here, so the pull-up branch can compare a
						// later total against it.
						if(page.getTotalCount() == 0)
							page.setTotalCount(result.getPage().getTotalCount());
					}
					// The list is reversed and then each item is `addFirst`-ed, so fetched order
					// is kept at the top: [A,B,C] becomes C,B,A, ending as A,B,C ahead of the old
					// rows.
					Collections.reverse(noticeList);
					boolean isExist = false;
					for(Notice record : noticeList){
						isExist = false;
						// A linear scan by id over all loaded rows; notices already shown are
						// skipped, so a refetch of page 1 adds only new ones.
						for(Map<String, String> tempMap : data){
							String recordId = tempMap.get("item_tv_notice_id");
							if(recordId.equals(String.valueOf(record.getId()))){
								isExist = true;
								break;
							}
						}
						if(!isExist){
							Map<String,String> map = new HashMap<String,String>();
							map.put("item_tv_notice_id", String.valueOf(record.getId()));
							map.put("item_tv_notice_content", record.getContent());
							map.put("item_tv_notice_date", record.getDate());
							map.put("item_tv_notice_by", record.getUserName());
							data.addFirst(map);
						}
					}
					adapter.notifyDataSetChanged();
				}else{//上拉
					// Count of leading items in this page to skip because they were already
					// loaded.
					int indexBegin = 0;
					page.setCurrentPage(result.getPage().getCurrentPage());
					page.setHasNextPage(result.getPage().isHasNextPage());
					// 新增的条目会把后续页面的数据向后推，跳过已加载过的部分
					if(page.getTotalCount() != 0 && result.getPage().getTotalCount() > page.getTotalCount())
						indexBegin = result.getPage().getTotalCount() - page.getTotalCount();
					// Stored after the difference is taken, so the next pull-up compares against
					// this response.
					page.setTotalCount(result.getPage().getTotalCount());
					indexBegin = indexBegin < 0 ? 0 : indexBegin;
					for (int i = indexBegin; i < noticeList.size(); i++) {
						Notice notice = noticeList.get(i);
						Map<String,String> map = new HashMap<String,String>();
						map.put("item_tv_notice_id", String.valueOf(notice.getId()));
						map.put("item_tv_notice_content", notice.getContent());
						map.put("item_tv_notice_date", notice.getDate());
						map.put("item_tv_notice_by", notice.getUserName());
						data.add(map);
					}
					adapter.notifyDataSetChanged();
				}
			}else{
				// A failed fetch stops further page requests until a pull-down succeeds.
				page.setHasNextPage(false);
			}
			// Ends the refresh indicator whether or not the fetch succeeded.
			mPullRefreshListView.onRefreshComplete();
		}
	}
	
	/**
	 * Posts a read report with message type 1, using the current user as both `userId` and
	 * `recUserId`.
	 */
	public class UpdateRead extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", userId);
			map.put("recUserId", userId);
			map.put("msgType", 1);
			try {
				String response = HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientPushRead.action", GsonKit.toJson(map));
				ResultHeader header = GsonKit.parseHeader(response, ResultHeader.class);
				// The result code is read but not acted on; failures are only logged.
				header.getResultCode();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}
	}


	public void toBack(View view){
		AppManager.getAppManager().finishActivity();
	}
	@Override
	protected void initViewAndParams() {
	}

	public void toPush(View view){

	}
}
