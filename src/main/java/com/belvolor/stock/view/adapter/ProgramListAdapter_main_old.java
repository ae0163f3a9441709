/*
 * Lists the programs of one M_Channel, showing up to Config.zixunCount rows when the channel's
 * loading type is 1 and no rows otherwise. Each row is bound through a ViewHolder: the read state
 * sets the text colour and the letter icon, a custom icon name takes precedence, and an empty time
 * hides the time label. setProgs swaps the channel and redraws.
 */
package com.belvolor.stock.view.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.model.Config;
import com.belvolor.stock.model.ImageResources;
import com.belvolor.stock.model.epg.M_Channel;
import com.belvolor.stock.model.epg.M_Program;

public class ProgramListAdapter_main_old extends BaseAdapter
{
	public final static int DEFAULT_TITLE_SIZE = 18;
	public final static int SMALL_TITLE_SIZE = 15;
	private static int readedTextColor = 0xff666666;

	private int defaultTextColor;

	private LayoutInflater mInflater;
	private M_Channel channel;
	private Context context;

	private ColorStateList defColor;
	private Paint measurePaint;
	private LinearLayout.LayoutParams paramFull = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
	private LinearLayout.LayoutParams paramNotFull = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

	public ProgramListAdapter_main_old(Context context,
			LayoutInflater mInflater, M_Channel channel) {
		super();
		this.context = context;
		this.mInflater = mInflater;
		this.channel = channel;
		measurePaint = new Paint();
		measurePaint.setTextSize(DEFAULT_TITLE_SIZE);

		TextView tv = new TextView(context);
		defaultTextColor = tv.getTextColors().getDefaultColor();
	}

	public void setProgs(M_Channel channel)
	{
		this.channel = channel;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		// Example: loading type 1 with 8 programs and a cap of 20 gives 8 rows. A null channel or
		// any other loading type gives 0, so getView is never asked for rows before programs are
		// loaded.
		return channel == null ? 0
				: channel.getLoadingType() == 1 ? (channel.channelDetail.programs
						.size() > Config.zixunCount ? Config.zixunCount
						: channel.channelDetail.programs.size())
						: channel.getLoadingType() == 0 ? 0
								: 0;
	}

	@Override
	public M_Program getItem(int position)
	{
		// This needs a non-null channel, which holds for every position the list requests, because
		// getCount is 0 when the channel is null.
		return channel.getLoadingType() == 1 ? channel.channelDetail.programs.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.zx_program_list_row, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.program_list_row_icon);
			holder.title = (TextView) convertView.findViewById(R.id.program_list_row_title);
			holder.time = (TextView) convertView.findViewById(R.id.program_list_row_time);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		M_Program prog = getItem(position);

		// Here the time label follows the title: grey when read and the default colour when
		// unread.
		if (prog.isReaded)
		{
			holder.title.setTextColor(readedTextColor);
			holder.time.setTextColor(readedTextColor);
		}
		else
		{
			holder.title.setTextColor(defaultTextColor);
			holder.time.setTextColor(defaultTextColor);
		}

		// Every branch sets the icon visibility explicitly, so a recycled row does not keep the
		// previous program's icon.
		if (prog.costomIcon != null)
		{
			int resId = ImageResources.getImageId(prog.costomIcon);
			if (resId > 0)
			{
				holder.icon.setImageResource(resId);
				holder.icon.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.icon.setVisibility(View.GONE);
			}
		}
		else if (prog.type == 0 || prog.type == 7)
		{
			holder.icon.setVisibility(View.VISIBLE);
			if (prog.isReaded)
			{
				holder.icon.setImageResource(R.drawable.letter_open);
			}
			else
			{
				holder.icon.setImageResource(R.drawable.letter_unopen);
			}
		}
		else
		{
			holder.icon.setVisibility(View.GONE);
		}

		holder.title.setText(prog.name);
		// The title takes MATCH_PARENT height when there is no time text. Otherwise it wraps its
		// content and the time view is shown with the text.
		if (prog.time == null || prog.time.length() < 1)
		{
			holder.title.setLayoutParams(paramFull);
			holder.time.setVisibility(View.GONE);
		}
		else
		{
			holder.title.setLayoutParams(paramNotFull);
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(prog.time);
		}
		return convertView;
	}

	private static class ViewHolder
	{
		ImageView icon;
		TextView title;
		TextView time;
	}

}
