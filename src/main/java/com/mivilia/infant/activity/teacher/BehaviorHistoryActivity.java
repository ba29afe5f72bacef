/*
 * Shows a class's red-flower report for this week, this month or the whole history, and opens
 * BehaviorHistoryDetailActivity for a tapped child. The intent's tag is both the page title and
 * the selector for which of three report Runnables runs. Each Runnable posts the organisation id,
 * deptId and today's date, stores the parsed report in the shared entity field and sends SCUESS or
 * FAIL. The Handler then dismisses the progress dialog and, on success, sets a new
 * BehaviorHistoryAdapter built over entity.
 */
package com.mivilia.infant.activity.teacher;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.adapter.BehaviorHistoryAdapter;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.entity.ResultReportOfHistory;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Desc : 红花统计(本周/本月/历史)
 */
public class BehaviorHistoryActivity extends BaseActivity {
    public static final int SCUESS = 0;
    public static final int FAIL = 1;
    private TextView behavior_titel;
    private Handler handler;
    private ListView listView;
    private String tag;
    private String deptId;
    /**
     * Written by the background task before SCUESS is sent, and read on the UI thread by the
     * handler and the item click listener.
     */
    private ResultReportOfHistory entity;

    @Override
    protected void initViewAndParams() {
        setContentView(R.layout.activity_js_behavior_history);
        init();
    }

    private void init() {
        initProgressDialog();
        listView = (ListView) findViewById(R.id.listview);
        behavior_titel = (TextView) findViewById(R.id.behavior_titel);
        // The tag has to match one of the three titles in the switch below; any other value starts
        // no request.
        tag = getIntent().getStringExtra("tag");
        behavior_titel.setText(tag);
        deptId = getIntent().getStringExtra("deptId");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(BehaviorHistoryActivity.this, BehaviorHistoryDetailActivity.class);
                intent.putExtra("tag", tag);
                intent.putExtra("deptId", deptId);
                // Clicks can only reach here after SCUESS has set an adapter, which happens only
                // once entity is assigned; position is used directly as the index into
                // entity.getChilds().
                intent.putExtra("userId", entity.getChilds().get(position).getUserId());
                startActivity(intent);
            }

        });
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dismissProgressDialog();
                switch (msg.what) {
                    case SCUESS:
                        // A fresh adapter is set here, since the list has none until the first
                        // report arrives.
                        listView.setAdapter(new BehaviorHistoryAdapter(imageLoader, BehaviorHistoryActivity.this, entity, optionsConner));
                        break;
                    // Failure only removes the progress dialog; the list stays without an adapter
                    // and no message is shown.
                    case FAIL:
                        break;
                }
                super.handleMessage(msg);
            }
        };

        // the title tag selects which report period is loaded
        switch (tag) {
            case "本月红花":
                new Thread(new ReportOfMonthTask()).start();
                break;
            case "本周红花":
                new Thread(new ReportOfWeekTask()).start();
                break;
            case "历史红花":
                new Thread(new ReportOfTermTask()).start();
                break;

            default:
                break;
        }
        // The handler's dismiss runs on this thread after init returns, so it always comes after
        // this call.
        showProgressDialog("");
    }


    /**
     * Fetches the month report; the three report tasks differ only in the action path they post
     * to.
     */
    public class ReportOfMonthTask implements Runnable {

        @Override
        public void run() {
            try {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("orgId", FunUtil.getOrgid(BehaviorHistoryActivity.this));
                map.put("deptId", deptId);
                // Always today's date at the moment the task runs, never a chosen day.
                map.put("date", FunUtil.convertToStringFromStandDate(new Date()));
                String result = HttpRequest.postRequestOfParam("http://server.example:8081/infant-server/ClientFetchReportOfMonth.action",
                        GsonKit.toJson(map));
                ResultHeader header = GsonKit.parseHeader(result, ResultHeader.class);
                if (header.getResultCode() == 0) {
                    // entity is assigned before the message is sent, so the handler sees the new
                    // report when it builds the adapter.
                    entity = GsonKit.parseContent(result, ResultReportOfHistory.class);
                    handler.sendEmptyMessage(SCUESS);
                } else {
                    handler.sendEmptyMessage(FAIL);
                }
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(FAIL);
            }
        }
    }

    /**
     * Fetches the week report with the same request and messages as ReportOfMonthTask.
     */
    public class ReportOfWeekTask implements Runnable {

        @Override
        public void run() {
            try {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("orgId", FunUtil.getOrgid(BehaviorHistoryActivity.this));
                map.put("deptId", deptId);
                map.put("date", FunUtil.convertToStringFromStandDate(new Date()));
                String result = HttpRequest.postRequestOfParam("http://server.example:8081/infant-server/ClientFetchReportOfWeek.action",
                        GsonKit.toJson(map));
                ResultHeader header = GsonKit.parseHeader(result, ResultHeader.class);
                if (header.getResultCode() == 0) {
                    entity = GsonKit.parseContent(result, ResultReportOfHistory.class);
                    handler.sendEmptyMessage(SCUESS);
                } else {
                    handler.sendEmptyMessage(FAIL);
                }
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(FAIL);
            }
        }
    }

    /**
     * Fetches the report used for the history tag, with the same request and messages as the other
     * two tasks.
     */
    public class ReportOfTermTask implements Runnable {

        @Override
        public void run() {
            try {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("orgId", FunUtil.getOrgid(BehaviorHistoryActivity.this));
                map.put("deptId", deptId);
                map.put("date", FunUtil.convertToStringFromStandDate(new Date()));
                String result = HttpRequest.postRequestOfParam("http://server.example:8081/infant-server/ClientFetchReportOfTerm.action",
                        GsonKit.toJson(map));
                ResultHeader header = GsonKit.parseHeader(result, ResultHeader.class);
                if (header.getResultCode() == 0) {
                    entity = GsonKit.parseContent(result, ResultReportOfHistory.class);
                    handler.sendEmptyMessage(SCUESS);
                } else {
                    handler.sendEmptyMessage(FAIL);
                }
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(FAIL);
            }
        }
    }

    /**
     * Back handler with the View-argument signature of an android:onClick handler.
     */
    public void toBlack(View view) {
        BehaviorHistoryActivity.this.onBackPressed();
    }
}
