/*
 * Lists relatives' records as rows with a user name and avatar, each row's data being a
 * ResultRecordNews.RecordItem stored under "item_object". On every bind, the row's praise button
 * gets a myClickListener that records the tapped position in shared fields and starts a
 * SubmitComments AsyncTask, which posts a friend request and toasts the outcome. addCommentItem
 * and updateCommentList read those same shared fields (tempPostion, tempString, btnType) to append
 * a local praise or comment to the record at that position and notify the callback, so a click
 * must set them first. Helper methods build comment and photo sub-adapters from whichever record
 * initText bound last.
 */
package com.mivilia.infant.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.patriarch.ChildRelativeActivity;
import com.mivilia.infant.activity.view.EditPopWindow;
import com.mivilia.infant.entity.EditInput;
import com.mivilia.infant.entity.RecordPhotos;
import com.mivilia.infant.entity.Record_Comment;
import com.mivilia.infant.entity.Record_Praise;
import com.mivilia.infant.entity.RequestComments;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.entity.ResultRecordNews;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;
import com.mivilia.infant.util.L;
import com.mivilia.infant.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChildRelativeAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, ResultRecordNews.RecordItem>> data;

	/**
	 * Shared between the click handlers and addCommentItem: the position of the last tapped row,
	 * the text captured with it, and btnType 1 for praise or 2 for comment.
	 */
	private int tempPostion;
	private String tempString;
	private int btnType;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private CommontAdapter listItemAdapter;
	private RecordPhotoItemAdapter photoAdapter;
	private List<HashMap<String, Object>> listItem;
	private List<Map<String, RecordPhotos>> photos;
	private CommentSendCallBack callback;
	/**
	 * Receives displayUrl calls from MyItemClickListener.
	 */
	private ChildRelativeActivity rebackParent;
	/**
	 * Options for avatars whose URL lacks "circle", and for the fallback drawable.
	 */
	protected DisplayImageOptions optionsConner;

	public ChildRelativeAdapter(ChildRelativeActivity reback, Context context,
			List<Map<String, ResultRecordNews.RecordItem>> data, ImageLoader imageLoader, DisplayImageOptions options,
			DisplayImageOptions optionsConner, CommentSendCallBack callback) {

		this.context = context;
		this.data = data;
		this.imageLoader = imageLoader;
		this.options = options;
		this.callback = callback;
		rebackParent = reback;
		this.optionsConner = optionsConner;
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

			convertView = View.inflate(context, R.layout.item_jz_childrelative, null);
			holder = new ViewHolder();
			holder.record_left_img = (ImageView) convertView.findViewById(R.id.record_left_img);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		initText(holder, position);
		// The listener is set on every bind, not only on inflate, so a recycled row's button
		// always carries its current position rather than the position it was created for.
		convertView.findViewById(R.id.bt_zhanmei).setOnClickListener(new myClickListener(holder, R.id.bt_zhanmei, position));

		return convertView;
	}

	/**
	 * initText sets this to the row being bound; getStingIconUrl, displayHgarry and
	 * displayListValue read it, so they act on whichever row was bound last.
	 */
	private ResultRecordNews.RecordItem recorditem;

	private void initText(ViewHolder holder, int position) {
		recorditem = data.get(position).get("item_object");
		holder.tv_name.setText(recorditem.getUserName());

		String icon = recorditem.getPhoto();

		if (!TextUtils.isEmpty(icon)) {
			// Avatar choice: URLs containing "circle" load with options; non-empty strings shorter
			// than 15 characters, e.g. "a.png", get the fixed drawable; anything else loads with
			// optionsConner.
			if (icon.indexOf("circle") > -1) {
				imageLoader.displayImage(icon, holder.record_left_img, options);
			} else if (icon.length() < 15) {
				imageLoader.displayImage("drawable://2130837665", holder.record_left_img, optionsConner);
			} else {
				imageLoader.displayImage(icon, holder.record_left_img, optionsConner);
			}
		} else {
			imageLoader.displayImage("drawable://2130837665", holder.record_left_img, optionsConner);
		}
	}

	private String[] getStingIconUrl() {
		// The array is sized for all photos but is filled only for non-empty icons, packed from
		// the front, so 3 photos with an empty middle icon give [icon1, icon3, null].
		String[] imageList = new String[recorditem.getPhotos().size()];
		List<RecordPhotos> photos = recorditem.getPhotos();
		int i = 0;
		for (RecordPhotos item : photos) {
			if (item.getIcon() != null && !item.getIcon().equals("")) {
				imageList[i++] = item.getIcon();
			}
		}
		return imageList;
	}

	private class ViewHolder {
		ImageView record_left_img;
		TextView tv_name;
	}

	/**
	 * 显示图集列表
	 */
	private void displayHgarry(ViewHolder holder) {
		// Each photo is stamped with its record's id and wrapped in a map under "item_object", the
		// same shape the other adapters here read.
		photos = new ArrayList<Map<String, RecordPhotos>>();
		List<RecordPhotos> photoList = recorditem.getPhotos();
		for (RecordPhotos item : photoList) {
			Map<String, RecordPhotos> map = new HashMap<String, RecordPhotos>();
			item.setRecordId(recorditem.getRecordId());
			map.put("item_object", item);
			photos.add(map);
		}
		photoAdapter = new RecordPhotoItemAdapter(context, photos, imageLoader, options);
	}

	private List<Record_Praise> comments1;
	private List<Record_Comment> comments2;

	/**
	 * 显示评论
	 * 
	 * @param holder
	 */
	private void displayListValue(ViewHolder holder) {
		listItem = new ArrayList<HashMap<String, Object>>();
		comments1 = recorditem.getComments1();
		comments2 = recorditem.getComments2();
		HashMap<String, Object> map = new HashMap<String, Object>();
		int total = 0;
		String desStr = "";
		// Names are joined for the first three praises (total 0 to 2) with "、", "...等" is appended
		// once at the fourth, and later names are skipped; A, B, C, D, E gives "A、B、C...等".
		for (Record_Praise record_praise : comments1) {
			if (total <= 2) {
				if (total == 0)
					desStr += record_praise.getName();
				else
					desStr += "、" + record_praise.getName();
			} else if (total == 3) {
				desStr += "...等";
			}
			total++;
		}
		// At most one praise row is added, with type 1 and the first praiser's id and name, which
		// CommontAdapter renders with the icon and a fixed suffix.
		if (comments1.size() > 0) {
			map.put("type", 1);
			map.put("ItemImage", R.drawable.zan);
			map.put("Itemdesc", desStr);
			map.put("id", comments1.get(0).getId());
			map.put("name", comments1.get(0).getName());
			listItem.add(map);
		}
		// Each comment becomes its own type 2 row, placed after the praise row.
		for (Record_Comment record_comment : comments2) {
			HashMap<String, Object> map1 = new HashMap<String, Object>();
			map1.put("type", 2);
			map1.put("ItemImage", R.drawable.pl);
			desStr = record_comment.getDescription();
			map1.put("Itemdesc", desStr);
			map1.put("id", record_comment.getId());
			map1.put("name", record_comment.getName());
			listItem.add(map1);
		}
		listItemAdapter = new CommontAdapter(context, listItem);
	}

	public interface CommentSendCallBack {
		void onSendRefresh();
	}

	private class MyItemClickListener implements AdapterView.OnItemClickListener {
		private long recordId;

		public MyItemClickListener(long id) {
			recordId = id;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			rebackParent.displayUrl(recordId);
		}
	}

	/**
	 * 更新评论列表
	 **/
	private void updateCommentList() {
		// Appends the entry for the last click and then toasts according to btnType.
		addCommentItem(btnType);
		if (btnType == 1) {
			L.e("最终添加到那个位置的listview：" + tempPostion);
			ToastUtil.showShort(context, "赞美成功");
		} else {
			ToastUtil.showShort(context, "评论成功");
		}
	}

	/**
	 * 添加点赞评论列表
	 */
	private void addCommentItem(int type) {
		// Works on the record at tempPostion and stamps the entry with the user name plus kinsfolk
		// name, the kin id and the current date string; Long.parseLong throws
		// NumberFormatException if the stored kin id is not numeric.
		ResultRecordNews.RecordItem item = data.get(tempPostion).get("item_object");

		if (type == 1) {
			String name = FunUtil.getUserName(context) + FunUtil.getKinsfolkKName(context);
			Long id = Long.parseLong(FunUtil.getKinsId(context));
			Record_Praise item1 = new Record_Praise(name, id, new Date().toString(), 0l);
			item.getComments1().add(item1);
		} else {
			String name = FunUtil.getUserName(context) + FunUtil.getKinsfolkKName(context);
			Long id = Long.parseLong(FunUtil.getKinsId(context));
			Record_Comment item2 = new Record_Comment(name, id, 0l, new Date().toString(), tempString);
			item.getComments2().add(item2);
		}
		// Called after the record's lists are changed, so the owner refreshes with the new entry
		// in place.
		callback.onSendRefresh();
	}

	/**
	 * 点赞评论功能
	 */
	private class myClickListener implements View.OnClickListener {
		private ViewHolder innerViewHodler;
		private int intPostion;
		private int id;

		private myClickListener(ViewHolder viewHodler, int id, int itemPositon) {
			this.innerViewHodler = viewHodler;
			this.id = id;
			this.intPostion = itemPositon;
		}

		@Override
		public void onClick(View v) {
			switch (id) {
			case R.id.bt_zhanmei:
				// The position is stored before the task starts, so any later read of tempPostion
				// refers to this row.
				tempPostion = intPostion;
				L.e("当前点击赞美的listview的positon为：" + intPostion);
				ResultRecordNews.RecordItem item = data.get(tempPostion).get("item_object");
				tempString = FunUtil.getKinsfolkKName(context);

				btnType = 1;
				RequestComments tempReq = new RequestComments();
				// The record's user id goes into the record-id slot, which doInBackground sends as
				// friendUserId.
				tempReq.setRecordId(item.getUserId());
				// This parse runs on the main thread inside onClick and throws if the stored user
				// id is not numeric.
				tempReq.setUserId(Long.parseLong(FunUtil.getUserId(context)));
				new SubmitComments().execute(tempReq);

				break;
			case R.id.bt_msg_send:
				// Opens an input popup anchored at the clicked view; the shared fields are set
				// only when the user sends, so dismissing it leaves them as the previous click
				// left them.
				new EditPopWindow(context, v, new EditPopWindow.NativeEntityCallBack() {

					@Override
					public void onSendClick(EditInput vo) {
						tempPostion = intPostion;
						tempString = vo.getInputStr();
						btnType = 2;

						ResultRecordNews.RecordItem item = data.get(tempPostion).get("item_object");
						RequestComments tempReq = new RequestComments();
						tempReq.setRecordId(item.getRecordId());
						tempReq.setUserId(Long.parseLong(FunUtil.getUserId(context)));
						tempReq.setEditUserId(Long.parseLong(FunUtil.getKinsId(context)));
						tempReq.setEditUserType(Integer.parseInt(FunUtil.getUserType(context)));
						// doInBackground reads only the record id and user id, so the sort and
						// description set here are not part of the posted parameters.
						tempReq.setCommentSort(2);
						tempReq.setDescription(vo.getInputStr());
						new SubmitComments().execute(tempReq);
					}
				});

				break;
			}
		}
	}

	private class SubmitComments extends AsyncTask<RequestComments, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(RequestComments... params) {
			try {
				RequestComments tempVo = params[0];
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("friendUserId", String.valueOf(tempVo.getRecordId()));
				map.put("userId", String.valueOf(tempVo.getUserId()));
				// The user type is always sent as the string "3", whatever the stored user type
				// is.
				map.put("userType", "3");
				String result = HttpRequest.postRequestOfParam(
						"http://203.0.113.1:8081/infant-server/ClientRequestFriend.action", GsonKit.toJson(map));
				ResultHeader header = GsonKit.parseHeader(result, ResultHeader.class);
				// A result code of 0 counts as success; any other code falls through to false.
				if (header.getResultCode() == 0) {
					return true;
				}
			} catch (Exception e) { 
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				ToastUtil.showShort(context, "请求添加好友成功");
			} else {
				ToastUtil.showShort(context, "请求添加好友失败！");
			}
		}
	}
}
