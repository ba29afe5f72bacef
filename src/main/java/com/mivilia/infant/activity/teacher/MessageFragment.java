/*
 * Shows a pull-to-refresh list of chat conversations for the teacher, one row per sender, and
 * keeps a running unread total that it pushes to MainActivity. FetchMessage posts the user id,
 * class id and a page number, then merges the returned type "9" messages into the shared row list,
 * replacing any row already held for the same sender. A pull-down requests the next page when the
 * last response said more exist, and page 1 otherwise. Tapping a row removes its unread count from
 * the total, sets that count to zero and opens a chat with that sender.
 */
package com.mivilia.infant.activity.teacher;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.mivilia.infant.activity.DeptActivity;
import com.mivilia.infant.activity.patriarch.BaseFragment;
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
	 private MessageJzAdapter adapter; 
	 /**
	  * Each row is a string map keyed by the names the adapter reads. The adapter holds this list,
	  * so changes need notifyDataSetChanged.
	  */
	 private LinkedList<Map<String, String>> data;
	 private String userId;
	 private String deptId;
	 /**
	  * The paging state copied from the last successful response; hasNextPage becomes false after
	  * a failed fetch.
	  */
	 private Page page;
	 /**
	  * The sum of unread counts across the rows. Merges and row taps adjust it step by step
	  * instead of recounting.
	  */
	 private int totalUnReadCount;//总未读条数
	/**
	 * Holds the count from the most recent type "1" item and keeps its old value when a response
	 * has none.
	 */
	private int unReadCount;
	private ImageView iv_contact;
	 
	 
	 
	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        return inflater.inflate(R.layout.fragment_js_message, container, false);
	    }
	 @Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState); 
	        initView();
	        init();
	        // The first load always asks for page "1".
	        new FetchMessage().execute("1");
	    }
private void initView(){
	initProgressDialog();
	iv_contact=(ImageView) getView().findViewById(R.id.iv_contact);
	iv_contact.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("deptType", "2");
				intent.setClass(getActivity(), DeptActivity.class);
				startActivity(intent);
		}
	});
}
	    private void init() {
	    	userId=FunUtil.getUserId(getActivity());
	    	deptId=FunUtil.getClassid(getActivity());
	    	mPullRefreshListView =(PullToRefreshListView) getView().findViewById(R.id.pull_refresh_list);
	        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	        messageListView = mPullRefreshListView.getRefreshableView();
	        mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉更新");
		 	mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");
		 	mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在更新");
	        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
	            @Override
	            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	                String label = DateUtils.formatDateTime(getActivity(),
	                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
	                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

	                // Update the LastUpdatedLabel
	                refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
	                // page is created in init before any pull can happen. If the last response
	                // reported more, the next page is fetched, so current page 2 requests "3";
	                // otherwise the list restarts at "1".
	                if(page.isHasNextPage()){
	                	 new FetchMessage().execute(String.valueOf(page.getCurrentPage()+1));
	                }else{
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
	        data= new LinkedList<Map<String,String>>();
	        page=new Page();
	    	adapter = new MessageJzAdapter(getActivity(),data,imageLoader,optionsConner);
	        messageListView.setAdapter(adapter);
	        messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
	               // Positions are shifted by one because the refreshable list has a header row,
	               // so position 1 is data index 0. For example, a total of 5 minus a row holding
	               // 2 gives 3.
	               totalUnReadCount=totalUnReadCount-Integer.parseInt(data.get(position-1).get("unread_msg_number"));
					((MainActivity) getActivity()).setUnRead(totalUnReadCount);
					data.get(position-1).put("unread_msg_number", "0");
					adapter.notifyDataSetChanged();
					Intent intent=new Intent();
					// The chat is opened as the kinsfolk id for user type "3" and as the user id
					// for every other type.
					if(FunUtil.getUserType(getActivity()).equals("3")){
	            		intent.putExtra("fromUserId", FunUtil.getKinsId(getActivity()));
	            	}else{
	            		intent.putExtra("fromUserId", FunUtil.getUserId(getActivity()));
	            	}
	            	intent.putExtra("toUserId", data.get(position-1).get("userId"));
	            	intent.putExtra("userName", data.get(position-1).get("item_tv_message_title"));
	            	intent.putExtra("userType", data.get(position-1).get("userType"));
	            	intent.setClass(getActivity(), ChatActivity.class);
				startActivity(intent);
				}
	        	
	        });
	    }
	    
	    
	    public class FetchMessage extends AsyncTask<String,Integer,ResultContentMsg>{

	    	@Override
	    	protected void onPreExecute() {
	    		super.onPreExecute();
	    		showProgressDialog("正在加载...");
	    	}
	    	@Override
	    	protected ResultContentMsg doInBackground(String... params) {
	    		try {
	    			Map<String, Object> paramMap=new HashMap<String, Object>();
	    			paramMap.put("userId", userId);
	    			// The user type "6" and kinsfolk id "0" are fixed here, whatever the stored
	    			// user type is.
	    			paramMap.put("userType", "6");
	    			paramMap.put("deptId", deptId);
	    			paramMap.put("kinsfolkId", "0");
	    			// The page number passed to execute is sent as "count".
	    			paramMap.put("count", params[0]);
	    			
	    			String paramJson=GsonKit.toJson(paramMap);
	    			String fetchMsg=HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientFetchMsg.action", paramJson);
	    			ResultHeader rh=GsonKit.parseHeader(fetchMsg, ResultHeader.class);
	    			// A non-zero result code or any exception ends in null, which onPostExecute
	    			// treats as a failed fetch.
	    			if(rh.getResultCode()==0){
	    				return GsonKit.parseContent(fetchMsg, ResultContentMsg.class);
	    			}
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    		}
	    		return null;
	    	}

	    	@Override
	    	protected void onPostExecute(ResultContentMsg result) {
	    		super.onPostExecute(result);
	    		dismissProgressDialog();
	    		if(result!=null){
	    			List<Notice> list = result.getMsgList();
	    				page.setCurrentPage(result.getPage().getCurrentPage());
	    				page.setHasNextPage(result.getPage().isHasNextPage());
	    				page.setTotalCount(result.getPage().getTotalCount());
	    			Map<String,String> temp = new HashMap<String,String>();
					Map<String, String> map;
					boolean ifSame=false;
					int sameTag=0;
	    			// Returned rows are merged into the existing list instead of replacing it, so
	    			// rows from earlier pages stay.
	    			for (int i=0;i<list.size();i++) {
						Notice no =  list.get(i);
						// Types "2", "3" and "4", and any type not listed, add no row.
						switch(no.getMsgType()){
						case "1":
							// When several type "1" items arrive, the last one wins.
							unReadCount=Integer.parseInt(no.getCount());
							break;
						case "2":
							break;
						case "3":
							break;
						case "4":
							break;
						case "9":
							// 查找同一用户的已有会话，有则替换
							ifSame=false;
							if(data!=null&&data.size()>0){
								// sameTag counts the rows scanned. When a match breaks the loop it
								// holds the match's 1-based position, so a match on the third row
								// gives 3 and index 2.
								sameTag=0;
								for(Map<String,String> t:data){
									sameTag++;
									// Only type "9" rows from the same sender count as a match.
									if(t.get("userId").equals(no.getUserId())&&t.get("msgType").equals("9")){
										 ifSame=true;
										 break;
									}
								}
							}
							map = new HashMap<String,String>();
							map.put("item_tv_message_id", String.valueOf(no.getId()));
							map.put("item_tv_message_title", no.getUserName());
							map.put("item_tv_message_content", no.getContent());
							map.put("item_tv_message_date", no.getDate());
							map.put("unread_msg_number", no.getCount());
							if(no.getPhoto().startsWith("http://")){
								 map.put("message_image", no.getPhoto());
							}else{
								 map.put("message_image", String.valueOf(R.drawable.default_icon));
							}
							map.put("userId", no.getUserId());
							map.put("msgType", no.getMsgType());
							map.put("userType", no.getUserType());
							if(ifSame){
								// the replaced row's unread messages leave the total; the new row's are added below
								totalUnReadCount=totalUnReadCount-Integer.parseInt(data.get(sameTag-1).get("unread_msg_number"));
								data.set(sameTag-1, map);
							}else{
								data.add(map);
							}
							// The new count is added in both branches. For example, a total of 7
							// that replaces a row holding 2 with one holding 5 goes to 5 and then
							// to 10.
							totalUnReadCount=totalUnReadCount+Integer.parseInt(no.getCount());
							break;	
						}
					}
	    			adapter.notifyDataSetChanged();
	    		}else{
	             // A failed fetch keeps the current rows and makes the next pull restart at page
	             // 1.
	             page.setHasNextPage(false);
	    		}
	    		// This runs before the activity check, so the refresh indicator stops even when
	    		// the fragment is detached.
	    		mPullRefreshListView.onRefreshComplete();
	    		// The fragment may be detached while the task runs, and getActivity() then returns
	    		// null.
	    		if (getActivity() == null) {
	    			return;
	    		}
	    		((MainActivity) getActivity()).setUnRead(totalUnReadCount);
				((MainActivity) getActivity()).setUnReadNotice(unReadCount);
	    	}
	    	
	    }

		/**
		 * Left empty because setup happens in onActivityCreated.
		 */
		@Override
		protected void initInjectAndListeners(View view, Bundle savedInstanceState) {
			
		}

	
}
