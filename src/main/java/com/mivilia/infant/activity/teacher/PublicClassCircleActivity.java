/*
 * Lets a teacher compose a class-circle post made of a text description plus either photos or one
 * video, and uploads it to the server in the background. Chosen photos and video thumbnails go
 * into the list `data`, which the grid shows. They sit in front of a placeholder entry whose value
 * is "0", and tapping that placeholder opens the picker menu. The menu and onActivityResult set
 * currentSort ("1" for pictures, "2" for video) and the hasPic/hasVidio flags. These decide which
 * menu options show and how the title-bar button builds the request. getPhotoAsyTask then picks
 * one of three AsyncTasks, whose onPostExecute clears the list on success and asks
 * ClassCicleActivity to refresh.
 */
package com.mivilia.infant.activity.teacher;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.activity.LocalPicActivity;
import com.mivilia.infant.adapter.SelectPhotoAdapter;
import com.mivilia.infant.entity.RequestPublicRecord;
import com.mivilia.infant.entity.RequestUploadActivePhoto;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.util.AppManager;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;
import com.mivilia.infant.util.ImageUtil;
import com.mivilia.infant.util.KeyBoardUtils;
import com.mivilia.infant.util.ToastUtil;
import com.mivilia.infant.vidio.ImageGridActivity;
import com.mivilia.infant.vidio.RecorderVideoActivity;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class PublicClassCircleActivity extends BaseActivity
{
	private GridView lv_record_pic;
	private EditText et_record_desc;
	private SelectPhotoAdapter adapter;
	private LinkedList<Map<String, String>> data ;
	private String deptId;
	/**
	 * Post kind sent as "sort": "1" for pictures or text only, "2" for a video; the menu options
	 * and the submit handler reset it.
	 */
	private String currentSort="1";
	/**
	 * Output file handed to the camera by startPhoto and read back by updateViewByCamera.
	 */
	private File file;
	/**
	 * Together with hasVidio, hides the video or photo options of the menu so one post does not
	 * mix both; every upload task clears both when it finishes.
	 */
	private boolean hasPic=false;
	private View viewLine;
	private PopupWindow popupWindow=null;
	/**
	 * Reused for each option view while the menu is built.
	 */
	private TextView selectButton;
	private boolean hasVidio=false;
	private File fileTemp;
	/**
	 * Video path and its saved thumbnail path, set together by dealInfo and sent as the two files
	 * of a video post.
	 */
	private String tempVideoName;
	private String tempVideoThumb;
	
	//启动选择视频的requestCode
	public static final int REQUEST_CODE_SELECT_VIDEO = 101;
	//启动录制视频的requestCode
	public static final int REQUEST_CODE_SELECT_VIDEO_HAND  = 102;

	@Override
	protected void initViewAndParams()
	{
		setContentView(R.layout.activity_js_classcircle);
		
		//获取年级ID
		deptId = getIntent().getStringExtra("deptId");
		// The title-bar button submits the post; nothing is sent while the trimmed description is
		// empty.
		setTitleBarView(true, "发布班级圈", R.drawable.to2,
				new TitleBtnClickCallBack()
				{
					@Override
					public void onBtnClick()
					{

						if(et_record_desc.getText().toString().trim().equals(""))
						{
							//内容空的情况下
							ToastUtil.showShort(getApplicationContext(), "请输入分享描述......");
						}
						else
						{
							RequestPublicRecord request = new RequestPublicRecord();
							request.setOrgId(FunUtil.getOrgid(getApplicationContext()));
							request.setDeptId(deptId);
							// For user type "3", the id sent as userId comes from getKinsId
							// instead of getUserId.
							if(FunUtil.getUserType(getApplicationContext()).equals("3"))
							{
								request.setUserId(FunUtil.getKinsId(getApplicationContext()));
							}else
							{
								request.setUserId(FunUtil.getUserId(getApplicationContext())); 
							}
							
							request.setEditUserType(FunUtil.getUserType(getApplicationContext()));
							request.setDescription(et_record_desc.getText().toString().trim());
							// A video entry whose picker or recorder brought no video back leaves
							// the post as pictures (or text only).
							if(tempVideoName == null)
							{
								currentSort = "1";
							}
							request.setSort(currentSort);
							request.setFileProxyName("uploadFile");
							// Picture posts send the paths from getStringFiles; a video post
							// always sends exactly two files, the video first and its thumbnail
							// second.
							if(currentSort.equals("1"))
							{
								request.setFiles(getStringFiles());
							}else
							{
								//视频
								String[] files = {tempVideoName,tempVideoThumb};
								request.setFiles(files);
							}
							
							getPhotoAsyTask(request);
						}
					}
				});
		// 初始化ui
		et_record_desc = (EditText) findViewById(R.id.et_record_desc);
		lv_record_pic = (GridView) findViewById(R.id.lv_record_pic);
		// Focus in either direction shows the cursor and switches the text to dark grey.
		et_record_desc.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				et_record_desc.setCursorVisible(true);// 再次点击显示光标
				et_record_desc.setTextColor(Color.rgb(33, 33, 33));// 设置字体黑色
			}
		});
		initDataAndAdapter();
	}

	/**
	 * 初始化图片展示的适配器和数据
	 */
	private void initDataAndAdapter()
	{
		//初始化适配器
		data = new LinkedList<Map<String, String>>();
		// The list starts with only the placeholder, so a new post shows just the add tile.
		Map<String, String> map = new HashMap<String, String>();
		map.put("item_pic", "0");
		data.add(map);
		adapter = new SelectPhotoAdapter(this, data, imageLoader, options);
		lv_record_pic.setAdapter(adapter);
		lv_record_pic.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				String temp = data.get(position).get("item_pic");
				// Only the placeholder opens the picker menu, and only while the list holds fewer
				// than 10 entries, that is at most nine items plus the placeholder; any tap also
				// closes the keyboard.
				if(data.size()<10 && temp=="0")
				{	
					//弹出选择菜单
					showSelectPopupWindow(title_bt_opt);
				}
				//关闭键盘
				KeyBoardUtils.closeKeybord(et_record_desc, PublicClassCircleActivity.this);
			}
		});
	}
	
	/**
	 * 刷新adapter
	 */
	public void updateView()
	{
		// Paths picked elsewhere arrive through the application's bridge object; with none set,
		// only the grid is refreshed.
		RequestUploadActivePhoto request = (RequestUploadActivePhoto)app.getBridgeObj();
		if(request != null)
		{
			String[] path = request.getFiles();
			//判断是否大于零
			if(path.length>0)
			{
				hasPic=true;
				for (String str : path)
				{
					Map<String, String> map = new HashMap<String, String>();
					map.put("item_pic", "file://"+str);
					
					if(data.size()<10)
					{
						data.addFirst(map);
					}else if(data.size()==10)
					{
						//覆盖掉最后一项
						data.removeLast();
					}
				}
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	  * 将需要上传的图片变成String数组
	 */
	public String[] getStringFiles()
	{
		// The array has one slot per list entry, placeholder included, and only the leading
		// picture entries are filled. With two photos and the placeholder the result is {path1,
		// path2, null}, length 3; with the placeholder alone it is {null}, length 1.
		String[] files = new String[data.size()];
		int i=0;
		for (Map<String, String> map : data) {
			String temp = map.get("item_pic");
			//过滤到 图片
			if(temp.length()>5)
			{
				temp=temp.replace("file://", "");
				files[i]=temp;
				i++;
			}else
			{
				break;
			}
		}
		return files;
	}

	/**
	 * 异步发布
	 * 
	 * @param request
	 */
	private void getPhotoAsyTask(RequestPublicRecord request)
	{
		// More than one file slot means at least one picture (the placeholder slot adds one) or a
		// video pair; a lone slot means a text-only post, sent without a progress bar. Sort "1"
		// goes to the picture task and anything else to the video task.
		if(request.getFiles().length>1)
		{
			if(currentSort.equals("1"))
			{
				new FetchPhotoNews().execute(request);
			}else
			{
				new FetchPhotoNewsVidio().execute(request);
			}
			
		}else
		{
			new FetchPhotoNewsNoPic().execute(request);
		}
		
	}
	
	private class FetchPhotoNewsNoPic extends AsyncTask<RequestPublicRecord, Integer, Boolean>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Uses the BaseActivity progress dialog, since this upload reports no progress.
			showProgressDialog("发布中......");
		}
		@Override
		protected Boolean doInBackground(RequestPublicRecord... params)
		{
			try
			{
				RequestPublicRecord request = params[0];
				// Request fields become the JSON form sent alongside the files; all three tasks
				// build this same map.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("orgId", request.getOrgId());
				map.put("deptId", request.getDeptId());
				map.put("userId", request.getUserId());
				map.put("userType", request.getEditUserType());
				map.put("content", request.getDescription());
				map.put("sort", request.getSort());
				String[] files = request.getFiles();
				
				String result = HttpRequest.postRequestServerOfFileProcess("http://www.infant.example:8081/infant-server/ClientPushDeptRecord.action", GsonKit.toJson(map), files, request.getFileProxyName(), new HttpRequest.IOProcessCallBack()
				{
					@Override
					public void getIOProcessCallBack(long transferredBytes, long count)
					{
					}
				});
				// A result code of 0 means success; an unparsable reply or any other exception is
				// caught and reported as failure.
				ResultHeader header = GsonKit.parseHeader(result, ResultHeader.class);
				if(header.getResultCode() == 0)
				{
					return true;
				}
				
				
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return false;
		}
		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			dismissProgressDialog();
			// The toast, clearing the list, AppManager.finishActivity and the refresh of the
			// ClassCicleActivity that AppManager returns all happen only on success.
			if (result)
			{
				ToastUtil.showShort(getApplicationContext(), "上传成功");
				//清空数据源
				data.clear();
				AppManager.getAppManager().finishActivity();
				ClassCicleActivity temp =(ClassCicleActivity) AppManager.getAppManager().getAcitivty(ClassCicleActivity.class);
				temp.updateView();
			}
			// Both flags are cleared whatever the result, so after a failed upload the menu offers
			// every option again.
			hasPic=false;
			hasVidio = false;
		}
	}
	private class FetchPhotoNews extends AsyncTask<RequestPublicRecord, Integer, Boolean>
	{
		long totalSize;
		ProgressDialog pd;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// A horizontal, non-cancelable dialog shows the upload percentage until onPostExecute
			// dismisses it.
			pd = new ProgressDialog(PublicClassCircleActivity.this);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setMessage("上传中...");
			pd.setCancelable(false);
			pd.show();
		}
		@Override
		protected Boolean doInBackground(RequestPublicRecord... params)
		{
			try
			{
				RequestPublicRecord request = params[0];
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("orgId", request.getOrgId());
				map.put("deptId", request.getDeptId());
				map.put("userId", request.getUserId());
				map.put("userType", request.getEditUserType());
				map.put("content", request.getDescription());
				map.put("sort", request.getSort());
				String[] files = request.getFiles();
				
				String result = HttpRequest.postRequestServerOfFileProcess("http://www.infant.example:8081/infant-server/ClientPushDeptRecord.action", GsonKit.toJson(map), files, request.getFileProxyName(), new HttpRequest.IOProcessCallBack()
				{
					@Override
					public void getIOProcessCallBack(long transferredBytes, long count)
					{
						// Runs on the upload thread. The byte ratio becomes a whole percentage:
						// 512 of 2048 bytes gives 0.25 × 100 = 25. publishProgress hands it to
						// onProgressUpdate on the UI thread.
						int progres = (int) (((float)transferredBytes / (float)count) * 100);
						// 刷新UI
						publishProgress(progres);
					}
				});
				ResultHeader header = GsonKit.parseHeader(result, ResultHeader.class);
				if(header.getResultCode() == 0){
					return true;
				}
				
				
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return false;
		}
		@Override
		protected void onProgressUpdate(Integer... values)
		{
			pd.setProgress(values[0]);
		}
		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			if (pd != null)
			{
				pd.dismiss();
			}
			// Same success handling as the text-only task, with null checks on the list and on the
			// ClassCicleActivity instance.
			if (result)
			{
				ToastUtil.showShort(getApplicationContext(), "上传成功");
				//清空数据源
				if(data!=null){
					data.clear();
				}
				AppManager.getAppManager().finishActivity();
				ClassCicleActivity temp =(ClassCicleActivity) AppManager.getAppManager().getAcitivty(ClassCicleActivity.class);
				//刷新视图
				if(temp!=null){
					temp.updateView();
				}
			}
			hasPic=false;
			hasVidio = false;
		}
	}
	
	/**
	 * 
	 * 视频上传
	 *
	 */
	private class FetchPhotoNewsVidio extends AsyncTask<RequestPublicRecord, Integer, Boolean>
	{
		long totalSize;
		ProgressDialog pd;

		/**
		 * Same horizontal percentage dialog as the picture task, shown before the background
		 * upload starts.
		 */
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			pd = new ProgressDialog(PublicClassCircleActivity.this);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setMessage("上传中...");
			pd.setCancelable(false);
			pd.show();
		}
		@Override
		protected Boolean doInBackground(RequestPublicRecord... params)
		{
			try
			{
				RequestPublicRecord request = params[0];
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("orgId", request.getOrgId());
				map.put("deptId", request.getDeptId());
				map.put("userId", request.getUserId());
				map.put("userType", request.getEditUserType());
				map.put("content", request.getDescription());
				map.put("sort", request.getSort());
				String[] files = request.getFiles();
				
				// Differs from the picture task only in calling
				// postRequestServerOfVoiceFileProcess, which receives the video path and thumbnail
				// path as its files.
				String result = HttpRequest.postRequestServerOfVoiceFileProcess("http://www.infant.example:8081/infant-server/ClientPushDeptRecord.action", GsonKit.toJson(map), files, request.getFileProxyName(), new HttpRequest.IOProcessCallBack()
				{
					@Override
					public void getIOProcessCallBack(long transferredBytes, long count)
					{
						int progres = (int) (((float)transferredBytes / (float)count) * 100);
						// 刷新UI
						publishProgress(progres);
					}
				});
				ResultHeader header = GsonKit.parseHeader(result, ResultHeader.class);
				if(header.getResultCode() == 0){
					return true;
				}
				
				
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return false;
		}
		@Override
		protected void onProgressUpdate(Integer... values)
		{
			pd.setProgress(values[0]);
		}
		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			pd.dismiss();
			if (result)
			{
				ToastUtil.showShort(getApplicationContext(), "上传成功");
				//清空数据源
				data.clear();
				AppManager.getAppManager().finishActivity();
				ClassCicleActivity temp =(ClassCicleActivity) AppManager.getAppManager().getAcitivty(ClassCicleActivity.class);
				if(temp!=null){
					temp.updateView();
				}
			}
			hasPic=false;
			hasVidio = false;
		}
	}
	
	
	/**
	 * PopupWindow 弹出
	 * 
	 * @param view
	 */
	private void showSelectPopupWindow(View view)
	{
		// 弹出框
		View v = LayoutInflater.from(this).inflate(R.layout.pic_select_pop_window, null);
		// Both divider views in the layout are made visible; viewLine ends up holding the second.
		viewLine = v.findViewById(R.id.v_first);
		viewLine.setVisibility(View.VISIBLE);
		viewLine = v.findViewById(R.id.v_first_p);
		viewLine.setVisibility(View.VISIBLE);
		
		
		//直接录制视频
		selectButton = (TextView) v.findViewById(R.id.tv_vidio_p);
		// Recording and picking a video are offered only before any picture or video has been
		// added, since a post carries either pictures or one video.
		if(hasPic || hasVidio)
		{
			selectButton.setVisibility(View.GONE);
		}else
		{
			selectButton.setVisibility(View.VISIBLE);
		}
		selectButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Sort is set to video as soon as the option is chosen; the submit handler keeps
				// it only when tempVideoName has been set.
				currentSort="2";
				 //拍摄视频
                Intent intent = new Intent();
                intent.setClass(PublicClassCircleActivity.this, RecorderVideoActivity.class);
                popupWindow.dismiss();
    			startActivityForResult(intent, REQUEST_CODE_SELECT_VIDEO_HAND);
			}
		});
		
		//视频上传
		selectButton = (TextView) v.findViewById(R.id.tv_vidio);
		if(hasPic || hasVidio)
		{
			selectButton.setVisibility(View.GONE);
		}else
		{
			selectButton.setVisibility(View.VISIBLE);
		}
		selectButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				currentSort="2";
				Intent intent = new Intent(PublicClassCircleActivity.this,ImageGridActivity.class);
				popupWindow.dismiss();
    			startActivityForResult(intent, REQUEST_CODE_SELECT_VIDEO);
			}
		});
				
		//拍照发布
		selectButton = (TextView) v.findViewById(R.id.bt_photo);
		// Photo options stay available alongside earlier pictures but are hidden once a video is
		// chosen.
		if(hasVidio)
		{
			selectButton.setVisibility(View.GONE);
		}else
		{
			selectButton.setVisibility(View.VISIBLE);
		}
		selectButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				currentSort="1";
				startPhoto();
				popupWindow.dismiss();
				
			}
		});
		
		// 选择图片
		selectButton = (TextView) v.findViewById(R.id.bt_local_photo);
		if(hasVidio)
		{
			selectButton.setVisibility(View.GONE);
		}else
		{
			selectButton.setVisibility(View.VISIBLE);
		}
		selectButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				currentSort="1";
				// This option opens LocalPicActivity without a request code, so nothing returns
				// through onActivityResult; app.setType(100) is set before it opens.
				app.setType(100);
				Intent intent = new Intent(PublicClassCircleActivity.this, LocalPicActivity.class);
				startActivity(intent);
				popupWindow.dismiss();
			}
		});
		
		selectButton = (TextView) v.findViewById(R.id.bt_dismiss);
		selectButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popupWindow.dismiss();
			}
		});
		
		// A full-screen, focusable window; returning false from the touch interceptor leaves every
		// touch to the window's normal handling.
		popupWindow = new PopupWindow(v,LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.alphe));
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * 启动照相
	 * 
	 */
	public void startPhoto()
	{
		//相机
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		// Each capture gets a new timestamped file in the external storage root. Passing its Uri
		// as EXTRA_OUTPUT makes the camera write the full image there rather than into the result
		// Intent.
		file = new File(Environment.getExternalStorageDirectory(),"infant" + System.currentTimeMillis() + ".jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		// Request code 100 is matched in onActivityResult.
		startActivityForResult(intent, 100);
	}
	
	/**
	 * 拍照更新view
	 */
	public void updateViewByCamera()
	{
		// A missing or empty file, which reports length 0, adds nothing; otherwise the same
		// 10-entry rule as updateView applies.
		if (file != null && file.length() > 0)
		{
			Map<String, String> map = new HashMap<String, String>();
			map.put("item_pic", "file://"+file.getAbsolutePath());
			if(data.size()<10)
			{
				data.addFirst(map);
			}else if(data.size()==10)
			{
				//覆盖掉最后一项
				data.removeLast();
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Within this method `data` is the result Intent, which hides the grid-list field of the
		// same name.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100)
		{
			//照相
			hasPic=true;
			// The flags switch to picture mode for every result code of the camera request;
			// updateViewByCamera decides whether a photo is actually added.
			hasVidio=false;
			updateViewByCamera();
			super.onActivityResult(requestCode, resultCode, data);
		}
		else if(requestCode == REQUEST_CODE_SELECT_VIDEO)
		{
			if (data != null)
			{
				// The video picker returns its choice as the "path" and "dur" extras; a null
				// Intent changes nothing.
				int duration = data.getIntExtra("dur", 0);
				String videoPath = data.getStringExtra("path");
				dealInfo(videoPath, duration);
				hasVidio=true;
				hasPic=false;
			}
		}else if(requestCode == REQUEST_CODE_SELECT_VIDEO_HAND){
			if(data!=null){
				// The recorder returns a content Uri, which is resolved through the MediaStore to
				// the file path and duration.
				Uri uri = data.getParcelableExtra("uri");
                String[] mediaColumns = {
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DURATION
                };
                Cursor cursor = getContentResolver().query(uri, mediaColumns, null, null, null);
                String videoPath=null;
                int durationNum = 0;
                // With no matching row the path stays null and the duration 0; the cursor is
                // closed either way before dealInfo runs.
                if(cursor!=null && cursor.moveToFirst()){
                	videoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                	durationNum = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                	System.out.println("duration:"+durationNum);
                }
                if(cursor!=null){
                    cursor.close();
                }
				
				dealInfo(videoPath, durationNum);
				hasVidio=true;
				hasPic=false;
			}
		}
	}
	
	/**
	 * 处理数据
	 * 
	 */
	private void dealInfo(String path,int duration)
	{
		// The thumbnail is taken from the video file and saved as a timestamped JPEG; only when
		// that file exists is the thumbnail shown and the video recorded.
		Bitmap bitmap = ImageUtil.getThumbnailImageByFilePath(path);
		//图片
		fileTemp = ImageUtil.getFileByBitmap(System.currentTimeMillis() + ".jpg",bitmap);
		Map<String, String> map = new HashMap<String, String>();
		if(fileTemp != null){
			
			map.put("item_pic", "file://"+fileTemp.getAbsolutePath());
			
			if(data.size()<10)
			{
				data.addFirst(map);
			}else if(data.size()==10)
			{
				//覆盖掉最后一项
				data.removeLast();
			}
			// These two paths become the files of a video post; when no thumbnail file was
			// produced they keep their earlier values.
			tempVideoName=path;
			tempVideoThumb=fileTemp.getAbsolutePath();
			adapter.notifyDataSetChanged();
		}
	}
	

}
