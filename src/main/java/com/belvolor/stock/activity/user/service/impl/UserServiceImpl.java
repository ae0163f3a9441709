package com.belvolor.stock.activity.user.service.impl;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.activity.MainActivity;
import com.belvolor.stock.activity.common.tools.Constants;
import com.belvolor.stock.activity.common.tools.CreateRequestStrUtil;
import com.belvolor.stock.activity.common.tools.XMLPost;
import com.belvolor.stock.activity.configuration.Configuration;
import com.belvolor.stock.activity.exception.NetException;
import com.belvolor.stock.activity.exception.NoDataException;
import com.belvolor.stock.activity.model.DeviceModel;
import com.belvolor.stock.activity.model.M_List_Model;
import com.belvolor.stock.activity.model.MenuModel;
import com.belvolor.stock.activity.net.NetResponse;
import com.belvolor.stock.activity.net.listener.DefaultNetListener;
import com.belvolor.stock.activity.net.template.INetCallBack;
import com.belvolor.stock.activity.service.impl.MainServiceImpl;
import com.belvolor.stock.activity.user.activity.ChangeAccountActivity;
import com.belvolor.stock.activity.user.activity.ModPwdActivity;
import com.belvolor.stock.activity.user.activity.MyAccountActivity;
import com.belvolor.stock.activity.user.activity.UserCenterDetailActvitiy;
import com.belvolor.stock.activity.user.activity.UserForgetPwdActivity;
import com.belvolor.stock.activity.user.activity.UserPurchaseActivity;
import com.belvolor.stock.activity.user.activity.UserRegisterActivity;
import com.belvolor.stock.activity.user.model.ProductInfo;
import com.belvolor.stock.activity.user.model.User;
import com.belvolor.stock.activity.xml.AuthenticationXmlParser;
import com.belvolor.stock.activity.xml.MenuXmlParser;
import com.belvolor.stock.activity.xml.UserCenterDetailXmlParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The user centre: login (at the start and from the login forms), the yhzx menu's items, the
 * products on sale and the centre's detail texts.
 */
public class UserServiceImpl extends MainServiceImpl {

	/** the EPG channel that lists the user centre's detail texts */
	public static final String CENTER_DETAIL_URL = "http://epg.example/epg/channel.do?channelid=1140";

	public UserServiceImpl() {
		this(null);
	}

	public UserServiceImpl(BaseActivity activity) {
		super(activity);
	}

	/**
	 * The start's login. The reply also carries the main menu's channels; MainActivity opens with
	 * them. A wrong stored password raises MainUsernameOrPwdException (the login form follows).
	 */
	public void loginToMain(final User user, DeviceModel deviceModel, String url, final TextView hint,
			final String type) throws NetException {
		Constants.retryCanceled = false;
		loginExecutePostXML(new INetCallBack() {
			public Object doInNetWorkResult(NetResponse nr) {
				try {
					AuthenticationXmlParser.parserAuthenticationXml(nr.getData(), user, 1);
					ArrayList<MenuModel> menuList = MenuXmlParser.parserMenuListXml(nr.getData());
					if (menuList == null || menuList.isEmpty()) {
						throw new NoDataException("no menu");
					}
					loggedIn(user);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("menuList", menuList);
					bundle.putSerializable("user", user);
					bundle.putParcelableArrayList("subList", findSubList(menuList));
					bundle.putParcelableArrayList("subChannelList", findSubChannelList(menuList));
					bundle.putString("type", type);
					intent.putExtras(bundle);
					runOnUiThread(intent, MainActivity.class);
					mActivity.finish();
				} catch (Exception e) {
					handleException(mActivity, e, nr);
				}
				return nr;
			}
		}, url, createLoginStr(user, deviceModel), "utf-8");
	}

	/**
	 * A login from a form. On success ChangeAccountActivity returns to the screen that asked for
	 * it (华股内参 to its list, reloaded for the user); any other screen is brought back as
	 * MainActivity with the intent's type.
	 */
	public void login(final User user, DeviceModel deviceModel, String url, final Intent intent, final Context context)
			throws NetException {
		loginExecutePostXML(new INetCallBack() {
			public Object doInNetWorkResult(NetResponse nr) {
				try {
					AuthenticationXmlParser.parserAuthenticationXml(nr.getData(), user, 2);
					loggedIn(user);
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							if (context instanceof ChangeAccountActivity && "华股内参".equals(intent.getStringExtra("type"))) {
								((ChangeAccountActivity) context).returnBack(1);
							} else if (context instanceof ChangeAccountActivity) {
								((ChangeAccountActivity) context).returnBack(intent);
							} else {
								intent.setClass(context, MainActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
								context.startActivity(intent);
							}
						}
					});
				} catch (Exception e) {
					handleException(mActivity, e, nr);
				}
				return nr;
			}
		}, url, createLoginStr(user, deviceModel), "utf-8");
	}

	private void loggedIn(User user) {
		BaseActivity.setUser(user);
		SharedPreferences preferences = mActivity.getSharedPreferences(
				Configuration.AUTHENTICATION_CONFIGURATION, Context.MODE_PRIVATE);
		preferences.edit().putString(Configuration.UID_KEY, user.getUid()).commit();
	}

	private static String createLoginStr(User user, DeviceModel d) {
		return CreateRequestStrUtil.createPostStr("AuthRequest", new String[] { "userid", "msisdn", "password",
				"channel", "random", "encrypttoken", "indexid", "manufacturer", "models", "realmodels", "version",
				"platformversion", "imei", "sim" }, new String[] { user.getUid(), user.getTelphoneNum(),
				user.getPassword(), user.getChannel(), user.getRandom(), user.getEncrypttoken(), user.getIndexId(),
				d.getManufacturer(), d.getModels(), d.getRealModels(), d.getVersion(), d.getPlatFormVersion(),
				d.getImei(), d.getSim() });
	}

	/**
	 * The yhzx menu's items (raw/user_center_list): 0 my account, 1 change password (visitors log
	 * in first), 2 forgotten password, 3 register, 4 change account, 5 and 6 the centre's texts.
	 */
	@Override
	public void browseItemDetail(M_List_Model model, MenuModel menuModel) throws NetException {
		int id = Integer.parseInt(model.getId());
		Intent intent = new Intent();
		intent.putExtra("secondLevelName", model.getName());
		switch (id) {
		case 0:
			runOnUiThread(intent, MyAccountActivity.class);
			break;
		case 1:
			if ("1".equals(BaseActivity.user.getRole())) {
				intent.putExtra("type", "修改密码");
				runOnUiThread(intent, ChangeAccountActivity.class);
			} else {
				runOnUiThread(intent, ModPwdActivity.class);
			}
			break;
		case 2:
			runOnUiThread(intent, UserForgetPwdActivity.class);
			break;
		case 3:
			runOnUiThread(intent, UserRegisterActivity.class);
			break;
		case 4:
			intent.putExtra("type", "main_login");
			runOnUiThread(intent, ChangeAccountActivity.class);
			break;
		default:
			getCenterDetail(id - 5, model.getName());
			break;
		}
	}

	/**
	 * Shows the index-th text of the user centre's channel in UserCenterDetailActvitiy.
	 */
	public void getCenterDetail(final int index, final String title) {
		mActivity.getDownloadingDlg().show();
		netRequestImplProxy.requestPostZipRequest(CENTER_DETAIL_URL, new DefaultNetListener(mActivity, new INetCallBack() {
			public Object doInNetWorkResult(NetResponse nr) {
				List<String> urls = UserCenterDetailXmlParser.parser(nr.getData());
				if (urls == null || index < 0 || index >= urls.size()) {
					mActivity.getDownloadingDlg().dismiss();
					handleException(mActivity, new NoDataException(title), nr);
					return nr;
				}
				netRequestImplProxy.requestPostZipRequest(urls.get(index).replaceAll("&amp;", "&"),
						new DefaultNetListener(mActivity, new INetCallBack() {
							public Object doInNetWorkResult(NetResponse detail) {
								mActivity.getDownloadingDlg().dismiss();
								String[] nameAndDesc = UserCenterDetailXmlParser.parserDetail(detail.getData());
								if (nameAndDesc == null || nameAndDesc[1] == null) {
									return handleException(mActivity, new NoDataException(title), detail);
								}
								Intent intent = new Intent();
								intent.putExtra("userCenterDetail", nameAndDesc[1]);
								intent.putExtra("secondLevelName", title);
								runOnUiThread(intent, UserCenterDetailActvitiy.class);
								return detail;
							}
						}), mActivity);
				return nr;
			}
		}), mActivity);
	}

	/**
	 * Loads the products on sale from url and opens UserPurchaseActivity with them; type says
	 * which product the screen asked for (level2, stockPool, startup).
	 */
	public void getProductPurchase(String url, final String title, final String type) {
		User user = BaseActivity.user;
		String xml = CreateRequestStrUtil.createPostStr("ProductInfoRequest", new String[] { "usertoken", "userid" },
				new String[] { user.getUserToken(), user.getUid() });
		mActivity.getDownloadingDlg().show();
		executePostXML(new INetCallBack() {
			public Object doInNetWorkResult(NetResponse nr) {
				mActivity.getDownloadingDlg().dismiss();
				ArrayList<ProductInfo> products = XMLPost.wrapProductInfoList(nr.getData());
				if (products == null) {
					return handleException(mActivity, new NoDataException(title), nr);
				}
				Intent intent = new Intent();
				intent.putExtra("secondLevelName", title);
				intent.putExtra("type", type);
				intent.putExtra("productInfoList", products);
				runOnUiThread(intent, UserPurchaseActivity.class);
				return nr;
			}
		}, url, xml, "utf-8");
	}
}
