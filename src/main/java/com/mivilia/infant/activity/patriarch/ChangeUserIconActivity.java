/*
 * Lets the user pick an icon from a paged grid of system icons supplied by the server and submit
 * it as their profile photo. Opening the screen fetches page 1. Pulling up from the grid's end
 * fetches the next page while the shared Page says more pages exist, and each FetchIconTask
 * appends its icons to the adapter's backing list. Tapping a cell stores the icon in
 * currentSelect, which the upload view's click handler requires before changeIconAsy posts that
 * icon's photo URL with the user id. On a successful reply, the task calls AppManager's
 * finishActivity and passes the server's returned photo to one of two MyinfoFragment classes,
 * chosen by user type.
 */
package com.mivilia.infant.activity.patriarch;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.activity.LocalPicActivity;
import com.mivilia.infant.adapter.SystemIconAdapter;
import com.mivilia.infant.entity.Page;
import com.mivilia.infant.entity.ResultChangeIcon;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.entity.ResultSystemIcon;
import com.mivilia.infant.util.AppManager;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;
import com.mivilia.infant.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangeUserIconActivity extends BaseActivity{
	/**
	 * Holds the icon from the last grid tap and stays null until the first tap. The upload click
	 * refuses to start changeIconAsy while it is null, so that task can read getPhotoUrl directly.
	 */
	private ResultSystemIcon.SystemIcon currentSelect;
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView mGridView;
	private SystemIconAdapter adapter;
	/**
	 * Backing list shared with the adapter. Each row is a map holding its icon under the key
	 * "item_object", the key that both the item-click listener and FetchIconTask use.
	 */
	private List<Map<String, ResultSystemIcon.SystemIcon>> data;
	/**
	 * Paging state copied from each server reply. Its hasNextPage flag decides whether a pull-up
	 * starts another fetch.
	 */
	private Page page;
	private ImageView iv_upload_icon;

	@Override
	protected void initViewAndParams() {
		setContentView(R.layout.activity_jz_change_icon);
		setTitleBarView(true, "更改头像", 0, null);
		// The views, adapter and data list are built before the first fetch is started, because
		// that fetch's onPostExecute writes into them and into page.
		init();
		page = new Page();
		updateView();
	}
	private void init(){
		initProgressDialog();
		
		iv_upload_icon = (ImageView) findViewById(R.id.iv_upload_icon);
		iv_upload_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a tapped icon, changeIconAsy would have no photo URL to send, so the
				// user gets a toast instead.
				if(currentSelect == null){
					ToastUtil.showShort(getApplicationContext(), "请先选择系统头像");
				}else{
					changeIconAsyTask();
				}
			}
		});
		//上拉刷新
		mPullRefreshGridView = (PullToRefreshGridView)findViewById(R.id.pull_refresh_grid);
		// Only the bottom edge triggers loading; the pull-down callback below is left empty.
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshGridView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载更多");
		mPullRefreshGridView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"松开加载更多");
		mPullRefreshGridView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载");
		
		mGridView = mPullRefreshGridView.getRefreshableView();
		
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Asks for the page after the last one loaded: after page 2 it sends "3". In the
				// else branch no task runs, so the spinner has to be stopped here.
				if(page.isHasNextPage()){
					new FetchIconTask().execute(String.valueOf(page.getCurrentPage()+1));
				}else{
					showShortToast("没有更多数据了");
					mPullRefreshGridView.onRefreshComplete();
				}
			}
		});
		
		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setText("没有数据");
		mPullRefreshGridView.setEmptyView(tv);	//设置数据为空的空间显示
  
        data = new ArrayList<Map<String, ResultSystemIcon.SystemIcon>>();
        adapter = new SystemIconAdapter(this, data, imageLoader, options);
        
        //添加并且显示
		mGridView.setAdapter(adapter);
		// 条目点击事件
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override  
            public void onItemClick(AdapterView<?> parent, View view, int position,  
                    long id) {  
            	// Records the tapped icon, tells the adapter which position to mark as selected,
            	// then redraws the grid.
            	Map<String, ResultSystemIcon.SystemIcon> map = data.get(position); 
            	currentSelect = map.get("item_object");
            	adapter.setSelectItem(position); 
                adapter.notifyDataSetChanged(); 
            }  
        });  
	}
	
	public void updateView(){
		// Always requests page 1, and data is not cleared first, so any existing rows stay and
		// page 1's icons are appended after them.
		new FetchIconTask().execute("1");
	}
	
	private void changeIconAsyTask() {
		String userid = FunUtil.getUserId(getApplicationContext());
		new changeIconAsy().execute(userid);
		
	}
	
	/**
	 * Calls app.setType(3) before starting LocalPicActivity with a plain startActivity, so no
	 * result comes back to this screen.
	 */
	public void upload_iconClick(View view){
		Intent intent = new Intent(this,LocalPicActivity.class);
		app.setType(3);
		startActivity(intent);
	}
	private class FetchIconTask extends AsyncTask<String, Integer, ResultSystemIcon>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("请求中...");
		}

		@Override
		protected ResultSystemIcon doInBackground(String... params) {
			try {	
				String count = params[0];
				
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("count", count);
				
				String result = HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientGetSystemPhoto.action", GsonKit.toJson(map));
				ResultHeader header = GsonKit.parseHeader(result, ResultHeader.class);
				if (header.getResultCode() == 0) {
					return GsonKit.parseContent(result, ResultSystemIcon.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResultSystemIcon result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			// Page fields are copied only when the reply carries page info. A null result switches
			// off further pull-up loads.
			if(result != null){
				if(result.getPage()!= null){
					page.setCurrentPage(result.getPage().getCurrentPage());
					page.setHasNextPage(result.getPage().isHasNextPage());
				}
				List<ResultSystemIcon.SystemIcon> list = result.getList();
				
				for(ResultSystemIcon.SystemIcon systemicon : list){
					Map<String, ResultSystemIcon.SystemIcon> map = new HashMap<String, ResultSystemIcon.SystemIcon>();
					map.put("item_object", systemicon);
					data.add(map);
				}
				
				adapter.notifyDataSetChanged();
			}else{
				page.setHasNextPage(false);
			}
			// Runs on both the success and the null path, so the pull-up spinner always stops.
			mPullRefreshGridView.onRefreshComplete();
		}
	}
	
	private class changeIconAsy extends AsyncTask<String, Integer, ResultChangeIcon>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("上传头像中...");
		}

		@Override
		protected ResultChangeIcon doInBackground(String... params) {
			try {	
				String userId = params[0];
				Map<String, Object> map = new HashMap<String, Object>();
				// Reads currentSelect on the background thread; the upload click only starts this
				// task after an icon has been selected.
				String photo = currentSelect.getPhotoUrl();
				map.put("userId", userId);
				map.put("type", "1");
				map.put("photo", photo);
				String result = HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientUpdatePhoto.action", GsonKit.toJson(map));
				ResultHeader header = GsonKit.parseHeader(result, ResultHeader.class);
				if (header.getResultCode() == 0) {
					return GsonKit.parseContent(result, ResultChangeIcon.class);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			} 
			return null;
		}
		@Override
		protected void onPostExecute(ResultChangeIcon result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			// On a null result only the dialog is closed, so the user stays on this screen and can
			// try again.
			if(result !=null){
				AppManager.getAppManager().finishActivity();
				// 用户类型为3是家长，否则为老师
				if(FunUtil.getUserType(getApplicationContext()).equals("3")){	
					// Passes the photo returned by the server, not the selected icon's URL, on to
					// the profile screen.
					com.mivilia.infant.activity.patriarch.MyinfoFragment.staticThis.changeIcon(result.getPhoto());
					
				}else{
					com.mivilia.infant.activity.teacher.MyinfoFragment.staticThis.changeIcon(result.getPhoto());		
				}
			}
		}
	}



}
