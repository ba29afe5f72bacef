/*
 * Binds a list of FolderVo entries, each stored under "item_object", into rows that show the
 * entry's name and its icon loaded through the shared ImageLoader with the given options. Row
 * views are reused through a tag holder, so the two child views are looked up only when a row is
 * first inflated.
 */
package com.mivilia.infant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.entity.ResultContentStory.FolderVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class StoryAdapter extends BaseAdapter {

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private Context context;
    private List<Map<String, FolderVo>> data;

    public StoryAdapter(Context context, List<Map<String, FolderVo>> data,
                        ImageLoader imageLoader, DisplayImageOptions options) {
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
            // The row is inflated without a parent, so the ListView supplies default layout
            // params.
            convertView = View.inflate(context,
                    R.layout.item_js_story, null);
            viewHolder.item_tv_guoxue_title = (TextView) convertView.findViewById(R.id.item_tv_guoxue_title);
            viewHolder.item_iv_pic = (ImageView) convertView.findViewById(R.id.item_iv_pic);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both the title and the icon are set on every bind, so a recycled row never keeps the
        // previous entry's values.
        Map<String, FolderVo> map = data.get(position);
        viewHolder.item_tv_guoxue_title.setText(map.get("item_object").getItemName());
        imageLoader.displayImage(map.get("item_object").getItemIcon(), viewHolder.item_iv_pic, options);
        return convertView;
    }

    private class ViewHolder {
        TextView item_tv_guoxue_title;
        ImageView item_iv_pic;
    }
}
