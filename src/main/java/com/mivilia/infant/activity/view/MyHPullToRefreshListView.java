/*
 * Extends the pull-to-refresh list so that its inner refreshable list is a MyHScorllListView,
 * which adds swipe-to-delete, instead of a plain ListView.
 */
package com.mivilia.infant.activity.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MyHPullToRefreshListView extends PullToRefreshListView {

	public MyHPullToRefreshListView(Context context) {
		super(context);
	}

	public MyHPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyHPullToRefreshListView(Context context, PullToRefreshBase.Mode mode) {
		super(context, mode);
	}

	public MyHPullToRefreshListView(Context context, PullToRefreshBase.Mode mode,
			PullToRefreshBase.AnimationStyle style) {
		super(context, mode, style);
	}

	@Override
	protected ListView createListView(Context context, AttributeSet attrs) {
		ListView lv;
		// Both branches build the same MyHScorllListView with the given attributes.
		if (Build.VERSION.SDK_INT >= 9) {
			lv = new MyHScorllListView(context, attrs);
		} else {
			lv = new MyHScorllListView(context, attrs);
		}
		return lv;
	}

	// 这里是我们实际得到的refreshview,我们让其id为list,原因看PullToRefreshListView的这个方法
	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		MyHScorllListView lv = (MyHScorllListView) createListView(context, attrs);
		lv.setId(android.R.id.list);
		return lv;
	}

}
