// Stand-in for the topvs video platform library (native, not available here). There are no
// cameras: Login accepts any complete ip/port/account/password, the channel list comes from the
// system property infant.video.channels ("GUID=name;GUID=name", default three channels), and a
// started channel plays a made-up stream: 25 frames per second of a colour pattern that changes
// every frame, and 8 kHz mono 16-bit audio of a quiet 440 Hz tone delivered in real time.
package com.topvs.cuplatform;

import android.graphics.Bitmap;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class LibAPI {

	private static final String DEFAULT_CHANNELS = "1001=大门;1002=大班教室;1003=操场";
	private static final int FRAME_RATE = 25;
	private static final int AUDIO_RATE = 8000;
	/** Samples in one audio block (20 ms); GetAudioFrame(n) returns n blocks. */
	private static final int AUDIO_BLOCK = 160;

	private static boolean loggedIn;
	private static final List<String[]> channels = new ArrayList<String[]>(); // {GUID, name}
	private static String playingGUID;
	private static int frameNo;
	private static long audioDue;
	private static long audioSample;
	private static Writer recorder;

	/** Logs in to the platform at ip:port; 0 = success, -1 = incomplete login data. */
	public static synchronized int Login(String ip, int port, String account, String password) {
		StopPlay();
		channels.clear();
		loggedIn = ip != null && ip.length() > 0 && port > 0 && account != null && account.length() > 0
				&& password != null && password.length() > 0;
		if (!loggedIn) {
			return -1;
		}
		for (String item : System.getProperty("infant.video.channels", DEFAULT_CHANNELS).split(";")) {
			int eq = item.indexOf('=');
			if (eq > 0) {
				channels.add(new String[] { item.substring(0, eq).trim(), item.substring(eq + 1).trim() });
			}
		}
		return 0;
	}

	/** Number of channels the logged-in account sees (0 when not logged in). */
	public static synchronized int GetDeviceCount() {
		return loggedIn ? channels.size() : 0;
	}

	public static synchronized String GetDeviceName(int index) {
		return index >= 0 && index < GetDeviceCount() ? channels.get(index)[1] : null;
	}

	public static synchronized String GetDeviceGUID(int index) {
		return index >= 0 && index < GetDeviceCount() ? channels.get(index)[0] : null;
	}

	/** Starts playing a channel (stream type 1 = main stream); 0 = playing, -1 = unknown channel or not logged in. */
	public static synchronized int StartPlay(String strGUID, int streamType) {
		StopPlay();
		for (int i = 0; i < GetDeviceCount(); i++) {
			if (channels.get(i)[0].equals(strGUID)) {
				playingGUID = strGUID;
				frameNo = 0;
				audioDue = System.currentTimeMillis();
				audioSample = 0;
				return 0;
			}
		}
		return -1;
	}

	/** Draws the next frame into bmp (its own size; wh is left as it is); returns the frame rate, or -1 when nothing plays. */
	public static synchronized int getVideoFrame(int[] wh, Bitmap bmp) {
		if (playingGUID == null || bmp == null || bmp.isRecycled()) {
			return -1;
		}
		frameNo++;
		int w = bmp.getWidth(), h = bmp.getHeight();
		int[] pixels = new int[w * h];
		int bar = (frameNo * 4) % w;
		int red = (frameNo * 5) % 256;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				boolean onBar = x >= bar && x < bar + 8;
				pixels[y * w + x] = onBar ? 0xffffffff : 0xff000000 | (red << 16) | ((x * 255 / w) << 8) | (y * 255 / h);
			}
		}
		bmp.setPixels(pixels, 0, w, 0, 0, w, h);
		if (recorder != null) {
			try {
				recorder.write("frame " + frameNo + " " + w + "x" + h + "\n");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return FRAME_RATE;
	}

	/** params[0] = samples per block, params[1] = channels; 0 = audio ready, -1 = nothing plays. */
	public static synchronized int GetAudioParam(int[] params) {
		if (playingGUID == null) {
			return -1;
		}
		params[0] = AUDIO_BLOCK;
		params[1] = 1;
		return 0;
	}

	/** The next n blocks of audio once they are due (live stream pace), else null. */
	public static synchronized short[] GetAudioFrame(int n) {
		if (playingGUID == null || n <= 0 || System.currentTimeMillis() < audioDue) {
			return null;
		}
		short[] samples = new short[AUDIO_BLOCK * n];
		for (int i = 0; i < samples.length; i++) {
			samples[i] = (short) (2000 * Math.sin(2 * Math.PI * 440 * (audioSample++) / AUDIO_RATE));
		}
		audioDue = Math.max(audioDue, System.currentTimeMillis() - 1000) + samples.length * 1000L / AUDIO_RATE;
		return samples;
	}

	/** Stops playing (and recording); 0. */
	public static synchronized int StopPlay() {
		playingGUID = null;
		if (recorder != null) {
			try {
				recorder.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			recorder = null;
		}
		return 0;
	}

	/** Records the playing channel's frames to path (a line per frame) until StopPlay; 0 = recording, -1 = failure. */
	public static synchronized int StartRecord(String path) {
		if (playingGUID == null) {
			return -1;
		}
		try {
			if (recorder != null) {
				recorder.close();
			}
			recorder = new FileWriter(path);
			recorder.write("channel " + playingGUID + "\n");
			return 0;
		} catch (IOException e) {
			recorder = null;
			return -1;
		}
	}
}
