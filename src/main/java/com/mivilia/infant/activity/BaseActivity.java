/*
 * Base for the app's screens. onCreate puts each activity on the AppManager stack and caches the
 * application object, the shared image loader and both display option sets. It then calls the
 * subclass's initViewAndParams, so subclasses build their views there and not in their own
 * onCreate. onDestroy takes the activity off the stack again. The helpers wire the shared title
 * bar, show toasts and drive one ProgressDialog, which must be created by initProgressDialog
 * before show or dismiss has any effect.
 */
package com.mivilia.infant.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.util.AppManager;
import com.mivilia.infant.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 所有Activity的基类：加入Activity栈、图片加载、标题栏、进度框、Toast
 */
public abstract class BaseActivity extends FragmentActivity {
	protected InfantApplication app;
	protected ProgressDialog progressDialog;

	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	protected DisplayImageOptions optionsConner;

	protected TextView title_tv_name;
	protected ImageView title_bt_back;
	protected ImageView title_bt_opt;

	/** 初始化界面和参数（在onCreate中调用） */
	protected abstract void initViewAndParams();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 添加Activity到堆栈
		AppManager.getAppManager().addActivity(this);
		// The cast needs the application object to be an InfantApplication; any other class throws
		// ClassCastException here.
		app = (InfantApplication) getApplication();
		imageLoader = ImageLoader.getInstance();
		options = InfantApplication.getDisplayImageOptions();
		optionsConner = InfantApplication.getDisplayConnerImageOptions();
		// Runs last so that app, imageLoader, options and optionsConner are already set when the
		// subclass setup uses them.
		initViewAndParams();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 从堆栈中移除
		AppManager.getAppManager().removeActivity(this);
	}

	/**
	 * @method--设置标题栏<br>
	 * @result--void<br>
	 */
	protected void setTitleBarView(boolean isShowBack, String middleStr, int isShowBtnId, final TitleBtnClickCallBack callback) {
		// The current content view must contain a title_bar view, so call this after
		// setContentView; if it is missing, findViewById returns null and the lookups below throw.
		View titleBarView = findViewById(R.id.title_bar);
		title_bt_back = (ImageView) titleBarView.findViewById(R.id.title_bt_back);
		title_tv_name = (TextView) titleBarView.findViewById(R.id.title_tv_name);
		title_bt_opt = (ImageView) titleBarView.findViewById(R.id.title_bt_opt);
		if (isShowBack) {
			title_bt_back.setVisibility(View.VISIBLE);
			title_bt_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Back closes through AppManager and not through this.finish(), so AppManager
					// decides which activity on its stack is finished.
					AppManager.getAppManager().finishActivity();
				}
			});
		} else {
			// INVISIBLE, unlike GONE, keeps the button's space in the layout.
			title_bt_back.setVisibility(View.INVISIBLE);
		}
		title_tv_name.setText(middleStr);

		// isShowBtnId is a drawable resource id used as the right button's background; 0 or less
		// hides the button. With a null callback the button still shows, but clicks do nothing.
		if (isShowBtnId > 0) {
			title_bt_opt.setVisibility(View.VISIBLE);
			title_bt_opt.setBackgroundResource(isShowBtnId);
			title_bt_opt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (callback != null) {
						callback.onBtnClick();
					}
				}
			});
		} else {
			title_bt_opt.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 显示Toast
	 *
	 * @param text
	 */
	protected void showShortToast(String text) {
		ToastUtil.showShort(this, text);
	}

	protected void showLongToast(String text) {
		ToastUtil.showLong(this, text);
	}

	/**
	 * 初始化ProgressDialog
	 *
	 * @result void
	 */
	protected void initProgressDialog() {
		// Until this runs, showProgressDialog and dismissProgressDialog do nothing because
		// progressDialog is still null.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setTitle(R.string.strblank);
	}

	/**
	 * 显示ProgressDialog
	 *
	 * @param message
	 * @result void
	 */
	protected void showProgressDialog(String message) {
		// An empty message falls back to a default loading text; message itself must not be null,
		// because equals is called on it.
		if (message.equals("")) {
			message = "正在加载...";
		}
		if (progressDialog != null) {
			progressDialog.setMessage(message);
			progressDialog.show();
		}
	}

	/**
	 * 卸载ProgressDialog
	 *
	 * @result void
	 */
	protected void dismissProgressDialog() {
		// Does nothing when initProgressDialog was never called.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	// 右侧按钮的回调接口
	public interface TitleBtnClickCallBack {
		public void onBtnClick();
	}
}
