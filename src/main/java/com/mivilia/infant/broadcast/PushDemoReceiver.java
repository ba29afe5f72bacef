/*
 * Receives broadcasts from the push SDK and handles two action codes: one that carries a payload
 * and one that carries a client id. For a payload, it sends a receipt, appends the JSON to the
 * static payloadData buffer, parses it into a ResultPush and dispatches on its message type. The
 * dispatch depends on whether the app has a running process with at least one tracked activity. If
 * it does not, the receiver can only launch the app, store a video status or play the alert sound.
 * If it does, the user type picks parent or teacher screens to refresh, close or feed with GPS or
 * chat data. For a client id, it posts the user's identifiers and that id to the server on a
 * background thread.
 */
package com.mivilia.infant.broadcast;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.mivilia.infant.activity.ChatActivity;
import com.mivilia.infant.activity.patriarch.AttendanceActivity;
import com.mivilia.infant.activity.patriarch.MainActivity;
import com.mivilia.infant.activity.patriarch.NoticeActivity;
import com.mivilia.infant.activity.patriarch.TaskActivity;
import com.mivilia.infant.activity.platform.DeviceListActivity;
import com.mivilia.infant.activity.platform.PlayActivity;
import com.mivilia.infant.activity.teacher.CloseVidioActivity;
import com.mivilia.infant.activity.teacher.GpsActivity;
import com.mivilia.infant.activity.teacher.GpsNormalFragment;
import com.mivilia.infant.activity.teacher.MainMsgActivity;
import com.mivilia.infant.entity.GpsInfo;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.entity.ResultPush;
import com.mivilia.infant.util.AppManager;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;
import com.mivilia.infant.util.L;
import com.mivilia.infant.util.PlayManager;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushDemoReceiver extends BroadcastReceiver {

	/** 保存收到的透传消息 */
	public static StringBuilder payloadData = new StringBuilder();

	/**
	 * Set at the start of every onReceive call; judgeOpenInfant, playMp3 and isOpenInfant all read
	 * it, so judgeOpenInfant must not run before a broadcast has set it.
	 */
	private Context currentContext;

	/**
	 * Filled in the client-id branch and read by the background thread that posts it; each
	 * client-id broadcast replaces it with a new map.
	 */
	private Map<String, Object> map;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

		currentContext = context;
		// Only action 10001 (extras hold "payload") and 10002 (extras hold "clientid") are
		// handled; any other action is ignored.
		switch (bundle.getInt("action")) {

		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");

			// These ids identify the delivery for the feedback call below, which runs before the
			// payload null check, so a receipt is sent even when no payload bytes arrived.
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			// 第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
			System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));
			if (payload != null) {
				// Decodes with the platform default charset, which is UTF-8 on Android.
				String data = new String(payload);

				Log.d("GetuiSdkDemo", "receiver payload : " + data);
				// Holds every payload received in this process, one per line; nothing in this
				// class trims it.
				payloadData.append(data);
				payloadData.append("\n");
				judgeOpenInfant(data);
			}

			break;

		case 10002:
			String cid = bundle.getString("clientid");

			String userType = FunUtil.getUserType(context);
			map = new HashMap<String, Object>();
			// User type "3" registers under the kins id and every other type under the user id,
			// while bdUserId always carries the user id.
			if (userType.equals("3")) {
				map.put("userId", FunUtil.getKinsId(context));
			} else {
				map.put("userId", FunUtil.getUserId(context));
			}
			map.put("userType", FunUtil.getUserType(context));
			map.put("bdUserId", FunUtil.getUserId(context));
			map.put("bdChannleId", cid);
			map.put("osType", 1);
			map.put("serialId", FunUtil.getSerialId(context));
			map.put("devicetoken", "");

			// Android forbids network I/O on the main thread, where onReceive runs, so the POST
			// runs on a new thread that reads the map field when it starts.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						String result = HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientPushChannelInfo.action", GsonKit.toJson(map));
						ResultHeader rh = GsonKit.parseHeader(result, ResultHeader.class);

						rh.getResultCode();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();

			break;

		default:
			break;
		}
	}

	// 个推消息处理
	public void judgeOpenInfant(String jsonstr) {
		// getType returns null for JSON it cannot parse, and a null result makes this method do
		// nothing.
		ResultPush result = getType(jsonstr);
		String userType = FunUtil.getUserType(currentContext);
		// The first branch runs when parsing failed or isOpenInfant reports the app as not open,
		// so the else branch always has a non-null result.
		if (result == null || !isOpenInfant()) {
			PackageManager pm = currentContext.getPackageManager();
			Intent intent = pm.getLaunchIntentForPackage("com.mivilia.infant");
			// The launch intent is used only for types 1 to 3, and only when the push's open field
			// is "1".
			if (intent != null && result != null) {
				switch (result.getMessageType()) {
				case 1:
					if (result.getOpen().equals("1")) {
						currentContext.startActivity(intent);
					}
					break;
				case 2:
					if (result.getOpen().equals("1")) {
						currentContext.startActivity(intent);
					}
					break;
				case 3:
					if (result.getOpen().equals("1")) {
						currentContext.startActivity(intent);
					}
					break;
				case 5:
					// With the app not open, a video-status push is only stored and no screens are
					// closed.
					FunUtil.setOrgidVidioStatus(currentContext, result.getContent());
					break;
				case 9:
					playMp3();
					break;
				}
			}

		} else {
			MainActivity mainActivity;
			com.mivilia.infant.activity.teacher.MainActivity mainActivityTeacher;

			Activity activity;
			// User type "3" uses the patriarch MainActivity; every other user type goes to the
			// teacher branch below.
			if (userType.equals("3")) {
				mainActivity = (MainActivity) AppManager.getAppManager().getAcitivty(MainActivity.class);

				switch (result.getMessageType()) {

				case 1:
					// getAcitivty gives null when no such activity is tracked, and then types 1 to
					// 3 do nothing.
					if (mainActivity != null) {
						activity = AppManager.getAppManager().currentActivity();
						// If the matching detail screen is on top, it reloads page "1" and marks
						// items read; otherwise the main message list reloads page "1".
						if ((!(activity instanceof NoticeActivity))) {
							mainActivity.messageFragment.new FetchMessage().execute("1");
						} else {
							((NoticeActivity) activity).new FetchSchoolNotices().execute("1");
							((NoticeActivity) activity).new UpdateRead().execute();
						}
					}
					break;
				case 2:
					if (mainActivity != null) {
						activity = AppManager.getAppManager().currentActivity();
						// Same pattern as type 1, with TaskActivity as the detail screen.
						if ((!(activity instanceof TaskActivity))) {
							mainActivity.messageFragment.new FetchMessage().execute("1");
						} else {
							((TaskActivity) activity).new FetchSchoolTask().execute("1");
							((TaskActivity) activity).new UpdateRead().execute();
						}
					}
					break;
				case 3:
					if (mainActivity != null) {
						activity = AppManager.getAppManager().currentActivity();
						// Same pattern as type 1, with AttendanceActivity as the detail screen.
						if ((!(activity instanceof AttendanceActivity))) {
							mainActivity.messageFragment.new FetchMessage().execute("1");
						} else {
							((AttendanceActivity) activity).new Fetchattendance().execute("1");
							((AttendanceActivity) activity).new AttendanceRead().execute();
						}
					}
					break;
				case 5: // 关闭视频
					// The status is stored, then read back. Only content "0" closes video screens;
					// content "1" just updates the stored value.
					FunUtil.setOrgidVidioStatus(currentContext, result.getContent());
					if (FunUtil.getOrgidVidioStatus(currentContext).equals("0")) {
						activity = AppManager.getAppManager().currentActivity();

						if (activity instanceof DeviceListActivity) {
							AppManager.getAppManager().finishActivity();
						} else if (activity instanceof PlayActivity) {
							AppManager.getAppManager().finishActivity();
							AppManager.getAppManager().finishActivity();
						}

						// FLAG_ACTIVITY_NEW_TASK is required because the receiver's context is not
						// an Activity.
						Intent in = new Intent(currentContext, CloseVidioActivity.class);
						in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						currentContext.startActivity(in);

					}
					break;
				case 6: // 关闭指定通道的视频
					// The device list is closed for any channel. The player is closed only when
					// its channel id equals the push's channelId: a push for channel "2" leaves a
					// player on channel "5" open.
					activity = AppManager.getAppManager().currentActivity();
					if (activity instanceof DeviceListActivity) {
						AppManager.getAppManager().finishActivity();
					}
					if (activity instanceof PlayActivity) {
						PlayActivity tempAc = (PlayActivity) activity;
						String temid = tempAc.getChannelId();
						if (result.getChannelId().equals(temid)) {
							AppManager.getAppManager().finishActivity();
							AppManager.getAppManager().finishActivity();
							if (!FunUtil.getUserType(currentContext).equals("4")) {
								Intent in = new Intent(currentContext, CloseVidioActivity.class);
								in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								currentContext.startActivity(in);
							}

						}
					}
					break;
				case 7:
					activity = AppManager.getAppManager().currentActivity();
					if (activity instanceof GpsActivity) {
						// Longitude, latitude and speed arrive as strings and must hold numeric
						// text for Double.parseDouble. The point is delivered only while
						// GpsActivity is on top.
						GpsInfo info = new GpsInfo(Double.parseDouble(result.getLongitude()), Double.parseDouble(result.getLatitude()), Double.parseDouble(result.getSpeed()), result.getId(), result.getDate(),
								result.getContent(), result.getFlag(), result.getTotal(), result.getCurrent());

						GpsNormalFragment.staticThis.updateData(info);

					}

					break;
				case 9:

					activity = AppManager.getAppManager().currentActivity();
					if (activity != null) {
						L.i("活动activity" + activity.toString());
						// In an open chat, the voice message goes straight into it, with sort
						// parsed as an int and the receive time set to now. On any other screen,
						// the sound plays and the message list reloads.
						if (activity instanceof ChatActivity) {
							L.i("是他的活动实例 ");
							((ChatActivity) activity).setRecMessage(result.getVoiceTime(), result.getVideoIcon(), Integer.parseInt(result.getSort()), result.getContent(), new Date());
						} else {
							playMp3();
							mainActivity = (MainActivity) AppManager.getAppManager().getAcitivty(MainActivity.class);
							if (mainActivity != null) {
								mainActivity.messageFragment.new FetchMessage().execute("1");
							}
						}
					} else {
						// When there is no current activity, only the sound plays.
						playMp3();
					}

					break;

				}

			} else {
				// The teacher side has no cases for types 2 and 3, and type 1 acts only for user
				// type "6".
				switch (result.getMessageType()) {

				case 1:
					if (userType.equals("6")) {
						mainActivityTeacher = (com.mivilia.infant.activity.teacher.MainActivity) AppManager.getAppManager().getAcitivty(com.mivilia.infant.activity.teacher.MainActivity.class);
						if (mainActivityTeacher != null) {
							activity = AppManager.getAppManager().currentActivity();
							if ((!(activity instanceof MainMsgActivity))) {
								mainActivityTeacher.messageFragment.new FetchMessage().execute("1");
							} else {
								((MainMsgActivity) activity).noticeRecFragment.new UpdateRead().execute();
								((MainMsgActivity) activity).noticeRecFragment.new FetchSchoolNotices().execute("1");
							}
						}
					}
					break;

				case 5: // 关闭视频

					FunUtil.setOrgidVidioStatus(currentContext, result.getContent());
					if (FunUtil.getOrgidVidioStatus(currentContext).equals("0")) {
						activity = AppManager.getAppManager().currentActivity();

						if (activity instanceof DeviceListActivity) {
							AppManager.getAppManager().finishActivity();
						} else if (activity instanceof PlayActivity) {
							AppManager.getAppManager().finishActivity();
							AppManager.getAppManager().finishActivity();
						}
						// Unlike the parent branch, user type "4" gets the video screens closed
						// without CloseVidioActivity being shown.
						if (!FunUtil.getUserType(currentContext).equals("4")) {
							Intent in = new Intent(currentContext, CloseVidioActivity.class);
							in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							currentContext.startActivity(in);
						}
					}
					break;
				case 6: // 关闭指定通道的视频
					// Same channel-matched closing as the parent branch, including the skip for
					// user type "4".
					activity = AppManager.getAppManager().currentActivity();
					if (activity instanceof DeviceListActivity) {
						AppManager.getAppManager().finishActivity();
					}
					if (activity instanceof PlayActivity) {
						PlayActivity tempAc = (PlayActivity) activity;
						String temid = tempAc.getChannelId();
						if (result.getChannelId().equals(temid)) {
							AppManager.getAppManager().finishActivity();
							AppManager.getAppManager().finishActivity();
							if (!FunUtil.getUserType(currentContext).equals("4")) {
								Intent in = new Intent(currentContext, CloseVidioActivity.class);
								in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								currentContext.startActivity(in);
							}
						}
					}
					break;
				case 7:
					activity = AppManager.getAppManager().currentActivity();
					if (activity instanceof GpsActivity) {
						GpsInfo info = new GpsInfo(Double.parseDouble(result.getLongitude()), Double.parseDouble(result.getLatitude()), Double.parseDouble(result.getSpeed()), result.getId(), result.getDate(),
								result.getContent(), result.getFlag(), result.getTotal(), result.getCurrent());
						GpsNormalFragment.staticThis.updateData(info);

					}

					break;
				case 9:
					activity = AppManager.getAppManager().currentActivity();
					if (activity != null) {
						L.i("活动activity" + activity.toString());
						if (activity instanceof ChatActivity) {
							L.i("是他的活动实例 ");
							((ChatActivity) activity).setRecMessage(result.getVoiceTime(), result.getVideoIcon(), Integer.parseInt(result.getSort()), result.getContent(), new Date());
						} else {
							playMp3();
							// Reloads the teacher main screen's message list instead of the parent
							// one.
							mainActivityTeacher = (com.mivilia.infant.activity.teacher.MainActivity) AppManager.getAppManager().getAcitivty(com.mivilia.infant.activity.teacher.MainActivity.class);
							if (mainActivityTeacher != null) {
								mainActivityTeacher.messageFragment.new FetchMessage().execute("1");
							}

						}
					} else {
						playMp3();
					}

					break;
				}
			}
		}
	}

	// 根据json判断消息类型

	private ResultPush getType(String jsonstr) {
		ResultPush push;
		try {
			// Catching here keeps a malformed payload from throwing out of onReceive.
			push = GsonKit.fromJsonBean(jsonstr, ResultPush.class);
		} catch (Exception e) {
			e.printStackTrace();
			push = null;
		}

		return push;

	}

	// 播发mp3文件

	private void playMp3() {

		// chat.mp3 plays only when PlayManager reports the voice setting as on; otherwise the call
		// does nothing.
		if (PlayManager.getPlayManager().getIsOpenVoice(currentContext)) {
			PlayManager.getPlayManager().playLocalMp3(currentContext, "chat.mp3");
		}
	}

	// 判断App是否被打开

	private boolean isOpenInfant() {

		// 当返回的结果大于0时说明该程序已经启动

		boolean result = false;

		// A running process named like this package is not enough. The result is true only if
		// AppManager also tracks at least one activity, so a live process with no screens counts
		// as not open. With no matching process, the result stays false.
		ActivityManager am = (ActivityManager) currentContext.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningAppProcessInfo> runningTasks = am.getRunningAppProcesses();

		for (int i = 0; i < runningTasks.size(); i++) {

			String pkName = currentContext.getPackageName();

			if (runningTasks.get(i).processName.equals(pkName)) {
				result = AppManager.getAppManager().getLength() > 0 ? true : false;

				break;
			}

		}

		return result;

	}

}
