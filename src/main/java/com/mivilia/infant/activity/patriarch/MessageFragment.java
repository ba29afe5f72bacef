/*
 * Shows a message list with three fixed rows, one each for message types 1, 2 and 3, followed by
 * one row per chat partner of type 9, and keeps the unread total shown by the hosting MainActivity
 * in step. When the activity is created, init reads the stored ids, builds the list and adapter,
 * and a FetchMessage for page 1 starts; each pull-down starts another FetchMessage. FetchMessage
 * posts the ids to the server off the main thread and, back on it, rewrites the shared data list,
 * page state and unread total. Tapping a row clears its unread count and opens the matching
 * screen.
 */
package com.mivilia.infant.activity.patriarch;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivilia.infant.R;
import com.mivilia.infant.activity.ChatActivity;
import com.mivilia.infant.activity.PersonActivity;
import com.mivilia.infant.adapter.MessageJzAdapter;
import com.mivilia.infant.entity.Notice;
import com.mivilia.infant.entity.Page;
import com.mivilia.infant.entity.ResultContentMsg;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MessageFragment extends BaseFragment {
    private PullToRefreshListView mPullRefreshListView;
    private ListView messageListView;
    /**
     * Backs the adapter. Indices 0 to 2 are the fixed type 1, 2 and 3 rows, and chat rows follow
     * them. Each map holds string values under the item_tv_message_* keys plus unread_msg_number,
     * msgType, userId and userType.
     */
    private LinkedList<Map<String, String>> data;
    private MessageJzAdapter adapter;
    private String userId;
    private String deptId;
    /**
     * Page state from the last successful fetch; the pull-down handler reads it to choose which
     * page to request next.
     */
    private Page page;
    /**
     * Sum of unread counts from the last fetch. It is lowered on each row tap and pushed to
     * MainActivity.
     */
    private int totalUnReadCount;
    private String kinsfolkId;
    private String orgId;
    private ImageView iv_contact;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_jz_message, container, false);
    }

    @Override
    protected void initInjectAndListeners(View view, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init must run before the first fetch because it creates the page, data and adapter that
        // FetchMessage's onPostExecute writes to.
        init();
        initProgressDialog();
        // The page number travels as a string and is sent to the server under the count key.
        new FetchMessage().execute("1");
    }

    private void init() {
        kinsfolkId = FunUtil.getKinsId(getActivity());
        userId = FunUtil.getUserId(getActivity());
        deptId = FunUtil.getClassid(getActivity());
        orgId = FunUtil.getOrgid(getActivity());

        mPullRefreshListView = (PullToRefreshListView) getView().findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        messageListView = mPullRefreshListView.getRefreshableView();
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉更新");
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在更新");
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
                // While the server reports another page, the next page number is requested: for
                // example, currentPage 2 with hasNextPage true asks for "3". Otherwise it starts
                // over at "1". A failed fetch sets hasNextPage to false, so the next pull goes
                // back to page 1.
                if (page.isHasNextPage()) {
                    new FetchMessage().execute(String.valueOf(page.getCurrentPage() + 1));
                } else {
                    new FetchMessage().execute("1");
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
            }
        });

        data = new LinkedList<Map<String, String>>();
        // initData supplies three placeholder rows so that the fixed slots exist for
        // data.set(0..2) and for taps made before the first fetch returns.
        data = initData();
        page = new Page();
        adapter = new MessageJzAdapter(currentActivity, data, imageLoader, optionsConner);
        messageListView.setAdapter(adapter);
        messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one higher than data indices here, so position 1 is index 0.
                // The row's unread count is taken off the total before the row is zeroed, so the
                // MainActivity badge drops by exactly that amount.
                int number = Integer.parseInt(data.get(position - 1).get("unread_msg_number"));
                totalUnReadCount = totalUnReadCount - number;
                ((MainActivity) getActivity()).setUnRead(totalUnReadCount);
                Intent i = new Intent();
                i.putExtra("id", data.get(position - 1).get("item_tv_message_id"));
                // Positions 1 to 3 open the screen for their fixed type and pass the row's message
                // id. Any later position is a chat row and opens ChatActivity instead.
                switch (position) {
                    case 1:
                        data.get(0).put("unread_msg_number", "0");
                        adapter.notifyDataSetChanged();
                        i.setClass(getActivity(), NoticeActivity.class);
                        startActivity(i);
                        break;
                    case 2:
                        data.get(1).put("unread_msg_number", "0");
                        adapter.notifyDataSetChanged();
                        i.setClass(getActivity(), TaskActivity.class);
                        startActivity(i);
                        break;
                    case 3:
                        data.get(2).put("unread_msg_number", "0");
                        adapter.notifyDataSetChanged();
                        i.setClass(getActivity(), AttendanceActivity.class);
                        startActivity(i);
                        break;
                    default:
                        data.get(position - 1).put("unread_msg_number", "0");
                        adapter.notifyDataSetChanged();
                        Intent intent = new Intent();
                        // A stored user type of "3" sends as the kinsfolk id, and any other type
                        // sends as the user id. The partner's id, name and type come from the
                        // tapped row.
                        if (FunUtil.getUserType(getActivity()).equals("3")) {
                            intent.putExtra("fromUserId", FunUtil.getKinsId(getActivity()));
                        } else {
                            intent.putExtra("fromUserId", FunUtil.getUserId(getActivity()));
                        }
                        intent.putExtra("toUserId", data.get(position - 1).get("userId"));
                        intent.putExtra("userName", data.get(position - 1).get("item_tv_message_title"));
                        intent.putExtra("userType", data.get(position - 1).get("userType"));
                        intent.setClass(getActivity(), ChatActivity.class);
                        startActivity(intent);
                        break;

                }
            }
        });
        // The contact icon opens PersonActivity with deptType "1" and this fragment's org id.
        iv_contact = (ImageView) getView().findViewById(R.id.iv_contact);
        iv_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("deptType", "1");
                intent.putExtra("orgId", orgId);
                intent.setClass(currentActivity, PersonActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Returns three maps that hold only unread_msg_number "0", one per fixed row. Rows that stay
     * placeholders carry no other keys.
     */
    private LinkedList<Map<String, String>> initData() {
        LinkedList<Map<String, String>> data = new LinkedList<Map<String, String>>();
        for (int i = 0; i < 3; i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("unread_msg_number", "0");
            data.add(map);
        }
        return data;
    }

    /**
     * Loads one page of messages. onPreExecute shows the progress dialog and onPostExecute
     * dismisses it.
     */
    public class FetchMessage extends AsyncTask<String, Integer, ResultContentMsg> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("正在加载...");
        }

        @Override
        protected ResultContentMsg doInBackground(String... params) {
            try {
                Map<String, Object> paramMap = new HashMap<String, Object>();
                paramMap.put("userId", userId);
                // userType is always sent as "3", whatever user type is stored.
                paramMap.put("userType", "3");
                paramMap.put("deptId", deptId);
                paramMap.put("count", params[0]);
                paramMap.put("kinsfolkId", kinsfolkId);
                String url = "http://203.0.113.10:8081/infant-server/ClientFetchMsg.action";
                String json = HttpRequest.postRequestOfParam(url, GsonKit.toJson(paramMap));
                ResultHeader result = GsonKit.parseHeader(json, ResultHeader.class);
                // Only result code 0 yields content. Any other code, or any exception from the
                // request or the parsing, makes this return null.
                if (result.getResultCode() == 0) {
                    return GsonKit.parseContent(json, ResultContentMsg.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ResultContentMsg resultContent) {
            super.onPostExecute(resultContent);
            // The fragment may have been detached while the request ran. Without an activity
            // nothing is touched, not even the progress dialog.
            if (getActivity() == null) {
                return;
            }
            dismissProgressDialog();
            // The total is rebuilt from this response alone, so rows kept from earlier responses
            // do not add to it.
            totalUnReadCount = 0;
            if (resultContent != null) {
                List<Notice> mList = resultContent.getMsgList();
                page.setCurrentPage(resultContent.getPage().getCurrentPage());
                page.setHasNextPage(resultContent.getPage().isHasNextPage());
                page.setTotalCount(resultContent.getPage().getTotalCount());
                int position = 0;
                boolean found = false;
                Map<String, String> map;
                // Types 1, 2 and 3 overwrite their fixed slot, so a later notice of the same type
                // in the list replaces an earlier one. Types not matched by any case are skipped.
                for (int i = 0; i < mList.size(); i++) {
                    Notice notice = mList.get(i);
                    switch (notice.getMsgType()) {
                        case "1":
                            map = new HashMap<String, String>();
                            map.put("item_tv_message_id", String.valueOf(notice.getId()));
                            map.put("item_tv_message_title", "园务通知");
                            map.put("item_tv_message_content", notice.getContent());
                            map.put("item_tv_message_date", notice.getDate());
                            map.put("unread_msg_number", notice.getCount());
                            // message_image holds a drawable resource id as a string for the fixed
                            // rows, or a photo URL for chat rows.
                            map.put("message_image", String.valueOf(R.drawable.msg_notice));
                            map.put("msgType", notice.getMsgType());
                            map.put("userId", notice.getUserId());
                            map.put("userType", notice.getUserType());
                            data.set(0, map);
                            totalUnReadCount = totalUnReadCount + Integer.parseInt(notice.getCount());
                            break;
                        case "2":
                            map = new HashMap<String, String>();
                            map.put("item_tv_message_id", String.valueOf(notice.getId()));
                            map.put("item_tv_message_title", "家庭作业");
                            map.put("item_tv_message_content", notice.getContent());
                            map.put("item_tv_message_date", notice.getDate());
                            map.put("unread_msg_number", notice.getCount());
                            map.put("message_image", String.valueOf(R.drawable.msg_task));
                            map.put("msgType", notice.getMsgType());
                            map.put("userId", notice.getUserId());
                            map.put("userType", notice.getUserType());
                            data.set(1, map);
                            totalUnReadCount = totalUnReadCount + Integer.parseInt(notice.getCount());
                            break;
                        case "3":
                            map = new HashMap<String, String>();
                            map.put("item_tv_message_id", String.valueOf(notice.getId()));
                            map.put("item_tv_message_title", "考勤消息");
                            map.put("item_tv_message_content", notice.getContent());
                            map.put("item_tv_message_date", notice.getDate());
                            map.put("unread_msg_number", notice.getCount());
                            map.put("message_image", String.valueOf(R.drawable.msg_kq));
                            map.put("msgType", notice.getMsgType());
                            map.put("userId", notice.getUserId());
                            map.put("userType", notice.getUserType());
                            data.set(2, map);
                            totalUnReadCount = totalUnReadCount + Integer.parseInt(notice.getCount());
                            break;
                        case "9":
                            // Reuse the existing chat row of this user, otherwise append a new one
                            if (data != null && data.size() > 0) {
                                // position counts rows from 1, so a type 9 row with the same
                                // userId sits at index position - 1. For example, a match at index
                                // 4 leaves position 5, and data.set(4, map) replaces it.
                                // Placeholder and fixed rows never have msgType "9", so they never
                                // match.
                                position = 0;
                                found = false;
                                for (Map<String, String> msg : data) {
                                    position++;
                                    if (msg.get("userId") != null && msg.get("userId").equals(notice.getUserId())
                                            && "9".equals(msg.get("msgType"))) {
                                        found = true;
                                        break;
                                    }
                                }
                            }
                            map = new HashMap<String, String>();
                            map.put("item_tv_message_id", String.valueOf(notice.getId()));
                            map.put("item_tv_message_title", notice.getUserName());
                            map.put("item_tv_message_content", notice.getContent());
                            map.put("item_tv_message_date", notice.getDate());
                            map.put("unread_msg_number", notice.getCount());
                            if (notice.getPhoto().startsWith("http://")) {
                                map.put("message_image", notice.getPhoto());
                            } else {
                                map.put("message_image", String.valueOf(R.drawable.default_icon));
                            }
                            map.put("msgType", notice.getMsgType());
                            map.put("userId", notice.getUserId());
                            map.put("userType", notice.getUserType());
                            if (found) {
                                data.set(position - 1, map);
                            } else {
                                data.add(map);
                            }
                            totalUnReadCount = totalUnReadCount + Integer.parseInt(notice.getCount());
                            break;
                    }
                }
                // A single refresh after all rows are set redraws the list once per response.
                adapter.notifyDataSetChanged();
            } else {
                // A failed fetch keeps the current rows and only marks that no further page
                // exists.
                page.setHasNextPage(false);
            }
            // The pull animation ends on success and failure alike, and then the rebuilt total is
            // sent to MainActivity.
            mPullRefreshListView.onRefreshComplete();
            ((MainActivity) getActivity()).setUnRead(totalUnReadCount);
        }
    }
}
