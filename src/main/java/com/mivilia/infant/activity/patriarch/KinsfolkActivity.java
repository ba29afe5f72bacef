/*
 * Lets the user pick their relationship to a child from a server-supplied list and binds that
 * choice to this device. onCreate starts FetchKins, whose onPostExecute fills the data list the
 * adapter was built over, so rows appear once notifyDataSetChanged runs. A button calling
 * setKinsfolk stores the chosen name in the kinsfolk field, which SetKins posts with the user's
 * id, name and device serial id. A positive id from the server is saved on the user, persisted,
 * and the main screen opens while this one finishes.
 */
package com.mivilia.infant.activity.patriarch;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.adapter.KinsfolkAdapter;
import com.mivilia.infant.entity.Kinsfolk;
import com.mivilia.infant.entity.ResultContentKins;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.entity.UserInfo;
import com.mivilia.infant.util.AppManager;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KinsfolkActivity extends BaseActivity {
    private ListView listView;
    private KinsfolkAdapter adapter;
    /**
     * Each row map holds "kinsId" and "kinsName" strings; the adapter holds this same list
     * instance, so rows must be added to it rather than the field being replaced.
     */
    private List<Map<String, String>> data;
    /**
     * Empty until setKinsfolk finds a selection; SetKins reads it from its background thread.
     */
    public String kinsfolk;
    private UserInfo user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kinsfolk);
        kinsfolk = "";
        // SetKins dereferences this user, so the launching intent must carry a UserInfo under
        // "user".
        user = (UserInfo) getIntent().getSerializableExtra("user");
        initProgressDialog();
        data = new ArrayList<>();
        adapter = new KinsfolkAdapter(this, data);
        listView = (ListView) findViewById(R.id.kinsList);
        listView.setAdapter(adapter);

        FetchKins fetchKins = new FetchKins();
        fetchKins.execute("http://203.0.113.10:8081/infant-server/ClientFetchKinsfolk.action");
    }

    /**
     * Scans rows in order and takes the name of the first whose adapter item has kinsId "0"; if
     * nothing matches and the field is still empty, a prompt toast is shown and no request is
     * sent.
     */
    public void setKinsfolk(View view) {
        for (int i = 0; i < data.size(); i++) {
            Map<String, String> temp = adapter.getItem(i);
            if (temp.get("kinsId").equals("0")) {
                // The test reads adapter.getItem while the name comes from data, so both must
                // index the same rows.
                kinsfolk = data.get(i).get("kinsName");
                break;
            }
        }
        if (kinsfolk.equals("")) {
            Toast.makeText(this.getApplicationContext(), "请选择亲属关系", Toast.LENGTH_SHORT).show();
            return;
        }
        SetKins setKins = new SetKins();
        setKins.execute("http://203.0.113.10:8081/infant-server/ClientSetKinsfolk.action");
    }

    @Override
    protected void initViewAndParams() {

    }


    private class FetchKins extends AsyncTask<String, Integer, List<Kinsfolk>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("正在加载...");
        }

        @Override
        protected List<Kinsfolk> doInBackground(String... params) {
            String url = params[0];
            // This local list shadows the activity's data field; it stays null when the header
            // code is not 0 or the request or parsing throws.
            List<Kinsfolk> data = null;
            try {
                String resultMsg = HttpRequest.postRequestOfParam(url, null);
                ResultHeader resultHeader = GsonKit.parseHeader(resultMsg, ResultHeader.class);
                if (resultHeader.getResultCode() == 0) {
                    data = GsonKit.parseConentList(resultMsg, Kinsfolk.class, "kinsfolks");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(List<Kinsfolk> res) {
            super.onPostExecute(res);
            // A null result adds no rows, but the adapter is still refreshed and the dialog
            // dismissed so the screen does not stay blocked.
            if (res != null) {
                for (int i = 0; i < res.size(); i++) {
                    Map<String, String> temp = new HashMap<>();
                    temp.put("kinsId", String.valueOf(res.get(i).getId()));
                    temp.put("kinsName", res.get(i).getName());
                    data.add(temp);
                }
            }
            adapter.notifyDataSetChanged();
            dismissProgressDialog();
        }
    }

    private class SetKins extends AsyncTask<String, Integer, Long> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("正在设置...");
        }

        @Override
        protected Long doInBackground(String... params) {
            String url = params[0];
            Map<String, Object> postData = new HashMap<>();
            postData.put("userId", user.getUserId());
            postData.put("userName", user.getUserName());
            postData.put("kinsfolk", kinsfolk);
            postData.put("serialId", FunUtil.getSerialId(getApplicationContext()));
            try {
                String resultMsg = HttpRequest.postRequestOfParam(url, GsonKit.toJson(postData));
                ResultContentKins resultContentKins = GsonKit.parseAll(resultMsg, ResultContentKins.class);
                // The returned Long encodes the outcome: a non-zero server id is passed through
                // (negative ones such as -1 included), zero gives 0, and any exception, including
                // a missing result content, gives -2.
                if (resultContentKins.getResultContent().getId() != 0) {
                    return resultContentKins.getResultContent().getId();
                }
                return Long.valueOf(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return Long.valueOf(-2);
        }

        @Override
        protected void onPostExecute(Long res) {
            super.onPostExecute(res);
            dismissProgressDialog();
            // 0 and -1 each report a different device-binding conflict; only a positive id is
            // success, and -2 or any other negative value falls to the generic failure toast.
            if (res == 0) {
                Toast.makeText(getApplicationContext(),
                        "该亲属已绑定其他手机，不能在此设备上使用",
                        Toast.LENGTH_SHORT).show();
            } else if (res == -1) {
                Toast.makeText(getApplicationContext(),
                        "该手机已绑定其他亲属，不能在此设备上使用",
                        Toast.LENGTH_SHORT).show();
            } else if (res > 0) {
                user.setKinsId(String.valueOf(res));
                user.setKinsfolk(kinsfolk);
                // Kins id, name and the "Y" login flag are set before writing preferences, so the
                // stored user reflects the binding when MainActivity starts.
                user.setIslogin("Y");
                FunUtil.writeSharedPreferences(getApplicationContext(), user);
                Intent intent = new Intent(KinsfolkActivity.this, MainActivity.class);
                startActivity(intent);
                AppManager.getAppManager().finishActivity();
            } else {
                Toast.makeText(getApplicationContext(),
                        "设置失败，清稍后再试",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
