package com.mivilia.infant.activity.teacher;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.adapter.DeptAdapter;
import com.mivilia.infant.custom.MyEditText;
import com.mivilia.infant.entity.Dept;
import com.mivilia.infant.entity.ResultContentDept;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.entity.TeacherDept;
import com.mivilia.infant.util.AppManager;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;
import com.mivilia.infant.util.ToastUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 园长或老师对班级发布通知
 */
public class NoticePushDeptActivity extends BaseActivity {

    private Map<String, String> param;
    private TextView tv_notice_by;
    private MyEditText sms;
    private String sms_content;
    private String currentDeptId = "0";
    private DeptAdapter adapter;
    private Spinner sp_dept;
    private LinkedList<Map<String, String>> data;

    @Override
    protected void initViewAndParams() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_js_notice_push_dept);
        initProgressDialog();
        initView();
        // 获取校长下面的班级
        if (FunUtil.getUserType(this).equals("4")) {
            new FetchOrgDept().execute(param.get("orgid"));
        } else {
            // 老师发布相关班级通知
            new FetchTeacherClass().execute(FunUtil.getUserId(this));
        }
    }

    private void initView() {
        param = FunUtil.readSharePreferences(this.getApplicationContext());
        tv_notice_by = (TextView) findViewById(R.id.tv_notice_by);
        sms = (MyEditText) findViewById(R.id.txt_notice_sms);
        tv_notice_by.setText(FunUtil.getUserName(this.getApplicationContext()));
        // 班级spinner
        sp_dept = (Spinner) findViewById(R.id.sp_dept);
        data = new LinkedList<Map<String, String>>();
        adapter = new DeptAdapter(this, data, imageLoader, options);
        sp_dept.setAdapter(adapter);
        sp_dept.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                currentDeptId = data.get(position).get("item_text_dept_id");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * 获取校长所有班级
     */
    private class FetchOrgDept extends AsyncTask<String, Void, ResultContentDept> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("正在加载...");
        }

        @Override
        protected ResultContentDept doInBackground(String... params) {
            try {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("orgId", params[0]);
                map.put("deptType", "2");
                // 网络请求
                String result = HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientFetchGrade.action", GsonKit.toJson(map));
                // 获取头文件
                ResultHeader header = GsonKit.parseHeader(result, ResultHeader.class);
                // 判断请求是否成功
                if (header.getResultCode() == 0) {
                    ResultContentDept con = GsonKit.parseContent(result, ResultContentDept.class);
                    if (con != null) {
                        return con;
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ResultContentDept result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            if (result != null) {
                List<Dept> data = result.getDepts();
                if (data != null) {
                    for (Dept d : data) {
                        Map<String, String> t = new HashMap<String, String>();
                        t.put("item_text_dept_id", String.valueOf(d.getDeptId()));
                        t.put("item_text_dept_name", d.getDeptName());
                        t.put("item_text_dept_type", d.getDeptType());
                        NoticePushDeptActivity.this.data.add(t);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取老师班级列表
     */
    private class FetchTeacherClass extends AsyncTask<String, Void, TeacherDept> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("正在加载...");
        }

        @Override
        protected TeacherDept doInBackground(String... params) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userId", params[0]);
            try {
                String conString = HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientFetchTeacherDept.action", GsonKit.toJson(map));
                ResultHeader header = GsonKit.parseHeader(conString, ResultHeader.class);
                if (header.getResultCode() == 0) {
                    TeacherDept dept = GsonKit.parseContent(conString, TeacherDept.class);
                    if (dept != null) {
                        return dept;
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(TeacherDept result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            if (result != null) {
                List<Dept> data = result.getDept();
                if (data != null) {
                    for (Dept d : data) {
                        Map<String, String> t = new HashMap<String, String>();
                        t.put("item_text_dept_id", String.valueOf(d.getDeptId()));
                        t.put("item_text_dept_name", d.getDeptName());
                        t.put("item_text_dept_type", "2");
                        NoticePushDeptActivity.this.data.add(t);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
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
        }
        if (currentDeptId.equals("0")) {
            ToastUtil.showShort(this.getApplicationContext(), "请选择班级");
            return;
        }
        new FetchPushDeptNotice().execute(param.get("orgid"), param.get("classid"), param.get("userid"), sms_content, currentDeptId);

    }

    /**
     * 发布通知
     */
    private class FetchPushDeptNotice extends AsyncTask<String, Void, String> {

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
                map.put("recDeptId", params[4]);
                // 网络请求
                String result = HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientPushDeptNotice.action", GsonKit.toJson(map));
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
                ToastUtil.showLong(NoticePushDeptActivity.this.getApplicationContext(), "发布班级通知成功");
                // 刷新通知列表
                MainMsgActivity main = (MainMsgActivity) AppManager.getAppManager().getAcitivty(MainMsgActivity.class);
                main.noticeFragment.new FetchSchoolNotices().execute("1");
                AppManager.getAppManager().finishActivity();
            } else {
                ToastUtil.showLong(NoticePushDeptActivity.this.getApplicationContext(), "发布班级通知失败,请稍后再试");
            }
        }
    }
}
