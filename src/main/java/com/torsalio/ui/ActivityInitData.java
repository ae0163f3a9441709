/*
 * Runs app start-up. A worker thread recopies the assets when the stored version is out of date,
 * initialises the App, loads cached market and security data into the shared Constants cache, and
 * then either asks for the user agreement or opens the soft-update service. Service callbacks come
 * in through onRequested and onReceiveMessage, which dispatch on the service name and on the reply
 * template id. A 401 query yields 402, which may lead to a 403 download answered by 404; after
 * that, requestNext opens the snapshot service and, for a logged-in user, the sns service. Once
 * two snapshot replies have been counted (plus 5012 when userId is non-zero), every handle is
 * closed and the guide or main screen opens. UI-facing steps go through postState and stateHandler
 * as integer state codes.
 */
package com.torsalio.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.torsalio.app.App;
import com.torsalio.app.AppConfig.AsyncCallback;
import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.dao.NotificationDao;
import com.torsalio.db.MarketDbManager;
import com.torsalio.esb.Handle;
import com.torsalio.esb.Message;
import com.torsalio.esb.Sequence;
import com.torsalio.esb.Service;
import com.torsalio.model.DataBucket;
import com.torsalio.model.Model.FileEntry;
import com.torsalio.model.Model.FileInfo;
import com.torsalio.model.Model.InitDataInfo;
import com.torsalio.model.Model.MarketInfo;
import com.torsalio.model.Model.SecurityInfo;
import com.torsalio.navigation.AccountNavigator;
import com.torsalio.util.AccountStore;
import com.torsalio.util.AccountStore.AccountEntry;
import com.torsalio.util.BankIconUtil;
import com.torsalio.util.Constants;
import com.torsalio.util.Constants.SecurityKey;
import com.torsalio.util.Constants.SecurityKeyComparator;
import com.torsalio.util.DbHelper;
import com.torsalio.util.Logger;
import com.torsalio.util.PrefsManager;
import com.torsalio.util.StringUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Every asyncRequest call passes this instance, so the opened services report back through the
 * callback methods implemented below.
 */
public class ActivityInitData extends Activity implements AsyncCallback {

	private static final String TAG = ActivityInitData.class.getSimpleName();
	/**
	 * Static and shared across instances; InitThread fills all three from the App's service
	 * manager, and they stay null until it does.
	 */
	public static Service snapshotService = null;// 用于下载代码表和行情数据
	public static Service softUpdateService = null; // 用于软件升级
	public static Service snsService = null;// 特殊用户账号信息
	private String[] extraFileNames;
	/**
	 * Codes passed to postState and read as msg.what by stateHandler: stateOne follows updateType
	 * 1, stateTwo follows updateType 2, stateThree means the agreement is not yet accepted, and
	 * stateFour means a service request failed.
	 */
	private final int stateOne = 1;
	private final int stateTwo = 2;
	private final int stateThree = 3;
	private final int stateFour = 4;
	private final int stateFive = 5;
	/**
	 * Sent as field 40303 of every 403 file request.
	 */
	String appName = "sampleapp";
	String deviceType = "anroid";
	String appVersionCode = "2-4";
	/**
	 * Market codes used by 211 and 217. 65536 and 131072 are 0x10000 and 0x20000, whose low 16
	 * bits are zero, like the codes onResponse212 keeps after masking.
	 */
	private int[] marketTypes = new int[] { 65536, 131072 };
	/**
	 * Reported to the soft-update service at version 0.0.0 when the soft_update_info table has no
	 * rows.
	 */
	private String[] templateFiles = new String[] {
			"/template/dist_hisdata.xml", "/template/dist_quote.xml",
			"/config/webinfo.xml", "/config/marketlist.xml",
			"/config/esburl.xml", "/config/useragreement.xml",
			"/config/softset.xml", "/web/about.html",
			"/config/share_content.xml", "/config/pay_restrict.xml",
			"/config/ad.xml" }; // 用于初始化时更新模板

	/**
	 * The names do not match the handles these fields hold. onRequested stores the soft-update
	 * handle in snapshotHandle and the snapshot handle in softUpdateHandle, and sendFileRequest is
	 * sent on snapshotHandle.
	 */
	Handle snapshotHandle = null;
	Handle snsHandle = null;
	Handle softUpdateHandle = null;
	/**
	 * Counts 212, 214, 216 and 218 replies. onRequested resets it when the snapshot connection
	 * opens, and the finish step resets it again.
	 */
	private int responseCount = 0; // 收到资料个数
	/**
	 * Set as soon as a 5012 reply arrives, whatever its error code. For a logged-in user the
	 * finish step waits on it, and requestNext stops asking sns once it is true.
	 */
	private boolean fileListReceived = false;// 收到5012用户账号信息
	private int pendingDataCount = 0;
	/**
	 * Filled from fields 21801 and 21802 by onResponse218.
	 */
	private int serverMarketDate = 0; // 服务器市场日期(218)
	private int serverMarketTime = 0; // 服务器市场时间(218)
	private int reserved = -100;
	TextView statusText;

	private App app = null;
	private DbHelper dbHelper = null;
	private SQLiteDatabase database = null;
	Constants dataCache = null; // 内存数据缓存
	/**
	 * Guards the finish step in onReceiveMessage so the guide or main screen opens only once per
	 * instance.
	 */
	Boolean finished = false; // 结束标识
	boolean loginChecked = false;
	/**
	 * Used both as the preferences file name and as the key that holds the last copied version
	 * name.
	 */
	private final String verPrefName = "ver_pref"; // 模板版本的文件名称
	private final String userAgreePrefName = "useragree_pref"; // 用户协议的文件名称
	SharedPreferences userAgreePrefs = null;
	private SharedPreferences verPrefs;

	/**
	 * Makes requestNext open the snapshot service only once, however many times it is called.
	 */
	Boolean snapshotRequested = false;// 是否发起过请求
	Boolean softUpdateRequested = false;
	/**
	 * Built from 402 fields as main.sub.build and shown in the update dialog.
	 */
	private String softUpdateVersion = ""; // 应用最新的版本号
	String softUpdateNotes = ""; // 软件版本升级的说明
	/**
	 * The updateType from 402. Once the requested files have arrived, it chooses between stateOne,
	 * stateTwo and requestNext.
	 */
	int softUpdateType = 0; // 更新类型
	/**
	 * Read from LOGIN_USERID in onCreate. A value of 0 means sns is never asked and the finish
	 * step does not wait for 5012.
	 */
	private int userId;

	/**
	 * Of these paths, only this one is read and written by the cache-file methods below.
	 */
	private String securityListPath = "/data/security_list.dat"; // 用于缓存所有代码表信息
	private String blockInfoPath = "/data/block_info.dat"; // 用于缓存板块信息
	private String securityBlockPath = "/data/security_block.dat";// 用于缓存板块成分股信息
	private String initInfoPath = "/data/init_info.dat"; // 用于缓存初始化日期信息
	/**
	 * Bound to the main looper, so the delayed start retry posted in onCreate runs on the UI
	 * thread.
	 */
	Handler uiHandler = new Handler(Looper.getMainLooper());

	/**
	 * Reads the whole security list file into memory and parses it in the exact order
	 * saveCacheFile writes it. The layout is a market count, then for each market eight header
	 * fields, a security count and that many security records. Each MarketInfo goes into the
	 * TYPE_USER_DATA bucket, and each security goes into both the keyed map and the list, which is
	 * sorted at the end. Any exception is printed and stops parsing, leaving whatever was already
	 * loaded in place.
	 */
	public void loadCacheFile() {

		String cachePath = BankIconUtil.getRootPath() + securityListPath;
		File cacheFile = new File(cachePath);
		if (cacheFile.exists()) {

			FileInputStream fis = null;

			File file = new File(cachePath);

			if (!file.exists())
				return;

			try {

				fis = new FileInputStream(file);

				int fileLen = (int) file.length();

				byte[] readData = new byte[fileLen];

				fis.read(readData, 0, fileLen);

				ByteArrayInputStream bis = new ByteArrayInputStream(readData);

				DataInputStream dis = new DataInputStream(bis);

				int marketCount = dis.readInt();

				for (int i = 0; i < marketCount; i++) {

					int marketType;

					int securityCount;

					DataBucket db;

					MarketInfo mi = new MarketInfo();

					mi.market = dis.readInt();
					mi.makeDate = dis.readInt();
					mi.makeTime = dis.readInt();
					mi.lastTradeDate = dis.readInt();
					mi.lastInitDateTime = dis.readLong();
					mi.startTime = dis.readInt();
					mi.endTime = dis.readInt();
					mi.tradeTimeLong = dis.readInt();

					// Created lazily, so the first market creates the shared bucket and later
					// markets reuse it.
					db = (DataBucket) dataCache.getData(Constants.DataType.TYPE_USER_DATA);

					if (db == null) {

						db = new DataBucket();

						dataCache.putData(Constants.DataType.TYPE_USER_DATA, db);

					}

					marketType = mi.market;

					db.put(marketType, mi);

					securityCount = dis.readInt();

					for (int j = 0; j < securityCount; j++) {

						SecurityInfo si = new SecurityInfo();

						si.marketType = dis.readInt();
						si.market = dis.readInt();
						si.securityId = dis.readInt();
						si.code = dis.readUTF();
						si.name = dis.readUTF();
						si.openPrice = dis.readFloat();
						si.highPrice = dis.readFloat();
						si.lowPrice = dis.readFloat();
						si.preClosePrice = dis.readFloat();
						si.shortName = dis.readUTF();
						si.status = dis.readInt();
						si.tradeUnit = dis.readInt();
						si.securityType = dis.readInt();
						// The remark is not part of the file layout, so it is reset to an empty
						// string.
						si.remark = "";
						dataCache.putSecurityData(new SecurityKey(si.market, si.securityId), Constants.DataType.TYPE_SECURITIES, si);
						dataCache.getSecurityList().add(si);
					}
				}
				// Sorted once after all markets are read, with the same comparator that
				// onResponse212 and loadSecurityCache use.
				Collections.sort(dataCache.getSecurityList(), new SecurityKeyComparator());

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
					}
				}
			}

		}
	}

	/**
	 * Persists 212 results to the market database and runs on WriteSecurityThread. An updateType
	 * of 2 keeps the market's existing rows and passes true to saveSecurities; any other value
	 * deletes the market first. The securities and their MarketInfo are saved only when the list
	 * is non-empty, so a market with a type other than 2 and no securities is deleted and not
	 * written back.
	 */
	public void saveSecurityTables(
			HashMap<MarketInfo, ArrayList<SecurityInfo>> securityMap) {

		for (Map.Entry<MarketInfo, ArrayList<SecurityInfo>> entry : securityMap
				.entrySet()) {

			MarketInfo mi;

			ArrayList<SecurityInfo> securities;

			boolean isIndex;

			mi = entry.getKey();

			securities = entry.getValue();

			isIndex = mi.updateType == 2 ? true : false;

			if (!isIndex)
				MarketDbManager.getInstance().deleteMarket(mi.market);
			if (securities.size() > 0) {
				MarketDbManager.getInstance().saveSecurities(securities, isIndex);
				MarketDbManager.getInstance().saveMarketInfo(mi);
				Logger.log(TAG, "代码表写入DB完成");
			}

		}
	}

	/**
	 * Copies the market database file to market.db under the root path. The getInstance result is
	 * discarded before the static getDbFile call.
	 */
	public void copyMarketDb() {

		String targetPath = BankIconUtil.getRootPath() + File.separator + "market.db";

		MarketDbManager.getInstance();
		StringUtils.copyFile(MarketDbManager.getDbFile().getPath(), targetPath);

	}

	/**
	 * Returns false and shows the no-network message when StringUtils reports no connection.
	 */
	private boolean checkNetwork() {
		boolean isNetwork = true;
		if (!StringUtils.isNetworkAvailable(this)) {
			Logger.showMessage(getString(R.string.no_network));
			isNetwork = false;
		}
		return isNetwork;
	}

	/**
	 * Opens the soft-update service, not the snapshot one. Its onRequested callback then sends the
	 * 401 update query.
	 */
	final void requestSnapshot() {
		softUpdateService.asyncRequest(this);
	}

	/**
	 * Cannot be dismissed with Back, and it is not shown once the activity is already finishing.
	 */
	final void showNetworkError() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("错误信息");
		builder.setMessage("网络异常,请稍候重试！");
		builder.setPositiveButton("确定", new ErrorOkListener(this));
		builder.setCancelable(false);
		if (!isFinishing())
			builder.create().show();
	}

	/**
	 * Non-cancelable, so the user must choose update or cancel; both listeners receive this
	 * activity.
	 */
	final void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("软件版本更新");
		builder.setMessage("有新的版本，版本号：" + softUpdateVersion + ",要更新吗？");
		builder.setPositiveButton("更新", new UpdateListener(this));
		builder.setNegativeButton("取消", new CancelUpdateListener(this));
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * Uses the Force listeners instead of the ones in showUpdateDialog; the message shown does not
	 * include the version.
	 */
	final void showForceUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("软件版本更新");
		String forceUpdateNotes = "软件进行了重大升级，必须更新才能继续使用，版本号：" + softUpdateVersion
				+ ",要更新吗？";
		builder.setMessage("有新的版本，需更新才能继续使用，更新吗?");
		builder.setPositiveButton("更新", new ForceUpdateListener(this));
		builder.setNegativeButton("取消", new ForceCancelListener(this));
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * Resizes the dialog after show(), once its window exists, to the full display width and 80%
	 * of its height. For example, a 1920 px tall display gives 1536 px.
	 */
	final void showUserAgreement() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("用户协议及风险提示");
		builder.setMessage(app.getSoftConfig().getUserAgreement());
		builder.setPositiveButton("同意", new AgreeListener(this));
		builder.setNegativeButton("不同意", new DisagreeListener(this));
		builder.setCancelable(false);
		AlertDialog dialog = builder.show();

		Window dialogWindow = dialog.getWindow();
		Rect wmMetrics = new Rect();
		dialogWindow.getWindowManager().getDefaultDisplay().getRectSize(wmMetrics);
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.height = (int) (wmMetrics.height() * 0.8);
		p.width = wmMetrics.width();
		dialog.getWindow().setAttributes(p);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this class's hash code with App before any early exit.
		App.getInstance().addActivity(ActivityInitData.class.hashCode());
		// A notification tap that was routed to the already running main screen ends start-up
		// here.
		if (handleNotification()) {
			finish();
			return;
		}
		setContentView(R.layout.activity_init_data);
		TextView tipSorText = (TextView) findViewById(R.id.tip_sor_hgcj_text);
		// The tip is shown only when the running package name equals the hgcj_packge_name string
		// resource.
		if (App.getInstance().getPackageName().equals(getString(R.string.hgcj_packge_name))) {
			StringUtils.showView(tipSorText);
		} else {
			StringUtils.hideView(tipSorText);
		}
		statusText = (TextView) findViewById(R.id.textView);
		userId = PrefsManager.getInstance().getInt("LOGIN_USERID", 0);
		String userName = PrefsManager.getInstance().getString("LOGIN_USER_NAME", "");
		Logger.log(TAG, "启动了：userID=" + userId + ",name=" + userName);
		statusText.setText("正在启动...");
		// Without a network, start-up is retried through DelayedStartRunnable after 2000 ms, and
		// InitThread is not started in that case.
		if (!checkNetwork()) {
			uiHandler.postDelayed(new DelayedStartRunnable(this), 2000);
		} else {
			new InitThread().start();
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setNavigationBarTintEnabled(true);
			// The alpha byte 00 makes the tint fully transparent.
			tintManager.setTintColor(Color.parseColor("#00d81c03"));
		}
	}

	// 处理通知
	private NotificationDao notification = null;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger.log(TAG, "onNewIntent");
	}

	// 返回值表示是否已响应点击通知
	public boolean handleNotification() {
		// Returns true only when the intent carries a notification and ActivityMain is already in
		// App's activity stack; main then opens with it and this activity finishes. Otherwise the
		// parsed value stays in the field for the openMain call at the end of start-up.
		notification = AccountNavigator.parseNotification(getIntent());
		if (notification != null) {
			Logger.log(TAG, "notiType=" + notification.getType() + ",userId="
					+ notification.getUserId());
			if (App.getInstance().getActivityStack().contains(ActivityMain.class.hashCode())) {
				AccountNavigator.openMain(this, notification);
				finish();
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs the start-up work off the UI thread. The order matters: loadSecurityCache and
	 * loadInitData use dataCache and database, which are set just before them.
	 */
	class InitThread extends Thread {
		@Override
		public void run() {
			app = (App) getApplication();
			verPrefs = getSharedPreferences(verPrefName, Context.MODE_PRIVATE);
			String oldVer = verPrefs.getString(verPrefName, "");
			// 判断模板版本不对或/config, /template目录不存在,则从assets源中复制
			String cachePath = BankIconUtil.getRootPath();
			File configDir = new File(cachePath + "/config");
			File templateDir = new File(cachePath + "/template");
			// Assets are recopied when the stored version differs from the current version name or
			// when either directory is missing, as on first run when nothing is stored yet.
			if (!oldVer.equals(app.getVersionName()) || !configDir.exists() || !templateDir.exists()) {
				copyAssets("", cachePath);
				SharedPreferences.Editor ed = verPrefs.edit();
				ed.putString(verPrefName, app.getVersionName() + "");
				ed.commit();

				try {
					// .nomedia is the Android marker file that keeps media scanners out of a
					// directory. Only its existence matters, so it is created empty.
					String strPath = cachePath + "/.nomedia";
					// 设置为不可见
					FileOutputStream setError = new FileOutputStream(strPath);
					setError.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			app.init();
			dataCache = app.getDataCache();

			// The writable database is kept for the version and init-info writes made later in the
			// reply handlers.
			dbHelper = app.getDbHelper();
			database = dbHelper.getWritableDatabase();

			// All three services are fetched before any request, because requestSnapshot,
			// requestNext and onRequested use them directly.
			snapshotService = app.getServiceManager().getService(ServiceCode.SVC_SNAPSHOT);
			softUpdateService = app.getServiceManager().getService(ServiceCode.SVC_SOFTUPDATE);
			snsService = app.getServiceManager().getService(ServiceCode.SVC_SNS);
			loadSecurityCache();
			loadInitData(database);
			userAgreePrefs = getSharedPreferences(userAgreePrefName,
					Context.MODE_PRIVATE);

			// A user who has already agreed goes straight to the network; otherwise stateThree is
			// posted so the handler can take over.
			if (userAgreePrefs.getBoolean(StateHandler.AGREED, false)) {
				requestSnapshot();
			} else {
				postState(stateThree);
			}

		}
	}

	private void startLogin() {
		Intent intent = new Intent(this, ActivityLoginAndRegister.class);
		startActivity(intent);
	}

	/**
	 * Moves the database writes of onResponse212 off the callback thread. The map is handed over,
	 * and the caller does not touch it afterwards.
	 */
	class WriteSecurityThread extends Thread {

		HashMap<MarketInfo, ArrayList<SecurityInfo>> securityMap;

		public WriteSecurityThread(
				HashMap<MarketInfo, ArrayList<SecurityInfo>> securities) {
			this.securityMap = securities;
		}

		@Override
		public void run() {
			Logger.log(TAG, "start WriteSecurityToDBThread");

			saveSecurityTables(securityMap);

		}
	}

	@Override
	public void onAccept(Service svc, int errorCode, Handle hnd) {

	}

	/**
	 * Builds a 403 with one 40302 entry per requested file plus the app name, then sends it on the
	 * given handle. onResponse402 passes the soft-update connection.
	 */
	public void sendFileRequest(Handle handle, ArrayList<String> fileList) {
		Message request = softUpdateService.createMessage(403);
		Sequence seq = request.addSequence(40301, fileList.size());
		for (int i = 0; i < fileList.size(); i++) {
			Message fileNode = seq.addEntry();
			fileNode.addUtf8(40302, fileList.get(i));
		}

		request.addUtf8(40303, appName);

		Logger.log(TAG, "send403");
		handle.send(request);
	}

	/**
	 * Builds the 401 update query. The version name needs at least three dot-separated integer
	 * parts (for example, 2.4.1 gives 2, 4 and 1); fewer parts or non-digits throw. File versions
	 * come from soft_update_info, leaving out rows of file type 1 and versions with fewer than
	 * three parts. An empty table reports every templateFiles path at 0.0.0 instead.
	 */
	public void sendSoftUpdateRequest(Handle handle) {
		Message request = softUpdateService.createMessage(401);

		request.addUtf8(40101, app.getSoftName());
		request.addUtf8(40102, app.getChannelName());
		request.addUtf8(40103, app.getOrgCode());
		String version = app.getVersionName() + "";
		String[] verList = version.split("\\.");
		request.addInt32(40104, Integer.parseInt(verList[0]));
		request.addInt32(40105, Integer.parseInt(verList[1]));
		request.addInt32(40106, Integer.parseInt(verList[2]));

		// The Build fields are static; the instance only serves to reach them.
		Build currentBuild = new Build();
		request.addUtf8(40107,
				currentBuild.MODEL + "|" + currentBuild.DEVICE + "|"
						+ currentBuild.DISPLAY + currentBuild.MANUFACTURER + "|"
						+ currentBuild.PRODUCT);

		Cursor cursor = database.rawQuery("select * from soft_update_info", null);
		int recordCnt = cursor.getCount();
		if (recordCnt > 0) {
			Sequence sequence = request.addSequence(40108, recordCnt);
			int fileType;
			String fileName;
			String version1;
			cursor.moveToFirst();
			for (int i = 0; i < recordCnt; i++) {
				fileType = cursor.getInt(cursor.getColumnIndex("file_type"));
				fileName = cursor.getString(cursor.getColumnIndex("file_name"));
				version1 = cursor.getString(cursor.getColumnIndex("version_no"));
				String[] verList1 = version1.split("\\.");
				if (verList1.length < 3 || 1 == fileType) {
					cursor.moveToNext();
					continue;
				}
				Message fileInfo = sequence.addEntry();
				fileInfo.addUtf8(40109, fileName);
				fileInfo.addInt32(40110, Integer.parseInt(verList1[0]));
				fileInfo.addInt32(40111, Integer.parseInt(verList1[1]));
				fileInfo.addInt32(40112, Integer.parseInt(verList1[2]));
				cursor.moveToNext();
			}
		} else {
			Sequence sequence = request.addSequence(40108, templateFiles.length);
			for (int j = 0; j < templateFiles.length; j++) {
				Message fileInfo = sequence.addEntry();
				fileInfo.addUtf8(40109, templateFiles[j]);
				fileInfo.addInt32(40110, 0);
				fileInfo.addInt32(40111, 0);
				fileInfo.addInt32(40112, 0);
			}
		}
		cursor.close();

		handle.send(request);
	}

	/**
	 * Writes each downloaded file under the root path. It skips entries with 1 in field 51 and any
	 * name whose canonical path falls outside the root. Names are decoded as GBK and cleaned
	 * first. Otherwise the stored softUpdateType picks stateOne, stateTwo or requestNext after the
	 * loop.
	 */
	public void onResponse404(Message msg) {
		Logger.log(TAG, "onResphonse404");
		String fileName;
		String path;
		Sequence sequence = msg.getSequence(40401);
		for (int i = 0; i < sequence.size(); i++) {
			Message fileInfo = sequence.getMessageByIndex(i);
			int isLast = fileInfo.getInt32(51);
			if (1 == isLast) {
				continue;
			}

			fileName = "";
			byte[] byteFileName = fileInfo.getUtf8(40402);
			try {
				fileName = BankIconUtil.cleanText(new String(byteFileName, "GBK"));
			} catch (Exception ex) {
				Log.i("ParseSecurityMessage", ex.getMessage());
			}

			Log.d("ParseFileContentMessage",
					new StringBuilder("FileName:").append(fileName).toString());
			byte[] fileByte = fileInfo.getByteVector(40403);
			path = BankIconUtil.getRootPath() + fileName;
			if (!isInsideRoot(BankIconUtil.getRootPath(), path)) {
				Log.i("ParseFileContentMessage", "skip file: " + fileName);
				continue;
			}
			BankIconUtil.writeFile(path, fileByte);
			Logger.log(TAG, "file name = --------------" + fileName + ",sezi="
					+ fileByte.length);
			// indexOf greater than 0 means .apk appears after the first character. Installation
			// then starts and the method returns, so no state is posted for this reply.
			if (fileName.indexOf(".apk") > 0) {
				String installPath = BankIconUtil.getRootPath() + fileName;
				installApk(installPath);
				return;
			}

		}
		if (1 == softUpdateType) {
			postState(stateOne);
		} else if (2 == softUpdateType) {
			postState(stateTwo);
		} else {
			requestNext();
		}

	}

	/**
	 * Compares canonical paths, so .. segments and links are resolved first. For example, root
	 * /sd/app with path /sd/app/../x resolves to /sd/x and gives false. The added trailing
	 * separator stops a sibling such as /sd/app2 from matching. An empty root means the
	 * file-system root, and an IOException counts as outside.
	 */
	private static boolean isInsideRoot(String rootPath, String path) {
		try {
			File root = new File(rootPath.length() == 0 ? File.separator : rootPath).getCanonicalFile();
			File target = new File(path).getCanonicalFile();
			String rootDir = root.getPath();
			if (!rootDir.endsWith(File.separator)) {
				rootDir = rootDir + File.separator;
			}
			return target.getPath().startsWith(rootDir);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Handler.sendMessage queues the code, so it is handled on stateHandler's looper rather than
	 * on the worker or callback thread that posts it.
	 */
	public void postState(int msgType) {
		android.os.Message msg = new android.os.Message();
		msg.what = msgType;
		stateHandler.sendMessage(msg);
	}

	/**
	 * Created during construction with this activity; it receives every code sent through
	 * postState.
	 */
	public Handler stateHandler = new StateHandler(this);

	/**
	 * A result code of 1 goes straight to requestNext. Otherwise, unless updateType is 3, the
	 * notes and the app version are read; for example, 2, 5 and 0 give 2.5.0 in softUpdateVersion.
	 * Each listed file is recorded with type 2 and queued. Queued files are fetched with 403, and
	 * the state choice waits for the 404 reply; with no files, the same choice is made here.
	 */
	public void onResponse402(Message msg) {
		int resultCode = msg.getInt32(51);
		if (1 == resultCode) {
			requestNext();
			return;
		}

		int updateType = msg.getInt32(40201);
		String fileName;
		String version = "";
		if (3 != updateType) {
			if (msg.isHasField(40205)) {
				byte[] byteNotes = msg.getUtf8(40205);
				try {
					softUpdateNotes = BankIconUtil.cleanText(new String(byteNotes, "GBK"));
				} catch (Exception ex) {
					Log.i("ParseSecurityMessage", ex.getMessage());
				}
			}

			int mainVer = msg.getInt32(40202);
			int subVer = msg.getInt32(40203);
			int bdVer = msg.getInt32(40204);
			version = Integer.toString(mainVer) + "." + Integer.toString(subVer)
					+ "." + Integer.toString(bdVer);
			softUpdateVersion = version;

			byte[] byteName = msg.getUtf8(40211);
			try {
				fileName = BankIconUtil.cleanText(new String(byteName, "GBK"));
			} catch (Exception ex) {
				Logger.log("ParseSoftUpdateInfoMessage", ex.getMessage());
			}
		}

		ArrayList<String> fileList = new ArrayList<String>();
		if (msg.isHasField(40206)) {
			Sequence sequence = msg.getSequence(40206);
			for (int i = 0; i < sequence.size(); i++) {
				Message fileInfo = sequence.getMessageByIndex(i);
				byte[] byteFileName = fileInfo.getUtf8(40207);
				fileName = "";
				try {
					fileName = BankIconUtil.cleanText(new String(byteFileName, "GBK"));
				} catch (Exception ex) {
					Log.i("ParseSecurityMessage", ex.getMessage());
				}

				int fileMainVer = fileInfo.getInt32(40208);

				int fileSubVer = fileInfo.getInt32(40209);

				int fileBdVer = fileInfo.getInt32(40210);

				String fileVersion = Integer.toString(fileMainVer) + "." + Integer.toString(fileSubVer)
						+ "." + Integer.toString(fileBdVer);

				dbHelper.updateVersionInfo(database, 2, fileName, fileVersion);
				fileList.add(fileName);
				Logger.log(TAG, "----------------------file_name=" + fileName);
			}
		}

		// Types 1 and 2 also record the app file with type 1, using the version built above, since
		// that branch ran for both types.
		if (1 == updateType || 2 == updateType) {
			dbHelper.updateVersionInfo(database, 1, app.getSoftConfig().getAppFileName(), version);
		}

		softUpdateType = updateType;
		if (fileList.size() > 0) {
			sendFileRequest(snapshotHandle, fileList);
		} else {
			if (1 == softUpdateType) {
				postState(stateOne);
			} else if (2 == softUpdateType) {
				postState(stateTwo);
			} else {
				requestNext();
			}

		}
	}

	/**
	 * Fills the TYPE_INIT_DATA bucket from init_info, keyed by market. A row that throws is logged
	 * and skipped, and the cursor still advances.
	 */
	public void loadInitData(SQLiteDatabase db) {
		Cursor cursor = db.rawQuery("select * from init_info", null);
		int count = cursor.getCount();
		cursor.moveToFirst();
		for (int i = 0; i < count; i++) {
			try {
				InitDataInfo idi = new InitDataInfo();
				idi.market = cursor.getInt(cursor.getColumnIndex("market"));
				idi.initDate = cursor.getInt(cursor.getColumnIndex("init_date"));
				idi.initTime = cursor.getInt(cursor.getColumnIndex("init_time"));
				DataBucket tb = (DataBucket) dataCache.getData(Constants.DataType.TYPE_INIT_DATA);
				if (tb == null) {
					tb = new DataBucket();
					dataCache.putData(Constants.DataType.TYPE_INIT_DATA, tb);
				}
				tb.put(idi.market, idi);
			} catch (Exception ex) {
				Log.i("loadSelfSelect", ex.getMessage());
			}
			cursor.moveToNext();
		}
		cursor.close();

	}

	/**
	 * Follows the same pattern for securities_head_info, putting one MarketInfo per row into the
	 * TYPE_USER_DATA bucket keyed by market.
	 */
	public void loadSecurityHeads(SQLiteDatabase db) {

		Cursor cursor = db.rawQuery("select * from securities_head_info", null);
		int count = cursor.getCount();
		cursor.moveToFirst();
		for (int i = 0; i < count; i++) {
			try {
				MarketInfo mi = new MarketInfo();
				mi.market = cursor.getInt(cursor.getColumnIndex("market"));
				mi.makeDate = cursor.getInt(cursor.getColumnIndex("make_date"));
				mi.makeTime = cursor.getInt(cursor.getColumnIndex("make_time"));
				mi.startTime = cursor.getInt(cursor.getColumnIndex("start_time"));
				mi.endTime = cursor.getInt(cursor.getColumnIndex("end_time"));
				mi.tradeTimeLong = cursor.getInt(cursor.getColumnIndex("trade_time_long"));
				mi.lastTradeDate = cursor.getInt(cursor.getColumnIndex("last_trade_date"));
				mi.lastInitDateTime = cursor.getLong(cursor.getColumnIndex("last_init_date_time"));

				DataBucket db1 = (DataBucket) dataCache.getData(Constants.DataType.TYPE_USER_DATA);
				if (db1 == null) {
					db1 = new DataBucket();
					dataCache.putData(Constants.DataType.TYPE_USER_DATA, db1);
				}
				db1.put(mi.market, mi);
			} catch (Exception ex) {
				Log.i("loadSecurityHeadInfo", ex.getMessage());
			}
			cursor.moveToNext();
		}
		cursor.close();

	}

	/**
	 * Asks for security tables per market. Each entry carries that market's cached
	 * lastInitDateTime, or 0 when the cache has no MarketInfo for it.
	 */
	public void sendSnapshot211(Handle handle) {
		Message request = snapshotService.createMessage(211);
		Sequence sequence = request.addSequence(21101, 5);
		for (int i = 0; i < marketTypes.length; i++) {
			Message marketEntry = sequence.addEntry();
			marketEntry.addInt32(21102, marketTypes[i]);
			MarketInfo key = dataCache.getMarketInfo(marketTypes[i]);
			if (key != null) {
				long requestTime = key.lastInitDateTime;
				marketEntry.addInt64(21103, requestTime);
				Logger.log(TAG,
						marketTypes[i] + ",211请求时间：" + key.lastInitDateTime);

			} else {
				marketEntry.addInt64(21103, 0);
			}
		}

		handle.send(request);
	}

	/**
	 * Sends 217 with 0 in 21703 for every market code and 0 in field 10.
	 */
	public void sendSnapshot217(Handle handle) {
		Message request = snapshotService.createMessage(217);
		Sequence sequence = request.addSequence(21701, 5);
		for (int i = 0; i < marketTypes.length; i++) {
			Message marketEntry = sequence.addEntry();
			marketEntry.addInt32(21702, marketTypes[i]);
			marketEntry.addInt32(21703, 0);
		}

		request.addInt32(10, 0);
		handle.send(request);
	}

	/**
	 * A missing file continues the flow with requestNext. Otherwise the package installer is
	 * launched for a result with request code 1.
	 */
	private void installApk(String path) {
		File file = new File(path);
		if (!file.exists()) {
			requestNext();
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + file.toString()),
					"application/vnd.android.package-archive");
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Any result, including a cancelled install, starts ActivityInitData again, so start-up reruns
	 * from onCreate.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Intent intent = new Intent(this, ActivityInitData.class);
		startActivity(intent);
	}

	/**
	 * Sends 213 with 21301 set to 0; 215 below follows the same pattern.
	 */
	public void sendRequest213(Handle handle) {
		Message request = snapshotService.createMessage(213);
		request.addInt32(21301, 0);
		handle.send(request);
	}

	public void sendRequest215(Handle handle) {
		Message request = snapshotService.createMessage(215);
		request.addInt32(21501, 0);
		handle.send(request);
	}

	/**
	 * Creates the directory and any missing parents. Returns false only when mkdirs fails.
	 */
	public boolean ensureDir(String dirPath) {
		boolean result = true;
		File f = new File(dirPath);

		if (!f.exists()) {

			if (!dirPath.endsWith(File.separator)) {
				dirPath = dirPath + File.separator;
			}

			if (!f.mkdirs()) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Writes the security maps to the cache file in the layout loadCacheFile reads. Each market
	 * header comes from getMarketInfo for each key of securityMaps. An open failure returns
	 * silently, write errors are swallowed, and the stream is closed in finally.
	 */
	public void saveCacheFile() {
		if (!ensureDir(BankIconUtil.getRootPath() + "/data/"))
			return;

		HashMap<Integer, HashMap<SecurityKey, Object>> cache = dataCache.securityMaps;
		if (cache == null)
			return;

		int marketCount = cache.size();

		DataOutputStream fout;

		try {
			fout = new DataOutputStream(new FileOutputStream(new File(
					BankIconUtil.getRootPath() + securityListPath)));
		} catch (Exception e) {
			return;
		}

		try {

			fout.writeInt(marketCount);

			for (int marketType : cache.keySet()) {
				MarketInfo marketInfo = dataCache.getMarketInfo(marketType);

				fout.writeInt(marketInfo.market);
				fout.writeInt(marketInfo.makeDate);
				fout.writeInt(marketInfo.makeTime);
				fout.writeInt(marketInfo.lastTradeDate);
				fout.writeLong(marketInfo.lastInitDateTime);
				fout.writeInt(marketInfo.startTime);
				fout.writeInt(marketInfo.endTime);
				fout.writeInt(marketInfo.tradeTimeLong);

				HashMap<SecurityKey, Object> securityMap = dataCache.securityMaps
						.get(marketType);

				if (securityMap != null) {

					fout.writeInt(securityMap.size());

					for (SecurityKey key : securityMap.keySet()) {

						SecurityInfo si;

						Object obj = securityMap.get(key);

						if (obj != null) {

							si = (SecurityInfo) obj;

							fout.writeInt(si.marketType);
							fout.writeInt(si.market);
							fout.writeInt(si.securityId);
							fout.writeUTF(si.code);
							fout.writeUTF(si.name);
							fout.writeFloat(si.openPrice);
							fout.writeFloat(si.highPrice);
							fout.writeFloat(si.lowPrice);
							fout.writeFloat(si.preClosePrice);
							fout.writeUTF(si.shortName);
							fout.writeInt(si.status);
							fout.writeInt(si.tradeUnit);
							fout.writeInt(si.securityType);

						}

					}

				}

			}

		} catch (Exception e) {
		} finally {
			try {
				fout.close();
			} catch (IOException e) {
			}
		}

	}

	/**
	 * Parses every market in the reply into a MarketInfo with its own security list. It then
	 * updates the in-memory cache and passes the same map to WriteSecurityThread for the database.
	 */
	public void onResponse212(Message response) {

		MarketInfo marketInfo;

		SecurityInfo securityInfo;

		ArrayList<SecurityInfo> securities;

		DataBucket db;

		HashMap<MarketInfo, ArrayList<SecurityInfo>> securityMap;

		securityMap = new HashMap<MarketInfo, ArrayList<SecurityInfo>>();

		Sequence sequencePack = response.getSequence(21201);

		int marketCount = sequencePack.size();

		Logger.log(TAG, "212：股票代码类型：" + marketCount + "种");
		// 遍历每个市场
		for (int i = 0; i < marketCount; i++) {

			Message marketHead = sequencePack.getMessageByIndex(i);
			marketInfo = new MarketInfo();
			// The mask on the following line keeps only the high 16 bits; for example, 0x00010003
			// becomes 0x00010000, which is 65536.
			marketInfo.market = marketHead.getInt32(21202);

			// 只保留市场代码的高16位
			marketInfo.market = marketInfo.market & 0xFFFF0000;
			marketInfo.makeDate = marketHead.getInt32(21203);
			marketInfo.makeTime = marketHead.getInt32(21204);
			marketInfo.updateType = marketHead.getInt32(21205);
			marketInfo.lastTradeDate = marketHead.getInt32(21206);
			marketInfo.lastInitDateTime = marketHead.getInt64(21214);
			marketInfo.startTime = marketHead.getInt32(21215);
			marketInfo.endTime = marketHead.getInt32(21216);
			marketInfo.tradeTimeLong = marketHead.getInt32(21217);
			Logger.log(TAG, marketTypes[i] + ",212响应时间：" + marketInfo.lastInitDateTime);

			// 遍历某个市场的每一支代码
			Sequence securityEntrys = marketHead.getSequence(21207);

			int securityCount = securityEntrys.size();

			int uptype = marketInfo.updateType;

			Logger.log(TAG, "市场：" + marketInfo.market + ",更新类型："
					+ (uptype == 1 ? "全量更新" : "增量更新") + ",股票：" + securityCount
					+ "支");
			securities = new ArrayList<SecurityInfo>();

			for (int j = 0; j < securityCount; j++) {
				Message se = securityEntrys.getMessageByIndex(j);
				securityInfo = new SecurityInfo();
				securityInfo.marketType = marketInfo.market;
				securityInfo.code = se.getAscii(102);
				securityInfo.market = se.getInt32(101);
				// Decoded with the platform default charset, unlike the GBK names used elsewhere
				// in this class.
				securityInfo.name = new String(se.getUtf8(21208));
				securityInfo.shortName = new String(se.getUtf8(21210));
				securityInfo.securityType = se.getInt32(21209);
				securityInfo.tradeUnit = se.getInt32(21211);
				securityInfo.securityId = se.getInt32(21212);
				securityInfo.preClosePrice = (float) se.getDecimal(21213);
				securityInfo.remark = "";
				securities.add(securityInfo);
			}

			securityMap.put(marketInfo, securities);

		}

		for (Map.Entry<MarketInfo, ArrayList<SecurityInfo>> entry : securityMap
				.entrySet()) {

			MarketInfo mi;

			int marketType;

			mi = entry.getKey();
			db = (DataBucket) dataCache.getData(Constants.DataType.TYPE_USER_DATA);

			if (db == null) {

				db = new DataBucket();

				dataCache.putData(Constants.DataType.TYPE_USER_DATA, db);

			}
			marketType = mi.market;
			db.put(marketType, mi);

			for (SecurityInfo si : entry.getValue()) {

				SecurityKey securityKey = new SecurityKey(si.market, si.securityId);
				dataCache.putSecurityData(securityKey, Constants.DataType.TYPE_SECURITIES, si);
				// Removes any list entry with the same code and marketType before appending, so a
				// re-sent security replaces its old list entry.
				removeSecurity(si);
				dataCache.getSecurityList().add(si);
			}

		}

		// The list is re-sorted before the writer thread starts, so in-memory readers get the
		// final order regardless of how far the database write has got.
		Collections.sort(dataCache.getSecurityList(), new SecurityKeyComparator());
		new WriteSecurityThread(securityMap).start();

	}

	/**
	 * A linear scan that removes only the first entry matching both code and marketType. The list
	 * is unchanged when nothing matches or when it is null.
	 */
	public void removeSecurity(SecurityInfo si) {

		ArrayList<SecurityInfo> arrayList = dataCache.getSecurityList();
		if (arrayList != null) {
			int siIndex = -1;
			for (int i = 0; i < arrayList.size(); i++) {
				SecurityInfo si1 = arrayList.get(i);
				if (si1.code.equals(si.code) && si1.marketType == si.marketType) {
					siIndex = i;
					break;
				}
			}
			if (siIndex >= 0) {
				arrayList.remove(siIndex);
			}
		}
	}

	/**
	 * Recursively copies the assets under pathName to saveToPath, skipping sounds and webkit.
	 * Names containing a dot are treated as files and replace any existing copy; other names are
	 * treated as directories and recursed into. A listing failure returns, and a failure on one
	 * entry is printed while the loop continues.
	 */
	private void copyAssets(String pathName, String saveToPath) {

		String[] list;
		try {
			list = getResources().getAssets().list(pathName);
		} catch (IOException e) {
			return;
		}

		File file = new File(saveToPath);
		if (!file.exists()) { // 如果不存在
			file.mkdirs();
		}
		for (int i = 0; i < list.length; i++) {
			try {
				String file_name = list[i];
				if (file_name.equals("sounds") || file_name.equals("webkit")) {
					continue;
				}

				if (file_name.contains(".")) {

					File file_ = new File(file, file_name);// 目标文件路径
					if (file_.exists()) {
						file_.delete();// 删除之前的文件
					}
					InputStream is = null;
					OutputStream os = null;
					try {
						if (pathName.length() != 0) {
							is = getAssets().open(pathName + "/" + file_name);
						} else {
							is = getAssets().open(file_name);// file_name为assets根目录里的文件名
						}

						os = new FileOutputStream(file_);

						byte[] buffer = new byte[1024];

						int byteCount = 0;

						// read returns -1 at end of stream, which ends the copy loop.
						while ((byteCount = is.read(buffer)) > 0)// 开始复制文件
						{
							os.write(buffer, 0, byteCount);
						}
					} finally {
						if (is != null) {
							is.close();
						}
						if (os != null) {
							os.close();
						}
					}

				} else {

					// At the asset root the relative path is just the name; deeper levels join it
					// to pathName with a slash.
					if (pathName.length() == 0)
						copyAssets(file_name, saveToPath + "/" + file_name + "/");
					else
						copyAssets(pathName + "/" + file_name, saveToPath + "/"+ file_name + "/");

				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads markets and securities from MarketDbManager into the cache. Each MarketInfo goes into
	 * TYPE_USER_DATA, and each security goes into the keyed map and the list, which is then
	 * sorted. dataCache must already be set, which InitThread does first.
	 */
	public void loadSecurityCache() {

		SecurityInfo si;

		DataBucket db;

		SecurityKey securityKey;

		MarketInfo mi;

		ArrayList<MarketInfo> mis;

		ArrayList<SecurityInfo> securities;

		int count;

		mis = MarketDbManager.getInstance().getMarketInfoList();

		count = mis.size();

		for (int i = 0; i < count; i++) {
			mi = mis.get(i);

			db = (DataBucket) dataCache.getData(Constants.DataType.TYPE_USER_DATA);
			if (db == null) {

				db = new DataBucket();

				dataCache.putData(Constants.DataType.TYPE_USER_DATA, db);

			}
			db.put(mi.market, mi);
		}

		securities = MarketDbManager.getInstance().getSecurityList();

		count = securities.size();

		for (int i = 0; i < count; i++) {

			si = securities.get(i);

			securityKey = new SecurityKey(si.market, si.securityId);

			dataCache.putSecurityData(securityKey, Constants.DataType.TYPE_SECURITIES, si);

			dataCache.getSecurityList().add(si);

		}
		Collections.sort(dataCache.getSecurityList(), new SecurityKeyComparator());

	}

	/**
	 * Parses each folder and its files into a FileInfo, with FileEntry objects keyed by fileId. A
	 * name that fails to decode is left unset.
	 */
	public void onResponse214(Message response) {

		response.getInt32(21401);

		response.getInt32(21402);

		Sequence folderSequence = response.getSequence(21403);

		for (int i = 0; i < folderSequence.size(); i++) {
			Message folder = folderSequence.getMessageByIndex(i);

			int folderId;

			byte[] folderNameRaw;

			String folderName;

			Sequence fileSequence;

			FileInfo folderInfo = new FileInfo();

			folderId = folder.getInt32(21404);

			folderInfo.folderId = folderId;

			folderNameRaw = folder.getUtf8(21405);

			try {

				folderName = BankIconUtil.cleanText(new String(folderNameRaw, "GBK"));

				folderInfo.folderName = folderName;

			} catch (Exception ex) {}

			fileSequence = folder.getSequence(21406);

			for (int j = 0; j < fileSequence.size(); j++) {
				Message file = fileSequence.getMessageByIndex(j);

				int fileId;

				String md5;

				byte[] fileNameRaw;

				String fileName;

				FileEntry fileEntry = new FileEntry();

				fileEntry.folderId = folderInfo.folderId;

				fileId = file.getInt32(21407);

				fileEntry.fileId = fileId;

				md5 = file.getAscii(21408);

				fileEntry.md5 = md5;

				fileNameRaw = file.getUtf8(21409);

				try {

					fileName = BankIconUtil.cleanText(new String(fileNameRaw, "GBK"));

					fileEntry.fileName = fileName;

				} catch (Exception ex) {}

				folderInfo.files.put(fileEntry.fileId, fileEntry);
			}

		}

	}

	/**
	 * Walks the quotes. For each one whose market and id are already cached as a security, it
	 * iterates the reply's 21604 sequence.
	 */
	public void onResponse216(Message response){

		int sequenceCount;

		SecurityKey securityKey;

		response.getInt32(21601);

		Sequence quoteSequence = response.getSequence(21602);

		for (int i = 0; i < quoteSequence.size(); i++) {

			Message quote = quoteSequence.getMessageByIndex(i);

			quote.getAscii(102);

			int market = quote.getInt32(101);

			quote.getInt32(21603);

			int securityId = quote.getInt32(21606);

			securityKey = new SecurityKey(market, securityId);

			if (dataCache.getSecurityData(securityKey,
					Constants.DataType.TYPE_SECURITIES) != null) {

				Sequence ds = response.getSequence(21604);

				sequenceCount = 0;
				while (sequenceCount < ds.size()) {

					ds.getMessageByIndex(sequenceCount).getInt64(21605);

					sequenceCount++;
				}
			}

		}

	}

	/**
	 * Stores the server date and time. Then, for each market, it puts an InitDataInfo into the
	 * TYPE_INIT_DATA bucket and passes the date and time to dbHelper.updateInitInfo.
	 */
	public void onResponse218(Message response) {

		serverMarketDate = response.getInt32(21801);
		serverMarketTime = response.getInt32(21802);

		Sequence marketSeq = response.getSequence(21803);
		for (int i = 0; i < marketSeq.size(); i++) {

			InitDataInfo initInfo;

			DataBucket db;

			Message market = marketSeq.getMessageByIndex(i);

			initInfo = new InitDataInfo();
			// Taken from field 101 as sent, without the high-16-bit mask applied in onResponse212.
			initInfo.market = market.getInt32(101);

			market.getInt32(21804);

			initInfo.initDate = market.getInt32(21805);
			initInfo.initTime = market.getInt32(21806);

			db = (DataBucket) dataCache.getData(Constants.DataType.TYPE_INIT_DATA);

			if (db == null) {

				db = new DataBucket();
				dataCache.putData(Constants.DataType.TYPE_INIT_DATA, db);

			}

			db.put(initInfo.market, initInfo);

			dbHelper.updateInitInfo(database, initInfo.market, initInfo.initDate, initInfo.initTime);

		}
	}

	private boolean hasUpdate;

	/**
	 * Opens the snapshot service at most once. For a logged-in user, the sns service is asked
	 * again on every call until a 5012 reply arrives.
	 */
	public void requestNext() {

		if (!snapshotRequested) {
			snapshotService.asyncRequest(this);
			snapshotRequested = true;
		}
		if (userId != 0 && !fileListReceived) {
			snsService.asyncRequest(this);
			hasUpdate = true;
		}

	}

	/**
	 * A non-zero error posts stateFour. Otherwise the handle is routed by service name: snapshot
	 * restarts the count and sends 211 then 217, soft update sends 401, and sns sends 5011.
	 */
	@Override
	public void onRequested(Service svc, int errorCode, Handle hnd) {
		if (errorCode != 0) {
			postState(stateFour);
		} else {

			if (hnd.getSvcName() == snapshotService.getName()) {
				softUpdateHandle = hnd;
				responseCount = 0;
				sendSnapshot211(hnd);
				sendSnapshot217(hnd);
			} else if (hnd.getSvcName() == softUpdateService.getName()) {
				snapshotHandle = hnd;
				sendSoftUpdateRequest(hnd);
			} else if (hnd.getSvcName() == snsService.getName()) {
				snsHandle = hnd;
				sendUserInfoRequest(hnd);
			}
		}
	}

	/**
	 * Requests account data for userId, sent as an unsigned 32-bit field.
	 */
	private void sendUserInfoRequest(Handle hnd) {

		Message request = snsService.createMessage(5011);
		request.addUInt32(51101, userId);
		Logger.log(TAG, "sendRequest5011");
		hnd.send(request);

	}

	/**
	 * Only error code 0 changes the store: it is cleared and refilled with one AccountEntry per
	 * account, keyed by market and code, with the amount kept as a decimal string. Any other code
	 * leaves the previous accounts in place.
	 */
	private void onResponse5012(Message msg) {

		int errorCode = msg.getUInt32(51);

		if (errorCode == 0) {
			Sequence accountSequence = msg.getSequence(51202);
			int accountNum = accountSequence.size();

			AccountStore accountStore = App.getInstance().getAccountStore();
			accountStore.clear();

			for (int i = 0; i < accountNum; i++) {
				Message account = accountSequence.getMessageByIndex(i);

				int code = account.getUInt32(51203);
				int market = account.getUInt32(51204);
				int accountStatus = account.getUInt32(51205);
				long principalAmount = account.getUInt64(51206);

				AccountEntry ae = new AccountEntry();
				ae.securityKey = new SecurityKey(market, code);
				ae.status = accountStatus;
				ae.amount = principalAmount + "";
				accountStore.addAccount(ae);
			}

		}
	}

	/**
	 * A non-zero status only closes the handle. Otherwise the reply goes to its parser by template
	 * id; unknown ids are ignored but still reach the finish check.
	 */
	@Override
	public void onReceiveMessage(Handle hnd, int status, Message response) {
		if (status != 0) {
			hnd.close();
		} else {

			switch (response.getTemplateId()) {
			case 404:
				onResponse404(response);
				break;
			case 212:
				onResponse212(response);
				responseCount++;
				break;
			case 214:
				onResponse214(response);
				responseCount++;
				break;
			case 216:
				onResponse216(response);
				responseCount++;
				break;
			case 218:
				onResponse218(response);
				responseCount++;
				break;
			case 5012:
				Logger.log(TAG, "5012");
				fileListReceived = true;
				onResponse5012(response);
				break;
			case 402:
				onResponse402(response);
				break;
			}

			// && binds tighter than ||, so this means two counted replies, plus a received 5012
			// when userId is non-zero. The count must be exactly 2 when the check runs.
			if (userId == 0 && 2 == responseCount || userId != 0 && 2 == responseCount && fileListReceived) {
				if (!finished) {
					if (softUpdateHandle != null) {
						softUpdateHandle.close();
						softUpdateHandle = null;
					}
					if (snsHandle != null) {
						snsHandle.close();
						snsHandle = null;
					}
					if (snapshotHandle != null) {
						snapshotHandle.close();
						snapshotHandle = null;
					}
					finished = true;
					responseCount = 0;
					// Resets ActivityMain's static tab index to 0 before either screen opens.
					ActivityMain.currentTabIndex = 0;
					// The preference defaults to true, so the guide opens until something stores
					// false under this key.
					boolean isFirstOpen = PrefsManager.getInstance().getBoolean("TAG_FIRST_OPEN_APP", true);
					if (isFirstOpen) {
						AccountNavigator.openGuide(this);
					} else {
						AccountNavigator.openMain(this, notification);
					}
					// Closes this start-up activity once the next screen has been requested.
					finish();
				}
			}
		}
	}

}
