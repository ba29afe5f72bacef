/*
 * An EditText subclass that only passes on the XML constructor, so it can be declared in layout
 * files.
 */
package com.mivilia.infant.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 发布通知/作业的输入框
 */
public class MyEditText extends EditText {

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
