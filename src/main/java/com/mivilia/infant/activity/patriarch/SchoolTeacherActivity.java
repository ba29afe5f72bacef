/*
 * Shows an organization's teachers in a grid that loads more pages when pulled up from the bottom.
 * onCreate reads the organization id from the launching intent and starts the first fetch. Each
 * FetchTeacherTask posts the id and a page number, appends the returned teachers to the shared
 * data list, and records the page cursor in page. The pull-up handler reads that cursor to decide
 * whether to ask for the next page. Tapping a cell forwards that teacher's name and HTML
 * introduction to SchoolTeacherIntroduceActivity.
 */
package com.mivilia.infant.activity.patriarch;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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
	
	private TeacherAdapter adapter;
	private List<Map<String, String>> data;
	
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView mGridView;
	
	/**
	 * Pagination cursor: currentPage and hasNextPage copy the last successful response and are
	 * read by the pull-up handler.
	 */
	private Page page;
	private String orgId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jz_school_teacher);
		init();
		
		initProgressDialog();
		page = new Page();
		orgId = this.getIntent().getStringExtra("orgId");
		new FetchTeacherTask().execute(orgId, "1");
	}
	
	public void toBack(View v){
		AppManager.getAppManager().finishActivity();
	}
	


	private void init() {
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		// Only pull-from-end is enabled, so the empty onPullDownToRefresh below is never used to
		// reload from the top.
		mPullRefreshGridView.setMode(Mode.PULL_FROM_END);
		mPullRefreshGridView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		mPullRefreshGridView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多");
		mPullRefreshGridView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
		
		mGridView = mPullRefreshGridView.getRefreshableView();
		mPullRefreshGridView.setOnRefreshListener(new OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// The next page number is the last returned page plus one, e.g. after page 2 with
				// hasNextPage true the request asks for "3". Without a next page the spinner is
				// closed here, because no task will run to call onRefreshComplete.
				if (page.isHasNextPage()) {
					new FetchTeacherTask().execute(orgId, String.valueOf(page.getCurrentPage() + 1));
				} else {
					showShortToast("没有更多数据了");
					mPullRefreshGridView.onRefreshComplete();
				}
			}
		});
		TextView emptyView = new TextView(this);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setText("没有数据");
		mPullRefreshGridView.setEmptyView(emptyView);
		
		// The adapter shares this list; rows are only appended in onPostExecute on the main
		// thread, followed by notifyDataSetChanged.
		data = new ArrayList<Map<String,String>>();
		adapter = new TeacherAdapter(this, data, imageLoader, optionsConner);
		mGridView.setAdapter(adapter);
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            	// Reuses the intent that started this activity, so its extras such as orgId travel
            	// along with the two teacher extras.
            	Intent intent = getIntent();
            	Map<String, String> map = data.get(position);
            	intent.putExtra("teacherInfo", map.get("item_text_teacher_context"));
            	intent.putExtra("teacherName", map.get("item_text_teacher"));
            	intent.setClass(getApplicationContext(), SchoolTeacherIntroduceActivity.class);
            	startActivity(intent);
            }
        });
	}
	

	@Override
	protected void initViewAndParams() {

	}
	
	private class FetchTeacherTask extends AsyncTask<String, Integer, ResultContentTeacher> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("");
		}
		@Override
		protected ResultContentTeacher doInBackground(String... params) {
			try {
				// The second parameter is a page number, sent to the server under the key "count".
				String orgId =  params[0];
				String count = params[1];
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("orgId", orgId);
				map.put("count", count);
				String result = HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientOrgTeacherIntroduce.action", GsonKit.toJson(map));
				ResultHeader rh = GsonKit.parseHeader(result, ResultHeader.class);
				// A non-zero result code, a network error or a parse failure all yield null, which
				// onPostExecute treats as the end of the list.
				if (rh.getResultCode() == 0) {
					return GsonKit.parseContent(result, ResultContentTeacher.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResultContentTeacher result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			if (result != null) {
				page.setCurrentPage(result.getPage().getCurrentPage());
				page.setHasNextPage(result.getPage().isHasNextPage());
				List<Teacher> teachers = result.getTeachers();
				// Each teacher becomes a map keyed by the item_* names the adapter reads, appended
				// after the rows already shown.
				for (Teacher t : teachers) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("item_image_teacher", t.getPhotoUrl());
					map.put("item_text_teacher", t.getName());
					map.put("item_text_teacher_context", t.getContent());
					data.add(map);
				}
				adapter.notifyDataSetChanged();
			} else {
				page.setHasNextPage(false);
			}
			// Runs on both paths so the pull footer is reset even after a failed load.
			mPullRefreshGridView.onRefreshComplete();
		}
	}
}
