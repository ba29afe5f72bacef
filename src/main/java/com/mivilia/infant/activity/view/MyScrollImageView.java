/*
 * An ImageView that displays its drawable through its own Matrix and supports fit-to-view on first
 * layout, pinch zoom, double-tap animated zoom and drag panning. All changes go through mMatri,
 * and each one is followed by checkBoderAndCenter so the image either fills the view without gaps
 * or sits centered on an axis where it is smaller. The fit scale from the first layout becomes the
 * minimum, with twice that as the double-tap level and four times it as the maximum. While the
 * image is larger than the view, it asks a ViewPager parent not to intercept touches so that
 * panning works inside a pager.
 */
package com.mivilia.infant.activity.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class MyScrollImageView extends ImageView implements ViewTreeObserver.OnGlobalLayoutListener {
	// 控件得宽高
	private int mWidth;
	private int mHeight;
	// 设置缩放比例
	private float minSacle;
	private float midSacle;
	private float maxScale;
	/** 只会执行一次 */
	private boolean once;
	/** 缩放和移动得矩阵 */
	private Matrix mMatri = new Matrix();
	/** 缩放得手势检测器 */
	private ScaleGestureDetector mSacleGesture;
	/** 当前手指按下得个数 */
	private int currentHandCount;
	/** 上次得手指位置 */
	private float downX, downY;
	/** 判断是否产生了移动 */
	private boolean isMoveing;
	/** 判断系统得触摸范围，误点击不会产生移动 */
	private int mTouchSlap;
	/** 定义手势识别类 */
	private GestureDetector gdetector;
	/** 是否正在缩放 */
	private boolean isScaleing;
	/** 判断是否检查左右留白情况 */
	private boolean isCheckLeftAndRight;
	/** 判断是否检查上下留白情况 */
	private boolean isCheckTopAndButton;

	public MyScrollImageView(Context context) {
		this(context, null);
	}

	public MyScrollImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/** 判断是否是移动 */
	private boolean isMoveAction(float deltaX, float deltaY) {
		// Uses the straight-line distance, so a diagonal drag of 6 px by 8 px counts as 10 px
		// against the touch slop.
		return Math.sqrt(deltaX * deltaX + deltaY * deltaY) > mTouchSlap;
	}

	public MyScrollImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 自定义缩放
		super.setScaleType(ScaleType.MATRIX);
		// 检测手势得缩放
		mSacleGesture = new ScaleGestureDetector(getContext(),
				new ScaleGestureDetector.OnScaleGestureListener() {

					@Override
					public void onScaleEnd(ScaleGestureDetector detector) {
						// 缩放完成得处理
					}

					@Override
					public boolean onScaleBegin(ScaleGestureDetector detector) {

						return true;
					}

					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float currentScale = getSacle(); // 当前得缩放仪比例
						// 获取当前手势得缩放因子
						float scaleFactor = detector.getScaleFactor();
						if (getDrawable() == null) // 如果没有图片，直接返回并结束
							return true;
						if (currentScale < maxScale || currentScale > minSacle) // 在那种情况下我们才缩放
						{
							// The factor is clamped so the result stays within the range; for
							// example, with min 0.5, current 0.6 and factor 0.5, the product 0.3
							// is too small, so the factor becomes 0.5 / 0.6 ≈ 0.833 and the scale
							// lands exactly on 0.5.
							if ((currentScale * scaleFactor) < minSacle) // 最小值比例的纠正
							{
								scaleFactor = minSacle / currentScale;
							}
							if ((currentScale * scaleFactor) > maxScale) // 最大值比例的纠正
							{
								scaleFactor = maxScale / currentScale;
							}
							// Scaling about the gesture's focus point keeps the content under the
							// fingers in place.
							mMatri.postScale(scaleFactor, scaleFactor,
									detector.getFocusX(), detector.getFocusY());
							isCheckTopAndButton = isCheckLeftAndRight = true;
							checkBoderAndCenter(); // 检查边界与居中
							setImageMatrix(mMatri);
						}
						return true;
					}
				});
		mTouchSlap = ViewConfiguration.get(getContext())
				.getScaledTouchSlop();
		gdetector = new GestureDetector(getContext(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDoubleTap(MotionEvent e) {
						if (isScaleing) // 如果正在缩放，直接返回吧
							return true;
						float x = e.getX();
						float y = e.getY();
						// Below the mid level, a double tap zooms in to mid; otherwise it zooms
						// out to the minimum fit scale. isScaleing blocks further double taps
						// until the animation finishes.
						if (getSacle() < midSacle) // 当前缩放比例小于中间比例
						{ // 自动放大
							postDelayed(new AutoSacleRunnable(midSacle, x, y),
									16); // 16毫秒移动一帧
							isScaleing = true;
						} else {
							postDelayed(new AutoSacleRunnable(minSacle, x, y),
									16); // 16毫秒移动一帧
							isScaleing = true;
						}
						return true;
					}
				});

	}

	/** 左右上下得留白进行检测 */
	private void checkBoderAndCenter() {
		// On an axis where the image is at least as large as the view, an edge that has moved
		// inward is pulled back to the view's border; on an axis where it is smaller, the later
		// checks override this and center it.
		RectF rec = getMatric(); // 获取到了我们的矩阵形状
		float deltaX = 0;
		float deltaY = 0;
		int width = getWidth();
		int height = getHeight();
		if (rec.width() >= width && isCheckLeftAndRight) // 如果是宽度大于屏幕得宽度
		{
			if (rec.left > 0) {
				deltaX = -rec.left;
			}
			if (rec.right < width) {
				deltaX = width - rec.right;
			}
		}
		// 如果高度大于屏幕得高度
		if (rec.height() >= height && isCheckTopAndButton) {
			if (rec.top > 0) {
				deltaY = -rec.top;
			}
			if (rec.bottom < height) {
				deltaY = height - rec.bottom;
			}
		}
		if (rec.width() < width && isCheckLeftAndRight) {
			// Centering example: view width 1000, image width 600, right edge 700 gives deltaX =
			// 500 - 700 + 300 = 100, which moves the image to span 200 to 800.
			deltaX = width / 2 - rec.right + rec.width() / 2;
		}
		if (rec.height() < height && isCheckTopAndButton) {
			deltaY = height / 2 - rec.bottom + rec.height() / 2;
		}
		mMatri.postTranslate(deltaX, deltaY);
	}

	/** 获取形状 */
	private RectF getMatric() {
		RectF rect;
		Matrix mtrx = mMatri;
		Drawable db = getDrawable(); // 获取到我们的图片资源
		rect = new RectF();
		if (db != null) {
			// Maps the drawable's intrinsic bounds through the current matrix to get its on-screen
			// rectangle; with no drawable the result is an empty rectangle at the origin.
			rect.set(0, 0, db.getIntrinsicWidth(), db.getIntrinsicHeight());
			mtrx.mapRect(rect);
		}

		return rect;
	}

	/** 通过Matrix获取我们得比例 */
	public float getSacle() {
		float[] values = new float[9];
		mMatri.getValues(values);
		// Only scale and translate are ever applied, and always uniformly, so the X scale entry
		// stands for the whole zoom level.
		return values[Matrix.MSCALE_X];
	}

	@Override
	protected void onAttachedToWindow() {
		// 注册总体完成得监听器
		getViewTreeObserver().addOnGlobalLayoutListener(this);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		// 取消注册监听器
		getViewTreeObserver().removeGlobalOnLayoutListener(this);
		super.onDetachedFromWindow();
	}

	/** 布局完成得回调 */
	@Override
	public void onGlobalLayout() {
		if (!once) {
			// 1、获取到控件得宽高，图片得宽高
			mWidth = getWidth();
			mHeight = getHeight();
			Drawable db = getDrawable(); // 获取到我们的图片资源
			if (db == null) {
				return;
			} else {
				int innerWidth = db.getIntrinsicWidth();
				int innerHeight = db.getIntrinsicHeight();
				// 2、设置我们的比例，下面是对大图片，长或者宽只有一个是超出了的
				float sacle = 0;
				// If only the width overflows, the image is fit to width; if only the height
				// overflows, it is fit to height; otherwise the smaller of the two ratios fits the
				// whole image, enlarging small images and shrinking large ones. For example, a
				// view of 1080 by 1920 and an image of 2160 by 1000 give 0.5.
				if (innerWidth > mWidth && innerHeight < mHeight) {
					sacle = mWidth * 1.0f / innerWidth;
				} else if (innerWidth < mWidth && innerHeight > mHeight) {
					sacle = mHeight * 1.0f / innerHeight;
				} else {
					// 宽度比例
					float aWidth = (mWidth * 1.0f) / innerWidth;
					// 高度比例
					float aHeight = (mHeight * 1.0f) / innerHeight;
					sacle = Math.min(aWidth, aHeight);
				}
				minSacle = sacle;
				midSacle = minSacle * 2;
				maxScale = minSacle * 4;
				// 3、将图片移动到控件中央
				int dx = (getWidth() - innerWidth) / 2;
				int dy = (getHeight() - innerHeight) / 2;
				// The image is centered at its natural size first and then scaled about the view's
				// center, so it stays centered after scaling.
				mMatri.postTranslate(dx, dy);
				mMatri.postScale(minSacle, minSacle, mWidth / 2, mHeight / 2);
				setImageMatrix(mMatri);
			}
			once = true;
		}

	}

	/** 检测我们我们的手势与触摸 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A consumed double tap stops the event here, so it is not also treated as a pinch or a
		// pan.
		if (gdetector.onTouchEvent(event)) // 手势检测放在上面，拦截让它先运行
			return true;
		mSacleGesture.onTouchEvent(event);
		// 所有触摸点的中心坐标
		float x = 0, y = 0;
		// 拿到而我们得触摸点得个数
		final int pointCount = event.getPointerCount();
		// Panning follows the average of all pointers, so two-finger drags move smoothly.
		for (int i = 0; i < pointCount; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= pointCount;
		y /= pointCount;
		// When a finger is added or lifted, the centroid jumps, so the reference point is reset
		// and the movement test starts again to avoid a sudden shift.
		if (currentHandCount != pointCount) {// 如果个数发生变化，变为false
			isMoveing = false;
			downX = x;
			downY = y;
		}
		currentHandCount = pointCount;

		int action = event.getAction();
		RectF rec = getMatric();
		switch (action) {
		case MotionEvent.ACTION_DOWN: { // 子View消耗事件问题
			// The 0.01 tolerance keeps float rounding from marking an image as larger than the
			// view when it is exactly fitted.
			if (((rec.width() > getWidth() + 0.01) || (rec.height() > getHeight() + 0.01))) {
				// 请求父容器不要拦截触摸事件
				if (getParent() instanceof ViewPager) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
		}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			// Resetting the count makes the next press start a fresh reference point through the
			// check above.
			currentHandCount = 0;
		}
			break;
		case MotionEvent.ACTION_MOVE: {
			if ((rec.width() > getWidth() + 0.01 || rec.height() > getHeight() + 0.01))
			{
				// 请求父容器不要拦截触摸事件
				if (getParent() instanceof ViewPager) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			float deltaX = x - downX;
			float deltaY = y - downY;
			if (!isMoveing) {
				isMoveing = isMoveAction(deltaX, deltaY);
			}
			if (isMoveing) {
				RectF recf = getMatric();
				if (getDrawable() != null) {
					isCheckTopAndButton = isCheckLeftAndRight = true;
					// 如果宽度小于屏幕宽度，则禁止左右移动
					if (recf.width() < getWidth()) {
						deltaX = 0;
						isCheckLeftAndRight = false;
					} // 如果高度小于屏幕高度，则禁止上下移动
					if (recf.height() < getHeight()) {
						deltaY = 0;
						isCheckTopAndButton = false;
					}
				}
				mMatri.postTranslate(deltaX, deltaY);
				checkBoderAndCenter(); // 移动后的边界检测
				setImageMatrix(mMatri);
			}
			// The reference point advances on every move, so each event pans only by its own
			// increment.
			downX = x;
			downY = y;
		}
			break;
		}
		// 触摸事件始终由本控件消费
		return true;
	}

	/** 自动缩放 */
	private class AutoSacleRunnable implements Runnable {
		/**
		 * Each frame multiplies the scale by 1.03 or 0.97 about the tap point. For example, going
		 * from 1.0 to 2.0 takes 24 frames, because 1.03^23 ≈ 1.97 and 1.03^24 ≈ 2.03, at about 16
		 * ms each.
		 */
		private final float BIGGER = 1.03f;
		private final float SMALL = 0.97f;
		private float tempSacle;
		private float mTargetSacle;
		private float x, y;

		public AutoSacleRunnable(float mTargetSacle, float x, float y) {
			this.mTargetSacle = mTargetSacle;
			this.x = x;
			this.y = y;
			if (getSacle() < mTargetSacle) {
				tempSacle = BIGGER;
			} else {
				tempSacle = SMALL;
			}
		}

		@Override
		public void run() {
			mMatri.postScale(tempSacle, tempSacle, x, y);
			checkBoderAndCenter(); // 移动后的检测居中
			setImageMatrix(mMatri);
			float currentSacle = getSacle();
			if ((tempSacle > 1.0f && currentSacle < mTargetSacle)
					|| (tempSacle < 1.0f && currentSacle > mTargetSacle)) // 尚未达到目标比例
			{
				postDelayed(this, 16); // 每16ms执行一次
			} else {
				// The last step usually overshoots, so this divides it back out; for example, 2.0
				// / 2.033 brings the scale exactly to the target.
				float scale = mTargetSacle / currentSacle;
				mMatri.postScale(scale, scale, x, y); // 最后一次直接校正到目标比例
				checkBoderAndCenter(); // 移动后的检测居中
				setImageMatrix(mMatri);
				isScaleing = false;
			}
		}

	}

}
