/*
 * Shows queued photo uploads in a ListView and uploads the photo at the head of the list, one at a
 * time. Binding row 0 with a photo URL different from the one held in firstVo records that item,
 * captures the row's progress bar and text, and starts upLoadFunction. That method fills the
 * application's shared request object from data.get(0) and runs FetchPhotoNews, which posts the
 * file and pushes progress to the captured views. On success the task clears firstVo and reports
 * the item through LoadingCompleteReback, so the next distinct head can start.
 */
package com.mivilia.infant.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.InfantApplication;
import com.mivilia.infant.entity.RequestUploadActivePhoto;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.entity.UploadPhotoVo;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;
import com.mivilia.infant.util.L;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpLoadAdapter extends BaseAdapter {

	private Context currentContext;
	private List<UploadPhotoVo> data;
	private ProgressBar currentProcessBar;
	private TextView tv_process;
	private UploadPhotoVo currentVo;
	private ImageLoader imageLoader;
	private UploadPhotoVo firstVo;

	private LoadingCompleteReback myback;

	/**
	 * listView and options are accepted but not kept; rows load thumbnails through the given
	 * imageLoader, and finished uploads go to back.
	 */
	public UpLoadAdapter(Context ctx, ListView listView,
			List<UploadPhotoVo> photoBeanLists, ImageLoader imageLoader,
			DisplayImageOptions options, LoadingCompleteReback back) {
		currentContext = ctx;
		data = photoBeanLists;
		myback = back;
		this.imageLoader = imageLoader;
	}

	/**
	 * Only replaces the list reference; the ListView redraws after notifyDataSetChanged, and the
	 * next bind of row 0 compares the new head against firstVo.
	 */
	public void setRefreshData(List<UploadPhotoVo> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		// data must be non-null, both here and in the constructor.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		// A recycled row reuses the ViewHolder stored in its tag, so findViewById runs once per
		// inflated row.
		if (convertView == null) {
			convertView = View.inflate(currentContext, R.layout.upload_item,
					null);

			viewholder = new ViewHolder();

			viewholder.iv_left_img = (ImageView) convertView
					.findViewById(R.id.iv_left_img);
			viewholder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewholder.tv_process = (TextView) convertView
					.findViewById(R.id.tv_process);
			viewholder.my_processBar = (ProgressBar) convertView
					.findViewById(R.id.my_processBar);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		currentVo = data.get(position);//获取当前的实体bean
		imageLoader.displayImage(currentVo.getPhotoUrl(),
				viewholder.iv_left_img);
		viewholder.tv_name.setText(" 上传图片到--> " + currentVo.getFolderName());
		// Only the head row can start an upload; the row's views become the progress target for
		// the task about to run.
		if (position == 0) {
			// firstVo is null on the first bind and after each successful upload, so the head's
			// upload starts right away.
			if (firstVo == null) {
				firstVo = data.get(position);//第一次进入记录第一个实体bean
				currentProcessBar = viewholder.my_processBar;
				tv_process = viewholder.tv_process;
				viewholder.my_processBar.setVisibility(View.VISIBLE);
				//调用上传的方法
				upLoadFunction();
				
				L.e("*****UploadAdapter*******上传一个图片position为:.......："+position+"总data数据大小为："+data.size());
			} else {//如果不相等，说明有新的item
				// Rebinding the same head (scrolling, a refresh) starts nothing; once a new item
				// with another URL reaches position 0, it is uploaded. URLs are compared ignoring
				// case.
				if (!firstVo.getPhotoUrl().equalsIgnoreCase(
						data.get(position).getPhotoUrl())) {
					firstVo = data.get(position);// 记录到了下一个实体类
					currentProcessBar = viewholder.my_processBar;
					tv_process = viewholder.tv_process;
					viewholder.my_processBar.setVisibility(View.VISIBLE);
					upLoadFunction();// 上传实体类
				}
			}
		} else {
			// Also resets a recycled row that had been the head and still shows its progress bar.
			viewholder.tv_process.setText("排队中...");
			viewholder.my_processBar.setVisibility(View.GONE);
		}

		return convertView;
	}

	private void upLoadFunction() {
		
		// The request object comes from the application and is reused for every upload, so files
		// and isLast are overwritten each time.
		RequestUploadActivePhoto req=(RequestUploadActivePhoto) InfantApplication.staticThis.getBridgeObj();
		
		UploadPhotoVo currentBean = data.get(0);
		String[] file = new String[1];
		if (currentBean != null && !currentBean.getPhotoUrl().isEmpty()) {
			file[0] = currentBean.getPhotoUrl().replace("file://", "");

			req.setFiles(file);

			// isLast is written only when true.
			if(currentBean.getIsLast()){
				req.setIsLast(currentBean.getIsLast());
			}

			getPhotoAsyTask(req);
		}
	
	}
	
	private void getPhotoAsyTask(RequestUploadActivePhoto req){
		new FetchPhotoNews().execute(req);
	}


	private class FetchPhotoNews extends
			AsyncTask<RequestUploadActivePhoto, Integer, Boolean> {
		/**
		 * Captured when the task is created, so the callback reports this item even if getView
		 * moves firstVo on meanwhile.
		 */
		private UploadPhotoVo upVo = firstVo;// 本任务上传的实体bean

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reads the bar captured by getView just before this task was created.
			currentProcessBar.setProgress(0);
		}

		@Override
		protected Boolean doInBackground(RequestUploadActivePhoto... params) {

			try {
				RequestUploadActivePhoto req = params[0];
				Map<String, Object> map = new HashMap<String, Object>();

				String result = null;
				
				L.e("*****UploadAdapter*******待上传图片Url.......："+req.getFiles()[0]);
				
				String[] files=req.getFiles();
				
				// Resource type "1" sends deptId as well and posts to a different endpoint; both
				// branches report progress the same way.
				if (req.getResouceType().equals("0")) {
					map.put("orgId", req.getOrgId());
					map.put("userId", req.getUserId());
					map.put("description",req.getDescription());
					map.put("albumId", req.getAlbumId());
					
					// The server receives isLast as the string "1" or "0".
					if(req.getIsLast()){
						map.put("isLast", "1");
					}else{
						map.put("isLast", "0");
					}
					String url = "http://www.upload.example:8081/infant-server/ClientCreateOrgPhoto.action";
					result = HttpRequest.postRequestServerOfFileProcess(url,GsonKit.toJson(map), files, req.getCounts(),new HttpRequest.IOProcessCallBack() {
								@Override
								public void getIOProcessCallBack(long bytes,long totalByets) {
									float len = (float) bytes;
									float len2 = (float) totalByets;
									int totalBateLen=(int) totalByets;
									int currentBate= (int) bytes;
									// Example: 51200 of 204800 bytes gives 25 percent, plus the
									// raw counts for the label. A total of zero makes the float
									// ratio NaN (cast to 0) or infinity (cast to
									// Integer.MAX_VALUE).
									publishProgress((int) (len / len2 * 100),currentBate,totalBateLen);
								}
							});

				} else if (req.getResouceType().equals("1")) {
					map.put("orgId", req.getOrgId());
					map.put("userId", req.getUserId());
					map.put("deptId", req.getDeptId());
					map.put("description",req.getDescription());
					map.put("albumId", req.getAlbumId());
					if(req.getIsLast()){
						map.put("isLast", "1");
					}else{
						map.put("isLast", "0");
					}
					String url = "http://www.upload.example:8081/infant-server/ClientCreateGradePhoto.action";
					result = HttpRequest.postRequestServerOfFileProcess(url,GsonKit.toJson(map), files, req.getCounts(),new HttpRequest.IOProcessCallBack() {
								@Override
								public void getIOProcessCallBack(long bytes,long totalByets) {
									float len = (float) bytes;
									float len2 = (float) totalByets;
									int totalBateLen=(int) totalByets;
									int currentBate= (int) bytes;
									publishProgress((int) (len / len2 * 100),currentBate,totalBateLen);
								}
							});
				}

				ResultHeader resultStatus = GsonKit.parseHeader(result,ResultHeader.class);
				//判断上传是否成功
				if(resultStatus.getResultCode()==0){
					return true;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if(values.length>1){
				// Uses 1000 bytes per KB: 51200 of 204800 bytes shows "51KB/204KB".
				String proLabel = values[1] / 1000 + "KB/" + values[2]/1000+"KB";
				tv_process.setText(proLabel);
			}
			currentProcessBar.setVisibility(View.VISIBLE);
			currentProcessBar.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			currentProcessBar.setProgress(0);
			currentProcessBar.setVisibility(View.GONE);
			// On success the marker is cleared and the uploaded item reported. On failure the
			// marker stays, so a rebind does not upload it again, and the item stays queued at the
			// head of the list, which the upload service takes when the screen is left.
			if (result) {
				firstVo = null;// 当前url已上传完成，重置上传标记，下个url添加的时候可以进入上传方法
				myback.loadedReback(upVo);//返回上传完成的实体类VO对象
			}
		}
	}

	/**
	 * Called on the UI thread after every upload that succeeded.
	 */
	public static interface LoadingCompleteReback {
		public void loadedReback(UploadPhotoVo vo);
	}

	/**
	 * Row views cached in the row's tag by getView.
	 */
	private class ViewHolder {

		ImageView iv_left_img;
		TextView tv_name;
		TextView tv_process;
		ProgressBar my_processBar;
	}
}
