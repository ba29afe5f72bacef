/*
 * Shows an organisation's photo albums in a pull-to-refresh list and lets users other than type
 * "3" delete an album from a long-press menu. initParas builds the list, adapter and paging state,
 * then fetches page 1. Pulling down fetches page 1 again and merges it into the top of the list.
 * Pulling up fetches the next page and appends it. The shared data list and page object are
 * changed only in onPostExecute on the UI thread, and each change is followed by
 * notifyDataSetChanged so the adapter, which holds the same list, redraws.
 */
package com.mivilia.infant.activity.teacher;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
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

public class ActivityPhotoFragment extends BaseFragment
{
	/**
	 * Set in onAttach; the cast means any host activity that is not a WonderfulPhotoActivity
	 * throws ClassCastException there.
	 */
	private WonderfulPhotoActivity		myCurrentActivity;

	private PullToRefreshListView		mPullRefreshListView;
	private ListView						newsListView;
	private ActivePhotoAdapter			adapter;
	/**
	 * Each row is a one-entry map under the key "item_object"; the adapter shares this list, so
	 * the list is mutated in place rather than replaced.
	 */
	private LinkedList<Map<String, ActivityPhoto>>	data;

	/**
	 * Holds the current page number, whether more pages exist and the last known total count; the
	 * next page number and the append offset are both derived from it.
	 */
	private Page							page;

	private String							orgId;//机构id

	/**
	 * Set by updateView so the next fetch result is merged as a pull-down refresh whatever the
	 * list's current mode; cleared once used.
	 */
	private boolean						isFirstRefresh	= false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{

		return inflater.inflate(R.layout.fragment_js_activityphoto, container,
				false);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		myCurrentActivity = (WonderfulPhotoActivity) activity;
	}

	@Override
	protected void initInjectAndListeners(View view, @Nullable Bundle savedInstanceState)
	{
		initParas(view);

		// Exposes the instance so other screens can call updateView; it is assigned after
		// initParas, so the list and adapter already exist.
		staticThis = this;
	}



	private void initParas(View view)
	{
		orgId = FunUtil.getOrgid(getActivity());
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_record_refresh_list);
		initProgressDialog();
		// initList must run before the first fetch because onPostExecute reads data, page and
		// adapter, which are created there.
		initList();
		getPhotoAsyTask();
	}

	public static ActivityPhotoFragment	staticThis;
	
	
	public void updateView()
	{
		isFirstRefresh = true;
		getPhotoAsyTask();
	}

	/**************************
	 * 获取相册
	 *****************************************/
	private void getPhotoAsyTask()
	{
		// Always requests page "1", so the result is handled as a refresh of the top of the list.
		new FetchPhotoNews().execute(orgId, "1");
	}

	private void initList()
	{

		// BOTH enables pulling from either end; the (false, true) proxies label the bottom loader
		// and the (true, false) proxies label the top one.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		newsListView = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载更多");
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("松开加载更多");
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(
				"下拉更新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setReleaseLabel("松开更新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在更新");

		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
				{
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView)
					{
						String label = DateUtils.formatDateTime(myCurrentActivity
								.getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy(true, false)
								.setLastUpdatedLabel(label);

						new FetchPhotoNews().execute(orgId, "1");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView)
					{
						// For example, with page 2 loaded and more pages left, this requests "3";
						// otherwise the empty task only shows the no-more-data toast and ends the
						// refresh animation.
						if (page.isHasNextPage())
						{
							int count = page.getCurrentPage() + 1;
							new FetchPhotoNews().execute(orgId,
									String.valueOf(count));
						}
						else
						{
							new FetchSchoolNewsTemp().execute();
						}
					}
				});

		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener()
				{
					@Override
					public void onLastItemVisible()
					{
					}
				});
		data = new LinkedList<Map<String, ActivityPhoto>>();
		page = new Page();
		adapter = new ActivePhotoAdapter(myCurrentActivity, data, imageLoader, options);

		newsListView.setAdapter(adapter);
		newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
			
				Intent intent = new Intent();
				// List positions are one ahead of data indexes, so position 1 reads data index 0.
				ActivityPhoto temp = data.get(position - 1).get("item_object");
				intent.putExtra("albumId", String.valueOf(temp.getId()));
				intent.putExtra("titlename", temp.getDescription());
				intent.setClass(getActivity(), ActivePhotoDetailActivity.class);
				startActivity(intent);
			}
		});

		String userType = FunUtil.getUserType(getActivity());
		// Only user types other than "3" get the delete menu.
		if (!userType.equals("3"))
		{
			dealLongClick();
			
		}

	}

	
	private void dealLongClick()
	{
		newsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {  
	          @Override  
	          public boolean onItemLongClick(AdapterView<?> parent, View view,  
	                  int position, long id) {  
	        	  
	        
	        	  // Remembers the pressed album for the context menu; returning false lets the
	        	  // long press go on to open that menu.
	        	  tempSelectVo = data.get(position -1).get("item_object");
	              return false; // 返回true，不执行其他动作.返回false或无返回值则继续执行其他动作.  
	          }  
	      });  
		
		newsListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener()
			{

				@Override
				public void onCreateContextMenu(ContextMenu menu, View v,
						ContextMenu.ContextMenuInfo menuInfo)
				{
					menu.setHeaderTitle("选择操作");
					// Item id 0 is the case matched in onContextItemSelected.
					menu.add(0, 0, 0, "删除相册");
				}

			});
		
	}
	
	private ActivityPhoto tempSelectVo;	
	
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		String.valueOf(menuInfo.id);

		switch (item.getItemId())
		{
			case 0:

				// An album that still holds pictures needs confirmation first; one with a count of
				// 0 or less is deleted at once.
				if(tempSelectVo!= null && tempSelectVo.getCount()>0)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setIcon(R.drawable.sp6);
					builder.setTitle("该相册里面还存在图片，你确定要删除相册吗？");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								new DelPhotoKuangTask().execute(String.valueOf(tempSelectVo.getId()));
							}
						}
					);
					builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener()
					{
						
						@Override
						public void onClick(DialogInterface dialog, int which)
						{

						}
						});

					builder.create().show();
				}
				else
				{
					new DelPhotoKuangTask().execute(String.valueOf(tempSelectVo.getId()));
					
				}
				
				
				
				break;
		

			default:
				return super.onContextItemSelected(item);
		}
		return true;
	}
	
	//删除相册的接口
	
	private class DelPhotoKuangTask extends AsyncTask<String, Integer, Boolean>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			showProgressDialog("删除相册中..");
		}

		@Override
		protected Boolean doInBackground(String... params)
		{
			try
			{	
				String albumId = params[0];
		        Map<String, Object> paramsMap = new HashMap<String, Object>();
		        // albumType is "1" when the application type is 0 and "2" for any other type.
		        if(InfantApplication.staticThis.getType() == 0)
		        {	
		        	paramsMap.put("albumType", "1");
		        }
		        else
		        {
		        	paramsMap.put("albumType", "2");
		        }
		        
		        paramsMap.put("id", albumId);
				String result = HttpRequest.postRequestOfParam("http://203.0.113.1:8081/infant-server/ClientDeleteAlbum.action", GsonKit.toJson(paramsMap));
				ResultHeader resultHeader = GsonKit.parseHeader(result, ResultHeader.class);
				// Only result code 0 returns true; any other code or an exception returns null,
				// which onPostExecute treats as failure through Boolean.TRUE.equals.
				if (resultHeader.getResultCode() == 0)
				{
					return true;
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			dismissProgressDialog();
			if (Boolean.TRUE.equals(result))
			{
				ToastUtil.showShort(getActivity(), "删除相册成功");
	
				// Removes the first row whose id matches the deleted album; breaking right after
				// remove keeps the loop from stepping on in a list it has just changed.
				for(Map<String, ActivityPhoto> temp : data)
				{
					if(String.valueOf(temp.get("item_object").getId()).equals(String.valueOf(tempSelectVo.getId())))
					{
						data.remove(temp);
						break;
					}
				}
				
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	
	
	
	private class FetchPhotoNews extends AsyncTask<String, Integer, ResultAcitvityPhoto>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			showProgressDialog("");
		}

		@Override
		protected ResultAcitvityPhoto doInBackground(String... params)
		{
			try
			{
				// params are the organisation id and a page number as text; the server receives
				// the page number as "count".
				String orgId = params[0];
				String count = params[1];
				Map<String, Object> paramsMap = new HashMap<String, Object>();
				paramsMap.put("orgId", orgId);
				paramsMap.put("count", count);

				String result = HttpRequest.postRequestOfParam(
						"http://203.0.113.1:8081/infant-server/ClientOrgAlbums.action",
						GsonKit.toJson(paramsMap));
				ResultHeader resultHeader = GsonKit.parseHeader(result,
						ResultHeader.class);
				if (resultHeader.getResultCode() == 0)
				{
					return GsonKit.parseContent(result, ResultAcitvityPhoto.class);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResultAcitvityPhoto result)
		{
			super.onPostExecute(result);
			dismissProgressDialog();
			// The mode of the pull that triggered this fetch decides between merging at the top
			// and appending at the end.
			PullToRefreshBase.Mode mode = mPullRefreshListView.getCurrentMode();
			if (isFirstRefresh)
			{
				isFirstRefresh = false;
				mode = PullToRefreshBase.Mode.PULL_FROM_START;
			}

			if (result != null)
			{
				List<ActivityPhoto> list = result.getNewList();
				if (mode == PullToRefreshBase.Mode.PULL_FROM_START)
				{
					// Paging state is taken from a top refresh only while at most page 1 is
					// loaded, so refreshing the top does not reset paging after more pages have
					// been loaded; the total is set only if it is still 0.
					if (page.getCurrentPage() < 2)
					{
						page.setCurrentPage(result.getPage().getCurrentPage());
						page.setHasNextPage(result.getPage().isHasNextPage());
						if (page.getTotalCount() == 0)
						{
							page.setTotalCount(result.getPage().getTotalCount());
						}
						
					}
					// Reversed so that adding each new album at the front leaves them in server
					// order: [A, B, C] becomes [C, B, A], and addFirst yields A, B, C before the
					// old rows.
					Collections.reverse(list);
					int i = 0;
					for(ActivityPhoto activityphoto :list)
					{
						boolean flag = false;
						for (Map<String, ActivityPhoto> temp : data)
						{
							if(String.valueOf(temp.get("item_object").getId()).equals(String.valueOf(activityphoto.getId())))
							{
								flag = true;
								// Albums already in the list are updated in place with resertVo,
								// but only the first 10 matches; unmatched albums are added.
								if (i < 10)
								{
									ActivityPhoto tempAp = temp.get("item_object");
									tempAp.resertVo(activityphoto);
									i++;
								}
								break;
							}
						}
						
						if (!flag)
						{
							Map<String, ActivityPhoto> map = new HashMap<String, ActivityPhoto>();
							map.put("item_object", activityphoto);
							data.addFirst(map);
						}
						
					}
					adapter.notifyDataSetChanged();
				}
				else
				{
					
					int i = 0;
					page.setCurrentPage(result.getPage().getCurrentPage());
					page.setHasNextPage(result.getPage().isHasNextPage());
					// When the total has grown since the last fetch, that many leading items of
					// this page are skipped; for example, a stored total of 25 and a new total of
					// 27 give i = 2, so items 0 and 1 are not appended.
					if (page.getTotalCount() != 0)
					{
						if (result.getPage().getTotalCount()> page.getTotalCount())
						i = result.getPage().getTotalCount()- page.getTotalCount();
					}

					page.setTotalCount(result.getPage().getTotalCount());
					if (i < 0) {
						i = 0;
					}

					for (int j = i; j < list.size(); j++)
					{
						ActivityPhoto activityphoto = list.get(j);
						Map<String, ActivityPhoto> map = new HashMap<String, ActivityPhoto>();
						map.put("item_object", activityphoto);
						data.add(map);

					}

					adapter.notifyDataSetChanged();
				}

			}
			else
			{
				// A failed fetch marks no further pages, so the next pull-up shows the
				// no-more-data toast.
				page.setHasNextPage(false);
			}

			// Ends the pull indicator on every outcome, including failure.
			mPullRefreshListView.onRefreshComplete();
		}
	}
	
	
	/**
	 * Does nothing in the background; it runs the no-more-data toast and onRefreshComplete through
	 * onPostExecute, after the pull-up has entered its refreshing state.
	 */
	private class FetchSchoolNewsTemp extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params)
		{
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			showLongToast("没有更多数据了");
			mPullRefreshListView.onRefreshComplete();
		}
	}
}
