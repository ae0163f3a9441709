package com.belvolor.stock.activity.service;

import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.exception.NetException;
import com.belvolor.stock.activity.model.M_List_Model;
import com.belvolor.stock.activity.model.MenuModel;
import com.belvolor.stock.activity.net.NetRequestImpl;
import com.belvolor.stock.activity.net.proxy.NetRequestImplProxy;
import com.belvolor.stock.activity.net.template.INetCallBack;

/**
 * Main Service Interface, provide common operations
 * 
 * @ClassName: IMainService
 *
 */
public interface IMainService {

	/**
	 * @Description: 资讯首页 ID
	 */
	public static final String MY_INFO = "wdzx"; // 我的资讯
	public static final String NEWS_INFO = "xwzx"; // 新闻资讯
	public static final String QUASIWINDATA = "zysj"; // 准赢数据
	public static final String STOCK = "xg"; // 选股
	public static final String USER_CENTER = "yhzx"; // 用户中心
	public static final String REAL_TIME_QUOTES = "sshq"; // 实时行情
	public static final String FINANCIAL_REPORTING = "zjbb"; // 证金报表
	public static final String STOCKDIAGNOSIS = "ggzd"; // 个股诊断

	/**
	 * @Description: 主界面被选中的 menu_layout ID
	 */
	public static final String LAYOUT_ID = "layoutID";

	/**
	 * @Description: netRequestImplProxy that wraps a delegate NetRequestImpl
	 */
	NetRequestImplProxy netRequestImplProxy = new NetRequestImplProxy(NetRequestImpl.newInstance());

	/**
	 * @Title:execute
	 * @Description: Execute the operation for the given request string.
	 * @param callBack : A caller that execute successful callback or failed callback
	 * @param scanResult
	 * @throws NetException 
	 */
	void execute(INetCallBack callBack, String scanResult) throws NetException;

	/**
	 * @Title:browseItemDetail
	 * @Description: needs to check details of the singular item that you clicked.
	 * @param model
	 * @param activityType
	 * @throws NetException
	 */
	void browseItemDetail(M_List_Model model, MenuModel activityType) throws NetException;
	
	/**
	 * @Title:getActivity
	 * @Description: declare an activity
	 * @return
	 */
	BaseActivity getActivity();
	
	/**
	 * @Title:setActivity
	 * @Description: set the activity by passing a param
	 * @param activity
	 */
	void setActivity(BaseActivity activity);;
}
