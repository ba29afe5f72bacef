package com.mivilia.infant.activity.teacher;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.adapter.GuoXuePlayAdapter;
import com.mivilia.infant.entity.Page;
import com.mivilia.infant.entity.ResultContentStoryPlay;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.util.DensityUtils;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 国学播放界面
 *
 */
public class GuoXuePlayerActivity extends BaseActivity {
    private VideoView videoView;
    private Uri uri;
    private MediaController control;
    private String id;
    private PullToRefreshListView mPullRefreshListView;
    private ListView newsListView;
    private LinkedList<Map<String, ResultContentStoryPlay.StoryVo>> data;
    private GuoXuePlayAdapter adapter;
    private Page page;
    private ImageView iv_hope, iv_sacle;
    private int position;
    private ResultContentStoryPlay.StoryVo currentVo;

    private RelativeLayout titlebar, rv_canvas;
    /**
     * Static, so the value is shared by every instance and outlives one screen. onDestroy and
     * onBackPressed reset it to true so the next opening starts in portrait.
     */
    private static boolean currentPortrait = true;
    private LinearLayout guo_main_bg;

    @Override
    protected void initViewAndParams() {
        setContentView(R.layout.activity_js_guoxueplay);
        init();
    }

    /**
     * This only runs when the activity handles orientation changes itself; otherwise it is
     * recreated. Both orientations take the same path because the layout follows currentPortrait.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int mCurrentOrientation = getResources().getConfiguration().orientation;
        if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            changeViewDisplay();
        } else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            changeViewDisplay();
        }
    }

    /**
     * 初始化控件
     */
    private void init() {
        videoView = (VideoView) findViewById(R.id.vv);
        iv_hope = (ImageView) findViewById(R.id.iv_hope);
        iv_sacle = (ImageView) findViewById(R.id.iv_sacle);
        titlebar = (RelativeLayout) findViewById(R.id.title_bar);
        guo_main_bg = (LinearLayout) findViewById(R.id.guo_main_bg);
        rv_canvas = (RelativeLayout) findViewById(R.id.rv_canvas);
        String name = getIntent().getStringExtra("title");
        setTitleBarView(true, name, 0, null);
        videoView.setVisibility(View.INVISIBLE);
        initProgressDialog();

        initList();
        id = getIntent().getStringExtra("id");
        // The first load always requests page "1".
        new FetchGuoxuePalyPhotoTask().execute(id, "1");

        iv_sacle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Flip the flag here, before the rotation arrives, because changeViewDisplay lays
                // out from this flag and not from the new configuration.
                if (currentPortrait) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    currentPortrait = false;

                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    currentPortrait = true;
                }
            }
        });
    }

    /**
     * Portrait uses a 207dp canvas with 5dp side and top margins, holding a 200dp video with a 7dp
     * top margin. Landscape fills the screen, hides the title bar and list, and keeps a 25dp left
     * inset for the video.
     */
    private void changeViewDisplay() {
        if (currentPortrait) {
            guo_main_bg.setBackgroundResource(R.color.main_bg_color);
            titlebar.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtils.dp2px(getApplicationContext(), 207));
            lp.setMargins(DensityUtils.dp2px(getApplicationContext(), 5), DensityUtils.dp2px(getApplicationContext(), 5),
                    DensityUtils.dp2px(getApplicationContext(), 5), 0);
            rv_canvas.setLayoutParams(lp);
            rv_canvas.setBackgroundResource(R.drawable.guoxue);
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    DensityUtils.dp2px(getApplicationContext(), 200));
            rp.setMargins(DensityUtils.dp2px(getApplicationContext(), 5), DensityUtils.dp2px(getApplicationContext(), 7),
                    DensityUtils.dp2px(getApplicationContext(), 5), 0);
            videoView.setLayoutParams(rp);
            mPullRefreshListView.setVisibility(View.VISIBLE);
        } else {
            guo_main_bg.setBackgroundResource(R.color.black);
            titlebar.setVisibility(View.GONE);
            mPullRefreshListView.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, 0, 0, 0);
            rv_canvas.setLayoutParams(lp);
            rv_canvas.setBackgroundResource(R.color.black);
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            rp.setMargins(DensityUtils.dp2px(getApplicationContext(), 25), 0, 0, 0);
            videoView.setLayoutParams(rp);
        }
    }

    /**
     * 初始化DateList
     */
    private void initList() {
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        newsListView = mPullRefreshListView.getRefreshableView();

        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉更新");
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开立即更新");
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在更新");

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE);
                refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
                new FetchGuoxuePalyPhotoTask().execute(id, "1");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // "count" is the page number. If currentPage is 2, this asks for page 3. Before
                // any successful fetch, page still holds its defaults from initList.
                if (page.isHasNextPage()) {
                    new FetchGuoxuePalyPhotoTask().execute(id, String.valueOf(page.getCurrentPage() + 1));
                } else {
                    showLongToast("没有更多数据了");
                    mPullRefreshListView.onRefreshComplete();
                }

            }
        });

        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
            }
        });


        data = new LinkedList<Map<String, ResultContentStoryPlay.StoryVo>>();
        page = new Page();
        adapter = new GuoXuePlayAdapter(GuoXuePlayerActivity.this, data, imageLoader, options);
        newsListView.setAdapter(adapter);
        // 添加事件点击， 可获取到各个item的内容
        newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (videoView != null) {
                    videoView.setVisibility(View.VISIBLE);
                    iv_sacle.setVisibility(View.VISIBLE);

                }
                // The refreshable list carries the pull-to-refresh header as row 0, so list
                // positions are one ahead of indexes into data: tapping position 1 plays
                // data.get(0).
                currentVo = data.get(position - 1).get("item_object");
                adapter.setSelectItem(position - 1);
                adapter.notifyDataSetInvalidated();
                Play(currentVo.getStoryUrl());
            }
        });
    }

    /**
     * 播放视频
     *
     * @param url
     */
    private void Play(String url) {
        // The loading dialog stays up until the player reports it is prepared (playback starts only
        // then) or that it failed.
        showProgressDialog("视频加载中...");
        uri = Uri.parse(url);
        videoView.setVideoURI(uri);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                dismissProgressDialog();
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                dismissProgressDialog();
                return false;
            }
        });

        // A fresh controller is attached on every play.
        control = new MediaController(this);
        videoView.setMediaController(control);
    }

    /**
     * 获取国学具体播放数据
     *
     */
    private class FetchGuoxuePalyPhotoTask extends AsyncTask<String, Integer, ResultContentStoryPlay> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            GuoXuePlayerActivity.this.showProgressDialog("请求数据中");
        }

        @Override
        protected ResultContentStoryPlay doInBackground(String... params) {
            // Any exception, or a header resultCode other than 0, yields null. onPostExecute
            // treats null as "no data".
            try {
                String id = params[0];
                String count = params[1];
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("id", id);
                map.put("count", count);
                // 请求
                String result = HttpRequest.postRequestOfParam("http://203.0.113.1:8081/infant-server/ClientFetchStory.action", GsonKit.toJson(map));
                ResultHeader header = GsonKit.parseHeader(result, ResultHeader.class);
                if (header.getResultCode() == 0) {
                    return GsonKit.parseContent(result, ResultContentStoryPlay.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ResultContentStoryPlay result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            if (result != null) {
                iv_hope.setVisibility(View.GONE);
                if (result.getPage() != null) {
                    page.setCurrentPage(result.getPage().getCurrentPage());
                    page.setHasNextPage(result.getPage().isHasNextPage());
                }
                // Each story is wrapped in a one-entry map under "item_object", the key
                // onItemClick reads it back from.
                List<ResultContentStoryPlay.StoryVo> list = result.getStoryList();
                // 下拉刷新：第一页替换已有的条目
                if (mPullRefreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    data.clear();
                }
                for (ResultContentStoryPlay.StoryVo storyvo : list) {
                    Map<String, ResultContentStoryPlay.StoryVo> map = new HashMap<String, ResultContentStoryPlay.StoryVo>();
                    map.put("item_object", storyvo);
                    data.add(map);
                }
                adapter.notifyDataSetChanged();
            } else {
                iv_hope.setVisibility(View.VISIBLE);
                // A failed or rejected fetch stops paging, so later pull-ups only show the toast
                // until a fetch succeeds again.
                page.setHasNextPage(false);
            }
            // Always end the refresh animation, whether the fetch succeeded or failed.
            mPullRefreshListView.onRefreshComplete();
        }
    }

    @Override
    protected void onDestroy() {
        currentPortrait = true;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Release the player before leaving. Clearing videoView turns later null checks in
        // onItemClick into no-ops.
        videoView.stopPlayback();
        videoView = null;
        currentPortrait = true;
        currentVo = null;
        super.onBackPressed();
    }

}
