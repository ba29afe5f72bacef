/*
 * Lists the video channels that LibAPI reports. Names are read once, by index from 0 to
 * GetDeviceCount() minus 1, so a list position equals the device index. Tapping a channel starts
 * playback by its GUID; when that returns 0, PlayActivity opens with the index, name, GUID and
 * whether external storage is mounted.
 */
package com.mivilia.infant.activity.platform;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.topvs.cuplatform.LibAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频通道列表
 */
public class DeviceListActivity extends BaseActivity {
	private ListView deviceList;
	private List<String> names = new ArrayList<String>();

	@Override
	protected void initViewAndParams() {
		setContentView(R.layout.activity_device_list);
		setTitleBarView(true, "视频列表", 0, null);
		deviceList = (ListView) findViewById(R.id.device_list);
		for (int i = 0; i < LibAPI.GetDeviceCount(); i++) {
			names.add(LibAPI.GetDeviceName(i));
		}
		deviceList.setAdapter(new ArrayAdapter<String>(this, R.layout.item_device, R.id.device_name, names));
		deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String guid = LibAPI.GetDeviceGUID(position);
				// 打开通道后由PlayActivity取视频帧
				if (LibAPI.StartPlay(guid, 1) == 0) {
					Intent intent = new Intent(DeviceListActivity.this, PlayActivity.class);
					intent.putExtra("INDEX", position);
					intent.putExtra("name", names.get(position));
					intent.putExtra("GUID", guid);
					// True only for the MEDIA_MOUNTED state; storage mounted read-only counts as
					// false.
					intent.putExtra("InSDCard", Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()));
					startActivity(intent);
				} else {
					showShortToast("视频打开失败");
				}
			}
		});
		if (names.isEmpty()) {
			showShortToast("暂无视频通道");
		}
	}
}
