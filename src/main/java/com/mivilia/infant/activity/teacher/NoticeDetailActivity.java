/*
 * Shows one notice: NoticeDetailActivity reads the notice id, a type flag and the sender name from
 * its intent, fetches the notice by id and renders its date, sender and HTML content. The read and
 * unread buttons open lists for the same id and are hidden when type is "2". Views must be bound
 * by initView before FetchNoticeDetail's result arrives, which the order in onCreate ensures.
 */
package com.mivilia.infant.activity.teacher;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.entity.Notice;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.util.AppManager;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class NoticeDetailActivity extends BaseActivity {
    private TextView tv_notice_date;
    private TextView tv_notice_by;
    private WebView wv_notice_content;
    private ImageView iv_read_ok,iv_read_no;
    private String id,type,userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_js_notice_detail);

        Intent intent = getIntent();
        // Any extra may be absent; a null type keeps both buttons visible, and a null userName
        // leaves the sender field empty.
        id = intent.getStringExtra("id");
        type = intent.getStringExtra("type");
        userName = intent.getStringExtra("userName");
        initView();

        initProgressDialog();
        new FetchNoticeDetail().execute(id);
    }

    @Override
    protected void initViewAndParams() {

    }

    private void initView() {
        tv_notice_date = (TextView) findViewById(R.id.tv_notice_date);
        tv_notice_by = (TextView) findViewById(R.id.tv_notice_by);
        wv_notice_content = (WebView) findViewById(R.id.wv_notice_content);
        iv_read_ok = (ImageView) findViewById(R.id.iv_read_ok);
        iv_read_no = (ImageView) findViewById(R.id.iv_read_no);

        // Comparing from the literal side means a missing type extra is not a problem here.
        if ("2".equals(type)){//隐藏已读、未读按钮
            iv_read_ok.setVisibility(View.INVISIBLE);
            iv_read_no.setVisibility(View.INVISIBLE);
        }
    }

    //=====================公共方法=====================

    public void toBack(View view) {
        AppManager.getAppManager().finishActivity();
    }

    /**
     * readOk and readNo pass on the same notice id and differ only in the activity they open.
     */
    public void readOk(View view){
        Intent it = new Intent();
        it.putExtra("id",id);
        it.setClass(this,NoticeReadOkActivity.class);
        startActivity(it);
    }

    public void readNo(View view){
        Intent it = new Intent();
        it.putExtra("id",id);
        it.setClass(this,NoticeReadNoActivity.class);
        startActivity(it);
    }

    //=====================查询通知详情=====================

    private class FetchNoticeDetail extends AsyncTask<String, Void, Notice> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("正在加载...");
        }

        @Override
        protected Notice doInBackground(String... params) {
            try {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("id", params[0]);
                String result = HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientNoticeDetail.action", GsonKit.toJson(map));
                ResultHeader header = GsonKit.parseHeader(result, ResultHeader.class);

                // A non-zero result code, or any exception, returns null, and the screen then
                // keeps its empty views.
                if (header.getResultCode() == 0) {
                    return GsonKit.parseContent(result, Notice.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Notice result) {
            super.onPostExecute(result);
            dismissProgressDialog();

            if(result != null) {
                tv_notice_date.setText(result.getDate());
                // The sender comes from the intent extra, not from the fetched notice.
                tv_notice_by.setText(userName);

                // Six non-breaking spaces indent the first line of the HTML content. The content
                // is loaded as HTML text with an empty base URL.
                wv_notice_content.loadDataWithBaseURL("", "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + result.getContent(), "text/html", "utf-8", null);
            }
        }

    }
}
