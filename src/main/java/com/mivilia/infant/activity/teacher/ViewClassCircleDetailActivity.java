/*
 * Shows one class-circle record taken from app's bridge object: its author, text, date, photo or
 * video grid, and a list of praises and comments. initViewAndParams calls initParams, which fills
 * the header, the media grid and the comment list in that order, all from recorditem. The map
 * field holds the row picked by a long press, so onContextItemSelected and DelcommentKuangTask act
 * on that row. Deleting a comment or the whole record posts JSON in an AsyncTask and counts a
 * result code of 0 as success, after which the list or the calling ClassCicleActivity is updated.
 */
package com.mivilia.infant.activity.teacher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.activity.PhotoBrowserActivity;
import com.mivilia.infant.activity.view.NoScrollGridView;
import com.mivilia.infant.adapter.ClassCirclePhotoItemAdapter;
import com.mivilia.infant.adapter.CommontAdapter;
import com.mivilia.infant.entity.ClassCirclePhotos;
import com.mivilia.infant.entity.Record_Comment;
import com.mivilia.infant.entity.Record_Praise;
import com.mivilia.infant.entity.ResultClassCircleNews;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.util.AppManager;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;
import com.mivilia.infant.util.ToastUtil;
import com.mivilia.infant.vidio.VidioBlowserActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewClassCircleDetailActivity extends BaseActivity{
	
	/**
	 * Assigned only in initViewAndParams, and read by every display and delete step after it.
	 */
	private ResultClassCircleNews.ClassCircletem recorditem;

	private ListView lv_record;

	private NoScrollGridView gridview;

	private List<Record_Praise> comments1;

	private List<Record_Comment> comments2;

	private List<HashMap<String, Object>> listItem;

	private CommontAdapter listItemAdapter;

	private ImageView record_left_img;

	private TextView tv_name;

	private TextView tv_desc;

	private TextView tv_date;

	/**
	 * The list row chosen by the last long press; the context menu and comment deletion both read
	 * it.
	 */
	private Map<String, Object> map;

	private ImageView iv_delete_record;

	private ClassCirclePhotoItemAdapter photoAdapter;

	private List<Map<String, ClassCirclePhotos>> photos;
	
	@Override
	protected void initViewAndParams() {
		setContentView(R.layout.activity_js_viewclasscircle);
		
		if (app.getBridgeObj() instanceof ResultClassCircleNews.ClassCircletem) {
			recorditem = (ResultClassCircleNews.ClassCircletem) app.getBridgeObj();
		}
		setTitleBarView(true,"记录详情", 0,null);
		
		initProgressDialog();
		
		initParams();
	}
	

	
	private void initParams(){
		iv_delete_record  = (ImageView) findViewById(R.id.iv_delete_record);
		// The delete icon shows when the record's user id, as a string, matches either the
		// logged-in user id or the kins id; otherwise it is hidden but still takes up its space.
		if (!String.valueOf(recorditem.getUserId()).equals(
				FunUtil.getUserId(getApplicationContext()))
				&& !String.valueOf(recorditem.getUserId()).equals(
						FunUtil.getKinsId(getApplicationContext()))) {
			iv_delete_record.setVisibility(View.INVISIBLE);
		} else {
			iv_delete_record.setVisibility(View.VISIBLE);
		}
		initText();
		displayHgarry();
		displayListValue();
	}
	
	private void initText() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_date = (TextView) findViewById(R.id.tv_date);
		record_left_img = (ImageView) findViewById(R.id.record_left_img);

		tv_name.setText(recorditem.getUserName());
		tv_desc.setText(recorditem.getContent());
		// Only the first ten characters of the date string are shown.
		tv_date.setText(recorditem.getDate().substring(0, 10));

		String icon = recorditem.getPhotoUrl();
		if (!TextUtils.isEmpty(icon)) {
			// Avatar URLs that contain "circle" use options; all other URLs use optionsConner.
			if (icon.indexOf("circle") > -1) {
				imageLoader.displayImage(icon, record_left_img, options);
			} else {
				imageLoader.displayImage(icon, record_left_img, optionsConner);
			}
		}
	}

	//展示图或视频
	private void displayHgarry() {
		gridview = (NoScrollGridView) findViewById(R.id.gridview);
	
		photos = new ArrayList<Map<String, ClassCirclePhotos>>();
		List<ClassCirclePhotos> photoList = recorditem.getUrls();
		for(ClassCirclePhotos item:photoList){
			Map<String, ClassCirclePhotos> map = new HashMap<String, ClassCirclePhotos>();
			// Copies the record's id and sort onto each media item, then wraps it under
			// "item_object" for the adapter.
			item.setDeptRecordId(recorditem.getDeptRecordId());
			item.setSort(recorditem.getSort());
			map.put("item_object", item);
			photos.add(map);
		}
		
		photoAdapter = new ClassCirclePhotoItemAdapter(this, photos, imageLoader, options);
		gridview.setAdapter(photoAdapter);
		
		gridview.setOnItemClickListener(new MyItemClickListener(recorditem.getDeptRecordId(),recorditem.getSort()));
	}
	
	private class MyItemClickListener implements AdapterView.OnItemClickListener{

		private String deptRecordId;
		private String sort;
		
		public MyItemClickListener(String id,String mysort) {
			this.deptRecordId = id;
			this.sort = mysort;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The record id is parsed from its string form as a long.
			displayUrl(Long.parseLong(deptRecordId), position,sort);
		}
		
	}
	
	//处理照片、视频点击事件
	public void displayUrl(long recordId,int positon,String sort){
		//照片浏览
		if( sort.equals("1")){
			Bundle b = new Bundle();
			//编辑照片数据
			b.putStringArray("imgUrls", getStingBigUrl());
			b.putBoolean("isShow", false);
			//照片索引
			b.putInt("pos", positon);
			
			Intent it = new Intent(ViewClassCircleDetailActivity.this,
					PhotoBrowserActivity.class);
			it.putExtras(b);
			startActivity(it);
			
		}else{//视频浏览
			Intent tempI = new Intent();
			String[] imageList = getStingBigUrl();
			
			tempI.setClass(ViewClassCircleDetailActivity.this, VidioBlowserActivity.class);
			tempI.putExtra("isNet", true);
			tempI.putExtra("pathUrl", imageList[0]);
			startActivity(tempI);
		}
	}
	
	private String[] getStingBigUrl(){
		// The array has one slot per item, but skipped items leave nulls at the end: items a, "",
		// c give [a, c, null].
		String[] imageList = new String[recorditem.getUrls().size()];
		List<ClassCirclePhotos> photos = recorditem.getUrls();
		
		int i = 0;
		for(ClassCirclePhotos item:photos){
			if( item.getPhoto()!=null && !item.getPhoto().equals("")){
				imageList[i] = item.getPhoto();
				i++;
			}
		}
		return imageList;
	}
	
	private String[] getStingBigUrlDesc(){
		String[] imageList = new String[recorditem.getUrls().size()];
		List<ClassCirclePhotos> photos = recorditem.getUrls();
		
		int i = 0;
		for(ClassCirclePhotos item:photos){
			if( item.getPhoto()!=null && !item.getPhoto().equals("")){
				// Fills one slot with the record's text for each non-empty photo, using the same
				// counting as getStingBigUrl.
				imageList[i] = recorditem.getContent();
				i++;
			}
		}
		return imageList;
	}


	//展示赞和评论
	private void displayListValue() {
		lv_record = (ListView) findViewById(R.id.lv_record);
	
		listItem = new ArrayList<HashMap<String, Object>>();
	
		comments1 = recorditem.getComments1();
		comments2 = recorditem.getComments2();
	
		HashMap<String, Object> map = null;
	
		String desStr = "";
		int total = 0;
		// All praises are joined into one line with "、": names A, B, C become "A、B、C".
		for (Record_Praise record_praise : comments1) {
			if (total == 0) {
				desStr = desStr + record_praise.getName();
			} else {
				desStr = desStr + "、" + record_praise.getName();
			}
	
			total++;
		}
	
		// Praises form a single type-1 row carrying the id, commentId and name of the first
		// praise; each comment then gets its own type-2 row.
		if (comments1.size() > 0) {
			map = new HashMap<String, Object>();
			map.put("type", 1);
			map.put("ItemImage", R.drawable.zan1);
			map.put("Itemdesc", desStr);
			map.put("id", comments1.get(0).getId());
			map.put("commentId", comments1.get(0).getCommentId());
			map.put("name", comments1.get(0).getName());
			listItem.add(map);
		}
	
		for (Record_Comment record_comment : comments2) {
			map = new HashMap<String, Object>();
			map.put("type", 2);
			map.put("ItemImage", R.drawable.pl);
			desStr = record_comment.getDescription();
	
			map.put("Itemdesc", desStr);
			map.put("id", record_comment.getId());
			map.put("commentId", record_comment.getCommentId());
			map.put("name", record_comment.getName());
			listItem.add(map);
		}
	
		listItemAdapter = new CommontAdapter(getApplicationContext(), listItem);
		lv_record.setAdapter(listItemAdapter);
	
		// The long-press menu is set up only when the viewer is the record's author by user id;
		// the kins id is not checked here.
		if (String.valueOf(recorditem.getUserId()).equals(
				FunUtil.getUserId(getApplicationContext()))) {
			dealLongClick();
		}
	
		if (listItem.size() > 0) {
			lv_record.setBackgroundResource(R.color.classBg);
		} else {
			lv_record.setBackgroundResource(R.color.white);
		}
	
	}

	// 处理列表LongClick事件
	private void dealLongClick() {
		lv_record.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> adapter,
							View view, int position, long id) {
						// Returning false lets the long press go on to build the context menu,
						// after the row has been saved in map.
						map = listItem.get(position);
						return false;
					}
				});
		lv_record
				.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
					@Override
					public void onCreateContextMenu(ContextMenu menu, View v,
							ContextMenu.ContextMenuInfo menuInfo) {
						menu.setHeaderTitle("选择操作");
						// The menu has one item, id 0, which onContextItemSelected handles.
						menu.add(0, 0, 0, "删除评论");
					}
				});
	
	}

	// 长按菜单响应函数
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		final String id = String.valueOf(info.id);
	
		switch (item.getItemId()) {
		case 0: // 识别菜单
			// A commentId above 0 asks for confirmation first; any other value sends the delete
			// request at once.
			if (map != null && (Long) map.get("commentId") > 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("确定要删除本条评论吗？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						new DelcommentKuangTask().execute(String.valueOf(map
								.get("commentId")));
					}
				});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						});
				builder.create().show();
			} else {
				new DelcommentKuangTask().execute(String.valueOf(map
						.get("commentId")));
			}
			return true;
		}
		return super.onContextItemSelected(item);
	}

	// 删除评论类
	private class DelcommentKuangTask extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("删除评论中..");
		}
	
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				String id = params[0];
				// its own request map: the row's map stays as the list shows it
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("commentId", id);
	
				String result = HttpRequest
						.postRequestOfParam(
								"http://server.example:8081/infant-server/ClientDelDeptRecordComment.action",
								GsonKit.toJson(map));
				// Only a result code of 0 counts as success; any exception, including a parse
				// failure, returns false.
				ResultHeader header = GsonKit.parseHeader(result,
						ResultHeader.class);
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
	
			dismissProgressDialog();
	
			if (result) {
				ToastUtil.showShort(ViewClassCircleDetailActivity.this, "删除评论成功");
	
				// Removes the first row whose commentId matches the selected row. The break is
				// required because removing during a for-each loop would throw
				// ConcurrentModificationException on the next step.
				for (Map<String, Object> temp : listItem) {
					if (String.valueOf(temp.get("commentId")).equals(
							String.valueOf(map.get("commentId")))) {
						listItem.remove(temp);
							break;
					}
				}
				listItemAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Deletes the whole record by its id; the View argument is not used.
	 */
	public void deleteThis(View v) {
		new DeleteRecord().execute(String.valueOf(recorditem.getDeptRecordId()));
	}

	private class DeleteRecord extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在删除中...");
		}
	
		@Override
		protected Boolean doInBackground(String... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("deptRecordId", params[0]);
			try {
				String result = HttpRequest
						.postRequestOfParam(
								"http://server.example:8081/infant-server/ClientDelDeptRecord.action",
								GsonKit.toJson(map));
				ResultHeader header = GsonKit.parseHeader(result,
						ResultHeader.class);
				if (header.getResultCode() == 0) {
					return true;
				}
	
			} catch (Exception e) {
			}
			return false;
		}
	
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			if (result) {
				ToastUtil.showShort(getApplicationContext(), "删除成功");
				// After a successful delete the screen closes through AppManager, and the list
				// screen, if it is still open, drops the record by its id as a long.
				AppManager.getAppManager().finishActivity();
				ClassCicleActivity tempAc = (ClassCicleActivity) AppManager
						.getAppManager().getAcitivty(ClassCicleActivity.class);
				if (tempAc != null) {
					tempAc.deleteItem(Long.parseLong(recorditem.getDeptRecordId()));
				}
			
			} else {
				ToastUtil.showShort(getApplicationContext(), "删除失败");
			}
	
		}
	}
	
	
}
