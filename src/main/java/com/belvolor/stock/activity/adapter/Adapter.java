package com.belvolor.stock.activity.adapter;

import android.widget.BaseAdapter;

/**
 * Base of the list adapters a service hands to MainServiceImpl.fillAdapterOfListView.
 */
public abstract class Adapter extends BaseAdapter {
}
