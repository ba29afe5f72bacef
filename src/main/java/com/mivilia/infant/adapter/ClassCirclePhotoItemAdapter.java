/*
 * Shows the pictures of one class circle entry, each held as a ClassCirclePhotos under the key
 * "item_object" in a map. getView recycles cells through a ViewHolder and loads each entry's icon
 * address with the given loader and options.
 */
package com.mivilia.infant.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mivilia.infant.R;
import com.mivilia.infant.entity.ClassCirclePhotos;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 班级圈一条记录里的图片集(图片或视频的展示图)
 */
public class ClassCirclePhotoItemAdapter extends BaseAdapter {
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private Context context;
    private List<Map<String, ClassCirclePhotos>> data;

    public ClassCirclePhotoItemAdapter(Context context,
                                       List<Map<String, ClassCirclePhotos>> data, ImageLoader imageLoader,
                                       DisplayImageOptions options) {
        this.context = context;
        this.data = data;
        this.imageLoader = imageLoader;
        this.options = options;
    }

    @Override
    public int getCount() {
        // data must be non-null; each map in it is one cell.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Cells carry no item object, and every cell reports id 0, so callers work by position.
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
            // The context is cast to Activity to reach its layout inflater, so it must be one.
            convertView = ((Activity) context).getLayoutInflater().inflate(
                    R.layout.item_js_classcircle_photo, parent, false);
            viewHolder.item_detail_photo = (ImageView) convertView
                    .findViewById(R.id.item_detail_photo);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Map<String, ClassCirclePhotos> map = data.get(position);
        // Every map must hold "item_object"; without it getIcon is called on null and throws a
        // NullPointerException.
        imageLoader.displayImage(map.get("item_object").getIcon(), viewHolder.item_detail_photo, options);
        return convertView;
    }
    private class ViewHolder {
        ImageView item_detail_photo;
    }
}
