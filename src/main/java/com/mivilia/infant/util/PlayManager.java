/*
 * Plays short MP3 sounds from the app's assets through one MediaPlayer, which a lazily created
 * shared instance owns. It also reports whether the ringer mode is normal, so callers can decide
 * whether to play at all.
 */
package com.mivilia.infant.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 提示音播放管理类（单例）
 */
public class PlayManager {

	private static PlayManager playManager;
	private MediaPlayer mediaPlayer;

	private PlayManager() {
	}

	public static PlayManager getPlayManager() {
		if (playManager == null) {
			playManager = new PlayManager();
		}
		return playManager;
	}

	/**
	 * 初始化系统播放器
	 */
	public void initVoice(Context context) {
		mediaPlayer = new MediaPlayer();
	}

	/**
	 * 系统声音是否打开（响铃模式为正常）
	 */
	public boolean getIsOpenVoice(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
	}

	/**
	 * 播放assets下的mp3文件
	 */
	public void playLocalMp3(Context context, String fileName) {
		if (mediaPlayer == null) { // 应用未运行时(推送唤起)尚未初始化
			initVoice(context);
		}
		try {
			// reset puts the player back to idle, so setDataSource is allowed again after an
			// earlier sound. The synchronous prepare lets start follow at once.
			mediaPlayer.reset();
			AssetFileDescriptor fd = context.getAssets().openFd(fileName);
			mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			// Once setDataSource returns, the player no longer needs this descriptor, so it can be
			// closed here.
			fd.close();
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
