/*
 * Hosts two search fragments behind a two-button radio tab bar, the left for advisers and the
 * right for stocks. onCreate reads the "type" extra, looks up the tabs and sets their text, then
 * attaches the check listener before checking the starting tab. switchTab creates each fragment on
 * first use and hands it to showFragment. showFragment adds or shows that fragment and hides the
 * other in a single transaction.
 */
package com.torsalio.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belvolor.stock.activity.R;
import com.torsalio.base.BaseActivity;
import com.torsalio.base.BaseFragment;

public class ActivitySearchDouble extends BaseActivity {
	private int type = 0;
	private RadioGroup tabGroup;
	private RadioButton leftTab;
	private RadioButton rightTab;
	private FragmentTransaction transaction;
	private FragmentManager fragmentManager;
	// 顾问的搜索界面
	GeniusFragment geniusFragment = null;
	// 股票的搜索界面
	StockFragment stockFragment = null;

	/**
	 * Built when the object is created, while both fragments are still null, so it holds two nulls
	 * until switchTab rebuilds it.
	 */
	BaseFragment[] fragments = { geniusFragment, stockFragment };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras, or bundle is null here; 0 selects the left tab,
		// 1 the right, and any other value checks neither.
		type = bundle.getInt("type", 0);
		initViews24();
		initViews();
		initListeners();
		// Runs after initListeners so that checking the radio button reaches the group's check
		// listener.
		checkTab(type);
	}

	@Override
	protected void setupLayout() {
		setContentView(R.layout.activity_search_double);
	}

	public void initViews() {
		setTitleBarFlags(FLAG_RADIO);
	}

	public void initViews24() {
		fragmentManager = getSupportFragmentManager();
		tabGroup = (RadioGroup) this.findViewById(R.id.radioGroup);
		leftTab = (RadioButton) findViewById(R.id.radioBtn_left);
		rightTab = (RadioButton) findViewById(R.id.radioBtn_right);
		leftTab.setText(getString(R.string.genius_search));
		rightTab.setText(getString(R.string.stock_search));
		this.setTitleText("");
	}

	public void initListeners() {
		tabGroup.setOnCheckedChangeListener(new TabCheckListener(this));
	}

	/**
	 * A fragment is added to frame_center_layout the first time and shown after that. Every other
	 * non-null entry whose hashCode differs is hidden, so only the chosen one stays visible once
	 * commit runs.
	 */
	public void showFragment(BaseFragment fragment, BaseFragment[] fragments) {
		transaction = fragmentManager.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		if (!fragment.isAdded()) {
			transaction.add(R.id.frame_center_layout, fragment);
		} else {
			transaction.show(fragment);
		}
		for (int i = 0; i < fragments.length; i++) {
			if (fragments[i] != null
					&& fragments[i].hashCode() != fragment.hashCode()) {
				transaction.hide(fragments[i]);
			}
		}
		transaction.commit();
	}

	public void switchTab(int id) {
		switch (id) {
		case R.id.radioBtn_left:
			// Created lazily; the array is rebuilt afterwards so showFragment sees the current
			// instances rather than the field-initialised nulls.
			if (geniusFragment == null) {
				geniusFragment = new GeniusFragment();
			}
			fragments = new BaseFragment[] { geniusFragment, stockFragment };
			showFragment(geniusFragment, fragments);
			break;
		case R.id.radioBtn_right:
			if (stockFragment == null) {
				stockFragment = new StockFragment();
			}
			fragments = new BaseFragment[] { geniusFragment, stockFragment };
			showFragment(stockFragment, fragments);
			break;

		default:
			break;
		}
	}

	public void checkTab(int type) {
		switch (type) {
		case 0:
			leftTab.setChecked(true);
			break;
		case 1:
			rightTab.setChecked(true);
			break;

		default:
			break;
		}
	}

}
