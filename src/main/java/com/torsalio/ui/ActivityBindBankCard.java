/*
 * Collects bank card details for binding. Opening the screen sends a request under
 * ServiceCode.SVC_FASTPAY. Tapping the bank row opens ActivitySupportBankCards for a result, and
 * the BankCard that comes back in onActivityResult sets bankCode, the bank name and icon, and
 * which card types may be picked. The card-type radio group writes cardType and shows the credit
 * card area only for credit cards. Tapping next runs validateInput, which copies the trimmed text
 * of every input into fields, and on success hands those fields to a new BankCardDialog. findViews
 * must run before bindListeners, since the listeners are set on the views it looks up.
 */
package com.torsalio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.torsalio.app.App;
import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.bean.BankCard;
import com.torsalio.base.BaseActivity;
import com.torsalio.dialog.BankCardDialog;
import com.torsalio.dialog.LoadingHelper;
import com.torsalio.util.BankIconUtil;
import com.torsalio.util.Logger;
import com.torsalio.util.StringUtils;

/**
 * 绑定银行卡
 */
public class ActivityBindBankCard extends BaseActivity {

	final static String TAG6 = ActivityBindBankCard.class.getSimpleName();
	/**
	 * Alias for this, used where anonymous listeners and callbacks need the activity.
	 */
	BaseActivity activity = this;
	/** 银行卡简码 */
	String bankCode = "";
	/** 卡号 */
	String cardNo = "";
	/** 支付金额 */
	float payAmount = 0.0f;
	/** 持卡人名字 */
	String cardholderName = "";
	/** 身份证号码 */
	String idCard = "";
	/** 手机号码 */
	String phone = "";
	/** 银行卡号 */
	String bankCardNumber = "";
	/** 有效期 */
	String validity = "";
	/** 安全码 */
	String cvn = "";
	/** 卡类型 */
	int cardType = 0;
	/**
	 * Read from the App account in initViews, the last step of onCreate.
	 */
	int userId;// 用户id

	/**
	 * Replaced by a new BankCardDialog on every tap of next that passes validateInput.
	 */
	BankCardDialog cardInfo;

	LoadingHelper loadingHelper;// 正在加载

	Button nextButton;// 下一步

	LinearLayout selectBankLayout;
	LinearLayout creditCardInfoLayout;// 信用卡信息区域

	LinearLayout supportCardLayout;

	TextView bankNameText;// 银行名称
	TextView supportCardTypeText;// 支持卡类型

	/**
	 * Its listener is the only code that writes cardType: 1 for the deposit button and 2 for the
	 * credit button, so cardType stays 0 until that listener fires.
	 */
	RadioGroup supportCardsGroup;// 银行卡类型,储蓄卡or信用卡

	ImageView bankIconImg;

	LinearLayout selectCardResultLayout;// 选择银行卡的结果显示区域

	RadioButton depositCardBtn;// 选择储蓄卡单选按钮
	RadioButton creditCardBtn;// 选择信用卡单选按钮

	TextView depositCardText;// 选择储蓄卡
	TextView creditCardText;// 选择信用卡

	EditText userNameEdit;// 持卡人名字
	EditText idCardEdit;// 持卡人身份证号码
	EditText phoneEdit;// 持卡人手机号码
	EditText bankCardNumberEdit;// 银行卡号
	EditText validityEdit;// 信用卡的有效期
	EditText cvnEdit;// 信用卡cvn安全码

	@Override
	protected void setupLayout() {
		setContentView(R.layout.activity_bind_bank_card);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();

		// The request goes out before any view is looked up; its callback touches no view and only
		// shows a toast, posted with runOnUiThread.
		loadData();// 加载数据

		readIntentAmount();// 读取从Intent传入的金额

		findViews();// 查找控件
		bindListeners();// 设置监听器
		initViews();// 初始化数据
	}

	/**
	 * 读取用户id
	 */
	public void initViews() {
		// App, its account and the user info must all be non-null when the screen is created, or
		// this call throws.
		this.userId = App.getInstance().getAccount().getUserInfo().getUserId();
	}

	/**
	 * 协议请求数据
	 */
	public void loadData() {

		requestFastPay();// 请求快捷支付
	}

	/**
	 * 快速支付请求数据
	 */
	public void requestFastPay() {

		// Request 400110 goes out under ServiceCode.SVC_FASTPAY; the response is only logged, and
		// when ErrNo is non-zero its ErrInfo is toasted. Nothing is read from a successful
		// response.
		activity.sendRequestWithCallback(ServiceCode.SVC_FASTPAY, 400110, new IReqCallback() {

			@Override
			public void onRespond(final Response response) {
				logErrStr(response);
				final String ErrInfo = response.getAll().ErrInfo;
				final int ErrNo = response.getAll().ErrNo;

				if (ErrNo != 0) {
					// The toast is posted with runOnUiThread, so it runs on the UI thread
					// whichever thread delivers the callback.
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
	 * 确定用户的选择的银行卡类型
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.log(TAG6, "onActivityResult: requestCode=" + requestCode + ",resultCode =" + resultCode);
		// Only a matching request and result code is handled. selectBankLayout starts the bank
		// list with code 1, so that page must return result code 1 for its choice to be applied;
		// any other pair is ignored.
		if (requestCode == resultCode)
			switch (resultCode) {
			// 选择银行卡页面返回1
			case 1:
				// Precondition: data is non-null and carries a BankCard under BUNDLE_BANK.
				BankCard cpb = (BankCard) data.getExtras().get("BUNDLE_BANK");
				bankCode = cpb.getBankCode();// 选择的银行简码
				String bankName = cpb.getBankName();// 选择的银行卡的银行名称
				int supportType = cpb.getSupportCardType();// 选择的银行卡支持卡的类型
				Logger.log(TAG6, "选择银行简码为：" + bankCode + ",银行名称：" + bankName+ ",支持卡类型："+supportType);
				if (nextButton != null) {
					nextButton.setEnabled(true); // 启用下一步按钮
				}
				if (bankNameText != null) {
					bankNameText.setText(bankName);// 设置银行卡的名称
				}

				if (bankIconImg != null) {
					StringUtils.showView(bankIconImg);
					// The logo comes from BankIconUtil, keyed by the bank code just read from the
					// chosen card.
					bankIconImg.setImageResource(BankIconUtil.getBankIcon(bankCode));// 设置该银行卡的logo
				}

				if (selectCardResultLayout != null) {
					StringUtils.showView(selectCardResultLayout);
				}
				
				if(supportCardLayout != null)
				{
					StringUtils.showView(supportCardLayout);
				}
				
				if (supportCardTypeText != null) {
					if (supportCardTypeText != null) {
						// supportType uses 0 for credit only and 1 for deposit only, unlike
						// cardType, where 1 is deposit and 2 is credit. With a single type, the
						// radio group is hidden and the text names that type. Any other value,
						// such as 2, shows the group with deposit preselected.
						switch (supportType) {
						// 支持卡类型:0为信用卡;1为储蓄卡
						case 0:
							StringUtils.hideView(supportCardsGroup);
							StringUtils.showView(supportCardTypeText);
							supportCardTypeText.setText(getString(R.string.support_credit_card));
							// The checked button matters later: validateInput and the next button
							// read depositCardBtn.isChecked() to decide whether validity and cvn
							// are needed.
							creditCardBtn.setChecked(true);
							break;

						case 1:
							StringUtils.hideView(supportCardsGroup);
							StringUtils.showView(supportCardTypeText);
							depositCardBtn.setChecked(true);
							supportCardTypeText.setText(getString(R.string.support_deposit_card));
							break;
						default:
							StringUtils.showView(supportCardsGroup);
							StringUtils.hideView(supportCardTypeText);
							depositCardBtn.setChecked(true);
							break;
						}
						
					}

				}

				break;
			}
	}

	public void initTitleBar() {
		setTitleText(getString(R.string.bind_bak_card));
		setTitleBarFlags(FLAG_BACK);
	}

	/**
	 * 获取从Intent传入的支付金额
	 */
	public void readIntentAmount() {
		// Defaults to 0.0f when the starting Intent has no BUNDLE_PAYAMOUNT extra.
		payAmount = getIntent().getFloatExtra("BUNDLE_PAYAMOUNT", 0.0f);
	}

	/**
	 * 查找控件
	 */
	public void findViews() {
		loadingHelper = new LoadingHelper(this.activity);

		nextButton = (Button) findViewById(R.id.next_btn);// 下一步

		/**************** 选择银行卡操作 ****************/
		selectBankLayout = (LinearLayout) findViewById(R.id.select_bank_layout);
		creditCardInfoLayout = (LinearLayout) findViewById(R.id.credit_card_info_layout);// 信用卡信息区域

		supportCardLayout = (LinearLayout) findViewById(R.id.ll_support_card);
		bankNameText = (TextView) findViewById(R.id.bank_name_text);// 银行卡的的名称
		supportCardTypeText = (TextView) findViewById(R.id.support_card_type_text);
		bankIconImg = (ImageView) findViewById(R.id.bank_icon_img);

		/**************** 展示用户的操作结果 ****************/
		supportCardsGroup = (RadioGroup) findViewById(R.id.support_cards_group);
		selectCardResultLayout = (LinearLayout) findViewById(R.id.select_card_result_show_layout);// 选择的银行卡的类型显示区域
		depositCardBtn = (RadioButton) findViewById(R.id.deposit_card_btn);// 储蓄卡单选按钮
		creditCardBtn = (RadioButton) findViewById(R.id.credit_card_btn);// 信用卡单选按钮

		depositCardText = (TextView) findViewById(R.id.textview_deposit_card);// 储蓄卡说明文字
		creditCardText = (TextView) findViewById(R.id.textview_credit_card);// 信用卡说明文字
		/**************** 输入框 ****************/
		userNameEdit = (EditText) findViewById(R.id.user_name_edt);// 用户名
		idCardEdit = (EditText) findViewById(R.id.id_card_edt);// 身份证号码
		phoneEdit = (EditText) findViewById(R.id.phone_edt);// 电话
		bankCardNumberEdit = (EditText) findViewById(R.id.band_card_number_edt); // 银行卡编号
		validityEdit = (EditText) findViewById(R.id.period_of_validity_det); // 信用卡有效期
		cvnEdit = (EditText) findViewById(R.id.input_cvn_code_edt);// cvn安全码

	}

	/**
	 * 验证输入
	 * 
	 * @return
	 */
	public boolean validateInput() {
		// Checks run in a fixed order and stop at the first failure, which shows its own toast:
		// name, ID number, phone present, phone format, card number, then validity and cvn for
		// credit cards only. For example, a filled name with an empty ID toasts idcard_is_null and
		// returns false without looking at the phone.
		boolean isValidate = false;

		// Every input is copied into its field before any check, so after a successful call the
		// fields hold the trimmed values that the next button sends.
		cardholderName = userNameEdit.getText().toString().trim();
		idCard = idCardEdit.getText().toString().trim();
		phone = phoneEdit.getText().toString().trim();
		bankCardNumber = bankCardNumberEdit.getText().toString().trim();
		validity = validityEdit.getText().toString().trim();
		cvn = cvnEdit.getText().toString().trim();

		if (StringUtils.isEmpty(cardholderName)) {
			Logger.showToast((FragmentActivity) activity, getString(R.string.name_is_null));
		}

		// 判断身份证号码是否为空
		else if (StringUtils.isEmpty(idCard)) {
			Logger.showToast((FragmentActivity) activity, getString(R.string.idcard_is_null));
		} else if (StringUtils.isEmpty(phone)) {
			Logger.showToast((FragmentActivity) activity, getString(R.string.phone_isnull));
		} else if (!StringUtils.isPhoneNumber(phone)) {
			Logger.showToast((FragmentActivity) activity, getString(R.string.please_input_phone));
		} else if (StringUtils.isEmpty(bankCardNumber)) {
			Logger.showToast((FragmentActivity) activity, getString(R.string.band_card_is_null));
		}
		/*******************************************
		 * 如果选择了存款类型的卡,就不用填写有效期和cvn安全码
		 *******************************************/
		else if (depositCardBtn.isChecked()) {
			// A deposit card passes here whatever the validity and cvn boxes hold.
			isValidate = true;
		} else if (StringUtils.isEmpty(validity)) {
			Logger.showToast((FragmentActivity) activity, getString(R.string.period_of_validity_is_null));
		} else if (StringUtils.isEmpty(cvn)) {
			Logger.showToast((FragmentActivity) activity, getString(R.string.cvn_is_null));
		} else {
			isValidate = true;
		}

		return isValidate;
	}

	/**
	 * 绑定事件监听器
	 */
	public void bindListeners() {
		nextButton.setOnClickListener(new OnClickListener() {// 下一步绑定银行卡
					public void onClick(View v) {
						if (validateInput()) {
							// A new dialog is built for each valid tap; for a deposit card, the
							// cvn argument is an empty string instead of the cvn field.
							cardInfo = new BankCardDialog(activity);
							if (depositCardBtn.isChecked()) {
								cardInfo.setCardInfo(bankCode, cardholderName, bankCardNumber, "", idCard, phone, cardType);
							} else {
								cardInfo.setCardInfo(bankCode, cardholderName, bankCardNumber, cvn, idCard, phone, cardType);
							}
							cardInfo.showDialog();
						}
					}
				});

		selectBankLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ActivitySupportBankCards.class);
				// Request code 1 is the value onActivityResult compares against.
				startActivityForResult(intent, 1);
			}
		});

		/**
		 * 点击"储蓄卡或信用卡"的图片切换卡类型
		 */
		supportCardsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Besides writing cardType, each case shows or hides creditCardInfoLayout, so that
				// area is visible only while credit is checked.
				switch (checkedId) {
				case R.id.credit_card_btn:
					cardType = 2;
					depositCardBtn.setChecked(false);
					creditCardBtn.setChecked(true);
					StringUtils.showView(creditCardInfoLayout);
					break;
				case R.id.deposit_card_btn:
					cardType = 1;
					depositCardBtn.setChecked(true);
					creditCardBtn.setChecked(false);
					StringUtils.hideView(creditCardInfoLayout);
					break;
				default:
					break;
				}
			}
		});

		// Tapping the deposit label checks the deposit button and shows supportCardTypeText; the
		// credit label does the reverse and hides it.
		depositCardText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				depositCardBtn.setChecked(true);
				creditCardBtn.setChecked(false);
				StringUtils.showView(supportCardTypeText);
			}
		});

		creditCardText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				depositCardBtn.setChecked(false);
				creditCardBtn.setChecked(true);
				StringUtils.hideView(supportCardTypeText);
			}
		});

	}
}
