/*
 * Shows a contact list of departments from a ResultContentDept, placing all type "1" departments
 * before all type "2" ones and dropping every other type. The ordered list is built once in the
 * constructor, so later changes to the source list are not reflected. Rows are recycled through a
 * Viewholder stored as the view's tag, and each gets its department name and an icon chosen by
 * type.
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
import java.util.List;

public class ContactAdapter extends BaseAdapter {
	private Context context;
	private ResultContentDept resultCD;
	private List<Dept> afterdeptList;
	private List<Dept> type2dept;

	public ContactAdapter(Context context, ResultContentDept resultCD) {
		this.context = context;
		this.resultCD = resultCD;
		afterdeptList = new ArrayList<Dept>();
		type2dept = new ArrayList<Dept>();
		// Departments are split into two lists and then concatenated, which keeps the original
		// order within each type.
		List<Dept> beforedeptList = resultCD.getDepts();
		for (Dept dept : beforedeptList) {
			// Integer.valueOf throws NumberFormatException for a non-numeric type; types [2, 1, 3,
			// 1] give [first type 1, second type 1, the type 2], with the type 3 left out.
			if (Integer.valueOf(dept.getDeptType()) == 1) {
				afterdeptList.add(dept);
			}else if (Integer.valueOf(dept.getDeptType())==2) {
				type2dept.add(dept);
			}
		}
		for (Dept dept : type2dept) {
			afterdeptList.add(dept);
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
		// The position doubles as the row id, since departments are exposed only by their index in
		// the ordered list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		Viewholder holder;
		if (convertView == null) {
			// Inflating with a null parent means the layout's root layout params are not applied.
			view = LayoutInflater.from(context).inflate(R.layout.contact_jz_list_item, null);
			holder = new Viewholder();
			holder.imageView = (ImageView) view.findViewById(R.id.imageView1);
			holder.imageView2 = (ImageView) view.findViewById(R.id.imageView2);
			holder.textView = (TextView) view.findViewById(R.id.textView1);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (Viewholder) view.getTag();
		}

		holder.textView.setText(afterdeptList.get(position).getDeptName());
		// The icon is set per type on every bind: the teacher icon for "1" and the grade icon for
		// "2".
		switch (afterdeptList.get(position).getDeptType()) {
		case "1":
			holder.imageView.setImageResource(R.drawable.contact_teacher);
			break;
		case "2":
			holder.imageView.setImageResource(R.drawable.grade_icon);
			break;
		}
		return view;
	}

	static class Viewholder {
		ImageView imageView;
		ImageView imageView2;
		TextView textView;
	}

}
