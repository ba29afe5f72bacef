/*
 * Lets the signed-in user change their password. The screen shows the stored account number and
 * requires both password entries to be non-empty and equal. It then runs UpdatePassword in the
 * background to post the stored user id and the new password. Result code 0 shows a success toast
 * and closes the screen; any other code or exception shows a failure toast and keeps it open.
 */
package com.mivilia.infant.activity;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

public class PasswordActivity extends BaseActivity{
    private TextView userno;
    private EditText txt_psw;
    private EditText txt_psw_config;
    private Button btn_config;


    @Override
    protected void initViewAndParams() {
        setContentView(R.layout.password);
        setTitleBarView(true, "修改密码", 0 , null);
        userno= (TextView) findViewById(R.id.userno);
        txt_psw= (EditText) findViewById(R.id.txt_psw);
        txt_psw_config= (EditText) findViewById(R.id.txt_psw_config);
        btn_config= (Button) findViewById(R.id.btn_config);
        // The account shown is read from stored preferences, not typed by the user.
        userno.setText(FunUtil.getUserNo(getApplicationContext()));
        btn_config.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String psw=txt_psw.getText().toString().trim();
                String pswConfig=txt_psw_config.getText().toString().trim();
                if(TextUtils.isEmpty(psw)){
                    ToastUtil.showShort(getApplicationContext(),"新密码不能为空");
                }else if(TextUtils.isEmpty(pswConfig)){
                    ToastUtil.showShort(getApplicationContext(),"确认密码不能为空");
                }else if(!psw.equals(pswConfig)){
                    ToastUtil.showShort(getApplicationContext(),"两次输入的密码不一样");
                }else{
                    UpdatePassword updatePassword=new UpdatePassword();
                    // Argument order matters: doInBackground reads the user id from params[0] and
                    // the new password from params[1].
                    updatePassword.execute(FunUtil.getUserId(getApplicationContext()),psw);
                }
            }
        });
    }

    /**
     * 修改密码
     */
    private class UpdatePassword extends AsyncTask<String,Void,Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("正在加载...");
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Stays false unless the server answers with result code 0.
            boolean flag=false;
            //创建url
            String targetURL="http://203.0.113.10:8081/infant-server/ClientChangePassword.action"  ;
            // 组装请求参数
            Map<String,Object> map=new HashMap<String,Object>();
            map.put("userId",params[0]);
            map.put("password", params[1]);
            try {
                String result = HttpRequest.postRequestOfParam(targetURL, GsonKit.toJson(map));
                ResultHeader header= GsonKit.parseHeader(result, ResultHeader.class);
                if(header.getResultCode()==0){
                    flag=true;
                }
            }catch (Exception e){}
            return flag;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            // Never null, because doInBackground always returns a boxed boolean.
            if(result){
                ToastUtil.showShort(getApplicationContext(),"密码修改成功");
                // Closes this screen only after a successful change, so the user can retry after a
                // failure.
                AppManager.getAppManager().finishActivity();
            }else{
                ToastUtil.showShort(getApplicationContext(),"密码修改失败");
            }
        }
    }
}
