/*
 * Binds the rows of a four-column momentum ranking list from CHStockModel items and caches each
 * row's views in a DDEViewHolder kept in the row tag. The change value from getAmountOfIncrease is
 * passed through StringUtils.getEnergyColor, and the result colors both the price and the change
 * columns. The fourth column shows getDdeString, colored by its own value unless category is 1.
 */
package com.belvolor.stock.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.common.tools.StringUtils;
import com.belvolor.stock.activity.market.model.CHStockModel;

import java.util.List;

/**
 * 类说明:用于动能排行呈现的适配器.
 */
public class DDEStockListAdapter extends BaseAdapter {

    /**
     * 适配器的上下文.
     */
    private Context context;

    /**
     * View布局管理器.
     */
    private LayoutInflater layoutInflater;

    /**
     * 数据源.
     */
    private List<CHStockModel> modelList;
    
    /**
     * Set only in the constructor, so every row of one adapter follows the same fourth-column
     * color rule.
     */
    private int category;

    /**
     * 构造方法.
     * @param context 上下文
     * @param modelList 数据
     * @param category 动能排行子分类
     */
    public DDEStockListAdapter(Context context, List<CHStockModel> modelList,int category) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.modelList = modelList;
        this.category = category;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return modelList.size();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return modelList.get(position);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * 优化ListView.
     * 当convertView不为空时,根据ViewHolder中存储的View实例,不需重新查找View.
     * 从而提升列表滚动的效率.
     */
    private final class DDEViewHolder {
        public TextView stockName;//股票名称

        public TextView nowPrice;//股票最新价格

        public TextView upDownPercent;//涨跌幅/涨跌数额

        public TextView other;//动能排行第四列
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DDEViewHolder viewHolder = null;
        
        // A null convertView means a new row is inflated and its four text views are cached;
        // otherwise the cached holder is read back from the tag.
        if (null == convertView) {
            viewHolder = new DDEViewHolder();
            convertView = layoutInflater.inflate(R.layout.dde_listview_row, null);
            viewHolder.stockName = (TextView) convertView.findViewById(R.id.dde_stock_name);
            viewHolder.nowPrice = (TextView) convertView.findViewById(R.id.dde_stock_price);
            viewHolder.upDownPercent = (TextView) convertView.findViewById(R.id.dde_stock_increase);
            viewHolder.other = (TextView) convertView.findViewById(R.id.dde_stock_other);

            convertView.setTag(viewHolder);
        } else {
        	viewHolder = ( DDEViewHolder) convertView.getTag();
        }
        
        //设置列表行的背景
        convertView.setBackgroundResource(R.drawable.list_odd_line);
        
        //获取该行数据
        CHStockModel marketModel = modelList.get(position);
        // Despite its name, this holds the change value from getAmountOfIncrease; it is shown in
        // the third column and decides the shared color.
        String nowPrice = marketModel.getAmountOfIncrease();
        
        //按涨跌幅确定字体颜色
        int color = StringUtils.getEnergyColor(nowPrice);
        
        //赋值
        viewHolder.stockName.setText(marketModel.getStockName());
        viewHolder.nowPrice.setText(marketModel.getNowPrice());
        // The price and change columns get the same color, because both use the color computed
        // from the change value.
        viewHolder.nowPrice.setTextColor(context.getResources().getColor(color));
        viewHolder.upDownPercent.setText(nowPrice);
        viewHolder.upDownPercent.setTextColor(context.getResources().getColor(color));


        //动能排行第四列
        String ddeString = marketModel.getDdeString();
        viewHolder.other.setText(ddeString);
        //根据动能排行的不同子分类确定第四列文字颜色
        if(1 != category){
        	color = StringUtils.getEnergyColor(ddeString);
        	viewHolder.other.setTextColor(context.getResources().getColor(color));
        }

        return convertView;
    }
}
