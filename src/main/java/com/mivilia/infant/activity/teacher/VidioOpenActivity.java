/*
 * Loads the current organisation's channel list from the server and shows each channel's on/off
 * status in a list. initViewAndParams warns when not on WiFi, builds the list, and starts
 * FetchChannelTask with the org id. That task posts a JSON body, accepts the reply only when its
 * header result code is 0, and on the UI thread adds each channel to the shared data list before
 * notifying the adapter. updateSet, reachable through the static staticThis reference, sends a
 * status change with SetVidioTask and updates the matching row at once.
 */
package com.mivilia.infant.activity.teacher;

import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.adapter.VidioOpenAdapter;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.entity.ResultVidioOpen;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;
import com.mivilia.infant.util.NetUtil;
import com.mivilia.infant.util.ToastUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class VidioOpenActivity extends BaseActivity {
	private PullToRefreshListView mPullRefreshListView;
	private ListView newsListView;
	/**
	 * Each element is a one-entry map keyed "item_object" holding one channel; the adapter reads
	 * this same list, so changes to it show after notifyDataSetChanged.
	 */
	private LinkedList<Map<String, ResultVidioOpen.VidioVo>> data;
	private VidioOpenAdapter adapter;
	/**
	 * Stays null until initViewAndParams has run, so callers of updateSet through it must come
	 * after the screen is set up.
	 */
	public static VidioOpenActivity staticThis;
	@Override
	protected void initViewAndParams() {
		setContentView(R.layout.vidioopen_activity);
		setTitleBarView(true, "通道开关设置", 0, null);
		init();
		staticThis = this;
	}

	private void init() {
		// 如果不是WIFI则要提示网络流量
		if (!NetUtil.isWifi(getApplicationContext())) {
			ToastUtil.showShort(getApplicationContext(), "建议在WIFI信号下收听");
		}
		initProgressDialog();
		initList();

		new FetchChannelTask().execute(FunUtil.getOrgid(getApplicationContext()));
	}
	
	private void initList(){
		// 设置监听器
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// With the mode disabled, the pull labels and refresh listener below only take effect if a
		// pull mode is enabled later.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		newsListView = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载更多");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"松开加载更多");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(
				"下拉更新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"松开更新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在更新");
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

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

						// Starts another fetch, and its channels are added to data by
						// onPostExecute.
						new FetchChannelTask().execute(FunUtil.getOrgid(getApplicationContext()));
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}
				});
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
			}
		});
		data = new LinkedList<Map<String, ResultVidioOpen.VidioVo>>();
		adapter = new VidioOpenAdapter(this, data, imageLoader,options);
		newsListView.setAdapter(adapter);
		newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				// PullToRefreshListView puts a header row at position 0, so adapter rows start at
				// 1; tapping the first channel gives index 1 and reads data.get(0).
				Map<String, ResultVidioOpen.VidioVo> tempdata = data.get(index-1);
				ResultVidioOpen.VidioVo res = tempdata.get("item_object");
			}
		});
	}
	
	/**
	 * 异步加载数据
	 */
	private class FetchChannelTask extends
			AsyncTask<String, Integer, ResultVidioOpen> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("请求数据中");
		}
		
		@Override
		protected ResultVidioOpen doInBackground(String... params) {
			try {
				String orgId = params[0];
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("orgId", orgId);
				String json = GsonKit.toJson(map);
				String result = HttpRequest.postRequestOfParam(
						"http://203.0.113.1:8081/infant-server/ClientFetchRTVChannel.action", json);
				ResultHeader rh = GsonKit.parseHeader(result,
						ResultHeader.class);
				// Any result code other than 0 falls through to return null, as does any
				// exception, and onPostExecute then leaves the list unchanged.
				if (rh.getResultCode() == 0) {
					return GsonKit.parseContent(result,
							ResultVidioOpen.class);
				}
			} catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(ResultVidioOpen result) {
			super.onPostExecute(result);
			// Runs on both the success and the null path, closing the dialog opened in
			// onPreExecute.
			dismissProgressDialog();
			if(result != null){ // 获取数据成功
				// A reply with code 0 is expected to carry a non-null channel list; each channel
				// is wrapped in its own map.
				List<ResultVidioOpen.VidioVo> list = result.getChannelList();
				for (ResultVidioOpen.VidioVo vidioVo : list){
					Map<String, ResultVidioOpen.VidioVo> map = new HashMap<String, ResultVidioOpen.VidioVo>();
					// 以VidioVo对象为值
					map.put("item_object", vidioVo);
					data.add(map);
				}
				adapter.notifyDataSetChanged();
			}
			// Always resets the refresh header, whether or not data arrived.
			mPullRefreshListView.onRefreshComplete();
		}
	}
	
	/**
	 * 异步设置通道开关
	 */
	private class SetVidioTask extends
			AsyncTask<String, Integer, Boolean> {
		
		@Override 
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("请求数据中");
		}
		@Override 
		protected Boolean doInBackground(String... params) {
			try {
				// Ends as true for result code 0, false for any other code, and null if the
				// request or parsing throws; onPostExecute treats false and null alike.
				Boolean flag = null;
				String orgId = params[0];
				String channelId = params[1];
				String channelStatus = params[2];
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("orgId", orgId);
				map.put("channelId", channelId);
				map.put("channelStatus", channelStatus);
				String json = GsonKit.toJson(map); 
				String result = HttpRequest.postRequestOfParam(
						"http://203.0.113.1:8081/infant-server/ClientSetRTVChannel.action", json);
				ResultHeader rh = GsonKit.parseHeader(result,ResultHeader.class);
				if (rh.getResultCode() == 0) {
					flag = true;
				}else{
					flag = false;
				}
				return flag;
			} catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			// Only an explicit true counts as success; false and null both show "设置失败".
			if(result != null && result){ // 设置成功
				ToastUtil.showShort(getApplicationContext(), "设置成功");
			}else{
				ToastUtil.showShort(getApplicationContext(), "设置失败");
			}
		}
	}
	/**
	 * 单个动作后的刷新动作
	 */
	public void updateSet(String channelId,String channelStatus){
		// The request runs in the background; the loop below does not wait for it, and
		// onPostExecute only shows a toast.
		new SetVidioTask().execute(FunUtil.getOrgid(getApplicationContext()),channelId,channelStatus);
		for (Map<String, ResultVidioOpen.VidioVo> temp : data){
			// Changes only the first row whose channel id matches; channelStatus must parse as an
			// int, or Integer.parseInt throws NumberFormatException.
			if(temp.get("item_object").getChannelId().equals(channelId)){
				temp.get("item_object").setChannelStatus(Integer.parseInt(channelStatus));
				break;
			}
		}
		mPullRefreshListView.onRefreshComplete();
		adapter.notifyDataSetChanged();
	}
}
