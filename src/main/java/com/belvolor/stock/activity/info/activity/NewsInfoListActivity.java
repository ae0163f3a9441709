/*
 * Opens an info list whose behaviour depends on the user's role, the Intent's "type" extra and the
 * second-level name. A role "1" user opening one particular section is sent to the login screen.
 * Message and login-return types reload the list with the user token and user id added to the
 * refresh URL, under one of two headers. All other cases show the list normally.
 */
package com.belvolor.stock.activity.info.activity;

import android.content.Intent;
import android.os.Bundle;

import com.belvolor.stock.activity.activity.InfoListActivity;
import com.belvolor.stock.activity.user.activity.ChangeAccountActivity;

public class NewsInfoListActivity extends InfoListActivity {

	/** 我的信箱登陆跳转请求号 */
	public static final int LOGIN_MESSAGE_SERVICE_REQUEST_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			String type = getIntent().getStringExtra("type");
			// The branches are tested in order, so the role "1" redirect takes priority over the
			// message types. The "type" extra is forwarded so the login screen can pass it back.
			if ("1".equals(user.getRole())
					&& "\u534e\u80a1\u5185\u53c2".equals(mSecondLevelName)) { // 华股内参
				Intent intent = new Intent(NewsInfoListActivity.this,
						ChangeAccountActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("secondLevelName", "用户登录");
				startActivity(intent);
			} else if ("message".equals(type)
					&& "\u6211\u7684\u4fe1\u7bb1".equals(mSecondLevelName)) { // 我的信箱信息
				refreshData(mRefreshUrl + "&usertoken=" + user.getUserToken()
						+ "&userid=" + user.getUid());
				this.setLeftHeaderTitle("\u6211\u7684\u4fe1\u7bb1");
			} else if ("message".equals(type) || "loginBack".equals(type)) {
				refreshData(mRefreshUrl + "&usertoken=" + user.getUserToken()
						+ "&userid=" + user.getUid());
				this.setLeftHeaderTitle("\u534e\u80a1\u5185\u53c2");
			} else {
				setListAdapter();
				setMiddleHeaderTitle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
