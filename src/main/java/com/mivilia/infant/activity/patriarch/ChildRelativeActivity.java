/*
 * Shows a pull-to-refresh list of child records for one organisation, with a header image view and
 * a name search box. Every load runs FetchRecordNews with orgId and a page number. Its
 * onPostExecute then picks one of three merge paths: a search replaces the list, a pull-down (or a
 * refresh forced by updateView) merges at the front by user id, and a pull-up appends the new
 * page. displayUrl finds a record by id and opens PhotoBrowserActivity with that record's photos.
 * staticThis holds the latest instance in a package-visible static field.
 */
package com.mivilia.infant.activity.patriarch;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.activity.PhotoBrowserActivity;
import com.mivilia.infant.adapter.ChildRelativeAdapter;
import com.mivilia.infant.entity.Page;
import com.mivilia.infant.entity.RecordPhotos;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.entity.ResultRecordNews;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;
import com.mivilia.infant.util.KeyBoardUtils;
import com.mivilia.infant.util.ToastUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ChildRelativeActivity extends BaseActivity {
	
	/**
	 * Newest rows sit at the front. LinkedList is used so rows can be inserted at the front with
	 * addFirst, and each row is a map with one entry under "item_object".
	 */
	private LinkedList<Map<String, ResultRecordNews.RecordItem>> data;
	private ListView newsListView;
	private String orgId;
	private ChildRelativeAdapter adapter;
	private Page page;
	private PullToRefreshListView mPullRefreshListView;
	private ImageView record_big_img;
	/**
	 * Reassigned on each initViewAndParams. It is package-visible, so other classes in this
	 * package can reach the live instance.
	 */
	static ChildRelativeActivity staticThis;
	private View topView; 
	/**
	 * Set by the search button and cleared by the next FetchRecordNews completion. That completion
	 * then replaces the list instead of merging into it.
	 */
	private boolean isSearch = false;
	
	private Button btnSearch;
	private EditText etSearch;
	/*
	 * 当前大图选中的索引
	 */
	private int currentSelectPos = 0;
	/**
	 * Sent as userName on every fetch, not only on searches. After a search, later reloads and
	 * page loads stay filtered by that name until a new search changes it.
	 */
	private String currentName = "";

	@Override
	protected void initViewAndParams() {
		setContentView(R.layout.activity_jz_childrelative);
		initParas();		
		staticThis = this;
	}
	/**
	 * Set by updateView so that the next completion takes the pull-down merge path, whatever mode
	 * the list reports.
	 */
	private boolean isFirstRefresh = false;

	private void initParas() {
		Intent intent = getIntent();
		boolean sourceLink = intent.getBooleanExtra("other", false);
		if(sourceLink){		
			orgId = intent.getStringExtra("orgid");
		}else{
			orgId = FunUtil.getOrgid(getApplicationContext());
		}
		
		
		//搜索视图相关的初始化
		btnSearch = (Button) findViewById(R.id.btnSearch);
		etSearch = (EditText) findViewById(R.id.etSearch);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A search always restarts from page 1; the result handling runs once isSearch is
				// seen in onPostExecute.
				isSearch = true;
				
				currentName = etSearch.getText().toString().trim();
				KeyBoardUtils.closeKeybord(etSearch, getApplicationContext());
				new FetchRecordNews().execute(orgId,"1");
			}
		});
			topView = View.inflate(this, R.layout.activity_child_header, null);
			mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_record_refresh_list);
			// This header adds a row to the ListView, and the item-click handler below treats
			// positions 0 and 1 as non-record rows.
			mPullRefreshListView.getRefreshableView().addHeaderView(topView);
			record_big_img = (ImageView) topView.findViewById(R.id.record_big_img);
			
			setTitleBarView(true, "宝宝时空", 0, null);
			initProgressDialog();
			initList();			
			getRecordAsyTask();
	}

	public void updateView(){
		ToastUtil.showShort(this, "发布成功");
		// Forces the reply to be merged at the front, as a pull-down would be. Without this flag,
		// getCurrentMode could send it down the append path.
		isFirstRefresh = true;
		getRecordAsyTask();
	}
	
	private void getRecordAsyTask() {
		new FetchRecordNews().execute(orgId,"1");
		
	}
	private void initList() {
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
		// Each end gets its own labels through getLoadingLayoutProxy.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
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
				"松开立即更新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在更新");
		
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy(true, false)
						.setLastUpdatedLabel(label);

				// Do work to refresh the list here.
				new FetchRecordNews().execute(orgId,"1");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// FetchRecordNewsTemp does no background work. Its onPostExecute shows the
				// no-more-data toast and stops the spinner on the UI thread after this callback
				// has returned.
				if(page.isHasNextPage()){
					new FetchRecordNews().execute(orgId,String.valueOf(page.getCurrentPage()+1));
				}else{
					new FetchRecordNewsTemp().execute();	//加载更多
				}
			}
		});
		
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){
			@Override
			public void onLastItemVisible() {
				
			}
		});
		data = new LinkedList<Map<String, ResultRecordNews.RecordItem>>();
		page=new Page();
		adapter = new ChildRelativeAdapter(this, this, data, imageLoader, options,optionsConner,new ChildRelativeAdapter.CommentSendCallBack(){
			@Override
			public void onSendRefresh() {
				adapter.notifyDataSetChanged();
			}
		});
		newsListView.setAdapter(adapter);
		
		newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Maps list position p to data index p-2: tapping position 5 opens the record at
				// data index 3.
				if (position < 2) {
					return;
				}
				Intent intent = new Intent();
				ResultRecordNews.RecordItem temp = data
						.get(position - 2).get(
								"item_object");
				intent.setClass(ChildRelativeActivity.this, RecordFragment.class);
				intent.putExtra("other", true);
				intent.putExtra("userid", String.valueOf(temp.getUserId()));
				startActivity(intent);
			}
		});
	}
		
	/**
	 * searchIndex sets currentSelectPos before the photo list is built. If no record matches
	 * recordId, the previous currentSelectPos is used.
	 */
	public void displayUrl(long recordId){
		
		searchIndex(recordId);
		Bundle b = new Bundle();
		b.putStringArray("imgUrls", getStingBigUrl());
		b.putBoolean("isShow", false);
		Intent it = new Intent(this, PhotoBrowserActivity.class);
		it.putExtras(b);
		startActivity(it);	
	}
	
	private void searchIndex(long recordId){
		int i = 0;
		for(Map<String, ResultRecordNews.RecordItem> map: data){
			// Record ids are compared through their string forms; the loop stops at the first
			// match.
			if(String.valueOf(map.get("item_object").getRecordId()).equals(String.valueOf(recordId))){
				currentSelectPos = i;
				break;
			}
			i++;
		}
	}
	//异步获取数据
	private class FetchRecordNews extends AsyncTask<String, Integer, ResultRecordNews>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在加载...");
		}

		@Override
		protected ResultRecordNews doInBackground(String... params) {
			try {
				// The parameters are orgId, then the page number, which goes to the server under
				// the key "count".
				String orgId = params[0];
				String count = params[1];
				
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("orgId", orgId);
				map.put("count", count);
				map.put("userName", currentName);
				
				String result = HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientFetchOrgChildRecord.action", GsonKit.toJson(map));
				
				ResultHeader header = GsonKit.parseHeader(result, ResultHeader.class);
				
				if (header.getResultCode() == 0) {
					return GsonKit.parseContent(result, ResultRecordNews.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
			return null;
		}

		@Override
		protected void onPostExecute(ResultRecordNews result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			if(isSearch){
				isSearch = false;
				if(data != null && data.size() > 0){
					data.clear();				
				}
				
				if(result != null){
					List<ResultRecordNews.RecordItem> list = result.getNewList();
					// Reversing and then adding each item at the front keeps the server's order.
					// For [A,B,C], the reversal gives [C,B,A], and calling addFirst on each builds
					// A,B,C.
					Collections.reverse(list);
					for(ResultRecordNews.RecordItem recorditem : list){
						Map<String, ResultRecordNews.RecordItem> map = new HashMap<String, ResultRecordNews.RecordItem>();
						map.put("item_object", recorditem);
						data.addFirst(map);
					}
					// Search results reset paging from the reply. Because currentName persists, a
					// later pull-up continues the filtered search.
					page.setCurrentPage(result.getPage().getCurrentPage());
					page.setHasNextPage(result.getPage().isHasNextPage());
				}
			    adapter.notifyDataSetChanged();
			}else{
				PullToRefreshBase.Mode mode = mPullRefreshListView.getCurrentMode();
				if(isFirstRefresh){
					isFirstRefresh = false;
					mode = PullToRefreshBase.Mode.PULL_FROM_START;
				}
				if(result != null){
					List<ResultRecordNews.RecordItem> list = result.getNewList();
					//更新数据
					if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
						// Paging is copied from a page-1 reload only while the held current page
						// is below 2. After deeper pages have loaded, a reload keeps the deeper
						// page number, so the next pull-up continues from there. The total count
						// is recorded only while it is still 0.
						if(page.getCurrentPage() < 2){
							//更新分页信息
							page.setCurrentPage(result.getPage().getCurrentPage());
							page.setHasNextPage(result.getPage().isHasNextPage());
							if(page.getTotalCount() == 0){
								page.setTotalCount(result.getPage().getTotalCount());
							}
						}
						//判断重复数据
						Collections.reverse(list);
						int i = 0;
						for(ResultRecordNews.RecordItem recorditem : list){
							boolean pd = false;
							for(Map<String, ResultRecordNews.RecordItem> temp : data){
								if(String.valueOf(temp.get("item_object").getUserId()).equals(String.valueOf(recorditem.getUserId()))){
									pd = true;
									//老数据最多只修改10个
									if(i < 10){
										ResultRecordNews.RecordItem tempAp = temp.get("item_object");
										tempAp.resertVo(recorditem);
										i++;
									}
									break;
								}
							}
							if(!pd){
								Map<String, ResultRecordNews.RecordItem> map = new HashMap<String, ResultRecordNews.RecordItem>();
								map.put("item_object", recorditem);
								data.addFirst(map);
							}
						}
						adapter.notifyDataSetChanged();
					}else{
						//更新分页信息
						int difference = 0;
						page.setCurrentPage(result.getPage().getCurrentPage());
						page.setHasNextPage(result.getPage().isHasNextPage());
						if(page.getTotalCount() != 0){
							// For example, with a held total of 40 and a reply total of 43
							// carrying 10 items, difference is 3. Only items 3 to 9 are appended,
							// skipping as many leading items as the total has grown.
							if(result.getPage().getTotalCount() > page.getTotalCount()){
								//总数增加的差值，跳过这部分数据
								difference = result.getPage().getTotalCount() - page.getTotalCount() ;
							}
						}
						page.setTotalCount(result.getPage().getTotalCount());
						//更新数据
						if(difference < 0){
							difference = 0;
						}
						for(int i=difference;i<list.size();i++){
							ResultRecordNews.RecordItem recorditem = list.get(i);
							Map<String, ResultRecordNews.RecordItem> map = new HashMap<String, ResultRecordNews.RecordItem>();
							map.put("item_object", recorditem);
							data.add(map);
						}
						adapter.notifyDataSetChanged();												
					}
				}else{
					// This failure toast appears only on the non-search path. A failed search
					// clears the list and shows no message.
					showShortToast("获取数据失败");
				}
			}									
			// Reached on every path, so the refresh spinner stops in all cases.
			mPullRefreshListView.onRefreshComplete();
		}
	}
	private class FetchRecordNewsTemp extends AsyncTask<Void, Void, Void>{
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
	/*
	 * 获取当前选中记录的大图地址
	 */
	private String[] getStingBigUrl(){
		// The array is sized by the number of all photos, but only non-empty photo strings fill
		// it, packed from index 0. For 3 photos with an empty middle one, the result is [p0, p2,
		// null].
		String[] imageList = new String[data.get(this.currentSelectPos).get("item_object").getPhotos().size()];
		List<RecordPhotos> photos = data.get(this.currentSelectPos).get("item_object").getPhotos();
		int i = 0;
		for(RecordPhotos item : photos){
			if(item.getPhoto()!= null && !item.getPhoto().equals("")){
				imageList[i]= item.getPhoto();
				i++;
			}
		}
		return imageList;
	}
	
}
