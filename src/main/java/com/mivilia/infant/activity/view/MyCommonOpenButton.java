/*
 * Custom-drawn on/off switch. A click flips currState, redraws and reports the tag with "1" or "0"
 * to the callback, while setState changes the state without reporting. onMeasure asks for 52 by 28
 * dp by default and onDraw paints a rounded track and a round knob.
 */
package com.mivilia.infant.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 通用开关按钮：点击切换开/关，并把当前标记(tag)和新状态("1"开,"0"关)回调出去
 */
public class MyCommonOpenButton extends View implements View.OnClickListener {

	private boolean currState = false;//当前状态
	private String tag;//回调时带回的标记
	/**
	 * Must be set with setCallBack before the first click, because onClick calls it without a null
	 * check.
	 */
	private OpenSelectCallBack callBack;
	private Paint paint;

	public interface OpenSelectCallBack {
		void onClick(String tag, String value);
	}

	public MyCommonOpenButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		setOnClickListener(this);
	}

	/** 设置开关状态（不回调） */
	public void setState(boolean state) {
		currState = state;
		invalidate();
	}

	public void setCallBack(String tag, OpenSelectCallBack callBack) {
		this.tag = tag;
		this.callBack = callBack;
	}

	@Override
	public void onClick(View v) {
		currState = !currState;
		invalidate();
		callBack.onClick(tag, currState ? "1" : "0");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// With density 2.0 this asks for 104 by 56 px; resolveSize uses an EXACTLY spec as given
		// and caps at an AT_MOST limit.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// r is half the height, so the track has round ends. The knob has radius r minus 3,
		// leaving a 3 px margin, and is centred at r when off and at w minus r when on.
		float w = getWidth(), h = getHeight(), r = h / 2;
		paint.setColor(currState ? Color.rgb(0x4c, 0xaf, 0x50) : Color.rgb(0x9e, 0x9e, 0x9e));
		canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(currState ? w - r : r, r, r - 3, paint);
	}
}
