/*
 * Activity that only shows the person_dialog layout, with no logic.
 */
package com.mivilia.infant.activity;

import com.mivilia.infant.R;

public class PersonDialog extends BaseActivity {
	@Override
	protected void initViewAndParams() {
		setContentView(R.layout.person_dialog);
	}
}
