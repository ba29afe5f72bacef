/*
 * Shows the login screen, but skips it when the stored login status is "Y". In that case a
 * background thread refreshes the video settings in the "jypref" preferences, and the activity
 * opens the parent or teacher home screen at once. Otherwise login() checks the typed account and
 * password, clears stored profile data when the account changed, and posts the credentials from a
 * worker thread. The server result code is passed to LoginHandler on the main thread, which picks
 * the next screen or a toast. toSetPsw() first confirms the account exists, using an AsyncTask,
 * before opening password reset.
 */
package com.mivilia.infant.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.patriarch.KinsfolkActivity;
import com.mivilia.infant.activity.patriarch.MainActivity;
import com.mivilia.infant.entity.ResultClientFetchRTVInfo;
import com.mivilia.infant.entity.ResultContentUser;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.entity.UserInfo;
import com.mivilia.infant.util.AppManager;
import com.mivilia.infant.util.ConstantUtil;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;
import com.mivilia.infant.util.NetUtil;
import com.mivilia.infant.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {
	/**
	 * 用户
	 */
	private UserInfo user;

	/**
	 * 用户名
	 */
	private EditText txtUserno;

	/**
	 * 密码
	 */
	private EditText txtPassword;

	/**
	 * 用户名
	 */
	private String userno;
	/**
	 * 密码
	 */
	private String password;

	/**
	 * 缓存登录用户名
	 */
	private String sessionUserno;

	/**
	 * 缓存登录密码
	 */
	private String sessionPassword;

	/**
	 * 进度框
	 */
	private ProgressDialog pd;

	/**
	 * 是否显示进度条
	 */
	private boolean progressShow;

	private Context loginContext;

	/**
	 * 选择用户
	 */
	private CheckBox cb_select_user;

	/**
	 * 亲人
	 */
	private String kinsfolk;

	/**
	 * Built during construction on the main thread, so messages from the login thread are handled
	 * there; the weak reference lets a finished activity be collected while a message is pending.
	 */
	private final LoginHandler handler = new LoginHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Kept as a field so the worker thread, the AsyncTask and the static handler can all reach
		// the activity.
		loginContext=LoginActivity.this;
		initProgressDialog();
		// 判断是否登录过
		if (FunUtil.getLoginStatus(loginContext).equals("Y")) {
			// 获取视频信息
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The request carries the stored user id and a kinsfolk id; only user type
						// "3" (parent) sends its stored kins id, every other type sends an empty
						// string.
						String targetUrl = "http://203.0.113.10:8081/infant-server/ClientFetchRTVInfo.action";
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("userId", FunUtil.getUserId(loginContext));
						if(FunUtil.getUserType(loginContext).equals("3")){
							map.put("kinsfolkId", FunUtil.getKinsId(loginContext));
						}else{
							map.put("kinsfolkId", "");
						}
						String result = HttpRequest.postRequestOfParam(
								targetUrl, GsonKit.toJson(map));
						ResultHeader header = GsonKit.parseHeader(result,
								ResultHeader.class);
						// Only result code 0 with a parsed content object overwrites the cached
						// video settings; any other outcome leaves the previous values in place.
						if (header.getResultCode() == 0) {
							// 成功
							ResultClientFetchRTVInfo info = GsonKit.parseContent(result,
									ResultClientFetchRTVInfo.class);
							if (info != null) {
								// Mode 0 is MODE_PRIVATE; "jypref" is the same file that login()
								// clears and FunUtil reads from.
								SharedPreferences preuser = LoginActivity.this
										.getSharedPreferences(
												"jypref",
												0);
								SharedPreferences.Editor editor = preuser.edit();
								editor.putString("orgVideoFlag", info.getOrgVideoFlag());
								editor.putString("orgVideoIcon", info.getOrgVideoIcon());
								editor.putString("orgVideoIp", info.getOrgVideoIp());
								editor.putString("orgVideoPort", info.getOrgVideoPort());
								editor.putString("videoAccount", info.getUserAccount());
								editor.putString("videoPassword", info.getUserPassword());
								editor.putString("userVideoFlag", info.getUserVideoFlag());
								// commit() writes synchronously, which is acceptable here because
								// this runs off the UI thread.
								editor.commit();
							}
						}
					} catch (Exception e) {
						// Failures are only logged; the user still reaches the home screen below,
						// with whatever video settings were cached before.
						e.printStackTrace();
					}
				}
			}).start();
			// Navigation does not wait for the refresh thread, so the home screen may open before
			// the new video settings are saved.
			if(FunUtil.getUserType(this).equals("3")){
				Intent intent = new Intent(loginContext, MainActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(
						loginContext,
						com.mivilia.infant.activity.teacher.MainActivity.class);
				startActivity(intent);
			}
			AppManager.getAppManager().finishActivity();
		}
		// Runs on both paths, so the views are initialised even when the auto-login branch above
		// has already started another screen.
		initView();
	}

	private void initView() {
		txtUserno = (EditText) findViewById(R.id.txt_loginusn);
		txtPassword = (EditText) findViewById(R.id.txt_loginpsw);
		sessionUserno = FunUtil.getUserNo(loginContext);
		sessionPassword = FunUtil.getPassword(loginContext);
		// The stored kinsfolk value is sent with the next login and decides whether a parent must
		// pick a family again.
		kinsfolk = FunUtil.fetchKins(loginContext);
		// An empty stored value leaves the field blank.
		if (!sessionUserno.equals("")) {
			txtUserno.setText(sessionUserno);
		}
		if (!sessionPassword.equals("")) {
			txtPassword.setText(sessionPassword);
		}
		// In debug builds the test-user checkbox is shown, and the fields are overwritten with
		// fixed test values whatever was stored.
		if (ConstantUtil.isDebug) {
			cb_select_user = (CheckBox) findViewById(R.id.cb_select_user);
			cb_select_user.setVisibility(View.VISIBLE);
			txtUserno.setText("demo_user");
			txtPassword.setText("DEBUG_PASSWORD");
		}
	}
	/**
	 * 选择测试用户
	 * 
	 * @param v
	 */
	public void check_parent(View v) {
		// Fills in a fixed parent test account, replacing whatever was typed.
		txtUserno.setText("13800000000");
		txtPassword.setText("PARENT_PASSWORD");
	}
	/**
	 * 登录
	 * 
	 * @param view
	 */
	public void login(View view) {
		// Both inputs are trimmed, so input made only of spaces counts as empty and is rejected.
		userno = txtUserno.getText().toString().trim();
		password = txtPassword.getText().toString().trim();
		if (TextUtils.isEmpty(userno)) {
			Toast.makeText(this, R.string.user_name_cannot_empty,
					Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, R.string.user_password_cannot_empty,
					Toast.LENGTH_SHORT).show();
		} else if (!NetUtil.isConnent(this)) {
			Toast.makeText(this, R.string.network_no, Toast.LENGTH_SHORT).show();
		} else {
			// Logging in with an account other than the remembered one wipes the stored profile,
			// sets login to "N" and clears kinsfolk. For example, if 13800000000 was remembered
			// and another number is typed, a parent is sent through family selection again.
			if (!userno.equals(sessionUserno)) {
				kinsfolk = "";
				SharedPreferences preuser = getSharedPreferences(
						"jypref", 0);
				SharedPreferences.Editor editor = preuser.edit();
				editor.putString("userid", "");
				editor.putString("username", "");
				editor.putString("userno", "");
				editor.putString("password", "");
				editor.putString("token", "");
				editor.putString("userphoto", "");
				editor.putString("usretype", "");
				editor.putString("classid", "");
				editor.putString("classname", "");
				editor.putString("orgid", "");
				editor.putString("orgname", "");
				editor.putString("kinsfolk", "");
				editor.putString("kinsId", "");
				editor.putString("login", "N");
				editor.commit();
			}
			// Set before the thread starts; cancelling the dialog clears it, but the thread checks
			// it only once at its start, so a request already under way still completes.
			progressShow = true;
			pd = new ProgressDialog(this);
			pd.setCanceledOnTouchOutside(false);
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					progressShow = false;
				}
			});

			pd.setMessage(getString(R.string.is_logining));
			pd.show();
			new Thread(new Runnable() {
				public void run() {
					if (progressShow) {
						Map<String, Object> param = new HashMap<String, Object>();
						try {
							param.put("userno", userno);
							param.put("password", password);
							param.put("kinsfolk", kinsfolk);
							param.put("serialId", FunUtil.getSerialId(loginContext));
							String targetUrl = "http://203.0.113.10:8081/infant-server/ClientLogin.action";
							String result = HttpRequest.postRequestOfParam(
									targetUrl, GsonKit.toJson(param));
							ResultContentUser rcuser = GsonKit.parseAll(result,
									ResultContentUser.class);
							// user is written on the worker thread and read by LoginHandler only
							// after the message below is queued.
							user = rcuser.getResultContent();
							// The server's result code becomes msg.what, which LoginHandler
							// switches on.
							handler.sendEmptyMessage(rcuser.getResultStatus()
									.getResultCode());
						} catch (Exception e) {
							e.printStackTrace();
							// A network or parse exception is reported on the UI thread, because
							// both the dialog and Toast must be touched there.
							runOnUiThread(new Runnable() {
								public void run() {
									pd.dismiss();
									Toast.makeText(loginContext,
											R.string.login_failure_failed,
											Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}
			}).start();
		}
	}

	/**
	 * 去设置密码,判断用户是否存在
	 * @param view
	 */
	public void toSetPsw(View view){
		String userNo=txtUserno.getText().toString().trim();
		// The entry is trimmed first, so a blank or all-space account only shows a prompt.
		if(userNo.equals("")){
			ToastUtil.showShort(getApplicationContext(), "请输入登录账号");
		}else{
			//判断用户是否存在
			IsUserExist isUserExist=new IsUserExist();
			isUserExist.execute(userNo);
		}
	}

	/**
	 * 判断用户是否存在
	 */
	private class IsUserExist extends AsyncTask<String,Integer,ResultHeader>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Opens the shared progress dialog from BaseActivity; onPostExecute always dismisses
			// it, including on failure.
			showProgressDialog("验证账号中...");
		}

		@Override
		protected ResultHeader doInBackground(String... params) {
			ResultHeader header=null;
			try{
				String id=params[0];
				Map<String,Object> map=new HashMap<String,Object>();
				map.put("userNo",id);
				String targetUrl = "http://203.0.113.10:8081/infant-server/ClientCheckUserNo.action";
				String result = HttpRequest.postRequestOfParam(
						targetUrl, GsonKit.toJson(map));
				header= GsonKit.parseHeader(result, ResultHeader.class);
			}catch (Exception e){
				e.printStackTrace();
			}
			// null means the request or parsing threw.
			return header;
		}

		@Override
		protected void onPostExecute(ResultHeader result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			// 请求失败时没有结果
			if(result==null){
				// A failed request closes the dialog silently, with no message.
				return;
			}
			// Result code 0 means the account exists. The account passed on is re-read from the
			// text field now, not the value that was checked.
			if(result.getResultCode()==0){
				Intent intent = new Intent(LoginActivity.this, RestorePswActivity.class);
				intent.putExtra("userNo", txtUserno.getText().toString().trim());
				startActivity(intent);
			}else{
				ToastUtil.showLong(getApplicationContext(), result.getResultDescription());
			}
		}
	}
	/**
	 * Left empty; this activity builds its views in onCreate and initView.
	 */
	@Override
	protected void initViewAndParams() {
	}
	/**
	 * 定义handler
	 */
	private static class LoginHandler extends Handler {
		/** 对外部类的弱引用 **/
		private final WeakReference<LoginActivity> thisClass;

		public LoginHandler(LoginActivity mgr) {
			thisClass = new WeakReference<LoginActivity>(mgr);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// If the activity has already been collected, the message is dropped.
			LoginActivity mgr = thisClass.get();
			if (mgr != null) {
				mgr.pd.dismiss();
				switch (msg.what) {
				// Code 0 is success. The typed account and password are copied into the returned
				// user before it is stored or passed on.
				case 0:
					// 验证成功
					mgr.pd.dismiss();
					mgr.user.setUserno(mgr.userno);
					mgr.user.setPassword(mgr.password);
					// User type 3 is a parent. With no remembered kinsfolk, the user object goes
					// to KinsfolkActivity to choose a family, and nothing is written to
					// preferences here.
					if (mgr.user.getUserType() == 3) {// 家长
						if (TextUtils.isEmpty(mgr.kinsfolk)) {
							// 区分家庭
							Intent intent = new Intent(mgr.loginContext,
									KinsfolkActivity.class);
							intent.putExtra("user", mgr.user);
							mgr.loginContext.startActivity(intent);
						} else {
							// A parent with a remembered kinsfolk is marked logged in and saved
							// through writeBaseInfo before opening the parent home screen.
							mgr.user.setIslogin("Y");
							FunUtil.writeBaseInfo(mgr.loginContext, mgr.user);
							Intent intent = new Intent(mgr.loginContext,
									MainActivity.class);
							mgr.loginContext.startActivity(intent);
						}
					} else {
						// 教师
						mgr.user.setIslogin("Y");
						mgr.user.setKinsfolk("");
						mgr.user.setKinsId("");
						FunUtil.writeSharedPreferences(mgr.loginContext,
								mgr.user);
						Intent intent = new Intent(
								mgr.loginContext,
								com.mivilia.infant.activity.teacher.MainActivity.class);
						mgr.loginContext.startActivity(intent);
					}
					// The login screen is closed on every success path, including the
					// family-chooser path.
					AppManager.getAppManager().finishActivity();// 结束当前Activity
					break;
				// Codes 4, 5, 6, 7, 101 and 102 each show a specific refusal message, and any
				// other non-zero code shows the generic failure string.
				case 4:
					// 未开通班级权限
					Toast.makeText(mgr.loginContext, "该账号没有开通班级权限。请联系园长开通授课班级",
							Toast.LENGTH_LONG).show();
					break;
				case 5:
					// 用户不存在
					Toast.makeText(mgr.loginContext, R.string.login_no,
							Toast.LENGTH_LONG).show();
					break;
				case 6:
					Toast.makeText(mgr.loginContext, "所在幼儿园没有开通登陆APP的权限",
							Toast.LENGTH_LONG).show();
					break;
				case 7:
					Toast.makeText(mgr.loginContext, "账号没有开通登陆APP的权限",
							Toast.LENGTH_LONG).show();
					break;
				case 101:
					Toast.makeText(mgr.loginContext, "此账号已绑定其他手机,不能登陆",
							Toast.LENGTH_LONG).show();
					break;
				case 102:
					Toast.makeText(mgr.loginContext, "此手机已绑定其他账号,不能登陆",
							Toast.LENGTH_LONG).show();
					break;
				default:
					Toast.makeText(mgr.loginContext, R.string.login_failure_failed,
							Toast.LENGTH_LONG).show();
					break;
				}
			}
		}
	}
}
