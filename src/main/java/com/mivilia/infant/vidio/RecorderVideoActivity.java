/*
 * Records video from the camera and microphone into an MP4 named by the current time, under
 * infant/video on external storage, and shows the preview on the screen's surface. The button's
 * toRecord toggles recording, and a non-null mediaRecorder means a recording is running. Stopping
 * adds the file to the media store and returns the resulting Uri to the caller under uri. Pausing
 * the screen releases the recorder and restores the button without returning a result.
 */
package com.mivilia.infant.vidio;

import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;

import java.io.File;

/**
 * 拍摄视频,结束后返回视频的uri
 */
public class RecorderVideoActivity extends BaseActivity {
	private SurfaceView mSurfaceView;
	private Button btnRecord;
	private MediaRecorder mediaRecorder;
	private String localPath;
	private long startTime;

	@Override
	protected void initViewAndParams() {
		setContentView(R.layout.activity_recorder_video);
		setTitleBarView(true, "拍摄视频", 0, null);
		mSurfaceView = (SurfaceView) findViewById(R.id.recorder_surface);
		btnRecord = (Button) findViewById(R.id.recorder_start);
	}

	/**
	 * 开始/停止录制
	 */
	public void toRecord(View view) {
		if (mediaRecorder == null) {
			startRecording();
		} else {
			stopRecording();
		}
	}

	private void startRecording() {
		File dir = new File(Environment.getExternalStorageDirectory(), "infant/video");
		dir.mkdirs();
		localPath = new File(dir, System.currentTimeMillis() + ".mp4").getAbsolutePath();
		mediaRecorder = new MediaRecorder();
		// MediaRecorder needs this order of setters: sources before the output format, then
		// encoders and the output file, and all of them before prepare and start.
		try {
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mediaRecorder.setOutputFile(localPath);
			mediaRecorder.setPreviewDisplay(mSurfaceView.getHolder().getSurface());
			mediaRecorder.prepare();
			mediaRecorder.start();
			startTime = System.currentTimeMillis();
			btnRecord.setText("停止");
		} catch (Exception e) {
			e.printStackTrace();
			// After any setup failure the recorder is released and cleared, so the next tap makes
			// a fresh start.
			mediaRecorder.release();
			mediaRecorder = null;
			showShortToast("无法录制视频");
		}
	}

	private void stopRecording() {
		try {
			mediaRecorder.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mediaRecorder.release();
		mediaRecorder = null;
		// 加入媒体库,返回uri供发布页面查询路径和时长
		ContentValues values = new ContentValues();
		values.put(MediaStore.Video.Media.DATA, localPath);
		values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
		// The duration is the wall-clock time in milliseconds since start succeeded; it is not
		// read from the recorded file.
		values.put(MediaStore.Video.Media.DURATION, System.currentTimeMillis() - startTime);
		Uri uri = getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		Intent intent = new Intent();
		intent.putExtra("uri", uri);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mediaRecorder != null) {
			mediaRecorder.release();
			mediaRecorder = null;
			btnRecord.setText("录制");
		}
	}
}
