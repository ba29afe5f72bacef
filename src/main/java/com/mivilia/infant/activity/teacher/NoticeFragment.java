/*
 * Shows the signed-in teacher's notices in a pull-to-refresh list, loading page 1 when the
 * activity is created through FetchSchoolNotices. A pull-down reloads page 1 and puts unseen
 * notices at the top. A pull-up fetches the next page, or runs FetchNoticeTemp to end the pull
 * when no page remains. A long press switches to selection mode, where taps toggle each row map's
 * "isCheaced" entry. Bulk delete gathers the checked ids and posts them on a worker thread
 * (Delect), which reports back through the handler. A successful delete clears the list and paging
 * state, then reloads page 1.
 */
package com.mivilia.infant.activity.teacher;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivilia.infant.R;
import com.mivilia.infant.activity.patriarch.BaseFragment;
import com.mivilia.infant.adapter.NoticeJSAdapter;
import com.mivilia.infant.entity.Notice;
import com.mivilia.infant.entity.Page;
import com.mivilia.infant.entity.ResultContentNotice;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NoticeFragment extends BaseFragment {
	private PullToRefreshListView mPullRefreshListView;
	private ListView noticeListView;
	/**
	 * Each row map holds the keys item_tv_notice_id, item_tv_notice_content, item_tv_notice_date,
	 * item_tv_notice_by and isCheaced, all as strings. This same list is handed to the adapter in
	 * init, and the fetch task fills it.
	 */
	private LinkedList<Map<String, String>> data;// 数据
	private NoticeJSAdapter adapter;
	private String userId, userName;
	private ImageView btn_bulk_delete, iv_cancel, iv_new_notice, iv_to_back;
	private TextView title;
	/**
	 * 0 means normal mode, where a tap opens the notice; 1 means selection mode, where a tap
	 * toggles the row's check. Long press sets it, the cancel button clears it, and the adapter is
	 * told each change.
	 */
	private int flag = 0;
	private Handler handler;
	/**
	 * Holds the paging state used by pull-up. Its total count is kept as a baseline for the shift
	 * correction in onPostExecute.
	 */
	private Page page;
	/**
	 * Rebuilt on each bulk delete click on the UI thread, then read by Delect on its worker
	 * thread.
	 */
	private List<Integer> cheacedIds;
	public final static int SUCCESS = 0;
	public final static int FALI = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_js_notice, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The progress dialog must exist before the fetch, because FetchSchoolNotices.onPreExecute
		// shows it. init must also run first, since the fetch result uses the list view, data,
		// page and adapter.
		initProgressDialog();
		init();
		new FetchSchoolNotices().execute("1");
	}

	private void init() {
		btn_bulk_delete = (ImageView) getView().findViewById(
				R.id.btn_bulk_delete);
		iv_cancel = (ImageView) getView().findViewById(R.id.iv_cancel);
		iv_new_notice = (ImageView) getView().findViewById(R.id.iv_new_notice);
		iv_to_back = (ImageView) getView().findViewById(R.id.iv_back);
		title = (TextView) getView().findViewById(R.id.title_notice);
		// The user type "4" gets the school-wide title; every other type gets the class title.
		if (FunUtil.getUserType(getActivity()).equals("4"))
			title.setText("园务通知");
		else
			title.setText("班务通知");

		// Created on the UI thread inside init, so messages sent from Delect's thread are handled
		// where data and the views may be touched.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case SUCCESS:
					// A fresh Page drops the old paging and total-count baseline, so the reload
					// starts over from page 1 against an empty list.
					data.clear();
					page = new Page();
					new FetchSchoolNotices().execute("1");
					break;
				case FALI:
					Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_LONG)
							.show();
					break;

				default:
					break;
				}
			}

		};

		iv_new_notice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showListDia();
			}
		});

		iv_to_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		userId = FunUtil.getUserId(getActivity());
		userName = FunUtil.getUserName(getActivity());
		mPullRefreshListView = (PullToRefreshListView) getView().findViewById(
				R.id.pull_refresh_list);
		mPullRefreshListView.setMode(Mode.BOTH);
		noticeListView = mPullRefreshListView.getRefreshableView();
		noticeListView.setLongClickable(true);

		// The proxy for (false, true) sets the pull-up footer labels; the proxy for (true, false)
		// below sets the pull-down header labels.
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载更多");
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("松开加载更多");
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载");

		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(
				"下拉更新");// 下拉刷新
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"松开更新");// 松开刷新
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在更新");// 正在刷新

		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy(true, false)
								.setLastUpdatedLabel(label);
						// 下拉更新，加载最新的数据
						new FetchSchoolNotices().execute("1");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// When the last response said more pages exist, this requests currentPage
						// + 1. Otherwise FetchNoticeTemp only ends the pull state and shows a
						// toast.
						if (page.isHasNextPage()) {
							// 加载更多
							new FetchSchoolNotices().execute(String.valueOf(page.getCurrentPage() + 1));
						} else {
							// 没有更多数据了，只将刷新列表更新
							new FetchNoticeTemp().execute();
						}
					}
				});

		mPullRefreshListView
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {

					}
				});

		data = new LinkedList<Map<String, String>>();
		page = new Page();
		adapter = new NoticeJSAdapter(getActivity(), data, imageLoader, options);
		noticeListView.setAdapter(adapter);

		noticeListView
				.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {

						// Enters selection mode by swapping the new-notice button for cancel and
						// bulk delete. Returning true consumes the long press, so no item click
						// also fires.
						flag = 1;
						iv_new_notice.setVisibility(View.GONE);
						iv_cancel.setVisibility(View.VISIBLE);
						btn_bulk_delete.setVisibility(View.VISIBLE);
						adapter.setFlag(flag);
						adapter.notifyDataSetChanged();

						return true;
					}
				});
		iv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaves selection mode, but any "true" isCheaced values stay in the row maps. A
				// later selection session starts with those rows still checked.
				flag = 0;
				iv_new_notice.setVisibility(View.VISIBLE);
				iv_cancel.setVisibility(View.GONE);
				btn_bulk_delete.setVisibility(View.GONE);
				adapter.setFlag(flag);
				adapter.notifyDataSetChanged();
			}
		});

		btn_bulk_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only rows whose isCheaced is exactly "true" are collected. Integer.valueOf
				// throws on the UI thread if an id string is not numeric. With nothing checked,
				// the request still goes out with an empty list.
				cheacedIds = new ArrayList<Integer>();
				List<Map<String, String>> data = adapter.getData();
				for (Map<String, String> itemData : data) {
					String isCheaced = itemData.get("isCheaced");
					if ("true".equals(isCheaced)) {
						cheacedIds.add(Integer.valueOf(itemData
								.get("item_tv_notice_id")));
					}
				}

				new Thread(new Delect()).start();
			}
		});

		noticeListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is shifted by one for the header row that the pull-to-refresh list
				// keeps at position 0. For example, tapping the first notice gives position 1,
				// which reads data.get(0).
				if (flag == 0) {
					Intent intent = new Intent();
					intent.putExtra("id",
							data.get(position - 1).get("item_tv_notice_id"));
					intent.putExtra("userName", userName);
					intent.putExtra("type", "1");
					intent.setClass(getActivity(), NoticeDetailActivity.class);
					startActivity(intent);
				} else if (flag == 1) {
					// The map's isCheaced value is what bulk delete reads. The checkbox is set
					// directly so the row updates without redrawing the list.
					Map<String, String> itemData = adapter
							.getItem(position - 1);
					CheckBox checkBox = (CheckBox) view
							.findViewById(R.id.checkbox);
					String isCheaced = itemData.get("isCheaced");
					if ("true".equals(isCheaced)) {
						itemData.remove("isCheaced");
						itemData.put("isCheaced", "false");
						checkBox.setChecked(false);
					} else {
						itemData.remove("isCheaced");
						itemData.put("isCheaced", "true");
						checkBox.setChecked(true);
					}
				}
			}
		});
	}

	@SuppressLint("NewApi")
	private void showListDia() {
		// Type "4" gets three targets and other types get two. As a result, the same "which" index
		// opens different screens: index 1 opens NoticePushDeptActivity here but
		// NoticePushActivity below.
		if (FunUtil.getUserType(getActivity()).equals("4")) {
			String[] mList = { "发送全园", "发送全班", "发送个人" };
			Builder listDia = new Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			listDia.setTitle("选择发送对象");
			listDia.setItems(mList, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						startActivity(new Intent(getActivity(),
								NoticePushOrgActivity.class));
						break;
					case 1:
						startActivity(new Intent(getActivity(),
								NoticePushDeptActivity.class));
						break;
					case 2:
						startActivity(new Intent(getActivity(),
								NoticePushActivity.class));
						break;
					default:
						break;
					}
				}
			});
			listDia.create().show();
		} else {
			String[] mList = { "发送全班", "发送个人" };
			Builder listDia = new Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			listDia.setTitle("选择发送对象");
			listDia.setItems(mList, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						startActivity(new Intent(getActivity(),
								NoticePushDeptActivity.class));
						break;
					case 1:
						startActivity(new Intent(getActivity(),
								NoticePushActivity.class));
						break;
					default:
						break;
					}
				}
			});
			listDia.create().show();
		}
	}

	/**
	 * Sends the checked ids as JSON under "id". A result code of 0 sends SUCCESS. Any exception,
	 * including a null header, sends FALI. A non-zero code sends no message, so the list stays
	 * unchanged and no toast appears.
	 */
	public class Delect implements Runnable {

		public void run() {
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", cheacedIds);
				String result = HttpRequest
						.postRequestOfParam(
								"http://203.0.113.10:8081/infant-server/ClientDelNotice.action",
								GsonKit.toJson(map));
				ResultHeader header = GsonKit.parseHeader(result,
						ResultHeader.class);
				if (header.getResultCode() == 0) {
					handler.sendEmptyMessage(SUCCESS);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(FALI);
			}
		}
	}

	public class FetchSchoolNotices
			extends AsyncTask<String, Integer, ResultContentNotice> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 弹出一个加载框，并附带提示信息
			showProgressDialog("正在加载...");
		}

		@Override
		protected ResultContentNotice doInBackground(String... params) {
			try {
				// The page number travels to the server under the key "count", alongside userId.
				String count = params[0]; // 加载的页码
				// 组装查询条件
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userId", userId);
				map.put("count", count);
				String result = HttpRequest
						.postRequestOfParam(
								"http://203.0.113.10:8081/infant-server/ClientFetchNotice.action",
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
			dismissProgressDialog(); // 取消加载框

			// The pulled end decides the merge: pull-down prepends unseen notices, and any other
			// mode appends a page.
			Mode mode = mPullRefreshListView.getCurrentMode();

			if (result != null) {
				List<Notice> list = result.getNoticeList();
				if (mode == Mode.PULL_FROM_START) { // 下拉刷新
					// Paging is copied only while fewer than two pages are loaded. After deeper
					// pages are loaded, refreshing page 1 does not roll currentPage back;
					// otherwise the next pull-up would refetch page 2. The total count is set only
					// once, so it stays the baseline.
					if (page.getCurrentPage() < 2) { // 第一次加载，更新分页信息
						page.setCurrentPage(result.getPage().getCurrentPage());
						page.setHasNextPage(result.getPage().isHasNextPage());
						if (page.getTotalCount() == 0) {
							page.setTotalCount(result.getPage().getTotalCount());
						}
					}
					// Reversing and then prepending each item keeps the server's order at the top.
					// For example, [A, B, C] becomes [C, B, A]; adding C, then B, then A to the
					// front gives [A, B, C, ...].
					Collections.reverse(list); // 集合遍历，将最新的通知显示在最最上面
					for (Notice notice : list) {
						// This local flag shadows the field. Duplicates are found by comparing id
						// strings against every row already in data.
						boolean flag = false;  //标识是否已经存在该条数据
						for (Map<String, String> map : data) {
							if (map.get("item_tv_notice_id").equals( String.valueOf(notice.getId()))) {
								flag = true;
								break;
							}
						}
						if(!flag) {  //不存在
							Map<String, String> map = new HashMap<String, String>();
							map.put("item_tv_notice_id", String.valueOf(notice.getId()));
							map.put("item_tv_notice_content", notice.getContent());
							map.put("item_tv_notice_date", notice.getDate());
							map.put("item_tv_notice_by", notice.getUserName());
							map.put("isCheaced", "false");
							data.addFirst(map);  //将新数据添加到列表的最前面
						}
					}
					adapter.notifyDataSetChanged();
				} else {  // 上拉加载
					// New notices added since the baseline push older ones later in the pages, so
					// the first "difference" items of the fetched page are taken as already shown.
					// For example, a baseline of 20 and a new total of 23 give 3, and rows 3
					// onward of a 10-row page are appended. If the difference is at least the page
					// size, nothing is added.
					int difference = 0;
					page.setCurrentPage(result.getPage().getCurrentPage());
					page.setHasNextPage(result.getPage().isHasNextPage());
					if (page.getTotalCount() != 0 )
						if (result.getPage().getTotalCount() > page.getTotalCount()) {
							difference = result.getPage().getTotalCount() - page.getTotalCount(); // 总记录数差值，即本次新增的数据条数
						}
					// Moves the baseline up to the new total, so the next pull-up counts only the
					// notices added after this one.
					page.setTotalCount(result.getPage().getTotalCount());
					if (difference < 0) {
						difference = 0;
					}
					
					for (int i = difference; i < list.size(); i++) {
						Notice notice = list.get(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("item_tv_notice_id", String.valueOf(notice.getId()));
						map.put("item_tv_notice_content", notice.getContent());
						map.put("item_tv_notice_date", notice.getDate());
						map.put("item_tv_notice_by", notice.getUserName());
						map.put("isCheaced", "false");
						data.add(map);
					}
					adapter.notifyDataSetChanged();
				}
			} else {
				// 没有请求到数据时，重置为没有下一页
				page.setHasNextPage(false);
			}
			// Called after every result, including null, so the header or footer always leaves its
			// refreshing state.
			mPullRefreshListView.onRefreshComplete();
		}
	}

	// 上拉加载更多，但是没有更多的数据
	private class FetchNoticeTemp extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Nothing is fetched. This task exists to end the pull-up state from onPostExecute on
			// the UI thread, after showing that no more data exists.
			showLongToast("没有更多数据了");
			mPullRefreshListView.onRefreshComplete(); //只结束刷新状态，不做其他变化
		}
	}

	/**
	 * The BaseFragment hook is left empty because setup is done in init, called from
	 * onActivityCreated.
	 */
	@Override
	protected void initInjectAndListeners(View view, Bundle savedInstanceState) {
	}

}
