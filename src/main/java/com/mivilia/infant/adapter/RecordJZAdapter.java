/*
 * Binds record items into feed rows and sends praise and comment requests for a row. Each map in
 * data holds its item under "item_object". getView fills a row with the author's name,
 * description, date and avatar, then a photo grid, then a praise and comment list. A button click
 * stores the row position, text and kind in shared fields and starts SubmitComments off the UI
 * thread. On success, addCommentItem appends a local entry to that row's item and calls the
 * callback so the owner can refresh.
 */
package com.mivilia.infant.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.InfantApplication;
import com.mivilia.infant.activity.patriarch.RecordFragment;
import com.mivilia.infant.activity.patriarch.ViewRecordDetailActivity;
import com.mivilia.infant.activity.view.EditPopWindow;
import com.mivilia.infant.activity.view.EditPopWindow.NativeEntityCallBack;
import com.mivilia.infant.activity.view.NoScrollGridView;
import com.mivilia.infant.entity.EditInput;
import com.mivilia.infant.entity.RecordPhotos;
import com.mivilia.infant.entity.Record_Comment;
import com.mivilia.infant.entity.Record_Praise;
import com.mivilia.infant.entity.RequestComments;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.entity.ResultRecordNews;
import com.mivilia.infant.entity.ResultRecordNews.RecordItem;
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

public class RecordJZAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, ResultRecordNews.RecordItem>> data;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    protected DisplayImageOptions optionsConner;
    private CommentSendCallBack callback;
    private RecordFragment rebackParent;
    /**
     * Set by initText for the row being bound. displayHgarry and displayListValue read it, so they
     * are valid only after initText in the same getView call.
     */
    private RecordItem recorditem;
    private List<Map<String, RecordPhotos>> photos;
    private RecordPhotoItemAdapter photoAdapter;
    private CommontAdapter listItemAdapter;
    private List<HashMap<String, Object>> listItem;
    private List<Record_Praise> comments1;
    private List<Record_Comment> comments2;
    /**
     * tempPostion, tempString and btnType are written when a button is clicked and read after the
     * request returns. They hold only the values of the most recent click.
     */
    private int tempPostion;
    private String tempString;
    private int btnType;//1:赞美  2: 评论

    /**
     * reback receives photo-grid taps through displayUrl. callback is called after every
     * successful praise or comment. The data list is kept by reference, so entries appended later
     * by addCommentItem show up in getCount and getView.
     */
    public RecordJZAdapter(RecordFragment reback, Context context,
            List<Map<String, ResultRecordNews.RecordItem>> data,
            ImageLoader imageLoader, DisplayImageOptions options, DisplayImageOptions optionsConner, CommentSendCallBack callback) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated only when there is no recycled view. Its child views are looked up
        // once and cached in the tag, and recycled rows reuse that holder.
        if (convertView == null) {

            convertView = View.inflate(context, R.layout.item_jz_record, null);
            viewHolder = new ViewHolder();
            viewHolder.gridview = (NoScrollGridView) convertView.findViewById(R.id.gridview);
            viewHolder.record_left_img = (ImageView) convertView.findViewById(R.id.record_left_img);
            viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
            viewHolder.lv_record = (ListView) convertView.findViewById(R.id.lv_record);
            viewHolder.bt_msg_send = (Button) convertView.findViewById(R.id.bt_msg_send);
            viewHolder.bt_zhanmei = (Button) convertView.findViewById(R.id.bt_zhanmei);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Listeners are replaced on every bind because a recycled row may now show a different
        // position. Each new listener captures the current position.
        viewHolder.bt_msg_send.setOnClickListener(new myClickListener(viewHolder, viewHolder.bt_msg_send.getId(), position));
        viewHolder.bt_zhanmei.setOnClickListener(new myClickListener(viewHolder, viewHolder.bt_zhanmei.getId(), position));
        // initText must run first because it sets recorditem, which the next two calls read.
        initText(viewHolder, position);
        displayHgarry(viewHolder);
        displayListValue(viewHolder);
        return convertView;
    }

    private void initText(ViewHolder viewHolder, int position) {
        recorditem = data.get(position).get("item_object");
        viewHolder.tv_name.setText(recorditem.getEditUserName());
        viewHolder.tv_desc.setText(recorditem.getDescription());
        viewHolder.tv_date.setText(recorditem.getDate());
        String icon = recorditem.getPhoto();
        if (!TextUtils.isEmpty(icon)) {
            // An avatar URL containing "circle" is shown with options. Any other non-empty URL
            // uses optionsConner, and an empty or null URL leaves the image view unchanged.
            if (icon.indexOf("circle") > -1)
                imageLoader.displayImage(icon, viewHolder.record_left_img, options);
            else
                imageLoader.displayImage(icon, viewHolder.record_left_img, optionsConner);

        }
        // The listener keeps this row's own item, because the recorditem field changes with every
        // later bind.
        viewHolder.record_left_img.setOnClickListener(new MyImageItemClickListener(recorditem));
    }

    private String[] getStingIconUrl() {
        String[] imageList = new String[recorditem.getPhotos().size()];
        List<RecordPhotos> photos = recorditem.getPhotos();
        int i = 0;
        for (RecordPhotos item : photos) {
            if (item.getIcon() != null && !item.getIcon().equals("")) {
                imageList[i] = item.getIcon();
            }
        }
        return imageList;
    }

    private void displayHgarry(ViewHolder viewHolder) {
        // The photo list is rebuilt on every bind. Each RecordPhotos is stamped with its record's
        // id before it is wrapped under "item_object" for RecordPhotoItemAdapter.
        photos = new ArrayList<Map<String, RecordPhotos>>();
        List<RecordPhotos> photoList = recorditem.getPhotos();
        for (RecordPhotos item : photoList) {
            Map<String, RecordPhotos> map = new HashMap<String, RecordPhotos>();
            item.setRecordId(recorditem.getRecordId());
            map.put("item_object", item);
            photos.add(map);
        }
        photoAdapter = new RecordPhotoItemAdapter(context, photos, imageLoader, options);
        viewHolder.gridview.setAdapter(photoAdapter);
        // A grid tap reports this record's id together with the tapped photo index.
        viewHolder.gridview.setOnItemClickListener(new MyItemClickListener(recorditem.getRecordId()));
    }

    /**
     * Returns true when any praise entry of the item has an id equal to editId. An empty praise
     * list gives false.
     */
    private boolean isComment(RecordItem item, long editId) {
        List<Record_Praise> comments1 = item.getComments1();
        for (Record_Praise itemVo : comments1) {
            if (itemVo.getId() == editId)
                return true;
        }
        return false;
    }

    /**
     * Builds at most one praise row, followed by one row per comment, and gives them to a new
     * CommontAdapter.
     */
    private void displayListValue(ViewHolder viewHolder) {
        listItem = new ArrayList<HashMap<String, Object>>();
        comments1 = recorditem.getComments1();
        comments2 = recorditem.getComments2();
        HashMap<String, Object> map = new HashMap<String, Object>();
        String desStr = "";
        int total = 0;
        // Names are joined until total reaches 2, "...等" is added at total 3, and later names add
        // nothing. With five praisers A to E, desStr becomes "A、B、C...等".
        for (Record_Praise record_praise : comments1) {
            if (total <= 2) {
                if (total == 0)
                    desStr += record_praise.getName();
                else
                    desStr += "、" + record_praise.getName();
            } else if (total == 3)
                desStr += "...等";
            total++;
        }
        // The single praise row is added only when someone has praised. Its id and name come from
        // the first praiser, and with no praise only comment rows remain.
        if (comments1.size() > 0) {
            map.put("type", 1);
            map.put("ItemImage", R.drawable.zan1);
            map.put("Itemdesc", desStr);
            map.put("id", comments1.get(0).getId());
            map.put("name", comments1.get(0).getName());
            listItem.add(map);
        }
        for (Record_Comment record_comment : comments2) {
            // Each comment gets its own map, whereas the praise row reuses the one map built
            // above.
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
        viewHolder.lv_record.setAdapter(listItemAdapter);
    }

    private class ViewHolder {
        public ViewHolder() {

        }

        NoScrollGridView gridview;
        TextView tv_date;
        ImageView record_left_img;
        TextView tv_name;
        TextView tv_desc;
        ListView lv_record;
        Button bt_msg_send;
        Button bt_zhanmei;
    }

    /**
     * id selects the comment or the praise behaviour. intPostion is the row this listener was
     * bound to.
     */
    private class myClickListener implements OnClickListener {
        private ViewHolder innerViewHodler;
        private int id;
        private int intPostion;

        private myClickListener(ViewHolder viewHodler, int id, int itemPositon) {
            this.innerViewHodler = viewHodler;
            this.id = id;
            this.intPostion = itemPositon;
        }

        public void onClick(View v) {
            switch (this.id) {
                case R.id.bt_msg_send:
                    // The comment request is built only when the user presses send in the popup,
                    // not when the button is clicked.
                    EditPopWindow editpop = new EditPopWindow(context, v, new NativeEntityCallBack() {
                        @Override
                        public void onSendClick(EditInput vo) {
                            tempPostion = intPostion;
                            tempString = vo.getInputStr();
                            btnType = 2;
                            RecordItem item = data.get(tempPostion).get("item_object");
                            RequestComments tempReq = new RequestComments();
                            tempReq.setRecordId(item.getRecordId());
                            tempReq.setUserId(item.getUserId());
                            // For user type "3" the kin id becomes the editor id; otherwise the
                            // user id is used. Long.parseLong throws NumberFormatException on the
                            // UI thread if the stored id is not numeric.
                            if (FunUtil.getUserType(context).equals("3"))
                                tempReq.setEditUserId(Long.parseLong(FunUtil.getKinsId(context)));
                            else
                                tempReq.setEditUserId(Long.parseLong(FunUtil.getUserId(context)));
                            tempReq.setEditUserType(Integer.parseInt(FunUtil.getUserType(context)));
                            // commentSort 2 marks a comment, and the praise branch below sends 1.
                            tempReq.setCommentSort(2);
                            tempReq.setDescription(vo.getInputStr());
                            new SubmitComments().execute(tempReq);
                        }

                    });
                    KeyBoardUtils.openKeybord(editpop.getEdit(), context);
                    break;
                case R.id.bt_zhanmei:
                    tempPostion = intPostion;
                    L.e("当前点击赞美的listview的positon为：" + intPostion);
                    RecordItem item = data.get(tempPostion).get("item_object");
                    // A user whose id is already among the row's praisers gets a toast and no
                    // request. The same user-type rule picks which id is checked.
                    if (FunUtil.getUserType(context).equals("3")) {
                        if (isComment(item, Long.parseLong(FunUtil.getKinsId(context)))) {
                            ToastUtil.showShort(context, "您已经赞美过!");
                            return;
                        }

                    } else {
                        if (isComment(item, Long.parseLong(FunUtil.getUserId(context)))) {
                            ToastUtil.showShort(context, "您已经赞美过!");
                            return;
                        }
                    }
                    tempString = FunUtil.getKinsfolkKName(context);
                    btnType = 1;
                    RequestComments tempReq = new RequestComments();
                    tempReq.setRecordId(item.getRecordId());
                    tempReq.setUserId(item.getUserId());
                    if (FunUtil.getUserType(context).equals("3"))
                        tempReq.setEditUserId(Long.parseLong(FunUtil.getKinsId(context)));
                    else
                        tempReq.setEditUserId(Long.parseLong(FunUtil.getUserId(context)));
                    tempReq.setEditUserType(Integer.parseInt(FunUtil.getUserType(context)));
                    tempReq.setCommentSort(1);
                    // A praise carries an empty description.
                    tempReq.setDescription("");
                    new SubmitComments().execute(tempReq);
                    break;
            }
        }
    }

    /**
     * Called after a local entry has been appended, so the owner can redraw the list.
     */
    public interface CommentSendCallBack {
        void onSendRefresh();
    }

    private class MyImageItemClickListener implements OnClickListener {

        private RecordItem recorditem;

        public MyImageItemClickListener(RecordItem recorditem) {
            this.recorditem = recorditem;
        }

        @Override
        public void onClick(View v) {
            // The item is handed to the detail screen through the application's bridge object
            // rather than through Intent extras.
            Intent in = new Intent(context, ViewRecordDetailActivity.class);
            InfantApplication.staticThis.setBridgeObj(recorditem);
            context.startActivity(in);

        }
    }

    /**
     * 首页gridview监听
     */
    private class MyItemClickListener implements OnItemClickListener {

        private long recordId;

        public MyItemClickListener(long id) {
            this.recordId = id;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            rebackParent.displayUrl(recordId, position);
        }
    }

    /**
     * 提交评论
     */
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
                map.put("recordId", String.valueOf(tempVo.getRecordId()));
                map.put("userId", String.valueOf(tempVo.getUserId()));
                map.put("editUserId", String.valueOf(tempVo.getEditUserId()));
                map.put("editUserType", String.valueOf(tempVo.getEditUserType()));
                map.put("commentSort", String.valueOf(tempVo.getCommentSort()));
                map.put("description", tempVo.getDescription());
                String result = HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientChildRecordComment.action", GsonKit.toJson(map));
                ResultHeader header = GsonKit
                        .parseHeader(result, ResultHeader.class);
                if (header.getResultCode() == 0) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Runs on the UI thread, so updating the list and showing toasts here is allowed.
         */
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                updateCommentList();
            } else
                ToastUtil.showShort(context, "操作失败");
        }

    }

    /**
     * Appends the local entry first, then shows the praise or comment success toast according to
     * btnType.
     */
    private void updateCommentList() {
        addCommentItem(btnType);
        if (btnType == 1) {
            L.e("最终添加到那个位置的listview：" + tempPostion);
            ToastUtil.showShort(context, "赞美成功");
        } else
            ToastUtil.showShort(context, "评论成功");
    }

    /**
     * Appends to the item at tempPostion instead of reloading from the server. Adding a praise to
     * comments1 makes isComment find it, so the same user cannot praise that row again.
     */
    private void addCommentItem(int type) {
        RecordItem item = data.get(tempPostion).get("item_object");
        if (type == 1) {
            //赞美后的自动回复
            String name = FunUtil.getUserName(context) + FunUtil.getKinsfolkKName(context);
            String id = "";
            if (FunUtil.getUserType(context).equals("3"))
                id = FunUtil.getKinsId(context);
            else
                id = FunUtil.getUserId(context);
            Record_Praise item1 = new Record_Praise(name, Long.parseLong(id), new Date().toString(), 0L);
            item.getComments1().add(item1);
        } else {
            //评论后的自动回复
            String name = FunUtil.getUserName(context) + FunUtil.getKinsfolkKName(context);
            String id = "";
            if (FunUtil.getUserType(context).equals("3"))
                id = FunUtil.getKinsId(context);
            else
                id = FunUtil.getUserId(context);
            Record_Comment item2 = new Record_Comment(name, Long.parseLong(id), 0L, new Date().toString(), tempString);
            item.getComments2().add(item2);
        }
        // The refresh makes displayListValue rebuild the row with the new entry.
        callback.onSendRefresh();
    }
}
