/*
 * Shows one news item's title and body inside a list the user can step through, and turns stock
 * tags in the body into tappable links. onCreate reads the item, the list and the position from
 * the Intent, and setDetailLink renders the body. onClick marks the neighbouring item as read,
 * then either shares the current item or moves currentPosition. refreshData loads the item at
 * currentPosition, on a background thread or through the network callback, and posts the parsed
 * ChannelModel to handler. The handler re-renders the page on the thread that created it.
 */
package com.belvolor.stock.activity.info.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.common.tools.Constants;
import com.belvolor.stock.activity.common.tools.ShareUtil;
import com.belvolor.stock.activity.common.tools.StringUtils;
import com.belvolor.stock.activity.common.tools.TimeUtil;
import com.belvolor.stock.activity.common.tools.XMLPost;
import com.belvolor.stock.activity.custom.view.ShareDialog;
import com.belvolor.stock.activity.db.DBService;
import com.belvolor.stock.activity.epg.model.ChannelModel;
import com.belvolor.stock.activity.factory.CreateDialogFactory;
import com.belvolor.stock.activity.market.model.MarketModel;
import com.belvolor.stock.activity.net.NetResponse;
import com.belvolor.stock.activity.net.template.INetCallBack;
import com.belvolor.stock.activity.xml.InfoDetailXmlParser;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;

public class NewsInfoDetailActivity extends BaseActivity {
	private final String TAG = NewsInfoDetailActivity.class.getSimpleName();

	private TextView detailTitle, detailContent;
	private ScrollView newsScroll;
	private ImageView share, nextInfo, previousInfo;

	private String newsInfoFlag = null;
	private SharedPreferences sharedPreferences;
	private static Context ctx;
	/**
	 * Index into listModel of the item on screen. The arrow drawables, navigation and refreshData
	 * all read it.
	 */
	private int currentPosition = 0;

	public static OAuthConsumer consumer;
	public static OAuthProvider provider;
	private List<ChannelModel> listModel;
	private String secondLevelName = null;

	/**
	 * Expected as "name-code-market". onOptionsItemSelected splits it to open the stock's time
	 * view.
	 */
	private String param = null;
	private ChannelModel channelModel = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);

		// These extras must be read before initUI, because setBgColor inside it reads
		// currentPosition and listModel.
		Intent intent = getIntent();
		channelModel = (ChannelModel) intent.getParcelableExtra("channelModel");
		listModel = intent.getParcelableArrayListExtra("newsInfoList");
		secondLevelName = intent.getStringExtra("secondLevelName");
		currentPosition = intent.getIntExtra("currentPosition", 0);
		newsInfoFlag = intent.getStringExtra("newsInfoFlag");
		param = intent.getStringExtra("param");

		initUI();

		ctx = getApplicationContext();
		detailTitle.setText(channelModel.getName());
		String channelDetail = channelModel.getDesc();
		if (!StringUtils.isNull(channelDetail)) {
			// Turns the newline and space character entities into HTML, and drops carriage
			// returns, so Html.fromHtml keeps the line layout.
			channelDetail = channelDetail.replaceAll("&#10;", "<br/>").replaceAll(
					"&#32;", "&nbsp;&nbsp;").replaceAll("&#13;", "");
			setDetailLink(channelDetail);
		}
	}

	private void setDetailLink(String channelDetail) {
		// '{#股票名称,股票代码,所在市场#}
		if (channelDetail == null || "".equals(channelDetail)) {
			detailContent.setText("");
			return;
		}
		// Matches tags of the form {#name,code,market#}. The lazy groups keep two tags in one text
		// from merging into one match.
		String regex = "\\{#(.*?),(.*?),(.*?)#\\}"; // 待查找的字符串规则
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(channelDetail); // 解析的字符串
		StringBuffer stringBuffer = new StringBuffer();

		while (matcher.find()) { // 执行正则查找工作
			// quoteReplacement keeps any '$' or '\' in the captured text literal. For example,
			// {#ABC,600000,1#} becomes a link showing "ABC(600000)" whose query carries
			// stockName=ABC, stockCode=600000 and marketType=1, in that order.
			matcher.appendReplacement(stringBuffer, Matcher.quoteReplacement(
					"<a href=\"http://d.stockapp.example?stockName=" + matcher.group(1) + "&stockCode=" + matcher.group(2)
							+ "&marketType=" + matcher.group(3)
							+ "\">" + "<font color='#ff4e00'>" + matcher.group(1)
							+ "(" + matcher.group(2) + ")</font></a>"));
		}
		matcher.appendTail(stringBuffer);
		newsScroll.scrollTo(0, 0);
		detailContent.setText(Html.fromHtml(stringBuffer.toString()));
		detailContent.setMovementMethod(LinkMovementMethod.getInstance());

		CharSequence text = detailContent.getText();
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) detailContent.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			// clearSpans drops the URLSpans and font colours that fromHtml produced. Each link
			// range then gets a MyURLSpan, so a tap opens the stock in the app rather than the
			// URL. The orange ForegroundColorSpan is re-added because the font colour span was
			// cleared.
			style.clearSpans();
			for (URLSpan url : urls) {
				MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
				style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				style.setSpan(new ForegroundColorSpan(Color.rgb(0xff, 0x4e, 0x00)), sp.getSpanStart(url), sp.getSpanEnd(url),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			detailContent.setText(style);
		}
	}

	private class MyURLSpan extends ClickableSpan {
		private String mUrl;

		public MyURLSpan(String url) {
			mUrl = url;
		}

		@Override
		public void onClick(View widget) {
			// Depends on the parameter order written in setDetailLink. Splitting on '&' gives
			// "...?stockName=ABC", "stockCode=600000" and "marketType=1", and the text after each
			// first '=' is the value. A non-numeric code or market throws NumberFormatException.
			String[] dataArray = mUrl.split("&");
			String stockName = dataArray[0].substring(dataArray[0].indexOf("=") + 1);
			String stockCode = dataArray[1].substring(dataArray[1].indexOf("=") + 1);
			String marketType = dataArray[2].substring(dataArray[2].indexOf("=") + 1);
			MarketModel marketModel = new MarketModel(Byte.parseByte(marketType), Integer.parseInt(stockCode), stockName);
			new TimeUtil(NewsInfoDetailActivity.this).getTime(marketModel);
		}
	}

	private void initUI() {
		newsScroll = (ScrollView) findViewById(R.id.news_detail_scroll);
		detailTitle = (TextView) findViewById(R.id.newsDetailTitle);
		detailContent = (TextView) findViewById(R.id.newsDetailName);
		nextInfo = (ImageView) findViewById(R.id.nextInfo);
		previousInfo = (ImageView) findViewById(R.id.previousInfo);
		share = (ImageView) findViewById(R.id.share);

		// Needs listModel and currentPosition, which onCreate has already set.
		setBgColor();

		share.setOnClickListener(this);
		nextInfo.setOnClickListener(this);
		previousInfo.setOnClickListener(this);

		findViews();
		setLeftTitle(secondLevelName);
	}

	private void setBgColor() {
		// At either end of the list the arrow shows its end-state drawable. A one-item list shows
		// both ends.
		previousInfo.setImageDrawable(currentPosition == 0 ? resources.getDrawable(R.drawable.left_end_on) : 
			resources.getDrawable(R.drawable.share_left_layout));
		nextInfo.setImageDrawable( (listModel.size()-1) == currentPosition ? resources.getDrawable(R.drawable.right_end_on) :
				resources.getDrawable(R.drawable.share_right_layout));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The right title button needs nothing from the code below, so it returns early.
		if (R.id.main_title_right == v.getId()) {
			return;
		}

		String blogShareContent = null;
		ShareUtil shareUtil = new ShareUtil(this);
		String shareTitle = detailTitle.getText().toString();
		String shareContent = detailContent.getText().toString().replaceAll(" ", "");
		String sharePrefix = user.getSharePrefix();
		String newsAdv = user.getNewsShareAd();
		String shareSuffix = user.getShareSuffix();

		// Before stepping, the neighbour about to be shown is marked read in the database, and the
		// global flag records that navigation happened. The bounds checks stop it reading past
		// either end.
		DBService dbService = new DBService(this);
		dbService.open();
		switch (v.getId()) {
		case R.id.nextInfo:
			if ((currentPosition < listModel.size() - 1) && !dbService.isRead(listModel.get(currentPosition + 1))) {
				Constants.NEWS_HAS_CLICK_NEXTORPRE = true;
				dbService.update(listModel.get(currentPosition + 1));
			}
			break;
		case R.id.previousInfo:
			if ((currentPosition >= 1) && !dbService.isRead(listModel.get(currentPosition - 1))) {
				Constants.NEWS_HAS_CLICK_NEXTORPRE = true;
				dbService.update(listModel.get(currentPosition - 1));
			}
			break;
		}
		dbService.close();
		
		blogShareContent = sharePrefix + shareTitle + channelModel.getWapUrl() + shareSuffix;

		switch (v.getId()) {
		case R.id.share:
			ShareDialog shareDialog = new ShareDialog(this);
			shareDialog.show();
			break;
		case R.id.tecent_share:
			shareUtil.tecentShare(blogShareContent);
			break;
		case R.id.xinlang_share:
			shareUtil.xinlangShare(blogShareContent);
			break;
		case R.id.email_share:
			ShareUtil.emailShare(this, sharePrefix + shareTitle, newsAdv
					+ detailContent.getText().toString());
			break;
		case R.id.sms_share:
			ShareUtil.smsShare(this, sharePrefix
					+ shareTitle
					+ channelModel.getWapUrl()
					+ shareSuffix);
			break;
		default:
			// Every id not handled above ends up here. nextInfo maps to type 0 (forward), and all
			// other ids map to type 1 (back).
			launchNewThreadGettingInfo(R.id.nextInfo == v.getId() ? 0 : 1, inetCallBack, currentPosition, this);
			break;
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return CreateDialogFactory.getDialog(this, id);
	}

	private void launchNewThreadGettingInfo(final int type, final INetCallBack icb, final int currentInfoIndex,
			final Context context) {
		// Stepping back from index 0 or forward from the last index does nothing. Otherwise the
		// position changes by one, the arrows are redrawn, and the new item is loaded.
		if ((1 == type && currentInfoIndex == 0)
				|| (0 == type && listModel.size() - 1 == currentInfoIndex)) {
			return;
		}
		currentPosition = (type == 0 ? currentInfoIndex + 1 : currentInfoIndex - 1);
		setBgColor();
		refreshData();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu depends on the Intent extra holding the exact string "newsInfoFlag".
		if (newsInfoFlag != null
				&& newsInfoFlag.equals("newsInfoFlag")) {
			menuInflater.inflate(R.menu.newsinfo_refresh_back, menu);
		} else {
			menuInflater.inflate(R.menu.myinfo_detail, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			if (R.id.detail_back_desktop == item.getItemId()) {
				finish();
			} else if (R.id.view_timeline == item.getItemId()) {
				// The name runs up to the first hyphen, the code lies between the first and last
				// hyphens, and the market follows the last one. For example, "ABC-600000-1" gives
				// ABC, 600000 and 1. Parse errors are caught and printed below.
				String stockName = param.substring(0, param.indexOf("-"));
				String stockCode = param.substring(param.indexOf("-") + 1,
						param.lastIndexOf("-"));
				String marketType = param.substring(param.lastIndexOf("-") + 1);
				MarketModel marketModel = new MarketModel(Byte
						.parseByte(marketType), Integer.parseInt(stockCode),
						stockName);
				new TimeUtil(this).getTime(marketModel);
			} else if (R.id.detail_refresh_data == item.getItemId()) {
				refreshData();
			} else {//share
				ShareDialog shareDialog = new ShareDialog(this);
				shareDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Created with the activity, so its messages run on the thread that built the activity and may
	 * touch views. Replacing channelModel also changes what the share actions send.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			downloadingDlg.dismiss();

			channelModel = (ChannelModel) msg.obj;
			detailTitle.setText(channelModel.getName());
			String desc = channelModel.getDesc();
			if (!StringUtils.isNull(desc)) {
				desc = desc.replaceAll("&#10;", "<br/>").replaceAll(
						"&#32;", "&nbsp;&nbsp;").replaceAll("&#13;", "");
			}
			setDetailLink(desc);
		}
	};

	/** 刷新按钮触发的动作 */
	public void refreshData() {
		downloadingDlg.show();
		// Items under this one second-level name are fetched directly as XML on a new thread. All
		// other items go through launchNewThreadGettingZip with inetCallBack.
		if ("\u673a\u6784\u89c2\u70b9".equals(secondLevelName)) {
			new Thread(new Runnable() {
				public void run() {
					try {
						ChannelModel channelModel = InfoDetailXmlParser
								.parser(XMLPost.readStream(XMLPost
										.requestXml(listModel.get(currentPosition).getUrl())));
						Message msg = handler.obtainMessage();
						msg.obj = channelModel;
						msg.sendToTarget();
					} catch (Exception e) {
						showExceptionToast(e);
					} finally {
						downloadingDlg.dismiss();
					}
				}
			}).start();
		} else {
			launchNewThreadGettingZip(inetCallBack, listModel.get(currentPosition).getUrl(), this);
		}
	}

	private INetCallBack inetCallBack = new INetCallBack() {
		// Runs when the network response arrives. It parses the data and hands the model to
		// handler for display, so views are not touched here.
		public Object doInNetWorkResult(NetResponse nr) {
			ChannelModel channelModel = InfoDetailXmlParser.parser(nr.getData());
			Message msg = handler.obtainMessage();
			msg.obj = channelModel;
			msg.sendToTarget();
			return nr;
		}
	};

}
