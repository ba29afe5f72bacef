/*
 * Lists the users a teacher has chatted with and opens the conversation with the one chosen.
 * onCreate reads the UserId and userType extras, then runs GetTeachersThread on a plain thread.
 * That thread posts teacherId, keeps the parsed ResultHistory in data, copies each user name into
 * teacherName and sends SCUESS to MyHandler. The handler runs on the main thread and binds
 * teacherName to the list through an ArrayAdapter. A click passes the chosen user's id, name and
 * type, together with the teacher's own id and type, to ChatHistoryActivity.
 */
package com.mivilia.infant.activity.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mivilia.infant.R;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.entity.ResultHistory;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 老师聊天历史记录
 */
public class TeacherChatHistoryActivity extends Activity {
    /**
     * These are message codes sent from the background thread to MyHandler. Only SCUESS changes
     * the screen, and FAIL falls into the default case.
     */
    public static final int SCUESS = 1;
    public static final int FAIL = 0;
    private String teacherId;
    private String userType;
    private List<String> teacherName;
    private ListView personListView;
    private ListAdapter adapter;
    private Handler handler;
    /**
     * Written by the background thread and read by the click listener. List positions line up with
     * getUserList because teacherName is built in that same order.
     */
    private ResultHistory data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_js_chat_history);
        init();
        new Thread(new GetTeachersThread()).start();
    }

    private void init() {
        personListView = (ListView) findViewById(R.id.personList);
        teacherId = getIntent().getStringExtra("UserId");
        userType = getIntent().getStringExtra("userType");
        teacherName = new ArrayList<>();
        // The handler is created here on the main thread, so it is bound to the main looper and
        // handleMessage can touch views.
        handler = new MyHandler(this);
        personListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            Intent to = new Intent();
	            to.putExtra("fromUserId", teacherId);
	            // position indexes userList directly, which works because the adapter shows
	            // teacherName in the same order.
	            to.putExtra("toUserId", data.getUserList().get(position).getUserId());
	            to.putExtra("userName", data.getUserList().get(position).getUserName());
	            to.putExtra("userType", data.getUserList().get(position).getUserType());
	            to.putExtra("myUserType", userType);
	            to.setClass(TeacherChatHistoryActivity.this, ChatHistoryActivity.class);
	            startActivity(to);
	        }
        });
    }

    public void toback(View view) {
        onBackPressed();
    }

    public class GetTeachersThread implements Runnable {
        @Override
        public void run() {
            try {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("teacherId", teacherId);
                String result = HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientFetchTeacherChat.action", GsonKit.toJson(map));
                ResultHeader header = GsonKit.parseHeader(result, ResultHeader.class);
                if (header.getResultCode() == 0) {
                    data = GsonKit.parseContent(result, ResultHistory.class);
                    if (data != null) {
                        // The list is cleared before it is refilled, so running the thread again
                        // does not duplicate names.
                        teacherName.clear();
                        for (ResultHistory.Teacher teacher : data.getUserList()) {
                            teacherName.add(teacher.getUserName());
                        }
                        // The method returns right after signalling success. If the header code is
                        // 0 but data parses to null, no message is sent and the list stays empty.
                        handler.sendEmptyMessage(SCUESS);
                        return;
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

    public static class MyHandler extends Handler {
        /**
         * A weak reference lets a closed activity be collected even while messages are still
         * queued for this handler.
         */
        WeakReference<TeacherChatHistoryActivity> mActivity;

        MyHandler(TeacherChatHistoryActivity activity) {
            mActivity = new WeakReference<TeacherChatHistoryActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TeacherChatHistoryActivity activity = mActivity.get();
            super.handleMessage(msg);
            switch (msg.what) {
                case SCUESS:
                    // Each name fills android.R.id.text1 inside the history_item row layout, one
                    // row for each entry of teacherName.
                    activity.adapter = new ArrayAdapter<String>(activity, R.layout.history_item, android.R.id.text1, activity.teacherName);
                    activity.personListView.setAdapter(activity.adapter);
                    break;
                default:
                    break;
            }

        }
    }

}
