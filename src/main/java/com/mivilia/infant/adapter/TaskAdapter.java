/*
 * Shows tasks a teacher has received, one row per map of strings keyed by the item_tv_* names,
 * with the same drawable image on every row. The flag field switches the whole list between two
 * modes. With 1, each row shows a checkbox whose state comes from its "isCheaced" value. Any other
 * value hides the checkbox and shows the forward arrow. getData returns the same list the adapter
 * reads, so changes to its maps appear on the next redraw.
 */
package com.mivilia.infant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 类描述： 教师接收到任务的适配器
 * 
 */
public class TaskAdapter extends BaseAdapter
{
    private Context context;

    private List<Map<String, String>> data;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * Mode switch: 1 for checkbox mode, anything else (default 0) for arrow mode; a change takes
     * effect only when rows are redrawn.
     */
    private int flag = 0;

    public List<Map<String, String>> getData() {
        return data;
    }

    /**
     * flag 如果是1 显示动态checkbox 默认为0 不显示checkbox
     */
    public int getFlag() {
        return flag;
    }

    /**
     * flag 如果是1 显示动态checkbox 默认为0 不显示checkbox
     */

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public TaskAdapter(Context context, List<Map<String, String>> data,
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
     * Returns the row's map itself, while getItemId gives 0 for every row.
     */
    public Map<String, String> getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_js_task, null);
            holder.task_content = (TextView) convertView.findViewById(R.id.item_tv_task_content);
            holder.task_id = (TextView) convertView.findViewById(R.id.item_tv_task_id);
            holder.task_date = (TextView) convertView.findViewById(R.id.item_tv_task_date);
            holder.task_by = (TextView) convertView.findViewById(R.id.item_tv_task_by);
            holder.task_image = (ImageView) convertView.findViewById(R.id.item_iv_task);
            holder.notice_checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.notice_fowerd = (ImageView) convertView.findViewById(R.id.foward);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        Map<String, String> map = data.get(position);

        if (flag == 1) {
            holder.notice_checkbox.setVisibility(View.VISIBLE);
            // Reset first because the row may be recycled from a checked one; a missing or other
            // "isCheaced" value, e.g. null, matches neither "true" nor "false" and so leaves the
            // box unchecked.
            holder.notice_checkbox.setChecked(false);
            holder.notice_fowerd.setVisibility(View.GONE);
            if ("true".equals(map.get("isCheaced"))) {
                holder.notice_checkbox.setChecked(true);
            }else if ("false".equals(map.get("isCheaced"))) {
                holder.notice_checkbox.setChecked(false);
            }
        }
        else
        {
            // GONE removes the checkbox from the layout so the arrow takes its place.
            holder.notice_checkbox.setVisibility(View.GONE);
            holder.notice_fowerd.setVisibility(View.VISIBLE);
        }


        holder.task_content.setText(map.get("item_tv_task_content"));
        holder.task_by.setText(map.get("item_tv_task_by"));

        holder.task_id.setText(map.get("item_tv_task_id"));
        holder.task_date.setText(map.get("item_tv_task_date"));
        // Every row loads the same drawable URI regardless of the task data.
        imageLoader.displayImage("drawable://2130837964", holder.task_image, options);
        return convertView;
    }


    private class ViewHolder {
        //任务内容
        TextView task_content;
        //任务编号
        TextView task_id;
        //发送时间
        TextView task_date;
        //发送者
        TextView task_by;
        //任务图标
        ImageView task_image;
        //是否选中
        CheckBox notice_checkbox;
        //点击
        ImageView notice_fowerd;
    }
}
