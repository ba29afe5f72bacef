/*
 * Renders a read-only task list, one row per map of strings, into the item_jz_task layout. Each
 * row copies four text values (content, id, date and sender) from fixed keys. The icon is the same
 * drawable URI for all rows. No selection or mode state is kept, so a row depends only on the map
 * at its position.
 */
package com.mivilia.infant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 类描述： 教师发送任务的适配器
 * 
 */
public class TaskJZAdapter extends BaseAdapter
{
    private Context context;

    private List<Map<String, String>> data;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public TaskJZAdapter(Context context, List<Map<String, String>> data,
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
     * Returns null for every position, so the row data is reachable only through the list passed
     * to the constructor.
     */
    public Object getItem(int position) {
        return null;
    }

    /**
     * Returns 0 for all rows, so ids do not tell items apart.
     */
    public long getItemId(int position) {

        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A recycled row keeps its holder in the tag; new rows are inflated with a null parent and
        // their views are looked up once.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_jz_task, null);
            holder.task_content = (TextView) convertView.findViewById(R.id.item_tv_task_content);
            holder.task_id = (TextView) convertView.findViewById(R.id.item_tv_task_id);
            holder.task_by = (TextView) convertView.findViewById(R.id.item_tv_task_by);
            holder.task_date = (TextView) convertView.findViewById(R.id.item_tv_task_date);
            holder.task_image = (ImageView) convertView.findViewById(R.id.item_iv_task);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        Map<String, String> map = data.get(position);

        holder.task_content.setText(map.get("item_tv_task_content"));
        holder.task_id.setText(map.get("item_tv_task_id"));
        holder.task_date.setText(map.get("item_tv_task_date"));
        holder.task_by.setText(map.get("item_tv_task_by"));
        // The same drawable URI is loaded on every row, independent of the map.
        imageLoader.displayImage("drawable://2130837964", holder.task_image, options);
        return convertView;
    }


    private class ViewHolder {
        //任务内容
        TextView task_content;
        //任务id
        TextView task_id;
        //发送者
        TextView task_by;
        //任务时间
        TextView task_date;
        //任务图标
        ImageView task_image;
    }
}
