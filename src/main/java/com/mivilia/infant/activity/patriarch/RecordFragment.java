/*
 * Shows a child's growth record as a pull-to-refresh list of posts, with a header picture fetched
 * separately. The list and header belong to the signed-in user, or to the user passed in the
 * intent when it is opened with "other". Every load goes through FetchRecordNews, which posts the
 * user id and a page number and then merges the reply into the shared list `data`, keyed as
 * "item_object", with `page` tracking where paging stands. Pulling down reloads page 1 and merges
 * new posts at the top, while pulling up appends the next page. Public methods let other screens
 * delete a post, reload after publishing, or open a post's photos.
 */
package com.mivilia.infant.activity.patriarch;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.activity.LocalPicActivity;
import com.mivilia.infant.activity.PhotoBrowserActivity;
import com.mivilia.infant.adapter.RecordJZAdapter;
import com.mivilia.infant.entity.Page;
import com.mivilia.infant.entity.RecordPhotos;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.entity.ResultModifyRecordPhoto;
import com.mivilia.infant.entity.ResultRecordNews;
import com.mivilia.infant.entity.ResultRecordNews.RecordItem;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;
import com.mivilia.infant.util.ToastUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RecordFragment extends BaseActivity {
    /**
     * Set in initParas to the instance being built, so code outside can reach this screen's public
     * methods.
     */
    public static RecordFragment record;
	private PullToRefreshListView mPullRefreshListView;
	private ListView newsListView;
	private RecordJZAdapter adapter;
	private Page page;
	/**
	 * Each entry is a one-key map under "item_object"; the adapter, searchIndex, deleteItem and
	 * the merge in FetchRecordNews all read that key.
	 */
	private LinkedList<Map<String, RecordItem>> data;
    private boolean sourceLink;
	private View topView;
	private String recordUserId;
    /**
     * Index in data of the post last found by searchIndex; getStingBigUrl reads its photos.
     */
    private int currentSelectPos=0;
    private String userId;

    private ImageView topImg;
    static RecordFragment staticThis;
	@Override
	protected void initViewAndParams() {
        setContentView(R.layout.fragment_jz_record);
        initParas();
        staticThis=this;
	}

	/**
	 * Order matters: recordUserId must be set before refreshTopPhoto and getRecordAsyTask use it,
	 * and initList must create data, page and the adapter before any fetch completes.
	 */
	private void initParas() {
        record=this;
        Intent it=getIntent();
        sourceLink=it.getBooleanExtra("other", false);
		// When another user's record is shown, both ids come from the intent; otherwise only
		// recordUserId is set, from the stored login.
		if (sourceLink) {
			recordUserId = it.getStringExtra("userid");
			userId = it.getStringExtra("userid");
		}else{
			recordUserId = FunUtil.getUserId(this);
		}
        topView=View.inflate(this, R.layout.fragment_jz_head_record, null);
        topImg=(ImageView)topView.findViewById(R.id.record_big_img);
        refreshTopPhoto();
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_record_refresh_list);
        mPullRefreshListView.getRefreshableView().addHeaderView(topView);
        // Same view as topImg, since both come from the same id in the same header.
        record_big_img=(ImageView)topView.findViewById(R.id.record_big_img);
        // Only type "3" users viewing their own record get a title button that opens the
        // publishing screen.
        if (FunUtil.getUserType(this).equals("3") && !sourceLink) {
            setTitleBarView(true, "成长足迹", R.drawable.to2,
                    new BaseActivity.TitleBtnClickCallBack() {
                        @Override
                        public void onBtnClick() {
                            Intent it = new Intent(RecordFragment.this,
                                    PublicRecordActivity.class);
                            startActivity(it);
                        }
                    });
        } else {
            setTitleBarView(true, "成长足迹", 0, null);
        }

        initProgressDialog();
		initList();// 初始化列表及事件监听
		// 初始化数据
		getRecordAsyTask();
	}

    private ImageView record_big_img;
    /**
     * 发布成功后刷新界面
     */
    public void updateView() {
        ToastUtil.showShort(this, "发布成功");
        // Makes the next result merge as a pull-down even if the list was not pulled, so the new
        // post is added at the top.
        isFirstRefresh=true;
        getRecordAsyTask();
    }

	private void getRecordAsyTask() {
		new FetchRecordNews().execute(recordUserId, "1");
	}
    private boolean isFirstRefresh=false;

	/**
	 * 初始化界面和事件监听
	 */
	private void initList() {
        // Changing the header picture is offered only on the user's own record.
        if (!sourceLink) {
            topView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(RecordFragment.this, LocalPicActivity.class);
                    app.setType(5);
                    startActivity(it);
                }
            });
        }

        mPullRefreshListView.setMode(Mode.BOTH);
		newsListView = mPullRefreshListView.getRefreshableView();

		// 初始化上提加载更多监听
		ILoadingLayout iLoadingLayout = mPullRefreshListView
				.getLoadingLayoutProxy(false, true);
		iLoadingLayout.setPullLabel("上拉加载更多");
		iLoadingLayout.setReleaseLabel("松开加载更多");
		iLoadingLayout.setRefreshingLabel("正在加载");

        mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉更新");
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开立即更新");
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在更新");


        mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
                new FetchRecordNews().execute(recordUserId, "1");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Once the server reports no further page, or a fetch has failed, pulling up only
                // shows a notice instead of requesting again.
                if (page.isHasNextPage())
                    new FetchRecordNews().execute(recordUserId,
                            String.valueOf(page.getCurrentPage() + 1));
                else
                    new FetchRecordNewsTemp().execute();
            }
        });

		mPullRefreshListView
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
					}
				});

		// data, page and the adapter are created here, so initList must run before any fetch
		// result arrives.
		data = new LinkedList<>();
		page = new Page();
		adapter = new RecordJZAdapter(RecordFragment.this,
                RecordFragment.this, data, imageLoader, options, optionsConner,new RecordJZAdapter.CommentSendCallBack() {
            @Override
            public void onSendRefresh() {
                adapter.notifyDataSetChanged();
            }
        });
		newsListView.setAdapter(adapter);
	}

	/**
	 * positon is passed unchanged as the start index in the photo browser; recordId picks which
	 * post's photos are sent.
	 */
	public void displayUrl(long recordId, int positon) {
        searchIndex(recordId);
        Bundle b=new Bundle();
        b.putStringArray("imgUrls", getStingBigUrl());
        b.putBoolean("isShow", false);
        b.putInt("pos", positon);
        Intent it=new Intent(RecordFragment.this,PhotoBrowserActivity.class);
        it.putExtras(b);
        startActivity(it);
    }

    /**
     * If no post has the id, currentSelectPos keeps its previous value.
     */
    private void searchIndex(long recordId){
        int i=0;
        for(Map<String,RecordItem> map :data){
            if (String.valueOf(map.get("item_object").getRecordId()).equals(String.valueOf(recordId))){
                currentSelectPos=i;
                break;
            }
            i++;
        }

    }

    
    /**
     * Copies the non-empty photo URLs of the selected post into an array sized to all its photos,
     * packing them from index 0.
     */
    private String []getStingBigUrl(){
        String[] imageList =new String[data.get(currentSelectPos).get("item_object").getPhotos().size()];
        List<RecordPhotos> photos= data.get(currentSelectPos).get("item_object").getPhotos();
        int i=0;
        for (RecordPhotos item : photos) {
            if (item.getPhoto() != null && !item.getPhoto().equals("")) {
                imageList[i]= item.getPhoto();
                i++;
            }
        }
        return imageList;
    }

    /**
     * 删除完一条日志
     * @param recordid
     */
    public void deleteItem(long recordid){
        // The loop stops right after the removal, so the list is not iterated further once
        // changed.
        for (Map<String, RecordItem> temp : data) {
            if (String.valueOf(temp.get("item_object").getRecordId()).equals(String.valueOf(recordid))){
                data.remove(temp);
                break;
            }
        }
        adapter.notifyDataSetChanged();
        mPullRefreshListView.onRefreshComplete();
    }
    /**
     * 异步加载新闻数据
     * 
     */
	private class FetchRecordNews extends
			AsyncTask<String, Integer, ResultRecordNews> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
            showProgressDialog("正在加载...");
		}

		@Override
		protected ResultRecordNews doInBackground(String... params) {
			try {
				// params[1] is the page number and is sent as "count"; the user id is read from
				// the field, not from params[0].
				String count = params[1];

				String url = "http://203.0.113.5:8081/infant-server/ClientFetchChildRecord.action";

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userId", recordUserId);
				map.put("count", count);
				String param = GsonKit.toJson(map);

				String result = HttpRequest.postRequestOfParam(url, param);
				ResultHeader header = GsonKit.parseHeader(
						result, ResultHeader.class);
				// Any non-zero result code, or any exception, yields null, which onPostExecute
				// treats as no more pages.
				if (header.getResultCode() == 0) {
					return GsonKit.parseContent(result,
                            ResultRecordNews.class);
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
            // The library's current mode tells whether this load came from a pull down or a pull
            // up.
            Mode mode= mPullRefreshListView.getCurrentMode();
           if(isFirstRefresh){
               isFirstRefresh=false;
               mode=Mode.PULL_FROM_START;
           }
			if (result != null) {
				List<RecordItem> nl = result.getNewList();

				if (mode == Mode.PULL_FROM_START) {
					// Paging state is only taken from page-1 results while the list has loaded at
					// most one page, so a late refresh does not rewind paging after more pages
					// were appended.
					if (page.getCurrentPage() < 2) { // 以防异步功能超过1页
						page.setCurrentPage(result.getPage().getCurrentPage());
						page.setHasNextPage(result.getPage().isHasNextPage());
						// The total is recorded once; the pull-up branch compares later totals
						// against it.
						if (page.getTotalCount() == 0) {
							// 第一次获取才记录次数
							page.setTotalCount(result.getPage().getTotalCount());
						}
					}

					// 出现的重复次数
					int repeatC = 0;

                    // The reply is reversed because each new post is pushed to the front: a reply
                    // of C, B, A is visited as A, B, C and ends up as C, B, A at the head of the
                    // list.
                    Collections.reverse(nl);
					for (RecordItem recorditem : nl) {// 如果有相同数据则覆盖，前10条才做覆盖处理，防止滞后现象
                        boolean isHasSameData = false;
						for (Map<String, RecordItem> temp : data) {
                            // 如果有本地相同数据，则覆盖
							if (String.valueOf(temp.get("item_object").getRecordId()).equals(String.valueOf(recorditem.getRecordId()))){
                                isHasSameData = true;
                                // 如果前10位前有相同数据则替换，防止刷新滞后出现
                                if (repeatC<10) {
                                    RecordItem nss = temp.get("item_object");
                                    nss.resertVo(recorditem);
                                    ++repeatC;
                                }

								break;
							}
						}
                        // 如果没有相同数据，则添加
						if (!isHasSameData) {
							Map<String, RecordItem> temp = new HashMap<>();
							temp.put("item_object", recorditem);
							data.addFirst(temp);// 添加至头
						}
					}

					adapter.notifyDataSetChanged();
				} else {
					int itemCount = 0;
					page.setCurrentPage(result.getPage().getCurrentPage());
					page.setHasNextPage(result.getPage().isHasNextPage());
					// When the server total has grown since it was last stored, that many leading
					// entries of this page are skipped. For example, a stored total of 25, a new
					// total of 27 and 10 items mean the first 2 are dropped and 8 are appended.
					if (page.getTotalCount() != 0
							&& result.getPage().getTotalCount() > page
									.getTotalCount())
						// 考虑刷到最新数据，出现滞后和有新数据

						itemCount = result.getPage().getTotalCount()
								- page.getTotalCount();
					page.setTotalCount(result.getPage().getTotalCount());
					if(itemCount<0) itemCount=0;
					for (int i = itemCount; i < nl.size(); i++) {
						RecordItem recorditem = nl.get(i);
						Map<String, RecordItem> map = new HashMap<String, RecordItem>();
						map.put("item_object", recorditem);
						data.add(map);
					}
					adapter.notifyDataSetChanged();
				}

			} else {
				// A failed load turns further pull-ups into the no-more-data notice.
				page.setHasNextPage(false);
			}
			// Called on every outcome so the pull indicator never stays spinning.
			mPullRefreshListView.onRefreshComplete();
		}
	}

	/**
	 * Does no background work; it runs only so the notice and onRefreshComplete happen in
	 * onPostExecute after the pull-up handler has returned.
	 */
	private class FetchRecordNewsTemp extends AsyncTask<Void, Void, Void> {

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

    public void refreshTopPhoto(){
        new GetTopPhoto().execute(recordUserId);
    }
	private class GetTopPhoto extends AsyncTask<String, Void, ResultModifyRecordPhoto> {

		@Override
		protected ResultModifyRecordPhoto doInBackground(String... params) {
			try {
				String userId = params[0];

				String url = "http://203.0.113.5:8081/infant-server/ClientFetchRecordPhoto.action";

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userId", userId);
				String param = GsonKit.toJson(map);

				String result = HttpRequest.postRequestOfParam(url, param);
				ResultHeader header = GsonKit.parseHeader(
						result, ResultHeader.class);
				if (header.getResultCode() == 0) {
					return GsonKit.parseContent(result,
                            ResultModifyRecordPhoto.class);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(ResultModifyRecordPhoto result) {
			super.onPostExecute(result);
			String url;
			if (result != null) {
				url = result.getPhotoUrl();
                System.out.println(url);
                // Both caches are cleared before loading, so the header picture is not taken from
                // an earlier cached copy.
                imageLoader.clearMemoryCache();
                imageLoader.clearDiskCache();
                imageLoader.displayImage(url,  topImg, options);

			} else {
				// With no result, for example on an error code or exception, the header falls back
				// to the bundled default picture.
				topImg.setImageResource(R.drawable.record_bg);
			}
		}
	}


}
