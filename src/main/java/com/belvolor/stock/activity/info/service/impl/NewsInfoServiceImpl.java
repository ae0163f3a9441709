/*
 * Opens the news list for a chosen menu item. browseItemDetail adds the current user's token and
 * id to the item's path and hands the URL and the item name to getNewsInfo. For one particular
 * second-level menu, users whose role is "1" are sent to the account-switching screen instead of
 * getting data. Everyone else gets the downloading dialog and a zipped POST through execute. The
 * callback parses the response into ChannelModel objects and starts NewsInfoListActivity with the
 * list, the menu name, an "ordinary" type and the URL.
 */
package com.belvolor.stock.activity.info.service.impl;

import android.content.Intent;

import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.db.DBService;
import com.belvolor.stock.activity.epg.model.ChannelModel;
import com.belvolor.stock.activity.exception.NetException;
import com.belvolor.stock.activity.info.activity.NewsInfoListActivity;
import com.belvolor.stock.activity.info.service.IInfoService;
import com.belvolor.stock.activity.model.M_List_Model;
import com.belvolor.stock.activity.model.MenuModel;
import com.belvolor.stock.activity.net.NetResponse;
import com.belvolor.stock.activity.net.listener.DefaultNetListener;
import com.belvolor.stock.activity.net.template.INetCallBack;
import com.belvolor.stock.activity.service.impl.MainServiceImpl;
import com.belvolor.stock.activity.user.activity.ChangeAccountActivity;
import com.belvolor.stock.activity.xml.NewsInfoXmlParser;

import java.util.ArrayList;
import java.util.List;

public class NewsInfoServiceImpl extends MainServiceImpl implements
		IInfoService {
	@SuppressWarnings("unused")
	private DBService dbService = null;

	public NewsInfoServiceImpl(BaseActivity activity) {
		super(activity);
		dbService = new DBService(mActivity);
	}

	public NewsInfoServiceImpl() {
		this(null);
	}

	@Override
	public void browseItemDetail(final M_List_Model m_List_Model,
			MenuModel menu_Model) throws NetException {
		super.browseItemDetail(m_List_Model, menu_Model);

		// The path must already carry a query string, because the parameters are joined with '&':
		// path "p?a=1" becomes "p?a=1&usertoken=T&userid=U".
		String sUrl = m_List_Model.getPath() + "&usertoken="
				+ BaseActivity.user.getUserToken() + "&userid=" + BaseActivity.user.getUid();
		getNewsInfo(sUrl, m_List_Model.getName());
	}

	@Override
	public void execute(INetCallBack icb, String sUrl) {

		// DefaultNetListener wraps icb, so the response to this POST reaches the callback's
		// doInNetWorkResult.
		netRequestImplProxy
				.requestPostZipRequest(sUrl,
						new DefaultNetListener(mActivity, icb),mActivity);
	}

	/**
	 * 获得资讯信息
	 * 
	 * @param sUrl
	 * @param secondLevelName
	 *            二级菜单名称
	 */
	private void getNewsInfo(final String sUrl, final String secondLevelName)
			throws NetException {

		// Only this menu name is checked against the user's role; every other name goes straight
		// to the request in the outer else branch.
		if ("华股内参".equals(secondLevelName)) {
			// Role "1" users get no request here; the extras tell ChangeAccountActivity which
			// content prompted the switch.
			if ("1".equals(BaseActivity.user.getRole())) {
				// 弹出切换账户页面
				Intent intent = new Intent(mActivity, ChangeAccountActivity.class);
				intent.putExtra("type", "华股内参");
				intent.putExtra("loginShowInfo",
						"由示范评测专家团队提供的极具价值的资讯内容。");
				intent.putExtra("secondLevelName","华股内参");
				mActivity.startActivity(intent);

			} else {
				// The dialog opened here is closed by the callback's finally block, whether
				// parsing succeeds or fails.
				mActivity.getDownloadingDlg().show();
				execute(new INetCallBack() {

					@Override
					public Object doInNetWorkResult(NetResponse nr) {
						List<ChannelModel> newsInfoList = new ArrayList<ChannelModel>();
						try {
							// The cast below is what putParcelableArrayListExtra requires; it
							// holds when the parser returns an ArrayList.
							newsInfoList = NewsInfoXmlParser
									.parserTextListXml(nr.getData());

							Intent intent = new Intent();
							intent.putParcelableArrayListExtra("newsInfoList",
									(ArrayList<ChannelModel>) newsInfoList);
							intent.putExtra("secondLevelName", secondLevelName);
							intent.putExtra("type", "ordinary");
							// The request URL goes along so the list screen has the exact URL,
							// including token and user id, that produced this list.
							intent.putExtra("refreshUrl", sUrl);
							runOnUiThread(intent, NewsInfoListActivity.class);
						} catch (Exception e) {
							// On a parse failure no screen is started, and handleException's
							// result is returned instead of nr.
							return handleException(mActivity, e, nr);
						} finally {
							mActivity.getDownloadingDlg().dismiss();
						}

						return nr;
					}

				}, sUrl);
			}
		} else {
			// Every other menu follows the same path as non-"1" users above: dialog, request,
			// parse, then start the list screen.
			mActivity.getDownloadingDlg().show();
			execute(new INetCallBack() {

				@Override
				public Object doInNetWorkResult(NetResponse nr) {
					List<ChannelModel> newsInfoList = new ArrayList<ChannelModel>();
					try {
						newsInfoList = NewsInfoXmlParser
								.parserTextListXml(nr.getData());
					
						Intent intent = new Intent();
						intent.putParcelableArrayListExtra("newsInfoList",
								(ArrayList<ChannelModel>) newsInfoList);
						intent.putExtra("secondLevelName", secondLevelName);
						intent.putExtra("type", "ordinary");
						intent.putExtra("refreshUrl", sUrl);
						runOnUiThread(intent, NewsInfoListActivity.class);
					} catch (Exception e) {
						return handleException(mActivity, e, nr);
					} finally {
						mActivity.getDownloadingDlg().dismiss();
					}

					return nr;
				}

			}, sUrl);
		}
	}
}
