/*
 * Shows one record passed in through the application's bridge object. The screen holds the author,
 * description, date and avatar, a grid of photos that opens a full-screen browser, and a list that
 * merges all praises into one row followed by one row per comment. When the current user owns the
 * record, a delete button appears and long-pressing a list row offers a context menu to delete
 * that comment. Deletions run in AsyncTasks that post JSON to the server and update the screen
 * only on result code 0. The shared field map links the long-pressed row, the context menu and the
 * comment-deleting task.
 */
package com.mivilia.infant.activity.patriarch;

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
import com.mivilia.infant.adapter.CommontAdapter;
import com.mivilia.infant.adapter.RecordPhotoItemAdapter;
import com.mivilia.infant.entity.RecordPhotos;
import com.mivilia.infant.entity.Record_Comment;
import com.mivilia.infant.entity.Record_Praise;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.entity.ResultRecordNews;
import com.mivilia.infant.util.AppManager;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;
import com.mivilia.infant.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：查看档案详情
 * */
public class ViewRecordDetailActivity extends BaseActivity {
    private NoScrollGridView gridview;
    private RecordPhotoItemAdapter photoAdapter;
    /**
     * Read from app.getBridgeObj() when the screen is built. Every init step dereferences it, so
     * the bridge object must be a RecordItem when this activity opens.
     */
    private ResultRecordNews.RecordItem recorditem;
    private ListView lv_record;
    private CommontAdapter listItemAdapter;
    /**
     * Each row has these keys: type (1 for the praise row, 2 for a comment), ItemImage, Itemdesc,
     * id, commentId and name.
     */
    private List<HashMap<String, Object>> listItem;
    /**
     * Holds the list row last long-pressed. The context menu handler and DelcommentKuangTask read
     * it after the press, and its whole contents are copied into the delete request.
     */
    private Map<String, Object> map;
    private List<Map<String, RecordPhotos>> photos;
    private List<Record_Comment> comments2;
    private List<Record_Praise> comments1;
    private TextView tv_name;
    private TextView tv_desc;
    private TextView tv_date;
    private ImageView record_left_img;
    private ImageView iv_delete_record;

    @Override
    protected void initViewAndParams() {
        setContentView(R.layout.activity_jz_viewrecord);
        if (app.getBridgeObj() instanceof ResultRecordNews.RecordItem) {
            recorditem = (ResultRecordNews.RecordItem) app.getBridgeObj();
        }
        setTitleBarView(true, "档案详情", 0, null);
        initProgressDialog();
        initParams();
    }

    private void initParams() {
        iv_delete_record = (ImageView) findViewById(R.id.iv_delete_record);
        // Ownership is decided by comparing the record's user id as text with the stored user id.
        // INVISIBLE hides the button but keeps its space in the layout.
        if (String.valueOf(recorditem.getUserId()).equals(FunUtil
                .getUserId(getApplicationContext()))) {
            iv_delete_record.setVisibility(View.VISIBLE);
        } else {
            iv_delete_record.setVisibility(View.INVISIBLE);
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
        tv_name.setText(recorditem.getEditUserName());
        tv_desc.setText(recorditem.getDescription());
        tv_date.setText(recorditem.getDate());
        String icon = recorditem.getPhoto();
        if (!TextUtils.isEmpty(icon)) {
            // An avatar URL containing "circle" is drawn with options, and any other non-empty URL
            // with optionsConner.
            if (icon.indexOf("circle") > -1) {
                imageLoader.displayImage(icon, record_left_img, options);
            } else {
                imageLoader.displayImage(icon, record_left_img, optionsConner);
            }
        }

    }

    private void displayHgarry() {
        gridview = (NoScrollGridView) findViewById(R.id.gridview);
        photos = new ArrayList<Map<String, RecordPhotos>>();
        List<RecordPhotos> ph = recorditem.getPhotos();
        // Each photo is stamped with the record's id and wrapped under the key "item_object" for
        // the adapter. getPhotos() must not be null here.
        for (RecordPhotos item : ph) {
            Map<String, RecordPhotos> map = new HashMap<String, RecordPhotos>();
            item.setRecordId(recorditem.getRecordId());
            map.put("item_object", item);
            photos.add(map);
        }
        photoAdapter = new RecordPhotoItemAdapter(this, photos, imageLoader,
                options);
        gridview.setAdapter(photoAdapter);
        // The listener carries the record id, but displayUrl opens the browser only by the clicked
        // position.
        gridview.setOnItemClickListener(new MyItemClickListener(recorditem
                .getRecordId()));
    }

    private class MyItemClickListener implements AdapterView.OnItemClickListener {
        private long recordId;

        public MyItemClickListener(long id) {
            this.recordId = id;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            ViewRecordDetailActivity.this.displayUrl(recordId, position);
        }

    }

    public void displayUrl(long recordId, int positon) {
        Bundle b = new Bundle();
        // The photo browser receives every photo URL, isShow set to false and the clicked index as
        // pos.
        b.putStringArray("imgUrls", getStingBigUrl());
        b.putBoolean("isShow", false);
        b.putInt("pos", positon);
        Intent it = new Intent(this, PhotoBrowserActivity.class);
        it.putExtras(b);
        startActivity(it);
    }

    private String[] getStingBigUrl() {
        // The array is sized to all photos, but only non-empty URLs are packed from the front, so
        // trailing slots stay null. For photos [a, "", c], the result is [a, c, null].
        String[] imageList = new String[recorditem.getPhotos().size()];
        List<RecordPhotos> photos = recorditem.getPhotos();
        int i = 0;
        for (RecordPhotos item : photos) {
            if (item.getPhoto() != null && !item.getPhoto().equals("")) {
                imageList[i] = item.getPhoto();
                i++;
            }
        }
        return imageList;
    }

    private void displayListValue() {
        lv_record = (ListView) findViewById(R.id.lv_record);
        listItem = new ArrayList<HashMap<String, Object>>();
        comments1 = recorditem.getComments1();
        comments2 = recorditem.getComments2();
        HashMap<String, Object> map = new HashMap<String, Object>();
        String desStr = "";
        int total = 0;
        // Praise names are joined with "、"; for names A, B and C the text is "A、B、C".
        for (Record_Praise record_praise : comments1) {
            if (total == 0) {
                desStr = desStr + record_praise.getName();
            } else {
                desStr = desStr + "、" + record_praise.getName();
            }
            total++;
        }
        // At most one praise row is added, and only when there is at least one praise. Its id,
        // commentId and name come from the first praise.
        if (comments1.size() > 0) {
            map.put("type", 1);
            map.put("ItemImage", R.drawable.zan1);
            map.put("Itemdesc", desStr);
            map.put("id", comments1.get(0).getId());
            map.put("commentId", comments1.get(0).getCommentId());
            map.put("name", comments1.get(0).getName());
            listItem.add(map);
        }
        // Comment rows follow the praise row, one per comment, each in its own map.
        for (Record_Comment record_comment : comments2) {
            HashMap<String, Object> map1 = new HashMap<String, Object>();
            map1.put("type", 2);
            map1.put("ItemImage", R.drawable.pl);
            desStr = record_comment.getDescription();
            map1.put("Itemdesc", desStr);
            map1.put("id", record_comment.getId());
            map1.put("commentId", record_comment.getCommentId());
            map1.put("name", record_comment.getName());
            listItem.add(map1);
        }
        listItemAdapter = new CommontAdapter(getApplicationContext(), listItem);
        lv_record.setAdapter(listItemAdapter);
        // Long-press deletion is wired up only for the record's owner, using the same id check as
        // the delete button.
        if (String.valueOf(recorditem.getUserId()).equals(FunUtil
                .getUserId(getApplicationContext()))) {
            dealLongClick();
        }
    }

    private void dealLongClick() {
        lv_record
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    public boolean onItemLongClick(AdapterView<?> parent,
                            View view, int position, long id) {
                        // The pressed row is stored before the menu opens. Returning false lets
                        // the long press go on to open the context menu.
                        map = listItem.get(position);
                        return false;
                    }
                });
        lv_record.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

            public void onCreateContextMenu(ContextMenu menu, View v,
                    ContextMenu.ContextMenuInfo menuInfo) {
                menu.setHeaderTitle("选择操作");
                // Item id 0 is the case handled in onContextItemSelected.
                menu.add(0, 0, 0, "删除评论");
            }
        });
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        String id = String.valueOf(info.id);
        switch (item.getItemId()) {
            case 0:
                // A row with a commentId above zero asks for confirmation first. Any other row is
                // sent straight to the delete task with no prompt.
                if (map != null && (Long) map.get("commentId") > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("确定要删除本条评论吗？");
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int whichButton) {
                                    new DelcommentKuangTask()
                                            .execute(String.valueOf(map
                                                    .get("commentId")));
                                }
                            });
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int whichButton) {

                                }
                            });
                    builder.create().show();
                } else {
                    new DelcommentKuangTask()
                            .execute(String.valueOf(map.get("commentId")));
                }
                // Returning true consumes the selection so it is not passed to other handlers.
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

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
                // The request copies every key of the selected row, then replaces commentId with
                // the string passed to execute.
                Map<String, Object> param = new HashMap<String, Object>(map);
                param.put("commentId", id);
                String url = "http://203.0.113.10:8081/infant-server/ClientDelComment.action";
                String result = HttpRequest.postRequestOfParam(url, GsonKit.toJson(param));
                ResultHeader header = GsonKit.parseHeader(result, ResultHeader.class);
                // Only result code 0 counts as success. Any other code, or any exception while
                // posting or parsing, returns false.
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
                ToastUtil.showShort(ViewRecordDetailActivity.this, "删除评论成功");
                // Removes the first row whose commentId matches as text. Breaking right after the
                // removal stops the for-each loop before its iterator is used again on the changed
                // list.
                for (Map<String, Object> temp : listItem) {
                    if (String.valueOf(temp.get("commentId")).equals(
                            String.valueOf(map.get("commentId")))) {
                        listItem.remove(temp);
                        break;
                    }
                }
                // The adapter must be told of the removal, or the ListView keeps showing the
                // deleted row.
                listItemAdapter.notifyDataSetChanged();
            } else {
                return;
            }
        }
    }

    /**
     * Takes a View so it can act as a click handler for the delete button. It posts the record id
     * as a string.
     */
    public void deleteThis(View v) {
        new DeleteRecord()
                .execute(String.valueOf(recorditem.getRecordId()));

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
            map.put("recordId", params[0]);
            try {
                String url = "http://203.0.113.10:8081/infant-server/ClientDelRecord.action";
                String result = HttpRequest.postRequestOfParam(url,
                        GsonKit.toJson(map));
                ResultHeader header = GsonKit.parseHeader(result,
                        ResultHeader.class);
                // As in comment deletion, only result code 0 is treated as success, and an
                // exception falls through to false.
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
                // Closes this screen through AppManager, then removes the record from
                // RecordFragment.record so the list there no longer shows it.
                AppManager.getAppManager().finishActivity();
                RecordFragment.record.deleteItem(recorditem.getRecordId());
            } else {
                ToastUtil.showShort(getApplicationContext(), "删除失败");
            }

        }
    }
}
