package com.mivilia.infant.activity.teacher;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.entity.Kinsfolk;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.util.AppManager;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通知已阅读名单
 */
public class NoticeReadOkActivity extends BaseActivity {

    private WebView wv_notice_read_ok;
    private String id;

    @Override
    protected void initViewAndParams() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_js_notice_read_ok);
        id = getIntent().getStringExtra("id");
        initView();
        initProgressDialog();
        new FetchReadList().execute(id);
    }

    private void initView() {
        wv_notice_read_ok = (WebView) findViewById(R.id.wv_notice_read_ok);
    }

    public void toBack(View view) {
        AppManager.getAppManager().finishActivity();
    }

    /**
     * 获取已阅读名单
     */
    private class FetchReadList extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("正在加载...");
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("noticeId", params[0]);
                map.put("flag", "1");
                // 网络请求
                String result = HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientNoticeRead.action", GsonKit.toJson(map));
                // 获取头文件
                ResultHeader header = GsonKit.parseHeader(result, ResultHeader.class);
                // 判断请求是否成功
                if (header.getResultCode() == 0) {
                    // 拼接姓名
                    StringBuffer name = new StringBuffer();
                    List<Kinsfolk> kinsfolk = GsonKit.parseConentList(result, Kinsfolk.class, "userList");
                    for (Kinsfolk kf : kinsfolk) {
                        name.append(TextUtils.htmlEncode(String.valueOf(kf.getName())));
                        name.append(",");
                    }
                    return name.toString();
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            if (result != null) {
                wv_notice_read_ok.loadDataWithBaseURL("", result, "text/html", "utf-8", null);
            }
        }
    }
}
