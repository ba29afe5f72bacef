/*
 * Lists the user's current friends in a pull-to-refresh list, fetched from the server on setup, on
 * pull-down and after the adapter's delete callback. Setup reads the user id, binds the list,
 * creates the dialog and adapter, and then runs FetchFriendsAsy. That task posts the user id off
 * the main thread, then clears and refills the data list and redraws the adapter. The pull-up
 * gesture only shows a no-more-data toast through FetchFriendsTemp and finishes the refresh.
 */
package com.mivilia.infant.activity.patriarch;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivilia.infant.R;
import com.mivilia.infant.adapter.HasFriendAdapter;
import com.mivilia.infant.entity.ResultAddFriends;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;
import com.mivilia.infant.util.ToastUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 已有好友信息
 * 
 */
public class HasFriendsFragment extends BaseFragment {
	private PullToRefreshListView mPullRefreshListView;
	private ListView friendsListView;
	/**
	 * The adapter's rows, each a one-entry map with a FriendVo under "item_object". The list is
	 * cleared and refilled on every completed fetch.
	 */
	private LinkedList<Map<String, ResultAddFriends.FriendVo>> data;
	private HasFriendAdapter adapter;
	private String userId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_has_friends, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	protected void initInjectAndListeners(View view,
			@Nullable Bundle savedInstanceState) {
		initParas(view);
	}

	private void initParas(View view) {
		// Read once and reused by every fetch, including those started from the refresh listener
		// and the delete callback.
		userId = FunUtil.getUserId(this.getActivity());
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_record_refresh_list);
		// Must precede the first fetch, because onPreExecute shows this dialog.
		initProgressDialog();
		// data, adapter and listeners must be in place before the first task finishes, since
		// onPostExecute uses all three.
		initList();
		getFriendsAsyTask();
	}

	public void updateView() {
		getFriendsAsyTask();
	}

	/**
	 * 获取已有好友列表
	 */
	private void getFriendsAsyTask() {
		new FetchFriendsAsy().execute(userId);
	}
	/**
	 * 初始化好友列表
	 */
	private void initList() {
		// Both pull directions are enabled. The (false, true) proxies set the bottom loader's
		// texts, and the (true, false) proxies set the top loader's texts.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		friendsListView = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setPullLabel("上拉加载更多");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"松开加载更多");
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(
				"下拉更新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setReleaseLabel("松开更新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在更新");
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Update the LastUpdatedLabel
						String label = DateUtils.formatDateTime(
								getActivity().getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy(true, false)
								.setLastUpdatedLabel(label);
						// Each pull-down needs a fresh task instance, because an AsyncTask can be
						// executed only once.
						new FetchFriendsAsy().execute(userId);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 没有更多数据，仅提示并结束刷新
						new FetchFriendsTemp().execute();
					}
				});

		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
					}
				});
		data = new LinkedList<Map<String, ResultAddFriends.FriendVo>>();
		// After a delete is reported through this callback, the list is refetched in full rather
		// than having the row removed locally.
		adapter = new HasFriendAdapter(getActivity(), data,imageLoader,options,new HasFriendAdapter.DelSendCallBack() {
			@Override
			public void onDelRebackRefresh() {
				// 点击处理后重新刷新获取数据
				ToastUtil.showShort(getActivity(), "删除好友成功！");
				new FetchFriendsAsy().execute(userId);
			}
		});
		friendsListView.setAdapter(adapter);
		friendsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
	}
	private class FetchFriendsAsy extends
	AsyncTask<String, Integer, ResultAddFriends> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Dismissed again in onPostExecute whether or not the fetch succeeded.
			showProgressDialog("");
		}
		
		@Override
		protected ResultAddFriends doInBackground(String... params) {
			String result;
			// Returned as null when the request or parsing throws, or when the header's result
			// code is anything but 0.
			ResultAddFriends resultValue = null;
			try {
				String userId = params[0];
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userId", userId);
				result = HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientFetchFriend.action",
						GsonKit.toJson(map));
				ResultHeader resultHeader = GsonKit.parseHeader(result,
						ResultHeader.class);
				// The content is parsed only for result code 0.
				if (resultHeader.getResultCode() == 0) {
					resultValue = GsonKit.parseContent(result, ResultAddFriends.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultValue;
		}

		@Override
		protected void onPostExecute(ResultAddFriends result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			// With no result the list is emptied, so an error shows no rows rather than the
			// previous ones.
			if (result != null) {
				List<ResultAddFriends.FriendVo> friends = result.getFriend();
				if (data != null && data.size() > 0) {
					data.clear();
				}
				// The reverse plus addFirst keeps the order the server sent. For [A, B, C],
				// reversing gives [C, B, A], and adding each to the front yields [A, B, C]. The
				// reverse also reorders the list inside result.
				Collections.reverse(friends);
				for (ResultAddFriends.FriendVo friend : friends)
				{
					Map<String,ResultAddFriends.FriendVo> item = new HashMap<String,ResultAddFriends.FriendVo>();
					item.put("item_object", friend);
					data.addFirst(item);
				}
			} else {
				if (data != null && data.size() > 0) {
					data.clear();
				}
			}
			// Called on both branches so the list view matches data, and the refresh indicator, if
			// shown, is closed.
			adapter.notifyDataSetChanged();
			mPullRefreshListView.onRefreshComplete();
		}
	}
	/**
	 * Has no background step. The AsyncTask only moves the toast and onRefreshComplete to a later
	 * main-thread step, after the pull-up callback has returned.
	 */
	private class FetchFriendsTemp extends AsyncTask<Void, Void, Void> {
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
