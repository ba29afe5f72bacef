/*
 * Resets a user's password with an SMS verification code; the user number comes from the launching
 * intent. to_fetch_athu checks the phone number and runs FetchAthu, which posts phone and user
 * number and, on result code 0, starts a 60-second countdown that blocks resending. The confirm
 * button checks that password, code and phone are non-empty, then runs UpdatePassword, which posts
 * user number, code and new password and closes the screen on success. Both tasks return a null
 * header when the request or parsing throws.
 */
package com.mivilia.infant.activity;

import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mivilia.infant.R;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.util.AppManager;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;
import com.mivilia.infant.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 */
public class RestorePswActivity extends BaseActivity {
    private Button btn_config;
    private Button btn_athu;
    private String tempUserNo;
    private EditText txt_athu;
    private EditText txt_psw;
    private EditText txt_telphone;

    @Override
    protected void initViewAndParams() {
        setContentView(R.layout.restore_password);
        setTitleBarView(true, "修改密码", 0, null);
        initProgressDialog();
        txt_psw = (EditText) findViewById(R.id.txt_psw);
        txt_telphone = (EditText) findViewById(R.id.txt_telphone);
        txt_athu = (EditText) findViewById(R.id.txt_athu);
        btn_config = (Button) findViewById(R.id.btn_config);
        btn_athu = (Button) findViewById(R.id.btn_athu);
        tempUserNo = getIntent().getStringExtra("userNo");

        btn_config.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String psw = txt_psw.getText().toString().trim();
                String athu = txt_athu.getText().toString().trim();
                String tel = txt_telphone.getText().toString().trim();
                // Fields are checked in the order password, code, phone, and only the first empty
                // one is reported. The phone is checked here but not sent; the request carries the
                // user number from the intent.
                if (TextUtils.isEmpty(psw)) {
                    ToastUtil.showShort(getApplicationContext(), "密码不能为空");
                } else if (TextUtils.isEmpty(athu)) {
                    ToastUtil.showShort(getApplicationContext(), "验证码不能为空");
                } else if (TextUtils.isEmpty(tel)) {
                    ToastUtil.showShort(getApplicationContext(), "手机号不能为空");
                } else {
                    // Order matters: UpdatePassword reads user number, code and password as params
                    // 0, 1 and 2.
                    new UpdatePassword().execute(tempUserNo, athu, psw);
                }
            }
        });
    }

    /**
     * 获取验证码
     */
    public void to_fetch_athu(View view) {
        String tel = txt_telphone.getText().toString().trim();
        if (TextUtils.isEmpty(tel)) {
            ToastUtil.showShort(getApplicationContext(), "请输入手机号码");
            return;
        }
        // Format checking is left to FunUtil.isMobileNO; the code request is only sent when it
        // passes.
        boolean result = FunUtil.isMobileNO(tel);
        if (!result) {
            ToastUtil.showShort(getApplicationContext(), "请输入正确的手机号码");
        } else {
            // FetchAthu reads the telephone as params[0] and the user number as params[1].
            new FetchAthu().execute(tel, tempUserNo);
        }
    }

    /**
     * Counts down 60 s in 1 s steps. Each tick shows the whole seconds left (59000 ms shows 59)
     * and keeps the button unclickable until onFinish makes it clickable again.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            btn_athu.setText(millisUntilFinished / 1000 + "秒后可重发");
            btn_athu.setClickable(false);
        }

        @Override
        public void onFinish() {
            btn_athu.setClickable(true);
            btn_athu.setText("获取验证码");
        }
    };

    private class FetchAthu extends AsyncTask<String, Void, ResultHeader> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("正在验证。。。");
        }

        @Override
        protected ResultHeader doInBackground(String... params) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("telephone", params[0]);
            map.put("userNo", params[1]);
            String json = null;
            ResultHeader result = null;
            try {
                json = HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientFetchCode.action", GsonKit.toJson(map));
                // Any exception is dropped and leaves result null, which onPostExecute handles the
                // same way as a non-zero code.
                result = GsonKit.parseHeader(json, ResultHeader.class);
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(ResultHeader result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            if (result != null && result.getResultCode() == 0) {
                ToastUtil.showShort(getApplicationContext(), "用户注意接受短信并且超过1分钟收不到让用户重新注册以便再次发送验证码");
                // The countdown starts only after the server accepts the request, so a failed send
                // leaves the button usable.
                timer.start();
            } else {
                ToastUtil.showShort(getApplicationContext(), "接收短信失败,请检查接收的手机号码");
            }
        }
    }

    private class UpdatePassword extends AsyncTask<String, Void, ResultHeader> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("正在加载...");
        }

        @Override
        protected ResultHeader doInBackground(String... params) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userNo", params[0]);
            map.put("securityCode", params[1]);
            map.put("password", params[2]);
            String json = null;
            ResultHeader result = null;
            try {
                json = HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientUpdatePswByCode.action", GsonKit.toJson(map));
                result = GsonKit.parseHeader(json, ResultHeader.class);
            } catch (Exception e) {

            }
            return result;
        }

        @Override
        protected void onPostExecute(ResultHeader result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            if (result == null) {
                // request or parsing failed
                return;
            }
            // Code 0 closes the screen through AppManager; any other code shows the server's own
            // description text.
            if (result.getResultCode() == 0) {
                ToastUtil.showShort(getApplicationContext(), "密码修改成功,请用新密码重新登陆");
                AppManager.getAppManager().finishActivity();
            } else {
                ToastUtil.showShort(getApplicationContext(), result.getResultDescription());
            }
        }
    }
}
