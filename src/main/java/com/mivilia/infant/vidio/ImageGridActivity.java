/*
 * Lets the user pick a video from the phone's media store and returns its path and duration to the
 * caller. On setup the grid is bound to an adapter over the videos list, and a background task
 * then queries the store, newest modified first. On the main thread the task swaps in the result
 * and refreshes the grid. Tapping a cell puts that entry's path and its duration in milliseconds
 * into the result Intent under path and dur, then closes the screen.
 */
package com.mivilia.infant.vidio;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择手机中的视频,返回视频路径和时长
 */
public class ImageGridActivity extends BaseActivity {
	private GridView mGridView;
	/**
	 * The list starts empty, so the adapter reports zero cells until the scan finishes.
	 * onPostExecute replaces the list rather than appending to it.
	 */
	private List<VideoEntity> videos = new ArrayList<VideoEntity>();
	private VideoAdapter adapter;

	@Override
	protected void initViewAndParams() {
		setContentView(R.layout.activity_image_grid);
		setTitleBarView(true, "选择视频", 0, null);
		initProgressDialog();
		mGridView = (GridView) findViewById(R.id.video_grid);
		adapter = new VideoAdapter();
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes videos directly, because the adapter serves exactly this list
				// with no extra cells.
				VideoEntity video = videos.get(position);
				Intent intent = new Intent();
				intent.putExtra("path", video.filePath);
				intent.putExtra("dur", video.duration);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		new ScanVideos().execute();
	}

	private class ScanVideos extends AsyncTask<Void, Void, List<VideoEntity>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在加载...");
		}

		@Override
		protected List<VideoEntity> doInBackground(Void... params) {
			List<VideoEntity> list = new ArrayList<VideoEntity>();
			Cursor cursor = getContentResolver().query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Video.Media.TITLE,
							MediaStore.Video.Media.DATA,
							MediaStore.Video.Media.DURATION }, null, null,
					MediaStore.Video.Media.DATE_MODIFIED + " desc");
			// A null cursor yields an empty list, which onPostExecute reports with the no-videos
			// toast.
			if (cursor != null) {
				while (cursor.moveToNext()) {
					VideoEntity entity = new VideoEntity();
					// Column indexes follow the projection order: 0 is the title, 1 the path and 2
					// the duration.
					entity.title = cursor.getString(0);
					entity.filePath = cursor.getString(1);
					entity.duration = cursor.getInt(2);
					list.add(entity);
				}
				cursor.close();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<VideoEntity> result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			videos = result;
			adapter.notifyDataSetChanged();
			if (videos.isEmpty()) {
				showShortToast("手机中没有视频");
			}
		}
	}

	private class VideoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return videos.size();
		}

		@Override
		public Object getItem(int position) {
			return videos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(ImageGridActivity.this)
						.inflate(R.layout.item_video_grid, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.video_title);
				holder.duration = (TextView) convertView.findViewById(R.id.video_duration);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			VideoEntity video = videos.get(position);
			holder.title.setText(video.title);
			// Duration is in milliseconds. For example, 125400 ms gives 125 s, which shows as
			// 02:05. Minutes are not wrapped into hours, so a 75-minute clip shows as 75:00.
			int seconds = video.duration / 1000;
			holder.duration.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
			return convertView;
		}
	}

	private class ViewHolder {
		TextView title;
		TextView duration;
	}
}
