package com.mivilia.infant.activity.patriarch;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mivilia.infant.R;
import com.mivilia.infant.adapter.ContactAdapter;

public class ContactFragment extends Fragment {
	
	private ListView listview;
	private ProgressDialog dialog;
	private ContactAdapter adapter;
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
	
	}
}
