/*
 * Binds each class circle post, read from a list of maps under the key "item_object", to a row
 * showing the author, text, date, photo grid and a combined list of praises and comments. Clicking
 * a praise or comment control stores the row position, text and action kind in shared fields, then
 * sends the request on a background thread through SubmitComments. On success the new entry is
 * added to the post in memory, the host is notified through the callback, and setSelectItem marks
 * that row so the next getView call for it rebuilds only its list. Long-pressing a list entry
 * passes that entry and the row position to the activity, and tapping the avatar opens a detail
 * screen for the author's own posts.
 */
package com.mivilia.infant.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.InfantApplication;
import com.mivilia.infant.activity.teacher.ClassCicleActivity;
import com.mivilia.infant.activity.teacher.ViewClassCircleDetailActivity;
import com.mivilia.infant.activity.view.EditPopWindow;
import com.mivilia.infant.activity.view.NoScrollGridView;
import com.mivilia.infant.entity.ClassCirclePhotos;
import com.mivilia.infant.entity.EditInput;
import com.mivilia.infant.entity.Record_Comment;
import com.mivilia.infant.entity.Record_Praise;
import com.mivilia.infant.entity.RequestComments;
import com.mivilia.infant.entity.ResultClassCircleNews;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.entity.ResultOneCommon;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;
import com.mivilia.infant.util.KeyBoardUtils;
import com.mivilia.infant.util.L;
import com.mivilia.infant.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassCircleBaseAdapter extends BaseAdapter {
	/**
	 * The praise and comment lists of the post being bound, reloaded on each displayListValue
	 * call.
	 */
	private List<Record_Praise> comments1;
	private List<Record_Comment> comments2;
	/**
	 * Rows handed to CommontAdapter, each map holding type, ItemImage, Itemdesc, id, name and
	 * commentId.
	 */
	private List<HashMap<String, Object>> listItem;
	private ProgressDialog progressDialog;
	private CommontAdapter listItemAdapter;
	/**
	 * The list entry last long-pressed, handed to the activity together with the row position.
	 */
	private Map<String, Object> myMap;
	private ClassCirclePhotoItemAdapter photoAdapter;// 图片集的Adapter
	private List<Map<String, ClassCirclePhotos>> photos;
	/**
	 * The post currently being bound, set by getView before initText, displayHgarry and
	 * displayListValue read it, so those helpers only work inside a getView pass.
	 */
	private ResultClassCircleNews.ClassCircletem classcircletem;
	/**
	 * -1 means every row gets a full bind; a value of zero or more names the one row whose praise
	 * and comment list alone is rebuilt next, after which it goes back to -1.
	 */
	private int selectItem = -1;
	protected DisplayImageOptions optionsConner;
	// 临时记录item的positon
	private int tempPostion;
	/**
	 * Comment text that addCommentItem stores for a comment (btnType 2); the praise path sets it
	 * too, but the praise branch does not read it.
	 */
	private String tempString;
	/**
	 * 1 for a praise, 2 for a comment; picks the branch in updateCommentList and addCommentItem.
	 */
	private int btnType;
	// 提交成功后通知刷新的回调
	private ClassCommentSendCallBack callback;

	private Context context;
	private List<Map<String, ResultClassCircleNews.ClassCircletem>> data;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ClassCicleActivity rebackParent;

	public ClassCircleBaseAdapter(ClassCicleActivity reback, Context context,
			List<Map<String, ResultClassCircleNews.ClassCircletem>> data,
			ImageLoader imageLoader, DisplayImageOptions options,
			DisplayImageOptions optionsConner,
			ClassCommentSendCallBack callback) {
		this.context = context;
		// The list is kept by reference, so posts changed by addCommentItem are changed in the
		// caller's list as well.
		this.data = data;
		this.imageLoader = imageLoader;
		this.options = options;
		this.callback = callback;
		this.rebackParent = reback;
		this.optionsConner = optionsConner;
		// The dialog is built from the passed context, so that context has to be able to show a
		// dialog.
		initProgressDialog();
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
		ViewHolder holder;
		// A row layout is inflated and its views looked up only when there is no recycled view;
		// recycled rows reuse the holder stored in their tag.
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.item_js_classcircle,
					null);
			holder = new ViewHolder();
			holder.gridview = (NoScrollGridView) convertView
					.findViewById(R.id.gridview);
			holder.record_left_img = (ImageView) convertView
					.findViewById(R.id.record_left_img);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.tv_pl = (TextView) convertView.findViewById(R.id.tv_pl);
			holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
			holder.lv_record = (ListView) convertView
					.findViewById(R.id.lv_record);
			holder.bt_msg_send = (Button) convertView
					.findViewById(R.id.bt_msg_send);// 评论
			holder.bt_zhanmei = (Button) convertView
					.findViewById(R.id.bt_zhanmei);// 点赞
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Listeners are replaced on every call so that they carry the current position, even when
		// the view is recycled from another row.
		holder.bt_msg_send.setOnClickListener(new myClickListener(holder,
				holder.bt_msg_send.getId(), position));
		holder.bt_zhanmei.setOnClickListener(new myClickListener(holder,
				holder.bt_zhanmei.getId(), position));
		holder.tv_pl.setOnClickListener(new myClickListener(holder,
				holder.tv_pl.getId(), position));
		holder.tv_zan.setOnClickListener(new myClickListener(holder,
				holder.tv_zan.getId(), position));
		classcircletem = data.get(position).get("item_object");
		// For example, after praising row 3, selectItem is 3: getView(3) rebuilds only the list
		// and resets the flag, while other positions asked for in that pass fall into neither
		// branch and keep their current content.
		if (selectItem >= 0 && selectItem == position) {
			// 仅仅更新一行即可
			displayListValue(holder, position);
			selectItem = -1;
		} else if (selectItem < 0) {
			// Full bind: text, avatar, photo grid and praise or comment list.
			initText(holder, position);
			displayHgarry(holder);
			displayListValue(holder, position);
		}
		return convertView;
	}

	/**
	 * 初始化TextView的值
	 * 
	 * @param holder
	 * @param position
	 */
	private void initText(ViewHolder holder, int position) {
		holder.tv_name.setText(classcircletem.getUserName());
		holder.tv_desc.setText(classcircletem.getContent());
		Linkify.addLinks(holder.tv_desc, Linkify.WEB_URLS);
		// Keeps the first ten characters, so a "yyyy-MM-dd HH:mm:ss" value shows only its
		// "yyyy-MM-dd" part; a shorter string makes substring throw.
		holder.tv_date
				.setText(classcircletem.getDate().substring(0, 10));
		String icon = classcircletem.getPhotoUrl();
		if (!TextUtils.isEmpty(icon)) {
			// Avatar URLs containing "circle" use the plain options, and all others use
			// optionsConner.
			if (icon.indexOf("circle") > -1) {
				imageLoader.displayImage(icon, holder.record_left_img, options);
			} else {
				imageLoader.displayImage(icon, holder.record_left_img,
						optionsConner);
			}
		}
		// The listener holds this post object rather than its position.
		holder.record_left_img
				.setOnClickListener(new MyImageItemClickListener(
						classcircletem));
	}

	private String[] getStingIconUrl() {
		String[] imageList = new String[classcircletem.getUrls().size()];
		List<ClassCirclePhotos> photos = classcircletem.getUrls();
		int i = 0;
		for (ClassCirclePhotos item : photos) {
			if (item.getIcon() != null && !item.getIcon().equals("")) {
				imageList[i] = item.getIcon();
			}
		}
		return imageList;
	}

	/**
	 * 展示当前View的GirdView
	 * 
	 * @param holder
	 */
	private void displayHgarry(ViewHolder holder) {
		// Each photo is given its parent post's deptRecordId and sort before it is wrapped under
		// "item_object", so the grid adapter's items carry their post ids; a new adapter is
		// created on each full bind.
		photos = new ArrayList<Map<String, ClassCirclePhotos>>();
		List<ClassCirclePhotos> photoList = classcircletem.getUrls();
		for (ClassCirclePhotos item : photoList) {
			Map<String, ClassCirclePhotos> map = new HashMap<String, ClassCirclePhotos>();
			item.setDeptRecordId(classcircletem.getDeptRecordId());
			item.setSort(classcircletem.getSort());
			map.put("item_object", item);
			photos.add(map);
		}
		photoAdapter = new ClassCirclePhotoItemAdapter(context, photos,
				imageLoader, options);
		holder.gridview.setAdapter(photoAdapter);
		// The grid position of the tapped photo is passed to the activity as the photo index,
		// along with the post id and sort.
		holder.gridview.setOnItemClickListener(new MyItemClickListener(
				classcircletem.getDeptRecordId(), classcircletem.getSort()));
	}

	/**
	 * 检验当前用户ID是否,已经点赞过!
	 * 
	 * @param item
	 * @param editId
	 * @return
	 */
	private boolean isComment(ResultClassCircleNews.ClassCircletem item,
			long editId) {
		// Scans only the praise list for a matching id and returns false when that list is empty.
		boolean flag = false;
		List<Record_Praise> comments1 = item.getComments1();
		for (Record_Praise itemVo : comments1) {
			if (itemVo.getId() == editId) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * 点赞与评论的listView(显示)
	 * 
	 * @param holder
	 * @param position
	 */
	private void displayListValue(final ViewHolder holder,
			final int position) {
		// 生成动态数组，加入数据
		listItem = new ArrayList<HashMap<String, Object>>();
		comments1 = classcircletem.getComments1();
		comments2 = classcircletem.getComments2();
		HashMap<String, Object> map = new HashMap<String, Object>();
		String desStr = "";
		int total = 0;
		// Names are joined with "、". Counts 0 to 50 add a name and count 51 adds "...等" once, so
		// 53 praises give 51 names followed by "...等", and the last two names are dropped.
		for (Record_Praise record_praise : comments1) {
			// 最多显示51个名字，多余的后面加“...等”
			if (total <= 50) {
				if (total == 0) {
					desStr += record_praise.getName();
				} else {
					desStr += "、" + record_praise.getName();
				}
			} else if (total == 51) {
				desStr += "...等";
			}
			total = total + 1;
		}
		// All praises collapse into one type 1 row; its id, name and commentId come from the first
		// praise only.
		if (comments1.size() > 0) {
			map.put("type", 1);
			map.put("ItemImage", R.drawable.zand);
			map.put("Itemdesc", desStr);
			map.put("id", comments1.get(0).getId());
			map.put("name", comments1.get(0).getName());
			map.put("commentId", String.valueOf(comments1.get(0).getCommentId()));
			listItem.add(map);
		}
		// Each comment gets its own type 2 row, placed after the praise row.
		for (Record_Comment vo : comments2) {
			HashMap<String, Object> temp = new HashMap<String, Object>();
			temp.put("type", 2);
			temp.put("ItemImage", R.drawable.pl);
			desStr = vo.getDescription();
			temp.put("Itemdesc",desStr);
			temp.put("id", vo.getId());
			temp.put("name", vo.getName());
			temp.put("commentId", String.valueOf(vo.getCommentId()));
			listItem.add(temp);
		}
		// 生成适配器的listItem项
		listItemAdapter = new CommontAdapter(context, listItem);
		holder.lv_record.setAdapter(listItemAdapter);
		// A post with no praises and no comments hides the list entirely.
		if (listItem.size() <= 0) {
			holder.lv_record.setBackgroundResource(R.color.white);
			holder.lv_record.setVisibility(View.GONE);
		} else {
			holder.lv_record.setBackgroundResource(R.color.classBg);
			holder.lv_record.setVisibility(View.VISIBLE);
		}
		holder.lv_record
				.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
					@Override
					public void onCreateContextMenu(ContextMenu menu, View v,
							ContextMenu.ContextMenuInfo menuInfo) {
						menu.setHeaderTitle("选择操作");
						// One menu entry, with item id 0, offering to delete the comment.
						menu.add(0, 0, 0, "删除评论");
					}
				});
		// The listener holds this post's row list and the outer row position.
		holder.lv_record.setOnItemLongClickListener(new MyOnItemLongClickListener(listItem,position));
	}

	/**
	 * 更新当前的评论的List list
	 * 
	 * @param result
	 */
	private void updateCommentList(ResultOneCommon result) {
		// The entry is added to the post first, and the toast then picks its text from btnType.
		addCommentItem(btnType, result);
		if (btnType == 1) {
			L.e("最终添加到那个位置的listview："+ tempPostion);
			ToastUtil.showShort(context, "赞美成功");
		} else {
			ToastUtil.showShort(context, "评论成功");
		}

	}

	/**
	 * 添加一个Commemt 元素
	 * 
	 * @param type
	 * @param result
	 */
	private void addCommentItem(int type, ResultOneCommon result) {
		// Uses the row position stored at click time, not any position known when the reply
		// arrives.
		ResultClassCircleNews.ClassCircletem item = data.get(tempPostion).get(
				"item_object");
		if (type == 1) {
			String name = FunUtil.getUserName(context)
					+ FunUtil.getKinsfolkKName(context);
			String id ="";
			// User type "3" posts under the kin id, and every other type posts under the user id;
			// a non-numeric id makes Long.parseLong throw.
			if(FunUtil.getUserType(context).equals("3")){
				id = FunUtil.getKinsId(context);
			}else{
				id = FunUtil.getUserId(context);
			}
			// The timestamp is the device's Date.toString at the time of adding.
			Record_Praise item1 = new Record_Praise(name, Long.parseLong(id),
					new Date().toString(), 0);
			item.getComments1().add(item1);
		} else {
			String name = FunUtil.getUserName(context)
					+ FunUtil.getKinsfolkKName(context);
			String id ="";
			if(FunUtil.getUserType(context).equals("3")){
				id = FunUtil.getKinsId(context);
			}else{
				id = FunUtil.getUserId(context);
			}
			Record_Comment item2 = new Record_Comment(name,
					Long.parseLong(id), 0,
					new Date().toString(), tempString);
			// The comment id comes from the server reply; a null or non-numeric value makes
			// parseLong throw.
			item2.setCommentId(Long.parseLong(result.getCommentId()));
			item.getComments2().add(item2);
		}
		callback.onClickSendRefresh();
		// Marks the row so that the next getView call for it rebuilds only its list.
		setSelectItem(tempPostion);
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	/**
	 * 回调接口，通知更新的回调
	 * 
	 */
	public interface ClassCommentSendCallBack {
		/**
		 * Called after each successful praise or comment has been added to the data.
		 */
		public void onClickSendRefresh();
	}

	/**
	 * Kept in the row view's tag so that recycled rows skip findViewById.
	 */
	private class ViewHolder {
		NoScrollGridView gridview;
		ImageView record_left_img;
		TextView tv_date;
		TextView tv_name;
		TextView tv_desc;
		TextView tv_pl;
		TextView tv_zan;
		ListView lv_record;
		Button bt_msg_send;
		Button bt_zhanmei;
	}

	// ///////////////////////////////////////////////////////
	// inner Class
	// //////////////////////////////////////////////////////
	/**
	 * 查看大图的点击事件
	 * 
	 * 
	 */
	private class MyItemClickListener implements AdapterView.OnItemClickListener {
		private String deptRecordId;
		private String sort;

		public MyItemClickListener(String id, String mysort) {
			this.deptRecordId = id;
			this.sort = mysort;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// deptRecordId is parsed when the photo is clicked, so a non-numeric id throws here.
			rebackParent.displayUrl(Long.parseLong(deptRecordId), position,
					this.sort);
		}

	}

	/**
	 * Sends a praise or comment request off the UI thread; onPreExecute and onPostExecute run on
	 * the UI thread and show or dismiss the wait dialog.
	 */
	private class SubmitComments extends
			AsyncTask<RequestComments, Integer, ResultOneCommon> {
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("提交中..");
		}

		@Override
		protected ResultOneCommon doInBackground(RequestComments... params) {
			try {
				RequestComments tempVo = params[0];
				Map<String, Object> map = new HashMap<String, Object>();
				// Every value is sent as a string in one JSON object.
				map.put("deptRecordId", String.valueOf(tempVo.getRecordId()));
				map.put("userId", String.valueOf(tempVo.getUserId()));
				map.put("userType", String.valueOf(tempVo.getEditUserType()));
				map.put("sort", String.valueOf(tempVo.getCommentSort()));
				map.put("description", tempVo.getDescription());
				String result = HttpRequest
						.postRequestOfParam(
								"http://api.example:8081/infant-server/ClientDeptRecordComment.action",
								GsonKit.toJson(map));
				ResultHeader head = GsonKit.parseHeader(result,
						ResultHeader.class);
				// Only result code 0 is parsed into a result. Any other code, or any exception,
				// returns null, which onPostExecute reports with the failure toast.
				if (head.getResultCode() == 0) {

					ResultOneCommon one = GsonKit.parseContent(result,
							ResultOneCommon.class);

					return one;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResultOneCommon result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			if (result != null) {
				updateCommentList(result);
			} else {
				ToastUtil.showShort(context, "操作失败");
			}
		}

	}

	/**
	 * One class serves four views; the id of the view it was attached to picks the comment path or
	 * the praise path.
	 */
	private class myClickListener implements View.OnClickListener {
		private ViewHolder innerViewHodler;
		private int id;
		private int intPostion;

		private myClickListener(ViewHolder viewHodler, int id, int itemPositon) {
			this.innerViewHodler = viewHodler;
			this.id = id;
			intPostion = itemPositon;
		}

		@Override
		public void onClick(View v) {
			switch (id) {
			case R.id.tv_pl:
			case R.id.bt_msg_send:
				// Users of type "3" cannot comment while the application flag isClassComment is
				// false.
				if (FunUtil.getUserType(context).equals("3")
						&& !InfantApplication.staticThis.isClassComment) {
					ToastUtil.showShort(context, "您好,家长评论暂时关闭");
					return;
				}
				EditPopWindow editpop = new EditPopWindow(context, v,
						new EditPopWindow.NativeEntityCallBack() {

							@Override
							public void onSendClick(EditInput vo) {
								// The shared fields are set only when the user sends, so a popup
								// closed without sending leaves them unchanged.
								tempPostion = intPostion;
								tempString= vo.getInputStr();
								btnType = 2;
								ResultClassCircleNews.ClassCircletem item = data
										.get(tempPostion).get("item_object");
								RequestComments tempReq = new RequestComments();
								tempReq.setRecordId(Long.parseLong(item.getDeptRecordId()));
								if(FunUtil.getUserType(context).equals("3")){
									tempReq.setUserId(Long.parseLong(FunUtil
											.getKinsId(context)));
								}else{
									tempReq.setUserId(Long.parseLong(FunUtil
											.getUserId(context)));
								}
								
								if(FunUtil.getUserType(context).equals("3")){
									tempReq.setEditUserId(Long.parseLong(FunUtil
										.getKinsId(context)));
								}else{
									tempReq.setEditUserId(Long.parseLong(FunUtil
											.getUserId(context)));
								}
								tempReq.setEditUserType(Integer
										.parseInt(FunUtil
												.getUserType(context)));
								// Sort 2 is used on the comment path and sort 1 on the praise
								// path.
								tempReq.setCommentSort(2);
								tempReq.setDescription(vo.getInputStr());
								new SubmitComments().execute(tempReq);

							}

						});
				// Opens the soft keyboard on the popup's input field.
				KeyBoardUtils.openKeybord(editpop.getEdit(), context);
				break;
			case R.id.bt_zhanmei:
			case R.id.tv_zan:
				tempPostion = intPostion;
				L.e("当前点击赞美的listview的positon为：" + intPostion);
				ResultClassCircleNews.ClassCircletem item = data.get(tempPostion)
						.get("item_object");
				// The duplicate check uses the local praise list, so a praise added by
				// addCommentItem counts at once; break leaves the switch without sending anything.
				if(FunUtil.getUserType(context).equals("3")){
					if (isComment(item, Long.parseLong(FunUtil
							.getKinsId(context)))) {
						ToastUtil.showShort(context, "您已经赞美过!");
						break;
					}
				}else{
					if (isComment(item, Long.parseLong(FunUtil
							.getUserId(context)))) {
						ToastUtil.showShort(context, "您已经赞美过!");
						break;
					}
				}
				// A praise sends an empty description and, unlike a comment, sets no editUserId.
				tempString= FunUtil.getKinsfolkKName(context);
				btnType = 1;
				RequestComments tempReq = new RequestComments();
				tempReq.setRecordId(Long.parseLong(item.getDeptRecordId()));
				if(FunUtil.getUserType(context).equals("3")){
					tempReq.setUserId(Long.parseLong(FunUtil
							.getKinsId(context)));
				}else{
					tempReq.setUserId(Long.parseLong(FunUtil
							.getUserId(context)));
				}
				tempReq.setEditUserType(Integer.parseInt(FunUtil
						.getUserType(context)));
				tempReq.setCommentSort(1);
				tempReq.setDescription("");
				new SubmitComments().execute(tempReq);
				break;
			default:
				break;
			}

		}
	}

	private class MyImageItemClickListener implements View.OnClickListener {
		/**
		 * The post whose author the avatar belongs to.
		 */
		private ResultClassCircleNews.ClassCircletem ClassCircletem;

		public MyImageItemClickListener(
				ResultClassCircleNews.ClassCircletem ClassCircletem) {
			this.ClassCircletem = ClassCircletem;
		}

		@Override
		public void onClick(View v) {
			// The detail screen opens only when the post's userId equals the current user id or
			// kin id; for anyone else the tap does nothing. The post reaches that screen through
			// the application's bridge object, not through intent extras.
			if (FunUtil.getUserId(context).equals(ClassCircletem.getUserId())) {
				Intent in = new Intent(context,ViewClassCircleDetailActivity.class);
				InfantApplication.staticThis.setBridgeObj(ClassCircletem);
				context.startActivity(in);
			} else if (FunUtil.getKinsId(context).equals(ClassCircletem.getUserId())) {
				Intent in = new Intent(context,
						ViewClassCircleDetailActivity.class);
				InfantApplication.staticThis.setBridgeObj(ClassCircletem);
				context.startActivity(in);
			}
		}

	}

	/**
	 * 回调执行是否要删除当前点赞或是评论记录
	 */
	private class MyOnItemLongClickListener implements
			android.widget.AdapterView.OnItemLongClickListener {
		private List<HashMap<String, Object>> mylistItem;
		private int myPosition;

		private MyOnItemLongClickListener(
				List<HashMap<String, Object>> listItem, int position) {
			this.mylistItem = listItem;
			this.myPosition = position;
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The position indexes the post's row list, where index 0 is the praise summary
			// whenever praises exist.
			myMap = mylistItem.get(position);
			rebackParent.setDeleteEnabled(myMap,myPosition);
			// Returning false leaves the long press unhandled, so the list goes on to show the
			// context menu.
			return false;
		}

	}

	/**
	 * 初始化等待加载对话框
	 */
	private void initProgressDialog() {
		progressDialog = new ProgressDialog(context);
		// Touches outside the dialog do not close it.
		progressDialog
				.setCanceledOnTouchOutside(false);
		progressDialog.setTitle(R.string.strblank);
	}

	/**
	 * 显示等待加载的对话框
	 * 
	 * @param info
	 */
	private void showProgressDialog(String info) {
		// An empty message is replaced by the default loading text; a null info would throw here.
		if (info.equals(""))
			info = "正在加载...";
		if (progressDialog != null) {
			progressDialog.setMessage(info);
			progressDialog.show();
		}
	}

	/**
	 * 不显示等待加载对话框
	 */
	private void dismissProgressDialog() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}
}
