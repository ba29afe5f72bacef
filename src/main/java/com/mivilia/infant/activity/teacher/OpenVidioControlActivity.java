/*
 * Hosts three tabs (school, class, person) in R.id.mContent and switches the fragment from
 * selectPohto. Each choice is recorded as 5, 6 or 7 in both app.setType and currentSelectType, and
 * setLineVisible turns that value into the visible underline. replaceFragment reuses a fragment
 * found by its arrayFlags tag, or else builds one with the no-argument constructor, or with a
 * parameter through the constructor that getType finds. enterDeptPhoto uses that parameter path
 * for ClassesPhotoFragment and remembers the department for onActivityResult.
 */
package com.mivilia.infant.activity.teacher;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.activity.patriarch.BaseFragment;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class OpenVidioControlActivity extends BaseActivity {
	/**
	 * Fragment tags; index 3 is used only by enterDeptPhoto.
	 */
	public static final String[] arrayFlags = { "school", "class", "person", "classPhoto" };
	private BaseFragment tempFragment;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private TextView tv_school, tv_class, tv_person;
	private View v_school, v_class, v_person;
	/**
	 * Starts at 5 (school) to match the fragment shown first in initViewAndParams.
	 */
	private int currentSelectType = 5;
	/**
	 * Last department id passed to enterDeptPhoto; onActivityResult passes it back to
	 * ClassesPhotoFragment.
	 */
	private long tempDeptId = 0;

	@Override
	protected void initViewAndParams() {
		setContentView(R.layout.activity_js_open_vidio_control);
		app.setType(5);
		setTitleBarView(true, "开通视频设置", 0, null);
		replaceFragment(SchoolVidioFragment.class, arrayFlags[0], null);
		tv_school = (TextView) findViewById(R.id.tv_school);
		tv_class = (TextView) findViewById(R.id.tv_class);
		tv_person = (TextView) findViewById(R.id.tv_person);
		tv_school.setTextColor(Color.parseColor("#42b842"));
		tv_class.setTextColor(Color.parseColor("#333333"));
		tv_person.setTextColor(Color.parseColor("#333333"));
		v_school = findViewById(R.id.v_school);
		v_class = findViewById(R.id.v_class);
		v_person = findViewById(R.id.v_person);
		setLineVisible(currentSelectType);

	}

	/**
	 * 5 shows the school underline, 6 the class underline, and any other value the person
	 * underline.
	 */
	private void setLineVisible(int type) {
		if (type == 5) {
			v_school.setVisibility(View.VISIBLE);
			v_class.setVisibility(View.INVISIBLE);
			v_person.setVisibility(View.INVISIBLE);
		} else if (type == 6) {
			v_school.setVisibility(View.INVISIBLE);
			v_class.setVisibility(View.VISIBLE);
			v_person.setVisibility(View.INVISIBLE);
		} else {
			v_school.setVisibility(View.INVISIBLE);
			v_class.setVisibility(View.INVISIBLE);
			v_person.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 20 refreshes ActivityPhotoFragment; every other code, including a cancelled
		// result, refreshes ClassesPhotoFragment with tempDeptId. Each branch relies on that
		// class's staticThis being non-null.
		if (resultCode == 20) {
			ActivityPhotoFragment.staticThis.updateView();
		} else {
			ClassesPhotoFragment.staticThis.updateView(tempDeptId);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 选择三种类型(园所,班级,和个人)
	 * 
	 * @param v
	 */
	public void selectPohto(View v) {
		if (v.getId() == R.id.tv_school) {// 园所
			app.setType(5);
			replaceFragment(SchoolVidioFragment.class, arrayFlags[0], null);
			tv_school.setTextColor(Color.parseColor("#42b842"));
			tv_class.setTextColor(Color.parseColor("#333333"));
			tv_person.setTextColor(Color.parseColor("#333333"));
			currentSelectType = 5;
			setLineVisible(currentSelectType);
		} else if (v.getId() == R.id.tv_class) {// 班级
			app.setType(6);
			replaceFragment(ClassVidioFragment.class, arrayFlags[1], null);
			tv_class.setTextColor(Color.parseColor("#42b842"));
			tv_school.setTextColor(Color.parseColor("#333333"));
			tv_person.setTextColor(Color.parseColor("#333333"));
			currentSelectType = 6;
			setLineVisible(currentSelectType);
		} else {// 个人
			app.setType(7);
			replaceFragment(PersonVidioFragment.class, arrayFlags[2], null);
			tv_person.setTextColor(Color.parseColor("#42b842"));
			tv_school.setTextColor(Color.parseColor("#333333"));
			tv_class.setTextColor(Color.parseColor("#333333"));
			currentSelectType = 7;
			setLineVisible(currentSelectType);
		}
	}

	public void enterDeptPhoto(long deptId) {
		tempDeptId = deptId;
		replaceFragment(ClassesPhotoFragment.class, arrayFlags[3], deptId);
	}

	private void replaceFragment(Class<? extends BaseFragment> clazz,
			String tag, Object param) {
		// The manager and one transaction are created on the first call and then kept; new
		// fragments are committed through fresh transactions created at each replace.
		if (fragmentManager == null || fragmentTransaction == null) {
			fragmentManager = getSupportFragmentManager();
			fragmentTransaction = fragmentManager.beginTransaction();
		}
		try {
			tempFragment = (BaseFragment) fragmentManager
					.findFragmentByTag(tag);
			// The tag lookup reuses a fragment that already exists instead of creating a second
			// instance with the same tag.
			if (tempFragment == null) {
				if (param == null) {
					fragmentManager.beginTransaction()
							.replace(R.id.mContent, clazz.newInstance(),
									tag).commit();
				} else {
					try {
						// build the fragment through its constructor that takes parameters
						Fragment fgm = clazz.getConstructor(
								getType(clazz)).newInstance(param);
						fragmentManager.beginTransaction()
								.replace(R.id.mContent, fgm, tag).commit();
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
				fragmentTransaction.replace(R.id.mContent, tempFragment,
						tag);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * getParameterAnnotations() has one entry per parameter, so size > 0 marks a public
	 * constructor that takes arguments, and the last such one wins. For example, constructors ()
	 * and (long) give [long]. Reflection then unboxes a Long param to fit that long parameter.
	 */
	private Class<?>[] getType(Class<? extends BaseFragment> clazz) {
		Constructor<?>[] cons = clazz.getConstructors();
		Constructor<?> con = null;
		for (int i = 0; i < cons.length; i++) {
			int size = cons[i].getParameterAnnotations().length;
			if (size > 0) {
				con = cons[i];
			}
		}
		return con.getParameterTypes();
	}
}
