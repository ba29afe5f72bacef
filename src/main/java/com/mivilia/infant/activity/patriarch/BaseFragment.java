/*
 * Supplies shared plumbing for fragments hosted in MainActivity. onAttach keeps the host if it is
 * a MainActivity, and onViewCreated loads the image options from InfantApplication before calling
 * the subclass hook. The helpers build the title bar, show toasts and drive one progress dialog.
 * initProgressDialog must run before showProgressDialog has any effect.
 */
package com.mivilia.infant.activity.patriarch;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.InfantApplication;
import com.mivilia.infant.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseFragment extends Fragment {
	/**
	 * Null until initProgressDialog runs; showing and dismissing do nothing while it is null.
	 */
	protected ProgressDialog progressDialog;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	protected DisplayImageOptions optionsConner;
	
	protected TextView title_tv_name;
	protected ImageView title_bt_back;
	protected ImageView title_bt_opt;

	/**
	 * Stays null when the host is not a MainActivity, in which case the back arrow does nothing.
	 */
	protected MainActivity currentActivity;

	/**
	 * Called from onViewCreated after options and optionsConner are set, so subclasses may use
	 * both here.
	 */
	protected abstract void initInjectAndListeners(View view, @Nullable Bundle savedInstanceState);

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		options = InfantApplication.getDisplayImageOptions();
		optionsConner = InfantApplication.getDisplayConnerImageOptions();
		initInjectAndListeners(view,savedInstanceState);
	}
	
	/**
	 * @method--设置标题栏<br>
	 * @result--void<br>
	 */
	protected void setTitleBarView(View view, boolean isShowBack, String middleStr, int isShowBtnId, final TitleBtnClickCallBack callback) {
		// The view passed in must contain a title_bar holding the three title ids; the back arrow
		// switches MainActivity to index 0 rather than finishing anything.
		View titleBarView = view.findViewById(R.id.title_bar);
		title_bt_back = (ImageView) titleBarView.findViewById(R.id.title_bt_back);
		title_tv_name = (TextView) titleBarView.findViewById(R.id.title_tv_name);
		title_bt_opt = (ImageView) titleBarView.findViewById(R.id.title_bt_opt);
		if (isShowBack) {
			title_bt_back.setVisibility(View.VISIBLE);
			title_bt_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (currentActivity != null) {
						currentActivity.setSelectIndex(0);
					}
				}
			});
		} else {
			title_bt_back.setVisibility(View.INVISIBLE);
		}
		title_tv_name.setText(middleStr);
		
		// isShowBtnId is a drawable resource used as the button background; 0 or less hides the
		// button, and with a null callback the button shows but clicks are ignored.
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
		}
		else
		{
			title_bt_opt.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainActivity){
            currentActivity = (MainActivity) activity;
        }
    }

	/** 
	 * @method -- 把资源xml转换成string
	 * @result -- String
	 */
	public String getResStr(int resid) {
		return getResources().getString(resid);
	}
	
	/**
	 * 显示Toast
	 *
	 * @param resId
	 */
	protected void showShortToast(int resId) {
		ToastUtil.showShort(getActivity(), getString(resId));
	}

	/**
	 * 显示Toast
	 *
	 * @param text
	 */
	protected void showShortToast(String text) {
		ToastUtil.showShort(getActivity(), text);
	}

	protected void showLongToast(int resId) {
		ToastUtil.showLong(getActivity(), getString(resId));
	}

	protected void showLongToast(String text) {
		ToastUtil.showLong(getActivity(), text);
	}

	
	/**
	 * 初始化ProgressDialog
	 *
	 * @result void
	 */
	protected void initProgressDialog() {
		progressDialog = new ProgressDialog(getActivity());
		// Touches outside do not dismiss the dialog, so it stays until dismissProgressDialog is
		// called or it is cancelled another way.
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
		// An empty message falls back to the default loading text.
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
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	// 右侧按钮的回调接口
	public interface TitleBtnClickCallBack {
		/**
		 * Invoked when the visible right-side title button is clicked.
		 */
		public void onBtnClick();
	}
}
