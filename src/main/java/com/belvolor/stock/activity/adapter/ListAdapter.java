/*
 * Shows each M_List_Model name as centered white 18dip text on alternating row backgrounds, and
 * inflates list_item on every call. An icon is set only when the icon array has one entry per item
 * and the first item's name is the watchlist label. setModelList swaps the data and asks the list
 * to redraw.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.model.M_List_Model;

import java.util.List;

public class ListAdapter<T extends M_List_Model> extends BaseAdapter {

	protected Context context;

	protected LayoutInflater layoutInflater;

	/**
	 * The wildcard lets setModelList accept a list of any subtype of T.
	 */
	protected List<? extends T> listModel;
	
	protected int[] listIconIds;
	
	protected int[][] listCSDIconIds;

	public ListAdapter(){
		
	}
	
	public ListAdapter(Context context, LayoutInflater layoutInflater,
			List<T> listModel) {
		this.context = context;
		this.layoutInflater = layoutInflater;
		this.listModel = listModel;
	}
	
	public ListAdapter(Context context, LayoutInflater layoutInflater,
			List<T> listModel, int[] listIconIds) {
		this.context = context;
		this.layoutInflater = layoutInflater;
		this.listModel = listModel;
		this.listIconIds = listIconIds;
	}
	
	public ListAdapter(Context context, LayoutInflater layoutInflater,
			List<T> listModel, int[][] listCSDIconIds) {
		this.context = context;
		this.layoutInflater = layoutInflater;
		this.listModel = listModel;
		this.listCSDIconIds = listCSDIconIds;
	}

	public void setModelList(List<? extends T> listModel) {
		this.listModel = listModel;
		this.notifyDataSetChanged(); // 更改数据 刷新列表
	}
	
	public void setListIconIds(int[] listIconIds){
		this.listIconIds = listIconIds;
	}
	
	public int[][] getListCSDIconIds() {
		return listCSDIconIds;
	}

	public void setListCSDIconIds(int[][] listCSDIconIds) {
		this.listCSDIconIds = listCSDIconIds;
	}


	@Override
	public int getCount() {

		// A null list counts as empty.
		return (listModel == null) ? 0 : listModel.size();
	}

	@Override
	public T getItem(int position) {

		return listModel.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = layoutInflater.inflate(R.layout.list_item, null);
		
		// Rows that get no icon keep the layout's default image, because every call inflates a new
		// view.
		if(listIconIds != null && listIconIds.length > 0){
			
			// 刷新我的自选图片
			if(listIconIds.length == listModel.size() && listModel.get(0).getName().toString().equals("我的自选")){
				
				
				ImageView image =(ImageView) view.findViewById(R.id.list_row_icon);
				
				
				
				image.setImageResource(listIconIds[position]);
				
			} 
			// The length check keeps listIconIds[position] in range. The literal-first equals
			// comparison also tolerates a null name.
			if(listIconIds.length == listModel.size() && "我的自选".equals(listModel.get(0).getName())){
				
				ImageView image =(ImageView) view.findViewById(R.id.list_row_icon);
				
				image.setImageResource(listIconIds[position]);
			}
		}
		
		TextView text = (TextView) view.findViewById(R.id.list_row_text);
		
		text.setGravity(Gravity.CENTER);
		
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		
		text.setTextColor(Color.WHITE);
		
		text.setText(getItem(position).getName());

		// Even positions use list_odd_line and odd positions use list_even_line.
		if ((position % 2) == 0) {

			view.setBackgroundResource(R.drawable.list_odd_line);
			
		} else {
			
			view.setBackgroundResource(R.drawable.list_even_line);
		}

		return view;
	}

}
