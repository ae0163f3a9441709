/*
 * Feeds a Gallery menu that scrolls without end: getCount reports Integer.MAX_VALUE and each
 * position wraps onto the menu list by modulo. Rows are built in code as a vertical LinearLayout
 * holding a 45 by 45 image and a gray label, with a MenuTag in the tag so recycled rows and
 * reSetMenu can reach both views. reSetMenu restores the default icon, gray text and a transparent
 * background on each visible child except the selected one.
 */
package com.belvolor.stock.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvolor.stock.activity.model.MenuModel;

import java.util.List;

public class MenuAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater layoutInflater;

	private List<MenuModel> menu_list;

	private int[] menuImgIconIds;

	/**
	 * Rows of icon ids. getView and reSetMenu read only row 0.
	 */
	private int[][] menuCSDImgIconIds;

	/**
	 * This constructor uses menuImgIconIds as row 0 of menuCSDImgIconIds, the array that getView
	 * and reSetMenu index.
	 */
	public MenuAdapter(Context context, LayoutInflater layoutInflater,
			List<MenuModel> menu_list, int[] menuImgIconIds) {
		this.context = context;
		this.layoutInflater = layoutInflater;
		this.menu_list = menu_list;
		this.menuImgIconIds = menuImgIconIds;
		this.menuCSDImgIconIds = new int[][] { menuImgIconIds };
	}

	public MenuAdapter(Context context, LayoutInflater layoutInflater,
			List<MenuModel> menu_list, int[][] menuCSDImgIconIds) {
		this.context = context;
		this.layoutInflater = layoutInflater;
		this.menu_list = menu_list;
		this.menuCSDImgIconIds = menuCSDImgIconIds;
	}

	public int[][] getMenuCSDImgIconIds() {
		return menuCSDImgIconIds;
	}

	/**
	 * The real number of menu items, as opposed to getCount.
	 */
	public int getSize() {
		return menu_list == null ? 0 : menu_list.size();
	}

	@Override
	public int getCount() {
		// Reported as endless so the gallery can keep scrolling, and callers needing the real
		// count use getSize. For example, with 5 items, position 12 maps to item 2.
		return Integer.MAX_VALUE;
	}

	@Override
	public MenuModel getItem(int position) {
		// menu_list must be non-empty, because the position is taken modulo its size.
		return menu_list.get(position % menu_list.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (parent instanceof Gallery) {
			Gallery gallery = (Gallery) parent;
		}
		if (null == convertView) {

			LinearLayout menuLinear = new LinearLayout(context);
			convertView = menuLinear;
			menuLinear.setOrientation(LinearLayout.VERTICAL);
			menuLinear.setGravity(Gravity.CENTER_HORIZONTAL);
			// Gallery.LayoutParams takes these sizes in pixels.
			menuLinear.setLayoutParams(new Gallery.LayoutParams(60, 68));

			ImageView image = new ImageView(context);
			image.setLayoutParams(new Gallery.LayoutParams(45, 45));
			int imageId = menuCSDImgIconIds[0][position % menu_list.size()];
			image.setImageResource(imageId);
			menuLinear.addView(image);

			TextView tView = new TextView(context);
			tView.setGravity(Gravity.CENTER);
			tView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			tView.setTextColor(Color.GRAY);
			tView.setText(menu_list.get(position % menu_list.size()).getName());
			menuLinear.addView(tView);
			// The tag lets the recycle path and reSetMenu reach the image and label without
			// lookups.
			convertView.setTag(new MenuTag(image, tView));

		} else {

			// A recycled row gets only its text and icon rebound; the label color and background
			// are restored by reSetMenu.
			int imageId = menuCSDImgIconIds[0][position % menu_list.size()];
			MenuTag menuTag = (MenuTag) convertView.getTag();
			menuTag.getTextView().setText(getItem(position).getName());
			menuTag.getImageView().setImageResource(imageId);
		}
		return convertView;
	}

	/**
	 * Each visible child except the selected position goes back to its default icon, gray text and
	 * a transparent background.
	 */
	public void reSetMenu(Gallery gallery) {
		int count = gallery.getChildCount();
		if (count == 0) {
			return;
		}
		for (int i = 0; i < count; i++) {
			View view = gallery.getChildAt(i);
			Object objTag = view.getTag();
			// Children without a MenuTag are skipped.
			if (objTag == null) {
				continue;
			}
			int p = gallery.getPositionForView(view);
			if (p == gallery.getSelectedItemPosition()) {
				continue;
			}
			MenuTag menuTag = (MenuTag) objTag;
			menuTag.getImageView().setImageResource(
					menuCSDImgIconIds[0][p % getSize()]);
			menuTag.getTextView().setTextColor(Color.GRAY);
			view.setBackgroundColor(0);
		}
	}

	/**
	 * Holds a menu row's image and label so they can be updated in place.
	 */
	public class MenuTag {

		private ImageView imageView;

		private TextView textView;

		public MenuTag() {

		}

		public MenuTag(ImageView imageView, TextView textView) {

			this.imageView = imageView;

			this.textView = textView;
		}

		public ImageView getImageView() {
			return imageView;
		}

		public void setImageView(ImageView imageView) {
			this.imageView = imageView;
		}

		public TextView getTextView() {
			return textView;
		}

		public void setTextView(TextView textView) {
			this.textView = textView;
		}

	}
}
