/*
 * Logs into the video platform on a background thread, using the address, port, account and
 * password from FunUtil, while a progress dialog shows. The thread posts SCUESS or FAIL to
 * MyHandler. The handler dismisses the dialog, then opens DeviceListActivity on success or shows a
 * toast on failure, and finishes this screen in both cases.
 */
package com.mivilia.infant.activity.platform;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.util.FunUtil;
import com.topvs.cuplatform.LibAPI;

import java.lang.ref.WeakReference;

/**
 * 登录视频平台,成功后进入视频通道列表
 */
public class NVSPlayer extends BaseActivity {
	public static final int SCUESS = 1;
	public static final int FAIL = 0;
	private MyHandler handler;

	@Override
	protected void initViewAndParams() {
		setContentView(R.layout.activity_nvs_player);
		setTitleBarView(true, "实时视频", 0, null);
		handler = new MyHandler(this);
		initProgressDialog();
		showProgressDialog("正在登录视频平台...");
		new Thread(new LoginThread()).start();
	}

	private class LoginThread implements Runnable {
		@Override
		public void run() {
			// Starts at -1 so that any exception, including a port that parseInt can't read, ends
			// as FAIL.
			int ret = -1;
			try {
				ret = LibAPI.Login(FunUtil.getOrgIp(getApplicationContext()),
						Integer.parseInt(FunUtil.getOrgPort(getApplicationContext())),
						FunUtil.getUserVidioAccount(getApplicationContext()),
						FunUtil.getUserVidioPassword(getApplicationContext()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The worker thread can't touch views, so the result goes through the handler, which
			// was created on the main thread in initViewAndParams.
			handler.sendEmptyMessage(ret == 0 ? SCUESS : FAIL);
		}
	}

	private static class MyHandler extends Handler {
		/**
		 * Held weakly so a pending message doesn't keep the activity alive; once it has been
		 * collected, the message is ignored.
		 */
		private final WeakReference<NVSPlayer> mActivity;

		MyHandler(NVSPlayer activity) {
			mActivity = new WeakReference<NVSPlayer>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			NVSPlayer activity = mActivity.get();
			if (activity == null) {
				return;
			}
			activity.dismissProgressDialog();
			if (msg.what == SCUESS) {
				activity.startActivity(new Intent(activity, DeviceListActivity.class));
			} else {
				activity.showShortToast("视频平台登录失败");
			}
			// Finishing in both cases means Back from the device list does not return to this
			// screen.
			activity.finish();
		}
	}
}
