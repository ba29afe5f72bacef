/*
 * Centred popup that renames an album, prefilled from the application's bridge object. The bridge
 * object must already be a RequestModifyPhotoName when the popup is built. Back only closes the
 * popup, and the multi-delete action reports (1, "true") to the callback before closing. Send
 * writes the trimmed text into the bridge object and, if the text is non-empty, posts the album's
 * id, name, albumType and userId in a background task. On result code 0 the task shows a toast,
 * reports (0, new name) and closes the popup; on failure only the progress dialog closes.
 */
package com.mivilia.infant.activity.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.InfantApplication;
import com.mivilia.infant.entity.RequestModifyPhotoName;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;
import com.mivilia.infant.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：修改相册名称的PopWindow
 */
public class PhotoManagerPopWindow {
	private PopupWindow popupWindow = null;
	private Context context;
	private View view;
	private Button sendButton;
	private EditText edittext;
	private TextView bt_reback;
	private TextView bt_mulDel;
	/**
	 * Kept as a field because the task's onPostExecute cannot reach the constructor's callBack
	 * parameter.
	 */
	private PhotoSelectCallBack tempCallBack;
	private InfantApplication tempApp;
	private ProgressDialog dialog;

	public PhotoManagerPopWindow(Context context, View view,
			final PhotoSelectCallBack callBack, InfantApplication tempapp) {
		this.context = context;
		this.view = view;
		this.tempCallBack = callBack;
		this.tempApp = tempapp;
		dialog = new ProgressDialog(context);
		dialog.setCancelable(false);
		showSelectPopupWindow(view, callBack);
	}

	// 显示选择器
	private void showSelectPopupWindow(View view,
			final PhotoSelectCallBack callBack) {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.photo_select_pop_item, null);
		sendButton = (Button) contentView.findViewById(R.id.bt_input_send);
		edittext = (EditText) contentView.findViewById(R.id.et_local_photo);
		bt_reback = (TextView) contentView.findViewById(R.id.bt_reback);
		bt_mulDel = (TextView) contentView.findViewById(R.id.bt_mulDel);

		// The cast needs the bridge object to be a RequestModifyPhotoName; any other type throws
		// ClassCastException here.
		RequestModifyPhotoName temp = (RequestModifyPhotoName) tempApp
				.getBridgeObj();
		edittext.setText(temp.getName());

		bt_reback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		sendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same bridge instance is what the task sends, so the edited name travels with
				// its stored id, albumType and userId.
				RequestModifyPhotoName temp = (RequestModifyPhotoName) tempApp
						.getBridgeObj();
				temp.setName(edittext.getText().toString().trim());

				if (edittext.getText().toString().trim().equals("")) {
					ToastUtil.showShort(context, "请输入相册标题");
				} else {
					new ModifyPhotoNameTask().execute(temp);
				}
			}
		});
		bt_mulDel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Position 1 with "true" tells the callback to enter multi-delete.
				callBack.onSendClick(1, "true");
				popupWindow.dismiss();
			}
		});

		// The popup covers the whole screen, with a see-through background drawable behind its
		// content.
		popupWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.alphe));
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	// 相册操作回调接口
	public interface PhotoSelectCallBack {
		public void onSendClick(int position, String str);
	}

	private class ModifyPhotoNameTask extends
			AsyncTask<RequestModifyPhotoName, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected Boolean doInBackground(RequestModifyPhotoName... params) {
			try {
				RequestModifyPhotoName temp = params[0];

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", temp.getId());
				map.put("name", temp.getName());
				map.put("albumType", temp.getAlbumType());
				map.put("userId", temp.getUserId());

				String result = HttpRequest.postRequestOfParam(
						"http://203.0.113.10:8081/infant-server/ClientUpdateAlbums.action",
						GsonKit.toJson(map));
				ResultHeader header = GsonKit.parseHeader(result,
						ResultHeader.class);

				// Only result code 0 counts as success; any other code, or an exception, reaches
				// the null return.
				if (header.getResultCode() == 0) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The dialog closes before the result check, so on failure the popup stays open for
			// another try.
			dialog.dismiss();
			// 请求失败时 result 为 null
			if (result != null && result) {
				ToastUtil.showShort(context, "修改相册名称成功");
				// Position 0 reports the new name, read again from the field at completion.
				tempCallBack.onSendClick(0,
						edittext.getText().toString().trim());
				popupWindow.dismiss();
			}
		}
	}
}
