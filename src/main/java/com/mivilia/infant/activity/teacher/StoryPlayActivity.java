/*
 * Plays the audio stories of one folder. The folder id from the intent extra "id" is posted with a
 * page number to fetch story items, and the results fill a pull-to-refresh list. A tapped row is
 * streamed through one shared MediaPlayer. pos holds the selected row index and is shared by the
 * row click, the previous/next buttons and the completion listener; each of these highlights that
 * row in the adapter and calls Play. Pulling down reloads page 1 and replaces the rows, while
 * pulling up appends the next page as long as the last response reported one. onDestroy releases
 * the player.
 */
package com.mivilia.infant.activity.teacher;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.adapter.StoryPlayAdapter;
import com.mivilia.infant.entity.Page;
import com.mivilia.infant.entity.ResultContentStoryPlay;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 故事剧情
 * 
 */
public class StoryPlayActivity extends BaseActivity {
	protected static final String TAG = "StoryPlayActivity";

	private PullToRefreshListView mPullRefreshListView;
	private ListView newsListView;
	private LinkedList<Map<String, ResultContentStoryPlay.StoryVo>> data;
	private StoryPlayAdapter adapter;
	private Page page;
	private String id;
	private String currentUrl;
	private MediaPlayer player;
	/**
	 * Index into data with the list header already subtracted; starts at 0 and is moved by taps,
	 * the arrow buttons and story completion.
	 */
	private int pos;
	private Uri uri;
	private ImageView iv_pause;
	private ImageView iv_pleft;
	private ImageView iv_pright;
	private ImageView iv_black;
	/**
	 * 0 means the button shows the playing image and a tap pauses; 1 means paused and a tap
	 * resumes.
	 */
	private int status = 0;// 状态 播放

	@Override
	protected void initViewAndParams() {
		setContentView(R.layout.activity_js_storyplay);
		String name = getIntent().getStringExtra("title");
		setTitleBarView(true, name, 0, null);// 设置头部
		init();
	}

	private void init() {
		iv_pause = (ImageView) findViewById(R.id.iv_story_pause);
		iv_pleft = (ImageView) findViewById(R.id.iv_pleft);
		iv_pright = (ImageView) findViewById(R.id.iv_pright);
		iv_black = (ImageView) findViewById(R.id.iv_black);
		// The pause control stays hidden until the first row tap reveals the playback controls.
		iv_pause.setVisibility(View.INVISIBLE);
		initLinster();
		id = getIntent().getStringExtra("id");
		player = new MediaPlayer();
		initProgressDialog();
		initList();
		// The first request sends the folder id and page "1".
		new FetchStroryPhotoTask().execute(id, "1");
	}

	private void initLinster() {
		iv_pause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap pauses only while the player is actually playing; during preparation it
				// does nothing and status stays 0.
				if (status == 0) {
					if (player != null && player.isPlaying()) {
						player.pause();
						iv_pause.setBackgroundResource(R.drawable.pstop);
						status = 1;
					}
				} else {
					// Resuming continues from the paused position and switches the icon back to
					// the playing image.
					if (player != null) {
						player.start();
						iv_pause.setBackgroundResource(R.drawable.pstar);
						status = 0;
					}
				}
			}
		});
		iv_pleft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops at the first row; for example, pos 2 moves to 1 and plays row 1, while pos
				// 0 does nothing.
				if (pos - 1 >= 0) {
					pos = pos - 1;
					ResultContentStoryPlay.StoryVo temp = data.get(pos).get("item_object");
					adapter.setSelectItem(pos);
					adapter.notifyDataSetInvalidated();
					status = 0;
					Play(temp.getStoryUrl());
				}
			}
		});
		iv_pright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops at the last row; with 5 rows, pos 4 does nothing.
				if (pos + 1 < data.size()) {
					pos = pos + 1;

					ResultContentStoryPlay.StoryVo temp = data.get(pos).get("item_object");
					adapter.setSelectItem(pos);
					adapter.notifyDataSetInvalidated();
					status = 0;
					Play(temp.getStoryUrl());
				}
			}
		});
	}

	private void initList() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// BOTH enables pull-down to reload page 1 and pull-up to load the next page.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		newsListView = mPullRefreshListView.getRefreshableView();

		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setPullLabel("上拉加载更多");
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("松开加载更多");
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载");

		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(
				"下拉更新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"松开立即更新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在更新");
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy(true, false)
								.setLastUpdatedLabel(label);
						new FetchStroryPhotoTask().execute(id, "1");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// When there is no next page, no task runs to end the refresh, so
						// onRefreshComplete is called here to clear the indicator.
						if (page.isHasNextPage()) {
							new FetchStroryPhotoTask().execute(id,
									String.valueOf(page.getCurrentPage() + 1));
						} else {
							showLongToast("没有更多数据了");
							mPullRefreshListView.onRefreshComplete();
						}
					}
				});

		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {

					}
				});
		data = new LinkedList<Map<String, ResultContentStoryPlay.StoryVo>>();
		page = new Page();
		adapter = new StoryPlayAdapter(this, data, imageLoader, options);
		newsListView.setAdapter(adapter);
		newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the pull-to-refresh header row
				pos = position - 1;
				ResultContentStoryPlay.StoryVo temp = data.get(position - 1).get(
						"item_object");
				adapter.setSelectItem(position - 1);
				adapter.notifyDataSetInvalidated();
				currentUrl = temp.getStoryUrl();
				status = 0;
				// Tapping a row reveals the playback controls and sets the pause button to the
				// playing image, matching status 0.
				if (iv_pause != null) {
					iv_black.setVisibility(View.VISIBLE);
					iv_pleft.setVisibility(View.VISIBLE);
					iv_pright.setVisibility(View.VISIBLE);
					iv_pause.setVisibility(View.VISIBLE);
					iv_pause.setBackgroundResource(R.drawable.pstar);
				}
				Play(temp.getStoryUrl());
			}
		});

	}

	private void Play(final String url) {
		showProgressDialog("加载中...");
		// reset returns the player to its idle state from any state, which setDataSource requires
		// before it can be called again.
		if (player.isPlaying())
			player.stop();
		player.reset();

		try {
			this.player
					.setDataSource(this.getApplicationContext(), Uri
							.parse(url));// 设置播放的歌曲

			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				public boolean onError(MediaPlayer player, int what, int extra) {
					Log.i(TAG, "NetSoundPlay fail, what (" + what + ") extra ("
							+ extra + ")");
					dismissProgressDialog();
					// Returning false lets MediaPlayer go on to call the completion listener,
					// which here advances to the next story.
					return false;
				}
			});
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				// The progress dialog shown in Play is dismissed here once preparation succeeds,
				// or in the error listener or the catch below when it fails.
				public void onPrepared(final MediaPlayer player) {
					dismissProgressDialog();
					StoryPlayActivity.this.player.start();// 开始播放设置到缓存好的player开始播放歌曲
				}
			});
			// prepareAsync returns immediately; playback starts only in onPrepared once the stream
			// is ready.
			player.prepareAsync();

			// when a story finishes, move on to the next one in the list
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mediaPlayer) {
					// Auto-advance runs until the last row; with 3 rows, finishing row 2 ends
					// playback.
					if (pos + 1 < data.size()) {
						pos = pos + 1;

						ResultContentStoryPlay.StoryVo temp = data.get(pos).get("item_object");
						adapter.setSelectItem(pos);
						adapter.notifyDataSetInvalidated();
						status = 0;
						Play(temp.getStoryUrl());
					}
				}
			});
		} catch (Exception e) {
			// A failure such as an unparsable source dismisses the loading dialog so it does not
			// stay on screen.
			e.printStackTrace();
			dismissProgressDialog();
		}
	}

	@Override
	protected void onDestroy() {
		// player is set to null after release, so the pause handler's null checks skip a released
		// player.
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		super.onDestroy();
	}

	private class FetchStroryPhotoTask extends
			AsyncTask<String, Integer, ResultContentStoryPlay> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("请求数据中");
		}

		@Override
		protected ResultContentStoryPlay doInBackground(String... params) {
			try {
				String id = params[0];
				// params[0] is the folder id and params[1] the page number, which is sent under
				// the key "count".
				String count = params[1];
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", id);
				map.put("count", count);
				String result = HttpRequest.postRequestOfParam(
						"http://203.0.113.10:8081/infant-server/ClientFetchStory.action",
						GsonKit.toJson(map));
				ResultHeader header = GsonKit.parseHeader(result,
						ResultHeader.class);
				// Only result code 0 yields content; any other code, or any exception, returns
				// null.
				if (header.getResultCode() == 0) {
					return GsonKit.parseContent(result,
							ResultContentStoryPlay.class);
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
				if (result.getPage() != null) {
					page.setCurrentPage(result.getPage().getCurrentPage());
					page.setHasNextPage(result.getPage().isHasNextPage());
				}
				List<ResultContentStoryPlay.StoryVo> list = result
						.getStoryList();
				// 下拉刷新：第一页替换已有的条目
				if (mPullRefreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					data.clear();
				}
				for (ResultContentStoryPlay.StoryVo storyVo : list) {
					Map<String, ResultContentStoryPlay.StoryVo> map = new HashMap<String, ResultContentStoryPlay.StoryVo>();
					map.put("item_object", storyVo);
					data.add(map);
				}
				adapter.notifyDataSetChanged();
			} else {
				// A null result clears hasNextPage, so the next pull-up shows the toast instead of
				// sending a request.
				page.setHasNextPage(false);
			}
			// Called on both success and failure so the refreshing indicator is always reset.
			mPullRefreshListView.onRefreshComplete();
		}
	}
}
