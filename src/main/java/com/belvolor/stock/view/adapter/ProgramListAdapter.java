/*
 * Shows M_Program entries as rows with an optional icon, a title and an optional time, capped at
 * Config.zixunCount rows. getView reuses rows through a ViewHolder and restyles each row from its
 * program: read programs get grey title text and an opened-letter icon, and unread ones get the
 * default text colour and a closed-letter icon. A program with no time gets a title that spans the
 * row height. setProgs swaps the data and triggers a redraw, and the default colour is captured
 * once when the adapter is built.
 */
package com.belvolor.stock.view.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.util.Log;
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
import com.belvolor.stock.model.epg.M_Program;

import java.util.ArrayList;

public class ProgramListAdapter extends BaseAdapter
{
    public final static int DEFAULT_TITLE_SIZE = 18;
    public final static int SMALL_TITLE_SIZE = 15;
    /**
     * A fixed opaque grey in ARGB form, used for read titles and for every time label.
     */
    private static int readedTextColor = 0xff666666;

    private int defaultTextColor;

    private LayoutInflater mInflater;
    private ArrayList<M_Program> programs;
    private Context context;

    private ColorStateList defColor;
    private Paint measurePaint;
    /**
     * Both layout parameter objects are created once and shared by the title views of all rows.
     */
    private LinearLayout.LayoutParams paramFull = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
    private LinearLayout.LayoutParams paramNotFull = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    public ProgramListAdapter(Context context, LayoutInflater mInflater, ArrayList<M_Program> programs)
    {
        super();
        this.context = context;
        this.mInflater = mInflater;
        this.programs = programs;
        measurePaint = new Paint();
        measurePaint.setTextSize(DEFAULT_TITLE_SIZE);
        
        TextView tv = new TextView(context);
        // A throwaway TextView supplies the theme's default text colour. Unread titles must be set
        // back to it because a recycled row may still be grey.
        defaultTextColor = tv.getTextColors().getDefaultColor();
    }

    public void setProgs(ArrayList<M_Program> programs)
    {
        this.programs = programs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // Example: 30 programs with a cap of 20 show 20 rows, while 5 programs show 5. getItem is
        // therefore asked only for positions below the cap.
        return programs == null ? 0 : programs.size() > Config.zixunCount ? Config.zixunCount : programs.size();
    }

    @Override
    public M_Program getItem(int position)
    {
        return programs==null? null: programs.get(position);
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
            // The listener is attached once per inflated row and copies focus into the title's
            // selected state, so the title is selected exactly while it holds focus.
            holder.title.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View view, boolean hasFocus)
                {
                    TextView tv = (TextView) view;
                    tv.setHintTextColor(defaultTextColor);
                    Log.d("view", "hasFocus:" + hasFocus);
                    view.setSelected(hasFocus);
                }
            });

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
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
            // The time label is grey in both branches; only the title colour depends on the read
            // flag.
            holder.time.setTextColor(readedTextColor);
        }

        // A custom icon name wins, and its icon is shown only when ImageResources resolves it to a
        // positive resource id. Otherwise types 0 and 7 get a letter icon that reflects the read
        // state. Every other case hides the icon, so a recycled row never keeps a stale image
        // visible.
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
        // A null or empty time hides the time label and gives the title MATCH_PARENT height.
        // Otherwise the title wraps its content and the time is shown.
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
