/*
 * Shows an input bar at the bottom of the given view as soon as it is built: full width and 43dp
 * tall. Send trims the text. Empty text only shows a toast and leaves the bar open. Otherwise the
 * text goes to the callback as an EditInput, the keyboard is hidden and the bar closes. Any
 * dismissal also hides the keyboard through the dismiss listener.
 */
package com.mivilia.infant.activity.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.mivilia.infant.R;
import com.mivilia.infant.entity.EditInput;
import com.mivilia.infant.util.DensityUtils;
import com.mivilia.infant.util.KeyBoardUtils;
import com.mivilia.infant.util.ToastUtil;

public class EditPopWindow {
	private PopupWindow popupWindow = null;
	private Context context;
	private View view;
	private Button sendButton;
	private EditText edittext;

	public EditPopWindow(Context context, View view,
			final NativeEntityCallBack callBack) {
		this.context = context;
		this.view = view;

		// Creating an instance is enough to show the bar; there is no separate show call.
		showSelectPopupWindow(view, callBack);
	}

	// 显示选择器
	private void showSelectPopupWindow(View view,
			final NativeEntityCallBack callBack) {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.input_jz_record, null);
		sendButton = (Button) contentView.findViewById(R.id.bt_input_send);
		edittext = (EditText) contentView.findViewById(R.id.ed_input);
		sendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The EditInput is filled before the empty check but only reaches the callback
				// when the text is non-empty.
				EditInput vo = new EditInput();
				vo.setInputStr(edittext.getText().toString().trim());
				if (edittext.getText().toString().trim().equals("")) {
					ToastUtil.showShort(context, "请输入评论");
				} else {
					// The callback runs before dismissal, so the field still holds the sent text
					// while it runs.
					callBack.onSendClick(vo);
					KeyBoardUtils.closeKeybord(edittext, context);
					popupWindow.dismiss();
				}
			}
		});
		popupWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT,
				DensityUtils.dp2px(context, 43), true);
		popupWindow.setTouchable(true);
		// A touch outside closes the bar, and the dismiss listener below then hides the keyboard.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				KeyBoardUtils.closeKeybord(edittext, context);
			}
		});
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(
				R.color.blue1));
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Set during construction, so it is non-null for any instance.
	 */
	public EditText getEdit() {
		return edittext;
	}

	// 输入发送回调接口
	public interface NativeEntityCallBack {
		public void onSendClick(EditInput inputStr);
	}
}
