/*
 * Draws an on/off switch from a background bitmap and a sliding knob bitmap, and keeps the knob's
 * x offset within the background. A tap flips the state, and a horizontal drag snaps the knob to
 * whichever half it is released in. The two-argument constructor loads the bitmaps and starts an
 * AsyncTask that reads the stored switch state from the server. Every click posts the current
 * state back to the server in a second AsyncTask. Both tasks report their outcome with a toast on
 * the UI thread.
 */
package com.mivilia.infant.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;

import com.mivilia.infant.R;
import com.mivilia.infant.entity.ResultClassSet;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;
import com.mivilia.infant.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class MyClassCircleButton extends View implements OnClickListener{

	private Bitmap backgroundBitmap;//背景图片
	private Bitmap slideBtn;//滑动按钮
	private Paint paint;//画笔
	/**
	 * Always clamped by flushView to the range 0 to background width minus knob width.
	 */
	private float slideBtn_left;//滑动按钮距离左边的距离
	private int firstX,lastX;//滑动的第一个x,滑动的上一个x
	private boolean currState = false;//当前的状态 打开还是关闭状态
	private boolean isDrag = false; //判断滑动还是点击事件
	
	public MyClassCircleButton(Context context, AttributeSet attrs) {
		super(context, attrs);	
		initView();
	}
	
    public MyClassCircleButton(Context context) {
		super(context);
	}
    private void initView() {
    	backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.switch_background);
    	slideBtn = BitmapFactory.decodeResource(getResources(), R.drawable.slide_button);
    	//创建画笔
    	paint = new Paint();
    	paint.setAntiAlias(true);//抗锯齿
    	
    	setOnClickListener(this);
    	initBar();
	    // 获取家庭圈状态
		new QueryStatusTask().execute(FunUtil.getOrgid(getContext()));

	}
    
	public void initBar() {
		flushState();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view is always exactly the background bitmap's size; the measure specs from the
		// parent are ignored.
		setMeasuredDimension(backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
		canvas.drawBitmap(slideBtn, slideBtn_left, 0, paint);
	}

	@Override
	public void onClick(View v) {
		if (!isDrag) {//是一个点击事件
			currState = !currState;
			flushState();
		}
		// This runs on every click, tap or drag, and sends the state as it is now: "1" for on and
		// "0" for off.
		if (currState) {
		    // 开启机构家庭圈
            new opClassCircleTask().execute(FunUtil.getOrgid(getContext()), "1");
		} else {
		    new opClassCircleTask().execute(FunUtil.getOrgid(getContext()), "0");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN://按下
			// firstX anchors the test for a drag, while lastX tracks the previous event so each
			// move adds only its own increment to the knob.
			firstX = lastX = (int) event.getX();
			isDrag = false;
			break;
		case MotionEvent.ACTION_MOVE:
			//偏移位移
			if (Math.abs(event.getX() - firstX) > 5) {
				isDrag = true;
			}
			int dis = (int)(event.getX() - lastX);
			lastX = (int) event.getX();
			slideBtn_left += dis;
			break;
		case MotionEvent.ACTION_UP://松开
			if (isDrag) {//如果是滑动事件
				// Snap rule: with a 100 px background and a 40 px knob, maxLeft is 60, so a
				// release at 35 (above 30) switches on and a release at 25 switches off.
				int maxLeft = backgroundBitmap.getWidth() - slideBtn.getWidth();
				//判断最终的状态
				if (slideBtn_left > (maxLeft/2)) {
					currState = true;
				}else {
					currState = false;
				}
				flushState();
			}
			
			break;
		}
		// Every touch event, including a plain move, re-clamps the knob and redraws it, so the
		// knob follows the finger.
		flushView();
		return true;
	}
	
	/**根据当前状态刷新视图*/
	private void flushState() {
		if (currState) {
			// On puts the knob at the far right (background width minus knob width); off puts it
			// at 0.
			slideBtn_left = backgroundBitmap.getWidth() - slideBtn.getWidth();
		}else {
			slideBtn_left = 0;
		}
		flushView();
	}
	/**刷新视图*/
	private void flushView() {
		int maxLeft = backgroundBitmap.getWidth() - slideBtn.getWidth();
		//左侧最大边际
		slideBtn_left = slideBtn_left > 0 ? slideBtn_left : 0;
		//右侧最大边际
		slideBtn_left = slideBtn_left < maxLeft ? slideBtn_left : maxLeft;
		//重新绘制视图
		invalidate();
	}
	/**
	 * 查询家庭圈状态的异步任务
	 *
	 */
	private class QueryStatusTask extends AsyncTask<String, Integer, ResultClassSet> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultClassSet doInBackground(String... params) {
			try {
				String orgId = params[0];
				Map<String, Object> map = new HashMap<>();
				map.put("orgId", orgId);
				String result = HttpRequest.postRequestOfParam("http://server.example:8081/infant-server/ClientFetchOrgGradeCircle.action", GsonKit.toJson(map));
				ResultHeader header = GsonKit.parseHeader(result, ResultHeader.class);
				// Only result code 0 yields content; a nonzero code or any exception falls through
				// to null, which onPostExecute shows as a failure toast.
				if (header.getResultCode() == 0) {
					return GsonKit.parseContent(result, ResultClassSet.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResultClassSet result) {
			super.onPostExecute(result);
			if(result != null){
				// The server's isPush value "0" means off, and any other value means on.
				if (result.getIsPush().equals("0")) {
					currState = false;
				} else {
					currState = true;
				}
				flushState();
			} else {
				ToastUtil.showShort(getContext(),"请求失败");
			}
		}
	}
	/**
	 * 设置家庭圈状态的异步任务
	 *
	 */
	private class opClassCircleTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				String orgId = params[0];
				String isPush = params[1];
				Map<String, Object> map = new HashMap<>();
				map.put("orgId", orgId);
				map.put("isPush", isPush);
				// The request body is the JSON of orgId and isPush; success is judged only by the
				// header's result code being 0.
				String result = HttpRequest.postRequestOfParam("http://server.example:8081/infant-server/ClientSetOrgGradeCircle.action", GsonKit.toJson(map));
				ResultHeader header = GsonKit.parseHeader(result, ResultHeader.class);
				if (header.getResultCode() == 0) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result){
				ToastUtil.showShort(getContext(),"操作成功");
			} else {
				ToastUtil.showShort(getContext(),"操作失败");
			}
		}
	}
}
