/*
 * Shows the attendance grid for one class, or for the organization's teachers when the intent's
 * deptId is "0", and lets the user sign in an entry. In onCreate a load is started in one of two
 * ways. A class is loaded by SignedTask, an AsyncTask that fills the grid in onPostExecute.
 * Teachers are loaded by TeacherSignInTask on a plain thread, which reports back through handler
 * messages SCUESS or FAIL. Tapping an entry opens a confirmation dialog, then SigningTask posts
 * the sign-in and, on success, repeats the same load. The single ProgressDialog is shared by every
 * task and is closed by whichever load or sign-in step finishes.
 */
package com.mivilia.infant.activity.teacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.adapter.AttenanceAdapter;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.entity.SignedEntity;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class AttenanceClassActivity extends Activity {

    private GridView gridView;
    /**
     * Replaced on every successful load; the item click listener reads entries from whichever
     * adapter is current.
     */
    private AttenanceAdapter adapter;
    /**
     * Read from the intent once; it picks both the load endpoint and the reload path after a
     * sign-in.
     */
    private String deptId;
    private String orgId;

    private ProgressDialog dialog;

    /**
     * Message codes for handler; only TeacherSignInTask sends them.
     */
    public static final int SCUESS = 0;
    public static final int FAIL = 1;

    private Handler handler;

    private AlertDialog.Builder builder;

    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_js_attenance_class);

        gridView = (GridView) findViewById(R.id.gv_1);

        // A transparent selector removes the default pressed highlight from grid cells.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // Built once; the positive button is attached on each click so it captures the entry that
        // was tapped.
        builder = new AlertDialog.Builder(this).setTitle("提示").setMessage("是否签到？").setNegativeButton("取消", null);

        dialog = new ProgressDialog(this);
        dialog.setMessage("正在加载中...");
        // Not cancelable, so the user cannot dismiss it while a request is running.
        dialog.setCancelable(false);

        deptId = getIntent().getStringExtra("deptId");
        orgId = FunUtil.getOrgid(AttenanceClassActivity.this);

        title = (TextView) findViewById(R.id.tv_class_name);
        title.setText(getIntent().getStringExtra("deptName"));

        // Created on the main thread, so messages from the worker thread run on the UI thread; it
        // must exist before the worker is started below.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every branch dismisses the dialog, but only SCUESS installs a new adapter, so on
                // FAIL the grid keeps its previous contents.
                switch (msg.what) {
                    case SCUESS:
                        SignedEntity item = (SignedEntity) msg.obj;
                        adapter = new AttenanceAdapter(AttenanceClassActivity.this, item);
                        gridView.setAdapter(adapter);
                        dialog.dismiss();
                        break;
                    case FAIL:
                        dialog.dismiss();
                        break;
                    default:
                        dialog.dismiss();
                        break;
                }
            }
        };

        // deptId "0" means the teachers' attendance list
        if ("0".equals(deptId)) {
            new Thread(new TeacherSignInTask()).start();
        } else {
            new SignedTask().execute(orgId, deptId);
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entries with flag 1 end the click with no dialog; any other flag value opens the
                // confirmation.
                final SignedEntity.SignInfo studentInfo = (SignedEntity.SignInfo) adapter.getItem(position);
                if (studentInfo.getFlag() == 1) {
                    return;
                } else {
                    // setPositiveButton replaces the previous listener on the shared builder, and
                    // show() creates a fresh dialog from it.
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The entry's numeric id is sent as a string, which the request posts
                            // as userId.
                            new SigningTask().execute(String.valueOf(studentInfo.getId()));

                        }
                    }).show();
                }
            }
        });
    }

    /**
     * The public single-View signature fits a layout onClick handler; it defers to the default
     * back behaviour.
     */
    public void toBack(View view) {
        onBackPressed();
    }

    /**
     * Parameters are expected in the order orgId, deptId.
     */
    private class SignedTask extends AsyncTask<String, Integer, SignedEntity> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected SignedEntity doInBackground(String... params) {
            try {
                String orgId = params[0];
                String deptId = params[1];
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("orgId", orgId);
                map.put("deptId", deptId);

                String result = HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientFetchDeptSign.action", GsonKit.toJson(map));
                ResultHeader header = GsonKit.parseHeader(result, ResultHeader.class);
                // A result code of 0 counts as success; any other code, or an exception, falls
                // through to return null.
                if (header.getResultCode() == 0) {
                    return GsonKit.parseContent(result, SignedEntity.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(SignedEntity result) {
            super.onPostExecute(result);
            // Runs on the UI thread, so the grid can be touched directly here.
            adapter = new AttenanceAdapter(AttenanceClassActivity.this, result);
            gridView.setAdapter(adapter);
            dialog.dismiss();
        }
    }

    /**
     * Returns 1 on success and null otherwise; onPostExecute tells the two apart with a null
     * check.
     */
    private class SigningTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Changes the text of the shared dialog rather than creating another one.
            dialog.setMessage("正在签到中...");
            dialog.show();
        }

        @Override
        protected Integer doInBackground(String... params) {
            try {
                String userId = params[0];
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("userId", userId);
                String postResult = HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientChildSignIn.action", GsonKit.toJson(map));

                ResultHeader header = GsonKit.parseHeader(postResult, ResultHeader.class);
                if (header.getResultCode() == 0) {
                    return 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (null != result) {
                // Uses the same branch as onCreate, so the fresh list comes from the matching
                // endpoint; the dialog stays up until that reload dismisses it.
                if ("0".equals(deptId)) {
                    new Thread(new TeacherSignInTask()).start();
                } else {
                    //重新加载数据
                    new SignedTask().execute(orgId, deptId);
                }
            } else {
                dialog.dismiss();
            }
        }
    }

    /**
     * Runs off the UI thread and so cannot touch views; every path ends by sending handler a
     * message, so the dialog is always dismissed.
     */
    public class TeacherSignInTask implements Runnable {

        @Override
        public void run() {
            try {
                Map<String, Object> map = new HashMap<String, Object>();
                // Only orgId is sent; deptId plays no part in the teacher list.
                map.put("orgId", orgId);

                String reposonse = HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientFetchTeacherSign.action", GsonKit.toJson(map));

                ResultHeader header = GsonKit.parseHeader(reposonse, ResultHeader.class);
                if (header.getResultCode() == 0) {
                    SignedEntity records = GsonKit.parseContent(reposonse, SignedEntity.class);
                    // obtainMessage takes a pooled Message already targeted at handler, which
                    // carries the parsed records as obj.
                    Message msg = handler.obtainMessage();
                    msg.what = SCUESS;
                    msg.obj = records;
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(FAIL);
                }
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(FAIL);
            }
        }
    }
}
