/*
 * Runs an upload queue of UploadPhotoVo items, built either from the queue the app already holds
 * or from the "urlAry" and "folderName" extras, and shows it through UpLoadAdapter. Items go one
 * at a time: startFirstUpload marks the head as processing and refreshes the adapter, and the
 * adapter's loadedReback removes a finished head and calls startFirstUpload again. When the queue
 * is empty, activities are finished until ActivePhotoDetailActivity is on top and it is told to
 * refresh. Leaving early stores the remaining items in the app, starts a service, and asks
 * ActivePhotoDetailActivity to show the count.
 */
package com.mivilia.infant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.teacher.ActivePhotoDetailActivity;
import com.mivilia.infant.adapter.UpLoadAdapter;
import com.mivilia.infant.entity.UploadPhotoVo;
import com.mivilia.infant.util.AppManager;
import com.mivilia.infant.util.L;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传发件箱
 * 
 */
public class UploadActivity extends BaseActivity {
	private ListView myList;
	private String[] urlAry;
	private String folderName;

	private UpLoadAdapter myAdapter;

	/**
	 * Queue whose index 0 is the item being uploaded; clearSome sets it to null once the queue is
	 * empty.
	 */
	private List<UploadPhotoVo> data;

	@Override
	protected void initViewAndParams() {
		setContentView(R.layout.activity_upload);
		setTitleBarView(true, "发件箱", 0, null);
		title_bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The remaining queue is stored in the app first; the service is started only when
				// that queue is non-empty.
				app.setPhotoUrls(data);

				if (app.getPhotoUrls() != null && app.getPhotoUrls().size() > 0) {
					// 启动服务
					Intent service = new Intent("com.abc");
					// Restricting the implicit intent to this app's package is required for
					// startService on newer Android versions.
					service.setPackage(getPackageName());
					startService(service);
				}

				// 关闭界面直到ActivePhotoDetailActivity
				while (AppManager.getAppManager().currentActivity() instanceof ActivePhotoDetailActivity == false) {
					AppManager.getAppManager().finishActivity();
				}
				// 通知上个activity显示图片数量
				ActivePhotoDetailActivity temp = (ActivePhotoDetailActivity) AppManager.getAppManager()
						.currentActivity();
				// 还需要判断当前的Activity
				if (temp != null) {
					temp.startDisplayNumber();
				}
			}
		});
		initParams();
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first, then the same steps as the title back button.
		super.onBackPressed();
		
		app.setPhotoUrls(data);

		if (app.getPhotoUrls() != null && app.getPhotoUrls().size() > 0) {
			// 启动服务
			Intent service = new Intent("com.abc");
			service.setPackage(getPackageName());
			startService(service);
		}

		// 关闭界面直到ActivePhotoDetailActivity
		while (AppManager.getAppManager().currentActivity() instanceof ActivePhotoDetailActivity == false) {
			AppManager.getAppManager().finishActivity();
		}
		// 通知上个activity显示图片数量
		ActivePhotoDetailActivity temp = (ActivePhotoDetailActivity) AppManager.getAppManager()
				.currentActivity();
		// 还需要判断当前的Activity
		if (temp != null) {
			temp.startDisplayNumber();
		}
	}

	private void initParams() {
		myList = (ListView) findViewById(R.id.list);
		// 取得启动该Activity的Intent传递过来的参数
		Bundle b = getIntent().getExtras();
		urlAry = b.getStringArray("urlAry");
		folderName = b.getString("folderName");

		if (data == null) {
			// 初始化只需要执行一次
			data = new ArrayList<UploadPhotoVo>();
		}else {
			data.clear();
		}
		
		// 把没有完成的加入进去
		if (app.getPhotoUrls() != null && app.getPhotoUrls().size() > 0) {
			// Resumes the queue held by the app, clearing every processing flag so
			// startFirstUpload can mark the head afresh.
			data =  app.getPhotoUrls();
			for (UploadPhotoVo itemVo : data) {
				itemVo.setProcessing(false);
			}
		}else {
			
			// One item per URL, all sharing folderName; three URLs give three queued items.
			for (String item : urlAry) {
				UploadPhotoVo itemVo = new UploadPhotoVo();
				itemVo.setPhotoUrl(item);
				itemVo.setFolderName(folderName);
				// 加入到列表
				data.add(itemVo);
			}
			
		}

		L.e("*****UploadActivity*******还剩余图片多少：...." + data.size());

		myAdapter = new UpLoadAdapter(this, myList, data, imageLoader, options,
				new UpLoadAdapter.LoadingCompleteReback() {

					@Override
					public void loadedReback(UploadPhotoVo currentVo) {
						// The head is dropped only if it was marked processing; with [A, B] and A
						// processing, A is removed and B becomes the head.
						if (data != null && data.size() > 0) {
							UploadPhotoVo item0 = data.get(0);
							if (item0.isProcessing()) {
								item0.setProcessing(false);
								item0.setIsLast(false);
								data.remove(0);
							}

							myAdapter.setRefreshData(data);
							// 开始上传下一个
							L.e("*****UploadActivity*******开始下一个图片还剩余图片多少2222222：...." + data.size());
							startFirstUpload();
						}
					}
				});
		myList.setAdapter(myAdapter);

		startFirstUpload();
	}

	private void startFirstUpload() {
		if (data != null && data.size() > 0) {
			UploadPhotoVo data0 = data.get(0);
			L.e("*****UploadActivity*******开始上传图片" + data0.getPhotoUrl());

			// Only a sole remaining item is flagged last; with [A, B], B gets the flag after A is
			// removed.
			if (data.size() == 1) {
				data0.setIsLast(true);
			}
			data0.setProcessing(true);
			// 第一个开始上传
			myAdapter.notifyDataSetChanged();

		}else {
			// 上传完毕
			if (app.getType() == 0 || app.getType() == 1) {
				// 关闭界面直到ActivePhotoDetailActivity
				while (AppManager.getAppManager().currentActivity() instanceof ActivePhotoDetailActivity == false) {
					AppManager.getAppManager().finishActivity();
				}
				// 通知上个activity刷新界面
				ActivePhotoDetailActivity temp = (ActivePhotoDetailActivity) AppManager.getAppManager()
						.currentActivity();
				// 还需要判断当前的Activity
				if (temp != null) {
					temp.updateView();
				}
			}
			// Later calls then see data as null and fall into this branch again.
			clearSome();
		}
	}
	private void clearSome() 
	{
		data = null; 
		urlAry = null; 
		folderName = null;
	}
}
