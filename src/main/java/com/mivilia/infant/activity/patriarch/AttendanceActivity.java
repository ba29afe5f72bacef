/*
 * Lists attendance notices for the logged-in user in a pull-to-refresh list backed by the data
 * list and its adapter. On creation it requests page 1 and separately posts a read receipt.
 * Pulling down requests page 1 again and prepends notices whose ids are not yet listed. Pulling up
 * requests the next page and appends it, or shows a no-more toast once page says there is none.
 * Network work runs in doInBackground, and data and page change only in onPostExecute on the main
 * thread.
 */
package com.mivilia.infant.activity.patriarch;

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
import com.mivilia.infant.adapter.AttendanceAdapter;
import com.mivilia.infant.entity.Notice;
import com.mivilia.infant.entity.Page;
import com.mivilia.infant.entity.ResultContentAttendance;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 考勤消息页面
 */
public class AttendanceActivity extends BaseActivity {
    private PullToRefreshListView mPullRefreshListView;
    private ListView attendanceListView;

    /**
     * Each row maps item_tv_attendance_id, _content and _date; the adapter holds this list, so
     * every change is followed by notifyDataSetChanged.
     */
    private LinkedList<Map<String, String>> data;
    private AttendanceAdapter adapter;

    /**
     * Local paging state: the last page number applied, whether the server reported a next page,
     * and the server total used to offset the next pull-up load.
     */
    private Page page;

    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both tasks read userId and the list set up by init, so they rely on initViewAndParams
        // having run by now.
        new Fetchattendance().execute("1");
        new AttendanceRead().execute();
    }

    @Override
    protected void initViewAndParams() {
        setContentView(R.layout.activity_jz_attendance);
        setTitleBarView(true, "考勤消息", 0, null);
        initProgressDialog();
        init();
    }

    private void init() {
        userId = FunUtil.getUserId(this);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // BOTH enables pull-down refresh from the top and pull-up loading from the bottom, with
        // the labels set separately for each end below.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        attendanceListView = mPullRefreshListView.getRefreshableView();

        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉更新");
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在更新");
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
                new Fetchattendance().execute("1");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The next page number is currentPage plus one; with no next page the do-nothing
                // FetchattendanceTemp still runs so the pull-up indicator is completed.
                if (page.isHasNextPage()) {
                    new Fetchattendance().execute(String.valueOf(page.getCurrentPage() + 1));
                } else {
                    new FetchattendanceTemp().execute();
                }
            }
        });
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
            }
        });

        data = new LinkedList<>();
        page = new Page();

        adapter = new AttendanceAdapter(this, data, imageLoader, options);
        attendanceListView.setAdapter(adapter);
        attendanceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });

    }

    /**
     * Marks this user's type-3 messages as read, sending the user id as both userId and recUserId;
     * it yields 1 on result code 0 and null otherwise, and nothing consumes the result.
     */
    public class AttendanceRead extends AsyncTask<String, Integer, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            try {
                Map<String, Object> map = new HashMap<>();
                map.put("msgType", 3);
                map.put("userId", userId);
                map.put("recUserId", userId);
                System.out.println(GsonKit.toJson(map));
                String result = HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientPushRead.action", GsonKit.toJson(map));
                ResultHeader rh = GsonKit.parseHeader(result, ResultHeader.class);

                if (rh.getResultCode() == 0) {
                    return 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }
    /**
     * 获取考勤记录
     */
    public class Fetchattendance extends AsyncTask<String, Integer, ResultContentAttendance> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("正在加载...");
        }

        @Override
        protected ResultContentAttendance doInBackground(String... param) {
            // param[0] is the page number, sent to the server under the key count; only a result
            // code of 0 returns parsed content, and a non-zero code or any exception returns null.
            try {
                String count = param[0];
                Map<String, Object> map = new HashMap<>();
                map.put("userId", userId);
                map.put("count", count);
                String result = HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientFetchAttenance.action", GsonKit.toJson(map));
                ResultHeader rh = GsonKit.parseHeader(result, ResultHeader.class);
                if (rh.getResultCode() == 0) {
                    return GsonKit.parseContent(result, ResultContentAttendance.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ResultContentAttendance result) {
            super.onPostExecute(result);
            dismissProgressDialog();

            PullToRefreshBase.Mode mode = mPullRefreshListView.getCurrentMode();

            if (result != null) {
                List<Notice> noticeList = result.getMsgList();
                if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
                    // Paging fields are copied from a pull-down result only while currentPage is
                    // below 2, so refreshing after paging to page 3 keeps the next pull-up at page
                    // 4; totalCount is filled only while it is still 0.
                    if (page.getCurrentPage() < 2) {
                        page.setCurrentPage(result.getPage().getCurrentPage());
                        page.setHasNextPage(result.getPage().isHasNextPage());
                        if (page.getTotalCount() == 0) {
                            page.setTotalCount(result.getPage().getTotalCount());
                        }
                    }
                    // Reversing before addFirst keeps server order at the top: a page of A, B, C
                    // becomes C, B, A, and adding each to the front gives A, B, C. A notice whose
                    // id is already in data is skipped.
                    Collections.reverse(noticeList);
                    for (Notice notices : noticeList) {
                        boolean flag = false;
                        for (Map<String, String> notice : data) {
                            if (notice.get("item_tv_attendance_id").equals(String.valueOf(notices.getId()))) {
                                flag = true;
                                break;
                            }
                        }
                        if (!flag) {
                            Map<String, String> map = new HashMap<>();
                            map.put("item_tv_attendance_id", String.valueOf(notices.getId()));
                            map.put("item_tv_attendance_content", notices.getContent());
                            map.put("item_tv_attendance_date", notices.getDate());

                            data.addFirst(map);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // Pull-up branch: when the server total has grown since the last load, the
                    // first cursor notices of this page are skipped, allowing for rows shifted
                    // down from the previous page; e.g. stored total 20 and returned total 23 give
                    // cursor 3, so appending starts at index 3.
                    int cursor = 0;
                    page.setCurrentPage(result.getPage().getCurrentPage());
                    page.setHasNextPage(result.getPage().isHasNextPage());
                    if (page.getTotalCount() != 0 && result.getPage().getTotalCount() > page.getTotalCount()) {
                        cursor = result.getPage().getTotalCount() - page.getTotalCount();
                    }
                    // The new total is stored after the cursor is computed, so the next pull-up
                    // compares against this load.
                    page.setTotalCount(result.getPage().getTotalCount());
                    if (cursor < 0) {
                        cursor = 0;
                    }
                    for (int i = cursor; i < noticeList.size(); i++) {
                        Notice notices = noticeList.get(i);
                        Map<String, String> map = new HashMap<>();
                        map.put("item_tv_attendance_id", String.valueOf(notices.getId()));
                        map.put("item_tv_attendance_content", notices.getContent());
                        map.put("item_tv_attendance_date", notices.getDate());
                        data.add(map);
                    }
                    adapter.notifyDataSetChanged();
                }
            } else {
                // A failed or non-zero-code load clears hasNextPage, so the next pull-up shows the
                // no-more toast instead of requesting again.
                page.setHasNextPage(false);
            }
            // Called on every outcome so the list leaves its refreshing state.
            mPullRefreshListView.onRefreshComplete();
        }
    }


    /**
     * Does no background work; it only moves the toast and onRefreshComplete into onPostExecute,
     * which runs on the main thread after the pull listener has returned.
     */
    private class FetchattendanceTemp extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            showLongToast("没有更多消息了");
            mPullRefreshListView.onRefreshComplete();
        }

    }

}
