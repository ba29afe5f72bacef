/*
 * Shows the photos of one album in a grid that loads more on pull-up: FetchDetailPhotoTask fetches
 * each page from the server and appends it to data, which DetailPhotoAdapter renders. The
 * title-bar button either opens a management popup or, in delete mode, posts the selected photo
 * ids through DelPhotosTask and then reloads from page 1 via updateView. Users whose type is not
 * "3" can add photos in two ways: a camera capture, which onActivityResult uploads through
 * FetchPhotoNews, or a request object handed to LocalPicActivity through app.setBridgeObj.
 * app.getType() chooses between organisation-album requests (0) and grade-album requests (1); the
 * grade-album requests also carry tempDeptid. Long-pressing a photo remembers it so the context
 * menu can save it to storage on a background thread.
 */
package com.mivilia.infant.activity.teacher;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.activity.LocalPicActivity;
import com.mivilia.infant.activity.PhotoBrowserActivity;
import com.mivilia.infant.activity.view.PhotoManagerPopWindow;
import com.mivilia.infant.activity.view.PhotoManagerPopWindow.PhotoSelectCallBack;
import com.mivilia.infant.adapter.DetailPhotoAdapter;
import com.mivilia.infant.entity.DetailPhoto;
import com.mivilia.infant.entity.Page;
import com.mivilia.infant.entity.RequestDetailPhoto;
import com.mivilia.infant.entity.RequestModifyPhotoName;
import com.mivilia.infant.entity.RequestUploadActivePhoto;
import com.mivilia.infant.entity.ResultDetailPhoto;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.util.FileUtils;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;
import com.mivilia.infant.util.HttpRequest.IOProcessCallBack;
import com.mivilia.infant.util.ImageUtil;
import com.mivilia.infant.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivePhotoDetailActivity extends BaseActivity {
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView mGridView;
	/**
	 * Each row is a one-entry map under the key "item_object", and every reader in this class uses
	 * that key. The adapter holds this same list, so it is cleared and appended in place and never
	 * replaced.
	 */
	private List<Map<String, DetailPhoto>> data;
	private DetailPhotoAdapter adapter;
	/**
	 * Last request built. Both updateView and the pull-up handler overwrite it just before
	 * starting a fetch.
	 */
	private RequestDetailPhoto reqVo;
	/**
	 * Photo last long-pressed in the grid; the save-to-local thread reads it when the context menu
	 * item is chosen.
	 */
	private DetailPhoto tempSelectVo;
	/**
	 * Paging state copied from each fetch response. Pull-up asks for currentPage + 1 only while
	 * hasNextPage is true.
	 */
	private Page page;

	/**
	 * True while delete mode is on. Each newly fetched photo also gets this flag, so pages loaded
	 * during delete mode show their selection state too.
	 */
	private boolean isDelShow = false;
	private String albumId;
	private String desc;
	/**
	 * Read from the intent only when app.getType() is 1, and only the grade-album requests send
	 * it.
	 */
	private String tempDeptid;
	
	/**
	 * Header image that shows the first loaded photo; it is also the anchor view passed to
	 * PhotoManagerPopWindow.
	 */
	private ImageView iv_detail;
	private PopupWindow popupWindow = null;
	private ImageView iv_upload_detail_photo;
	private TextView selectButton;

	/**
	 * Camera output file chosen by startPhoto; onActivityResult uploads it and FetchPhotoNews
	 * deletes it after a successful upload.
	 */
	private File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_js_activephoto_detail);
		iv_upload_detail_photo = (ImageView) findViewById(R.id.iv_upload_detail_photo);
		iv_detail = (ImageView) findViewById(R.id.iv_detail);
		Intent intent = getIntent();
		albumId = intent.getStringExtra("albumId");
		desc = intent.getStringExtra("titlename");
		// The department id matters only for grade albums (type 1).
		if (app.getType() == 1) {
			tempDeptid = intent.getStringExtra("deptId");
		}
		// User type "3" gets a title bar with no button (icon 0, null callback) and, in init, no
		// upload button. Other users start out of delete mode, so the title button opens the
		// management popup.
		if (FunUtil.getUserType(
				getApplicationContext()).equals("3")) {
			setTitleBarView(true, desc, 0, null);
		} else {
			changeBtnPicAndListener(false);
		}
		// init must come before updateView because it creates data and adapter, which updateView
		// and the fetch result both use.
		init();
		initProgressDialog();
		// page must exist before the first fetch result writes into it.
		page = new Page();
		updateView();

	}

	/**
	 * Sets the show flag on every loaded photo, then swaps the title button so the same button
	 * deletes when isShow is true and manages when false. notifyDataSetChanged redraws the grid.
	 */
	public void changeDataCheckBoxShow(boolean isShow) {
		for (Map<String, DetailPhoto> map : data) {
			DetailPhoto detailphoto = map.get("item_object");
			detailphoto.setShow(isShow);
		}
		changeBtnPicAndListener(isShow);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Records the mode in isDelShow and installs the matching title-bar icon and callback.
	 * onCreate calls it with false; changeDataCheckBoxShow calls it with either value.
	 */
	private void changeBtnPicAndListener(boolean isShow) {
		isDelShow = isShow;
		if (isShow) {
			setTitleBarView(true, desc, R.drawable.ql,
					new TitleBtnClickCallBack() {
						@Override
						public void onBtnClick() {
							// The delete request reuses RequestUploadActivePhoto. Its orgId
							// carries a photo type, "1" for type 0 and "2" otherwise, which
							// DelPhotosTask sends as "photoType". longFiles holds the adapter's
							// selected ids, sent as "id".
							RequestUploadActivePhoto temp = new RequestUploadActivePhoto();
							if (app.getType() == 0) {
								temp.setOrgId("1");
							} else {
								temp.setOrgId("2");
							}
							temp.setLongFiles(adapter.getSelectItemFilesLong());
							new DelPhotosTask()
									.execute(new RequestUploadActivePhoto[] { temp });
						}
					});
		} else {
			setTitleBarView(true, desc, R.drawable.gl,
					new TitleBtnClickCallBack() {
						@Override
						public void onBtnClick() {
							// Album type is "1" for type 0 and "2" otherwise. The request object
							// goes through app.setBridgeObj for use alongside
							// PhotoManagerPopWindow.
							RequestModifyPhotoName obj = new RequestModifyPhotoName();
							obj.setId(albumId);// 相册id
							obj.setUserId(FunUtil.getUserId(getApplicationContext()));
							if(app.getType() == 0){
								obj.setAlbumType("1");
							}else{
								obj.setAlbumType("2");
							}
							app.setBridgeObj(obj);
							obj.setName(desc);
							new PhotoManagerPopWindow(ActivePhotoDetailActivity.this,
									iv_detail,new PhotoSelectCallBack() {
								
								@Override
								public void onSendClick(int type,String result) {
									//更新名字，或者通知采取方进行删除操作
									if(type == 0){
										// Type 0 carries the new album name. It goes into the
										// title and into desc, so later uploads and the next
										// rename use it.
										title_tv_name.setText(result);
										desc = result;
									}else{
										// Any other callback type turns on delete mode for every
										// loaded photo.
										changeDataCheckBoxShow(true);
									}
								}
							},app);
						}
					});
		}
	}

	/**
	 * Starts over from page "1". Clearing the rows and the adapter's selection first makes the
	 * fetched page replace the grid instead of extending it.
	 */
	public void updateView() {
		if (data != null) {
			data.clear();
			adapter.clearSelect();
		}
		initProgressDialog();
		String orgId = FunUtil.getOrgid(getApplicationContext());
		// Type 0 requests carry no department id; type 1 adds tempDeptid. For any other type,
		// neither branch runs and reqVo keeps its previous value.
		if(app.getType() == 0){
			reqVo = new RequestDetailPhoto(orgId, albumId, "1");
		}
		if(app.getType() == 1){
			reqVo = new RequestDetailPhoto(orgId, albumId, "1", tempDeptid);
		}
		new FetchDetailPhotoTask().execute(new RequestDetailPhoto[] { reqVo });
	}

	/**
	 * 上传页面返回后显示相册当前的图片
	 */
	public void startDisplayNumber() {
		updateView();
	}

	public void toBack(View view) {
		finish();
	}

	private void init() {
		// Upload button is hidden for user type "3". For others it opens the camera/local-picture
		// popup.
		if (FunUtil.getUserType(
				getApplicationContext()).equals("3")) {
			iv_upload_detail_photo.setVisibility(View.GONE);
		}else{
			iv_upload_detail_photo.setVisibility(View.VISIBLE);
			iv_upload_detail_photo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showSelectPopupWindow(iv_upload_detail_photo);
				}
			});
		}

		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);

		// 默认为上拉刷新功能
		mPullRefreshGridView.setMode(Mode.PULL_FROM_END);
		// Only the end loading layout gets labels, because the mode is PULL_FROM_END. That is also
		// why the pull-down callback below is empty.
		mPullRefreshGridView.getLoadingLayoutProxy(false, true)
				.setPullLabel("上拉加载更多");
		mPullRefreshGridView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"松开加载更多");
		mPullRefreshGridView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载");
		mGridView = mPullRefreshGridView.getRefreshableView();
		mPullRefreshGridView
				.setOnRefreshListener(new OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Next page number is currentPage + 1: after page 2 with hasNextPage true,
						// count "3" is sent. With no next page no task starts, so
						// onRefreshComplete is called here to stop the indicator.
						if(page.isHasNextPage()){
							String orgId = FunUtil
									.getOrgid(getApplicationContext());
							if(app.getType() == 0){
								reqVo = new RequestDetailPhoto(orgId, albumId,
										String.valueOf((page.getCurrentPage() + 1)));
							}
							if(app.getType() == 1){
								reqVo = new RequestDetailPhoto(orgId, albumId,
										String.valueOf((page.getCurrentPage() + 1)), tempDeptid);
							}
							new FetchDetailPhotoTask()
								.execute(new RequestDetailPhoto[] { reqVo });
						}else{
							showShortToast("没有更多数据了");
							mPullRefreshGridView.onRefreshComplete();
						}

					}
				});

		// Shown in place of the grid while data has no rows.
		TextView tv =new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setText("没有数据");
		mPullRefreshGridView.setEmptyView(tv);
		data = new ArrayList<Map<String, DetailPhoto>>();
		// The adapter wraps the same data list, so in-place changes appear after
		// notifyDataSetChanged.
		adapter = new DetailPhotoAdapter(this, data, imageLoader, options);
		mGridView.setAdapter(adapter);
		// Set here so the save-to-local worker thread can post its result toast back through this
		// activity.
		staticThis  = this;
		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Builds full-photo and icon URL arrays in data order, so a grid position is also
				// the index into both arrays. The browser opens at pos with the album id.
				int i = 0;
				String[] imgUrls = new String[data.size()];
				String[] iconUrls = new String[data.size()];
				for (Map<String, DetailPhoto> map : data) {
					DetailPhoto tempVo = map.get("item_object");
					imgUrls[i] = tempVo.getPhoto();
					iconUrls[i] = tempVo.getIcon();
					i++;
				}
				Bundle b = new Bundle();
				b.putStringArray("imgUrls", imgUrls);
				b.putStringArray("iconUrls", iconUrls);
				b.putBoolean("isShow", true);
				b.putString("id", String.valueOf(albumId));
				b.putInt("pos", position);
				Intent it = new Intent(ActivePhotoDetailActivity.this,
						PhotoBrowserActivity.class);
				it.putExtras(b);
				startActivity(it);
			}
		});
		
		dealLongClick();
	}

	/**
	 * The long-click listener records the pressed photo and returns false. Because the event is
	 * not consumed, the grid goes on to show the context menu whose handler reads tempSelectVo.
	 */
	private void dealLongClick() {
		mGridView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				tempSelectVo = data.get(position).get("item_object");
				return false;
			}
		});
		mGridView.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("选择操作");
				// Item id 0 is the only case onContextItemSelected handles itself.
				menu.add(0, 0, 0, "保存图片到本地");
			}
		});

	}
	// 供后台线程切回界面线程时使用
	static ActivePhotoDetailActivity staticThis ;
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		String.valueOf(info.id);
		// Id 0 asks for confirmation, showing the target directory. On "download", loading and
		// writing the bitmap run on a new thread, and the success or failure toast is posted back
		// through staticThis.runOnUiThread.
		switch (item.getItemId()) {
		case 0:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.sp6);
			builder.setTitle("图片保存到本地目录为：" + FileUtils.getCurrentStorageDirectory()+File.separator);
			builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(final DialogInterface dialog, final int whichButton) {
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							// The file name is the current millisecond count followed by
							// "infant.jpg", so saves made in different milliseconds get distinct
							// names.
							final boolean result = ImageUtil.saveFileByBitmap(System.currentTimeMillis()+"infant"+".jpg",
									ImageUtil.getLocalOrNetBitmap(tempSelectVo.getPhoto()));
							staticThis.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									if(result){
										ToastUtil.showShort(staticThis,"图片下载成功！");
									}else{
										ToastUtil.showShort(staticThis,"图片下载失败！");
									}
								}
							});
						}
					}).start();

				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			builder.create().show();
			return true;
		}
		// Any other menu id falls through to the superclass.
		return super.onContextItemSelected(item);
	}

	@Override
	protected void initViewAndParams() {

	}

	/**
	 * Posts a page request as JSON, with the page number in "count". Type 0 uses the organisation
	 * album endpoint with orgId, albumId and count; type 1 uses the grade album endpoint and adds
	 * deptId. A parsed ResultDetailPhoto is returned only for result code 0; a non-zero code or
	 * any exception yields null.
	 */
	private class FetchDetailPhotoTask extends
			AsyncTask<RequestDetailPhoto, Integer, ResultDetailPhoto> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("请求中...");
		}

		@Override
		protected ResultDetailPhoto doInBackground(RequestDetailPhoto... params) {
			try {
				RequestDetailPhoto temp = params[0];
				Map<String, Object> map = new HashMap<String, Object>();
				String result = null;
				if(app.getType() == 0){
					map.put("orgId", temp.getOrgId());
					map.put("albumId", temp.getAlbumId());
					map.put("count", temp.getCount());
					result = HttpRequest
							.postRequestOfParam(
									"http://203.0.113.1:8081/infant-server/ClientOrgAlbumPhoto.action",
									GsonKit.toJson(map));
				}
				if(app.getType() == 1){
					map.put("orgId", temp.getOrgId());
					map.put("deptId", temp.getDeptId());
					map.put("albumId", temp.getAlbumId());
					map.put("count", temp.getCount());
					result = HttpRequest
							.postRequestOfParam(
									"http://203.0.113.1:8081/infant-server/ClientGradeAlbumPhoto.action",
									GsonKit.toJson(map));
				}
				ResultHeader header = GsonKit.parseHeader(result,
						ResultHeader.class);
				if (header.getResultCode() == 0) {
					return GsonKit.parseContent(result,
							ResultDetailPhoto.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResultDetailPhoto result) {
			// A null result sets hasNextPage to false, so later pull-ups only show the
			// no-more-data toast. On success, each photo is wrapped in a row map with the current
			// isDelShow flag and appended. onRefreshComplete runs on every path to stop the
			// pull-up indicator.
			super.onPostExecute(result);
			dismissProgressDialog();
			if (result != null) {
				// Paging state changes only when the response includes page info; otherwise the
				// previous values stay.
				if(result.getPage() != null){
					page.setCurrentPage(result.getPage().getCurrentPage());
					page.setHasNextPage(result.getPage().isHasNextPage());
				}
				List<DetailPhoto> list = result.getPhotos();
				for (DetailPhoto detailphoto : list) {
					Map<String, DetailPhoto> map = new HashMap<String, DetailPhoto>();
					detailphoto.setShow(isDelShow);
					map.put("item_object", detailphoto);
					data.add(map);
				}
				adapter.notifyDataSetChanged();
			} else {
				page.setHasNextPage(false);
			}
			// The header image follows the first row and is hidden when nothing is loaded.
			if(data.size() > 0){
				iv_detail.setVisibility(View.VISIBLE);
				DetailPhoto item = data.get(0).get("item_object");
				imageLoader.displayImage(item.getPhoto(), iv_detail, options);
			}else{
				iv_detail.setVisibility(View.GONE);
			}
			mPullRefreshGridView.onRefreshComplete();
		}

	}

	/**
	 * doInBackground returns true only for result code 0 and null otherwise, and onPostExecute
	 * treats any non-null value as success. On success, updateView reloads from page 1 and clears
	 * the adapter selection. isDelShow is not reset, so reloaded rows stay in delete mode.
	 */
	private class DelPhotosTask extends
			AsyncTask<RequestUploadActivePhoto, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("请求中...");
		}

		@Override
		protected Boolean doInBackground(RequestUploadActivePhoto... params) {
			try {
				RequestUploadActivePhoto temp = params[0];
				Map<String, Object> map = new HashMap<String, Object>();
				// The photo type travels in the request's orgId field, set by the title-bar delete
				// callback.
				map.put("photoType", temp.getOrgId());
				map.put("id", temp.getLongFiles());
				String result = HttpRequest
						.postRequestOfParam(
								"http://203.0.113.1:8081/infant-server/ClientDeletePhoto.action",
								GsonKit.toJson(map));
				ResultHeader header = GsonKit.parseHeader(result,
						ResultHeader.class);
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
			dismissProgressDialog();
			if (result != null) {
				ToastUtil.showShort(getApplicationContext(), "删除图片成功");
				updateView();
			}
		}

	}

	// 创建autopopwindow
	@SuppressWarnings("deprecation")
	private void showSelectPopupWindow(View parent) {
		// The popup has three buttons, and selectButton is reassigned for each, so the field ends
		// holding the dismiss button. Camera calls startPhoto. Local pictures bridge an upload
		// request to LocalPicActivity: resource type "0" for type 0, or "1" plus deptId otherwise.
		// Every handler dismisses the popup.
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.pic_select_pop_window, null);
		selectButton = (TextView) contentView.findViewById(R.id.bt_photo);
		selectButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startPhoto();
				popupWindow.dismiss();
			}

		});
		selectButton = (TextView) contentView.findViewById(R.id.bt_local_photo);
		selectButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both branches fill the same fields with the current album id and name; only the
				// grade branch adds tempDeptid.
				if(app.getType() == 0){
					Intent intent = new Intent(ActivePhotoDetailActivity.this,
							LocalPicActivity.class);
					RequestUploadActivePhoto obj = new RequestUploadActivePhoto();
					obj.setOrgId(FunUtil.getOrgid(getApplicationContext()));// 机构id
					obj.setUserId(FunUtil.getUserId(getApplicationContext()));
					obj.setAlbumId(albumId);// 相册id
					obj.setDescription(desc);
					obj.setAlbumIdName(desc);
					obj.setResouceType("0");
					obj.setCounts("uploadFile");
					app.setBridgeObj(obj);
					startActivity(intent);
				}else{
					Intent intent = new Intent(ActivePhotoDetailActivity.this,
							LocalPicActivity.class);
					RequestUploadActivePhoto obj = new RequestUploadActivePhoto();
					obj.setOrgId(FunUtil.getOrgid(getApplicationContext()));// 机构id
					obj.setUserId(FunUtil.getUserId(getApplicationContext()));
					obj.setAlbumId(albumId);// 相册id
					obj.setDescription(desc);
					obj.setDeptId(tempDeptid);
					obj.setAlbumIdName(desc);
					obj.setResouceType("1");
					obj.setCounts("uploadFile");
					app.setBridgeObj(obj);
					startActivity(intent);
				}
				popupWindow.dismiss();
			}

		});
		selectButton = (TextView) contentView.findViewById(R.id.bt_dismiss);
		selectButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}

		});
		// Full-screen popup created focusable. The touch interceptor returns false, so touches are
		// never consumed before reaching the popup content.
		popupWindow = new PopupWindow(contentView,
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.alphe));

		// Shown centred over the view that was passed in, which is the upload button.
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	/**
	 * Asks the camera to write to infant<millis>.jpg in the external storage root. The path is
	 * kept in file so onActivityResult can find it; request code 100 must match REQCODE there.
	 */
	public void startPhoto() {
		Intent intent = new Intent();
		intent.setAction("android.media.action.IMAGE_CAPTURE");
		file = new File(Environment.getExternalStorageDirectory(), "infant"
				+ System.currentTimeMillis() + ".jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		final int REQCODE = 100;
		// a cancelled camera leaves no picture, and a recreated screen has lost file
		if (requestCode == REQCODE && file != null && file.length() > 0) {
			// Both branches build the same upload request with a one-element files array holding
			// the capture path; type 1 adds tempDeptid. For any other type, nothing is uploaded.
			String[] files = new String[]{};
			if(app.getType() == 0){
				files = new String[]{file.getAbsolutePath()};
				RequestUploadActivePhoto photo = new RequestUploadActivePhoto();
				photo.setOrgId(FunUtil.getOrgid(getApplicationContext()));
				photo.setUserId(FunUtil.getUserId(getApplicationContext()));
				photo.setAlbumId(albumId);
				photo.setDescription(desc);
				photo.setFiles(files);
				photo.setCounts("uploadFile");
				getPhotoAsyTask(photo);
			}else if(app.getType() == 1){
				files = new String[]{file.getAbsolutePath()};
				RequestUploadActivePhoto photo = new RequestUploadActivePhoto();
				photo.setOrgId(FunUtil.getOrgid(getApplicationContext()));
				photo.setUserId(FunUtil.getUserId(getApplicationContext()));
				photo.setAlbumId(albumId);
				photo.setDescription(desc);
				photo.setDeptId(tempDeptid);
				photo.setFiles(files);
				photo.setCounts("uploadFile");
				getPhotoAsyTask(photo);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void getPhotoAsyTask(RequestUploadActivePhoto photo) {
		new FetchPhotoNews().execute(photo);
	}

	/**
	 * Uploads the request's files with a horizontal, non-cancelable progress dialog. Type 0 posts
	 * to the organisation endpoint and any other type to the grade endpoint with deptId. Byte
	 * progress from the upload callback becomes a percentage via publishProgress, and
	 * onProgressUpdate applies it on the UI thread.
	 */
	private class FetchPhotoNews extends
			AsyncTask<RequestUploadActivePhoto, Integer, Boolean> {
		ProgressDialog pd;
		long totalSize;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(ActivePhotoDetailActivity.this);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setMessage("上传图片中...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected Boolean doInBackground(RequestUploadActivePhoto... params) {
			try {
				RequestUploadActivePhoto item = params[0];
				Map<String, Object> map = new HashMap<String, Object>();
				String result = null;
				String[] files = item.getFiles();
				if(app.getType() == 0){
					map.put("orgId", item.getOrgId());
					map.put("userId", item.getUserId());
					map.put("description", item.getDescription());
					map.put("albumId", item.getAlbumId());
					result = HttpRequest.postRequestServerOfFileProcess(
							"http://203.0.113.1:8081/infant-server/ClientCreateOrgPhoto.action",
									GsonKit.toJson(map),files,item.getCounts(),new IOProcessCallBack() {
										
										@Override
										public void getIOProcessCallBack(long current, long total) {
											// Percentage is current / total as a float, times 100,
											// truncated: 512 of 2048 bytes gives 25.
											publishProgress((int) (((float) current / total) * 100));
										}
									});
				}else{
					map.put("orgId", item.getOrgId());
					map.put("userId", item.getUserId());
					map.put("deptId", item.getDeptId());
					map.put("description", item.getDescription());
					map.put("albumId", item.getAlbumId());
					result = HttpRequest.postRequestServerOfFileProcess(
							"http://203.0.113.1:8081/infant-server/ClientCreateGradePhoto.action",
									GsonKit.toJson(map),files,item.getCounts(),new IOProcessCallBack() {
										
										@Override
										public void getIOProcessCallBack(long current, long total) {
											publishProgress((int) (((float) current / total) * 100));
										}
									});
				}
				// True only for result code 0. A non-zero code or any exception returns false, so
				// onPostExecute always gets a non-null value.
				ResultHeader header = GsonKit.parseHeader(result,
						ResultHeader.class);
				if (header.getResultCode() == 0) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			pd.setProgress(values[0]);
		}

		/**
		 * On success, shows a toast, reloads the album from page 1 and deletes the camera file. On
		 * failure the dialog just closes and the file is kept.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			pd.dismiss();
			if (result) {
				ToastUtil.showShort(getApplicationContext(), "上传成功");
				if(app.getType() == 0){
					updateView();
				}else{
					updateView();
				}
				if(file != null){
					file.delete();
				}
			}
		}

	}
}
