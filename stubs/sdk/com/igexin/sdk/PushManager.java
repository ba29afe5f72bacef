// Stand-in for the Getui push SDK (not available here): there is no push service, so initialize
// gives this install a client id (made once, kept in the app's preferences) and delivers it to
// the app's receiver the way the SDK broadcasts it: an Intent with the action
// "com.igexin.sdk.action." + package name, limited to the app's package, with the extras
// action = 10002 and clientid. Payload messages (action 10001) come from the host.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

public class PushManager {

	private static final String ACTION_PREFIX = "com.igexin.sdk.action.";

	private static PushManager instance;

	private PushManager() {
	}

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public void initialize(Context context) {
		Context app = context.getApplicationContext();
		SharedPreferences prefs = app.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
		String clientId = prefs.getString("clientid", null);
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("clientid", clientId).commit();
		}
		Bundle bundle = new Bundle();
		bundle.putInt("action", 10002);
		bundle.putString("clientid", clientId);
		Intent intent = new Intent(ACTION_PREFIX + app.getPackageName());
		intent.setPackage(app.getPackageName());
		intent.putExtras(bundle);
		app.sendBroadcast(intent);
	}

	/** The receipt for a delivered message; with no push server it is only logged. */
	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		Log.d("PushManager", "feedback task=" + taskid + " message=" + messageid + " action=" + actionid);
		return true;
	}
}
