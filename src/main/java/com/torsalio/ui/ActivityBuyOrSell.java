/*
 * Places a buy or sell order for one stock. The starting Intent supplies the side
 * (BUNDLE_BUY_OR_SELL_TYPE, 1 buy, 2 sell), the holding id, the followed user id and the stock.
 * The side chooses the title, the submit label and whether available funds show. On open the
 * screen sends trade, snapshot and SNS requests, asks QuoteUtil for a quote and, when selling,
 * asks for the holding. The plus and minus buttons move the price by priceStep, rounded to two
 * decimals; submit parses price and quantity, hands them to OrderSubmitter and shows a waiting
 * dialog, and isSubmitting blocks further submits until a 200102 response runs closeTradeRequest.
 */
package com.torsalio.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.math.BigDecimal;

import com.belvolor.stock.activity.R;
import com.torsalio.app.App;
import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.bean.Position;
import com.torsalio.base.BaseActivity;
import com.torsalio.net.request.AttentionNavigator;
import com.torsalio.net.request.OrderSubmitter;
import com.torsalio.net.request.QuoteUtil;
import com.torsalio.navigation.AccountNavigator;
import com.torsalio.dialog.LoadingHelper;
import com.torsalio.util.Logger;
import com.torsalio.util.StringUtils;

/**
 * 委托买入或卖出
 */
public class ActivityBuyOrSell extends BaseActivity {

	static final String TAG7 = ActivityBuyOrSell.class.getSimpleName();
	/**
	 * Alias for this, used inside anonymous callbacks that toast.
	 */
	BaseActivity activity = this;

	int holdingId = 0;// 持仓id
	double basePrice = 0;// 基准价格

	// 基准交易量
	double baseVolume = 0;

	Button priceAddBtn;
	Button priceDecreaseBtn;

	TextView buy1Text;
	TextView buy2Text;
	TextView buy3Text;
	TextView buy4Text;
	TextView buy5Text;
	TextView sell1Text;
	TextView sell2Text;
	TextView sell3Text;
	TextView sell4Text;
	TextView sell5Text;
	TextView buy1VolumeText;
	TextView buy2VolumeText;
	TextView buy3VolumeText;
	TextView buy4VolumeText;
	TextView buy5VolumeText;
	TextView sell1VolumeText;
	TextView sell2VolumeText;
	TextView sell3VolumeText;
	TextView sell4VolumeText;
	TextView sell5VolumeText;
	TextView canBuyOrSellTip;
	TextView leftCanBuyOrSellTip;// 剩余可买入或可卖出股票数量
	TextView availableFundsText;// 可用资金
	TextView canUserMoneyText;// 可用资金文字,卖出时候隐藏

	TextView stockNameText;// 股票名称
	TextView newPriceText;// 最新价格
	TextView dtPriceText;// 跌停价
	TextView ztPriceText;// 涨停价格

	/**
	 * Never null after loadData, because a missing Intent stock is replaced by an empty Position.
	 */
	Position stockInfo = null;// 股票信息

	EditText canSellEdit;// 可用数量
	EditText buyPriceEdit;// 买入的价格

	Button submitButton;
	Button allSellBtn;// 全卖
	Button oneTwoSellBtn;
	Button oneThreeSellBtn;
	Button submitBtn;
	Button unusedButton;

	int orderType = 0;// 指令种类
	/**
	 * Stays 0 when the Intent has no side; the title is then empty and findViews leaves the submit
	 * label and funds views as laid out.
	 */
	int buyOrSellType = 0;// 买卖类型：1-买入，2-卖出

	double openPrice;// 开盘价
	double highPrice;// 最高价
	double lowPrice;// 最低价
	double closePrice;// 收盘价
	double prevClose;// 昨收
	double turnover;// 换手率
	double volumeRatio;// 量比
	double changeRate;// 涨跌幅
	double changeAmount;// 涨跌额
	double totalVolume;// 总成交量
	double totalAmount;// 总成交额
	double marketValue;// 市值
	double peRatio;// 市盈率
	double pbRatio;// 市净率
	double avgPrice;// 均价

	// 账户状态
	double netAsset;// 总资产
	double availableCash;// 可用资金
	double frozenCash;// 可取资金
	// 交易配置
	double maxBuyVolume;// 最大买入股数
	double maxSellVolume;// 最大卖出股数

	int accountId = -1;// 账户id

	/**
	 * Holds the dialog of the latest submit so that closeTradeRequest can dismiss it.
	 */
	LoadingHelper tradeRequest;// 等待交易结果

	int traceUserId = 0;// 关注id

	// 提交订单按钮状态（是否正在提交订单）
	boolean isSubmitting = false;

	/**
	 * Step used by the plus and minus buttons; plus does nothing while it is not positive.
	 */
	double priceStep = 0.01;// 价格浮动单位

	int volumeQty = 0;
	int orderCount = 0;// 委托的数目

	boolean isLoaded = false;

	String canTradeText = "";// 可买或可卖的提示文字

	@Override
	protected void setupLayout() {
		setContentView(R.layout.activity_buy_or_sell);
	}

	public void initViews() {

		setTitleBarFlags(FLAG_BACK);// 设置返回功能

		holdingId = getIntent().getIntExtra("BUNDLE_HOLDINGID", 0);// 获取holdingId

		// buyOrSellType 1-买入，2-卖出
		buyOrSellType = getIntent().getIntExtra("BUNDLE_BUY_OR_SELL_TYPE", 0);// 买卖类型

		traceUserId = getIntent().getIntExtra("BUNDLE_TRACEUSERID", 0);// 获取关注Id信息

		String title = "";
		// 区分买入卖出状态
		if (buyOrSellType == 1) {
			title = getString(R.string.buy);
		} else if (buyOrSellType == 2) {
			title = getString(R.string.sell);
		}

		setTitleText(title);// 设置标题
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// initViews must run before findViews, which reads buyOrSellType to label the submit
		// button and toggle the funds views.
		initViews();// 初始化布局
		findViews();// 查找控件
		bindListeners();
		loadData();// 读取数据
	}

	public void loadData() {

		accountId = getApp().getAccount().getUserInfo().getUserId();// 获取用户id

		requestAllData();// 更新所有数据

		requestSnsInfo();

		// The quote and holding requests are sent only when the Intent carries a stock.
		stockInfo = AccountNavigator.getStockInfo(getIntent());

		if (stockInfo != null) {
			Logger.log(TAG7, "股票名称：" + stockInfo.getStockName());
			int stockId = stockInfo.getStockId();
			int stockType = stockInfo.getStockType();

			QuoteUtil.requestQuote(this, stockId, stockType);

			// Sell side only: the current holding is requested for this account and stock.
			if (buyOrSellType == 2) {
				AttentionNavigator.requestHolding(this, accountId, stockId, stockType);
			}
		} else {
			stockInfo = new Position();
		}

		AttentionNavigator.requestAttentionList(this);

		accountId = getApp().getAccount().getUserInfo().getUserId();// 获取用户id

		AttentionNavigator.requestUserAttentions(this, accountId, accountId);
	}

	public void requestTradeConfig() {
		activity.sendRequestWithCallback(ServiceCode.SVC_TRADE, 200102, new IReqCallback() {
			@Override
			public void onRespond(final Response response) {
				logErrStr(response);

				final String ErrInfo = response.getAll().ErrInfo;
				final int ErrNo = response.getAll().ErrNo;

				// The result closes the waiting dialog; only a non-zero ErrNo is toasted. Both are
				// posted to the UI thread with runOnUiThread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						closeTradeRequest();
						if (ErrNo != 0) {
							Logger.showToast((FragmentActivity) activity, ErrInfo);
						}
					}
				});
			}
		});
	}

	/**
	 * 请求与交易相关的信息
	 */
	public void requestTradeInfo() {
		sendRequestWithCallback(ServiceCode.SVC_TRADE, 200102, new IReqCallback() {

			@Override
			public void onRespond(final Response response) {
				logErrStr(response);

				final String ErrInfo = response.getAll().ErrInfo;
				final int ErrNo = response.getAll().ErrNo;

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						closeTradeRequest();
						if (ErrNo != 0) {
							Logger.showToast((FragmentActivity) activity, ErrInfo);
						}
					}
				});

			}
		});
	}

	/** The order's waiting dialog (tradeRequest), shown by submitOrder, closes when its result (200102) arrives. */
	void closeTradeRequest() {
		// Clearing the flag here is what lets the submit button work again; no other line in this
		// class sets it back to false.
		isSubmitting = false;
		if (tradeRequest != null) {
			tradeRequest.dismiss();
		}
	}

	public void requestSnsUpdate() {
		sendRequestWithCallback(ServiceCode.SVC_SNS, 5048, new IReqCallback() {

			@Override
			public void onRespond(final Response response) {
				logErrStr(response);
			}
		});
	}

	public void requestAllData() {

		// Four separate requests. Each callback only logs, toasts or closes the dialog, so no
		// result depends on the order in which they arrive.
		requestTradeConfig();// 请求与交易相关的 配置

		requestSnapshot();

		requestSnsUpdate();

		requestSnsDetail();
	}

	public void requestSnsDetail() {
		sendRequestWithCallback(ServiceCode.SVC_SNS, 5056, new IReqCallback() {

			@Override
			public void onRespond(final Response response) {
				logErrStr(response);
			}
		});
	}

	public void requestSnapshot() {

		sendRequestWithCallback(ServiceCode.SVC_SNAPSHOT, 204, new IReqCallback() {

			@Override
			public void onRespond(final Response response) {
				logErrStr(response);

				final String ErrInfo = response.getAll().ErrInfo;
				final int ErrNo = response.getAll().ErrNo;

				if (ErrNo != 0) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Logger.showToast((FragmentActivity) activity, ErrInfo);
						}
					});
				}

			}

		});

	}

	public void setPriceColor(TextView tv, double price) {

		// Zero counts as rising: 0 gets red_line_style01, and -0.5 gets fall.
		if (price >= 0) {
			tv.setTextColor(getResources().getColor(R.color.red_line_style01));// 设置为红色
		} else {
			tv.setTextColor(getResources().getColor(R.color.fall));
		}
	}

	/**
	 * 切换可用资金的显示
	 * 
	 * @param isTrue
	 *            为真的时候隐藏,否则显示
	 */
	public void toggleFundsView(boolean isTrue) {
		// true hides both funds views, as for selling; false shows them, as for buying.
		canUserMoneyText.setVisibility(isTrue ? View.GONE : View.VISIBLE);// 卖出时隐藏
		availableFundsText.setVisibility(isTrue ? View.GONE : View.VISIBLE);// 卖出时隐藏
	}

	/**
	 * 查找控件
	 */
	public void findViews() {

		priceAddBtn = (Button) findViewById(R.id.btn_price_add);
		priceDecreaseBtn = (Button) findViewById(R.id.btn_price_decrease);
		submitButton = (Button) findViewById(R.id.submit_btn);
		allSellBtn = (Button) findViewById(R.id.all_sell_btn);// 全卖
		oneTwoSellBtn = (Button) findViewById(R.id.one_two_sell_btn);
		oneThreeSellBtn = (Button) findViewById(R.id.one_three_sell_btn);

		// 顶部提示的文本
		canBuyOrSellTip = (TextView) findViewById(R.id.can_buy_or_sell_tip);// 可买入或可卖出的股票数量
		leftCanBuyOrSellTip = (TextView) findViewById(R.id.left_can_buy_or_sell_tip);
		canUserMoneyText = (TextView) findViewById(R.id.tv_can_user_money_text);// 可用资金(Text)（卖出时隐藏）
		availableFundsText = (TextView) findViewById(R.id.can_keyong_zijin);// 可用资金总数（卖出时隐藏）

		if (buyOrSellType == 1) {
			canTradeText = getString(R.string.can_buy);
			submitButton.setText(getString(R.string.immediately_buy));

			toggleFundsView(false);// 买入的时候显示可用资金

		} else if (buyOrSellType == 2) {
			canTradeText = getString(R.string.can_sell);
			submitButton.setText(getString(R.string.immediately_sell));
			toggleFundsView(true);// 卖出的时候隐藏可用资金
		}

		stockNameText = (TextView) findViewById(R.id.stock_name_text);// 股票名称
		newPriceText = (TextView) findViewById(R.id.newprice_text);
		dtPriceText = (TextView) findViewById(R.id.dt_price_text);
		ztPriceText = (TextView) findViewById(R.id.zt_price_text);

		canSellEdit = (EditText) findViewById(R.id.can_sell_text);// 可卖出数量

		buyPriceEdit = (EditText) findViewById(R.id.tv_buy_price);

		buyPriceEdit.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			// The cursor is moved to the end only while the box has focus and is non-empty;
			// setSelection leaves the text unchanged, so the watcher does not fire again.
			public void afterTextChanged(Editable s) {
				String priceStr = s.toString();
				if (!TextUtils.isEmpty(priceStr) && buyPriceEdit.hasFocus()) {
					moveCursorToEnd(buyPriceEdit);
				}
			}
		});

		buy5Text = (TextView) findViewById(R.id.tv_buy5);
		buy4Text = (TextView) findViewById(R.id.tv_buy4);
		buy3Text = (TextView) findViewById(R.id.tv_buy3);
		buy2Text = (TextView) findViewById(R.id.tv_buy2);
		buy1Text = (TextView) findViewById(R.id.tv_buy1);
		sell1Text = (TextView) findViewById(R.id.tv_sell1);
		sell2Text = (TextView) findViewById(R.id.tv_sell2);
		sell3Text = (TextView) findViewById(R.id.tv_sell3);
		sell4Text = (TextView) findViewById(R.id.tv_sell4);
		sell5Text = (TextView) findViewById(R.id.tv_sell5);
		buy1VolumeText = (TextView) findViewById(R.id.tv_buy1Volume);
		buy2VolumeText = (TextView) findViewById(R.id.tv_buy2Volume);
		buy3VolumeText = (TextView) findViewById(R.id.tv_buy3Volume);
		buy4VolumeText = (TextView) findViewById(R.id.tv_buy4Volume);
		buy5VolumeText = (TextView) findViewById(R.id.tv_buy5Volume);
		sell1VolumeText = (TextView) findViewById(R.id.tv_sell1Volume);
		sell2VolumeText = (TextView) findViewById(R.id.tv_sell2Volume);
		sell3VolumeText = (TextView) findViewById(R.id.tv_sell3Volume);
		sell4VolumeText = (TextView) findViewById(R.id.tv_sell4Volume);
		sell5VolumeText = (TextView) findViewById(R.id.tv_sell5Volume);
	}

	/**
	 * 绑定按钮监听器
	 */
	public void bindListeners() {

		submitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				// 正在提交
				if (isSubmitting) {
					// A tap while an order is still pending is ignored.
					return;
				}

				// With an empty price the tap does nothing and shows no message.
				if (!TextUtils.isEmpty(buyPriceEdit.getText())) {
					submitOrder();// 提交订单
				}

			}
		});

		// 价格 加
		priceAddBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (TextUtils.isEmpty(buyPriceEdit.getText()) || priceStep <= 0) {
					return;
				}

				double buyPrice;
				try {
					// Unparsable text, such as a lone decimal point, makes the tap a no-op.
					buyPrice = Double.valueOf(buyPriceEdit.getText().toString().trim());
				} catch (NumberFormatException e) {
					return;
				}
				buyPrice += priceStep;
				// HALF_UP rounding to two places removes double error, so a sum like 10.209999999
				// is written back as 10.21.
				buyPriceEdit.setText(BigDecimal.valueOf(buyPrice).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
				moveCursorToEnd(buyPriceEdit);
			}
		});

		// 价格 减
		priceDecreaseBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (TextUtils.isEmpty(buyPriceEdit.getText())) {
					return;
				}

				double price;
				try {
					price = Double.valueOf(buyPriceEdit.getText().toString()) - priceStep;
				} catch (NumberFormatException e) {
					return;
				}
				// The price never drops to zero or below: at 0.01 a minus tap leaves the box
				// unchanged.
				if (price > 0)// 价格要大于0
				{
					buyPriceEdit.setText(BigDecimal.valueOf(price).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
					moveCursorToEnd(buyPriceEdit);
				}

			}
		});

		allSellBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each of these three buttons selects itself and clears the other two, so exactly
				// one is selected after any tap; none of them writes the quantity box.
				allSellBtn.setSelected(true);
				oneTwoSellBtn.setSelected(false);
				oneThreeSellBtn.setSelected(false);
			}
		});

		oneTwoSellBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				allSellBtn.setSelected(false);
				oneTwoSellBtn.setSelected(true);
				oneThreeSellBtn.setSelected(false);
			}
		});

		oneThreeSellBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				allSellBtn.setSelected(false);
				oneTwoSellBtn.setSelected(false);
				oneThreeSellBtn.setSelected(true);
			}
		});
	}

	/**
	 * 提交订单入口
	 */
	public void submitOrder() {

		int userId = App.getInstance().getAccount().getUserInfo().getUserId();
		int stockId = stockInfo.getStockId();
		int stockType = stockInfo.getStockType();
		double price;
		try {
			// The price is parsed first, so a bad price returns before isSubmitting is set and the
			// button stays usable.
			price = Double.valueOf(buyPriceEdit.getText().toString().trim());// 价格
		} catch (NumberFormatException e) {
			return;
		}
		// The quantity text goes through StringUtils.toIntString before Integer.parseInt.
		orderCount = Integer.parseInt(StringUtils.toIntString(canSellEdit.getText().toString()));// 委托的数目
		// Set before OrderSubmitter.submit; it stays true until a 200102 response reaches
		// closeTradeRequest.
		isSubmitting = true;
		OrderSubmitter.submit(this, userId, stockId, stockType, orderCount, price, buyOrSellType, traceUserId);

		// A new dialog is made for each order and stored, so closeTradeRequest dismisses this one.
		tradeRequest = new LoadingHelper(this);// 显示等待读取信息
		tradeRequest.show();

	}

	public void requestSnsInfo() {

		// Request 5030 goes out under ServiceCode.SVC_SNS; only a non-zero ErrNo is toasted.
		sendRequestWithCallback(ServiceCode.SVC_SNS, 5030, new IReqCallback() {

			@Override
			public void onRespond(final Response response) {
				logErrStr(response);

				final String ErrInfo = response.getAll().ErrInfo;
				final int ErrNo = response.getAll().ErrNo;

				if (ErrNo != 0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Logger.showToast((FragmentActivity) activity, ErrInfo);
						}
					});
				}
			}
		});

	}

	/**
	 * 移动光标到最后
	 * 
	 * @param editText
	 */
	public void moveCursorToEnd(EditText editText) {
		// Puts the cursor after the last character.
		editText.setSelection(editText.getText().toString().length());
	}
}
