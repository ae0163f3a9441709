/*
 * Fills the main list for one M_Channel with up to Config.zixunCount program rows, or with a
 * single placeholder row instead. Two checks decide the placeholder, and getCount, getItem and
 * getView all use them, so they must agree. A visitor viewing the "zysj" channel gets a login
 * view, and the "hqzb" or "wdzx" channels with no saved user stocks or an empty program list get a
 * hint text. Real rows are bound through a ViewHolder with read-state colours and icons, plus
 * alternating backgrounds; setProgs swaps the channel and redraws.
 */
package com.belvolor.stock.view.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.custom.CustomActivity;
import com.belvolor.stock.model.Config;
import com.belvolor.stock.model.ImageResources;
import com.belvolor.stock.model.User;
import com.belvolor.stock.model.epg.M_Channel;
import com.belvolor.stock.model.epg.M_Program;
import com.belvolor.stock.view.custom.LoginView;

public class ProgramListAdapter_main extends BaseAdapter
{
	public final static int DEFAULT_TITLE_SIZE = 18;
	public final static int SMALL_TITLE_SIZE = 15;
	private static int readedTextColor = 0xff666666;

	private int defaultTextColor;

	private LayoutInflater mInflater;
	private M_Channel channel;
	private Activity context;

	private ColorStateList defColor;
	private Paint measurePaint;
	private LinearLayout.LayoutParams paramFull = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
	private LinearLayout.LayoutParams paramNotFull = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	private int selectItem = -1;
	/**
	 * Built eagerly in the constructor and returned as the same instance whenever login is needed.
	 */
	private LoginView loginView;
	/**
	 * Created lazily for the first hint row and reused after that.
	 */
	private TextView noMystockTextView;
	private Drawable defaultDivider;

	public ProgramListAdapter_main(Activity context,
			LayoutInflater mInflater, M_Channel channel) {
		super();
		this.context = context;
		this.mInflater = mInflater;
		this.channel = channel;
		measurePaint = new Paint();
		measurePaint.setTextSize(DEFAULT_TITLE_SIZE);

		TextView tv = new TextView(context);
		defaultTextColor = tv.getTextColors().getDefaultColor();
		loginView = new LoginView(context);
	}
	
	public void setSelectItem(int position)
	{
	}

	public void setProgs(M_Channel channel)
	{
		this.channel = channel;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		// Example: a null channel gives 0, and either placeholder state gives exactly 1. Loading
		// type 1 with 30 programs and a cap of 20 gives 20, and any other loading type gives 0.
		return channel == null ? 0 
				: checkNeedToLogin() ? 1 
						: checkIsShowNoMystock() ? 1 
								: channel.getLoadingType() == 1 ? (channel.channelDetail.programs
										.size() > Config.zixunCount ? Config.zixunCount
										: channel.channelDetail.programs.size())
										: channel.getLoadingType() == 0 ? 0
												: 0;
	}

	@Override
	public M_Program getItem(int position)
	{
		// Returns null for the placeholder row and whenever programs are not loaded, so getView
		// must check the placeholder states before calling this.
		return checkNeedToLogin() || checkIsShowNoMystock() ? null
				: channel.getLoadingType() == 1 ? channel.channelDetail.programs.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Login takes precedence over the hint. The cached placeholder views are returned as they
		// are, and convertView is ignored.
		if (checkNeedToLogin()) {
			if (loginView==null) {
				loginView = new LoginView(context);
			}
			return loginView;
		} else if (checkIsShowNoMystock()) {
			if (noMystockTextView==null) {
				noMystockTextView = new TextView(context);
				noMystockTextView.setTextColor(noMystockTextView.getTextColors().getDefaultColor());
				noMystockTextView.setTextSize(16);
				noMystockTextView.setPadding(10, 20, 10, 20);
				noMystockTextView.setText(R.string.main_hint_no_mystock);
			}
			return noMystockTextView;
		}
		ViewHolder holder;
		// A recycled placeholder has no ViewHolder tag, so it is discarded and a fresh row is
		// inflated instead of casting its tag.
		if (convertView == null || convertView==noMystockTextView || convertView instanceof LoginView)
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
		// Parity uses the zero-based position: position 0 gets list_odd_line, position 1 gets
		// list_even_line, and so on.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.drawable.list_odd_line);
		} else {
			convertView.setBackgroundResource(R.drawable.list_even_line);
		}
		M_Program prog = getItem(position);

		if (prog.isReaded)
		{
			holder.title.setTextColor(readedTextColor);
			holder.time.setTextColor(readedTextColor);
		}
		else
		{
			holder.title.setTextColor(defaultTextColor);
			holder.time.setTextColor(readedTextColor);
		}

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

	private boolean checkNeedToLogin()
	{
		boolean ret = false;
		// This reads the static visitor flag in CustomActivity, so a change to that flag shows
		// only after the next data-set notification.
		if (channel != null && CustomActivity.isVistorLogin && "zysj".equals(channel.engname))
		{
			ret = true;
		}
		return ret;
	}

	private boolean checkIsShowNoMystock()
	{
		boolean ret = false;
		// Example: channel "wdzx" with loading type 1 and an empty User.myStocks shows the hint,
		// but the same channel with loading type 0 never does. The program list counts as empty
		// only when channelDetail is present.
		if (channel != null && (User.myStocks == null || User.myStocks.size() == 0 ||
				(channel.channelDetail != null && channel.channelDetail.programs.size() <= 0))
				&& ("hqzb".equals(channel.engname) || "wdzx".equals(channel.engname)) && channel.getLoadingType() != 0)
		{
			ret = true;
		}
		return ret;
	}

}
