/*
 * Plays a live camera stream from the native LibAPI library on a SurfaceView. When the surface is
 * created, one thread pulls video frames into a Bitmap and draws them stretched onto the surface,
 * and a second thread waits for audio parameters and then streams PCM frames into an AudioTrack.
 * Both loops run until the shared isExit flag is set by surfaceDestroyed, stopVodio or onDestroy.
 * Rotation switches between a portrait layout (screen width by width/1.25) and a full-screen
 * landscape layout, and the video loop reads the resulting scaleWidth/scaleHeight on every pass.
 * Snapshots pause frame capture through isTakePhoto and save the current Bitmap as a JPEG, while
 * startRecord passes a .dat path under the storage directory to LibAPI.StartRecord.
 */
package com.mivilia.infant.activity.platform;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.util.FileUtils;
import com.mivilia.infant.util.L;
import com.mivilia.infant.util.ToastUtil;
import com.topvs.cuplatform.LibAPI;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PlayActivity extends BaseActivity {
	protected static final int RESULT_CODE = 1;
	private static final String TAG = "PlayActivity";
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	private final int delay = 2000;
	private final int period = 2500;
	/**
	 * Message codes handled by MessageHandler; ALARM_TRUE fills the alarm labels from the
	 * ArrayAlarm fields below.
	 */
	private final int ALARM_TRUE = 5;
	private final int ALARM_FALSE = 6;
	/**
	 * Six strings that MessageHandler shows in pairs, two per label, across three labels.
	 */
	private String ArrayAlarmStr[] = new String[6];
	private int ArrayAlarmID = 0;
	private String ArrayAlarmDate = null;

	private int deviceWidth;
	private int deviceHeight;

	private int dev_index = 0;
	private int alarm_index = 0;
	private TextView TextViewAir = null;
	private TextView TextViewSoil = null;
	private TextView TextView_LX_AT = null;
	private TextView TextView_Channel = null;
	private TextView TextView_Channel_f = null;

	private final int CtlSpeed = 4;
	private TextView TextCameraName = null;
	private boolean isExit = false;
	private int index;
	private String strName = "";
	private String strGUID = "";
	private boolean bInSDCard;
	private boolean isTakePhoto = false;
	private boolean isRecording = false;

	public Bitmap mBitmap = null;
	private Handler mHandler = null;
	private Thread Vthread = null;
	private final int LOADING_VIDEO = 0;
	private final int LOADING_FAIL = 1;
	/**
	 * The only code here that the video thread posts; LOW_RESOLUTION_MSG limits the warning to one
	 * per portrait layout, and the portrait branch of onConfigurationChanged clears it.
	 */
	private final int LOW_RESOLUTION = 2;
	private boolean LOW_RESOLUTION_MSG = false;

	/**
	 * Vscale gives the portrait aspect ratio; for example, a 1080-pixel-wide screen gets a 1080 x
	 * 864 surface. Hscale is only stored in scaleXY in landscape, where the sizes come from the
	 * swapped screen dimensions.
	 */
	private float Hscale = 1.5f;
	private float Vscale = 1.25f;

	/**
	 * Requested frame width and height, passed as one array to LibAPI.getVideoFrame; the loop
	 * reads them back after the call for the low-resolution check.
	 */
	public int[] VideoParams = { 352, 288 };
	private int stream_type = 1;
	private Thread Athread = null;
	/**
	 * Filled by LibAPI.GetAudioParam; the audio buffer size is AudioParams[0] * 8 *
	 * AudioParams[1].
	 */
	public int[] AudioParams = new int[2];
	Button openAudioBTN = null;
	public short[] AudioArray = null;
	private AudioTrack track;
	/**
	 * Return value of getVideoFrame: a positive value means a frame was drawn and gives the rate
	 * used for pacing, and takePhoto refuses to save when it is -1.
	 */
	int frame_rate = 0;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play);

		setTitleBarView(true, "实时视频", 0, null);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Bundle bundle = getIntent().getExtras();
		index = bundle.getInt("INDEX");
		strName = bundle.getString("name");
		strGUID = bundle.getString("GUID");
		bInSDCard = bundle.getBoolean("InSDCard");
		bInSDCard = true;

		// The surface callback registered in initVideoPlayParam fires only after the view is
		// attached to the window, so mHandler is in place before the video thread can post to it.
		initYuntaiControl();
		initVideoPlayParam();

        TextView_Channel = (TextView) findViewById(R.id.textView_channel);
        TextView_Channel_f = (TextView) findViewById(R.id.textView_channel_f);

		mHandler = new MessageHandler(Looper.myLooper());

		iv_sacle = (ImageView) findViewById(R.id.iv_sacle);
		// Flips the requested orientation and records it in currentPortrait; the layout itself is
		// rebuilt in onConfigurationChanged.
		iv_sacle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentPortrait) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					currentPortrait = false;
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					currentPortrait = true;
				}
			}
		});
		// Second scale icon with the same toggle as the first.
		iv_sacle_f = (ImageView) findViewById(R.id.iv_sacle_f);
		iv_sacle_f.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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

	private int scaleWidth;
	private int scaleHeight;

	private ImageView iv_sacle;
	private ImageView iv_sacle_f;
	private float scaleXY;

	protected SurfaceView sfv;
	protected SurfaceHolder sfh;
	/**
	 * Static, so the orientation state is shared by every instance of this activity; reset to
	 * portrait when the player closes.
	 */
	private static boolean currentPortrait = true;

	@Override
	protected void initViewAndParams() {

	}

	private void initVideoPlayParam() {
		// 获得当前屏幕尺寸
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		deviceWidth = dm.widthPixels;
		deviceHeight = dm.heightPixels;

		sfv = (SurfaceView) findViewById(R.id.SurfaceViewID);
		// 根据屏幕宽度和视频的原始比例（宽高比）设定播放窗口的高
		ViewGroup.LayoutParams lp = sfv.getLayoutParams();
		// With a 720-pixel-wide display this gives a 720 x 576 surface (720 / 1.25).
		lp.width = scaleWidth = deviceWidth;
		lp.height = scaleHeight = (int) (deviceWidth * 1.0 / Vscale);
		sfv.setLayoutParams(lp);

		sfh = sfv.getHolder();
		sfh.setKeepScreenOn(true);
		// MyCallBack starts the decode threads once the surface exists and joins them when it goes
		// away.
		sfh.addCallback(new MyCallBack());
	}

	/**
	 * Shows the camera name, wires both photo buttons to onListener and checks for orientation
	 * sensors, which is only logged.
	 */
	private void initYuntaiControl() {
		TextCameraName = (TextView) findViewById(R.id.cameraname);
		TextCameraName.setText(strName);
		Button takephotobtn = (Button) findViewById(R.id.takephotobtn);
		takephotobtn.setOnClickListener(onListener);
		Button takephotobtn_f = (Button) findViewById(R.id.takephotobtn_f);
		takephotobtn_f.setOnClickListener(onListener);

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> sensors = sensorManager
				.getSensorList(Sensor.TYPE_ORIENTATION);
		if (sensors.size() <= 0) {
			Log.v("TAG", "no sensor");
		}
	}

	// 获取视频数据解码
	private void StartDecode_Video() {
		try {
			// 如果当前不是竖屏，则重新设定为竖屏
			if (getResources().getConfiguration().orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			while (!isExit) {
				// While a snapshot is pending, no new bitmap is created, so the frame takePhoto
				// compresses is not replaced underneath it.
				if (!isTakePhoto) {
					// 构建Bitmap，获取视频帧

					long startTime = System.currentTimeMillis();
					frame_rate = 0;
					// A new bitmap is made every pass. A source narrower than the surface keeps
					// its size (352 < 720 gives 352 x 288); otherwise the request is clamped to
					// the surface size.
					if (VideoParams[0] < scaleWidth) {
						mBitmap = Bitmap.createBitmap(VideoParams[0],
								VideoParams[1], Bitmap.Config.RGB_565);
					} else {
						VideoParams[0] = scaleWidth;
						VideoParams[1] = scaleHeight;
						mBitmap = Bitmap.createBitmap(VideoParams[0],
								VideoParams[1], Bitmap.Config.RGB_565);
					}
					// getVideoFrame fills mBitmap; zero or a negative result means no frame, and
					// the loop retries after 10 ms.
					frame_rate = LibAPI.getVideoFrame(VideoParams, mBitmap);
					if (frame_rate > 0) {
						// The frame is stretched to fill the whole surface rectangle, whatever its
						// source size.
						Rect rect = new Rect(0, 0, scaleWidth, scaleHeight);
						Canvas canvas = sfh.lockCanvas(rect);
						canvas.drawBitmap(mBitmap, null, rect, null);
						sfh.unlockCanvasAndPost(canvas);

						// Warns when the frame is under a third of the surface width: 352 * 3 =
						// 1056 triggers on a 1080-wide surface but not on a 720-wide one.
						if (VideoParams[0] * 3 < scaleWidth
								&& !LOW_RESOLUTION_MSG) {
							LOW_RESOLUTION_MSG = true;
							Message msg = mHandler.obtainMessage(LOW_RESOLUTION);
							mHandler.sendMessage(msg);
						}

						// Paces to the reported rate with a 5 ms margin: at 25 fps the budget is
						// 40 ms, so if decoding and drawing took 12 ms, it sleeps 40 - 12 - 5 = 23
						// ms.
						int nConsume_Time = (int) (1000.0 / frame_rate
								- (System.currentTimeMillis() - startTime) - 5);
						if (nConsume_Time > 0) {
							Thread.sleep(nConsume_Time);
						}
					} else {
						Thread.sleep(10);
					}
				} else {
					Thread.sleep(20);
				}
			}
		} catch (Exception e) {
			// Any exception ends the video loop, and so the thread, after printing the stack
			// trace.
			e.printStackTrace();
		}
	}

	// 获取音频数据解码
	private void StartDecode_Audio() {
		try {
			// The track plays 8 kHz mono 16-bit PCM.
			int sampleRateInHz = 8000;
			int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
			int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
			// Polls every 20 ms until LibAPI reports audio parameters (return value 0) or playback
			// is stopped.
			while (!isExit) {
				if (LibAPI.GetAudioParam(AudioParams) == 0) {
					break;
				} else {
					Thread.sleep(20);
				}
			}

			// For example, AudioParams of 2 and 40 give 2 * 8 * 40 = 640, which is both the track
			// buffer size and the only frame length that gets written.
			int bufSize = AudioParams[0] * 8 * AudioParams[1];

			track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz,
					channelConfig, audioFormat, bufSize, AudioTrack.MODE_STREAM);
			if (track.getState() == AudioTrack.STATE_INITIALIZED) {
				track.play();
				while (!isExit) {
					AudioArray = LibAPI.GetAudioFrame(8);
					// Frames of any other length, and null results, are dropped, followed by a 10
					// ms pause.
					if (AudioArray != null && AudioArray.length == bufSize) {
						// 写声音
						track.write(AudioArray, 0, AudioArray.length);
					} else {
						Thread.sleep(10);
					}
				}
				// stop is called only on a track that was started, but release runs whether or not
				// initialization succeeded.
				track.stop();
			}
			track.release();
			track = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class MyCallBack implements SurfaceHolder.Callback {
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// 开始播放
			isExit = false;
			Vthread = new Thread(new Runnable() { // 视频解码播放
						@Override
						public void run() {
							StartDecode_Video();
						}
					});
			Vthread.start();

			Athread = new Thread(new Runnable() { // 音频解码播放
						@Override
						public void run() {
							StartDecode_Audio();
						}
					});
			Athread.start();
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Keep joining until the video and audio threads have really finished, ignoring
			// interrupts. This blocks the caller until both decode loops see isExit.
			int retry = 1;
			if (Vthread != null) {
				Log.v("TAG", "surfaceDestroyed called");
				isExit = true;
				while (retry == 1) {
					try {
						Vthread.join();
						Athread.join();
						retry = 0;
					} catch (InterruptedException ex) {
					}
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		android.view.WindowManager.LayoutParams params = getWindow()
				.getAttributes();
		// 翻转为横屏时执行
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 横屏
			ViewGroup.LayoutParams lp = sfv.getLayoutParams();
			// Screen dimensions are captured once in onCreate, so landscape swaps them: a 720 x
			// 1280 portrait reading gives a 1280 x 720 surface. The title, camera name and control
			// rows are hidden, and the full-screen bar is shown.
			scaleXY = Hscale;
			scaleWidth = deviceHeight;
			scaleHeight = deviceWidth;
			lp.width = scaleWidth;
			lp.height = scaleHeight;
			sfv.setLayoutParams(lp);
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			((LinearLayout) findViewById(R.id.ytline)).setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.title_bar))
					.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.cameranameline))
					.setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.surfaceline))
					.setGravity(Gravity.CENTER);
			((RelativeLayout) findViewById(R.id.fullscreenbar))
					.setVisibility(View.VISIBLE);
		} else {
			// Clearing the flag lets the low-resolution warning appear again after returning to
			// portrait.
			LOW_RESOLUTION_MSG = false;
			ViewGroup.LayoutParams lp = sfv.getLayoutParams();
			scaleXY = Vscale;
			scaleWidth = deviceWidth;
			scaleHeight = (int) (deviceWidth * 1.0 / scaleXY);
			lp.width = scaleWidth;
			lp.height = scaleHeight;
			sfv.setLayoutParams(lp);
			params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			((LinearLayout) findViewById(R.id.ytline))
					.setVisibility(View.VISIBLE);
			((RelativeLayout) findViewById(R.id.title_bar))
					.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.cameranameline))
					.setVisibility(View.VISIBLE);
			((RelativeLayout) findViewById(R.id.fullscreenbar))
					.setVisibility(View.GONE);
		}
		// The full-screen flag changes made to params take effect only when they are written back
		// here.
		getWindow().setAttributes(params);

	}

	private boolean isFullScreen = false;

	private boolean isPTZStart = false;
	/**
	 * Clears both channel labels on any touch and returns false so the event is not consumed.
	 */
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			TextView_Channel.setText("");
			TextView_Channel_f.setText("");
			return false;
		}
	};
	View.OnClickListener onListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.takephotobtn_f:
			case R.id.takephotobtn:
				// Setting isTakePhoto before the save stops the video thread from creating a new
				// bitmap during it.
				isTakePhoto = true;
				takePhoto();
				break;
			case R.id.SurfaceViewID:
				// The surface's own click only toggles the isFullScreen flag.
				isFullScreen = !isFullScreen;
				break;
			}
			// Toggled on every click routed here, whatever view was clicked.
			isPTZStart = isPTZStart ? false : true;
		}
	};

	public String getChannelId() {
		return strGUID;
	}

	/**
	 * Counts stopVodio runs; once it is non-zero, stopVodio does nothing and onDestroy skips
	 * StopPlay.
	 */
	private int closenum = 0;

	public void stopVodio() {
		if (closenum == 0) {
			// 停止线程
			isExit = true;
			isPTZStart = false;

			// 中止倒计时时器
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
			if (mTimerTask != null) {
				mTimerTask.cancel();
				mTimerTask = null;
			}
			// 回收空间
			if (mBitmap != null) {
				mBitmap.recycle();
				mBitmap = null;
			}
			// 停止解码器
			LibAPI.StopPlay();
			// 等待视频，音频线程退出
			try {
				Vthread.join();
				Athread.join();
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			ToastUtil.showLong(getApplicationContext(), "视频通道已经关闭,请等待下次开启");
			closenum++;
		}
	}

	@SuppressLint("SimpleDateFormat")
	protected void takePhoto() {
		try { // 缓冲图像获取
			// Gives the video thread a moment; it checks isTakePhoto at the top of each pass.
			Thread.sleep(20);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (mBitmap != null && frame_rate != -1) {
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyyMMdd-HHmmss");
			String date = sDateFormat.format(new java.util.Date());
			String sDir = getApplicationContext().getFilesDir()
					.getAbsolutePath();
			// Saves to internal app storage by default, to the current external storage directory
			// when bInSDCard is set and media is mounted, and falls back to internal storage with
			// a toast otherwise.
			if (bInSDCard == true) {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					sDir = FileUtils.getCurrentStorageDirectory();
				} else {
					Toast.makeText(PlayActivity.this, "无SD卡,保存在手机内存中。",
							Toast.LENGTH_LONG).show();
				}
			}
			File destDir = new File(sDir);
			if (!destDir.exists())
				destDir.mkdirs();
			// Named by the current time in milliseconds, so successive snapshots do not collide.
			File file = new File(sDir,
					"infant" + System.currentTimeMillis() + ".jpg");
			L.e("TAG", sDir);
			try {
				file.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			FileOutputStream fileOut = null;
			try {
				fileOut = new FileOutputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (fileOut != null) {
				// Saves the last decoded frame at JPEG quality 100.
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOut);

				try {
					fileOut.flush();
					fileOut.close();
					isTakePhoto = false;
					Toast.makeText(PlayActivity.this, "拍照成功", Toast.LENGTH_SHORT)
							.show();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Cleared on every path, including failed saves, so frame capture resumes.
		isTakePhoto = false;
	}

	protected int startRecord() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
		String date = sDateFormat.format(new java.util.Date());
		String sDir = getApplicationContext().getFilesDir().getAbsolutePath();
		if (bInSDCard == true) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				sDir = FileUtils.getCurrentStorageDirectory();

			} else {
				Toast.makeText(PlayActivity.this, "无SD卡,保存在手机内存中。",
						Toast.LENGTH_LONG).show();
			}
		}
		// The final path is <dir>/infant/platform/<GUID>/<yyyyMMdd-HHmmss>.dat; the result of
		// LibAPI.StartRecord is returned unchanged.
		sDir += "/infant/platform/";
		sDir += strGUID;
		File destDir = new File(sDir);
		if (!destDir.exists()) {
			destDir.mkdirs();
			Log.v("TAG", sDir);
		}
		sDir = sDir + "/" + date + ".dat";
		return LibAPI.StartRecord(sDir);
	}

	/**
	 * Bound to the looper of the thread that ran onCreate, which is the main thread, so the label
	 * updates run there.
	 */
	class MessageHandler extends Handler {
		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ALARM_TRUE:
				// "%1$#10x" prints the ID in hex with a 0x prefix, padded to ten characters; 255
				// becomes six spaces followed by 0xff.
				TextView_Channel.setText(String.format("%1$#10x",
						ArrayAlarmID)
						+ "\t\t" + ArrayAlarmDate);
				TextViewAir.setText(ArrayAlarmStr[0] + '\n' + ArrayAlarmStr[1]);
				TextViewSoil.setText(ArrayAlarmStr[2] + '\n'
						+ ArrayAlarmStr[3]);
				TextView_LX_AT.setText(ArrayAlarmStr[4] + '\n'
						+ ArrayAlarmStr[5]);
				break;
			case ALARM_FALSE:
				break;
			case LOW_RESOLUTION:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(PlayActivity.this, "注意：目标视频分辨率过低!",
								Toast.LENGTH_LONG).show();
					}
				});
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the static orientation so the next player starts in portrait.
		currentPortrait = true;
		isExit = true;
		isPTZStart = false;
		Log.v(TAG, "onDestroy");
		// StopPlay is skipped if stopVodio already stopped the decoder.
		if (closenum == 0) {
			LibAPI.StopPlay();
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		finish();
	}

	/**
	 * Used only in initYuntaiControl to look up orientation sensors.
	 */
	private SensorManager sensorManager;

}
