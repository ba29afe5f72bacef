/*
 * A class-circle screen that loads posts for one class from a server, page by page, into a
 * pull-to-refresh list, and lets the user open a post's photos or video and delete their own
 * comments. initViewAndParams sets the layout and calls initParas. initParas reads the intent
 * extras, starts a settings query that decides whether the post button shows, builds the list, and
 * fetches page 1. Pulling down fetches page 1 again and merges it into the front by record id.
 * Pulling up fetches the next page and appends it. Comment deletion needs setDeleteEnabled to be
 * called before the context menu item is handled.
 */
package com.mivilia.infant.activity.teacher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.activity.InfantApplication;
import com.mivilia.infant.activity.PhotoBrowserActivity;
import com.mivilia.infant.adapter.ClassCircleBaseAdapter;
import com.mivilia.infant.adapter.ClassCircleBaseAdapter.ClassCommentSendCallBack;
import com.mivilia.infant.entity.ClassCirclePhotos;
import com.mivilia.infant.entity.Page;
import com.mivilia.infant.entity.Record_Comment;
import com.mivilia.infant.entity.ResultClassCircleNews;
import com.mivilia.infant.entity.ResultClassCircleNews.ClassCircletem;
import com.mivilia.infant.entity.ResultClassSet;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.http.HttpConnManager;
import com.mivilia.infant.http.HttpConnManager.IHttpReback;
import com.mivilia.infant.http.HttpConst;
import com.mivilia.infant.http.HttpRequestVo;
import com.mivilia.infant.util.AppManager;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;
import com.mivilia.infant.util.ToastUtil;
import com.mivilia.infant.vidio.VidioBlowserActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 说明：班级圈
 */
public class ClassCicleActivity extends BaseActivity{
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Each element is a map with a single entry under the key "item_object", and the posts are
	 * held in display order.
	 */
	private LinkedList<Map<String, ResultClassCircleNews.ClassCircletem>> data;
	private ClassCircleBaseAdapter adapter;
	private ListView newsListView;
	/**
	 * Set to this in initParas and passed to the adapter together with the activity itself.
	 */
	private ClassCicleActivity reback;
	private String orgId;
	private String deptId;
	/**
	 * Index into data, written by searchIndex and read by the URL builders. It keeps its previous
	 * value when no record matches.
	 */
	private int currentSelectPos = 0;
	/**
	 * Holds the current page, the has-next flag and the total count seen so far; the pull-up
	 * handler reads it to choose the next page number.
	 */
	private Page page;
	//用户是从首页进入，还是从其他用户进入
	private boolean sourceLink = false;
	//发布成功后是否需要按下拉刷新处理
	private boolean isFirstRefresh = false;
	//用户id
	private String userId;
	
	private ImageView record_big_img;
	
	/**
	 * Reapplies the title bar on every resume for user type "3" entering from the home screen,
	 * because QueryStatusTask or another screen may have changed isClassComment since the title
	 * was last set.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		//家长从首页进入时，根据班级圈设置决定是否显示发布按钮
		if (FunUtil.getUserType(this).equals("3") && !sourceLink) {
			if (InfantApplication.staticThis.isClassComment) {
				setTitleBarView(true, "班级圈", R.drawable.to2, new BaseActivity.TitleBtnClickCallBack() {
					@Override
					public void onBtnClick() {
						Intent intent = new Intent(ClassCicleActivity.this,PublicClassCircleActivity.class);
						intent.putExtra("deptId", deptId);
						startActivity(intent);
					}
				});
			}else{
				setTitleBarView(true, "班级圈", 0, null);
			}
		}
	}


	/**
	 * Order matters: orgId is read before the two tasks that send it, the list view is found
	 * before initList configures it, and initList creates data, page and adapter before the first
	 * fetch's onPostExecute uses them.
	 */
	private void initParas() {
		orgId = FunUtil.getOrgid(this);
		// The settings query's onPostExecute runs on the main thread after this method returns, so
		// its title bar choice replaces the one set below.
		QueryStatusTask task=new QueryStatusTask();
		task.execute(orgId);
		reback = this;
		Intent intent = getIntent();
		// The "userid" extra is only read when "other" is true; the deptId extra is read in both
		// branches.
		sourceLink = intent.getBooleanExtra("other", false);
		if (sourceLink) {
			deptId = intent.getStringExtra("deptId");
			userId = intent.getStringExtra("userid");
		}else{
			deptId = intent.getStringExtra("deptId");
		}
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_record_refresh_list);
		// Only user type "3" arriving from the home screen has the post button controlled by the
		// server setting; every other combination always gets the button.
		if (FunUtil.getUserType(this).equals("3") && !sourceLink) {
			if (InfantApplication.staticThis.isClassComment) {
				setTitleBarView(true, "班级圈", R.drawable.to2, new BaseActivity.TitleBtnClickCallBack() {
					@Override
					public void onBtnClick() {
						Intent intent = new Intent(ClassCicleActivity.this,PublicClassCircleActivity.class);
						intent.putExtra("deptId", deptId);
						startActivity(intent);
					}
				});
			}else{
				setTitleBarView(true, "班级圈", 0, null);
			}
		}else{
			setTitleBarView(true, "班级圈", R.drawable.to2, new BaseActivity.TitleBtnClickCallBack() {
				@Override
				public void onBtnClick() {
					Intent intent = new Intent(ClassCicleActivity.this,PublicClassCircleActivity.class);
					intent.putExtra("deptId", deptId);
					startActivity(intent);
				}
			});
		}
		initProgressDialog();
		initList();
		getRecordAsyTask();
	}
	
	
	/**
	 * 防止发布成功需要从最顶端刷新
	 */
	public void updateView() {
		ToastUtil.showShort(this, "发布成功");
		isFirstRefresh = true;
		getRecordAsyTask();
	}
	
	private void getRecordAsyTask() {
		// The arguments are, in order, organisation id, department id and page number as a string
		// (sent under the key "count").
		new FetchRecordNews().execute(orgId, deptId, "1");
	}

	private void initList() {
		// BOTH enables pull-down refresh at the top and pull-up loading at the bottom, and the two
		// handlers below serve them.
		mPullRefreshListView.setMode(Mode.BOTH);
		newsListView = mPullRefreshListView.getRefreshableView();
		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setText("暂无发布信息");
		newsListView.setEmptyView(tv);
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉更新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开立即更新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在更新");
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(ClassCicleActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
				new FetchRecordNews().execute(orgId, deptId, "1");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The next page number comes from the last page the server reported; for example,
				// after page 2 this requests "3".
				if (page.isHasNextPage()) {
					new FetchRecordNews().execute(orgId, deptId, String.valueOf(page.getCurrentPage() + 1));
				} else {
					// Running an empty task ends the refresh animation on a later main-thread
					// pass, after this callback has returned.
					new FetchSchoolNewsTemp().execute();
				}
			}
		});
		mPullRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}
		});
		data = new LinkedList<Map<String, ResultClassCircleNews.ClassCircletem>>();
		page = new Page();

		// The send callback only redraws the list; it does not refetch data.
		adapter = new ClassCircleBaseAdapter(reback, this, data, imageLoader, options, optionsConner,
				new ClassCommentSendCallBack() {
					@Override
					public void onClickSendRefresh() {
						ClassCicleActivity.this.adapter.notifyDataSetChanged();
					}
		});
		newsListView.setAdapter(adapter);
	}


	/**
	 * Finds the post by record id before building URLs. Sort "1" opens the photo browser at the
	 * tapped index; for example, pos 1 on a three-photo post starts at the second photo. Any other
	 * sort opens the video player on the first URL.
	 */
	public void displayUrl(long recordId, int positon, String sort) {
		searchIndex(recordId);
		if(sort.equals("1")){
			Bundle b = new Bundle();
			b.putStringArray("imgUrls", getStingBigUrl());
			b.putBoolean("isShow", false);
			b.putInt("pos", positon);
			Intent it = new Intent(this, PhotoBrowserActivity.class);
			it.putExtras(b);
			startActivity(it);
		}else{
			Intent tempI = new Intent();
			String[] imageList=getStingBigUrl();
			tempI.setClass(this, VidioBlowserActivity.class);
			tempI.putExtra("isNet", true);
			tempI.putExtra("pathUrl", imageList[0]);
			this.startActivity(tempI);
		}
	}



	/**
	 * Ids are compared as strings. If the list has no match, currentSelectPos is left unchanged.
	 */
	private void searchIndex(long recordId) {
		int i = 0;
		for (Map<String, ClassCircletem> map : data) {
			if (String.valueOf(map.get("item_object").getDeptRecordId()).equals(String.valueOf(recordId))) {
				currentSelectPos = i;
				break;
			} else {
				i++;
			}
		}
	}

	/**
	 * The array is sized to every entry, but only non-null, non-empty photos are packed at the
	 * front. For example, photos "a", "" and "b" give {"a", "b", null}.
	 */
	private String[] getStingBigUrl() {
		String[] imageList = new String[data.get(currentSelectPos).get("item_object").getUrls().size()];
		List<ClassCirclePhotos> photos = data.get(currentSelectPos).get("item_object").getUrls();
		int i = 0;
		for (ClassCirclePhotos item : photos) {
			if (item.getPhoto() != null && !item.getPhoto().equals("")) {
				imageList[i] = item.getPhoto();
				i++;
			}
		}
		return imageList;
	}
	
	/**
	 * Same sizing and skipping as getStingBigUrl, but each kept slot holds the post's text content
	 * instead of a URL.
	 */
	private String[] getStingBigUrlDesc() {
		String[] imageList = new String[data.get(currentSelectPos).get("item_object").getUrls().size()];
		List<ClassCirclePhotos> photos = data.get(currentSelectPos).get("item_object").getUrls();
		ClassCircletem circleItem = data.get(currentSelectPos).get("item_object");
		int i = 0;
		for (ClassCirclePhotos item : photos) {
			if (item.getPhoto() != null && !item.getPhoto().equals("")) {
				imageList[i] = circleItem.getContent();
				i++;
			}
		}
		return imageList;
	}

	/**
	 * Removes the first post with a matching record id. Breaking right after the removal stops the
	 * for-each from advancing on a modified list, which would throw
	 * ConcurrentModificationException.
	 */
	public void deleteItem(long recordid) {
		for (Map<String, ClassCircletem> temp : data) {
			if (String.valueOf(temp.get("item_object").getDeptRecordId()).equals(String.valueOf(recordid))) {
				data.remove(temp);
				break;
			}
		}
		adapter.notifyDataSetChanged();
		// Ends any pull animation that is still running.
		mPullRefreshListView.onRefreshComplete();
	}

	/**
	 * Posts orgId, deptId and the page number as JSON. doInBackground returns null on a nonzero
	 * result code or any exception.
	 */
	private class FetchRecordNews extends AsyncTask<String, Integer, ResultClassCircleNews> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在加载...");
		}
		
		@Override
		protected ResultClassCircleNews doInBackground(String... params) {
			try {
				String orgId = params[0];
				String dpetId = params[1];
				String count = params[2];
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("orgId", orgId);
				map.put("deptId", dpetId);
				map.put("count", count);
				String result = HttpRequest.postRequestOfParam("http://api.example:8081/infant-server/ClientFetchDeptRecordNew.action", GsonKit.toJson(map));
				ResultHeader header = GsonKit.parseHeader(result, ResultHeader.class);
				if (header.getResultCode() == 0) {
					return GsonKit.parseContent(result, ResultClassCircleNews.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResultClassCircleNews result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			// The direction of the refresh that led to this fetch decides whether the result is
			// merged at the top or appended at the bottom.
			Mode mode = mPullRefreshListView.getCurrentMode();
			//需要从第一页开始请求
			if (isFirstRefresh) {
				isFirstRefresh = false;
				mode = Mode.PULL_FROM_START;
			}
			if (result != null) {
				List<ClassCircletem> list = result.getDeptRecords();
				if (mode == Mode.PULL_FROM_START) {// 加载刷新状态，下拉刷新
					// 仅在尚未翻页时更新分页信息
					if (page.getCurrentPage() < 2) {
						page.setCurrentPage(result.getPage().getCurrentPage());
						page.setHasNextPage(result.getPage().isHasNextPage());
						if (page.getTotalCount() == 0) {
							page.setTotalCount(result.getPage().getTotalCount());
						}
					}
					// Reversing first and then adding each new post to the head keeps the server's
					// order. For example, A, B, C becomes C, B, A, and the successive addFirst
					// calls leave A, B, C at the top.
					Collections.reverse(list);
					int i = 0;
					for (ClassCircletem circleItem : list) {
						boolean flag = false;//代表不包含
						for (Map<String, ClassCircletem> temp : data) {//遍历所有值，如果包含，则替换部分
							if (String.valueOf(temp.get("item_object").getDeptRecordId()).equals(String.valueOf(circleItem.getDeptRecordId()))) {
								flag = true;
								// Only the first 10 matched posts are refreshed in place with
								// resertVo. Later matches are still flagged as present, so they
								// are neither updated nor added again.
								if (i < 10) {//控制只替换10个
									ClassCircletem tempAp = temp.get("item_object");
									tempAp.resertVo(circleItem);//替换
									i++;
									break;
								}else{
									break;
								}
							}
						}
						if (!flag) {
							Map<String, ClassCircletem> map = new HashMap<String, ClassCircletem>();
							map.put("item_object", circleItem);
							data.addFirst(map);
						}
					}
					adapter.notifyDataSetChanged();
				} else {//上拉加载更多
					// When the server total has grown since the last fetch, that many leading
					// entries of this page are skipped as already shown. For example, a stored
					// total of 25 against a new total of 27 skips the first two items. If the
					// difference reaches list.size(), nothing is appended.
					int difference = 0;
					page.setCurrentPage(result.getPage().getCurrentPage());
					page.setHasNextPage(result.getPage().isHasNextPage());
					if (page.getTotalCount() == 0) {
						page.setTotalCount(result.getPage().getTotalCount());
					} else {
						if (result.getPage().getTotalCount() > page.getTotalCount()) {
							difference = (result.getPage().getTotalCount() - page.getTotalCount());
						}
						page.setTotalCount(result.getPage().getTotalCount());
					}
					if (difference < 0) {
						difference = 0;
					}
					for (int i = difference; i < list.size(); i++) {
						ClassCircletem circleItem = list.get(i);
						Map<String, ClassCircletem> map = new HashMap<String, ClassCircletem>();
						map.put("item_object", circleItem);
						data.add(map);
					}
					adapter.notifyDataSetChanged();
				}
			} else {
				// A failed fetch clears the has-next flag, so the next pull-up shows the "no more
				// data" toast instead of requesting again.
				page.setHasNextPage(false);
			}
			mPullRefreshListView.onRefreshComplete();
		}
	}

	/**
	 * Does no background work. It exists so the toast and onRefreshComplete run after the pull-up
	 * callback has returned.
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

	/**
	 * Refreshes the contact list of whichever main screen matches the user type: the patriarch
	 * package's MainActivity for type "3", otherwise the unqualified MainActivity from this
	 * package. The lookup goes through AppManager, and a null result is skipped.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (FunUtil.getUserType(this).equals("3")) {
			com.mivilia.infant.activity.patriarch.MainActivity temp = (com.mivilia.infant.activity.patriarch.MainActivity) AppManager.getAppManager().getAcitivty(com.mivilia.infant.activity.patriarch.MainActivity.class);
			if(temp != null){
				temp.updateContactList();
			}
		}else{
			MainActivity temp = (MainActivity) AppManager.getAppManager().getAcitivty(MainActivity.class);
			if(temp != null){
				temp.updateContactList();
			}
		}
	}

	/**
	 * Repeats the back-press update, so the main screen is also refreshed when this screen is
	 * destroyed another way.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (FunUtil.getUserType(this).equals("3")) {
			com.mivilia.infant.activity.patriarch.MainActivity temp = (com.mivilia.infant.activity.patriarch.MainActivity) AppManager.getAppManager().getAcitivty(com.mivilia.infant.activity.patriarch.MainActivity.class);
			if(temp != null){
				temp.updateContactList();
			}
		}else{
			MainActivity temp = (MainActivity) AppManager.getAppManager().getAcitivty(MainActivity.class);
			if(temp != null){
				temp.updateContactList();
			}
		}
		
	}


	@Override
	protected void initViewAndParams() {
		// The layout must be set before initParas, because initParas looks up the list view by id.
		setContentView(R.layout.fragment_jz_record);
		initParas();
	}

	/**
	 * Fetches the organisation's class-circle setting. A nonzero result code or any exception
	 * yields null, which leaves the global flag and the title bar unchanged.
	 */
	private class QueryStatusTask extends AsyncTask<String, Integer, ResultClassSet>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected ResultClassSet doInBackground(String... params) {
			try {
				String orgId = params[0];
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("orgId", orgId);
				String result = HttpRequest.postRequestOfParam("http://api.example:8081/infant-server/ClientFetchOrgGradeCircle.action", GsonKit.toJson(map));
				ResultHeader header = GsonKit.parseHeader(result, ResultHeader.class);
				if (header.getResultCode() == 0) {
					return GsonKit.parseContent(result, ResultClassSet.class);
				}else {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(ResultClassSet result) {
			super.onPostExecute(result);
			if (result != null) {
				// An isPush of "0" turns the app-wide isClassComment flag off and any other value
				// turns it on. The raw value is also stored for this deptId through FunUtil.
				if (result.getIsPush().equals("0")) {
					InfantApplication.staticThis.isClassComment = false;
				}else{
					InfantApplication.staticThis.isClassComment = true;
				}
				FunUtil.setClassIdStatus(ClassCicleActivity.this, deptId, result.getIsPush());
				if (FunUtil.getUserType(ClassCicleActivity.this).equals("3") && !sourceLink) {
					if (InfantApplication.staticThis.isClassComment) {
						setTitleBarView(true, "班级圈", R.drawable.to2, new BaseActivity.TitleBtnClickCallBack() {
							@Override
							public void onBtnClick() {
								Intent intent = new Intent(ClassCicleActivity.this,PublicClassCircleActivity.class);
								intent.putExtra("deptId", deptId);
								startActivity(intent);
							}
						});
					}else{
						setTitleBarView(true, "班级圈", 0, null);
					}
				}
			}
		}
	}

	/**
	 * 用来记录监听器的当前值
	 */
	private Map<String, Object> map;
	/**
	 * 用来记录监听器点击第几个位置
	 */
	private int currentPos;

	/**
	 * Must be called before a context menu item is handled, because onContextItemSelected and
	 * deleteComment read the map's "type", "id" and "commentId" entries and currentPos.
	 */
	public void setDeleteEnabled(Map<String, Object> map, int positon) {
		this.map = map;
		this.currentPos = positon;
	}
	
	/**
	 * Entries of type 1 are refused. Otherwise the map's "id" must equal the kins id for user type
	 * "3", or the user id for other types. Item 0 asks for confirmation when commentId is positive
	 * and deletes directly otherwise; other items are passed to the base class.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = true;
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		String.valueOf(info.id);
		String userId; 
		if (Integer.parseInt(String.valueOf(map.get("type"))) == 1) {
			ToastUtil.showShort(this, "不能删除赞美");
		}else{
			if (FunUtil.getUserType(this).equals("3")) {//是幼儿就删除幼儿的id
				userId = FunUtil.getKinsId(this);
			}else{//否则删除userId
				userId = FunUtil.getUserId(this);
			}
			if ((Long.parseLong(String.valueOf(map.get("id"))) == Long.parseLong(userId))) {
				switch (item.getItemId()) {
				case 0:
					if (map != null && (Long.parseLong(String.valueOf(map.get("commentId"))) > 0)){
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle("确定要删除本条评论吗？");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								deleteComment();
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								
							}
						});
						builder.create().show();
					}else{
						deleteComment();
					}
				break;
				
				default:
					handled = super.onContextItemSelected(item);
					break;
				}
			}else{
				ToastUtil.showShort(this, "只能删除自己发布的评论");
			}
		}
		return handled;
	}
	
	
	/**
	 * Sends the comment id as a GET request. The callback reads map and currentPos when the
	 * response arrives, so the values from the latest setDeleteEnabled call are used. On success
	 * the comment is removed locally without refetching.
	 */
	private void deleteComment() {
		showProgressDialog("删除评论中..");
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("commentId", map.get("commentId"));
		HttpRequestVo<?> reqVo = new HttpRequestVo<>("http://api.example:8081/infant-server/ClientDelDeptRecordComment.action", requestMap);
		HttpConnManager.getManagerInstance().HttpQuery(HttpConst.GET, reqVo, new IHttpReback() {
			
			@Override
			public void httpResultFlag(boolean resultFlag) {
				dismissProgressDialog();
				if (resultFlag) {
					ToastUtil.showShort(ClassCicleActivity.this, "删除评论成功");
					refreshListComment(String.valueOf(map.get("commentId")), currentPos);
				}
			}
			
			@Override
			public void httpResult(Object resultObj) {
			}
			
			@Override
			public void httpProcessing(long currentBytes, long totalBytes) {
			}
		});
	}

	
	/**
	 * Holds the post last touched by refreshListComment.
	 */
	private ClassCircletem classcircletem;
	
	/**
	 * position is an index into data. Only the first comment whose id string matches is removed,
	 * and the break stops iteration before the modified list is walked further. The adapter is
	 * then told which row to select and redraws.
	 */
	public void refreshListComment(String commentid,int position) {
		classcircletem = data.get(position).get("item_object");
		List<Record_Comment> comments2 = classcircletem.getComments2();
		for (Record_Comment temp : comments2) {
			if (String.valueOf(temp.getCommentId()).equals(commentid)) {
				comments2.remove(temp);
				break;
			}
		}
		adapter.setSelectItem(position);
		adapter.notifyDataSetChanged();
	}
	
}
