/*
 * Routes a click on a list row to the service for the top menu currently selected in the gallery.
 * dispatcher reads the clicked M_List_Model from the list adapter and the selected MenuModel from
 * the gallery. It turns the menu's numeric id into a short key through getMappingOfId. It then
 * gives the activity to the IMainService registered under that key and passes it both models. The
 * services live in a static map filled once and shared by all instances.
 */
package com.belvolor.stock.activity.processor;

import android.widget.Gallery;
import android.widget.ListView;

import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.adapter.ListAdapter;
import com.belvolor.stock.activity.adapter.MenuAdapter;
import com.belvolor.stock.activity.common.tools.StringUtils;
import com.belvolor.stock.activity.exception.NetException;
import com.belvolor.stock.activity.info.service.impl.NewsInfoServiceImpl;
import com.belvolor.stock.activity.market.service.impl.ChStockServiceImpl;
import com.belvolor.stock.activity.market.service.impl.MarketServiceImpl;
import com.belvolor.stock.activity.market.service.impl.WinDataServiceImpl;
import com.belvolor.stock.activity.model.M_List_Model;
import com.belvolor.stock.activity.model.MenuModel;
import com.belvolor.stock.activity.service.IMainService;
import com.belvolor.stock.activity.user.service.impl.UserServiceImpl;

import java.util.HashMap;
import java.util.Map;

public class ListProcessor extends Processor{

	/**
	 * Services are keyed by the short names that getMappingOfId returns, so only the ids 1, 120,
	 * 60, 100 and 140 find one here.
	 */
	protected static final Map<String,IMainService> mServices=new HashMap<String,IMainService>();
	static{
		mServices.put("xwzx", new NewsInfoServiceImpl());//1:信息资讯
		mServices.put("sshq", new MarketServiceImpl());//120:实时行情
		mServices.put("xg", new ChStockServiceImpl());//60:选股	
		mServices.put("zysj", new WinDataServiceImpl());//100:赢数据
		mServices.put("yhzx", new UserServiceImpl());	//140:用户中心
	}
	
	public void dispatcher(ListView lv,Gallery gallery,int lvPosition,BaseActivity mActivity)throws NetException {
		// The unchecked cast requires the list's adapter to be a ListAdapter of M_List_Model.
		ListAdapter<M_List_Model> listAdapter=(ListAdapter<M_List_Model>) lv.getAdapter();
		M_List_Model m_List_Model=listAdapter.getItem(lvPosition);
		MenuAdapter menuAdapter=(MenuAdapter)gallery.getAdapter();
		MenuModel menu_Model=menuAdapter.getItem(gallery.getSelectedItemPosition());//此刻选中的顶部一级菜单 
		String id=menu_Model.getId();
		if(StringUtils.isNull(id)){
			return;
		}
		// For example, id "120" maps to "sshq" and so to the MarketServiceImpl instance.
		IMainService mainService=mServices.get(getMappingOfId(id));
		mainService.setActivity(mActivity);
		mainService.browseItemDetail(m_List_Model,menu_Model);//把工作交给对应的类
	}
}
