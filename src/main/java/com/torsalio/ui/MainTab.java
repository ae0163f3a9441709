package com.torsalio.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.belvolor.stock.activity.R;

/**
 * A tab of the main screen: its fragment takes the content area when the tab is chosen.
 */
public abstract class MainTab implements ActivityMain.TabItem {

    private Fragment fragment;

    protected abstract Fragment newFragment();

    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public void onTabSwitched(FragmentActivity activity, FragmentTransaction fmgr, boolean creatNewFragment) {
        if (fragment == null || creatNewFragment) {
            fragment = newFragment();
        }
        fmgr.replace(R.id.realtabcontent, fragment, getTabTag());
    }
}
