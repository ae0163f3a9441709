package com.belvolor.stock.activity.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Choice list whose rows can all be disabled, as the K line's choices are for an index.
 */
public class XDArrayAdapter extends ArrayAdapter<String> {
	private boolean enabled;

	public XDArrayAdapter(Context context, int resource, String[] objects, boolean enabled) {
		super(context, resource, objects);
		this.enabled = enabled;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return enabled;
	}

	@Override
	public boolean isEnabled(int position) {
		return enabled;
	}
}
