package com.belvolor.stock.activity.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvolor.stock.activity.Host;
import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.activity.MainActivity;
import com.belvolor.stock.activity.market.model.MarketModel;
import com.belvolor.stock.activity.user.activity.LoadingActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

/** My stocks (sort by a column, delete, recently viewed) and my alerts (set, list, delete). */
@RunWith(RobolectricTestRunner.class)
public class MyStockListActivityTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	private static String first() {
		return BaseActivity.user.getMyStockList().get(0).getChStockName();
	}

	@Test
	public void sortAndDelete() throws Exception {
		final MyStockListActivity list = (MyStockListActivity) MarketActivityTest.open(host, "13900000001", "111111", "sshq", 0);
		assertEquals(2, BaseActivity.user.getMyStockList().size());
		TextView volume = null;
		for (TextView t : BaseActivity.user.getSortTextView()) {
			volume = t != null && "总手".equals(t.getText().toString()) ? t : volume;
		}
		volume.performClick();
		MarketActivityTest.await(new Callable<Boolean>() {
			public Boolean call() {
				return "万科A".equals(first());
			}
		});
		Thread.sleep(300);
		volume.performClick();
		MarketActivityTest.await(new Callable<Boolean>() {
			public Boolean call() {
				return "浦发银行".equals(first());
			}
		});
		list.onOptionsItemSelected(new RoboMenuItem(R.id.my_stock_edit));
		AlertDialog edit = (AlertDialog) Host.dialog();
		list.onClick(edit, 0, true);
		edit.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		MarketActivityTest.await(new Callable<Boolean>() {
			public Boolean call() {
				return BaseActivity.user.getMyStockList().size() == 1;
			}
		});
		assertEquals("万科A", first());
	}

	@Test
	public void recentlyViewedNeedsAVisit() throws Exception {
		MainActivity main = MarketActivityTest.hub(host, "13900000001", "111111");
		MarketActivityTest.click(main, "sshq", 6);
		assertEquals(main.getString(R.string.login_to_server_no_data), LoadingActivityTest.toastText());
		PreferenceManager.getDefaultSharedPreferences(main).edit().putString("historyView", "1,万科A,000002;0,浦发银行,600000;").commit();
		Activity history = MarketActivityTest.open(host, main, "sshq", 6);
		assertEquals("historyView", history.getIntent().getStringExtra("type"));
		List<MarketModel> rows = history.getIntent().getParcelableArrayListExtra("myStockList");
		assertEquals("万科A", rows.get(0).getChStockName());
		assertEquals(2, rows.size());
	}

	@Test
	public void alertIsSetListedAndDeleted() throws Exception {
		MainActivity main = MarketActivityTest.hub(host, "13900000001", "111111");
		Intent intent = new Intent(main, MyAlertActivity.class).putExtra("model", (android.os.Parcelable) new MarketModel((byte) 0, 600000, "浦发银行"));
		final MyAlertActivity alerts = (MyAlertActivity) host.launch(intent);
		AlertDialog set = (AlertDialog) Host.dialog();
		((EditText) set.findViewById(R.id.hq_my_stock_add_alert_edit_up_price)).setText("11.50");
		((EditText) set.findViewById(R.id.hq_my_stock_add_alert_edit_down_price)).setText("10.00");
		set.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final ListView list = (ListView) alerts.findViewById(R.id.hq_alert_edit_list);
		MarketActivityTest.await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 1;
			}
		});
		assertTrue(Host.texts(list).contains("11.50"));
		list.getAdapter().getView(0, null, list).findViewById(R.id.alert_list_row_button).performClick();
		AlertDialog refused = (AlertDialog) Host.dialog();
		((EditText) refused.findViewById(R.id.hq_my_stock_add_alert_edit_up_price)).setText("1.00");
		refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MarketActivityTest.await(() -> !refused.isShowing());
		alerts.onClick(alerts.findViewById(R.id.hq_alert_edit_btn_add));
		AlertDialog add = (AlertDialog) Host.dialog();
		assertTrue(add.findViewById(R.id.hq_my_stock_add_alert_edit_stock).isEnabled());
		add.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		alerts.onClick(alerts.findViewById(R.id.hq_alert_edit_btn_del));
		AlertDialog del = (AlertDialog) Host.dialog();
		alerts.onClick(del, 0, true);
		del.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MarketActivityTest.await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() == null;
			}
		});
	}
}
