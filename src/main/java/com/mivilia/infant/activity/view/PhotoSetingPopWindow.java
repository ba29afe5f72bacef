/*
 * Shows a full-screen popup centred over the given view as soon as the object is constructed,
 * offering up to two actions plus an entry that only closes it. The constructor stores the context
 * and callback and prepares a progress dialog that cannot be cancelled. It then calls
 * showSelectPopupWindow, which inflates the layout, shows or hides the first entry from the stored
 * user type and the application's type, wires the click listeners and shows the window. Each
 * action reports a code through PhotoSettingCallBack.onSendClick and then dismisses the popup: 0
 * for the first entry, 1 for bt_mulDel.
 */
package com.mivilia.infant.activity.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.InfantApplication;
import com.mivilia.infant.util.FunUtil;

public class PhotoSetingPopWindow {

	private Context context;

	private ImageView view;

	private PopupWindow popupWindow = null;

	private TextView edittext,bt_reback,bt_mulDel;
	
	private PhotoSettingCallBack tempCallBack;

	private ProgressDialog   dialog;
	public PhotoSetingPopWindow(Context context, ImageView view,
			PhotoSettingCallBack callBack) {
		this.context = context;
		this.view = view;
		this.tempCallBack = callBack;
		this.dialog = new ProgressDialog(context);
		dialog.setCancelable(false);
		// showAtLocation needs the anchor's window token, so the anchor view must already be
		// attached to a window when this object is created.
		showSelectPopupWindow(view, callBack);
	}

	private void showSelectPopupWindow(View view, final PhotoSettingCallBack callBack) {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.photo_setting_popwindow, null);
		edittext = (TextView) contentView.findViewById(R.id.et_local_photo);
		String userInfoType = FunUtil.getUserType(context);
		// the set-cover entry is shown only for app types 0 and 1, never to parents
		if(userInfoType.equals("3")||InfantApplication.staticThis.getType()==2||InfantApplication.staticThis.getType()==4){
			edittext.setVisibility(View.GONE);	
		}else if(InfantApplication.staticThis.getType()==0||InfantApplication.staticThis.getType()==1){
			edittext.setVisibility(View.VISIBLE);
		}else{
			edittext.setVisibility(View.GONE);
		}
		
		
		
		bt_reback = (TextView) contentView.findViewById(R.id.bt_reback);
		bt_mulDel = (TextView) contentView.findViewById(R.id.bt_mulDel);
		edittext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The callback runs before dismiss, so it fires while the popup is still on
				// screen.
				callBack.onSendClick(0);
				popupWindow.dismiss();
			}
		});
		bt_reback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		bt_mulDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callBack.onSendClick(1);
				popupWindow.dismiss();		
				
			}
		});
		// The final true makes the window focusable, so it receives key input; with MATCH_PARENT
		// in both directions the window covers the whole screen.
		popupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,true);

		popupWindow.setTouchable(true);

		// Returning false passes every touch on to the popup's normal handling instead of
		// consuming it.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// The drawable fills the full-screen window behind the inflated layout.
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.alphe));
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	/**
	 * Receives the chosen action as 0 for the et_local_photo entry or 1 for bt_mulDel; bt_reback
	 * dismisses without calling back.
	 */
	public interface PhotoSettingCallBack {
		public void onSendClick(int type);
	}

}
