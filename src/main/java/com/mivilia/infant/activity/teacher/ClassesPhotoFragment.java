/*
 * Lists a department's albums in a pull-to-refresh list, pages them from the server, and lets
 * users whose type is not "3" delete an album from a long-press context menu. Setup runs from
 * initInjectAndListeners: it restores deptId, builds the list, the adapter and the shared data and
 * page state, then starts the first fetch. Each FetchPhotoNews task posts orgId, deptId and a page
 * number. Its onPostExecute merges the result into data at the front (pull-down, or after
 * updateView) or at the end (pull-up), and updates page. A long-press stores the album in
 * tempSelectVo, which the context menu and DelPhotoKuangTask then read to delete it and remove its
 * row.
 */
package com.mivilia.infant.activity.teacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivilia.infant.R;
import com.mivilia.infant.activity.InfantApplication;
import com.mivilia.infant.activity.patriarch.BaseFragment;
import com.mivilia.infant.adapter.ActivePhotoAdapter;
import com.mivilia.infant.entity.ActivityPhoto;
import com.mivilia.infant.entity.Page;
import com.mivilia.infant.entity.ResultAcitvityPhoto;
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

public class ClassesPhotoFragment extends BaseFragment {
	/**
	 * Assigned on each initInjectAndListeners call, so outside code can reach the latest
	 * initialised fragment through the class.
	 */
	public static ClassesPhotoFragment staticThis;
	/**
	 * Set by updateView and cleared by the next FetchPhotoNews result, which then merges as a
	 * pull-from-start whatever mode the list reports.
	 */
	private boolean isFirstRefresh = false;
	private long deptId;
	private String orgId;
	private Activity myCurrentActivity;
	private PullToRefreshListView mPullRefreshListView;
	private ListView newsListView;
	/**
	 * Backing list shared with the adapter; each entry is a one-key map under "item_object", and
	 * list row p maps to data[p - 1].
	 */
	private LinkedList<Map<String, ActivityPhoto>> data;
	/**
	 * Paging state copied from responses: the current page, whether more pages exist, and the
	 * total count used as the baseline for spotting newly added albums.
	 */
	private Page page;
	private ActivePhotoAdapter adapter;
	/**
	 * Album picked by the latest long-press; the context menu handler and the delete task's result
	 * both read it.
	 */
	private ActivityPhoto tempSelectVo;
	/** The system re-creates the fragment through this one; deptId comes back from the saved state. */
	public ClassesPhotoFragment() {
	}

	/**
	 * deptId must be a Long at runtime; any other boxed type, such as Integer, makes this cast
	 * throw ClassCastException.
	 */
	public ClassesPhotoFragment(Object deptId) {
		this.deptId = (Long) deptId;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_js_classphoto, container,
				false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// WonderfulPhotoActivity or OpenVidioControlActivity hosts it.
		myCurrentActivity = activity;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("deptId", deptId);
	}

	@Override
	protected void initInjectAndListeners(View view,
			@Nullable Bundle savedInstanceState) {
		// Restoring before initParas matters because initParas immediately fetches with deptId.
		if (savedInstanceState != null) {
			deptId = savedInstanceState.getLong("deptId");
		}
		initParas(view);
		staticThis=this;
	}

	private void initParas(View view) {
		orgId = FunUtil.getOrgid(getActivity());
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_record_refresh_list);
		initProgressDialog();
		initList();
		// The fetch runs after initList because its onPostExecute writes into data, page and
		// adapter, which initList creates.
		getPhotoAsyTask();
	}

	/**
	 * Always reloads from page "1". isFirstRefresh makes the next result merge as a
	 * pull-from-start, whatever the list's current mode; another department's albums and pages
	 * are dropped first.
	 */
	public void updateView(long deptId) {
		// 获取年级相册
		isFirstRefresh = true;
		// Only a change of department empties the rows and resets paging; for the same department
		// the page-1 result merges into the existing rows.
		if (deptId != this.deptId) {
			data.clear();
			page = new Page();
			adapter.notifyDataSetChanged();
		}
		this.deptId = deptId;
		getPhotoAsyTask();

	}

	/**
	 * Always asks for page 1 with the current orgId and deptId; the result merges at the front
	 * only if isFirstRefresh is set or the list reports pull-from-start.
	 */
	private void getPhotoAsyTask() {
		FetchPhotoNews fetchNews = new FetchPhotoNews();
		fetchNews
				.execute(new String[] { orgId, String.valueOf(deptId), "1" });

	}
	private void initList() {
		// BOTH enables pull-down refresh and pull-up paging; the label calls below set texts on
		// the bottom (false, true) and top (true, false) loading layouts.
		mPullRefreshListView.setMode(Mode.BOTH);
		newsListView = mPullRefreshListView.getRefreshableView();
		// 上拉时显示的文字
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载更多");
		// 松开时显示的文字
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"松开加载更多");
		// 正在加载时显示的文字
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载");

		// 下拉时显示的文字
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(
				"下拉更新");
		// 松开时显示的文字
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"松开更新");
		// 正在加载时显示的文字
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在更新");
		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The top layout's last-updated label shows the time of this pull, then
						// page 1 is fetched again and merged at the front.
						String label = DateUtils.formatDateTime(
								myCurrentActivity.getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy(true, false)
								.setLastUpdatedLabel(label);

						// Do work to refresh the list here.
						FetchPhotoNews fetchNews = new FetchPhotoNews();
						fetchNews.execute(new String[] { orgId,
								String.valueOf(deptId), "1" });

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// While the server reported more pages, requests the page after
						// page.getCurrentPage(), e.g. current page 2 sends "3"; otherwise the
						// empty task only shows the no-more-data toast and stops the spinner.
						if (page.isHasNextPage()) {
							FetchPhotoNews fetchNews = new FetchPhotoNews();
							fetchNews.execute(new String[] { orgId,
									String.valueOf(deptId),
									String.valueOf(page.getCurrentPage() + 1) });
						} else {
							FetchSchoolNewsTemp fetchNews = new FetchSchoolNewsTemp();
							fetchNews.execute();
						}

					}
				});
		mPullRefreshListView
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
					}

				});

		// data and page are created before the adapter, so the adapter holds this same list; later
		// code changes data and calls notifyDataSetChanged.
		data = new LinkedList<Map<String, ActivityPhoto>>();
		page = new Page();

		adapter = new ActivePhotoAdapter(myCurrentActivity, data, imageLoader,
				options);
		newsListView.setAdapter(adapter);

		newsListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// position is one past the data index, so row 1 opens data[0]; the album id, its
				// description as title, and deptId go to the detail screen as strings.
				ActivityPhoto temp = data.get(position - 1).get("item_object");
				intent.putExtra("albumId", String.valueOf(temp.getId()));
				intent.putExtra("titlename", temp.getDescription());
				intent.putExtra("deptId", String.valueOf(deptId));
				intent.setClass(getActivity(), ActivePhotoDetailActivity.class);
				startActivity(intent);
			}

		});
		// Long-press deletion is wired only when the stored user type is not "3".
		if(!FunUtil.getUserType(getActivity()).equals("3"))
		{
			dealLongClick();
		}
	}
	private void dealLongClick()
	{
		newsListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning false leaves the long-press unconsumed, so the ListView goes on to
				// open the context menu built below, with tempSelectVo already set.
				tempSelectVo = data.get(position - 1).get("item_object");
				return false;
			}
		});
		newsListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("选择操作");
				// Item id 0 is the delete entry handled by case 0 of onContextItemSelected.
				menu.add(0, 0, 0, "删除相册");
			}
		});
	}

		@Override
		public boolean onContextItemSelected(MenuItem item) {
			boolean ret=true;
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			String id = String.valueOf(info.id);
			switch (item.getItemId()) {
			// An album with photos (count above 0) is deleted only after the dialog is confirmed;
			// an empty album is deleted at once. Both paths run DelPhotoKuangTask with the album
			// id.
			case 0:
				//删除相册
				if(tempSelectVo!=null&&tempSelectVo.getCount()>0){
					Builder adb = new AlertDialog.Builder(getActivity());
					adb.setIcon(R.drawable.sp6);
					adb.setTitle("该相册里面还存在图片，你确定要删除相册吗？");
					adb.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									DelPhotoKuangTask t = new DelPhotoKuangTask();
									t.execute(new String[]{String.valueOf(tempSelectVo.getId())});
								}
							});
					adb.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							});
					adb.create().show();
				}else{
					DelPhotoKuangTask t = new DelPhotoKuangTask();
					t.execute(new String[]{String.valueOf(tempSelectVo.getId())});
				}
				break;
			default:
				// Other item ids go to the base handler, and its answer is returned.
				ret = super.onContextItemSelected(item);
				break;
			}
			
			return ret;
		}
	private class DelPhotoKuangTask extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("删除相册中..");
		}
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				String id = params[0];
				Map<String, Object> map = new HashMap<String, Object>();
				// albumType is "1" when the application's type is 0 and "2" for any other type; it
				// is sent with the album id as JSON.
				if(InfantApplication.staticThis.getType()==0){
					map.put("albumType", "1");
				}else{
					map.put("albumType", "2");
				}
				map.put("id", id);
				String param = GsonKit.toJson(map);
				String result = HttpRequest.postRequestOfParam(
						"http://203.0.113.1:8081/infant-server/ClientDeleteAlbum.action", param);
				ResultHeader header = GsonKit.parseHeader(result,
						ResultHeader.class);
				// Only result code 0 counts as deleted; a non-zero code or any exception during
				// the request or parsing returns false, and onPostExecute then only hides the
				// progress dialog.
				if (header.getResultCode() == 0) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			if (result) {
				ToastUtil.showShort(getActivity(), "删除相册成功");
				// Removes the first row whose album id matches tempSelectVo's, compared as
				// strings; the break matters, because removing during a for-each would make the
				// next iteration throw ConcurrentModificationException.
				for(Map<String, ActivityPhoto> temp:data){
					if(String.valueOf(temp.get("item_object").getId()).equals(String.valueOf(tempSelectVo.getId()))){
						data.remove(temp);
						break;
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	}
	private class FetchPhotoNews extends
			AsyncTask<String, Integer, ResultAcitvityPhoto> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("");
		}

		@Override
		protected ResultAcitvityPhoto doInBackground(String... params) {
			try {
				String orgId = params[0];
				String deptId = params[1];
				// The page number travels under the key "count", alongside orgId and deptId.
				String count = params[2];
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("orgId", orgId);
				map.put("deptId", deptId);
				map.put("count", count);
				String param = GsonKit.toJson(map);
				String result = HttpRequest.postRequestOfParam(
						"http://203.0.113.1:8081/infant-server/ClientGradeAlbums.action", param);
				ResultHeader header = GsonKit.parseHeader(result,
						ResultHeader.class);
				// Result code 0 yields the parsed content; any other code or any exception yields
				// null.
				if (header.getResultCode() == 0) {
					return GsonKit.parseContent(result,
							ResultAcitvityPhoto.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResultAcitvityPhoto result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			Mode mode = mPullRefreshListView.getCurrentMode();
			// isFirstRefresh overrides the mode once and is cleared even when the request failed.
			if (isFirstRefresh) {
				isFirstRefresh = false;
				mode = Mode.PULL_FROM_START;
			}
			if (result != null) {

				List<ActivityPhoto> list = result.getNewList();
				if (mode == Mode.PULL_FROM_START) {
					// Paging info is copied only while page 1 or less is loaded, so refreshing the
					// top after paging deeper keeps currentPage. totalCount is set only once,
					// keeping the baseline for the pull-up difference.
					if (page.getCurrentPage() < 2) {
						page.setCurrentPage(result.getPage().getCurrentPage());
						page.setHasNextPage(result.getPage().isHasNextPage());
						if (page.getTotalCount() == 0)
							page.setTotalCount(result.getPage().getTotalCount());
					}
					// Reversing and then adding each new album at the front keeps the server order
					// at the top: [A, B, C] becomes [C, B, A], and three addFirst calls leave data
					// starting with A, B, C.
					Collections.reverse(list);
					int i = 0;
					for (ActivityPhoto activityphoto : list) {
						boolean flag = false;
						for (Map<String, ActivityPhoto> temp : data) {
							if (String
									.valueOf(temp.get("item_object").getId())
									.equals(String.valueOf(activityphoto
											.getId()))) {
								flag = true;
								// Known albums are refreshed in place with resertVo, at most 10 of
								// them; after that, a match only exits the inner loop with flag
								// set, so the album is neither updated nor added again.
								if (i < 10) {
									ActivityPhoto tempAp = temp
											.get("item_object");
									tempAp.resertVo(activityphoto);
									i++;
								} else {
									break;
								}
								
								break;
							}
						}
						if (!flag) {
							// 说明最新返回的不存在，需要刷新
							Map<String, ActivityPhoto> map = new HashMap<String, ActivityPhoto>();
							map.put("item_object", activityphoto);
							data.addFirst(map);
						}
					}
					adapter.notifyDataSetChanged();
				} else {
					// When the server total has grown past the baseline, that many leading items
					// of this page are skipped as rows shifted down from the previous page. E.g.
					// baseline 25 and new total 27 skip list[0] and list[1] and append the rest.
					int difference = 0;

					page.setCurrentPage(result.getPage().getCurrentPage());
					page.setHasNextPage(result.getPage().isHasNextPage());
					if (page.getTotalCount() != 0
							&& result.getPage().getTotalCount() > page
									.getTotalCount())
						difference = result.getPage().getTotalCount()
								- page.getTotalCount();
					page.setTotalCount(result.getPage().getTotalCount());
					if (difference < 0)
						difference = 0;

					for (int i = difference; i < list.size(); i++) {
						ActivityPhoto activityphoto = list.get(i);
						Map<String, ActivityPhoto> map = new HashMap<String, ActivityPhoto>();
						map.put("item_object", activityphoto);
						data.add(map);
					}
					adapter.notifyDataSetChanged();
				}
			} else {
				// A failed fetch clears hasNextPage, so the next pull-up shows the no-more-data
				// toast instead of requesting a page.
				page.setHasNextPage(false);
			}
			// Runs on every outcome to stop the refresh indicator.
			mPullRefreshListView.onRefreshComplete();
		}
	}

	/**
	 * Does no background work; it only moves the no-more-data toast and onRefreshComplete into
	 * onPostExecute on the main thread, after the pull-up listener has returned.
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
}
