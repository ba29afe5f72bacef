/*
 * Class list for the class circle. Users of type "4" get an extra settings stub and every
 * department of deptType "2" in their org, fetched from the grade endpoint; other users get the
 * departments tied to their user id, fetched from the teacher-department endpoint. The list starts
 * with an empty adapter and ContactTask fills it when the fetch returns. updateList is public so
 * the list can be reloaded from outside. Tapping a class opens ClassCicleActivity with its dept
 * id.
 */
package com.mivilia.infant.activity.teacher;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.patriarch.BaseFragment;
import com.mivilia.infant.adapter.ClassCicleAdapter;
import com.mivilia.infant.entity.Dept;
import com.mivilia.infant.entity.ResultContentDept;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.entity.TeacherDept;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 班级圈的班级列表(园长:全园班级,老师:所带班级)
 */
public class ContactFragment extends BaseFragment {
	private ListView listview;
	private ClassCicleAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_jz_contact, container, false);
	}

	@Override
	protected void initInjectAndListeners(View view, @Nullable Bundle savedInstanceState) {
		listview = (ListView) view.findViewById(R.id.list);
		// 园长可设置家长能否发布班级圈
		if (FunUtil.getUserType(getActivity()).equals("4")) {
			((ViewStub) view.findViewById(R.id.class_circle_set)).inflate();
		}
		// Starts empty so the list has a working adapter before the fetch returns.
		adapter = new ClassCicleAdapter(getActivity(), new ArrayList<Dept>());
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Dept dp = (Dept) adapter.getItem(position);
				Intent intent = new Intent(getActivity(), ClassCicleActivity.class);
				intent.putExtra("deptId", String.valueOf(dp.getDeptId()));
				startActivity(intent);
			}
		});
		// Set up before updateList, because the task's onPreExecute shows the dialog.
		initProgressDialog();
		updateList();
	}

	/**
	 * 重新加载班级列表及提示
	 */
	public void updateList() {
		new ContactTask().execute();
	}

	private class ContactTask extends AsyncTask<Void, Integer, List<Dept>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在加载");
		}

		@Override
		protected List<Dept> doInBackground(Void... params) {
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				// The same user-type check as in initInjectAndListeners decides which request is
				// sent.
				if (FunUtil.getUserType(getActivity()).equals("4")) {
					map.put("orgId", FunUtil.getOrgid(getActivity()));
					map.put("deptType", "2");
					String result = HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientFetchGrade.action", GsonKit.toJson(map));
					if (GsonKit.parseHeader(result, ResultHeader.class).getResultCode() == 0) {
						return GsonKit.parseContent(result, ResultContentDept.class).getDepts();
					}
				} else {
					map.put("userId", FunUtil.getUserId(getActivity()));
					String result = HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientFetchTeacherDept.action", GsonKit.toJson(map));
					if (GsonKit.parseHeader(result, ResultHeader.class).getResultCode() == 0) {
						return GsonKit.parseContent(result, TeacherDept.class).getDept();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Null on a non-zero code or an exception; onPostExecute then leaves the current rows
			// as they are.
			return null;
		}

		@Override
		protected void onPostExecute(List<Dept> result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			if (result != null) {
				// Replaces the adapter's whole data set with the new list, then redraws.
				adapter.setData(result);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
