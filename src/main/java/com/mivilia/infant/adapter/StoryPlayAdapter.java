/*
 * Lists stories with their time, name and icon, and highlights one chosen row. Each StoryVo is
 * stored under "item_object", and rows are reused through a tag holder. setSelectItem stores which
 * position is highlighted, and getView compares every bound position against it to pick the text
 * colour.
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
import com.mivilia.infant.entity.ResultContentStoryPlay.StoryVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class StoryPlayAdapter extends BaseAdapter {

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private Context context;
    private List<Map<String, StoryVo>> data;
    /**
     * -1 matches no position because positions start at 0, so no row is highlighted until
     * setSelectItem is called.
     */
    private int selectItem = -1;

    public StoryPlayAdapter(Context context,
                            List<Map<String, StoryVo>> data, ImageLoader imageLoader,
                            DisplayImageOptions options) {
        this.context = context;
        this.data = data;
        this.imageLoader = imageLoader;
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
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context,
                    R.layout.item_js_storyplay, null);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.item_tv_guoxue_title = (TextView) convertView.findViewById(R.id.item_tv_guoxue_title);
            viewHolder.item_iv_pic = (ImageView) convertView.findViewById(R.id.item_iv_pic);
            viewHolder.foward = (ImageView) convertView.findViewById(R.id.foward);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Map<String, StoryVo> map = data.get(position);
        viewHolder.tv_time.setText(map.get("item_object").getStoryTime());
        viewHolder.item_tv_guoxue_title.setText(map.get("item_object").getStoryName());
        imageLoader.displayImage(map.get("item_object").getStoryIcon(), viewHolder.item_iv_pic, options);
        // The selected row gets the highlight colour on both text views. Every other row is reset
        // to the default colour, because a recycled view would otherwise keep the highlight from
        // its previous position.
        if (position == selectItem) {
            viewHolder.tv_time.setTextColor(Color.parseColor("#42b842"));
            viewHolder.item_tv_guoxue_title.setTextColor(Color.parseColor("#42b842"));
            viewHolder.foward.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.tv_time.setTextColor(Color.parseColor("#333333"));
            viewHolder.item_tv_guoxue_title.setTextColor(Color.parseColor("#333333"));
            viewHolder.foward.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv_time;
        TextView item_tv_guoxue_title;
        ImageView foward;
        ImageView item_iv_pic;
    }

    /**
     * Only stores the index. Rows change colour the next time getView binds them, for example
     * after the caller notifies the adapter of a data change.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }
}
