/*
 * Builds the teacher home screen from the organisation name and id saved in the "jypref"
 * preferences, shows the name as the title, and makes each cell of an icon grid open another
 * screen with the organisation id attached. The live-video cell works differently: it first asks
 * the server for the user's video settings on a worker thread, writes them back into the same
 * preferences, and then opens either the player or a fallback screen based on two flags. setUnRead
 * updates the unread badge that onActivityCreated looks up, so it can only run after that lookup.
 */
package com.mivilia.infant.activity.teacher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.patriarch.BaseFragment;
import com.mivilia.infant.activity.patriarch.ChildRelativeActivity;
import com.mivilia.infant.activity.patriarch.TempVidioActivity;
import com.mivilia.infant.activity.platform.NVSPlayer;
import com.mivilia.infant.adapter.IdxJSImageAdapter;
import com.mivilia.infant.entity.ResultClientFetchRTVInfo;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class MainFragment extends BaseFragment {

	/**
	 * Loaded once from preferences, or an empty string if none is stored; only the
	 * school-introduction screen receives it.
	 */
	private String orgName;
	/**
	 * Sent as the "orgId" extra with every screen this fragment opens, including the video
	 * screens.
	 */
	private String orgId;
	/**
	 * Looked up in onActivityCreated; setUnRead writes to it.
	 */
	private TextView unread_msg_number;

	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        return inflater.inflate(R.layout.fragment_js_main, container, false);
	    }

	    @Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // Missing keys fall back to "", so the title can show blank text without any error.
	        SharedPreferences user = getActivity().getSharedPreferences(
        			"jypref", Context.MODE_PRIVATE);
        	 orgName = user.getString("orgname", "");
        	 orgId = user.getString("orgid", "");
	        TextView tv = (TextView) getView().findViewById(R.id.main_title);
        	tv.setText(orgName);
	       unread_msg_number =(TextView) getView().findViewById(R.id.unread_msg_number);
	        GridView gridview =(GridView) getView().findViewById(R.id.js_index_main);
	        // A colour value of 0 is fully transparent, so pressing a cell shows no highlight.
	        gridview.setSelector(new ColorDrawable(0));
	        // The adapter decides which icon sits at each position, and the switch below depends
	        // on that order.
	        gridview.setAdapter(new IdxJSImageAdapter(getActivity()));
	        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// One intent is built per tap and gets the orgId extra before the target is
					// chosen; each case adds its own class and extras.
					Intent intent = new Intent();
					intent.putExtra("orgId", orgId);
					switch (position) {
					case 0:// 消息
						intent.setClass(getActivity(), MainMsgActivity.class);
						startActivity(intent);
						((MainActivity) getActivity()).setUnReadNotice(0);
						break;
					case 1:// 学校简介
						intent.putExtra("orgName", orgName);
						intent.setClass(getActivity(), SchoolIndexActivity.class);
						startActivity(intent);
						break;
					case 2:// 精彩瞬间
						intent.setClass(getActivity(), WonderfulPhotoActivity.class);
						intent.putExtra("from", "1");
						startActivity(intent);
						break;
					case 3:// 学校动态
						intent.setClass(getActivity(), SchoolNewsActivity.class);
						startActivity(intent);
						break;
					case 4:
						intent.setClass(getActivity(), SchoolFoodActivity.class);
						startActivity(intent);
						break;
					case 5:// 考勤
						intent.setClass(getActivity(), AttenanceActivity.class);
						startActivity(intent);
						break;
					case 6:// 故事
						intent.setClass(getActivity(), StroyActivity.class);
						startActivity(intent);
						break;
					case 7:// 国学
						intent.setClass(getActivity(), SinologyActivity.class);
						startActivity(intent);
						break;
					case 8:// 宝贝亲属
						intent.setClass(getActivity(), ChildRelativeActivity.class);
						startActivity(intent);
						break;
					case 9:// 宝贝轨迹
						intent.setClass(getActivity(), GpsActivity.class);
						startActivity(intent);
						break;
					case 10:// 实时视频
						// No screen opens here directly; judgeIsOpen picks the target after a
						// server query.
						judgeIsOpen();
						break;
					// Positions past 10 are ignored.
					default:
						break;
					}
				}
			});
	        
	    }
	 
	 //判断是否开通教室视频
	 private void judgeIsOpen(){
			// The request runs only when the login status is "Y"; any other status makes the tap
			// do nothing.
			if(FunUtil.getLoginStatus(getActivity()).equals("Y")){
				// The request runs off the main thread because Android rejects network calls on
				// the UI thread.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							//查询当前班级是否开通视频功能
							Map<String, Object> paramMap=new HashMap<String, Object>();
							paramMap.put("userId", FunUtil.getUserId(getActivity())); 
							// A kinsfolk id is sent only for user type "3"; every other type sends
							// an empty string.
							if(FunUtil.getUserType(getActivity()).equals("3")){
								paramMap.put("kinsfolkId", FunUtil.getKinsId(getActivity()));
							}else{
								paramMap.put("kinsfolkId", "");
							}
							
							String paramJson=GsonKit.toJson(paramMap);
							//请求服务器
							String fetchMsg=HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientFetchRTVInfo.action", paramJson);
							ResultHeader rh=GsonKit.parseHeader(fetchMsg, ResultHeader.class);
							// Only result code 0 continues. Any other code, or any exception,
							// stores nothing and opens nothing.
							if(rh.getResultCode()==0){//请求数据成功
								ResultClientFetchRTVInfo rc=GsonKit.parseContent(fetchMsg, ResultClientFetchRTVInfo.class);
								if(rc!=null){
									SharedPreferences preuser = getActivity()
											.getSharedPreferences("jypref", Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = preuser.edit();
									editor.putString("orgVideoFlag", rc.getOrgVideoFlag());
									editor.putString("orgVideoIcon", rc.getOrgVideoIcon());
									editor.putString("orgVideoIp", rc.getOrgVideoIp());
									editor.putString("orgVideoPort", rc.getOrgVideoPort());
									editor.putString("videoAccount", rc.getUserAccount());
									editor.putString("videoPassword", rc.getUserPassword());
									editor.putString("userVideoFlag", rc.getUserVideoFlag());
									// commit() finishes the write before it returns, so the new
									// settings are stored before the flag check below.
									editor.commit();
									//判断用户和教室是否开通视频功能
									Intent intent=new Intent();
									intent.putExtra("orgId", orgId);
									// Both flags must equal "1". For example, an organisation flag
									// of "1" with a user flag of "0" opens TempVidioActivity.
									if(FunUtil.getOrgFlag(getActivity()).equals("1")&&FunUtil.getUserFlag(getActivity()).equals("1")){//开通了
										intent.setClass(getActivity(), NVSPlayer.class);
										startActivity(intent);
									}else{//未开通
										intent.setClass(getActivity(), TempVidioActivity.class);
										startActivity(intent);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
	 }
	  /**
	   * A positive count is shown as its number, so 3 shows "3". Zero or a negative value writes
	   * "0" and hides the badge with INVISIBLE, which keeps its layout space.
	   */
	  public void setUnRead(int totalUnReadCount) {
	        if (totalUnReadCount > 0) {
	        	unread_msg_number
	                    .setText(String.valueOf(totalUnReadCount));
	        	unread_msg_number.setVisibility(View.VISIBLE);
	        } else {
	        	unread_msg_number.setText("0");
	        	unread_msg_number.setVisibility(View.INVISIBLE);
	        }
	    }
	/**
	 * Left empty because the views are wired in onActivityCreated.
	 */
	@Override
	protected void initInjectAndListeners(View view, Bundle savedInstanceState) {
		
	}

}
