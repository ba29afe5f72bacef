/*
 * Fragment with a single image button that asks the server to open video for the whole
 * organization. A tap runs OpenSchoolVidio with the organization id from FunUtil, which posts that
 * id with flag "1" and treats result code 0 as success. A progress dialog covers the request, and
 * a toast reports success or failure. staticThis is set to the instance whose listeners were set
 * up most recently.
 */
package com.mivilia.infant.activity.teacher;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.patriarch.BaseFragment;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;
import com.mivilia.infant.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class SchoolVidioFragment extends BaseFragment {

    private ImageView iv_open_status;

    /**
     * Static reference to the fragment, assigned in initInjectAndListeners after the button is
     * wired; it keeps whichever instance ran that method last.
     */
    public static SchoolVidioFragment staticThis;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_js_schoolvidio,
                container, false);
    }

    @Override
    protected void initInjectAndListeners(View view ,@Nullable Bundle savedInstanceState) {
        initParas(view);
        staticThis = this;
    }

    private void initParas(View view) {
        iv_open_status = (ImageView) view.findViewById(R.id.iv_open_status);
        iv_open_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts its own task, reading the organization id at tap time.
                new OpenSchoolVidio().execute(FunUtil.getOrgid(getActivity()));
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Returns true only when the server answers with result code 0; any other code or an exception
     * gives false.
     */
    private class OpenSchoolVidio extends AsyncTask<String,Integer,Boolean>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("开通视频中..");
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try{

                String orgId=params[0];

                Map<String,Object> regMap=new HashMap<String,Object>();
                regMap.put("orgId",orgId);
                regMap.put("flag","1");
                String response=HttpRequest.postRequestOfParam("http://203.0.113.1:8081/infant-server/ClientOpenVideoOfOrg.action",
                        GsonKit.toJson(regMap));
                ResultHeader resultHeader=GsonKit.parseHeader(response,ResultHeader.class);
                if(resultHeader.getResultCode()==0){
                    return true;
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            // The result is never null here, since doInBackground returns only the literals true
            // or false, so unboxing it is fine.
            if(result){
                ToastUtil.showShort(getActivity(),"恭喜,开启全园视频成功！");
            }else{
                ToastUtil.showShort(getActivity(),"很遗憾,开启全园视频失败！");
            }
        }
    }
}
