/*
 * Lists the organization's departments of type "2" and, when one is tapped, asks the host activity
 * to open that department's photos. ContactTask fetches the list in the background and, on
 * success, builds the adapter and stores depts. The click listener then indexes into depts. The
 * host must be a WonderfulPhotoActivity, because the click handler casts getActivity() to it.
 */
package com.mivilia.infant.activity.teacher;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.patriarch.BaseFragment;
import com.mivilia.infant.adapter.ContactAdapter;
import com.mivilia.infant.entity.Dept;
import com.mivilia.infant.entity.ResultContentDept;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassDeptSelectFragment extends BaseFragment {
	private ListView listview;
	private ContactAdapter adapter;
	private List<Dept> depts;
	private String orgId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_js_classphotolist, container, false);
	}

	@Override
	protected void initInjectAndListeners(View view, @Nullable Bundle savedInstanceState) {
		// Hook from BaseFragment that receives the inflated view; all setup happens from here.
		intiView(view);
	}

	private void intiView(View view) {
		listview = (ListView) view.findViewById(R.id.list);
		orgId = FunUtil.getOrgid(getActivity());
		initProgressDialog();
		// The second parameter is posted as deptType; "2" selects which department type is listed.
		new ContactTask().execute(orgId, "2");
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// depts is set only after a successful load, from the same result the adapter was
				// built on, so a position maps to the matching department.
				Dept dp = depts.get(position);
				// The cast ties this fragment to WonderfulPhotoActivity as its host.
				WonderfulPhotoActivity temp = (WonderfulPhotoActivity) getActivity();
				temp.enterDeptPhoto(dp.getDeptId());

			}
		});
	}

	private class ContactTask extends AsyncTask<String, Integer, ResultContentDept> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在加载");
		}

		@Override
		protected ResultContentDept doInBackground(String... params) {
			try {
				String orgId = params[0];
				String deptType = params[1];
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("orgId", orgId);
				map.put("deptType", deptType);

				String result = HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientFetchGrade.action", GsonKit.toJson(map));
				ResultHeader header = GsonKit.parseHeader(result, ResultHeader.class);
				// A result code of 0 counts as success; any other code, or an exception, returns
				// null.
				if (header.getResultCode() == 0) {
					return GsonKit.parseContent(result, ResultContentDept.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResultContentDept result) {
			super.onPostExecute(result);
			// Dismissing before the null check closes the dialog on failure as well as success.
			dismissProgressDialog();
			if (result == null) {
				return;
			}
			adapter = new ContactAdapter(getActivity(), result);
			listview.setAdapter(adapter);
			depts = result.getDepts();
		}
	}
}
