/*
 * Shows a photo screen with two tabs, activity photos and class photos, by swapping fragments into
 * R.id.mContent. The class tab first shows a class selector; enterDeptPhoto records the chosen
 * class id and shows that class's photos, and the back button then returns to the selector instead
 * of finishing. currentSelectType, tempDeptId, isEnterSelectClass and app.setType together record
 * what is on screen. The title button launches CreateActivePhotoActivity, and onActivityResult
 * refreshes the matching fragment through its static reference.
 */
package com.mivilia.infant.activity.teacher;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.activity.patriarch.BaseFragment;
import com.mivilia.infant.util.AppManager;
import com.mivilia.infant.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * 精彩时刻
 */
public class WonderfulPhotoActivity extends BaseActivity{

	/**
	 * Fragment tags: index 0 activity photos, 1 class selector, 2 photos of one class.
	 */
	public static final String[] arrayFlags = { "activityPhoto", "classDept", "classPhoto"};

	private TextView tv_activity, tv_class;
	private View v_left, v_right;

	private BaseFragment tempFragment;

	private FragmentManager fragmentManager;
	/**
	 * Created together with fragmentManager on the first replaceFragment call and kept afterwards.
	 */
	private FragmentTransaction fragmentTransaction;

	public static WonderfulPhotoActivity StaticThis;
	/**
	 * 0:为活动照片 1: 为班级照片
	 */
	private int currentSelectType = 0;

	/**
	 * True only while one class's photos are shown; the back button reads it to decide between
	 * returning to the selector and finishing.
	 */
	public boolean isEnterSelectClass = false;
	
	
	@Override
	protected void initViewAndParams() {
		ViewUtils.inject(this);
		setContentView(R.layout.activity_js_wonderful_photo);
		app.setType(0);
		// The launching intent must carry a "from" extra, or equals is called on null; "0" gives a
		// title bar without the create button.
		if(getIntent().getStringExtra("from").equals("0")){
			setTitleBarView(true, "精彩时刻", 0, null);
		}else{
			setTitleBarView(true, "精彩时刻", R.drawable.cj,  new TitleBtnClickCallBack() {

				@Override
				public void onBtnClick() {
					if (currentSelectType == 0 ) {
						Intent intent = new Intent();
						intent.putExtra("typeid", "0");
						intent.setClass(getApplicationContext(),
								CreateActivePhotoActivity.class);
						startActivityForResult(intent, 100);
					} else {
						// tempDeptId stays 0 until enterDeptPhoto records a class, so creating a
						// class album needs a class entered first.
						if (tempDeptId == 0) {
							ToastUtil.showShort(getApplicationContext(), "请先进入班级再创建相册");
						} else {
							Intent intent = new Intent();
							intent.putExtra("typeid", "1");
							intent.putExtra("deptId", String.valueOf(tempDeptId));
							intent.setClass(getApplicationContext(),
									CreateActivePhotoActivity.class);
							startActivityForResult(intent, 101);
						}
					}
				}
			});
		}
		replaceFragment(ActivityPhotoFragment.class, arrayFlags[0], null);

		tv_activity = (TextView) findViewById(R.id.tv_activity);
		tv_class = (TextView) findViewById(R.id.tv_class);

		tv_activity.setTextColor(Color.parseColor("#42b842"));
		tv_class.setTextColor(Color.parseColor("#333333"));

		v_left = findViewById(R.id.v_left);
		v_right = findViewById(R.id.v_right);

		setLineVisible(true);
		
		title_bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// From one class's photos, back switches to the class selector tab instead of
				// closing the activity.
				if (isEnterSelectClass) {
					app.setType(1);
					replaceFragment(ClassDeptSelectFragment.class,
							arrayFlags[1], null);
					tv_activity.setTextColor(Color.parseColor("#333333"));
					tv_class.setTextColor(Color.parseColor("#42b842"));
					currentSelectType = 1;
					
					setLineVisible(false);
					isEnterSelectClass = false;
				} else {
					AppManager.getAppManager().finishActivity();
				}
			}
		});
		StaticThis = WonderfulPhotoActivity.this;

		setIsEnterSelectClass(false);
	}
   
	
	private void setLineVisible(boolean left){
		if(left){
			v_left.setVisibility(View.VISIBLE);
			v_right.setVisibility(View.INVISIBLE);
		}else{
			v_right.setVisibility(View.VISIBLE);
			v_left.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent intentData) {
		// The request code is not checked: result code 20 refreshes the activity photo list, and
		// any other code, including a cancel, refreshes the photos of class tempDeptId.
		if(resultCode == 20){
			ActivityPhotoFragment.staticThis.updateView();
		}else{
			ClassesPhotoFragment.staticThis.updateView(tempDeptId);
		}
		
		super.onActivityResult(requestCode, resultCode, intentData);
	}

	/**
	 * A click on tv_activity selects activity photos; a click on any other view selects the class
	 * tab.
	 */
	public void selectPohto(View v) {
		setIsEnterSelectClass(false);
		if (v.getId() == R.id.tv_activity) {
			app.setType(0);
			replaceFragment(ActivityPhotoFragment.class, arrayFlags[0], null);
			tv_activity.setTextColor(Color.parseColor("#42b842"));
			tv_class.setTextColor(Color.parseColor("#333333"));
			currentSelectType = 0;
			setLineVisible(true);
		} else {
			app.setType(1);
			replaceFragment(ClassDeptSelectFragment.class, arrayFlags[1], null);
			tv_activity.setTextColor(Color.parseColor("#333333"));
			tv_class.setTextColor(Color.parseColor("#42b842"));
			currentSelectType = 1;
			setLineVisible(false);
		}
	}

	private long tempDeptId = 0;

	public void enterDeptPhoto(long deptid) {
		setIsEnterSelectClass(true);
		tempDeptId = deptid;
		// The class id reaches ClassesPhotoFragment as a boxed Long constructor argument through
		// replaceFragment.
		replaceFragment(ClassesPhotoFragment.class, arrayFlags[2], deptid);
	}

	public void setIsEnterSelectClass(boolean isEnter) {
		this.isEnterSelectClass = isEnter;
	}

	/**
	 * 移除原来的fragment，添加新的Fragment
	 * 
	 * @param cls
	 * @param tag
	 * @param params
	 */
	private void replaceFragment(Class<? extends BaseFragment> cls,
			final String tag, Object params) {
		if (fragmentManager == null || fragmentTransaction == null) {
			fragmentManager = getSupportFragmentManager();
			fragmentTransaction = fragmentManager.beginTransaction();
		}

		try {
			tempFragment = (BaseFragment) fragmentManager
					.findFragmentByTag(tag);
			// With no fragment under this tag, a new one is built: the no-argument constructor
			// when params is null, or otherwise the constructor chosen by getType, called with
			// params.
			if (tempFragment == null) {
				if (params == null) {
					fragmentManager.beginTransaction()
							.replace(R.id.mContent, cls.newInstance(), tag)
							.commit();
				} else {
					try {
						fragmentManager
								.beginTransaction()
								.replace(
										R.id.mContent,
										cls.getConstructor(getType(cls))
												.newInstance(params), tag)
								.commit();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					}
				}
				fragmentTransaction.addToBackStack(tag);
			} else {
				// An already existing fragment with this tag is reused instead of being rebuilt.
				fragmentTransaction.replace(R.id.mContent, tempFragment, tag);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取FRAGMENT的方法参数类型
	 */
	private Class<?>[] getType(Class<? extends BaseFragment> cls) {
		// Picks the last public constructor that has at least one parameter, because
		// getParameterAnnotations has one entry per parameter. If there is none, constructor stays
		// null and getParameterTypes throws NullPointerException, which none of replaceFragment's
		// catch clauses handle.
		Constructor<?>[] consts = cls.getConstructors();
		int type = 0;
		Constructor<?> constructor = null;
		for (int i = 0; i < consts.length; i++) {
			type = consts[i].getParameterAnnotations().length;
			if (type > 0) {
				constructor = consts[i];
			}
		}
		return constructor.getParameterTypes();
	}
	
	
}
