/*
 * Supplies rows for a list of stock price alerts, one row per M_StockAlert showing the name,
 * current, upper and lower prices. A single click listener, given at construction or replaced
 * along with the data through setProgs, is attached to the name, the current price and the delete
 * button of every row. Each of those views is tagged with its alert, so the listener can tell from
 * the clicked view alone which alert was hit.
 */
package com.belvolor.stock.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.model.hangqing.M_StockAlert;

import java.util.ArrayList;

public class AlertListAdapter extends BaseAdapter
{
    private ArrayList<M_StockAlert> alertList;
    private LayoutInflater mInflater;
    private View.OnClickListener actionListener;
    private Context context;

    public void setProgs(ArrayList<M_StockAlert> alertList, View.OnClickListener deleteListener)
    {
        // Replacing both the list and the listener and then notifying makes every visible row
        // redraw with the new data and handler.
        this.alertList = alertList;
        this.actionListener = deleteListener;
        notifyDataSetChanged();
    }

    public AlertListAdapter(Context context, ArrayList<M_StockAlert> alertList, View.OnClickListener actionListener)
    {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.alertList = alertList;
        this.actionListener = actionListener;
    }

    @Override
    public int getCount()
    {
        // A null list yields an empty list rather than an error.
        return alertList == null ? 0 : alertList.size();
    }

    @Override
    public M_StockAlert getItem(int position)
    {
        return alertList == null ? null : alertList.get(position);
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
            // Rows are inflated only when no recycled view is offered. The ViewHolder stored in
            // the tag avoids repeated findViewById lookups on reuse.
            convertView = mInflater.inflate(R.layout.alert_list_row, null);
            holder = new ViewHolder();
            holder.stockName = (TextView) convertView.findViewById(R.id.alert_list_stock_name);
            holder.stockCurPrice = (TextView) convertView.findViewById(R.id.alert_list_stock_cur_price);
            holder.stockUpPrice = (TextView) convertView.findViewById(R.id.alert_list_stock_up_price);
            holder.stockDownPrice = (TextView) convertView.findViewById(R.id.alert_list_stock_down_price);
            holder.del = (Button) convertView.findViewById(R.id.alert_list_row_button);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        M_StockAlert alert = getItem(position);
        holder.stockName.setText(alert.stockName);
        holder.stockCurPrice.setText(alert.nowPrice);
        holder.stockUpPrice.setText(alert.upPrice);
        holder.stockDownPrice.setText(alert.downPrice);

        // Tags and listeners are set again on every bind because a recycled row may still carry
        // the previous alert. The upper and lower price views get no listener.
        holder.stockName.setTag(alert);
        holder.stockName.setOnClickListener(actionListener);
        holder.stockCurPrice.setTag(alert);
        holder.stockCurPrice.setOnClickListener(actionListener);
        holder.del.setTag(alert);
        holder.del.setOnClickListener(actionListener);
        return convertView;
    }

    private static class ViewHolder
    {
        TextView stockName;
        TextView stockCurPrice;
        TextView stockUpPrice;
        TextView stockDownPrice;
        Button del;
    }
}
