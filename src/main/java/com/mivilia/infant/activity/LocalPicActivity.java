/*
 * Album picker. ScanImages asks MediaStore for every external image path, newest modified first,
 * and groups the paths by parent folder in a LinkedHashMap. Folders therefore come in the order of
 * their newest image. onPostExecute swaps that map into mGroupMap and copies its keys into
 * folders, which the adapter indexes by position, so the two must stay in step. Tapping a folder
 * sends its path list to LocalShowImageActivity.
 */
package com.mivilia.infant.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivilia.infant.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地相册文件夹选择,选中文件夹后进入LocalShowImageActivity选择图片
 */
public class LocalPicActivity extends BaseActivity {
	private ListView mListView;
	private FolderAdapter adapter;
	// 文件夹路径 -> 该文件夹下的图片路径
	private Map<String, ArrayList<String>> mGroupMap = new LinkedHashMap<String, ArrayList<String>>();
	/**
	 * Maps list position to folder path; it holds the same keys, in the same order, as mGroupMap.
	 */
	private List<String> folders = new ArrayList<String>();

	@Override
	protected void initViewAndParams() {
		setContentView(R.layout.activity_local_pic);
		setTitleBarView(true, "选择相册", 0, null);
		initProgressDialog();
		mListView = (ListView) findViewById(R.id.pic_folder_list);
		adapter = new FolderAdapter();
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(LocalPicActivity.this,
						LocalShowImageActivity.class);
				intent.putStringArrayListExtra("data",
						mGroupMap.get(folders.get(position)));
				startActivity(intent);
			}
		});
		new ScanImages().execute();
	}

	/**
	 * 扫描手机中的图片,按所在文件夹分组
	 */
	private class ScanImages extends
			AsyncTask<Void, Void, Map<String, ArrayList<String>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在加载...");
		}

		@Override
		protected Map<String, ArrayList<String>> doInBackground(Void... params) {
			Map<String, ArrayList<String>> map = new LinkedHashMap<String, ArrayList<String>>();
			Cursor cursor = getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " desc");
			// The query may return null; the map then stays empty and onPostExecute shows the
			// no-pictures toast.
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String path = cursor.getString(0);
					// For example, /sdcard/DCIM/Camera/a.jpg is grouped under /sdcard/DCIM/Camera.
					String parent = new File(path).getParent();
					if (!map.containsKey(parent)) {
						map.put(parent, new ArrayList<String>());
					}
					map.get(parent).add(path);
				}
				cursor.close();
			}
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, ArrayList<String>> result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			// The map is replaced before folders is refilled and the adapter notified, so getView
			// never looks up a folder the map lacks.
			mGroupMap = result;
			folders.clear();
			folders.addAll(result.keySet());
			adapter.notifyDataSetChanged();
			if (folders.isEmpty()) {
				showShortToast("手机中没有图片");
			}
		}
	}

	private class FolderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return folders.size();
		}

		@Override
		public Object getItem(int position) {
			return mGroupMap.get(folders.get(position));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(LocalPicActivity.this)
						.inflate(R.layout.local_pic_folder_item, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.folder_image);
				holder.name = (TextView) convertView
						.findViewById(R.id.folder_name);
				holder.count = (TextView) convertView
						.findViewById(R.id.folder_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String folder = folders.get(position);
			List<String> images = mGroupMap.get(folder);
			holder.name.setText(new File(folder).getName());
			// Every list has at least one path, because a folder entry is made only when a path is
			// added to it. get(0) is the folder's newest image and serves as its cover.
			holder.count.setText(images.size() + "张");
			imageLoader.displayImage("file://" + images.get(0), holder.image,
					options);
			return convertView;
		}
	}

	private class ViewHolder {
		ImageView image;
		TextView name;
		TextView count;
	}
}
