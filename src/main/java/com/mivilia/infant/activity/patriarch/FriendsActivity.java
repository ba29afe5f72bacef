/*
 * Hosts the friends screen with two tabs, existing friends and pending requests, by swapping
 * HasFriendsFragment or DealFriendsFragment into R.id.mContent. Setup and each tab click call
 * replaceFragment with that tab's tag from arrayFlags. They then recolour the two labels and move
 * the underline through setLineVisible.
 */
package com.mivilia.infant.activity.patriarch;

import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * 家长好友管理页面
 * 
 */
public class FriendsActivity extends BaseActivity {

	/** 已有好友；待处理 */
	public static final String[] arrayFlags = new String[] { "hasfriends",
			"dealfriends" };
	/**
	 * 选择类型
	 */
	private int currentSelectType = 0;
	private FragmentManager fragmentManager;
	/**
	 * Begun once, on the first replaceFragment call, and reused afterwards. Newly created
	 * fragments are committed on separate transactions of their own.
	 */
	private FragmentTransaction fragmentTransaction;
	private BaseFragment tempFragment;
	private TextView tv_hasfriend;
	private TextView tv_dealfriend;
	/** 已有好友 下面线条 */
	private View v_left;
	/** 待处理 下面线条 */
	private View v_deal;

	@Override
	protected void initViewAndParams() {
		// The layout must be set before the findViewById calls below. Tab 0, existing friends, is
		// shown first, matching currentSelectType's initial value.
		setContentView(R.layout.activity_friend);
		setTitleBarView(true, "好友管理", 0, null);
		replaceFragment(HasFriendsFragment.class, arrayFlags[0],null);
		tv_hasfriend = (TextView) findViewById(R.id.tv_hasfriend);
		tv_dealfriend = (TextView) findViewById(R.id.tv_dealfriend);
		tv_hasfriend.setTextColor(Color.parseColor("#42b842"));
		tv_dealfriend.setTextColor(Color.parseColor("#333333"));
		v_left = findViewById(R.id.v_left);
		v_deal = findViewById(R.id.v_deal);
		setLineVisible(0);
	}
	
	private void setLineVisible(int type)
	{
		// Type 0 underlines the existing-friends tab and 1 the pending tab. Any other value leaves
		// both lines unchanged, and INVISIBLE keeps the hidden line's space so the labels do not
		// shift.
		switch (type) {
		case 0:
			v_left.setVisibility(View.VISIBLE);
			v_deal.setVisibility(View.INVISIBLE);
			break;
		case 1:
			v_left.setVisibility(View.INVISIBLE);
			v_deal.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	public void selectFriend(View view) {
		// Any view other than tv_hasfriend selects the pending tab. Each branch keeps the tag, the
		// label colours, currentSelectType and the underline index in step.
		if (view.getId() == R.id.tv_hasfriend) {
			replaceFragment(HasFriendsFragment.class, arrayFlags[0],null);
			tv_hasfriend.setTextColor(Color.parseColor("#42b842"));
			tv_dealfriend.setTextColor(Color.parseColor("#333333"));
			currentSelectType = 0;
			setLineVisible(0);
		} else {
			replaceFragment(DealFriendsFragment.class,arrayFlags[1], null);
			tv_dealfriend.setTextColor(Color.parseColor("#42b842"));
			tv_hasfriend.setTextColor(Color.parseColor("#333333"));
			currentSelectType = 1;
			setLineVisible(1);
		}
	}
	/**
	 * 切换Fragment
	 * 
	 * @param cls Fragment类型
	 * @param flag Fragment标签
	 * @param par1 传给构造方法的参数，为null时使用无参构造
	 */
	private void replaceFragment(Class<? extends BaseFragment> cls,
			String flag,final Object par1) {
		if (fragmentManager == null || fragmentTransaction == null) {
			fragmentManager = getSupportFragmentManager();
			fragmentTransaction = fragmentManager.beginTransaction();
		}
		try {
			tempFragment = (BaseFragment) fragmentManager
					.findFragmentByTag(flag);
			// A fragment is created only when none with this tag exists. With par1 null the
			// no-argument constructor is used; otherwise par1 goes to the constructor chosen by
			// getType.
			if (tempFragment == null) {
				if (par1 == null) {
					fragmentManager.beginTransaction()
							.replace(R.id.mContent, cls.newInstance(), flag)
							.commit();
				} else {
					try {
						fragmentManager.beginTransaction()
						.replace(R.id.mContent, cls.getConstructor(getType(cls)).newInstance(par1), flag)
						.commit();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					}
				}
				fragmentTransaction.addToBackStack(flag);
			}else {
				fragmentTransaction.replace(R.id.mContent, tempFragment, flag);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 取最后一个带参数的公共构造方法的参数类型
	 */
	private Class<?>[] getType(Class<? extends BaseFragment> cls)
	{
		Class<?>[] par = null;
		Constructor<?>[] constructors = cls.getConstructors();
		Constructor<?> constructor = null;
		for (int i = 0; i < constructors.length; i++) {
			// getParameterAnnotations has one entry per parameter, so the loop keeps the last
			// public constructor that takes any parameters. For constructors () and (Object), it
			// returns {Object.class}.
			int count = constructors[i].getParameterAnnotations().length;
			if (count>0) {
				constructor = constructors[i];
			}
		}
		par = constructor.getParameterTypes();
		return par;
	}
}
