package com.mivilia.infant.activity.teacher;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.activity.LocalPicActivity;
import com.mivilia.infant.activity.UploadActivity;
import com.mivilia.infant.adapter.SelectPhotoAdapter;
import com.mivilia.infant.entity.RequestUploadActivePhoto;
import com.mivilia.infant.util.KeyBoardUtils;
import com.mivilia.infant.util.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class PublicPhotoActivity extends BaseActivity {
	
	private EditText et_record_desc;
	
	private GridView lv_record_pic;
	
	private SelectPhotoAdapter adapter;

	/**
	 * Grid model shared with the adapter; every change to it must be followed by
	 * adapter.notifyDataSetChanged().
	 */
	private LinkedList<Map<String, String>> data;
	
	private PopupWindow popupWindow  = null;
	
	private TextView selectButton;
	
	/**
	 * Value taken from app.getType() at startup and written back to app before LocalPicActivity
	 * opens.
	 */
	private int resouceType;
	
	@Override
	protected void initViewAndParams() {
		setContentView(R.layout.activity_js_photo_publish);
		resouceType = app.getType();
		
		setTitleBarView(true, "上传照片",R.drawable.to2,
				new TitleBtnClickCallBack() {
					public void onBtnClick() {
						// Publishing is refused while the trimmed description is empty, or while
						// app still holds photo URLs from an upload in progress.
						if (et_record_desc.getText().toString().trim()
								.equals("")) {
							ToastUtil.showShort(getApplicationContext(),
									"请输入照片描述！");
						} else {
							if ((app.getPhotoUrls() != null)
									&& (app.getPhotoUrls().size() > 0)) {
								ToastUtil.showShort(getApplicationContext(),
										"当前有图片正在上传,请稍后...");
								return;
							}
							// The bridge object must be set before this screen runs, because it is
							// cast and used without a null check here.
							RequestUploadActivePhoto upPhoto = (RequestUploadActivePhoto) app
									.getBridgeObj();
							upPhoto.setDescription(et_record_desc.getText()
									.toString().trim());//set图片描述
							setFiles(upPhoto);//set图片地址
							Intent upload = new Intent(PublicPhotoActivity.this,
									UploadActivity.class);
							
							// 占位项在满额时已移除
							String[] urlAry = new String[data.getLast().get("item_pic").equals("0") ? data.size()-1 : data.size()];
							int i = 0;
							for(Map<String, String> tempMap:data){
								String tempPic = tempMap.get("item_pic");
								if(!tempPic.equals("0")){
									urlAry[i] = tempPic;
									i++;
								}
							}
							Bundle b = new Bundle();
							b.putStringArray("urlAry", urlAry);
							b.putString("folderName", upPhoto.getAlbumIdName());
							
							upload.putExtras(b);
							startActivity(upload);
						}
					}
		});
		
		et_record_desc  = (EditText) findViewById(R.id.et_record_desc);
		lv_record_pic =  (GridView) findViewById(R.id.lv_record_pic);
		
		// Any focus change, gained or lost, shows the cursor and sets the text to a dark grey,
		// rgb(33,33,33).
		et_record_desc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				et_record_desc.setCursorVisible(true);
				et_record_desc.setTextColor(Color.rgb(33, 33, 33));
				
			}
		});
		initDataAndAdapter();
		updateView();
	}
	
	//将已选图片的本地路径设置到上传对象
	private void setFiles(RequestUploadActivePhoto photo){
		String[] files = new String[data.getLast().get("item_pic").equals("0") ? data.size()-1 : data.size()];
		int i = 0;
		for(Map<String, String> tempMap:data){
			String tempPic = tempMap.get("item_pic");
			if(!tempPic.equals("0")){
				files[i] = tempPic.replace("file://", "");
				i++;
			}
		}
		photo.setFiles(files);
	}

	private void initDataAndAdapter() {
		data = new LinkedList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		// "0" marks the add-photo tile, and the click listener opens the picker only for this
		// entry.
		map.put("item_pic", "0");
		data.add(map);
		
		adapter = new  SelectPhotoAdapter(PublicPhotoActivity.this,
				data, imageLoader, options);
		lv_record_pic.setAdapter(adapter);
		
		lv_record_pic
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String temp = data.get(position).get("item_pic");
						

						// Taps on real photos do nothing here; only the tile opens the source
						// popup, and only while the list holds fewer than 100 entries.
						if ((data.size() < 100) && temp == "0") {
							
							showSelectPopupWindow(title_bt_opt);
							
						} 
						
						// The keyboard is closed on every grid tap, whether or not the popup
						// opened.
						KeyBoardUtils.closeKeybord(et_record_desc, PublicPhotoActivity.this);
					}
				});
	}
	
	public void updateView(){
		RequestUploadActivePhoto upPhoto = (RequestUploadActivePhoto) app
				.getBridgeObj();

		if (upPhoto != null) {
			String[] list = upPhoto.getFiles();
			
			for(String path:list){
				Map<String, String> map = new HashMap<String, String>();
				map.put("item_pic","file://"+path);
				
				// Below 100 entries the path is added. At exactly 100 it is not added; the last
				// entry is removed instead, so a list of 99 photos plus the tile loses the tile.
				if (data.size() < 100) {
					data.addFirst(map);
				}else if(data.size()==100){
					data.removeLast();
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	public String[] getStringFiles() {

		String[] list = new String[data.size()];
		int i = 0;
		for(Map<String, String> tempMap:data){
			String tempPic = tempMap.get("item_pic");
			// Copies entries from the front until the first short value, such as "0". The array
			// still has data.size() slots, so every slot after the last copied path is null.
			if (tempPic.length() > 5) {
				list[i] = tempPic.replace("file://", "");
				i++;
			} else {
				break;
			}
		}
		return list;
	}
	
	private void showSelectPopupWindow(View view){
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.pic_select_pop_window, null);
		selectButton = (TextView) contentView.findViewById(R.id.bt_photo);
		// Camera option: starts the capture, then closes the popup.
		selectButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startPhoto();
				popupWindow.dismiss();

			}
		});

		selectButton = (TextView) contentView
				.findViewById(R.id.bt_local_photo);
		selectButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stores the saved type back into app before LocalPicActivity opens.
				app.setType(resouceType);

				Intent it = new Intent(PublicPhotoActivity.this,
						LocalPicActivity.class);
				startActivity(it);
				popupWindow.dismiss();
			}
		});
		selectButton = (TextView) contentView.findViewById(R.id.bt_dismiss);
		selectButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				popupWindow.dismiss();
			}
		});

		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popupWindow.setTouchable(true);

		// Returning false lets every touch reach the popup's own views.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return false;
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.alphe));
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
	//拍照
	private File file;
	public void startPhoto() {
		
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
    
		// The photo's target file has a timestamped name in external storage and is kept in the
		// file field so the result handler can read it.
		file = new File(Environment.getExternalStorageDirectory(),
    			"infant" + System.currentTimeMillis() + ".jpg" );
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		
		// Request code 100 is the value onActivityResult switches on.
		startActivityForResult(intent,
				100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		case 100:
			
			// Runs whatever the resultCode is; updateViewByCamera screens out a cancelled capture
			// by checking the file.
			updateViewByCamera();
			super.onActivityResult(requestCode, resultCode, data);
			break;

		default:
			break;
		}
	}
	
	public void updateViewByCamera(){
		// File.length() returns 0 for a file that was never written, so a cancelled shot adds
		// nothing.
		if((file!=null)&&(file.length()>0)){
			Map<String, String> map = new HashMap<String, String>();
			map.put("item_pic","file://"+file.getAbsolutePath());
			// Follows the same 100-entry rule as updateView: add at the front below 100, drop the
			// last entry at exactly 100.
			if (data.size() < 100) {
				data.addFirst(map);
			}else if(data.size()==100){
				data.removeLast();
			}
			
			adapter.notifyDataSetChanged();
		}
	}
}
