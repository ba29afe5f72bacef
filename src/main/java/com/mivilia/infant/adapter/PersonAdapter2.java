/*
 * Feeds an expandable list from one ClassMember: each entry of getChildInfos is a group row, and
 * that entry's getKinsfolks list supplies its child rows. Group and child rows both inflate
 * item_person and cache the same ViewHolder layout in the view tag. A group row shows id, name,
 * phone and picture, while a child row hides the picture, indents the name and relation with
 * spaces and clears the phone. Every accessor indexes straight into getChildInfos and
 * getKinsfolks, so any position passed in must lie within those lists.
 */
package com.mivilia.infant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.entity.ClassMember;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PersonAdapter2 extends BaseExpandableListAdapter {

	private ClassMember data;
	private Context context;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public PersonAdapter2(ClassMember data, Context context,
			DisplayImageOptions options, ImageLoader imageLoader) {
		this.data = data;
		this.context = context;
		this.options = options;
		this.imageLoader = imageLoader;

	}

	@Override
	public int getGroupCount() {
		return data.getChildInfos().size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return data.getChildInfos().get(groupPosition).getKinsfolks().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return data.getChildInfos().get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return data.getChildInfos().get(groupPosition).getKinsfolks()
				.get(childPosition);
	}

	/**
	 * Every group and child reports id 0; with hasStableIds returning false, the list works from
	 * positions rather than ids.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_person, null);
			holder.item_tv_person_id = (TextView) convertView
					.findViewById(R.id.item_tv_person_id);
			holder.item_tv_person_name = (TextView) convertView
					.findViewById(R.id.item_tv_person_name);
			holder.item_tv_person_tel = (TextView) convertView
					.findViewById(R.id.item_tv_person_tel);
			holder.item_iv_person_img = (ImageView) convertView
					.findViewById(R.id.item_iv_person_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ClassMember.ChildInfo childInfo = data.getChildInfos().get(groupPosition);
		// Child rows hide this image on the same layout, so group rows set it visible on every
		// bind instead of relying on the inflated state.
		holder.item_iv_person_img.setVisibility(View.VISIBLE);
		holder.item_tv_person_id.setText(childInfo.getId());
		holder.item_tv_person_name.setText(childInfo.getName());
		holder.item_tv_person_tel.setText(childInfo.getTel());
		imageLoader.displayImage(childInfo.getImg(), holder.item_iv_person_img,
				options);

		// Same fallback as the flat list: after the unconditional load above, a picture string
		// starting with "http:" is loaded as given, and any other value becomes the fixed drawable
		// URI. The string must not be null.
		if (childInfo.getImg().startsWith("http:")) {
			imageLoader.displayImage(childInfo.getImg(),
					holder.item_iv_person_img, options);
		} else {
			imageLoader.displayImage("drawable://2130837665",
					holder.item_iv_person_img, options);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_person, null);
			holder.item_tv_person_id = (TextView) convertView
					.findViewById(R.id.item_tv_person_id);
			holder.item_tv_person_name = (TextView) convertView
					.findViewById(R.id.item_tv_person_name);
			holder.item_tv_person_tel = (TextView) convertView
					.findViewById(R.id.item_tv_person_tel);
			holder.item_iv_person_img = (ImageView) convertView
					.findViewById(R.id.item_iv_person_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ClassMember.KinsfolkInfo kinsfolkInfo = data.getChildInfos().get(groupPosition)
				.getKinsfolks().get(childPosition);
		// Relatives never show a picture; only group rows do.
		holder.item_iv_person_img.setVisibility(View.GONE);
		holder.item_tv_person_id.setText(kinsfolkInfo.getId());
		// The leading spaces indent the text under its group row, and name and relation are joined
		// with no separator, so name X and relation Y read as the spaces followed by "XY".
		holder.item_tv_person_name.setText("             "
				+ kinsfolkInfo.getName() + kinsfolkInfo.getRelation());
		// Clears any phone text left over from an earlier bind, since relatives show none.
		holder.item_tv_person_tel.setText("");
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class ViewHolder {
		TextView item_tv_person_id;
		TextView item_tv_person_name;
		TextView item_tv_person_tel;
		ImageView item_iv_person_img;

	}
}
