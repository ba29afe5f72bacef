/*
 * Lists the classes a teacher can pick to view behaviour records, and opens BehaviorInOrgActivity
 * with the tapped class's deptId. init builds the list and a Handler, then starts one background
 * Runnable chosen by user type: OrgDeptTask fetches the organisation's classes and TeacherDeptTask
 * the classes tied to the current user. The task appends rows to the shared data list and sends
 * SCUESS or FAIL. The Handler dismisses the progress dialog, then either refreshes the adapter or
 * shows a toast.
 */
package com.mivilia.infant.activity.teacher;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.adapter.DeptAdapter;
import com.mivilia.infant.entity.Dept;
import com.mivilia.infant.entity.ResultContentDept;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.entity.TeacherDept;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Desc : 选择班级查看行为记录
 */
public class BehaveClassActivity extends BaseActivity {

    private LinkedList<Map<String, String>> data;
    private ListView listview;
    private DeptAdapter adapter;
    /**
     * Message codes sent from the worker threads to handler.
     */
    public static final int SCUESS = 0;
    public static final int FAIL = 1;
    /**
     * Created with the no-argument constructor inside init, so it delivers messages on the thread
     * that ran init rather than on the worker threads.
     */
    private Handler handler;

    @Override
    protected void initViewAndParams() {
        setContentView(R.layout.activity_js_behavior_class);
        init();
    }

    private void init() {
        initProgressDialog();
        data = new LinkedList<Map<String, String>>();
        listview = (ListView) findViewById(R.id.listview);
        adapter = new DeptAdapter(this, data, imageLoader, options);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(BehaveClassActivity.this, BehaviorInOrgActivity.class);
                // The plain ListView has no header rows, so position indexes data directly.
                intent.putExtra("deptId", data.get(position).get("item_text_dept_id"));
                startActivity(intent);
            }
        });
        // Must be assigned before either task starts, since the tasks send to it from their own
        // threads.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dismissProgressDialog();
                switch (msg.what) {
                    case SCUESS:
                        adapter.notifyDataSetChanged();
                        break;
                    case FAIL:
                        Toast.makeText(BehaveClassActivity.this, "该教师未设置班级权限", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        };
        // user type "4" loads all classes of the organisation, others only the teacher's own
        if ("4".equals(FunUtil.getUserType(BehaveClassActivity.this))) {
            new Thread(new OrgDeptTask()).start();
        } else {
            new Thread(new TeacherDeptTask()).start();
        }
        // Shown after the thread starts; the dismiss in handleMessage is queued on this same
        // thread, so it cannot run until init has returned and the dialog is already up.
        showProgressDialog("");
    }

    /**
     * Requests the classes of the current organisation with deptType 2.
     */
    public class OrgDeptTask implements Runnable {

        @Override
        public void run() {
            try {
                Map<String, Object> map = new HashMap<String, Object>();

                map.put("orgId", FunUtil.getOrgid(BehaveClassActivity.this));
                map.put("deptType", 2);
                String result = HttpRequest.postRequestOfParam("http://server.example:8081/infant-server/ClientFetchGrade.action",
                        GsonKit.toJson(map));

                ResultHeader header = GsonKit.parseHeader(result, ResultHeader.class);
                if (header.getResultCode() == 0) {
                    ResultContentDept entity = GsonKit.parseContent(result, ResultContentDept.class);
                    List<Dept> list = entity.getDepts();
                    // A non-null but empty list adds nothing and still sends SCUESS, leaving an
                    // empty list with no toast; a null list sends FAIL.
                    if (list != null) {
                        for (Dept d : list) {
                            Map<String, String> t = new HashMap<String, String>();
                            t.put("item_text_dept_id", String.valueOf(d.getDeptId()));
                            t.put("item_text_dept_name", d.getDeptName());
                            // Every row is tagged with dept type "2", matching the deptType sent
                            // in the request.
                            t.put("item_text_dept_type", "2");
                            data.add(t);
                        }
                        handler.sendEmptyMessage(SCUESS);
                    } else {
                        handler.sendEmptyMessage(FAIL);
                    }
                } else {
                    handler.sendEmptyMessage(FAIL);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception also ends in FAIL, so the class-permission toast appears for
                // network and parse errors too.
                handler.sendEmptyMessage(FAIL);
            }
        }
    }

    /**
     * Requests the classes assigned to the current user id; the row building and the messages sent
     * match OrgDeptTask.
     */
    public class TeacherDeptTask implements Runnable {

        @Override
        public void run() {
            try {
                Map<String, Object> map = new HashMap<String, Object>();

                map.put("userId", FunUtil.getUserId(BehaveClassActivity.this));
                String result = HttpRequest.postRequestOfParam("http://server.example:8081/infant-server/ClientFetchTeacherDept.action",
                        GsonKit.toJson(map));
                ResultHeader header = GsonKit.parseHeader(result, ResultHeader.class);
                if (header.getResultCode() == 0) {
                    TeacherDept entity = GsonKit.parseContent(result, TeacherDept.class);
                    List<Dept> list = entity.getDept();
                    if (list != null) {
                        for (Dept d : list) {
                            Map<String, String> t = new HashMap<String, String>();
                            t.put("item_text_dept_id", String.valueOf(d.getDeptId()));
                            t.put("item_text_dept_name", d.getDeptName());
                            t.put("item_text_dept_type", "2");
                            data.add(t);
                        }
                        handler.sendEmptyMessage(SCUESS);
                    } else {
                        handler.sendEmptyMessage(FAIL);
                    }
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
    public void onBlack(View view) {
        BehaveClassActivity.this.onBackPressed();
    }


}
