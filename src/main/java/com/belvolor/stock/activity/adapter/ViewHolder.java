/*
 * Groups a stock row's name, current-price and change-percent text views.
 */
package com.belvolor.stock.activity.adapter;

import android.widget.TextView;

public class ViewHolder {
	
	public TextView stockName ;
	
	public TextView nowPrice;
	
	public TextView upDownPercent;
}
