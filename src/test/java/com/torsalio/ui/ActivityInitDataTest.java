package com.torsalio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;

import com.belvolor.stock.activity.Host;
import com.torsalio.Torsalio;
import com.torsalio.db.MarketDbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityInitDataTest {

	private static AlertDialog dialog() {
		return (AlertDialog) Host.dialog();
	}

	private static String message(AlertDialog d) {
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	/** First run: agreement accepted, update exchange, code table and market dates stored, then the guide. */
	@Test
	public void firstRunAcceptsAgreementLoadsCodeTableAndOpensGuide() throws Exception {
		Torsalio t = new Torsalio();
		t.host.launch(t.intent(ActivityInitData.class));
		t.host.follow(1000, 10000);
		assertTrue(message(dialog()).contains("模拟炒股"));
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		assertTrue(t.host.follow(1500, 20000) instanceof ActivityGuidePage);
		assertEquals(6, Torsalio.app().getDataCache().getSecurityList().size());
		assertTrue(Torsalio.app().getSharedPreferences("useragree_pref", Context.MODE_PRIVATE).getBoolean("useragree", false));
		Thread.sleep(500);
		assertEquals(6, MarketDbManager.getInstance().getSecurityList().size());
		assertEquals(2, MarketDbManager.getInstance().getMarketInfoList().size());
	}

	/** Declining the agreement ends the start. */
	@Test
	public void decliningAgreementEnds() throws Exception {
		Torsalio t = new Torsalio();
		t.host.launch(t.intent(ActivityInitData.class));
		t.host.follow(1000, 10000);
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(t.host.follow(500, 5000).isFinishing());
	}

	/** A later run with a saved user: the user's accounts are fetched and the main screen opens. */
	@Test
	public void laterRunFetchesSavedUsersAccountsAndOpensMain() throws Exception {
		Torsalio t = new Torsalio();
		Torsalio.laterRun();
		Torsalio.app().getSharedPreferences("torsalio_prefs", Context.MODE_PRIVATE).edit().putInt("LOGIN_USERID", 1001).commit();
		t.host.launch(t.intent(ActivityInitData.class));
		assertTrue(t.host.follow(1500, 20000) instanceof ActivityMain);
		assertEquals(2, Torsalio.app().getAccountStore().getAccounts().size());
		assertNull(Host.dialog());
	}

	/** Optional update: declining goes on; forced update: declining ends; a newer file is fetched. */
	@Test
	public void updatesOptionalForcedAndFiles() throws Exception {
		Torsalio t = new Torsalio();
		Torsalio.laterRun();
		t.esb.latestVersion = "1.1.0";
		t.esb.files.put("/config/ad.xml", new Object[] { "1.0.1", "<ad/>".getBytes() });
		t.host.launch(t.intent(ActivityInitData.class));
		t.host.follow(1500, 10000);
		assertTrue(message(dialog()).contains("1.1.0"));
		assertEquals("<ad/>", new String(java.nio.file.Files.readAllBytes(
				new java.io.File(Torsalio.app().getFilesDir(), "config/ad.xml").toPath())));
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(t.host.follow(1500, 20000) instanceof ActivityMain);
		t.esb.files.clear();

		t.esb.minVersion = "1.1.0";
		t.host.launch(t.intent(ActivityInitData.class));
		t.host.follow(1500, 10000);
		assertTrue(message(dialog()).contains("需更新"));
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(t.host.follow(500, 5000).isFinishing());
	}
}
