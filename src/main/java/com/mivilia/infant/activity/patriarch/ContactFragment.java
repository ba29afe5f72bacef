/*
 * Lists the organisation's classes whose id matches the user's stored class id, and opens
 * ClassCicleActivity for a tapped class. onActivityCreated builds the list view, dialog and
 * adapter, then calls updateList. updateList starts ContactTask, which posts the org id with
 * deptType "2" and filters the returned depts. The filtered list is handed to the adapter on the
 * UI thread.
 */
package com.mivilia.infant.activity.patriarch;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.teacher.ClassCicleActivity;
import com.mivilia.infant.adapter.ClassCicleAdapter;
import com.mivilia.infant.entity.Dept;
import com.mivilia.infant.entity.ResultContentDept;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactFragment extends Fragment {
	
	private ListView listview;
	/**
	 * Created in onActivityCreated; shown by ContactTask before the request and dismissed when it
	 * completes.
	 */
	private ProgressDialog dialog;
	private ClassCicleAdapter adapter;
	private String orgId;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_jz_contact, container,
				false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listview = (ListView) getView().findViewById(R.id.list);
		orgId = FunUtil.getOrgid(getActivity());
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage("正在加载");
		adapter = new ClassCicleAdapter(getActivity(), new ArrayList<Dept>());
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), ClassCicleActivity.class);
				// The tapped dept's id is passed as a string extra under "deptId".
				intent.putExtra("deptId", String.valueOf(((Dept) adapter.getItem(position)).getDeptId()));
				startActivity(intent);
			}
		});
		// Comes last because ContactTask uses both the dialog and the adapter created above.
		updateList();
	}

	/**
	 * 重新加载孩子所在班级及提示
	 */
	public void updateList() {
		// Can be called again to reload the list. Each run replaces the adapter's rows through
		// setData.
		new ContactTask().execute(orgId, FunUtil.getClassid(getActivity()));
	}

	private class ContactTask extends AsyncTask<String, Integer, List<Dept>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected List<Dept> doInBackground(String... params) {
			// Starts empty and is returned even when the result code is not 0 or an exception
			// occurs. onPostExecute therefore always receives a list, possibly empty, and never
			// null.
			List<Dept> depts = new ArrayList<Dept>();
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("orgId", params[0]);
				map.put("deptType", "2");
				String result = HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientFetchGrade.action", GsonKit.toJson(map));
				if (GsonKit.parseHeader(result, ResultHeader.class).getResultCode() == 0) {
					for (Dept dept : GsonKit.parseContent(result, ResultContentDept.class).getDepts()) {
						// Dept ids are compared as strings with the stored class id: a dept with
						// id 12 is kept only when the class id is "12".
						if (String.valueOf(dept.getDeptId()).equals(params[1])) {
							depts.add(dept);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return depts;
		}

		@Override
		protected void onPostExecute(List<Dept> result) {
			super.onPostExecute(result);
			dialog.dismiss();
			adapter.setData(result);
			adapter.notifyDataSetChanged();
		}
	}
}
