/*
 * Lists departments, each row showing the department name, a fixed icon and a badge. The badge
 * reflects a per-department status read through FunUtil.getClassIdStatus, with the department id
 * passed as a string. A true status shows "!", and a false status hides the badge. setData
 * replaces the list without notifying, so callers must call notifyDataSetChanged for the list to
 * show the change.
 */
package com.mivilia.infant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.entity.Dept;
import com.mivilia.infant.util.FunUtil;

import java.util.List;

/**
 * 班级圈的班级选择
 *
 */

public class ClassCicleAdapter extends BaseAdapter {
    private Context context;
    private List<Dept> data;

    public ClassCicleAdapter(Context context, List<Dept> data) {
        this.context = context;
        this.data = data;
    }

    public void setData(List<Dept> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns the Dept at the position, so list click handlers can read it directly.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Viewholder holder = null;
        // Views are looked up once per inflated row and kept in the tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.contact_jz_list_item, null);
            holder = new Viewholder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
            holder.textView = (TextView) convertView.findViewById(R.id.textView1);
            holder.unread_msg_number_dept = (TextView) convertView
                    .findViewById(R.id.unread_msg_number_dept);
            convertView.setTag(holder);
        } else {
            holder = (Viewholder) convertView.getTag();
        }
        holder.textView.setText(data.get(position).getDeptName());
        holder.imageView.setImageResource(R.drawable.grade_icon);
        boolean status = FunUtil.getClassIdStatus(context,String.valueOf(data.get(position).getDeptId()));
        // Both branches set the badge's text and visibility, since a recycled row may still show a
        // badge; INVISIBLE keeps its space so names stay aligned.
        if(status){
        	holder.unread_msg_number_dept.setText("!");
        	holder.unread_msg_number_dept.setVisibility(View.VISIBLE);
        }else{
        	holder.unread_msg_number_dept.setText("0");
        	holder.unread_msg_number_dept.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Created only in getView and stored as the row's tag.
     */
    private class Viewholder {
        ImageView imageView;
        TextView textView;
        TextView unread_msg_number_dept;
    }
}
