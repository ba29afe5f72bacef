// Stand-in for xUtils (not available here): inject binds an activity's xUtils-annotated fields and
// handlers; the app's activities declare no such annotations, so there is nothing to bind.
package com.lidroid.xutils;

import android.app.Activity;

public class ViewUtils {

	public static void inject(Activity activity) {
	}
}
