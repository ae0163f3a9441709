/*
 * Runs a full-screen guide as a three-page fragment pager, with a row of indicator dots and a
 * red-tinted status bar and navigation bar. onCreate builds the pager first because initViews
 * attaches the page-change listener to it. While the guide is showing, the back key cannot close
 * it. updatePoints marks the dot for a given page red and turns the rest gray.
 */
package com.torsalio.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvolor.stock.activity.R;
import com.torsalio.base.BaseActivity;
import com.torsalio.constant.AppConstants;
import com.torsalio.util.Logger;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.lang.reflect.Field;

public class ActivityGuidePage extends BaseActivity {

	private static final String TAG = ActivityGuidePage.class.getSimpleName();

	ViewPager viewPager;
	RelativeLayout pointLayout;
	FragmentStatePagerAdapter pagerAdapter;

	@Override
	protected void setupLayout() {
		setContentView(R.layout.activity_guide_page);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initPager();
		initViews();
		applyStatusBarStyle();
	}

	public void initViews() {
		viewPager.setOnPageChangeListener(new GuidePageChangeListener(this));

	}

	@Override
	public void applyStatusBarStyle() {
		SystemBarTintManager tintHelper = new SystemBarTintManager(this);

		tintHelper.setStatusBarTintEnabled(true);
		tintHelper.setNavigationBarTintEnabled(true);

		tintHelper.setTintColor(getResources().getColor(R.color.red));
	}

	/**
	 * Every child of pointLayout is cast to ImageView, so the layout must hold only image views. A
	 * position outside 0 to count-1 leaves every dot gray.
	 */
	public void updatePoints(int position) {

		int count = pointLayout.getChildCount();

		for (int i = 0; i < count; i++) {
			ImageView imageView = (ImageView) pointLayout.getChildAt(i);
			if (position == i) {
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.guide_movepoint_red));
			} else {
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.guide_point_gray));
			}
		}

	}

	// The back key is swallowed while the guide is showing
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the down event of the back key is consumed; the up event and all other keys pass to
		// the superclass. Once the activity is finishing, back is no longer blocked.
		if (!isFinishing() && event.getKeyCode() == android.view.KeyEvent.KEYCODE_BACK && event.getAction() == android.view.KeyEvent.ACTION_DOWN) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	public void initPager() {
		pointLayout = (RelativeLayout) findViewById(R.id.point_groud_layout);

		pagerAdapter = new GuidePagerAdapter(getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		viewPager.setAdapter(pagerAdapter);

		// With the limit equal to the number of guide images, every page stays attached while
		// swiping instead of being destroyed and rebuilt.
		viewPager.setOffscreenPageLimit(AppConstants.GUIDE_IMAGES.length);

	}

	class GuidePagerAdapter extends FragmentStatePagerAdapter {
		public GuidePagerAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public Fragment getItem(int position) {
			int count = AppConstants.GUIDE_IMAGES.length;
			// position is bounded by getCount, which returns 3, so GUIDE_IMAGES must hold at least
			// three entries or this index throws.
			Fragment fragment = new GuidePageFragment(AppConstants.GUIDE_IMAGES[position]);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {

			return "";
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object fragment = super.instantiateItem(container, position);
			// Give the saved fragment state a class loader that can unparcel its contents
			try {
				// The private field is read by reflection. If it is absent or cannot be read, the
				// exception is logged and the fragment is still returned.
				Field f = Fragment.class.getDeclaredField("mSavedFragmentState");
				f.setAccessible(true);
				Bundle b = (Bundle) f.get(fragment);
				if (b != null) {
					b.setClassLoader(Fragment.class.getClassLoader());
				}
			} catch (Exception e) {
				Logger.log(TAG, e.toString());
			}

			return fragment;

		}

	}

}
