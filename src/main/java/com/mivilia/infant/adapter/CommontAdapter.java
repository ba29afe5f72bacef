/*
 * Renders praise and comment rows built as HashMaps with the keys "type", "ItemImage", "Itemdesc"
 * and "name". Type 1 rows show the icon and the joined praiser names followed by a fixed phrase;
 * rows of any other type hide the icon and show "name：" followed by the comment text. Both cases
 * build color-and-size HTML fragments with TextUtil and display the resulting Spanned.
 */
package com.mivilia.infant.adapter;

import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.util.TextUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommontAdapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, Object>> data;

	public CommontAdapter(Context context, List<HashMap<String, Object>> listItem) {
		this.context = context;
		this.data = listItem;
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
		ViewHolder holder = null;
		if (convertView == null) {

			convertView = View.inflate(context, R.layout.item_jz_record_message, null);
			holder = new ViewHolder();
			holder.iv_message_img = (ImageView) convertView.findViewById(R.id.iv_message_img);
			holder.tv_message_desc = (TextView) convertView.findViewById(R.id.tv_message_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		initDisplay(holder, position);

		return convertView;
	}

	private void initDisplay(ViewHolder holder, int position) {
		Map<String, Object> map = data.get(position);
		// These casts unbox, so a missing "ItemImage" or "type" key throws NullPointerException
		// and a non-Integer value throws ClassCastException.
		int itemImage = (Integer) map.get("ItemImage");
		int type =  (Integer) map.get("type");
		String desc = (String) map.get("Itemdesc");
		// For a praise row, desc "A、B" becomes "A、B" in #ff9900 followed by "觉得很赞！" in #333333,
		// both at size 16.
		if (type== 1) {
			holder.iv_message_img.setVisibility(View.VISIBLE);
			holder.iv_message_img.setBackgroundResource(itemImage);
			String stringPart1 = TextUtil.getColorAndSizeHtmlStr(desc, "#ff9900", 16);
			String stringPart2 = TextUtil.getColorAndSizeHtmlStr("觉得很赞！", "#333333", 16);
			desc = stringPart1 + stringPart2;
			Spanned stringRetult = TextUtil.getSpannedColorHtmlStr(desc);

			holder.tv_message_desc.setText(stringRetult);
		} else {
			// Visibility is set on every bind because a recycled row may still be showing the icon
			// from an earlier type 1 row; GONE also frees the icon's space.
			holder.iv_message_img.setVisibility(View.GONE);
			// In comment rows the speaker comes from "name" and "Itemdesc" holds only the comment
			// body.
			String name=(String) map.get("name");
			String stringPart1 = TextUtil.getColorAndSizeHtmlStr(name+"：", "#ff9900", 16);
			String stringPart2 = TextUtil.getColorAndSizeHtmlStr(desc, "#333333", 16);
			desc = stringPart1 + stringPart2;
			Spanned stringRetult = TextUtil.getSpannedColorHtmlStr(desc);

			holder.tv_message_desc.setText(stringRetult);
		}

	}

	private class ViewHolder {
		ImageView iv_message_img;
		TextView tv_message_desc;
	} 
}
