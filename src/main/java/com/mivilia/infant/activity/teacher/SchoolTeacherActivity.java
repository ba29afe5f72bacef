/*
 * Shows a paged grid of teachers for the organization id passed in the launching intent, and
 * appends each page the server returns. onCreate builds the grid, adapter and listeners, then
 * starts FetchTeacherTask for page "1". Pulling up from the end of the grid fetches currentPage +
 * 1 while the shared Page says another page exists. Each result's teachers become maps keyed by
 * the item view names and are appended to the list the adapter reads. A failed fetch, or one with
 * a non-zero result code, marks that no next page exists, so later pulls only show a toast.
 * Tapping a teacher opens SchoolTeacherIntroduceActivity with that teacher's name and content.
 */
package com.mivilia.infant.activity.teacher;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.adapter.TeacherAdapter;
import com.mivilia.infant.entity.Page;
import com.mivilia.infant.entity.ResultContentTeacher;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.entity.Teacher;
import com.mivilia.infant.util.AppManager;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchoolTeacherActivity extends BaseActivity {

    private GridView mGridView;
    private PullToRefreshGridView mPullRefreshGridView;
    private TeacherAdapter adapter;
    /**
     * Row maps shown by the grid; the same list instance is handed to the adapter, so rows are
     * appended here and then announced with notifyDataSetChanged.
     */
    private List<Map<String,String>> data;
    /**
     * Last loaded page number and whether more exist, copied from each successful response and
     * read by the pull-up handler.
     */
    private Page page;
    private String orgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_js_school_teacher);
        init();
        // Kept ahead of the first fetch, because execute runs onPreExecute, which shows the
        // progress dialog, on this thread right away.
        initProgressDialog();
        page=new Page();
        orgId=getIntent().getStringExtra("orgId");
        // The second argument is the page number, which the task sends under the key "count";
        // loading starts at page "1".
        new FetchTeacherTask().execute(orgId,"1");
    }

    public void toBack(View view){
        AppManager.getAppManager().finishActivity();
    }

    @Override
    protected void initViewAndParams() {

    }

    private void init(){
        mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
        //设置拉动模式 只能上拉
        mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // 设置拉动标签
        mPullRefreshGridView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
        mPullRefreshGridView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多");
        mPullRefreshGridView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
        mGridView = mPullRefreshGridView.getRefreshableView();

        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Example: if page 2 came back with hasNextPage true, this pull requests "3";
                // otherwise no task runs.
                if(page.isHasNextPage()) {
                    new FetchTeacherTask().execute(orgId,String.valueOf(page.getCurrentPage() + 1));
                }else {
                    showShortToast("没有更多数据了");
                    // No task will finish this pull, so the refreshing footer has to be closed
                    // here.
                    mPullRefreshGridView.onRefreshComplete();
                }
            }
        });

        TextView tv=new TextView(this);
        tv.setGravity(Gravity.CENTER);
        tv.setText("没有数据");
        // Shown instead of the grid while the adapter has no rows, including before the first page
        // arrives.
        mPullRefreshGridView.setEmptyView(tv);

        data=new ArrayList<Map<String,String>>();
        adapter=new TeacherAdapter(this, data,imageLoader,optionsConner);
        mGridView.setAdapter(adapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reuses the activity's own intent, so its existing extras such as orgId travel
                // along; setClass retargets it to the introduce screen.
                Intent intent=getIntent();
                // The position indexes data directly, and the keys are the ones filled in
                // onPostExecute.
                Map<String,String> map=data.get(position);
                intent.putExtra("teacherInfo",map.get("item_text_teacher_context"));
                intent.putExtra("teacherName",map.get("item_text_teacher"));
                intent.setClass(getApplicationContext(), SchoolTeacherIntroduceActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Takes orgId and a page number string; yields the parsed page, or null on any failure.
     */
    private class FetchTeacherTask extends AsyncTask<String,Integer,ResultContentTeacher>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("");
        }

        @Override
        protected ResultContentTeacher doInBackground(String... params) {
            try{
                String orgId=params[0];
                String count=params[1];

                Map<String,Object> map=new HashMap<String,Object>();
                map.put("orgId",orgId);
                map.put("count",count);

                String response= HttpRequest.postRequestOfParam("http://203.0.113.1:8081/infant-server/ClientOrgTeacherIntroduce.action",
                        GsonKit.toJson(map));
                ResultHeader resultHeader= GsonKit.parseHeader(response,ResultHeader.class);
                // Only result code 0 is parsed; any other code, or an exception anywhere above,
                // ends with null.
                if (resultHeader.getResultCode() == 0) {
                    return GsonKit.parseContent(response,ResultContentTeacher.class);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ResultContentTeacher result) {
            super.onPostExecute(result);

            dismissProgressDialog();
            if(result!=null){
                // Page state is taken from the server's reply rather than incremented locally.
                page.setCurrentPage(result.getPage().getCurrentPage());
                page.setHasNextPage(result.getPage().isHasNextPage());
                List<Teacher> list=result.getTeachers();
                for(Teacher teacher:list){
                    Map<String,String> map=new HashMap<String,String>();
                    map.put("item_image_teacher",teacher.getPhotoUrl());
                    map.put("item_text_teacher",teacher.getName());
                    map.put("item_text_teacher_context",teacher.getContent());
                    data.add(map);
                }
                adapter.notifyDataSetChanged();
            }else{
                // After a failure, pull-up stops requesting; the current page number is left as it
                // was.
                page.setHasNextPage(false);
            }
            // Runs on both branches so the pull animation always ends.
            mPullRefreshGridView.onRefreshComplete();
        }
    }
}
