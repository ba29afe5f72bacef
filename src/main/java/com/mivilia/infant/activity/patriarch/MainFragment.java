/*
 * Home tab of the parent screen: shows the organization name as title and a grid of module tiles,
 * and starts the activity for a tapped tile. Name and id come from the "jypref" preferences, and
 * the id is passed to every launched screen under "orgId". The live-video tile runs judgeIsOpen,
 * which, for a logged-in user, fetches video settings on a background thread, writes them into the
 * same preferences and then opens either the video player or a placeholder screen depending on the
 * org and user video flags.
 */
package com.mivilia.infant.activity.patriarch;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.platform.NVSPlayer;
import com.mivilia.infant.activity.teacher.GpsActivity;
import com.mivilia.infant.activity.teacher.SinologyActivity;
import com.mivilia.infant.activity.teacher.StroyActivity;
import com.mivilia.infant.activity.teacher.WonderfulPhotoActivity;
import com.mivilia.infant.adapter.IdxImageAdapter;
import com.mivilia.infant.entity.ResultClientFetchRTVInfo;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class MainFragment extends BaseFragment {
    /**
     * Read once in onActivityCreated, defaulting to an empty string when the preference is absent;
     * the click listener and judgeIsOpen use these stored values.
     */
    private String orgId;
    private String orgName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_jz_main,
                container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mode 0 is Context.MODE_PRIVATE; judgeIsOpen writes its video settings into this same
        // file.
        SharedPreferences prefs = getActivity().getSharedPreferences("jypref", 0);
        orgName = prefs.getString("orgname", "");
        orgId = prefs.getString("orgid", "");
        // getView is non-null here because onCreateView has already returned the inflated layout.
        TextView titleTxt = (TextView) getView().findViewById(R.id.main_title);
        titleTxt.setText(orgName);
        GridView mainGrid = (GridView) getView().findViewById(
                R.id.jz_index_main);
        // A transparent selector removes the default highlight drawn behind a pressed tile.
        mainGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mainGrid.setAdapter(new IdxImageAdapter(getActivity()));

        mainGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // 被点击模块图片主题
                Intent intent = new Intent();
                intent.putExtra("orgId", orgId);
                switch (position) {
                    case 0:// 园所介绍
                        intent.putExtra("orgName", orgName);
                        intent.setClass(getActivity(),
                                SchoolIndexActivity.class);
                        startActivity(intent);
                        break;
                    case 1:// 精彩相册
                        intent.setClass(getActivity(),
                                WonderfulPhotoActivity.class);
                        // Only this case adds a "from" extra.
                        intent.putExtra("from","0");
                        startActivity(intent);
                        break;
                    case 2:// 校园新闻
                        intent.setClass(getActivity(),
                                SchoolNewsActivity.class);
                        startActivity(intent);
                        break;
                    case 3:// 每日菜谱
                        intent.setClass(getActivity(),
                                SchoolFoodActivity.class);
                        startActivity(intent);
                        break;
                    case 4:// 品格故事
                        intent.setClass(getActivity(), StroyActivity.class);
                        startActivity(intent);
                        break;
                    case 5:// 国学知识
                        intent.setClass(getActivity(),
                                SinologyActivity.class);
                        startActivity(intent);
                        break;
                    case 6:// 我要点播
                        // Only this case adds "other", set to false.
                        intent.setClass(getActivity(), RecordFragment.class);
                        intent.putExtra("other",false);
                        startActivity(intent);
                        break;
                    case 7:// 亲友相册
                        intent.setClass(getActivity(),
                                ChildRelativeActivity.class);
                        startActivity(intent);
                        break;
                    case 8:// 查看定位
                        intent.setClass(getActivity(), GpsActivity.class);
                        startActivity(intent);
                        break;
                    case 9:// 视频直播
                        // This tile starts nothing directly; judgeIsOpen decides whether and what
                        // to open.
                        judgeIsOpen();
                        break;
                    // Positions above 9 do nothing.
                    default:
                        break;
                }
            }
        });
    }
    /**
     * Does nothing unless the stored login status is exactly "Y"; the request runs on a new thread
     * because the HTTP call blocks.
     */
    private void judgeIsOpen() {
        String isLogin = FunUtil.getLoginStatus(getActivity());
        if (isLogin.equals("Y")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, Object> postData = new HashMap<>();
                        postData.put("userId", FunUtil.getUserId(getActivity()));
                        String type = FunUtil.getUserType(getActivity());
                        // Only user type "3" sends its kins id; every other type sends an empty
                        // kinsfolkId.
                        if (type.equals("3"))
                            postData.put("kinsfolkId", FunUtil.getKinsId(getActivity()));
                        else
                            postData.put("kinsfolkId", "");
                        String url = "http://203.0.113.10:8081/infant-server/ClientFetchRTVInfo.action";
                        String response = HttpRequest.postRequestOfParam(url, GsonKit.toJson(postData));
                        ResultHeader resultHeader = GsonKit.parseHeader(response, ResultHeader.class);
                        // Nothing is stored or opened unless the header code is 0 and the content
                        // parses to a non-null object.
                        if (resultHeader.getResultCode() == 0) {
                            ResultClientFetchRTVInfo resultClientFetchRTV = GsonKit.parseContent(response, ResultClientFetchRTVInfo.class);
                            if (resultClientFetchRTV != null) {
                                SharedPreferences preuser = getActivity().getSharedPreferences("jypref", 0);
                                SharedPreferences.Editor editor = preuser.edit();
                                // These seven values overwrite any earlier ones, and commit writes
                                // them synchronously before the flag checks below run.
                                editor.putString("orgVideoFlag", resultClientFetchRTV.getOrgVideoFlag());//视频信号源开关
                                editor.putString("orgVideoIcon",resultClientFetchRTV.getOrgVideoIcon());//视频图片
                                editor.putString("orgVideoIp", resultClientFetchRTV.getOrgVideoIp());//视频服务IP
                                editor.putString("orgVideoPort", resultClientFetchRTV.getOrgVideoPort());//视频服务端口号
                                editor.putString("videoAccount",resultClientFetchRTV.getUserAccount());//视频服务器账号
                                editor.putString("videoPassword",resultClientFetchRTV.getUserPassword());//视频服务器密码
                                editor.putString("userVideoFlag",resultClientFetchRTV.getUserVideoFlag());//家长视频开关
                                editor.commit();
                                Intent intent = new Intent();
                                intent.putExtra("orgId", orgId);
                                // Example: both flags "1" opens NVSPlayer; any other combination,
                                // such as org "1" and user "0", opens TempVidioActivity.
                                if (FunUtil.getOrgFlag(getActivity()).equals("1") && FunUtil.getUserFlag(getActivity()).equals("1")) {
                                    intent.setClass(getActivity(), NVSPlayer.class);
                                    startActivity(intent);
                                } else {
                                    intent.setClass(getActivity(), TempVidioActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Errors, including network failures, are only printed; no message reaches
                        // the user.
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }
    @Override
    protected void initInjectAndListeners(View view, @Nullable Bundle savedInstanceState) {

    }
}
