/*
 * Shows the account's name, class, account number and photo from stored values, with a settings
 * entry and an update badge. onCreateView fills the text fields. initInjectAndListeners wires the
 * photo and settings taps and publishes the instance in staticThis. changeIcon lets other code
 * swap in a new photo after an upload.
 */
package com.mivilia.infant.activity.patriarch;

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
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.ToastUtil;

public class MyinfoFragment extends BaseFragment {
    private RelativeLayout setting;
    private TextView upd_version;
    /**
     * Set once the listeners are wired, so other screens can reach this fragment to call
     * changeIcon; it stays null until then.
     */
    public static MyinfoFragment staticThis;
    private ImageView iv_my_photo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jz_myinfo, container, false);
        // The displayed name is the user name followed directly by the kinsfolk name, with no
        // separator between them.
        String name = FunUtil.getUserName(getActivity()) + FunUtil.getKinsfolkKName(getActivity());
        String grade = "班级：" + FunUtil.getClassname(getActivity());
        String account = "帐号：" + FunUtil.getUserNo(getActivity());
        TextView tvName = (TextView) view.findViewById(R.id.myName);
        TextView tvGrade = (TextView) view.findViewById(R.id.myGrade);
        TextView tvAccount = (TextView) view.findViewById(R.id.myAccount);
        tvName.setText(name);
        tvGrade.setText(grade);
        tvAccount.setText(account);
        return view;
    }

    @Override
    protected void initInjectAndListeners(View view, @Nullable Bundle savedInstanceState) {
        setting = (RelativeLayout) getView().findViewById(R.id.rl_setting);
        upd_version = (TextView) getView().findViewById(R.id.updVersion);
        // A stored version status of "1" reveals the update label. Any other value hides it but
        // keeps its space in the layout.
        if (FunUtil.getVersionStatus(getActivity()).equals("1")) {
            upd_version.setVisibility(View.VISIBLE);
        } else {
            upd_version.setVisibility(View.INVISIBLE);
        }
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SetActivity.class));
            }
        });
        iv_my_photo = (ImageView) view.findViewById(R.id.iv_my_photo);
        // The photo is loaded only when a stored URL exists; otherwise the layout's own image
        // stays.
        if (!TextUtils.isEmpty(FunUtil.getPhotoUrl(getActivity()))) {
            imageLoader.displayImage(FunUtil.getPhotoUrl(getActivity()), iv_my_photo, optionsConner);
        }
        iv_my_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ChangeUserIconActivity.class);
                startActivity(intent);
            }
        });
        staticThis = this;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Paths containing "circle" are shown with options, and all others with optionsConner. A
     * non-empty path is then saved as the stored photo URL and a toast reports success. An empty
     * or null path does nothing.
     */
    public void changeIcon(String iconPath) {
        if (!TextUtils.isEmpty(iconPath)) {
            if (iconPath.indexOf("circle") > -1) {
                imageLoader.displayImage(iconPath, iv_my_photo, options);
            } else {
                imageLoader.displayImage(iconPath, iv_my_photo, optionsConner);
            }
            FunUtil.savePhotoUrl(getActivity(), iconPath);
            ToastUtil.showShort(getActivity(), "上传头像成功");
        }
    }
}
