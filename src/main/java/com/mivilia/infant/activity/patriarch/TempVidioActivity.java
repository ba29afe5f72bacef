/*
 * Streams one fixed video URL into a VideoView, showing a progress dialog until the player is
 * ready and restarting it each time it finishes. The scale button switches between portrait and
 * landscape. The button first flips the static currentPortrait flag and then requests the new
 * orientation. onConfigurationChanged then calls changeViewDisplay, which picks the layout from
 * that flag. The flag is reset to true on back and on destroy, so the next instance starts in
 * portrait.
 */
package com.mivilia.infant.activity.patriarch;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.util.DensityUtils;
import com.mivilia.infant.util.NetUtil;
import com.mivilia.infant.util.ToastUtil;

/**
 * 功能：实时视频播放
 * 
 */
public class TempVidioActivity extends BaseActivity {

	/** 视频 */
	private VideoView videoView;
	private Uri uri;
	private String id;
	/**
	 * Static, so it is shared by every instance of this activity. It is written only by the scale
	 * button and the two reset points, and read by changeViewDisplay.
	 */
	private static boolean currentPortrait = true;
	
	private LinearLayout guo_main_bg;
	private RelativeLayout rv_canvas;
	private RelativeLayout titlebar;
	private ImageView iv_sacle;

	@Override
	protected void initViewAndParams() {
		setContentView(R.layout.activity_jz_tempvidio);
		init();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Both known orientations lead to the same call, because changeViewDisplay decides from
		// currentPortrait rather than from this value. Any other orientation value leaves the
		// layout unchanged.
		int mCurrentOrientation = getResources().getConfiguration().orientation;
		if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
			changeViewDisplay();
		} else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			changeViewDisplay();
		}
    }

	private void init() {
		// Only a warning: playback still starts on mobile data.
		if(!NetUtil.isWifi(getApplicationContext())){
			ToastUtil.showShort(getApplicationContext(), "建议在WIFI信号下观看");
		}
		videoView = (VideoView) findViewById(R.id.vv);
		iv_sacle = (ImageView) findViewById(R.id.iv_sacle);
		titlebar = (RelativeLayout) findViewById(R.id.title_bar);
		guo_main_bg = (LinearLayout) findViewById(R.id.guo_main_bg);
		rv_canvas = (RelativeLayout) findViewById(R.id.rv_canvas);
		setTitleBarView(true, "实时视频", 0, null);
		// Must come before Play, which shows the progress dialog this sets up.
		initProgressDialog();
		 Play("http://media.example:8087/app/video/live.mp4");
		iv_sacle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is flipped in the same click that requests the orientation, so
				// changeViewDisplay already sees the new state when the configuration change
				// arrives.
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
	 * In portrait, the canvas is 207dp tall with 5dp side and top margins. The video is 200dp tall
	 * with a 7dp top margin, so 7 + 200 = 207 fills the canvas exactly. In landscape, the title
	 * bar is removed, the canvas fills the screen with no margins, and the video keeps only a 25dp
	 * left margin.
	 */
	private void changeViewDisplay() {
		if (currentPortrait) {
			guo_main_bg.setBackgroundResource(R.color.main_bg_color);
			
			titlebar.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					DensityUtils.dp2px(getApplicationContext(), 207));
			lp.setMargins(DensityUtils.dp2px(getApplicationContext(), 5),
					DensityUtils.dp2px(getApplicationContext(), 5),
					DensityUtils.dp2px(getApplicationContext(), 5), 0);
			rv_canvas.setLayoutParams(lp);
			rv_canvas.setBackgroundResource(R.color.black);
			
			RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					DensityUtils.dp2px(getApplicationContext(), 200));
			rp.setMargins(DensityUtils.dp2px(getApplicationContext(), 5),
					DensityUtils.dp2px(getApplicationContext(), 7),
					DensityUtils.dp2px(getApplicationContext(), 5), 0);
			videoView.setLayoutParams(rp);
			
			
			
		
		} else{
			guo_main_bg.setBackgroundResource(R.color.black);
			titlebar.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			lp.setMargins(0,
					0,
					0, 0);
			rv_canvas.setLayoutParams(lp);
			rv_canvas.setBackgroundResource(R.color.black);
			
			RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			rp.setMargins(DensityUtils.dp2px(getApplicationContext(), 25),
					0,
					0, 0);
			videoView.setLayoutParams(rp);
		}

	}

	private void Play(String url) {
		showProgressDialog("视频加载中...");
		uri = Uri.parse(url);
		videoView.setVideoURI(uri);
		// Playback starts only once the stream is prepared, and the loading dialog is closed at
		// the same moment.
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
				ToastUtil.showShort(getApplicationContext(), "建议在WIFI信号下观看");

				// Returning true marks the error as handled, so the VideoView shows no error
				// dialog of its own and the completion listener is not called.
				return true;
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Restarting the same player on completion makes the video loop.
				mp.start();
			}
		});
		
	}


	@Override
	protected void onDestroy() {
		// Resetting the static flag keeps a later launch from opening in the landscape layout.
		currentPortrait = true;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Playback is stopped before the activity leaves, so the stream does not keep running
		// during the finish.
		videoView.stopPlayback();
		videoView = null;
		currentPortrait = true;
		super.onBackPressed();
	}

}
