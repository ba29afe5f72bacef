/*
 * Only inflates the activity_closevidio layout and sets the title bar; it holds no state, requests
 * or callbacks.
 */
package com.mivilia.infant.activity.teacher;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;

/**
 * Class: 关闭的视频
 */
public class CloseVidioActivity extends BaseActivity {
	@Override
	protected void initViewAndParams() {
		setContentView(R.layout.activity_closevidio);
		setTitleBarView(true, "实时视频", 0, null);
	}
}
