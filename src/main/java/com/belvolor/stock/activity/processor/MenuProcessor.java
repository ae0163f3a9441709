/*
 * Rebuilds the main screen's first-level area when a top menu item is chosen in the gallery.
 * dispatcher takes the selected MenuModel's engname as the key and stores it and the menu name on
 * the MainActivity. It then fills the container in one of four ways. "ggzd" gets the
 * stock-diagnosis panel. "zjbb" and "wdzx" get a channel list with unread counts. "zysj" gets a
 * login form when the user's role is "1". Every other key gets a common list parsed from the raw
 * XML resource in mTextIds. The inflater and container are static fields set on each dispatch and
 * read by the private init helpers, so those helpers depend on dispatcher having set them first.
 */
package com.belvolor.stock.activity.processor;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.activity.MainActivity;
import com.belvolor.stock.activity.adapter.ListAdapter;
import com.belvolor.stock.activity.adapter.MenuAdapter;
import com.belvolor.stock.activity.common.tools.StringUtils;
import com.belvolor.stock.activity.db.DBService;
import com.belvolor.stock.activity.epg.model.ChannelModel;
import com.belvolor.stock.activity.epg.model.adapter.ChannelAdapter;
import com.belvolor.stock.activity.exception.NetException;
import com.belvolor.stock.activity.model.M_List_Model;
import com.belvolor.stock.activity.model.MenuModel;
import com.belvolor.stock.activity.resource.ImageResource;
import com.belvolor.stock.activity.xml.MainXmlParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuProcessor extends Processor {

	private static final String TAG= "MenuProcessor";

	/**
	 * These statics are reassigned on every dispatch and shared by all instances.
	 */
	private static LayoutInflater layoutInflater;
	private static LinearLayout mainFirstLevelLayout;
	private static View stockDiagnosisView;
    MainActivity mainActivity;
	
	/**
	 * Keys are menu engnames, and several of them share the news list resource. The common-list
	 * branch of dispatcher opens the resource it parses from here.
	 */
	private static final Map<String, Integer> mTextIds = new HashMap<String, Integer>();
	static {
		mTextIds.put("xwzx", R.raw.info_newsinfo_list);//信息资讯
		mTextIds.put("wdzx", R.raw.info_newsinfo_list);//我的咨询
		mTextIds.put("sshq", R.raw.market_list);//实时行情
		mTextIds.put("zjbb", R.raw.info_newsinfo_list);//公告报告/近期大事
		mTextIds.put("ggzd", R.raw.info_newsinfo_list);		//公告诊断 
		mTextIds.put("xg", R.raw.market_chstock_list);		//选股
		mTextIds.put("zysj", R.raw.market_win_data);		//赢数据
		mTextIds.put("yhzx", R.raw.user_center_list);			//用户中心
	}
	

	public void dispatcher(ListView lv,Gallery gallery, BaseActivity mActivity) throws NetException {
		ListAdapter<M_List_Model> listAdapter=(ListAdapter<M_List_Model>) lv.getAdapter();
		MenuAdapter menuAdapter=(MenuAdapter)gallery.getAdapter();
		MenuModel menu_Model=menuAdapter.getItem(gallery.getSelectedItemPosition());//此刻选中的顶部一级菜单
		// Returns silently when no gallery item is selected or the list has no adapter.
		if(menu_Model==null||listAdapter==null){
			return;
		}
		// Unlike ListProcessor, which uses the numeric id through getMappingOfId, this keys on the
		// engname.
		String id=menu_Model.getEngname();

		Log.d(TAG,"Channel id:"+id+" has been accessed");		

		if (StringUtils.isNull(id)) {
			return;
		}
		// The cast requires mActivity to be a MainActivity; any other BaseActivity throws
		// ClassCastException.
		mainActivity = (MainActivity)mActivity;//根据顶级菜单进行相应的版面布局
		mainActivity.setSelectedItemId(id);//储存当前菜单的ID
		mainActivity.setSelectedItemName(menu_Model.getName());//储存当前菜单的名字
		// The container and inflater are fetched before branching, because every branch and both
		// init helpers build on them.
		mainFirstLevelLayout = (LinearLayout)mActivity.findViewById(R.id.main_first_level_layout);
		layoutInflater = LayoutInflater.from(mActivity);
		mainActivity.setLeftTitle(menu_Model.getName());//设置左上行标题
		// Only the channel-list branch sets the middle title again; every other branch leaves it
		// empty.
		mainActivity.setMiddleTitle("");//设置中间的标题(重置)		
		
		if("ggzd".equals(id)){
			initStockDiagnosis();
			//我的诊股，去网上获取权限数据
			MainActivity.isNetworkForHotStock = false;
			mainActivity.loadGgzdData();
		}else if("zjbb".equals(id)||"wdzx".equals(id)){				
			View view = layoutInflater.inflate(R.layout.list_channel, null);
			// The container is cleared before adding, so it holds only the newly inflated layout.
			mainFirstLevelLayout.removeAllViews();
			mainFirstLevelLayout.addView(view);
			mainActivity.setFinancialReportListView((ListView) mainFirstLevelLayout.findViewById(R.id.list_channel));
			mainActivity.setEmptyTextView((TextView) mainFirstLevelLayout.findViewById(R.id.empty));
			mainActivity.getFinancialReportListView().setDivider(null);
			mainActivity.getFinancialReportListView().setOnItemClickListener(mActivity);
			// The count is reset so unread channels from an earlier selection are not added to
			// this one.
			mainActivity.notReadSize = 0;
			mainActivity.loadWdzxOrZjbbData();
			List<ChannelModel> channelModelList = null;
			
			// "zjbb" lists the user's financial reports; "wdzx" lists the user's own info items.
			if("zjbb".equals(id)){
				channelModelList = BaseActivity.user.getFinancialReportList();				
			}else{
				channelModelList = BaseActivity.user.getMyInfoList();
			}

			//未读消息的处理
			if(channelModelList!=null && channelModelList.size()!=0){
				// Each channel is saved and then checked for a read mark. For example, 5 channels
				// with 2 read leave notReadSize at 3, and the title reads as the not-read text
				// followed by 3/5.
				DBService dbService =new DBService(mActivity);
				dbService.open();				
				for (ChannelModel channelModel : channelModelList){
					dbService.save(channelModel);//save：保存所有数据源(新增的)
					if(!dbService.isRead(channelModel)){//如果此条还没有点阅读过				
						mainActivity.notReadSize++;
					}						
				}	
				dbService.close();	
			}	

			// A null or empty list shows the empty-text view and sets no adapter.
			if(channelModelList==null||channelModelList.size()==0){
				mainActivity.getEmptyTextView().setVisibility(View.VISIBLE); 
			}else{
				mainActivity.channelModelList = channelModelList;//列出
				ChannelAdapter channelAdapter = new ChannelAdapter(mainActivity,
						LayoutInflater.from(mainActivity), channelModelList);
				mainActivity.getFinancialReportListView().setAdapter(channelAdapter);
				mainActivity.setMiddleTitle(mainActivity.getResources().
						getString(R.string.not_read)+
						mainActivity.notReadSize+"/"+channelModelList.size());
			}		
			
		}else if ("zysj".equals(id) && "1".equals(BaseActivity.user.getRole())) {//赢数据编辑的模板
			initWinDataUI();
			listAdapter.setListIconIds(null);
			
		} else {//改变布局颜色的模板
			List<M_List_Model> modelList = MainXmlParser.parserTextListXml(
							mainActivity.getResources().openRawResource(mTextIds.get(id)));
			mainFirstLevelLayout.removeAllViews();
			View view = layoutInflater.inflate(R.layout.main_first_level_common, null);
			mainFirstLevelLayout.addView(view);
			mainActivity.setLv((ListView) mainFirstLevelLayout.findViewById(R.id.list));
			mainActivity.getLv().setDivider(null);
			
			// listview
			mainActivity.getLv().setAdapter(new ListAdapter(mActivity,
					LayoutInflater.from(mActivity), modelList,
					ImageResource.SSHQ_MARKET_ICON));
			mainActivity.getLv().setOnItemClickListener(mainActivity);
			listAdapter.setListIconIds(null);
		}
		//设置标题数据源,图标数据源

		if(id.equals("xwzx")){//1:信息资讯
			listAdapter.setListIconIds(null);
		}else if(id.equals("wdzx")){//20:我的咨询
			listAdapter.setListIconIds(null);	
		}else if(id.equals("sshq")){//120:实时行情
			listAdapter.setListIconIds(ImageResource.SSHQ_MARKET_ICON);	
		}else if(id.equals("zjbb")){//30:证券报
			listAdapter.setListIconIds(null);							
		}else if(id.equals("ggzd")){//40:公告诊断
			listAdapter.setListIconIds(null);	
		}else if(id.equals("xg")){//60:选股	
			listAdapter.setListIconIds(null);	
		}else if(id.equals("zysj")){//100:赢数据模板
			listAdapter.setListIconIds(null);	
		}else if(id.equals("yhzx")){//140:用户中心
			listAdapter.setListIconIds(null);
		}
	}

	/**
	 * Replaces the container content with the login form and wires its buttons to the activity.
	 * This relies on mainActivity, layoutInflater and mainFirstLevelLayout having been set by
	 * dispatcher.
	 */
	private void initWinDataUI() {
		View view = layoutInflater.inflate(
				R.layout.user_center_change_account, null);
		mainFirstLevelLayout.removeAllViews();
		mainFirstLevelLayout.addView(view);
		mainActivity.setUserRegister((Button) mainActivity.findViewById(R.id.login_btn_register));
		mainActivity.setUserLogin((Button) mainActivity.findViewById(R.id.login_btn_login));
		mainActivity.setUsername((EditText) mainActivity.findViewById(
				R.id.login_input_number));
		mainActivity.setPassword((EditText) mainActivity.findViewById(
				R.id.login_input_password));
		mainActivity.getUserRegister().setOnClickListener(mainActivity);
		mainActivity.getUserLogin().setOnClickListener(mainActivity);
	}

	/**
	 * The panel title is set on the inflated view before it is added. The list is found through
	 * the container, while the assess button is looked up on the whole activity.
	 */
	private void initStockDiagnosis()
	{
		
		stockDiagnosisView = layoutInflater.inflate(R.layout.stockdiagnosis_layout, null);
		((TextView)stockDiagnosisView.findViewById(R.id.win_data_right_title)).setText(R.string.stockdiagnosis_focus);
		
		mainFirstLevelLayout.removeAllViews();
		mainFirstLevelLayout.addView(stockDiagnosisView);
		mainActivity.setStockDiagnosisListView((ListView) mainFirstLevelLayout.findViewById(
				R.id.list_win_data));
		mainActivity.getStockDiagnosisListView().setOnItemClickListener(mainActivity);
		mainActivity.setStockCodeEditText((EditText)stockDiagnosisView.findViewById(R.id.stockdiagnosis_stocknumber));
		mainActivity.getStockCodeEditText().setOnFocusChangeListener(mainActivity);
		mainActivity.getStockCodeEditText().setOnClickListener(mainActivity);
		mainActivity.setAssessBtn((Button)mainActivity.findViewById(R.id.stockdiagnosis_assessment));
		mainActivity.getAssessBtn().setOnClickListener(mainActivity);
	}

}
