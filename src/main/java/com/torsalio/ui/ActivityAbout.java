/*
 * An about screen shows two tabs, company introduction and professional team, each a
 * WebPageFragment built from a title and URL in parallel arrays. initViews fills the arrays and
 * must run before initViews2, which builds the first tab from index 0 and shows it. Tab fragments
 * are created lazily on first click and switched by showing one and hiding the rest in a single
 * container, so pages already loaded stay alive.
 */
package com.torsalio.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.belvolor.stock.activity.R;
import com.torsalio.base.BaseActivity;
import com.torsalio.base.BaseFragment;

/**
 * 关于我们
 *
 */
public class ActivityAbout extends BaseActivity {

	private static final String TAG2 = ActivityAbout.class.getSimpleName();
	
	/**
	 * Parallel arrays: index 0 is the introduction and index 1 is the team page.
	 */
	String[] titles;
	String[] urls;
	
	BaseActivity activity = this;
	
	@Override
	protected void setupLayout() {
		setContentView(R.layout.activity_about);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		
		initViews2();
		
		initListeners();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
	}
	
	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;
	Button leftButton;
	Button rightButton;
	
	BaseFragment introFragment;
	BaseFragment teamFragment;
	
	BaseFragment[] fragments;
	
	public void initViews() {
		titles = new String[] { getApp().getString(R.string.company_introduction), 
                getApp().getString(R.string.professional_team), };
		urls = new String[] {"http://www.company.example/ciApp/gsjs/index", 
				"http://www.company.example/ciApp/team/index",};
	}

	public void initViews2() {
		fragmentManager = getSupportFragmentManager();
		leftButton = (Button) findViewById(R.id.left_btn);
		rightButton = (Button) findViewById(R.id.right_btn);
		
		if(introFragment == null) {
			introFragment = new WebPageFragment(titles[0], urls[0]);
		}
		// teamFragment is still null on first display, and switchFragment skips null entries.
		fragments = new BaseFragment[] {introFragment, teamFragment};
		switchFragment(introFragment, fragments);
	}
	
	public void initListeners() {
		btnAddReplaceListener(leftButton);
		btnAddReplaceListener(rightButton);
	}
	
	public void btnAddReplaceListener(View group) {
		group.setOnClickListener(new AboutButtonListener(this));
	}
	
	public void onTabClicked(int id) {
		switch (id) { //切换页卡
		case R.id.left_btn: //公司介绍
			if(introFragment == null) {
				introFragment = new WebPageFragment(titles[0], urls[0]);
			}
			// The array is rebuilt on each click so that it includes any fragment created since
			// the last switch.
			fragments = new BaseFragment[] {introFragment, teamFragment};
			switchFragment(introFragment, fragments);
			break;
		case R.id.right_btn: //专业团队
			if(teamFragment == null) {
				teamFragment = new WebPageFragment(titles[1], urls[1]);
			}
			fragments = new BaseFragment[] {introFragment, teamFragment};
			switchFragment(teamFragment, fragments);
			break;
		default:
			break;
		}
	}
	
	public void switchFragment(BaseFragment showFragment, BaseFragment[] fragments) {
    	if(fragmentManager != null) {
	    	fragmentTransaction = fragmentManager.beginTransaction();
			// A fragment is added to center_layout on its first display only; later displays just
			// show it again.
			if(!showFragment.isAdded()) {
				fragmentTransaction.add(R.id.center_layout, showFragment);
			} else {
				fragmentTransaction.show(showFragment);
			}
			for(int i = 0; i < fragments.length; i++) {
				BaseFragment f = fragments[i];
				if(f != null) {
					// Each fragment other than the one being shown is hidden, compared by
					// hashCode.
					if(f.hashCode() != showFragment.hashCode()) {
						fragmentTransaction.hide(f);
					}
				}
			}
			fragmentTransaction.commit();
		}
	}
}
