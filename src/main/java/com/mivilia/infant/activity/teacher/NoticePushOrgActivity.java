package com.mivilia.infant.activity.teacher;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.custom.MyEditText;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.util.AppManager;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;
import com.mivilia.infant.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 发布全校通知
 */
public class NoticePushOrgActivity extends BaseActivity {

    private TextView tv_notice_by;
    private MyEditText sms;
    private String sms_content;
    private CheckBox cb_child;
    private CheckBox cb_teacher;

    @Override
    protected void initViewAndParams() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_js_notice_push_org);
        initProgressDialog();
        initView();
    }

    private void initView() {
        tv_notice_by = (TextView) findViewById(R.id.tv_notice_by);
        cb_child = (CheckBox) findViewById(R.id.cb_child);
        cb_teacher = (CheckBox) findViewById(R.id.cb_teacher);
        cb_child.setChecked(true);
        cb_teacher.setChecked(true);
        sms = (MyEditText) findViewById(R.id.txt_notice_sms);
        tv_notice_by.setText(FunUtil.getUserName(this.getApplicationContext()));
    }

    public void toBack(View view) {
        AppManager.getAppManager().finishActivity();
    }

    public void toPush(View view) {
        sms_content = sms.getText().toString().trim();
        // 判断短信内容是否为空
        if (TextUtils.isEmpty(sms_content)) {
            ToastUtil.showShort(this.getApplicationContext(), "内容为空");
            return;
        } else if (!cb_child.isChecked() && !cb_teacher.isChecked()) {
            ToastUtil.showShort(this.getApplicationContext(), "请勾选发送对象");
            return;
        }
        Map<String,String> param = FunUtil.readSharePreferences(this.getApplicationContext());
        new FetchPushOrgNotice().execute(param.get("orgid"), param.get("classid"), param.get("userid"), sms_content);

    }

    /**
     * 发布通知
     */
    private class FetchPushOrgNotice extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("发布中...");
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("orgId", params[0]);
                map.put("deptId", params[1]);
                map.put("userId", params[2]);
                map.put("content", params[3]);
                map.put("child", cb_child.isChecked());
                map.put("teacher", cb_teacher.isChecked());
                // 网络请求
                String result = HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientPushOrgNotice.action", GsonKit.toJson(map));
                // 获取头文件
                ResultHeader header = GsonKit.parseHeader(result, ResultHeader.class);
                // 判断请求是否成功
                if (header.getResultCode() == 0) {
                    return "0";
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
                ToastUtil.showLong(NoticePushOrgActivity.this.getApplicationContext(), "发布全园通知成功");
                // 刷新通知列表
                MainMsgActivity main = (MainMsgActivity) AppManager.getAppManager().getAcitivty(MainMsgActivity.class);
                main.noticeFragment.new FetchSchoolNotices().execute("1");
                AppManager.getAppManager().finishActivity();
            } else {
                ToastUtil.showLong(NoticePushOrgActivity.this.getApplicationContext(), "发布全园通知失败,请稍后再试");
            }
        }
    }
}
