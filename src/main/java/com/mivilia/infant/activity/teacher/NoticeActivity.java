/*
 * Lists school notices in a pull-to-refresh list that pages through results fetched from the
 * server. FetchSchoolNotices posts the user id and a page number, then merges the reply into data,
 * which the adapter shares. A pull-down merges new items at the top and skips any ids already
 * shown; a pull-up appends the next page. page carries the paging state between requests, and the
 * choice of merge branch depends on the list's current refresh mode. Tapping a row opens the
 * detail screen with that notice's id. toPush offers a choice of target screens for sending a
 * notice.
 */
package com.mivilia.infant.activity.teacher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.adapter.NoticeJSAdapter;
import com.mivilia.infant.entity.Notice;
import com.mivilia.infant.entity.Page;
import com.mivilia.infant.entity.ResultContentNotice;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.util.AppManager;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NoticeActivity extends BaseActivity {
    private PullToRefreshListView mPullRefreshListView;
    private ListView noticeListView;
    /**
     * Each row is a map with the keys item_tv_notice_id, item_tv_notice_content and
     * item_tv_notice_date. The adapter holds this same list, so it is changed in place and then
     * followed by notifyDataSetChanged.
     */
    private LinkedList<Map<String, String>> data;
    private NoticeJSAdapter adapter;
    /**
     * Paging state merged from server replies. The code treats a totalCount of 0 as not yet known.
     */
    private Page page;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_js_notice);
        initProgressDialog();
        init();

        // The first load asks for page "1"; userId is set by init, which must run before this.
        new FetchSchoolNotices().execute(userId, "1");
    }

    @Override
    protected void initViewAndParams() {

    }

    private void init() {
        userId = FunUtil.getUserId(NoticeActivity.this);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // BOTH lets a pull-down reload page 1 and a pull-up fetch the next page.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        noticeListView = mPullRefreshListView.getRefreshableView();

        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉更新");
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在更新");

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
                new FetchSchoolNotices().execute(userId, "1");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // When the last reply reported no next page, or a fetch failed, FetchNoticeTemp
                // just ends the pull with a toast. Otherwise currentPage + 1 is requested; for
                // example, after page 2 this asks for "3".
                if (page.isHasNextPage()) {
                    new FetchSchoolNotices().execute(userId, String.valueOf(page.getCurrentPage() + 1));
                } else {
                    new FetchNoticeTemp().execute();
                }
            }
        });

        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
            }
        });

        data = new LinkedList<Map<String, String>>();
        page = new Page();

        adapter = new NoticeJSAdapter(this, data, imageLoader, options);

        noticeListView.setAdapter(adapter);

        noticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The refreshable ListView counts the library's header row, so item position 1
                // maps to data index 0.
                intent.putExtra("id", data.get(position - 1).get("item_tv_notice_id"));
                intent.setClass(getApplicationContext(), NoticeDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    //========================公共方法=========================

    public void toBack(View view) {
        AppManager.getAppManager().finishActivity();
    }

    public void toPush(View view){
        showListDia();
    }

    private void showListDia(){
        String[] mList = new String []{"发送全园","发送全班","发送个人"};
        final AlertDialog.Builder listDia = new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        listDia.setTitle("选择发送对象");
        listDia.setItems(mList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Indices follow mList: 0 opens the whole-school push screen and 1 the department
                // push screen.
                switch (i){
                    case 0:
                        startActivity(new Intent(getApplicationContext(),NoticePushActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(getApplicationContext(),NoticePushDeptActivity.class));
                        break;
                    case 2:
                        break;
                    default:break;
                }
            }
        });

        listDia.create().show();
    }

    //========================查询通知=========================


    private class FetchSchoolNotices extends AsyncTask<String, Integer, ResultContentNotice> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("");
        }

        @Override
        protected ResultContentNotice doInBackground(String... params) {
            try {
                // params are the user id and the page number as a string; the page number is sent
                // under the key "count".
                String userId = params[0];
                String count = params[1];

                Map<String, Object> map = new HashMap<String, Object>();
                map.put("userId", userId);
                map.put("count", count);

                String result = HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientFetchNotice.action", GsonKit.toJson(map));

                ResultHeader header = GsonKit.parseHeader(result, ResultHeader.class);

                // A non-zero result code, or any exception while requesting or parsing, yields
                // null, which onPostExecute treats as no next page.
                if (header.getResultCode() == 0) {
                    return GsonKit.parseContent(result, ResultContentNotice.class);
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

            // The branch depends on the mode of the pull that is finishing: PULL_FROM_START merges
            // at the top, and any other mode appends at the bottom.
            PullToRefreshBase.Mode mode = mPullRefreshListView.getCurrentMode();
            if (result != null) {
                List<Notice> list = result.getNoticeList();
                if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
                    // Page fields are taken from the reply only while currentPage is below 2, so
                    // reloading page 1 after paging deeper keeps the deeper page number and
                    // hasNextPage. totalCount is filled in only while it is still 0.
                    if (page.getCurrentPage() < 2) {
                        page.setCurrentPage(result.getPage().getCurrentPage());
                        page.setHasNextPage(result.getPage().isHasNextPage());

                        if (page.getTotalCount() == 0) {
                            page.setTotalCount(result.getPage().getTotalCount());
                        }
                    }
                    // Reversing and then adding each item first keeps the reply's order at the
                    // top. For example, [A,B,C] becomes [C,B,A], and addFirst of C, then B, then A
                    // gives A,B,C followed by the old rows.
                    Collections.reverse(list);

                    for (Notice notice : list) {
                        boolean recordExist = false;

                        // Linear scan by id string, so a notice already shown is never added
                        // twice; the cost grows with rows times reply size.
                        for (Map<String, String> m : data) {
                            if (m.get("item_tv_notice_id").equals(String.valueOf(notice.getId()))) {
                                recordExist = true;
                                break;
                            }
                        }

                        if (!recordExist) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("item_tv_notice_id", String.valueOf(notice.getId()));
                            map.put("item_tv_notice_content", notice.getContent());
                            map.put("item_tv_notice_date", notice.getDate());

                            data.addFirst(map);
                        }
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    // newCount is how much the server's total has grown since it was last
                    // recorded; the reply's first newCount items are not appended. For example, a
                    // total that rose from 25 to 27 gives newCount 2, so items 0 and 1 are
                    // skipped.
                    int newCount = 0;

                    page.setCurrentPage(result.getPage().getCurrentPage());
                    page.setHasNextPage(result.getPage().isHasNextPage());
                    if (page.getTotalCount() != 0 && result.getPage().getTotalCount() > page.getTotalCount()) {
                        newCount = result.getPage().getTotalCount() - page.getTotalCount();
                    }
                    page.setTotalCount(result.getPage().getTotalCount());
                    // The guard above already leaves newCount at 0 unless the total grew; this
                    // clamp keeps the loop start from going below 0.
                    if (newCount < 0) {
                        newCount = 0;
                    }

                    // If newCount reaches list.size(), nothing is appended, but the page state
                    // above has still advanced.
                    for (int i = newCount; i < list.size(); i++) {
                        Notice notice = list.get(i);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("item_tv_notice_id", String.valueOf(notice.getId()));
                        map.put("item_tv_notice_content", notice.getContent());
                        map.put("item_tv_notice_date", notice.getDate());

                        data.add(map);
                    }

                    adapter.notifyDataSetChanged();
                }
            } else {
                // A failed fetch clears hasNextPage, so further pull-ups go to FetchNoticeTemp
                // until a later successful fetch sets it again.
                page.setHasNextPage(false);
            }

            // Runs whether or not the fetch worked, so the refresh indicator always closes.
            mPullRefreshListView.onRefreshComplete();
        }
    }

    /**
     * Has no background work; running it as a task moves the toast and onRefreshComplete into a
     * later main-thread callback instead of running them inside the refresh listener.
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
