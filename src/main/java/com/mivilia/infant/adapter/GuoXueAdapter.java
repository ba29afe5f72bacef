/*
 * Lists the folders of a story collection, one map per row holding a FolderVo under "item_object".
 * Each row shows the folder's name and an icon that ImageLoader fetches from the folder's icon
 * URL. getView reuses rows through a ViewHolder kept in the view's tag. getCount follows the size
 * of the list passed in, so the caller's changes to that list show once the adapter is redrawn.
 */
package com.mivilia.infant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.entity.ResultContentStory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
* 国学目录列表适配器
*/
public class GuoXueAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, ResultContentStory.FolderVo>> data;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public GuoXueAdapter(Context context,
			List<Map<String, ResultContentStory.FolderVo>> data, ImageLoader imagelodder,
			DisplayImageOptions options) {
		this.context = context;
		this.data = data;
		this.imageLoader = imagelodder;
		this.options = options;
	}

	@Override
	public int getCount() {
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_js_guoxuefolder, null);

			holder.item_tv_guoxue_title = (TextView) convertView.findViewById(R.id.item_tv_guoxue_title);
			holder.item_iv_pic=(ImageView)convertView.findViewById(R.id.item_iv_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each row map must hold "item_object"; if it doesn't, get returns null and both calls
		// below throw NullPointerException.
		Map<String, ResultContentStory.FolderVo> map= data.get(position);

		holder.item_tv_guoxue_title.setText(map.get("item_object").getItemName());
		
		imageLoader.displayImage(map.get("item_object").getItemIcon(),holder.item_iv_pic, options);
		return convertView;
	}

	private class ViewHolder {
		ImageView item_iv_pic;
		TextView item_tv_guoxue_title;
	}
}
