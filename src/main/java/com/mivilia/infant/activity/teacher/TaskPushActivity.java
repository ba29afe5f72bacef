/*
 * Lets the user pick a department from a spinner, tick recipients from that department's staff in
 * a multi-choice dialog, write some content and post it to the server as a task. On create, one of
 * two AsyncTasks fills the spinner's backing list, chosen by the stored user type, and each
 * spinner selection records currentDeptId. showdir resets the selection lists and runs MyThread
 * off the UI thread; MyThread sends MyHandler either the parsed staff list or code 1, and
 * MyHandler builds the dialog and keeps userInfo and userName in step with each tick. toPush
 * validates the input, splits userInfo into two id lists by user type and starts PushTask, which
 * on success refreshes the main message screen's task list and finishes this screen.
 */
package com.mivilia.infant.activity.teacher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.adapter.DeptAdapter;
import com.mivilia.infant.custom.MyEditText;
import com.mivilia.infant.entity.Dept;
import com.mivilia.infant.entity.ResultContentDept;
import com.mivilia.infant.entity.ResultFetchGradeStaff;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.entity.TeacherDept;
import com.mivilia.infant.util.AppManager;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;
import com.mivilia.infant.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 教师----发布个人作业 Activity
 *
 */
public class TaskPushActivity extends BaseActivity {

    private Spinner sp_dept;
    private TextView tv_task_by;
    MyEditText sms, person;
    /**
     * Backing list of the spinner adapter; each map holds the keys item_text_dept_id,
     * item_text_dept_name and item_text_dept_type, and the fetch tasks append to this same list.
     */
    private LinkedList<Map<String, String>> data;
    private DeptAdapter adapter;
    private Map<String, String> param;
    /**
     * Stays "0" until a spinner item is selected; toPush refuses to post while it is still "0".
     */
    private String currentDeptId = "0";
    private String sms_content, sms_person;
    /**
     * Filled by toPush from userInfo just before PushTask starts, and read by PushTask on its
     * background thread.
     */
    private List<String> recTeacherId, recUserId;
    /**
     * A single builder created in onCreate and reused every time the staff dialog opens, so each
     * use sets the title, items and buttons again before show().
     */
    private AlertDialog.Builder builder;

    /**
     * Names shown as dialog items, in the same order as the server's staff list, so item index
     * which also indexes staffs.
     */
    List<String> classMember;
    /**
     * userName and userInfo are parallel lists: entry i of one belongs to entry i of the other,
     * because both are added on a tick and removed at the same index on an untick.
     */
    List<String> userName;
    List<Map<String, String>> userInfo;

    /**
     * Created in onCreate on the main thread, so messages sent from MyThread are handled on the UI
     * thread.
     */
    private MyHandler handler;

    /**
     * Static, holding only a weak reference, so a queued message does not keep a destroyed
     * activity alive.
     */
    public static class MyHandler extends Handler {
        WeakReference<TaskPushActivity> mActivity;

        MyHandler(TaskPushActivity activity) {
            mActivity = new WeakReference<TaskPushActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // the screen is gone or closing: nothing to show the list on
            if (mActivity.get() == null || mActivity.get().isFinishing()) {
                return;
            }
            // Every branch first closes the progress dialog that showdir opened, including the
            // failure case.
            mActivity.get().dismissProgressDialog();
            switch (msg.what) {
                // MyThread sends what 1 when the result code is nonzero or when any exception is
                // thrown.
                case 1:
                    Toast.makeText(mActivity.get(), "没有合适的数据", Toast.LENGTH_LONG).show();
                    break;
                // A message from Message.obtain() has what 0, so the successful staff result
                // always lands here with obj set.
                default:
                    super.handleMessage(msg);
                    ResultFetchGradeStaff resultFetchGradeStaff = (ResultFetchGradeStaff) msg.obj;
                    final List<ResultFetchGradeStaff.ClassMenInfo> staffs = resultFetchGradeStaff.getStaffs();

                    // classMember was cleared in showdir, so the dialog items hold only this
                    // response's names, index-aligned with staffs.
                    for (ResultFetchGradeStaff.ClassMenInfo classMenInfo : staffs) {
                        mActivity.get().classMember.add(classMenInfo.getUserName());
                    }

                    // Passing null as the checked array makes every item start unchecked.
                    mActivity.get().builder.setTitle("请选择联系人")
                            .setMultiChoiceItems(mActivity.get().classMember
                                            .toArray(new String[mActivity.get().classMember.size()]),
                                    null,
                                    new DialogInterface.OnMultiChoiceClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {

                                            // On an untick, the first userInfo entry with the same
                                            // userId is removed from both lists at the same index.
                                            // For example, ticking A and then B gives [A, B];
                                            // unticking A removes index 0 from both lists, leaving
                                            // [B].
                                            if (!isChecked) {
                                                for (int i = 0; i < mActivity.get().userInfo.size(); i++) {
                                                    if (staffs.get(which).getUserId().equals(mActivity.get().userInfo.get(i).get("userId"))) {
                                                        mActivity.get().userInfo.remove(i);
                                                        mActivity.get().userName.remove(i);
                                                        break;
                                                    }
                                                }
                                            } else {
                                                // The stored userType later decides which id list
                                                // toPush puts this user into.
                                                Map<String, String> map = new HashMap<String, String>();
                                                map.put("userType", staffs.get(which).getUserType());
                                                map.put("userId", staffs.get(which).getUserId());
                                                mActivity.get().userInfo.add(map);
                                                mActivity.get().userName.add(mActivity.get().classMember.get(which));
                                            }

                                        }
                                    })
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {

                                            // Every name is followed by a comma, so ticking A and
                                            // B gives "A,B,"; a non-empty field lets toPush pass
                                            // its recipient check.
                                            String strname = "";
                                            for (int i = 0; i < mActivity.get().userName.size(); i++) {
                                                strname += mActivity.get().userName.get(i) + ",";
                                            }
                                            mActivity.get().person.setText(strname);

                                            // Moves focus to the content field so the user can
                                            // type next.
                                            mActivity.get().sms.setFocusable(true);
                                            mActivity.get().sms.requestFocus();
                                        }
                                    })
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            // Cancel clears only the shown names; userInfo and
                                            // userName keep their entries until the next showdir.
                                            mActivity.get().person.setText("");
                                            mActivity.get().person.setFocusable(true);
                                            mActivity.get().person.requestFocus();
                                        }
                                    }).show();

                    break;
            }

        }
    }

    /**
     * Order matters here: classMember and builder must exist before any handler message arrives,
     * and initView must run before a fetch task because it loads param and creates data and the
     * adapter that onPostExecute appends to.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_js_task_push);
        handler = new MyHandler(this);
        classMember = new ArrayList<String>();

        builder = new AlertDialog.Builder(this);

        initProgressDialog();
        initView();

        String user_type = FunUtil.getUserType(this);

        // User type "4" loads departments by the stored orgid; any other type loads the
        // departments linked to the user id.
        if (user_type.equals("4")) {
            new FetchOrgDept().execute(param.get("orgid"));
        } else {
            new FetchTeacherClass().execute(FunUtil.getUserId(this));
        }

    }

    private void initView() {
        // The preference map is used again by toPush for the orgid, classid and userid values.
        param = FunUtil.readSharePreferences(getApplicationContext());

        tv_task_by = (TextView) findViewById(R.id.tv_task_by);
        sms = (MyEditText) findViewById(R.id.txt_task_sms);
        person = (MyEditText) findViewById(R.id.txt_person);

        String user_name = FunUtil.getUserName(getApplicationContext());

        tv_task_by.setText(user_name);
        sp_dept = (Spinner) findViewById(R.id.sp_dept);

        data = new LinkedList<Map<String, String>>();
        // The adapter is built over data itself, so later appends only need notifyDataSetChanged.
        adapter = new DeptAdapter(TaskPushActivity.this, data, imageLoader,
                options);

        sp_dept.setAdapter(adapter);

        sp_dept.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // position indexes data directly, because the adapter shows that same list.
                currentDeptId = data.get(position).get("item_text_dept_id");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Each opening starts with no recipients: names are cleared and both selection lists are
     * replaced, so ticks from earlier dialogs are dropped.
     */
    public void showdir(View view) {

        classMember.clear();
        userName = new ArrayList<String>();
        userInfo = new ArrayList<Map<String, String>>();

        showProgressDialog("");
        new Thread(new MyThread()).start();
    }

    /**
     * Runs on a plain thread and reads currentDeptId at run time, so it uses whatever department
     * was selected when showdir was called.
     */
    public class MyThread implements Runnable {

        @Override
        public void run() {
            try {
                // 访问网络数据获取用户信息
                Map<String, Object> map = new HashMap<String, Object>();
                System.out.println(currentDeptId);
                map.put("deptId", currentDeptId);

                System.out.println("http://203.0.113.10:8081/infant-server/ClientFetchGradeStaff.action");
                String result = HttpRequest.postRequestOfParam(
                        "http://203.0.113.10:8081/infant-server/ClientFetchGradeStaff.action",
                        GsonKit.toJson(map));

                System.out.println(result);
                ResultHeader resultHeader = GsonKit.parseHeader(result,
                        ResultHeader.class);
                // Only result code 0 is treated as success; any other code reaches the handler as
                // what 1.
                if (resultHeader.getResultCode() == 0) {
                    ResultFetchGradeStaff resultFetchGradeStaff = GsonKit
                            .parseContent(result,
                                    ResultFetchGradeStaff.class);
                    System.out.println(resultFetchGradeStaff.toString());
                    Message message = Message.obtain();
                    message.obj = resultFetchGradeStaff;
                    handler.sendMessage(message);
                } else {
                    handler.sendEmptyMessage(1);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Sending 1 here as well makes sure the handler closes the progress dialog even
                // when the request or parsing fails.
                handler.sendEmptyMessage(1);
            }

        }
    }

    // 发布个人作业任务
    private class PushTask extends AsyncTask<String, Void, String> {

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
                map.put("recTeacherId", recTeacherId);
                map.put("recUserId", recUserId);

                String httpRet = HttpRequest.postRequestOfParam(
                        "http://203.0.113.10:8081/infant-server/ClientPushTask.action",
                        GsonKit.toJson(map));
                ResultHeader resultHeader = GsonKit.parseHeader(httpRet,
                        ResultHeader.class);
                if (0 == resultHeader.getResultCode()) {
                    return "0";
                }

            } catch (Exception e) {
                e.printStackTrace();

            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            // Any non-null result means the server accepted the task.
            if (result != null) {
                ToastUtil.showLong(getApplicationContext(), "发布个人作业成功");
                // Looks up the running MainMsgActivity through AppManager and reruns its task
                // fragment's fetch with "1" so the new task shows there, then asks AppManager to
                // finish the activity.
                MainMsgActivity main = (MainMsgActivity) AppManager
                        .getAppManager().getAcitivty(
                                MainMsgActivity.class);
                main.taskFragment.new FetchSchoolTask().execute("1");

                AppManager.getAppManager().finishActivity();
            } else {
                ToastUtil.showLong(getApplicationContext(), "发布个人作业失败，请稍后再试");
            }

        }

    }

    /**
     * Checks run in order (department, recipients, content), and the first one that fails shows a
     * short toast and posts nothing.
     */
    public void toPush(View view) {
        sms_content = sms.getText().toString().trim();
        sms_person = person.getText().toString().trim();

        // New lists on every call, so pressing the button again does not add ids a second time.
        recUserId = new ArrayList<String>();
        recTeacherId = new ArrayList<String>();

        if (currentDeptId.equals("0")) {
            ToastUtil.showShort(getApplicationContext(), "请选择班级");
        } else if (TextUtils.isEmpty(sms_person)) {
            ToastUtil.showShort(getApplicationContext(), "人员为空");
        } else if (TextUtils.isEmpty(sms_content)) {
            ToastUtil.showShort(getApplicationContext(), "内容为空");
        } else {

            if (userInfo != null && userInfo.size() > 0) {
                for (Map<String, String> user : userInfo) {
                    // Type "3" goes to recUserId and any other type to recTeacherId; for example
                    // [{3,u1},{2,t1}] gives recUserId [u1] and recTeacherId [t1].
                    if (user.get("userType").equals("3")) {
                        recUserId.add(user.get("userId"));
                    } else {
                        recTeacherId.add(user.get("userId"));
                    }

                }
            }

            // All four arguments except the content come from the preference map read in initView.
            new PushTask().execute(param.get("orgid"), param.get("classid"),
                    param.get("userid"), sms_content);
        }

    }

    /**
     * Posts the org id with deptType "2" and returns the parsed department list; returns null on a
     * nonzero code, on empty parsed content or on an exception.
     */
    private class FetchOrgDept extends
            AsyncTask<String, Void, ResultContentDept> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("正在加载...");
        }

        @Override
        protected ResultContentDept doInBackground(String... params) {
            try {
                // 访问网络数据获取教师班级
                Map<String, Object> map = new HashMap<String, Object>();

                map.put("orgId", params[0]);
                map.put("deptType", "2");
                String result = HttpRequest.postRequestOfParam(
                        "http://203.0.113.10:8081/infant-server/ClientFetchGrade.action",
                        GsonKit.toJson(map));

                ResultHeader resultHeader = GsonKit.parseHeader(result,
                        ResultHeader.class);
                if (resultHeader.getResultCode() == 0) {
                    // 解析教师班级数据
                    ResultContentDept teacherDepts = GsonKit.parseContent(
                            result, ResultContentDept.class);
                    if (teacherDepts != null) {

                        return teacherDepts;
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(ResultContentDept result) {
            super.onPostExecute(result);
            dismissProgressDialog();

            // Each Dept becomes one spinner map, with its type taken from the server.
            if (result != null) {
                List<Dept> list = result.getDepts();
                Map<String, String> t;
                if (list != null) {
                    for (Dept d : list) {
                        t = new HashMap<String, String>();
                        t.put("item_text_dept_id", String.valueOf(d.getDeptId()));
                        t.put("item_text_dept_name", d.getDeptName());
                        t.put("item_text_dept_type", d.getDeptType());

                        data.add(t);
                    }
                }

            }
            // Called even when result is null, so the spinner simply stays as it was.
            adapter.notifyDataSetChanged();

        }

    }

    /**
     * Same flow as FetchOrgDept but keyed by the user id; exceptions are caught silently and also
     * give null.
     */
    private class FetchTeacherClass extends
            AsyncTask<String, Void, TeacherDept> {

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
                String result = HttpRequest.postRequestOfParam(
                        "http://203.0.113.10:8081/infant-server/ClientFetchTeacherDept.action",
                        GsonKit.toJson(map));

                ResultHeader resultHeader = GsonKit.parseHeader(result,
                        ResultHeader.class);
                if (resultHeader.getResultCode() == 0) {

                    // 解析教师班级数据
                    TeacherDept teacherDepts = GsonKit.parseContent(result,
                            TeacherDept.class);
                    if (teacherDepts != null) {
                        return teacherDepts;
                    }

                }

            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(TeacherDept result) {
            super.onPostExecute(result);
            dismissProgressDialog();

            if (result != null) {
                List<Dept> list = result.getDept();
                Map<String, String> t;
                if (list != null) {
                    for (Dept d : list) {
                        t = new HashMap<String, String>();
                        t.put("item_text_dept_id", String.valueOf(d.getDeptId()));
                        t.put("item_text_dept_name", d.getDeptName());
                        // The type is always set to "2" here instead of being read from the Dept.
                        t.put("item_text_dept_type", "2");

                        data.add(t);
                    }
                }

            }
            adapter.notifyDataSetChanged();
        }

    }

    public void toBack(View view) {
        // The back button leaves through AppManager, the same way a successful post closes the
        // screen.
        AppManager.getAppManager().finishActivity();
    }

    /**
     * Left empty; all setup happens in onCreate and initView.
     */
    @Override
    protected void initViewAndParams() {
    }

}
