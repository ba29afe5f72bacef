/*
 * Shows a pull-to-refresh list of notices for the signed-in user, loaded page by page from the
 * server by one of two AsyncTasks chosen by user type. Type "4" loads the organisation's notices
 * by orgId; any other type starts UpdateRead and then loads the user's received notices by userId.
 * Both fetch tasks write into the same data list, Page cursor and adapter. Pulling down
 * re-requests page "1" and prepends only notices whose id is not yet listed. Pulling up appends
 * the next page, or runs FetchNoticeTemp when the Page says there is none. init() must run before
 * any task, because it creates the list, Page and adapter that the tasks write to.
 */
package com.mivilia.infant.activity.teacher;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivilia.infant.R;
import com.mivilia.infant.activity.patriarch.BaseFragment;
import com.mivilia.infant.adapter.NoticeJSRecAdapter;
import com.mivilia.infant.entity.Notice;
import com.mivilia.infant.entity.Page;
import com.mivilia.infant.entity.ResultContentNotice;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NoticeRecFragment extends BaseFragment {

	private PullToRefreshListView mPullRefreshListView;
	private ListView noticeListView;
	private ImageView iv_to_back;
	private TextView title;

	private String userId;
	private String userType;
	private String orgId;

	/**
	 * One map per row, keyed by the "item_tv_notice_*" strings that both fetch tasks write and the
	 * adapter and click handler read; the newest rows sit at the head.
	 */
	private LinkedList<Map<String, String>> data;
	/**
	 * Local paging cursor; currentPage, hasNextPage and totalCount are copied into it from server
	 * responses by the fetch tasks.
	 */
	private Page page;
	private NoticeJSRecAdapter adapter;

	/**
	 * Set only by FetchSchoolNotices: reset to 0 each time it finishes, replaced by the server's
	 * count on a successful pull-down, then handed to the host activity.
	 */
	private int unReadCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater
				.inflate(R.layout.activity_js_notice_rec, container, false);
	}

	/**
	 * getView() is available at this point, so init() can look up views; the first load always
	 * asks for page "1".
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initProgressDialog();
		init();
		if (userType.equals("4")) {
			new FetchSchoolAllNotice().execute("1");
		} else {
			new UpdateRead().execute();
			new FetchSchoolNotices().execute("1");
		}

	}

	private void init() {
		userId = FunUtil.getUserId(getActivity());
		orgId = FunUtil.getOrgid(getActivity());
		userType = FunUtil.getUserType(getActivity());
		iv_to_back = (ImageView) getView().findViewById(R.id.iv_back);
		title = (TextView) getView().findViewById(R.id.title_notice_rec);
		if (FunUtil.getUserType(getActivity()).equals("4")) {
			title.setText("通知记录");
		} else {
			title.setText("园务通知");
		}
		iv_to_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		mPullRefreshListView = (PullToRefreshListView) getView().findViewById(
				R.id.pull_refresh_list);
		// BOTH allows pulling from the start to refresh and from the end to load more; the fetch
		// tasks read getCurrentMode() to choose between prepending and appending.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		noticeListView = mPullRefreshListView.getRefreshableView();

		// The (false, true) proxy sets the footer labels shown on pull-up; the (true, false) proxy
		// below sets the header labels shown on pull-down.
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
								getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy(true, false)
								.setLastUpdatedLabel(label);
						if (userType.equals("4")) {
							new FetchSchoolAllNotice().execute("1");
						} else {
							new UpdateRead().execute();
							new FetchSchoolNotices().execute("1");
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// hasNextPage is also set to false whenever a fetch returns null, so after
						// a failed request pull-up only ends the refresh with a toast. A later
						// pull-down updates hasNextPage again only while currentPage is below 2.
						if (page.isHasNextPage()) {
							if (userType.equals("4")) {
								// The next page number is sent as a string, e.g. currentPage 3
								// requests "4".
								new FetchSchoolAllNotice().execute(String
										.valueOf(page.getCurrentPage() + 1));
							} else {
								new FetchSchoolNotices().execute(String
										.valueOf(page.getCurrentPage() + 1));
							}
						} else {
							// The refresh spinner still has to be closed when there is nothing to
							// load; FetchNoticeTemp does this in its onPostExecute.
							new FetchNoticeTemp().execute();
						}

					}

				});

		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {

					}
				});

		// The adapter holds this same list, so the tasks mutate data in place and then call
		// notifyDataSetChanged instead of handing over a new list.
		data = new LinkedList<Map<String, String>>();
		page = new Page();
		adapter = new NoticeJSRecAdapter(getActivity(), data, imageLoader,
				options);
		noticeListView.setAdapter(adapter);
		noticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position counts the pull-to-refresh header row
				Intent intent = new Intent();
				intent.putExtra("id",
						data.get(position - 1).get("item_tv_notice_id"));
				intent.putExtra("userName",
						data.get(position - 1).get("item_tv_notice_by"));
				// The detail screen receives "1" for the organisation list (user type 4) and "2"
				// for received notices.
				if (userType.equals("4")) {
					intent.putExtra("type", "1");
				} else {
					intent.putExtra("type", "2");
				}
				intent.setClass(getActivity(), NoticeDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	public void toBack(View v) {

	}

	@Override
	protected void initInjectAndListeners(View view, Bundle savedInstanceState) {

	}

	/**
	 * Posts userId as both userId and recUserId with msgType 1. The response header is parsed but
	 * its code changes nothing here, and exceptions are only printed.
	 */
	public class UpdateRead extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", userId);
			map.put("recUserId", userId);
			map.put("msgType", 1);

			try {
				String result = HttpRequest
						.postRequestOfParam(
								"http://203.0.113.10:8081/infant-server/ClientPushRead.action",
								GsonKit.toJson(map));
				ResultHeader resultHeader = GsonKit.parseHeader(result,
						ResultHeader.class);
				resultHeader.getResultCode();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	public class FetchSchoolNotices extends
			AsyncTask<String, Integer, ResultContentNotice> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在加载...");
		}

		/**
		 * params[0] is the page number, sent to the server under the key "count".
		 */
		@Override
		protected ResultContentNotice doInBackground(String... params) {
			try {
				String count = params[0];
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userId", userId);
				map.put("count", count);
				String result = HttpRequest
						.postRequestOfParam(
								"http://203.0.113.10:8081/infant-server/ClientFetchRecNotice.action",
								GsonKit.toJson(map));
				ResultHeader header = GsonKit.parseHeader(result,
						ResultHeader.class);
				// Content is parsed only for result code 0. Any other code, or any exception,
				// returns null, which onPostExecute treats as having no further page.
				if (header.getResultCode() == 0) {
					return GsonKit.parseContent(result,
							ResultContentNotice.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResultContentNotice result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			// Reset first so that a failed fetch or a pull-up reports 0 unread to the host.
			unReadCount = 0;
			PullToRefreshBase.Mode mode = mPullRefreshListView.getCurrentMode();
			if (result != null) {
				List<Notice> notices = result.getNoticeList();
				if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
					// Pull-down overwrites the cursor only while on page 0 or 1, so after paging
					// deeper the pull-up position is kept. totalCount is taken only when still 0,
					// giving the append branch a baseline to compare later totals with.
					if (page.getCurrentPage() < 2) {
						page.setCurrentPage(result.getPage().getCurrentPage());
						page.setHasNextPage(result.getPage().isHasNextPage());
						if (page.getTotalCount() == 0) {
							page.setTotalCount(result.getPage().getTotalCount());
						}
					}
					// Reversing and then prepending keeps the server order at the head. For
					// example, [A,B,C] becomes [C,B,A], and addFirst of C, then B, then A leaves
					// A,B,C on top. The inner loop skips any notice whose id string is already in
					// data.
					Collections.reverse(notices);
					for (Notice n : notices) {
						boolean flag = false;
						for (Map<String, String> m : data) {
							if (m.get("item_tv_notice_id").equals(
									String.valueOf(n.getId()))) {
								flag = true;
								break;
							}
						}
						if (!flag) {
							Map<String, String> tempMap = new HashMap<String, String>();
							tempMap.put("item_tv_notice_id",
									String.valueOf(n.getId()));
							tempMap.put("item_tv_notice_content",
									n.getContent());
							tempMap.put("item_tv_notice_date",
									n.getDate());
							tempMap.put("item_tv_notice_by",
									n.getUserName());
							data.addFirst(tempMap);
						}
					}
					unReadCount = result.getCount();
					adapter.notifyDataSetChanged();
				} else {
					// temp is how many leading entries of this page to skip: the amount the server
					// total grew since the stored total. For example, stored 20 and new total 23
					// gives temp 3, so the loop starts at index 3. If temp is at least the page
					// size, nothing is appended.
					int temp = 0;
					page.setCurrentPage(result.getPage().getCurrentPage());
					page.setHasNextPage(result.getPage().isHasNextPage());
					if (page.getTotalCount() != 0) {
						if (result.getPage().getTotalCount() > page
								.getTotalCount()) {
							temp = result.getPage().getTotalCount()
									- page.getTotalCount();
						}
					}
					page.setTotalCount(result.getPage().getTotalCount());
					if (temp < 0) {
						temp = 0;
					}
					for (int i = temp; i < notices.size(); i++) {
						Notice n = notices.get(i);
						Map<String, String> tempMap = new HashMap<String, String>();
						tempMap.put("item_tv_notice_id", String.valueOf(n.getId()));
						tempMap.put("item_tv_notice_content", n.getContent());
						tempMap.put("item_tv_notice_date", n.getDate());
						tempMap.put("item_tv_notice_by", n.getUserName());
						data.add(tempMap);
					}
					adapter.notifyDataSetChanged();
				}
			} else {
				// A failed or non-zero-code fetch stops further paging until a pull-down updates
				// hasNextPage.
				page.setHasNextPage(false);
			}
			// This runs on every outcome, so the header or footer spinner always closes.
			mPullRefreshListView.onRefreshComplete();
			// The task can finish after the fragment has left its activity. Returning here avoids
			// the cast on a null activity; otherwise the host must be a MainMsgActivity.
			if (getActivity() == null) {
				return;
			}
			((MainMsgActivity)getActivity()).setUnRead(unReadCount);
		}
	}

	/**
	 * Same merge and paging logic as FetchSchoolNotices, but it queries by orgId and does not
	 * track an unread count.
	 */
	public class FetchSchoolAllNotice extends
			AsyncTask<String, Integer, ResultContentNotice> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在加载...");
		}

		@Override
		protected ResultContentNotice doInBackground(String... params) {
			try {
				String count = params[0];
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("orgId", orgId);
				map.put("count", count);
				String result = HttpRequest
						.postRequestOfParam(
								"http://203.0.113.10:8081/infant-server/ClientFetchAllNotice.action",
								GsonKit.toJson(map));
				ResultHeader header = GsonKit.parseHeader(result,
						ResultHeader.class);
				if (header.getResultCode() == 0) {
					return GsonKit.parseContent(result,
							ResultContentNotice.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResultContentNotice result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			PullToRefreshBase.Mode mode = mPullRefreshListView.getCurrentMode();
			if (result != null) {
				List<Notice> notices = result.getNoticeList();
				if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
					if (page.getCurrentPage() < 2) {
						page.setCurrentPage(result.getPage().getCurrentPage());
						page.setHasNextPage(result.getPage().isHasNextPage());
						if (page.getTotalCount() == 0) {
							page.setTotalCount(result.getPage().getTotalCount());
						}
					}
					Collections.reverse(notices);
					for (Notice n : notices) {
						boolean flag = false;
						for (Map<String, String> m : data) {
							if (m.get("item_tv_notice_id").equals(
									String.valueOf(n.getId()))) {
								flag = true;
								break;
							}
						}
						if (!flag) {
							Map<String, String> tempMap = new HashMap<String, String>();
							tempMap.put("item_tv_notice_id",
									String.valueOf(n.getId()));
							tempMap.put("item_tv_notice_content",
									n.getContent());
							tempMap.put("item_tv_notice_date",
									n.getDate());
							tempMap.put("item_tv_notice_by",
									n.getUserName());
							data.addFirst(tempMap);
						}
					}
					adapter.notifyDataSetChanged();
				} else {
					int temp = 0;
					page.setCurrentPage(result.getPage().getCurrentPage());
					page.setHasNextPage(result.getPage().isHasNextPage());
					if (page.getTotalCount() != 0) {
						if (result.getPage().getTotalCount() > page
								.getTotalCount()) {
							temp = result.getPage().getTotalCount()
									- page.getTotalCount();
						}
					}
					page.setTotalCount(result.getPage().getTotalCount());
					if (temp < 0) {
						temp = 0;
					}
					for (int i = temp; i < notices.size(); i++) {
						Notice n = notices.get(i);
						Map<String, String> tempMap = new HashMap<String, String>();
						tempMap.put("item_tv_notice_id", String.valueOf(n.getId()));
						tempMap.put("item_tv_notice_content", n.getContent());
						tempMap.put("item_tv_notice_date", n.getDate());
						tempMap.put("item_tv_notice_by", n.getUserName());
						data.add(tempMap);
					}
					adapter.notifyDataSetChanged();
				}
			} else {
				page.setHasNextPage(false);
			}
			mPullRefreshListView.onRefreshComplete();
		}
	}

	/**
	 * Does no background work; its onPostExecute runs on the main thread to show the "no more
	 * data" toast and end the pull-up refresh.
	 */
	private class FetchNoticeTemp extends AsyncTask<Void, Void, Void> {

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
}
