/*
 * Shows the sysinfo layout under a title bar titled version info.
 */
package com.mivilia.infant.activity;

import com.mivilia.infant.R;

public class SystemActivity extends BaseActivity {

    @Override
    protected void initViewAndParams() {
        setContentView(R.layout.sysinfo);
        setTitleBarView(true, "版本信息", 0, null);
    }

}
