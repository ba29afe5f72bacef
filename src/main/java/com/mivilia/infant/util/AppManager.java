/*
 * Tracks open activities in one static Stack: add pushes, removeActivity drops without finishing,
 * and the finishActivity overloads both remove and finish. Lookups scan the stack by exact runtime
 * class. The stack is static, so it lives as long as the process, whatever instance getAppManager
 * returns.
 */
package com.mivilia.infant.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity栈管理类（单例）
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	/**
	 * 单一实例
	 */
	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到栈
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 从栈中移除Activity（不结束）
	 */
	public void removeActivity(Activity activity) {
		// Removes the first equal entry and does nothing if the activity is absent.
		activityStack.remove(activity);
	}

	/**
	 * 获取当前Activity（栈顶），栈为空时返回null
	 */
	public Activity currentActivity() {
		if (activityStack.isEmpty()) {
			return null;
		}
		return activityStack.lastElement();
	}

	/**
	 * 结束当前Activity（栈顶）
	 */
	public void finishActivity() {
		// lastElement throws NoSuchElementException on an empty stack, unlike currentActivity,
		// which returns null.
		finishActivity(activityStack.lastElement());
	}

	/**
	 * 结束指定的Activity
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			// Removed before finish() so the stack no longer holds an activity that is shutting
			// down.
			activityStack.remove(activity);
			activity.finish();
		}
	}

	/**
	 * 结束指定类名的Activity
	 */
	public void finishActivity(Class<?> cls) {
		// Iterates over a copy because finishActivity removes entries from activityStack during
		// the loop. Only an exact class match is finished, not a subclass.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	/**
	 * 获取指定类名的Activity，没有时返回null
	 */
	public Activity getAcitivty(Class<?> cls) {
		// Iterates from the bottom, so if several activities match, the oldest is returned.
		for (Activity activity : activityStack) {
			if (activity.getClass().equals(cls)) {
				return activity;
			}
		}
		return null;
	}

	/**
	 * 栈中Activity的个数
	 */
	public int getLength() {
		return activityStack.size();
	}
}
