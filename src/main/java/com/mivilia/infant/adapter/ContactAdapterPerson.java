/*
 * Feeds a contacts list with every dept in a ResultContentDept, in the reverse of the order
 * getDepts returns. Each row shows the dept name and an icon chosen by dept type, and there is no
 * click handling on the row's second image.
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
import com.mivilia.infant.entity.ResultContentDept;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 通讯录联系人页面Adapter
 */
public class ContactAdapterPerson extends BaseAdapter {
	private Context context;
	private ResultContentDept resultCD;
	private List<Dept> afterdeptList;

	public ContactAdapterPerson(Context context, ResultContentDept resultCD) {
		this.context = context;
		this.resultCD = resultCD;
		
		afterdeptList=new ArrayList<Dept>();
		// Collections.reverse works in place on the list that getDepts returns, not on a copy of
		// it, and the empty ArrayList made just above is replaced. So depts returned as A,B,C show
		// as C,B,A.
		resultCD.getDepts();
			afterdeptList=	resultCD.getDepts();
			Collections.reverse(afterdeptList);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.contact_jz_list_item, null);
			viewholder = new Viewholder();
			viewholder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			viewholder.imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);

			viewholder.textView = (TextView) convertView.findViewById(R.id.textView1);
			
			convertView.setTag(viewholder);
		} else {
			viewholder = (Viewholder) convertView.getTag();
		}
		viewholder.textView.setText(afterdeptList.get(position).getDeptName());

		// Only the type strings "1" and "2" set an icon; any other type leaves the image a
		// recycled row already had.
		switch (afterdeptList.get(position).getDeptType()) {

		case "1":
			viewholder.imageView.setImageResource(R.drawable.zj1);
			break;

		case "2":
			viewholder.imageView.setImageResource(R.drawable.grade_icon);
			break;

		default:
			break;
		}

		return convertView;
	}

	static class Viewholder {
		ImageView imageView;
		ImageView imageView2;
		TextView textView;

	}
}
