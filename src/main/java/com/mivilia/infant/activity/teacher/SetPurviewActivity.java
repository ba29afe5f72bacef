/*
 * Lets a user assign classes to teachers. onCreate starts two worker threads: one loads the
 * organization's classes (deptType "2") into entity, the other loads the teacher list and posts it
 * to the main-thread Handler for display. Tapping a teacher clears all class check marks and opens
 * a dialog where each tap toggles a class and adds or removes its id in checked. Confirming posts
 * the teacher's userId with checked on another thread, and on success the teacher list is
 * reloaded. Class loading posts no message; the teacher tap checks entity for null instead.
 */
package com.mivilia.infant.activity.teacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.mivilia.infant.R;
import com.mivilia.infant.adapter.PurviewAdapter;
import com.mivilia.infant.adapter.PurviewDialogAdapter;
import com.mivilia.infant.entity.Dept;
import com.mivilia.infant.entity.ResultContentDept;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.entity.ResultTeacherDept;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetPurviewActivity extends Activity {
    private ListView lv_teacher;
    private ListView classes;
    private AlertDialog.Builder builder;
    private Handler handler;
    /**
     * Set from a worker thread by GetOrgDpteInfo and null until that request succeeds; its Dept
     * objects also carry the dialog's check flags.
     */
    private ResultContentDept entity;

    private PurviewAdapter purviewAdapter;
    private PurviewDialogAdapter purviewDialogAdapter;
    private String orgId;
    /**
     * Handler codes: DEPT_SCUESS carries a ResultTeacherDept in obj, FAIL has no handling, and the
     * two SETDEPT codes report the save.
     */
    public static final int DEPT_SCUESS = 0;// 查询成功
    public static final int FAIL = 1;// 失败
    public static final int SETDEPT_SCUESS = 2;// 设置成功
    public static final int SETDEPT_FAIL = 3;

    List<String> deptName;
    /**
     * Ids of the classes ticked in the open dialog; cleared on each teacher tap and sent by
     * SetDpte as the "deptId" list.
     */
    List<Integer> checked;
    ResultTeacherDept teacherEntity;
    private AlertDialog alertDialog;
    /**
     * The teacher picked by the last tap, read by SetDpte when it runs.
     */
    private String userId;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_js_purview);
        init();

        // The two requests run in parallel, so either may finish first.
        new Thread(new GetOrgDpteInfo()).start();
        new Thread(new GetTeacherInfo()).start();

    }

    private void init() {
        lv_teacher=(ListView) findViewById(R.id.listview);
        builder = new AlertDialog.Builder(this);
        orgId = FunUtil.getOrgid(this);
        checked = new ArrayList<>();
        // Created on the main thread during onCreate, so handleMessage runs there and may touch
        // the views.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {

                    case DEPT_SCUESS:
                        // A new adapter is built on every success, so a reload after saving
                        // replaces the whole list.
                        purviewAdapter = new PurviewAdapter((ResultTeacherDept) msg.obj,SetPurviewActivity.this);
                        lv_teacher.setAdapter(purviewAdapter);
                        break;
                    case FAIL:

                        break;
                    case SETDEPT_SCUESS:
                        Toast.makeText(SetPurviewActivity.this, "设置成功", Toast.LENGTH_LONG).show();
                        //再次请求更新了
                        new Thread(new GetTeacherInfo()).start();
                        break;
                    case SETDEPT_FAIL:
                        Toast.makeText(SetPurviewActivity.this, "设置失败", Toast.LENGTH_LONG).show();
                        break;

                }
            }


        };

        lv_teacher.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // no classes to offer while the class list is still loading or failed to load
                if (entity == null) {
                    return;
                }
                //清空之前的内容
                checked.clear();

                 // Each teacher row is a ResultTeacherDept.TeacherDept; its userId is kept for the
                 // save request.
                 userId = ((ResultTeacherDept.TeacherDept) lv_teacher.getItemAtPosition(position)).getUserId();

                //重置所有班级的选中状态
                List<Dept> setCheckDept = entity.getDepts();
                // Needed because the flags live on the shared entity objects and would otherwise
                // carry over from the previous dialog.
                for (Dept dept:setCheckDept){
                    dept.setChecked(false);
                }

                // Each tap inflates a new dialog view, and the classes field is pointed at its
                // list.
                View dialogView = View.inflate(SetPurviewActivity.this, R.layout.activity_js_purview_dialog, null);
                classes = (ListView) dialogView.findViewById(R.id.lv_dialog);
                ImageView iv_PositiveButton = (ImageView) dialogView.findViewById(R.id.iv_yes);
                ImageView iv_NegativeButton = (ImageView) dialogView.findViewById(R.id.iv_no);
                purviewDialogAdapter = new PurviewDialogAdapter(entity.getDepts(),SetPurviewActivity.this);

                classes.setAdapter(purviewDialogAdapter);

                classes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        Dept dept = (Dept) classes.getItemAtPosition(position);
                        if (!dept.isChecked()){
                            dept.setChecked(true);
                              // The position indexes entity.getDepts(), the same list the dialog
                              // adapter shows. Example: tapping the row whose id is 12 makes
                              // checked [12], and tapping it again empties it.
                              checked.add((int) entity.getDepts().get(position).getDeptId());
                            purviewDialogAdapter.notifyDataSetChanged();
                        }else {
                            dept.setChecked(false);
                            // The Integer cast selects remove(Object), so the id value is removed;
                            // remove(int) would treat 12 as an index.
                            checked.remove((Integer) ((int) entity.getDepts().get(position).getDeptId()));
                            purviewDialogAdapter.notifyDataSetChanged();
                        }

                    }

                });

                iv_NegativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                iv_PositiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //调用设置权限接口设置权限
                        new Thread(new SetDpte()).start();

                        alertDialog.dismiss();

                    }
                });

                builder.setView(dialogView);
                // The shared builder creates a new dialog each time, stored so both buttons can
                // dismiss it.
                alertDialog = builder.show();

            }


        });

    }


    /**
     * 返回
     *
     * @param view
     */
    public void toBack(View view) {
        onBackPressed();
    }

    public class GetOrgDpteInfo implements Runnable {

        @Override
        public void run() {
            try {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("orgId", orgId);
                map.put("deptType", "2");


                String response = HttpRequest.postRequestOfParam("http://203.0.113.1:8081/infant-server/ClientFetchGrade.action", GsonKit.toJson(map));
                ResultHeader resultHeader = GsonKit.parseHeader(response, ResultHeader.class);

                // Any non-zero code leaves entity null, so teacher taps do nothing until classes
                // load.
                if (resultHeader.getResultCode() == 0) {
                    entity = GsonKit.parseContent(response, ResultContentDept.class);
                    List<Dept> depts = entity.getDepts();

                    deptName = new ArrayList<>();

                    for (Dept dept : depts) {
                        deptName.add(dept.getDeptName());

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public class GetTeacherInfo implements Runnable {

        @Override
        public void run() {
            try {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("orgId", orgId);


                String response = HttpRequest.postRequestOfParam("http://203.0.113.1:8081/infant-server/ClientFetchTeacherDept.action", GsonKit.toJson(map));
                ResultHeader resultHeader = GsonKit.parseHeader(response, ResultHeader.class);

                // Success posts the teacher data; any other code or an exception posts FAIL, which
                // the handler ignores.
                if (resultHeader.getResultCode() == 0) {
                    teacherEntity = GsonKit.parseContent(response, ResultTeacherDept.class);
                    Message msg = Message.obtain();
                    msg.obj = teacherEntity;
                    msg.what = DEPT_SCUESS;
                    handler.sendMessage(msg);

                }else {
                    handler.sendEmptyMessage(FAIL);
                }
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(FAIL);
            }
        }
    }

    //设置权限
    public class SetDpte implements Runnable {
        @Override
        public void run() {
            try {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("userId", userId);
                // checked is serialized as a JSON array of ids.
                map.put("deptId", checked);
                String response = HttpRequest.postRequestOfParam("http://203.0.113.1:8081/infant-server/ClientSetTeacherDept.action", GsonKit.toJson(map));
                ResultHeader resultHeader = GsonKit.parseHeader(response, ResultHeader.class);

                if (resultHeader.getResultCode() == 0) {
                    // On success the handler shows a toast and starts GetTeacherInfo again to
                    // refresh the list.
                    handler.sendEmptyMessage(SETDEPT_SCUESS);

                } else {
                    handler.sendEmptyMessage(SETDEPT_FAIL);
                }
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(SETDEPT_FAIL);
            }
        }

    }
}
