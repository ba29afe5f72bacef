/*
 * Lists the stories of one collection, one map per row holding a StoryVo under "item_object", with
 * time text, title and an icon loaded by ImageLoader. One row can be marked through setSelectItem.
 * getView draws that row's text in #42b842 and every other row's text in #333333, and hides the
 * forward image on every row.
 */
package com.mivilia.infant.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.entity.ResultContentStoryPlay;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
* 国学列表播放 适配器
*/
public class GuoXuePlayAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, ResultContentStoryPlay.StoryVo>> data;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Position of the highlighted row. -1 matches no position, so nothing is highlighted until
	 * setSelectItem is called.
	 */
	private int selectItem = -1;

	public GuoXuePlayAdapter(Context context,
			List<Map<String, ResultContentStoryPlay.StoryVo>> data, ImageLoader imagelodder,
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
			convertView = View.inflate(context, R.layout.item_js_storyplay, null);
			holder.tv_time= (TextView)convertView.findViewById(R.id.tv_time);
			holder.item_tv_guoxue_title = (TextView) convertView.findViewById(R.id.item_tv_guoxue_title);
			holder.item_iv_pic=(ImageView)convertView.findViewById(R.id.item_iv_pic);
			holder.foward=(ImageView)convertView.findViewById(R.id.foward);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();           
		}
		Map<String, ResultContentStoryPlay.StoryVo> map= data.get(position);
		
		holder.tv_time.setText(map.get("item_object").getStoryTime());
		holder.item_tv_guoxue_title.setText(map.get("item_object").getStoryName());

		imageLoader.displayImage(map.get("item_object").getStoryIcon(),holder.item_iv_pic, options);
		// Both branches set the colours because a recycled row keeps the colour of the row it
		// showed before. Without the else branch, a row could stay highlighted after the selection
		// moved.
		if (position == selectItem) {
			holder.tv_time.setTextColor(Color.parseColor("#42b842"));
			holder.item_tv_guoxue_title.setTextColor(Color.parseColor("#42b842"));
			holder.foward.setVisibility(View.INVISIBLE);
		} else {
			holder.tv_time.setTextColor(Color.parseColor("#333333"));
			holder.item_tv_guoxue_title.setTextColor(Color.parseColor("#333333"));
			holder.foward.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	/**
	 * Only stores the position. Rows change colour when getView runs again, for example after
	 * notifyDataSetChanged is called on this adapter.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	private class ViewHolder {
		TextView item_tv_guoxue_title;
		ImageView item_iv_pic;
		TextView tv_time;
		ImageView foward;
	}
}
