/*
 * Shows the user's account summary, with balance and coin rows that each open their own screen.
 * onCreate first registers reply listeners for the fast-pay service, then binds views and
 * listeners, reads the user id from the app's account info, and last sends the account request
 * with that id. The order matters: the request in initViews uses userId, which is set just before
 * it, and the listeners are in place before the request goes out. A pull-to-refresh scroll view
 * refreshes when pulled from the top.
 */
package com.torsalio.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torsalio.app.App;
import com.torsalio.app.AppConfig;
import com.torsalio.base.BaseActivity;
import com.torsalio.navigation.AccountNavigator;
import com.torsalio.net.request.AccountRequester;

public class ActivityMyAccount extends BaseActivity {

	final static String TAG25 = ActivityMyAccount.class.getSimpleName();
	/**
	 * 可用余额布局
	 */
	LinearLayout balanceLayout;
	/**
	 * 淘币布局
	 */
	LinearLayout taocoinsLayout;
	/**
	 * 总资产
	 */
	TextView totalAssetsText;
	TextView balanceNameText;
	TextView balanceContentText;
	TextView taocoinsNameText;
	TextView taocoinsContentText;
	Button unusedButton;
	Button withdrawButton;
	int userId;
	BaseActivity activity = this;
	PullToRefreshScrollView scrollView;
	ImageView balanceSquare;
	ImageView taocoinsSquare;
	ImageView balanceIcon;
	ImageView taocoinsIcon;
	AccountClickListener clickListener;

	@Override
	protected void setupLayout() {
		setContentView(R.layout.activity_my_account);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initRequests();
		initViews13();
		setListeners();
		// userId must be read before initViews, because AccountRequester.request takes it; before
		// this line it is still 0.
		userId = App.getInstance().getUserInfo().getAccount().getUserId();
		initViews();
	}

	public void initViews() {
		// Sends the account query for this user with the further arguments 1 and 0.
		AccountRequester.request(activity, userId, 1, 0);
	}

	public void initRequests() {
		registerDetailHandler();
		activity.sendRequestWithListener(AppConfig.ServiceCode.SVC_FASTPAY, new MyAccountRequestListener(this));
	}

	public void registerDetailHandler() {
		// Attaches MyAccountDetailListener for fast-pay replies with code 400118; the balance
		// screen uses the same code with its own listener.
		activity.sendRequestWithCallback(AppConfig.ServiceCode.SVC_FASTPAY, 400118, new MyAccountDetailListener(this));
	}

	/**
	 * Both rows reuse one item layout, so each lookup is scoped to its own row. The same ids
	 * name_text, content_text, imageView and image_square then resolve to different views in each
	 * row.
	 */
	public void initViews13() {
		initTitle();

		clickListener = new AccountClickListener();
		taocoinsLayout = (LinearLayout) findViewById(R.id.taocoins_layout);
		balanceLayout = (LinearLayout) findViewById(R.id.balance_layout);
		totalAssetsText = (TextView) findViewById(R.id.total_assets_text);
		//淘币
		taocoinsNameText = (TextView) taocoinsLayout.findViewById(R.id.name_text);
		taocoinsContentText = (TextView) taocoinsLayout.findViewById(R.id.content_text);

		balanceNameText = (TextView) balanceLayout.findViewById(R.id.name_text);
		balanceContentText = (TextView) balanceLayout.findViewById(R.id.content_text);

		balanceContentText = (TextView) balanceLayout.findViewById(R.id.content_text);
		withdrawButton = (Button) balanceLayout.findViewById(R.id.btn_withdraw_deposit);

		balanceSquare = (ImageView) balanceLayout.findViewById(R.id.image_square);
		taocoinsSquare = (ImageView) taocoinsLayout.findViewById(R.id.image_square);

		balanceIcon = (ImageView) balanceLayout.findViewById(R.id.imageView);

		taocoinsIcon = (ImageView) taocoinsLayout.findViewById(R.id.imageView);

		balanceIcon.setBackgroundResource(R.drawable.can_use_balance);
		taocoinsIcon.setBackgroundResource(R.drawable.taobi);

		balanceSquare.setBackgroundResource(R.drawable.square_blue);
		taocoinsSquare.setBackgroundResource(R.drawable.square_yellow);

		scrollView = (PullToRefreshScrollView)findViewById(R.id.parent_scroll_view);
		// Only pulling from the top starts a refresh; onRefreshComplete clears any refreshing
		// state at the start.
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		scrollView.onRefreshComplete();

		taocoinsNameText.setText(R.string.my_tao_coins);

		balanceNameText.setText(R.string.can_use_balance);
	}

	public void setListeners() {
		taocoinsLayout.setOnClickListener(clickListener);

		balanceLayout.setOnClickListener(clickListener);

		scrollView.setOnRefreshListener(new MyAccountRefreshListener(this));
	}

	public void initTitle() {
		setTitle(R.string.my_account);
		this.setTitleBarFlags(FLAG_BACK);
	}

	/**
	 * One listener serves both rows and dispatches on the clicked view's id; any other id is
	 * ignored.
	 */
	class AccountClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.taocoins_layout:
				AccountNavigator.openTaocoins(activity);
				break;
			case R.id.balance_layout:
				AccountNavigator.openBalance(activity);
				break;
			default:
				break;
			}
		}
	}

}
