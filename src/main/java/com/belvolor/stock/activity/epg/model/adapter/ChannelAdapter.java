package com.belvolor.stock.activity.epg.model.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.db.DBService;
import com.belvolor.stock.activity.epg.model.ChannelModel;

import java.util.List;

/**
 * Rows of a channel's items: an open or closed letter for read or unread, the title and the date.
 */
public class ChannelAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<ChannelModel> list;

	public ChannelAdapter(Context context, LayoutInflater layoutInflater, List<ChannelModel> list) {
		this.context = context;
		this.layoutInflater = layoutInflater;
		this.list = list;
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public ChannelModel getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : layoutInflater.inflate(R.layout.channel_list_row, null);
		ChannelModel model = list.get(position);
		DBService dbService = new DBService(context);
		dbService.open();
		boolean read = dbService.isRead(model);
		dbService.close();
		((ImageView) view.findViewById(R.id.channel_list_row_icon))
				.setImageResource(read ? R.drawable.widget_open : R.drawable.widget_unopen);
		TextView title = (TextView) view.findViewById(R.id.channel_list_row_title);
		title.setText(model.getName());
		title.setTextColor(read ? Color.rgb(85, 85, 85) : Color.WHITE);
		((TextView) view.findViewById(R.id.channel_list_row_time)).setText(model.getDate());
		return view;
	}
}
