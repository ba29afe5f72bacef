/*
 * Shows a parent the attendance photos for one user on one day and lets them step between days or
 * pick one. init reads userId from the intent, sets date to today and wires up the date label, the
 * date picker and the list. onCreate then starts Fetchattendance for that date, plus
 * AttendanceRead. Every date change (picker, toPrev, toNext) rewrites the shared date field and
 * its label and starts a new Fetchattendance, whose onPostExecute replaces the contents of data
 * and refreshes the adapter. Tapping a row opens AttendancePhotoBrowserActivity with that row's
 * photo path.
 */
package com.mivilia.infant.activity.patriarch;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivilia.infant.R;
import com.mivilia.infant.activity.AttendancePhotoBrowserActivity;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.adapter.AttendancePhotoAdapter;
import com.mivilia.infant.entity.AttendancePhoto;
import com.mivilia.infant.entity.ResultAttenancePhoto;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Desc : 签到拍照
 */
public class AttendancePhotoActivity extends BaseActivity {

    private PullToRefreshListView mPullRefreshListView;
    /**
     * Rows for AttendancePhotoAdapter, one map per photo holding content, date and photo path
     * under the item_* keys; only Fetchattendance.onPostExecute fills it.
     */
    private LinkedList<Map<String, String>> data;
    private String userId;
    /**
     * Day currently shown, as formatted by FunUtil.convertToStringFromStandDate; toPrev and toNext
     * parse it back with FunUtil.convertToDate2, so both helpers must agree on the format.
     */
    private String date;
    private TextView tv_attenance_date;
    /**
     * Day the picker dialog opens on; it starts as now and changes only in onDateSet, so toPrev
     * and toNext leave it where the last pick put it.
     */
    private Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
    private ListView attendanceListView;
    private AttendancePhotoAdapter adapter;
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        private boolean flag = true;

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // When flag is true, the chosen year, month and day replace those fields of
            // dateAndTime (its time of day is kept), and the formatted result becomes the shown
            // and fetched date.
            if (flag) {
                dateAndTime.set(Calendar.YEAR, year);
                // DatePicker months are zero-based like Calendar.MONTH, so the value is passed
                // through unchanged.
                dateAndTime.set(Calendar.MONTH, monthOfYear);
                dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                date = FunUtil.convertToStringFromStandDate(dateAndTime.getTime());
                tv_attenance_date.setText(date);

                new Fetchattendance().execute(date);

            } else {
                flag = true;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both requests start only once super.onCreate has returned; Fetchattendance sends the
        // date field and AttendanceRead the userId field, and init assigns both.
        new Fetchattendance().execute(date);
        new AttendanceRead().execute();
    }

    @Override
    protected void initViewAndParams() {
        setContentView(R.layout.activity_jz_attendance_photo);
        setTitleBarView(true, "签到记录", 0, null);
        initProgressDialog();
        init();
    }

    private void init() {
        // getExtras() must return a bundle here, so the launching intent has to carry extras
        // including userId.
        userId = getIntent().getExtras().getString("userId");
        tv_attenance_date = (TextView) findViewById(R.id.tv_attendance_date);
        date = FunUtil.convertToStringFromStandDate(new Date());
        tv_attenance_date.setText(date);
        tv_attenance_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dateDlg = new DatePickerDialog(AttendancePhotoActivity.this, dateSetListener,
                        dateAndTime.get(Calendar.YEAR),
                        dateAndTime.get(Calendar.MONTH),
                        dateAndTime.get(Calendar.DAY_OF_MONTH));
                dateDlg.show();
            }
        });
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Pull gestures are disabled, so the list reloads only through date changes.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        attendanceListView = mPullRefreshListView.getRefreshableView();
        data = new LinkedList<>();
        adapter = new AttendancePhotoAdapter(this, data, imageLoader, options);
        attendanceListView.setAdapter(adapter);
        attendanceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The list position runs one ahead of data's index, so position 1 opens data's
                // first entry.
                intent.putExtra("photoPath", data.get(position - 1).get("item_iv_attendance"));
                intent.setClass(getApplicationContext(), AttendancePhotoBrowserActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Has the View-argument signature of an android:onClick handler. It parses date and sets the
     * day of month one lower, letting the lenient Calendar normalise it: day 1 becomes day 0,
     * which rolls back to the last day of the previous month. The result is then shown and
     * fetched.
     */
    public void toPrev(View view) {
        Date prevDate = FunUtil.convertToDate2(date);

        Calendar cal = Calendar.getInstance();
        cal.setTime(prevDate);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int dateOfMonth = cal.get(Calendar.DATE);
        cal.set(year, month, dateOfMonth - 1);
        date = FunUtil.convertToStringFromStandDate(cal.getTime());
        tv_attenance_date.setText(date);

        new Fetchattendance().execute(date);
    }

    /**
     * Same as toPrev, but one day forward; past a month's last day, the lenient Calendar rolls
     * into day 1 of the next month.
     */
    public void toNext(View view) {

        Date prevDate = FunUtil.convertToDate2(date);

        Calendar cal = Calendar.getInstance();
        cal.setTime(prevDate);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int dateOfMonth = cal.get(Calendar.DATE);
        cal.set(year, month, dateOfMonth + 1);
        date = FunUtil.convertToStringFromStandDate(cal.getTime());
        tv_attenance_date.setText(date);
        new Fetchattendance().execute(date);
    }

    /**
     * Posts a read notice with msgType 3 and the user's id as both userId and recUserId. It
     * resolves to 1 when the server's resultCode is 0, and to null on any other code or on an
     * exception.
     */
    public class AttendanceRead extends AsyncTask<String, Integer, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            try {
                Map<String, Object> map = new HashMap<String, Object>();

                map.put("msgType", 3);
                map.put("userId", userId);
                map.put("recUserId", userId);

                System.out.println(GsonKit.toJson(map));
                String result = HttpRequest.postRequestOfParam("http://server.example:8081/infant-server/ClientPushRead.action",
                        GsonKit.toJson(map));
                ResultHeader header = GsonKit.parseHeader(result, ResultHeader.class);
                if (header.getResultCode() == 0) {
                    return 1;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

    }

    /**
     * Loads one day's photos; the date is read from params[0], so execute must be given a date
     * string.
     */
    public class Fetchattendance extends AsyncTask<String, Integer, ResultAttenancePhoto> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the dialog is up for the whole
            // request; onPostExecute dismisses it on every outcome.
            showProgressDialog("正在加载...");
        }

        @Override
        protected ResultAttenancePhoto doInBackground(String... params) {
            try {
                Map<String, Object> map = new HashMap<String, Object>();

                map.put("userId", userId);
                map.put("date", params[0]);
                String result = HttpRequest.postRequestOfParam("http://server.example:8081/infant-server/ClientFetchAttenancePhoto.action",
                        GsonKit.toJson(map));
                ResultHeader header = GsonKit.parseHeader(result, ResultHeader.class);
                // A nonzero resultCode or any exception, including network or parse errors, yields
                // null, which onPostExecute treats as failure.
                if (header.getResultCode() == 0) {
                    return GsonKit.parseContent(result, ResultAttenancePhoto.class);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(ResultAttenancePhoto result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            // data is changed only here, on the UI thread, and notifyDataSetChanged follows each
            // change.
            if (result != null) {
                // The earlier rows are dropped first, so each fetch replaces the list rather than
                // appending to it.
                data.clear();
                List<AttendancePhoto> list = result.getAttendance();
                for (int i = 0; i < list.size(); i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("item_tv_attendance_content", list.get(i).getContent());
                    map.put("item_tv_attendance_date", list.get(i).getDate());
                    map.put("item_iv_attendance", list.get(i).getPhoto());
                    data.add(map);
                }
                adapter.notifyDataSetChanged();
            } else {
                // On failure the list is emptied as well, so rows from the previous day are not
                // left under the new date label.
                data.clear();
                adapter.notifyDataSetChanged();
                showShortToast("获取数据失败");
            }
            // Called on both paths to reset the pull-to-refresh widget's state.
            mPullRefreshListView.onRefreshComplete();

        }
    }
}
