/*
 * Plays one video from a network address or a local path, both chosen by extras on the launching
 * intent. Start-up reads the extras, binds the views, shows a loading dialog and starts playback.
 * The scale button requests the other orientation and flips a static portrait flag. The resulting
 * configuration change then rebuilds the layout from that flag. Back and destroy reset the flag to
 * portrait.
 */
package com.mivilia.infant.vidio;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.util.DensityUtils;
import com.mivilia.infant.util.NetUtil;
import com.mivilia.infant.util.ToastUtil;

/**
 * 视频播放
 */
public class VidioBlowserActivity extends BaseActivity{


	private Uri uri;
	private ImageView iv_sacle;
	private VideoView videoView;
	private boolean isNet=true;//是否在线播放
	private MediaController control;
	/**
	 * Static, so every instance shares it and it outlives this one; the resets in onDestroy and
	 * onBackPressed make each new opening start in portrait.
	 */
	private static boolean currentPortrait = true;// 当前页面的状态,是否为竖屏
	private RelativeLayout titlebar;

	private LinearLayout guo_main_bg;
	private RelativeLayout rv_canvas;
	private String pathUrl;
	private String id;

	/**
	 * Reads isNet (default true, meaning stream) and pathUrl from the intent before init, because
	 * Play needs both.
	 */
	@Override
	protected void initViewAndParams() {
		setContentView(R.layout.activity_vidio_blowser);
		Intent receive =getIntent();
		isNet=receive.getBooleanExtra("isNet",true);
		pathUrl=receive.getStringExtra("pathUrl");
		this.init();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Both branches run the same relayout, which follows currentPortrait rather than this
		// orientation; any other orientation value does nothing.
		int mCurrentOrientation = getResources().getConfiguration().orientation;
		if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
			changeViewDisplay();
		} else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			changeViewDisplay();
		}
	}

	private void init() {
		if(!NetUtil.isWifi(getApplicationContext())){
			ToastUtil.showShort(getApplicationContext(), "建议在WIFI信号下观看");
		}
		videoView = (VideoView) findViewById(R.id.vv);
		iv_sacle = (ImageView) findViewById(R.id.iv_sacle);
		titlebar= (RelativeLayout) findViewById(R.id.title_bar);
		guo_main_bg= (LinearLayout) findViewById(R.id.guo_main_bg);
		rv_canvas= (RelativeLayout) findViewById(R.id.rv_canvas);
		setTitleBarView(true,"视频查看器",0,null);
		// Must come before Play, which shows the progress dialog.
		initProgressDialog();
		Play(pathUrl);
		iv_sacle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only requests the new orientation and flips the flag; the views are rearranged
				// later, in onConfigurationChanged.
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

	private void changeViewDisplay() {
		// Portrait shows the title bar and uses zero margins; landscape hides the title bar and
		// shifts the video 25dp from the left edge.
		if (currentPortrait) {
			guo_main_bg.setBackgroundResource(R.color.black);
			titlebar.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);

			lp.setMargins(DensityUtils.dp2px(getApplicationContext(), 0),DensityUtils.dp2px(getApplicationContext(), 0), DensityUtils.dp2px(getApplicationContext(), 0), 0);
			rv_canvas.setLayoutParams(lp);
			rv_canvas.setBackgroundResource(R.color.black);

			RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			videoView.setLayoutParams(rp);
		} else {
			guo_main_bg.setBackgroundResource(R.color.black);
			titlebar.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);

			lp.setMargins(0, 0, 0, 0);
			rv_canvas.setLayoutParams(lp);
			rv_canvas.setBackgroundResource(R.color.black);

			RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			rp.setMargins(DensityUtils.dp2px(getApplicationContext(), 25), 0, 0, 0);
			videoView.setLayoutParams(rp);
		}
	}


	private void Play(String url) {
        // The dialog stays up until onPrepared or onError.
        showProgressDialog("视频加载中...");
		// A null pathUrl fails here.
		uri = Uri.parse(url);
		if (isNet) {
			videoView.setVideoURI(uri);
		} else {
			videoView.setVideoPath(url.substring(7, url.length()));
		}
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
				ToastUtil.showShort(getApplicationContext(), "建议在WIFI信号下观看");
				// Returning true marks the error as handled, so VideoView shows no default error
				// dialog and never calls the completion listener.
				return true;
			}
		});

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				ToastUtil.showShort(getApplicationContext(), "播放完毕！");
			}
		});
		control = new MediaController(this);
		videoView.setMediaController(control);
	}
	@Override
	protected void onDestroy() {
		currentPortrait =true;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Stops playback before the view reference is dropped and the activity finishes.
		videoView.stopPlayback();
		videoView=null;
		currentPortrait =true;
		super.onBackPressed();
	}
}
