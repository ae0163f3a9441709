/*
 * Binds a list of M_RTQ_Model to list_channel rows, pairing each position with an icon id and the
 * model's name on an alternating background. The row count comes from the icon array, so that
 * array must be non-null and the model list must be at least as long as it.
 */
package com.belvolor.stock.activity.market.model.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.market.model.M_RTQ_Model;

import java.util.List;

public class MarketAdapter extends BaseAdapter {
	private Context context;// 传递过来的Context

	private LayoutInflater layoutInflater;

	private List<M_RTQ_Model> m_RTQ_list;

	private int[] marketImgIconIds;

	public MarketAdapter(Context context,LayoutInflater layoutInflater, List<M_RTQ_Model> m_RTQ_list,int[] marketImgIconIds) {
		this.context = context;
		this.layoutInflater=layoutInflater;
		this.m_RTQ_list=m_RTQ_list;
		this.marketImgIconIds = marketImgIconIds;
	}

	@Override
	public int getCount() {
		// With 5 icon ids and a list of 4 models, position 4 is requested and m_RTQ_list.get(4)
		// throws IndexOutOfBoundsException.
		return this.marketImgIconIds.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Inflates only when the widget passes no recycled row; a reused row keeps its old content
		// until each field below is set again.
		if(convertView==null){
			convertView = layoutInflater.inflate(R.layout.list_channel, null);
		}
		// Bind the row for this position, also on recycled views
		if (this.marketImgIconIds != null
				&& this.marketImgIconIds.length > 0) {
			ImageView image = (ImageView) convertView
					.findViewById(R.id.list_row_icon);
			image.setImageResource(marketImgIconIds[position]);
		}
		TextView text = (TextView) convertView.findViewById(R.id.list_row_text);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		text.setTextColor(Color.WHITE);
		text.setText(m_RTQ_list.get(position).getName());
		// Even index 0 is the first row and gets list_odd_line.
		if(position%2==0)
			convertView.setBackgroundResource(R.drawable.list_odd_line);
		else
			convertView.setBackgroundResource(R.drawable.list_even_line);
		return convertView;
	}

}
