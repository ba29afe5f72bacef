/*
 * Hosts the two tabs of a vehicle GPS screen and reports to the server whether the user is on it.
 * initViewAndParams builds the title bar, shows GpsNormalFragment first and registers a receiver
 * for ACTION_CLOSE_SYSTEM_DIALOGS. Tapping a tab calls selectPohto, which swaps the fragment by
 * tag, recolours the two labels and moves the underline. SetFlagTask posts status "1" when the
 * screen is created or restarted, and "0" when system dialogs close or the activity is destroyed.
 * It sends the kins id for user type "3" and the user id for any other type.
 */
package com.mivilia.infant.activity.teacher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.activity.patriarch.BaseFragment;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;
import com.mivilia.infant.util.L;
import com.mivilia.infant.util.ToastUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class GpsActivity extends BaseActivity {

    private TextView tv_activity,tv_class;
    private View v_left, v_right;
    /**
     * Both are created lazily on the first replaceFragment call and kept for the activity's
     * lifetime.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private BaseFragment tempFragment;
    /**
     * Fragment tags: index 0 is GpsNormalFragment and index 1 is GpsSearchFragment.
     * replaceFragment looks fragments up by these tags before it creates new ones.
     */
    public static final String[] arrayFlags = {"GpsNormalFragment", "GpsSearchFragment"};
    /**
     * 0 while the map tab is selected and 1 for the second tab; the title button only acts at 0.
     */
    private int currentSelectType = 0;
    private SDKReceiver mReceiver;

    @Override
    protected void initViewAndParams() {
        setContentView(R.layout.activity_js_gps);
        // home监听
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        setTitleBarView(true, "接送车GPS", R.drawable.wdwz, new TitleBtnClickCallBack() {
            @Override
            public void onBtnClick() {
                // Only the map tab reacts. It recentres on the last device fix through the static
                // GpsNormalFragment reference, which is set once that fragment has initialised its
                // views.
                if (currentSelectType==0){
                    GpsNormalFragment.staticThis.resetToLastloction();
                }
            }
        });
        // The map tab is shown before the labels are looked up, so it is the starting tab,
        // matching the highlight and underline set just below.
        replaceFragment(GpsNormalFragment.class, arrayFlags[0], null);
        tv_activity = (TextView) findViewById(R.id.tv_activity);
        tv_class = (TextView) findViewById(R.id.tv_class);
        tv_activity.setTextColor(Color.parseColor("#42b842"));
        tv_class.setTextColor(Color.parseColor("#333333"));
        v_left = findViewById(R.id.v_left);
        v_right = findViewById(R.id.v_right);
        setLineVisible(true);
        initFlag();
        // Registered last and unregistered in onDestroy, so the two calls stay paired one to one.
        registerReceiver(mHomeKeyEventReceiver, homeFilter);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to the screen after it was stopped posts status "1" again, undoing any "0"
        // sent by the close-dialogs receiver in the meantime.
        initFlag();
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden underline's space, so the tab row does not shift
     * when the selection changes.
     */
    private void setLineVisible(boolean left) {
        if (left) {
            v_left.setVisibility(View.VISIBLE);
            v_right.setVisibility(View.INVISIBLE);
        } else {
            v_right.setVisibility(View.VISIBLE);
            v_left.setVisibility(View.INVISIBLE);
        }
    }

    public void selectPohto(View v) {
        // Only tv_activity selects the map tab; a click from any other view selects the second
        // tab.
        if (v.getId() == R.id.tv_activity) {
            replaceFragment(GpsNormalFragment.class, arrayFlags[0], null);
            tv_activity.setTextColor(Color.parseColor("#42b842"));
            tv_class.setTextColor(Color.parseColor("#333333"));
            currentSelectType = 0;
            setLineVisible(true);
        } else {
            replaceFragment(GpsSearchFragment.class, arrayFlags[1], null);
            tv_activity.setTextColor(Color.parseColor("#333333"));
            tv_class.setTextColor(Color.parseColor("#42b842"));
            currentSelectType = 1;
            setLineVisible(false);
        }
    }

    /**
     * Shows the fragment registered under tag, or creates one when the manager has none. A null
     * param uses the public no-argument constructor; otherwise the constructor picked by getType
     * is called with param as its only argument. Reflection failures are printed, and the current
     * content stays in place.
     */
    private void replaceFragment(Class<? extends BaseFragment> fragmentClass, String tag, Object param) {
        if (fragmentManager == null || fragmentTransaction == null) {
            fragmentManager = getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
        }
        try {
            // Looking the fragment up by tag reuses an existing instance instead of stacking a
            // second one of the same class.
            tempFragment = (BaseFragment) fragmentManager.findFragmentByTag(tag);
            if (tempFragment == null) {
                if (param == null) {
                    // Each creation uses its own transaction, committed right away, separate from
                    // the cached fragmentTransaction.
                    fragmentManager.beginTransaction().replace(R.id.mContent, fragmentClass.newInstance(), tag).commit();
                } else {
                    try {
                        fragmentManager.beginTransaction().replace(R.id.mContent, fragmentClass.getConstructor(getType(fragmentClass)).newInstance(param), tag).commit();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                }
                fragmentTransaction.addToBackStack(tag);
            } else {
                fragmentTransaction.replace(R.id.mContent, tempFragment, tag);
            }

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    // 取最后一个带参数的公开构造方法的参数类型
    private Class<?>[] getType(Class<? extends BaseFragment> fragmentClass) {
        // getParameterAnnotations returns one entry per parameter, so a.length > 0 means the
        // constructor takes at least one argument. The last such constructor in getConstructors
        // order is kept, and reflection does not specify that order.
        Constructor<?>[] cl = fragmentClass.getConstructors();
        Constructor<?> mConstructor = null;
        for (int i = 0; i < cl.length; i++) {
            Annotation[][] a = cl[i].getParameterAnnotations();
            if (a.length > 0) {
                mConstructor = cl[i];
            }
        }
        // Callers must pass a class with a public constructor that has parameters; otherwise
        // mConstructor is still null at this point.
        return mConstructor.getParameterTypes();
    }

    /**
     * Turns two plain-text broadcast actions into short toasts. Every action is logged, and any
     * other action is only logged.
     */
    public class SDKReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("tag", "action: " + action);
            if (action.equals("permission check error")) {
                ToastUtil.showShort(getApplicationContext(), "key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置");

            } else if (action.equals("network error")) {
                ToastUtil.showShort(getApplicationContext(), "网络出错");
            }
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mHomeKeyEventReceiver);
        // The offline status "0" is posted before the superclass teardown, and the id sent follows
        // the same user-type rule as initFlag.
        if (FunUtil.getUserType(getApplicationContext()).equals("3")) {
            new SetFlagTask().execute(FunUtil.getKinsId(getApplicationContext()),"0");
        }else {
            new SetFlagTask().execute(FunUtil.getUserId(getApplicationContext()),"0");
        }
        super.onDestroy();
    }

    /**
     * Posts status "1" for the current user. It is called from initViewAndParams and from
     * onRestart.
     */
    public void initFlag(){
        if (FunUtil.getUserType(getApplicationContext()).equals("3")) {
            new SetFlagTask().execute(FunUtil.getKinsId(getApplicationContext()),"1");
        }else {
            new SetFlagTask().execute(FunUtil.getUserId(getApplicationContext()),"1");
        }
    }

    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any ACTION_CLOSE_SYSTEM_DIALOGS broadcast posts status "0", whatever reason extra it
            // carries.
            if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){
                if (FunUtil.getUserType(getApplicationContext()).equals("3")) {
                    new SetFlagTask().execute(FunUtil.getKinsId(getApplicationContext()),"0");
                }else {
                    new SetFlagTask().execute(FunUtil.getUserId(getApplicationContext()),"0");
                }
            }
        }
    };

    /**
     * params[0] is the user or kins id and params[1] is the status flag. The progress dialog shown
     * in onPreExecute is dismissed in onPostExecute.
     */
    private class SetFlagTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("请求数据中");
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                String id = params[0];
                String flag = params[1];
                // The request body is this map serialised by GsonKit: user type, id, status, org
                // id and serial id.
                Map<String, Object> m = new HashMap<>();
                m.put("userType", FunUtil.getUserType(getApplicationContext()));
                m.put("userId", id);
                m.put("status", flag);
                m.put("orgId",FunUtil.getOrgid(getApplicationContext()));
                m.put("serialId",FunUtil.getSerialId(getApplicationContext()));
                String json = HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientGPSStatus.action", GsonKit.toJson(m));
                ResultHeader header = GsonKit.parseHeader(json, ResultHeader.class);
                // Only resultCode 0 counts as success. A failed request, an unparsable reply or
                // any other exception falls through to false.
                if (header.getResultCode() == 0) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            // result is checked for null before it is unboxed; either outcome is only logged.
            if (result != null && result) {
                L.e("设置导航个推成功");
            } else {
                L.e("设置导航个推失败");
            }
        }

    }

}
