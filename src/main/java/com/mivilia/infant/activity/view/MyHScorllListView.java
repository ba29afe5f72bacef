/*
 * A ListView that detects a leftward horizontal swipe on a row and shows a delete button in a
 * PopupWindow beside that row. dispatchTouchEvent records the touched row and decides whether the
 * gesture is horizontal, and onTouchEvent then takes over from normal scrolling while that flag is
 * set. A tap on the popup's button reports the row view and its position to the registered
 * DelButtonClickListener and hides the popup.
 */
package com.mivilia.infant.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mivilia.infant.R;

public class MyHScorllListView extends ListView {

	private PopupWindow popButton;
	private Button deButton;
	private int mPopupWindowHeight;
	private int mPopupWindowWidth;
	private int touchSlop;
	private int downX, downY, moveX, moveY;
	private View currentView;
	private boolean isHScrolling;
	private int currentPos;
	private DelButtonClickListener mListener;
	private LayoutInflater infater;

	public MyHScorllListView(Context context) {
		this(context, null);
	}

	public MyHScorllListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		// The two-argument constructor (also reached from the one-argument one) builds the popup;
		// the three-argument constructor alone leaves the popup and its button null.
		infater=LayoutInflater.from(context);
		touchSlop = ViewConfiguration.get(context).getScaledDoubleTapSlop();
		View view = infater.inflate(R.layout.delete_btn, null);
		if (popButton == null) {
			popButton = new PopupWindow(view,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popButton.setOutsideTouchable(true);
		}
		// 申明删除按钮
		deButton = (Button) view.findViewById(R.id.id_item_btn);

		// The content is measured with UNSPECIFIED specs to get the popup's natural size before it
		// is ever shown, so later placement can center it on a row.
		popButton.getContentView().measure(
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
						.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		mPopupWindowHeight = popButton.getContentView().getMeasuredHeight();
		mPopupWindowWidth = popButton.getContentView().getMeasuredWidth();
	}

	public MyHScorllListView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 在dispatchTouchEvent方法中通过判断手指触摸方向拦截事件
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (action) {
		// 按下的时候坐标
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			// 删除的时候，屏蔽点击事件，必须再次点击
			if (popButton != null && popButton.isShowing()) {
				dismissPopWindow();
				return false;
			}
			currentPos = pointToPosition(x, y);
			// pointToPosition gives an adapter position, and subtracting the first visible
			// position turns it into a child index; a press on no row gives an index outside the
			// children, so currentView is null and the swipe test below never passes.
			currentView = getChildAt(currentPos - getFirstVisiblePosition());
			break;
		// 滑动的时候的坐标
		case MotionEvent.ACTION_MOVE:
			moveX = x;
			moveY = y;
			int dx = Math.abs(downX - moveX);
			int dy = Math.abs(downY - moveY);
			// A swipe counts only if it moves left, goes farther than the double-tap slop
			// horizontally, and stays within that slop vertically.
			if (currentView != null && moveX < downX && dx > touchSlop && dy < touchSlop) {// 屏蔽左向右滑动的情况
				isHScrolling = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		boolean handled = false;
		// 如果处于判定为水平滚动的环境下
		if (isHScrolling) {
			switch (action) {
			case MotionEvent.ACTION_UP:
				isHScrolling = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// For example, a row at screen y 300 that is 100 px tall, with a 60 px popup, puts
				// the popup at y 300 + (100 - 60) / 2 = 320, just right of the row's right edge.
				int[] pos = new int[2];// 重新定义
				currentView.getLocationOnScreen(pos);// 找到位置以方便出现
				/**
				 * set animation style must call this before showAtLocation
				 */
				popButton.setAnimationStyle(R.style.popwindow_delete_btn_anim_style);

				/**
				 * xoff和yoff决定菜单显示位置, x view的左侧加上view宽度（删除菜单移动出现的位置）
				 * y 元素距离屏幕上方的坐标加上元素的一半高度 再减去菜单自身高度的1/2
				 */
				popButton.showAtLocation(currentView, Gravity.TOP|Gravity.LEFT, pos[0] + currentView.getWidth(), pos[1]
						+ (currentView.getHeight() - mPopupWindowHeight) / 2);
				// pop更新，若已经显示就不需要重新show，直接更新即可。因为是复用变量所以不需要其它操作，直接update即可
				popButton.update();
				// 删除操作
				deButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mListener.itemDeletePos(currentView, currentPos);
						dismissPopWindow();
					}
				});
				break;
			}
			// During a horizontal swipe every event is consumed here, so the list does not scroll
			// vertically.
			handled = true;
		} else {
			handled = super.onTouchEvent(ev);
		}
		return handled;
	}

	// 隐藏删除
	public void dismissPopWindow() {
		if (popButton != null && popButton.isShowing()) {
			popButton.dismiss();
		}
	}

	public void setDelButtonClickListener(DelButtonClickListener listener) {
		mListener = listener;
	}

	public interface DelButtonClickListener {
		public void itemDeletePos(View view, int pos);
	}
}
