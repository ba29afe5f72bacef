/*
 * Feeds a list of selectable icons, where each row's map holds a ResultSystemIcon.SystemIcon under
 * "item_object" whose photo URL is loaded through the shared ImageLoader and options. One position
 * at a time can be marked with a circle overlay. The caller picks it with setSelectItem, and the
 * mark moves once getView runs again for the affected rows.
 */
package com.mivilia.infant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mivilia.infant.R;
import com.mivilia.infant.entity.ResultSystemIcon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 类描述：    系统图标adapter
 */
public class SystemIconAdapter extends BaseAdapter
{
    private Context context;

    private List<Map<String, ResultSystemIcon.SystemIcon>> data;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * Starts at -1, which matches no position, so no icon shows its circle until a selection is
     * set.
     */
    private int selectItem = -1;

    public SystemIconAdapter(Context context,
            List<Map<String, ResultSystemIcon.SystemIcon>> data,
            ImageLoader imageLoader, DisplayImageOptions options) {
        super();

        this.context = context;
        this.data = data;
        this.imageLoader = imageLoader;
        this.options = options;
    }

   

    public int getCount() {
        return data.size();
    }

    /**
     * Returns null for every position, so callers that need an icon read it from the list they
     * passed in.
     */
    public Object getItem(int position) {

        return null;
    }

    public long getItemId(int position) {

        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A recycled row already carries its holder as the tag, which saves repeating
        // findViewById; only new rows are inflated.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.system_icon_select_item, null);

            holder.iv_result = (ImageView) convertView.findViewById(R.id.iv_result);
            holder.iv_icon_circle = (ImageView) convertView.findViewById(R.id.iv_icon_circle);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        ResultSystemIcon.SystemIcon temp = data.get(position).get("item_object");
        imageLoader.displayImage(temp.getPhotoUrl(), holder.iv_result, options);
        //如果本条记录属于被选择的记录，则将其显示出来
        if (position==selectItem) {
            holder.iv_icon_circle.setVisibility(View.VISIBLE);
        }
        else
        {
            // Visibility is set in both branches because a recycled row may still show the circle
            // from the position it last displayed; INVISIBLE keeps the circle's space in the
            // layout.
            holder.iv_icon_circle.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView iv_result;
        ImageView iv_icon_circle;
    }

    /**
     * Only stores the position; the list must be redrawn, for example through
     * notifyDataSetChanged, before the highlight moves.
     */
    public void setSelectItem(int selectItem){
        this.selectItem = selectItem;
    }

}
