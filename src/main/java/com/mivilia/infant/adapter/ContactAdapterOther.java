/*
 * Builds a class contacts list from the depts in a ResultContentDept. It keeps only depts of type
 * 1 (teacher) and type 2 (class) and puts every type 1 row before every type 2 row. The
 * constructor does this filtering once, and getCount, getItem and getView then read that fixed
 * list by position. Each row shows the dept name and a type icon. Tapping the row's second image
 * passes the row's dept id to the owning ClassVidioFragment through openClassVidio.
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
import com.mivilia.infant.activity.teacher.ClassVidioFragment;
import com.mivilia.infant.entity.Dept;
import com.mivilia.infant.entity.ResultContentDept;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录联系班级成员页面Adapter
 */
public class ContactAdapterOther extends BaseAdapter {
    private Context context;
    private ResultContentDept resultCD;
    private List<Dept> type2dept;
    /**
     * Rows in display order: the type 1 depts first, then the type 2 depts copied in from
     * type2dept.
     */
    private List<Dept> afterdeptList;

    private ClassVidioFragment myParent;

    public ContactAdapterOther(ClassVidioFragment classVidioFragment, Context context,
                               ResultContentDept resultCD) {
        myParent=classVidioFragment;
        this.context = context;
        this.resultCD = resultCD;

        afterdeptList=new ArrayList<Dept>();
        type2dept=new ArrayList<Dept>();

        // Depts whose type is neither 1 nor 2 are dropped. A type string that is not an integer
        // makes Integer.valueOf throw NumberFormatException, so construction fails. Example: types
        // 2,1,2,1 become 1,1,2,2, and each group keeps its original relative order.
        List<Dept> beforedeptList = resultCD.getDepts();
        for (Dept dept : beforedeptList) {
            int type=Integer.valueOf(dept.getDeptType()).intValue();
            if (type==1) {                   // 1教师
                afterdeptList.add(dept);
            } else if (type==2) {           // 2班级
                type2dept.add(dept);
            }
        }

        // Appending the classes only after the loop has finished is what puts every class below
        // every teacher.
        for (Dept dept2 : type2dept) {
            afterdeptList.add(dept2);
        }
    }

    @Override
    public int getCount() {
        return afterdeptList.size();
    }

    @Override
    public Object getItem(int position) {
        return afterdeptList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Viewholder viewholder;
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.contact_jz_list_item_other, null);
            viewholder = new Viewholder();
            viewholder.imageView = (ImageView) convertView
                    .findViewById(R.id.imageView1);
            viewholder.imageView2 = (ImageView) convertView
                    .findViewById(R.id.imageView2);

            viewholder.textView = (TextView) convertView
                    .findViewById(R.id.textView1);

            convertView.setTag(viewholder);
        } else {
            viewholder = (Viewholder) convertView.getTag();
        }
        viewholder.textView.setText(afterdeptList.get(position)
                .getDeptName());

        // Only the strings "1" and "2" set an icon; any other type string leaves whatever image
        // the recycled view already had.
        switch (afterdeptList.get(position).getDeptType()) {

            case "1":
                viewholder.imageView.setImageResource(R.drawable.contact_teacher);
                break;

            case "2":
                viewholder.imageView.setImageResource(R.drawable.grade_icon);
                break;

            default:
                break;
        }

        // A new listener is set on every bind, so a recycled row drops the listener of the row it
        // showed before and opens the dept it shows now.
        viewholder.imageView2.setOnClickListener(new MyClickListener(afterdeptList.get(position).getDeptId()));
        return convertView;
    }

    private class MyClickListener implements View.OnClickListener {
        private long classId;

        private MyClickListener(long id) {
            classId = id;
        }

        @Override
        public void onClick(View v) {
            myParent.openClassVidio(classId);
        }

    }

    static class Viewholder {
        ImageView imageView;
        ImageView imageView2;
        TextView textView;
    }
}
