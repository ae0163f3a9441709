/*
 * Fills the rows of a three-column stock list from CHStockModel items and reuses inflated rows
 * through a ViewHolder stored as the row tag. thirdFieldName decides what the third column shows
 * and how it is colored. The codes "1", "2" and "3" show getRiseDays with fixed color rules. Any
 * other value is taken as the name of a no-argument getter called by reflection, and its result is
 * colored by sign.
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

import java.lang.reflect.Method;
import java.util.List;

/**
 * 
 * 
 * 类      说   明：用于排行和板块数据的处理与呈现.
 */
public class CHStockListAdapter extends BaseAdapter {

    /**
     * 上下文.
     */
    private Context context;

    /**
     * 布局加载器.
     */
    private LayoutInflater layoutInflater;
    
    /**
     * 适配器关联的数据.
     */
    private List<CHStockModel> modelList;
    
    /**
     * 第三个字段的变量名.
     */
    private String thirdFieldName;
    
    /**
     * 构造方法.
     * @param context 上下文
     * @param modelList 数据
     * @param thirdFieldName 第三个字段的变量名
     */
    public CHStockListAdapter(Context context, List<CHStockModel> modelList, String thirdFieldName) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        // The list is kept by reference, not copied, so changes the caller makes to it show up the
        // next time rows are bound.
        this.modelList = modelList;
        // thirdFieldName doubles as a mode code and, outside "1" to "3", as a method name, so it
        // must match a getter declared directly on the model's runtime class.
        this.thirdFieldName = thirdFieldName;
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
        return 0;
    }

    /**
     * Shared field that points to the holder of the row most recently bound; it refers to the
     * current row only during the current getView call.
     */
    protected ViewHolder viewHolder;

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is available, so a row is inflated and its
        // views are looked up once and cached in the tag.
        if (null == convertView) {
            this.viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.market_win_data_listview, null);
            this.viewHolder.stockName = (TextView) convertView.findViewById(R.id.win_data_stockname);
            this.viewHolder.nowPrice = (TextView) convertView.findViewById(R.id.win_data_now_price);
            this.viewHolder.upDownPercent = (TextView) convertView.findViewById(R.id.win_data_volume);
            
            convertView.setTag(viewHolder);
        } else {
            this.viewHolder = (ViewHolder) convertView.getTag();
        }
            
        convertView.setBackgroundResource(R.drawable.list_odd_line);
        
        CHStockModel chStockModel = modelList.get(position);
        this.viewHolder.stockName.setText(chStockModel.getStockName());
        this.viewHolder.nowPrice.setText(chStockModel.getNowPrice());
        String amountOfIncrease = chStockModel.getAmountOfIncrease();
        
        // In all three coded modes the price is colored by StringUtils.getZFColor of the change
        // value; only the third column's color differs between those modes.
        if ("1".equals(thirdFieldName)) {
        	//涨幅榜,金额为给定的白色
        	this.viewHolder.nowPrice.setTextColor(context.getResources().getColor(StringUtils.getZFColor(amountOfIncrease)));
        	this.viewHolder.upDownPercent.setTextColor(context.getResources().getColor(R.color.solid_white));
        } else if ("2".equals(thirdFieldName)) {
        	//连涨榜，连续天数的值按自身的值确定颜色
            this.viewHolder.nowPrice.setTextColor(context.getResources().getColor(StringUtils.getZFColor(amountOfIncrease)));
            this.viewHolder.upDownPercent.setTextColor(context.getResources().getColor(
                    StringUtils.getZFColor(chStockModel.getRiseDays())));
        } else if ("3".equals(thirdFieldName)) {
        	//跌幅榜
        	this.viewHolder.nowPrice.setTextColor(context.getResources().getColor(StringUtils.getZFColor(amountOfIncrease)));
            this.viewHolder.upDownPercent.setTextColor(context.getResources().getColor(R.color.solid_white));
        } 
        
        
        //其他类别时,第三列利用反射按方法名取值,无需判断接口类型.
		if ("1".equals(thirdFieldName) || "2".equals(thirdFieldName) || "3".equals(thirdFieldName)) {
			this.viewHolder.upDownPercent.setText(chStockModel.getRiseDays());

		} else {
			try {
				// getDeclaredMethod finds only methods declared on the model's class itself, not
				// inherited ones, and passing null to invoke means no arguments. The result is
				// cast to String, and on any exception the trace is printed and the third column's
				// text is not set.
				Method method = chStockModel.getClass().getDeclaredMethod(thirdFieldName);
				this.viewHolder.upDownPercent.setText((String) method.invoke(chStockModel, null));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// When the reflected getter is getRiseDays, the color below follows that value instead
			// of the change value.
			if ("getRiseDays".equals(thirdFieldName)) {
				amountOfIncrease = chStockModel.getRiseDays();
			}

			int color = R.color.solid_red;
			// Worked cases: "-1.25%" gives green, "-" or "0.00%" gives white, and "2.10%" or
			// "0.00" gives red.
			if (amountOfIncrease.startsWith("-") && !amountOfIncrease.equals("-")) {
				//如果是负数并且不为"-"，显示绿色
				color = R.color.solid_green;
			}else if(amountOfIncrease.equals("-") || amountOfIncrease.equals("0.00%")){
				//如果是"-"或者0.00%，涨跌幅度显示白色
				color = R.color.solid_white;
			}

			// settingColor has an empty body in this class, so the computed color takes effect
			// only where an override applies it.
			settingColor(viewHolder, color);
		}

        return convertView;
    }
    
    public void settingColor(ViewHolder viewHolder, int color) {
	}
}
