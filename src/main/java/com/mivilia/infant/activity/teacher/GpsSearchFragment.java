/*
 * Second tab of the GPS screen: a BaseFragment that sets up no views, listeners or state of its
 * own.
 */
package com.mivilia.infant.activity.teacher;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.mivilia.infant.activity.patriarch.BaseFragment;

public class GpsSearchFragment extends BaseFragment {
    @Override
    protected void initInjectAndListeners(View view, @Nullable Bundle savedInstanceState) {

    }
}
