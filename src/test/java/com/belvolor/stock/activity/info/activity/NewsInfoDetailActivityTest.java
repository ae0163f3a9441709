package com.belvolor.stock.activity.info.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.belvolor.stock.activity.Host;
import com.belvolor.stock.activity.MarketHub;
import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.activity.MainActivity;
import com.belvolor.stock.activity.common.tools.StringUtils;
import com.belvolor.stock.activity.custom.view.ShareDialog;
import com.belvolor.stock.activity.epg.model.ChannelModel;
import com.belvolor.stock.activity.market.activity.RelativeInfoActivity;
import com.belvolor.stock.activity.market.service.impl.MarketServiceImpl;
import com.belvolor.stock.activity.user.activity.ChangeAccountActivity;
import com.belvolor.stock.activity.user.activity.LoadingActivityTest;
import com.belvolor.stock.activity.user.activity.MailCenterBoxActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * News: the xwzx menu's channel opens its list, a row opens the item, the arrows step through the
 * list, stock names in the text open the stock, and the item is shared.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsInfoDetailActivityTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	@Test
	public void newsListDetailStepsLinksAndShare() throws Exception {
		MainActivity main = MarketHub.login(host, "13900000001", "111111");
		final NewsInfoListActivity list = (NewsInfoListActivity) host.launch(MarketHub.openRow(main, "xwzx", 0));
		TextView title = (TextView) list.findViewById(R.id.main_title_left);
		assertEquals(list.getString(R.string.not_read) + "2/2", title.getText().toString());
		MarketHub.clickRow((android.widget.ListView) list.findViewById(R.id.list_channel), 1);
		assertEquals(list.getString(R.string.not_read) + "1/2", title.getText().toString());
		Intent open = MarketHub.nextStarted(list);
		assertEquals(1, open.getIntExtra("currentPosition", -1));

		final NewsInfoDetailActivity detail = (NewsInfoDetailActivity) host.launch(open);
		final TextView name = (TextView) detail.findViewById(R.id.newsDetailTitle);
		assertEquals("央行开展逆回购操作", name.getText().toString());
		detail.findViewById(R.id.nextInfo).performClick();
		assertEquals("央行开展逆回购操作", name.getText().toString());
		detail.findViewById(R.id.previousInfo).performClick();
		MarketHub.await(new Callable<Boolean>() {
			public Boolean call() {
				return name.getText().toString().startsWith("沪指");
			}
		});
		TextView content = (TextView) detail.findViewById(R.id.newsDetailName);
		assertTrue(content.getText().toString(), content.getText().toString().contains("浦发银行(600000)"));
		Spanned text = (Spanned) content.getText();
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
		assertEquals(600000, MarketServiceImpl.getOnItemClickedMarketModel().getStockCode());

		detail.findViewById(R.id.share).performClick();
		assertTrue(Host.dialog() instanceof ShareDialog);
		Host.dialog().findViewById(R.id.email_share).performClick();
		Intent mail = MarketHub.nextStarted(detail);
		assertEquals("【示例证券】沪指收涨0.8%，成交额回升", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		Host.dialog().findViewById(R.id.xinlang_share).performClick(); // no weibo account signs in here
		assertEquals(detail.getString(R.string.share_weibo_failed, "未登录新浪微博帐号"), LoadingActivityTest.toastText());
		Host.dialog().findViewById(R.id.tecent_share).performClick();
		assertEquals(detail.getString(R.string.share_weibo_failed, "未登录腾讯微博帐号"), LoadingActivityTest.toastText());
		Host.dialog().findViewById(R.id.sms_share).performClick();
		assertEquals("【示例证券】沪指收涨0.8%，成交额回升http://wap.example/n1", MarketHub.nextStarted(detail).getStringExtra("sms_body"));
		Host.dialog().dismiss();

		ReflectionHelpers.callInstanceMethod(list, "onRestart"); // back from the item: the stepped-to item is read too
		final TextView listTitle = title;
		MarketHub.await(new Callable<Boolean>() {
			public Boolean call() {
				return listTitle.getText().toString().equals(list.getString(R.string.not_read) + "0/2");
			}
		});
	}

	/** Waits for the count of rows of a news list, opens row and waits for the item's text. */
	private void opens(NewsInfoListActivity list, final int count, int row, final String text) throws Exception {
		final ListView rows = (ListView) list.findViewById(R.id.list_channel);
		MarketHub.await(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter() != null && rows.getAdapter().getCount() == count;
			}
		});
		MarketHub.clickRow(rows, row);
		final TextView content = (TextView) host.launch(MarketHub.nextStarted(list)).findViewById(R.id.newsDetailName);
		MarketHub.await(new Callable<Boolean>() {
			public Boolean call() {
				return content.getText().toString().contains(text);
			}
		});
	}

	@Test
	public void announcementsListTheirItemsAndOpenThem() throws Exception {
		MainActivity main = MarketHub.login(host, "13900000001", "111111");
		opens((NewsInfoListActivity) host.launch(MarketHub.openRow(main, "xwzx", 1)), 2, 0, "董事会审议通过");
	}

	@Test
	public void financialReportStepsThroughTheReportsPage() throws Exception {
		final MainActivity main = MarketHub.login(host, "13900000001", "111111");
		MarketHub.select(main, "zjbb");
		MarketHub.await(new Callable<Boolean>() {
			public Boolean call() {
				return main.getFinancialReportListView().getAdapter() != null;
			}
		});
		MarketHub.clickRow(main.getFinancialReportListView(), 0);
		FinancialReportDetailActivity report = (FinancialReportDetailActivity) host.launch(MarketHub.nextStarted(main));
		WebView page = (WebView) report.findViewById(R.id.info_detail_webview);
		assertEquals("file:///android_asset/www/zjbb.html", shadowOf(page).getLastLoadedUrl());
		report.findViewById(R.id.nextInfo).performClick();
		report.findViewById(R.id.nextInfo).performClick();
		Object bridge = shadowOf(page).getJavascriptInterface("financialReport");
		assertEquals("http://epg.example/epg/channel.do?channelid=1150&id=r102",
				bridge.getClass().getMethod("returnReqURL").invoke(bridge));
		assertEquals("200001", bridge.getClass().getMethod("returnUserId").invoke(bridge));
	}

	@Test
	public void mailBoxAndRelatedNewsLoadTheirLists() throws Exception {
		MarketHub.login(host, "13900000001", "111111");
		Context app = RuntimeEnvironment.getApplication();
		Intent mail = new Intent(app, MailCenterBoxActivity.class).putExtra("type", "message")
				.putExtra("secondLevelName", "我的信箱")
				.putExtra("refreshUrl", "http://wepg.provider.example/epg/channel.do?channelid=1141");
		final MailCenterBoxActivity box = (MailCenterBoxActivity) host.launch(mail);
		final ListView boxList = (ListView) box.findViewById(R.id.list_channel);
		MarketHub.await(new Callable<Boolean>() {
			public Boolean call() {
				return boxList.getAdapter() != null && boxList.getAdapter().getCount() == 1;
			}
		});
		assertEquals(box.getString(R.string.not_read) + "1/1", ((TextView) box.findViewById(R.id.main_title_left)).getText().toString());
		box.onOptionsItemSelected(new RoboMenuItem(R.id.share_subject));
		Host.dialog().findViewById(R.id.sms_share).performClick();
		assertEquals("【示例证券】下载地址：http://www.example/download更多资讯请下载示例证券。",
				MarketHub.nextStarted(box).getStringExtra("sms_body"));
		final int loads = java.util.Collections.frequency(host.server.market().requests, "/epg/channel.do");
		box.onOptionsItemSelected(new RoboMenuItem(R.id.detail_refresh_data));
		MarketHub.await(new Callable<Boolean>() {
			public Boolean call() {
				return java.util.Collections.frequency(host.server.market().requests, "/epg/channel.do") > loads;
			}
		});
		box.onOptionsItemSelected(new RoboMenuItem(R.id.detail_back_desktop));
		assertTrue(box.isFinishing());

		ArrayList<ChannelModel> none = new ArrayList<ChannelModel>();
		Intent related = new Intent(app, RelativeInfoActivity.class).putParcelableArrayListExtra("newsInfoList", none)
				.putExtra("refreshUrl", "http://epg.stockquote.example/epg/relativeInfoList.do?stockCode=600000"
						+ StringUtils.generateTokenAndId()).putExtra("secondLevelName", "相关资讯");
		RelativeInfoActivity info = (RelativeInfoActivity) host.launch(related);
		info.onOptionsItemSelected(new RoboMenuItem(R.id.detail_refresh_data));
		opens(info, 3, 2, "前三季度");
	}

	@Test
	public void visitorLogsInForTheInsiderChannel() throws Exception {
		MainActivity main = MarketHub.login(host, "", "");
		Intent gate = MarketHub.openRow(main, "xwzx", 3);
		assertEquals("华股内参", gate.getStringExtra("type"));
		ChangeAccountActivity login = (ChangeAccountActivity) host.launch(gate);
		((EditText) login.findViewById(R.id.login_input_number)).setText("13900000001");
		((EditText) login.findViewById(R.id.login_input_password)).setText("111111");
		login.findViewById(R.id.login_btn_login).performClick();
		opens((NewsInfoListActivity) host.launch(MarketHub.nextStarted(login)), 2, 1, "股息率");
	}
}
