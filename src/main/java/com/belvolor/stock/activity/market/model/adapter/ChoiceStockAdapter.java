/*
 * Feeds an AdapterView with one row per M_CHStock_Model, showing the model's name as centered
 * white 18dp text on an alternating background. The constructor's list is held by reference, so
 * changes to it appear after the owner calls notifyDataSetChanged.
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
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.market.model.M_CHStock_Model;

import java.util.List;

public class ChoiceStockAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private int[] marketChsImgIconIds;
	private List<M_CHStock_Model> m_chstock_list;
	
	public ChoiceStockAdapter(Context context,LayoutInflater layoutInflater,List<M_CHStock_Model> _M_CHStock_Model ,int[] _marketChsImgIconIds) {
		this.context=context;
		this.layoutInflater=layoutInflater;
		m_chstock_list=_M_CHStock_Model;
		this.marketChsImgIconIds=_marketChsImgIconIds;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no row is ever requested from it.
		return m_chstock_list == null ? 0 : m_chstock_list.size();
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
		convertView = layoutInflater.inflate(R.layout.list_item,null);

		TextView text = (TextView) convertView.findViewById(R.id.list_row_text);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		text.setTextColor(Color.WHITE);
		text.setText(m_chstock_list.get(position).getName());
		// Index 0 is the first visible row, so even indexes take list_odd_line: rows 0, 2 and 4
		// get it, while rows 1 and 3 get list_even_line.
		if(position%2==0)
			convertView.setBackgroundResource(R.drawable.list_odd_line);
		else
			convertView.setBackgroundResource(R.drawable.list_even_line);
		
		return convertView;
	}
}
