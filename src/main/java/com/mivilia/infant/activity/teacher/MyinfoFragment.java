/*
 * Shows the signed-in staff member's profile page: name, department, account, avatar, and entry
 * rows for settings, permission setup and video control, plus a new-version badge. All displayed
 * values come from FunUtil getters that read the stored user. initInjectAndListeners fills the
 * views and wires each row and the avatar to start another activity. The permission and
 * video-control rows are visible only for user type "4". After setup the instance is published in
 * staticThis, so changeIcon can later swap the avatar on the live fragment.
 */
package com.mivilia.infant.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.SetActivity;
import com.mivilia.infant.activity.patriarch.BaseFragment;
import com.mivilia.infant.activity.patriarch.ChangeUserIconActivity;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.ToastUtil;

public class MyinfoFragment extends BaseFragment {
    /**
     * Assigned as the last step of initInjectAndListeners, so it stays null until the views below
     * have been found, and then holds the most recently set-up instance.
     */
    public static MyinfoFragment staticThis;
    private RelativeLayout setting, purview;
    private RelativeLayout rl_vidio_control;
    private TextView upd_version;
    private ImageView iv_my_photo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_js_myinfo, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initInjectAndListeners(View view, @Nullable Bundle savedInstanceState) {

        rl_vidio_control = (RelativeLayout) view.findViewById(R.id.rl_vidio_control);
        // Only user type "4" sees the video-control row; INVISIBLE rather than GONE keeps the
        // row's space in the layout, so the rows below do not shift.
        if (FunUtil.getUserType(getActivity()).equals("4")) {//园长
            rl_vidio_control.setVisibility(View.VISIBLE);
        } else {
            rl_vidio_control.setVisibility(View.INVISIBLE);
        }

        rl_vidio_control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), OpenVidioControlActivity.class));
            }
        });

        TextView myName = (TextView) view.findViewById(R.id.myName);
        TextView myGrade = (TextView) view.findViewById(R.id.myGrade);
        TextView myAccount = (TextView) view.findViewById(R.id.myAccount);
        setting = (RelativeLayout) getView().findViewById(R.id.rl_setting);//个人设置
        purview = (RelativeLayout) getView().findViewById(R.id.competence);//权限设置
        upd_version = (TextView) getView().findViewById(R.id.updVersion);//新版本提示

        String userNo = "帐号：" + FunUtil.getUserNo(getActivity());
        String name;
        String classname;
        // For type "4" the bare name is shown with a fixed office label; any other type gets "老师"
        // appended to the name and shows its class name as the department.
        if (FunUtil.getUserType(getActivity()).equals("4")) {//园长
            name = FunUtil.getUserName(getActivity());
            classname = "园长办公室";
        } else {
            name = FunUtil.getUserName(getActivity()) + "老师";
            classname = "部门：" + FunUtil.getClassname(getActivity());
        }

        myName.setText(name);
        myGrade.setText(classname);
        myAccount.setText(userNo);

        if (FunUtil.getUserType(getActivity()).equals("4")) {//园长
            purview.setVisibility(View.VISIBLE);
        } else {
            purview.setVisibility(View.INVISIBLE);
        }

        // The badge depends only on the stored version status: "1" shows it and any other value
        // hides it.
        if (FunUtil.getVersionStatus(getActivity()).equals("1")) {//有新版本，需要升级
            upd_version.setVisibility(View.VISIBLE);
        } else {
            upd_version.setVisibility(View.INVISIBLE);
        }

        purview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SetPurviewActivity.class));
            }
        });

        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SetActivity.class));
            }
        });

        //头像
        iv_my_photo = (ImageView) view.findViewById(R.id.iv_my_photo);
        // The photo loads only when a URL is stored, always with optionsConner; with no URL the
        // layout's own image stays.
        if (!TextUtils.isEmpty(FunUtil.getPhotoUrl(getActivity()))){
            imageLoader.displayImage(FunUtil.getPhotoUrl(getActivity()),iv_my_photo,optionsConner);
        }

        iv_my_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),ChangeUserIconActivity.class);
                startActivity(intent);
            }
        });

        staticThis = this;
    }

    /**
     * 更换头像
     *
     * @param icon 头像地址
     */
    public void changeIcon(String icon){

        // A null or empty icon does nothing at all, including no toast.
        if (!TextUtils.isEmpty(icon)) {
            // A URL containing "circle" is loaded with options, any other URL with optionsConner.
            if (icon.indexOf("circle") > -1) {
                imageLoader.displayImage(icon,iv_my_photo,options);
            } else {
                imageLoader.displayImage(icon,iv_my_photo,optionsConner);
            }

            // Storing the URL makes the next initInjectAndListeners show the new avatar, too.
            FunUtil.savePhotoUrl(getActivity(),icon);
            ToastUtil.showShort(getActivity(),"上传头像成功");
        }
    }
}
