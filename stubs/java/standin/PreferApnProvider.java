// Stand-in for the device's APN table content://telephony/carriers (and .../preferapn), pointing the app's proxy at the loopback stand-in server.
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.List;

/**
 * One APN row, the preferred one: apn "cmwap", name "CMWAP", type "default", current 1, proxy
 * proxyHost (127.0.0.1) and port proxyPort. With that proxy, ApnHelper.checkApn sets isProxy and
 * BelvolorApp.checkIsCmnet / Tools.isWapConnected report a proxy, so every transport sends
 * "http://127.0.0.1:<port>/<path>" with X-Online-Host. Set proxyPort to StandInServer.port()
 * before the app reads the table (it is read on every query).
 *
 * Registration under Robolectric (test class path):
 *   PreferApnProvider.proxyPort = server.port();
 *   Robolectric.setupContentProvider(PreferApnProvider.class, "telephony");
 *
 * Uris: .../carriers (all rows), .../carriers/<_id> (one row), .../carriers/preferapn (the
 * preferred row, with apn_id = its _id). Selections of the form "col = ? and col = value ..." are
 * honoured. update(preferapn, {apn_id}) changes the preferred row, as the app's ApnSettings does.
 */
public class PreferApnProvider extends ContentProvider {
	public static volatile String proxyHost = "127.0.0.1";
	public static volatile int proxyPort;

	private static final String[] COLUMNS = { "_id", "name", "apn", "proxy", "port", "type", "current", "apn_id" };

	private String preferredId = "1";

	public PreferApnProvider() {
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	private String[][] rows() {
		return new String[][] { { "1", "CMWAP", "cmwap", proxyHost, String.valueOf(proxyPort), "default", "1", "1" } };
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String[] columns = projection == null ? COLUMNS : projection;
		MatrixCursor cursor = new MatrixCursor(columns);
		List<String> segments = uri.getPathSegments();
		String last = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
		for (String[] row : rows()) {
			if ("preferapn".equals(last) && !row[0].equals(preferredId)) {
				continue;
			}
			if (segments.size() > 1 && !"preferapn".equals(last) && !row[0].equals(last)) {
				continue;
			}
			if (!matches(row, selection, selectionArgs)) {
				continue;
			}
			Object[] values = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				int c = column(columns[i]);
				values[i] = c < 0 ? null : row[c];
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	private static int column(String name) {
		for (int i = 0; i < COLUMNS.length; i++) {
			if (COLUMNS[i].equalsIgnoreCase(name.trim())) {
				return i;
			}
		}
		return -1;
	}

	/** selection: terms "col = ?" or "col = value" joined by "and"; values compared as text. */
	private static boolean matches(String[] row, String selection, String[] args) {
		if (selection == null || selection.trim().length() == 0) {
			return true;
		}
		int arg = 0;
		for (String term : selection.split("(?i)\\s+and\\s+")) {
			String[] kv = term.split("=", 2);
			if (kv.length < 2) {
				return false;
			}
			String value = kv[1].trim();
			if ("?".equals(value)) {
				value = args != null && arg < args.length ? args[arg] : null;
				arg++;
			} else if (value.startsWith("'") && value.endsWith("'") && value.length() >= 2) {
				value = value.substring(1, value.length() - 1);
			}
			int c = column(kv[0]);
			if (c < 0 || value == null || !value.equals(row[c])) {
				return false;
			}
		}
		return true;
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		if ("preferapn".equals(uri.getLastPathSegment()) && values != null && values.containsKey("apn_id")) {
			String id = values.getAsString("apn_id");
			for (String[] row : rows()) {
				if (row[0].equals(id)) {
					preferredId = id;
					return 1;
				}
			}
		}
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}
