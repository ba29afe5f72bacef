/*
 * Tracks instances of one class in two parallel lists, items and checkedOut, with useCount
 * counting the slots in use, so checkOut reuses a free slot before creating another.
 */
package com.mivilia.infant.http;

import com.mivilia.infant.util.L;

import java.util.ArrayList;
import java.util.List;

public class ClassUnit<T> {
	private List<T> items = new ArrayList<T>();
	private List<Boolean> checkedOut = new ArrayList<Boolean>();
	private int useCount;
	private Class<T> clsType;

	public ClassUnit(Class<T> cls) {
		this.clsType = cls;
	}

	// 创建
	public synchronized T addItem() {
		T t = null;
		try {
			t = clsType.newInstance();
		} catch (Exception e) {
			L.e("创建对象实例失败");
		}
		items.add(t);// 添加创建的任务
		checkedOut.add(true);// 添加一个资源占用标识: 新建的实例直接交给调用者，已被占用
		useCount++;
		return t;
	}

	// 回收
	public synchronized void checkIn(T p) {
		if (releaseItem(p)) {
			useCount--;// 回收资源使用数量减一
		}
	}

	// 提供
	public synchronized T checkOut() {
		// A free slot exists exactly when useCount is below the slot count; e.g. flags
		// [true,false] with useCount 1 gives 1 < 2, so getItem returns the second item.
		if (useCount < checkedOut.size()) {
			useCount++;// 增加使用数量
			return getItem();
		} else {
			return addItem();// 创建新实例
		}
	}

	public synchronized T getItem() {
		for (int i = 0; i < checkedOut.size(); i++) {
			if (!checkedOut.get(i)) {
				checkedOut.set(i, true); // 占用
				return items.get(i);
			}
		}
		return null;
	}

	// 取消占用
	public synchronized boolean releaseItem(T p) {
		// indexOf matches by equals; returning false for an already free item keeps a repeated
		// checkIn from lowering useCount twice.
		int i = (items.indexOf(p));

		if (i == -1)
			return false;

		if (checkedOut.get(i)) {
			checkedOut.set(i, false);
			return true;
		}
		return false;
	}
}
