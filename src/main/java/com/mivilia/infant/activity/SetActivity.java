/*
 * Backs the settings screen: rows are shown or hidden by stored user type and version status, and
 * taps go to logout, password, version, video and update handlers. An update check shows a dialog,
 * creates a fresh MyHandler, then starts a CheckApk thread. That thread parses the version XML
 * into the shared map field and posts message 0 on success or 1 on failure. MyHandler then closes
 * the dialog and either runs checkUpdate or shows a network-error toast.
 */
package com.mivilia.infant.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.patriarch.MainActivity;
import com.mivilia.infant.activity.teacher.OpenVidioControlActivity;
import com.mivilia.infant.activity.teacher.VidioOpenActivity;
import com.mivilia.infant.updatemgr.AppUpdateManager;
import com.mivilia.infant.updatemgr.ParseXmlService;
import com.mivilia.infant.util.AppManager;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.HttpRequest;
import com.mivilia.infant.util.ToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class SetActivity extends BaseActivity {

    private TextView iv_version;

    /**
     * Written by the CheckApk thread with the parsed version XML and read by checkUpdate only
     * after message 0 arrives, so it is unset until a check succeeds.
     */
    private HashMap<String, String> map;
    private RelativeLayout rl_vidio,rl_sigle_vidio;
    /**
     * Replaced on every update request before the thread starts, because CheckApk posts its result
     * messages to whatever this field holds.
     */
    private MyHandler handler = null;

    @Override
    protected void initViewAndParams() {
        setContentView(R.layout.set);
        setTitleBarView(true, "设置", 0, null);
        initProgressDialog();

        iv_version = (TextView) findViewById(R.id.updVersion);
        rl_vidio = (RelativeLayout) findViewById(R.id.rl_vidio);
        rl_sigle_vidio = (RelativeLayout) findViewById(R.id.rl_sigle_vidio);
        String user_type = FunUtil.getUserType(getApplicationContext());
        // Only user type "4" unhides the two video rows; other types leave them as the layout
        // declares them.
        if (user_type.equals("4")){
            rl_vidio.setVisibility(View.VISIBLE);
            rl_sigle_vidio.setVisibility(View.VISIBLE);
        }

        String status = FunUtil.getVersionStatus(this);
        if (status.equals("1")) {
            iv_version.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the label keeps its space when any status other than
            // "1" hides it.
            iv_version.setVisibility(View.INVISIBLE);
        }
    }

    public void to_exit(View view) {
        // Logout stores "N" under "login" in "jypref", closes the parent-side MainActivity for
        // user type "3" or the teacher-side one otherwise, then calls AppManager's no-argument
        // finishActivity.
        SharedPreferences preuser = getSharedPreferences("jypref", MODE_PRIVATE);
        // 初始化
        SharedPreferences.Editor editor = preuser.edit();
        // login 为key
        editor.putString("login", "N");
        editor.commit();


        if (FunUtil.getUserType(this).equals("3")) {
            AppManager.getAppManager().finishActivity(MainActivity.class);
        } else {
            AppManager.getAppManager().finishActivity(com.mivilia.infant.activity.teacher.MainActivity.class);
        }
        AppManager.getAppManager().finishActivity();
    }

    public void to_updpsw(View view) {
        // Type "4" accounts only get a toast here; all other types open PasswordActivity.
        if (FunUtil.getUserType(this).equals("4")) {
            ToastUtil.showShort(this,"不能在此处修改该账号的密码");
        }
        else {
            startActivity(new Intent(this, PasswordActivity.class));
        }
    }

    public void to_version(View view) {
        startActivity(new Intent(this, SystemActivity.class));
    }

    public void to_OpenVideo(View view) {
        startActivity(new Intent(this, VidioOpenActivity.class));
    }

    public void to_OpenVideoControl(View view) {
        startActivity(new Intent(this, OpenVidioControlActivity.class));
    }

    public void to_update(View view) {
        // The dialog stays up until MyHandler receives message 0 or 1 and dismisses it.
        showProgressDialog("正在检查版本...");
        handler = new MyHandler(this);
        CheckApk checkApkThread = new CheckApk("http://update.example:8086/version.xml");
        checkApkThread.start();
    }

    private void checkUpdate() {
        // Runs on the main thread from MyHandler; a return of 1 from AppUpdateManager.checkUpdate
        // shows the already-latest toast, and other results are left to the manager.
        AppUpdateManager mUpdateManager = new AppUpdateManager(this);
        // 检查软件更新
        if (mUpdateManager.checkUpdate(map) == 1) {
            ToastUtil.showLong(this, "已经是最新版本");
        }
    }


    /**
     * 用来检查软件版本的线程
     */
    private class CheckApk extends Thread {
        private String urlStr;

        public CheckApk(String urlStr) {
            this.urlStr = urlStr;
        }

        /**
         * Each stage reports failure by sending message 1; on the success path map is assigned
         * before message 0 is sent, so checkUpdate sees the parsed data.
         */
        public void run() {
            URL url = null;
            HttpURLConnection conn = null;
            try {
                url = new URL(HttpRequest.mapUrl(urlStr));
            } catch (MalformedURLException e1) {
                handler.sendEmptyMessage(1);
                e1.printStackTrace();
            }
            try {
                conn = (HttpURLConnection) url.openConnection();
            } catch (IOException e1) {
                e1.printStackTrace();
                handler.sendEmptyMessage(1);
            }
            // Three-second connect and read timeouts bound how long the dialog can spin before a
            // failure message is sent.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            try {
                conn.setRequestMethod("GET");
                conn.connect();
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(1);
            }
            try {
                InputStream inputStream = conn.getInputStream();
                ParseXmlService service = new ParseXmlService();
                map = service.parseXml(inputStream);
                handler.sendEmptyMessage(0);
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Static and holding the activity only through a WeakReference, so a queued message does not
     * keep a closed SetActivity alive; if it was collected the message is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<SetActivity> thisClass;

        public MyHandler(SetActivity mgr) {
            thisClass = new WeakReference<SetActivity>(mgr);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            SetActivity mgr = thisClass.get();
            if (mgr != null) {
                mgr.dismissProgressDialog();
                switch (msg.what) {
                    case 0:
                        mgr.checkUpdate();
                        break;
                    case 1:
                        ToastUtil.showLong(mgr.getApplicationContext(), "网络异常，请稍后再试");
                        break;
                }
            }
        }
    }

}
