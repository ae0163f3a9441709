/*
 * Runs the app's main screen, where a Gallery menu picks a section and a ListView plus section
 * views show its content. onCreate reads the signed-in user, menu and sub-lists from intent
 * extras, offers an upgrade or bulletin dialog, and starts background services. Picking a Gallery
 * item goes through reSetMenu and MenuProcessor, and list taps go through onItemClick. Network
 * results come back on worker threads and reach the UI through the private handler by message
 * code, with selectedItemId deciding which list on the user object is filled. Section jumps asked
 * for by later intents wait from onNewIntent until onResume.
 */
package com.belvolor.stock.activity.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.adapter.CHStockListAdapter;
import com.belvolor.stock.activity.adapter.HistoryViewAdapter;
import com.belvolor.stock.activity.adapter.ListAdapter;
import com.belvolor.stock.activity.adapter.MenuAdapter;
import com.belvolor.stock.activity.adapter.ViewHolder;
import com.belvolor.stock.activity.appwidget.AppWidgetService;
import com.belvolor.stock.activity.appwidget.ScreenStatusService;
import com.belvolor.stock.activity.common.tools.Constants;
import com.belvolor.stock.activity.common.tools.CreateRequestStrUtil;
import com.belvolor.stock.activity.common.tools.ShareUtil;
import com.belvolor.stock.activity.common.tools.StringUtils;
import com.belvolor.stock.activity.common.tools.SysUtil;
import com.belvolor.stock.activity.common.tools.ToastUtil;
import com.belvolor.stock.activity.common.tools.URLUtils;
import com.belvolor.stock.activity.common.tools.UpgradeUtil;
import com.belvolor.stock.activity.common.tools.XMLPost;
import com.belvolor.stock.activity.configuration.Configuration;
import com.belvolor.stock.activity.custom.view.ShareDialog;
import com.belvolor.stock.activity.custom.view.manager.ScreenManager;
import com.belvolor.stock.activity.data.MarketDataFlowParser;
import com.belvolor.stock.activity.db.DBService;
import com.belvolor.stock.activity.epg.model.ChannelModel;
import com.belvolor.stock.activity.epg.model.adapter.ChannelAdapter;
import com.belvolor.stock.activity.exception.NetException;
import com.belvolor.stock.activity.factory.CreateDialogFactory;
import com.belvolor.stock.activity.info.activity.FinancialReportDetailActivity;
import com.belvolor.stock.activity.info.activity.HotStockActivity;
import com.belvolor.stock.activity.info.activity.NewsInfoDetailActivity;
import com.belvolor.stock.activity.market.model.CHStockModel;
import com.belvolor.stock.activity.market.model.MarketModel;
import com.belvolor.stock.activity.market.service.impl.MarketServiceImpl;
import com.belvolor.stock.activity.model.DeviceModel;
import com.belvolor.stock.activity.model.ListModel;
import com.belvolor.stock.activity.model.M_List_Model;
import com.belvolor.stock.activity.model.MenuModel;
import com.belvolor.stock.activity.net.Access.AsyncHttpPost;
import com.belvolor.stock.activity.net.Access.DefaultThreadPool;
import com.belvolor.stock.activity.net.Access.RequestResultCallBack;
import com.belvolor.stock.activity.net.NetResponse;
import com.belvolor.stock.activity.net.model.NetInfo;
import com.belvolor.stock.activity.net.template.INetCallBack;
import com.belvolor.stock.activity.processor.ListProcessor;
import com.belvolor.stock.activity.processor.MenuProcessor;
import com.belvolor.stock.activity.resource.ImageResource;
import com.belvolor.stock.activity.service.MessageService;
import com.belvolor.stock.activity.user.activity.LoadingActivity;
import com.belvolor.stock.activity.user.activity.UserPurchaseActivity;
import com.belvolor.stock.activity.user.activity.UserRegisterActivity;
import com.belvolor.stock.activity.user.model.User;
import com.belvolor.stock.activity.user.service.impl.UserServiceImpl;
import com.belvolor.stock.activity.xml.InfoDetailXmlParser;
import com.belvolor.stock.activity.xml.MainXmlParser;
import com.belvolor.stock.activity.xml.NewsInfoXmlParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnFocusChangeListener {
    /**
     * Main ListView, bound in findViews to R.id.list; init makes this activity its item-click
     * listener, so taps land in onItemClick.
     */
    protected ListView lv = null;

    /**
     * Gallery bound in findViews to R.id.main_menu; every section change goes through its
     * selection and onItemSelected.
     */
    protected Gallery gl = null;

    /**
     * Static, so it is shared by every instance of this activity: onCreate fills it from the
     * intent only while it is still null, and reSetMenu uses its size to fold Gallery positions
     * back onto menu entries.
     */
    protected static ArrayList<MenuModel> menuList;

    /**
     * Channel sub-list handed over in the start-up intent; it is set only in onCreate's ordinary
     * start-up branch.
     */
    protected ArrayList<ChannelModel> subChannelList;

    /**
     * Sub-list handed over in the start-up intent next to subChannelList, and set only on that
     * same branch.
     */
    protected ArrayList<ListModel> subList;

    /* 主view */
    protected View mainView;

    /**
     * Declared for list adapters, but setListAdapter installs its ListAdapter straight on lv and
     * leaves this field unassigned.
     */
    protected ListAdapter listAdapter;
    
    /**
     * Held through its getter and setter so section views built outside this class can hand the
     * button in.
     */
    private Button assessBtn; // 诊股按钮
    
    // 股票诊断界面的listView
    private ListView stockDiagnosisListView;
    
    // 历史记录
    public static boolean isNetworkForHotStock = false;

    /**
     * Handles taps on lv that are neither channel rows nor stock rows, using lv, gl and this
     * activity.
     */
    protected ListProcessor listProcessor = new ListProcessor();

    /**
     * Handles Gallery selections and builds the section for the item now selected.
     */
    protected MenuProcessor menuProcessor = new MenuProcessor();

    /**
     * Key of the current section, set from outside through setSelectedItemId. Loading, refresh,
     * menu visibility and caching all branch on it, so methods that call equals on it need it to
     * be set first.
     */
    private String selectedItemId;

    /**
     * Section name passed as secondLevelName to the detail screens opened from onItemClick.
     */
    private String selectedItemName;

    /**
     * Stock-code input. While it still holds the placeholder string R.string.stockdiagnosis_info,
     * onFocusChange empties it and onClick treats it as empty.
     */
    private EditText stockCodeEditText;

    /**
     * Created only in onCreate's ordinary start-up branch; onClick uses it for the two microblog
     * share buttons.
     */
    private ShareUtil shareUtil;
    
    /**
     * Rows shown by HotStockListAdapter and read by onItemClick when isNetworkForHotStock is
     * false; it is filled from the user's caches or from a network reply.
     */
    private List<CHStockModel> hotStockModelList;
    
    /**
     * Results of the last stock search, parsed on the network thread and read by handler code 5,
     * onItemClick and toHotStock.
     */
    private List<MarketModel> networkSearchResultList;

    /**
     * Created in onCreate's ordinary branch, and again lazily in onClick when the search runs on
     * an instance where it is still null.
     */
    private MarketServiceImpl marketServiceImpl = null;
    
    /**
     * List that shows channel rows after handler code 4, supplied through
     * setFinancialReportListView.
     */
    private ListView financialReportListView;
    
    /**
     * Shown by handler code 4 when the fetched channel list is empty, and hidden when it has rows.
     */
    private TextView emptyTextView;
    
    /**
     * Custom dialog title that promptBluttinDialog builds before it calls any of the three notice
     * dialogs, which all pass it to setCustomTitle.
     */
    private TextView title;
    
    private EditText username;
    
    private EditText password;
    
    private Button userLogin;
    
    private Button userRegister;
    
    /**
     * Unread count for channelModelList. Handler code 4 recounts it from the database, and each
     * first tap on an unread row lowers it by one.
     */
    public int notReadSize;
    
    /**
     * Rows of the current channel section. Handler code 4, onItemClick, setNotReadTitle and the
     * detail intents read it, so it must be set before handler code 4 runs.
     */
    public List<ChannelModel> channelModelList;
    
    /**
     * Set by onNewIntent and cleared by onResume, so the section jump waits until the activity is
     * in the foreground.
     */
    private boolean willCalltoChannel = false;
    
    /**
     * Type carried by the last new intent, used when onResume runs the deferred toChannel.
     */
    private String type4toChannel = "message";
    
    /**
     * Order matters: the adapters must be on lv and gl before the listeners are attached and the
     * start position is chosen.
     */
    @Override
    protected void init() {
        // Id 0 goes to onCreateDialog, which handles it by showing the main loading bar.
        setDialogId(0);
        setListAdapter();
        setMenuAdapter();
        lv.setDivider(null);
        lv.setOnItemClickListener(this);
        // Gallery positions count from Integer.MAX_VALUE / 2, and reSetMenu maps them to menu
        // entries with position % menuList.size(). With 8 menu items, for example, 1073741818 % 8
        // = 2.
        gl.setSelection(Integer.MAX_VALUE / 2 - 5);
        gl.setOnItemSelectedListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Because menuList is static, a later instance keeps the list of the first one instead of
        // reading its own extra.
        if (menuList == null) {
            menuList = getIntent().getExtras().getParcelableArrayList("menuList");
        }
        findViews();
        init();
        // The types "message" and "zjbb" skip normal start-up and jump straight to a section, but
        // only with a user token and uid in place; otherwise LoadingActivity opens and this screen
        // closes. This branch leaves user, subList, shareUtil and marketServiceImpl unset.
        String type = getIntent().getExtras().getString("type");
        if("message".equals(type)||"zjbb".equals(type)){
            if(BaseActivity.getUser_2()==null || BaseActivity.getUser_2().getUserToken() == null || BaseActivity.getUser_2().getUid() == null){
                Intent intent = new Intent(this, LoadingActivity.class);
                startActivity(intent);
                finish();
            }else toChannel(type);
        }else{
            user = (User) getIntent().getExtras().getSerializable("user");
            subList = getIntent().getExtras().getParcelableArrayList("subList");
            subChannelList = getIntent().getExtras().getParcelableArrayList("subChannelList");
            findViewById(R.id.main_loading_bar).setVisibility(View.INVISIBLE);
            marketServiceImpl = new MarketServiceImpl(this);
            
            shareUtil = new ShareUtil(this);
            // Update type "1" offers an optional upgrade, "2" starts the upgrade right away, and
            // anything else goes to the bulletin dialog. Any exception, such as a null user from
            // the extras, sends the app back to LoadingActivity.
            try {
                if ("1".equals(user.getUpdatetype())) {
                    promptNewVersionDialog(resources.getString(R.string.new_version_published) + user.getUpdateVersion(), user.getUpdateUrl());
                } else if ("2".equals(user.getUpdatetype())) {
                    upgradeApp(user.getUpdateUrl());
                } else {
                    promptBluttinDialog();
                }
            } catch (Exception e) {
                Intent intent = new Intent(this, LoadingActivity.class);
                startActivity(intent);
                finish();
                return;
            }
            // The message service starts only when the switchNotification preference is true; its
            // default is false.
            if (true == PreferenceManager.getDefaultSharedPreferences(this).getBoolean("switchNotification", false)) {
                //开启循环调度消息服务
                startService(new Intent(getApplicationContext(),MessageService.class)); 
                
            }
            //启动屏幕状态服务和桌面小部件服务
            startService(new Intent(this, ScreenStatusService.class));
            startService(new Intent(this, AppWidgetService.class));
        }
    }
    
    /**
     * Only records the request here; onResume does the jump, because the Gallery must be showing
     * before its selection is changed.
     */
    @Override
    protected void onNewIntent(Intent intent){
      super.onNewIntent(intent); 
      this.type4toChannel = intent.getStringExtra("type");
      this.willCalltoChannel = true; 
    }
    
    /**
     * Runs every time the activity comes to the front, but acts only once per new intent, because
     * the flag is cleared before toChannel runs.
     */
    @Override
    protected void onResume(){
      super.onResume();
      if(willCalltoChannel){
          willCalltoChannel = false;
          toChannel(type4toChannel); 
      }
    }
    
    /**
     * Maps a type to a fixed Gallery offset from the midpoint: "message" to -6, "login_windata" to
     * -1 and "zjbb" to -7. Other types do nothing.
     */
    private void toChannel(String intentType){
        if("message".equals(intentType)){
            gl.setSelection(Integer.MAX_VALUE / 2 - 6);
        }else if("login_windata".equals(intentType)){
            // setSelection to the position already selected does not fire onItemSelected again, so
            // the section is rebuilt with a direct call instead.
            if (gl.getSelectedItemPosition() == Integer.MAX_VALUE / 2 - 1) {
                // already on zysj: show it again for the user who has just logged in
                onItemSelected(gl, gl.getSelectedView(), gl.getSelectedItemPosition(), 0);
            } else {
                gl.setSelection(Integer.MAX_VALUE / 2 - 1);
            }
        }else if("zjbb".equals(intentType)){
            gl.setSelection(Integer.MAX_VALUE / 2 - 7);
        }
    }
    
    /**
     * Builds the shared title first, then picks a dialog by role: "1" gets the visitor dialog, "2"
     * the register dialog, and any other role the plain notice.
     */
    private void promptBluttinDialog() {
        String role = user.getRole();
        title = new TextView(this);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        title.setText(getString(R.string.login_to_server_notice_title));
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        if ("1".equals(role)) {
            promptVisitorDialog();
        } else if ("2".equals(role)) {
            promptRegisterDialog();
        } else {
            promptNoticeDialog();
        }
    }

    /**
     * An intent extra flag of 1 closes the screen as soon as it starts. onNewIntent never calls
     * setIntent, so this always reads the launch intent.
     */
    @Override
    protected void onStart() {
        super.onStart();
        int flag = getIntent().getIntExtra("flag", 0);
        if (flag == 1) {
            finish();
        }
    }

    /**
     * A single Message is taken first and sent exactly once. Code 1 means there is no SD card and
     * shows a toast, and code 3 closes the progress dialog after the download, whether it worked
     * or failed.
     */
    private void upgradeApp(final String apkUrl) {
        final Message msg = handler.obtainMessage();
        if (!SysUtil.isSdcardExists()) {
            msg.what = 1;
            msg.sendToTarget();
        } else {
            showCustomerDialog();
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // Download and install run on a new thread so the UI thread stays free;
                        // the activity finishes once installApk returns.
                        UpgradeUtil.downloadAPK(apkUrl);/// 下载最新版本
                        msg.what = 3;
                        UpgradeUtil.installApk(MainActivity.this);
                        finish();
                    } catch (Exception e) {
                        // On failure the error is shown and code 3 is still sent, so the progress
                        // dialog does not stay open.
                        showExceptionToast(e);
                        msg.what = 3;
                    }
                    msg.sendToTarget();

                }

            }).start();
        }
    }

    /**
     * The visitor dialog can simply close, or open UserRegisterActivity with a fixed second-level
     * name.
     */
    private void promptVisitorDialog() {
        TextView content = new TextView(this);
        content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        content.setTextColor(Color.WHITE);
        content.setText(user.getVisitorAlertMsg());
        new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom))
                .setIcon(null).setCustomTitle(title).setView(content)
                .setPositiveButton(resources.getString(R.string.bulletin_skip), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNegativeButton(resources.getString(R.string.title_vistor_register), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(MainActivity.this, UserRegisterActivity.class);
                        intent.putExtra("secondLevelName", "用户注册");
                        MainActivity.this.startActivity(intent);
                    }
                }).show();
    }

    /**
     * The register-role dialog opens UserPurchaseActivity with type "startup", but only when
     * SysUtil.isSimStandBy reports a SIM; otherwise it shows a long toast.
     */
    private void promptRegisterDialog() {
        TextView content = new TextView(this);
        content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        content.setTextColor(Color.WHITE);
        content.setText(user.getRegisterAlertMsg());
        new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom))
                .setIcon(null).setCustomTitle(title).setView(content)
                .setPositiveButton(resources.getString(R.string.bulletin_skip), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNegativeButton(resources.getString(R.string.purchase), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (SysUtil.isSimStandBy(MainActivity.this)) {
                            Intent intent = new Intent(MainActivity.this, UserPurchaseActivity.class);
                            intent.putExtra("secondLevelName", "用户购买");
                            intent.putExtra("type", "startup");
                            MainActivity.this.startActivity(intent);
                        } else {
                            ToastUtil.promptLongTime(MainActivity.this, getString(R.string.purchaseNOSimAlert));
                        }
                    }
                }).show();
    }

    /**
     * Shows the user's register alert message with a single confirm button, under the shared
     * title.
     */
    private void promptNoticeDialog() {
        TextView content = new TextView(this);
        content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        content.setTextColor(Color.WHITE);
        content.setText(user.getRegisterAlertMsg());
        new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom))
                .setIcon(null)
                .setCustomTitle(title)
                .setView(content)
                .setPositiveButton(resources.getString(R.string.login_to_server_dialog_btn_confirm),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    /**
     * Cancel falls back to the bulletin dialog, so turning down an optional upgrade still shows
     * the start-up notice.
     */
    private void promptNewVersionDialog(String message, final String apkUrl) {
        TextView content = new TextView(this);
        content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        content.setTextColor(Color.WHITE);
        content.setText(message);
        new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom))
                .setIcon(android.R.drawable.ic_dialog_info).setView(content)
                .setPositiveButton(resources.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        upgradeApp(apkUrl);
                    }
                }).setNegativeButton(resources.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        promptBluttinDialog();
                    }
                }).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menuInflater.inflate(R.menu.main_info_menu, menu);
        return true;
    }

    /**
     * Hides the real-time data item while the "sshq" section is active. selectedItemId may be null
     * here; "sshq".equals handles that case.
     */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        final MenuItem menuItem = menu.findItem(R.id.news_info_realtime_data);
        menuItem.setVisible(!"sshq".equals(selectedItemId));
        return true;
    }

    /**
     * Serves the hot-stock list from the user cache if present, else fetches it. Both paths end in
     * handler code 7, which binds the list. The worker thread keeps the cache check and request
     * building off the UI thread.
     */
    public void loadGgzdData() {
        new Thread(new Runnable() {
            public void run() {
                if (user.getGgzdList() == null) {
                    if (NetInfo.isHasInternet(MainActivity.this)) {
                        // The request body is an "HqRequest" XML built from parallel key and value
                        // arrays, so position i of each array belongs together.
                        String hotStockRequestXml = CreateRequestStrUtil.createPostStr("HqRequest", new String[] { "userid", "usertoken", "hqurl" },
                                new String[] { user.getUid(), user.getUserToken(), "http://quote.stock.example/Quote.dll?USER=DEMO?CMD=MFTP&amp;/fm/ToptenWeek.xml" });
                        AsyncHttpPost httpPost = new AsyncHttpPost(1, user.getHqAddressUrl(), hotStockRequestXml, "utf-8",
                                new RequestResultCallBack() {

                                    @Override
                                    public void onSuccess(Object object) {
                                        // The reply arrives as raw bytes, is wrapped into stock
                                        // models and stored on the user, so the next call skips
                                        // the network.
                                        hotStockModelList = XMLPost.wrapHotStockList((byte[]) object);
                                        user.setGgzdList(hotStockModelList);
                                        Message msg = handler.obtainMessage();
                                        msg.what = 7;
                                        msg.sendToTarget();
                                    }

                                    @Override
                                    public void onFail(Exception exception) {

                                    }
                                });
                        // The request is only sent for the three sections that show this data; for
                        // any other section the built request is dropped.
                        if (selectedItemId.equals("zjbb") || selectedItemId.equals("wdzx") || selectedItemId.equals("ggzd")) {
                            showCustomerDialog();
                            DefaultThreadPool.getInstance().execute(httpPost);
                            mRequestList.add(httpPost);
                        }

                    } else {
                        // A toast has to be shown on the UI thread, and this code runs on the
                        // worker thread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                ToastUtil.promptShortTime(getApplicationContext(), R.string.login_to_server_dialog_net_error);
                            }
                        });
                    }
                } else {
                    hotStockModelList = user.getGgzdList();
                    Message msg = handler.obtainMessage();
                    msg.what = 7;
                    msg.sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Serves the channel list for "zjbb" or for the other section from the matching user cache,
     * and fetches it only when that cache is null or empty. Both paths end in handler code 4,
     * which also fills the cache.
     */
    public void loadWdzxOrZjbbData() {
        boolean isZjbb = selectedItemId.equals("zjbb");
        if (isZjbb ? user.getFinancialReportList() != null && user.getFinancialReportList().size() != 0
                : user.getMyInfoList() != null && user.getMyInfoList().size() != 0) {
            if (isZjbb) {
                channelModelList = user.getFinancialReportList();
            } else {
                channelModelList = user.getMyInfoList();
            }
            Message msg = handler.obtainMessage();
            msg.what = 4;
            msg.sendToTarget();
        } else {
            if (NetInfo.isHasInternet(this)) {
                // The endpoint depends on the section, and the user token and uid go in the query
                // string.
                String financialReportRequestUrl = (selectedItemId.equals("zjbb") ? "http://epg.stock.example/epg/hqList.do" : "http://epg.stock.example/epg/myInfoList.do")
                        + "?usertoken=" + user.getUserToken() + "&userid=" + user.getUid();
                AsyncHttpPost httpPost = new AsyncHttpPost(2, financialReportRequestUrl, null, "utf-8",
                        new RequestResultCallBack() {

                            @Override
                            public void onSuccess(Object object) {
                                try {
                                    // The reply is parsed as a stream. A parse failure only shows
                                    // the error, and no handler message is sent.
                                    channelModelList = NewsInfoXmlParser.parserTextListXml((InputStream) object);
                                    Message msg = handler.obtainMessage();
                                    msg.what = 4;
                                    msg.sendToTarget();
                                } catch (Exception e) {
                                    showExceptionToast(e);
                                }
                            }

                            @Override
                            public void onFail(Exception exception) {
                                // Failure may come from a background thread, so closing the dialog
                                // and the toast are moved to the UI thread.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        dismissCustomerDialog();
                                        ToastUtil.promptShortTime(getApplicationContext(), R.string.login_to_server_dialog_net_error);
                                    }
                                });
                            }
                        });
                showCustomerDialog();
                DefaultThreadPool.getInstance().execute(httpPost);
                // The request is recorded in mRequestList along with the other requests in flight.
                mRequestList.add(httpPost);

            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        ToastUtil.promptShortTime(getApplicationContext(), R.string.login_to_server_dialog_net_error);
                    }
                });
            }

        }
    }

    /**
     * Pending requests are cancelled and a visible loading bar is closed before any menu action,
     * so an older reply does not land in the new state.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        cancelRequest();
        if (findViewById(R.id.loading_bar_progress).getVisibility() == View.VISIBLE) {
            dismissCustomerDialog();
        }
        switch (item.getItemId()) {
        case R.id.news_info_refresh_data:
            refreshData();
            break;
        case R.id.news_info_recommend_friends:
            ShareDialog shareDialog = new ShareDialog(this);
            shareDialog.show();
            break;
        // Jumps back to the same midpoint offset that init selects at start-up.
        case R.id.news_info_realtime_data:
            gl.setSelection(Integer.MAX_VALUE / 2 - 5);
            break;
        case R.id.news_info_system_settings:
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
            break;
        case R.id.news_info_exit_system:
            // Exit only finishes this activity; the services started in onCreate are stopped in
            // onDestroy.
            finish();
            break;
        }
        return true;
    }

    /**
     * Fetches again and skips the caches used by loadGgzdData and loadWdzxOrZjbbData. For any
     * section other than "zjbb", "wdzx" or "ggzd", httpPost stays null and the last check stops
     * the send.
     */
    private void refreshData() {
        AsyncHttpPost httpPost = null;
        if (selectedItemId.equals("zjbb") || selectedItemId.equals("wdzx")) {
            String financialReportRequestUrl = (selectedItemId.equals("zjbb") ? "http://epg.stock.example/epg/hqList.do" : "http://epg.stock.example/epg/myInfoList.do")
                    + "?usertoken=" + user.getUserToken() + "&userid=" + user.getUid();
            httpPost = new AsyncHttpPost(2, financialReportRequestUrl, null, "utf-8", new RequestResultCallBack() {

                @Override
                public void onSuccess(Object object) {
                    try {
                        channelModelList = NewsInfoXmlParser.parserTextListXml((InputStream) object);
                        // Stored here through setZjbbOrwdzxList; handler code 4 then also stores
                        // the list by section into the financial-report or my-info cache.
                        user.setZjbbOrwdzxList(channelModelList);
                        handler.sendEmptyMessage(4);
                    } catch (Exception e) {
                        showExceptionToast(e);
                    }
                }

                @Override
                public void onFail(Exception exception) {

                }
            });
        } else if (selectedItemId.equals("ggzd")) {
            String hotStockRequestXml = CreateRequestStrUtil.createPostStr("HqRequest", new String[] { "usertoken", "hqurl", "userid" }, new String[] {
                    user.getUserToken(), "http://quote.stock.example/Quote.dll?USER=DEMO?CMD=MFTP&amp;/fm/ToptenWeek.xml", user.getUid() });

            httpPost = new AsyncHttpPost(1, user.getHqAddressUrl(), hotStockRequestXml, "utf-8", new RequestResultCallBack() {

                @Override
                public void onSuccess(Object object) {
                    hotStockModelList = XMLPost.wrapHotStockList((byte[]) object);
                    user.setGgzdList(hotStockModelList);
                    // This message keeps the default code 0, so the handler's last branch rebuilds
                    // the hot-stock adapter when the list is not null.
                    Message msg = handler.obtainMessage();
                    msg.sendToTarget();
                }

                @Override
                public void onFail(Exception exception) {

                }
            });
        }

        if (selectedItemId.equals("zjbb") || selectedItemId.equals("wdzx") || selectedItemId.equals("ggzd")) {
            showCustomerDialog();
            DefaultThreadPool.getInstance().execute(httpPost);
            mRequestList.add(httpPost);
        }

    }

    /**
     * Only Gallery selections count. Requests still in flight are cancelled, the menu highlight is
     * moved, and MenuProcessor builds the new section's content.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent instanceof Gallery) {
            cancelRequest();
            if (findViewById(R.id.loading_bar_progress).getVisibility() == View.VISIBLE) {
                dismissCustomerDialog();
            }
            Gallery gallery = (Gallery) parent;
            reSetMenu(gallery, position);
            try {
                menuProcessor.dispatcher(lv, gallery, this);
            } catch (NetException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onFocusChange(View view, boolean obj) {
        if (R.id.stockdiagnosis_stocknumber == view.getId()) {
            if (stockCodeEditText.getText().toString().equals(getString(R.string.stockdiagnosis_info))) {
                stockCodeEditText.setText("");
            }
        }
    }
    
    /**
     * 初始化股票诊断界面的list
     */
    public void initStockDiagnosisListView() {
        // Clearing the flag makes later row taps read hotStockModelList instead of the search
        // results.
        isNetworkForHotStock = false;
        if(user.getHotStockModelList() != null) {
            hotStockModelList = user.getHotStockModelList();
            stockDiagnosisListView.setAdapter(new HotStockListAdapter(this, user.getHotStockModelList(), "getFocusPercent"));
        }
    }

    /**
     * The share text is built before the branch, from the user's share prefix, friend-recommend ad
     * and recommend content, so every share button sends the same text.
     */
    public void onClick(View view) {
        super.onClick(view);
        
        int viewId = view.getId();
        String sharePrefix = user.getSharePrefix();
        String shareContent = user.getFriendsRecommendAd()+user.getCommendContent();
        if (R.id.stockdiagnosis_assessment == viewId) { // 如果是诊股按钮
            String stockCodeTemp = stockCodeEditText.getText().toString().trim();
            // An empty entry or the untouched placeholder opens dialog 16.
            if(StringUtils.isNull(stockCodeTemp) || getString(R.string.stockdiagnosis_info).equals(stockCodeTemp)) {
                showDialog(16);
                return;
            }
            // 如果股票代码格式不正确就提示
            if(stockCodeTemp.replaceAll("[a-z]*[A-Z]*\\d*-*_*\\s*", "").length() != 0) {
                showDialog(17);
                return;
            }
            // 在这里进行网络查询
            String codeOne = stockCodeTemp + "_99";
            String codeTwo = "0_000001,1_399001,1_399300";
            String url = URLUtils.generatorMINIURL(BaseActivity.user.getHqAddressUrl(),
                    "http://quote.stock.example/Quote.dll?USER=DEMO", "SEARCH",
                    codeOne, "ZXG_MINI", codeTwo, BaseActivity.getUser_2().getUid(), 
                    BaseActivity.getUser_2().getUserToken());
            getDownloadingDlg().show();
            if (marketServiceImpl == null) {
                marketServiceImpl = new MarketServiceImpl(this);
            }
            marketServiceImpl.executeGet(new INetCallBack() {

                @Override
                public Object doInNetWorkResult(NetResponse nr) {
                    try {
                        // The parser is one shared instance, so load and parse are done under its
                        // lock as one step, and another search cannot swap its data in between.
                        synchronized (MarketDataFlowParser.newInstance()) {
                        MarketDataFlowParser.newInstance().load(nr.getData());
                        networkSearchResultList = MarketDataFlowParser.newInstance().parserSearchDataFlow();
                        }
                        getDownloadingDlg().dismiss();
                        // A null result counts as 0. The count goes to handler code 5, which opens
                        // dialog 14 for 0 and opens the detail screen straight away for 1.
                        int i = networkSearchResultList == null ? 0 : networkSearchResultList.size();
                        Message msg = handler.obtainMessage();
                        msg.what = 5;
                        msg.obj = i;
                        msg.sendToTarget();
                        return nr;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return nr;
                }
            }, url);

        } else if (R.id.tecent_share == viewId) { // 如果是分享腾讯微博
            shareUtil.tecentShare(sharePrefix+shareContent);
        } else if (R.id.xinlang_share == viewId) { // 如果是分享新浪微博
            shareUtil.xinlangShare(sharePrefix+shareContent);
        } else if (R.id.email_share == viewId) { // 如果是分享邮件
            ShareUtil.emailShare(this,sharePrefix, shareContent);
        } else if (R.id.sms_share == viewId) { // 如果是分享短信
            ShareUtil.smsShare(this,sharePrefix+shareContent);
        }else if (R.id.login_btn_register == viewId) { // 注册
            ScreenManager.forwardScreen(this, UserRegisterActivity.class);
        }else if (R.id.login_btn_login == viewId) { // 登录
            userLogin();
        }
    }

    /**
     * Uses the shared user from getUser_2 and reads the R.id.login_input_number and
     * login_input_password fields, not the username and password fields declared above.
     */
    private void userLogin() {
        User user = getUser_2();
        DeviceModel deviceModel = new DeviceModel();
        Configuration.initSharedPreferences(this, user, deviceModel);
        EditText etNumber = (EditText) findViewById(R.id.login_input_number);
        EditText etPassword = (EditText) findViewById(R.id.login_input_password);
        user.setTelphoneNum(etNumber.getText().toString());
        user.setPassword(etPassword.getText().toString());
        if (checkLogin(user)) {
            // Each key is written with its own edit and commit. The values are stored only after
            // checkLogin passes.
            SharedPreferences mSharedPreferences = getSharedPreferences("authenticationconfiguration", Context.MODE_PRIVATE);
            mSharedPreferences.edit().putString("uid", user.getUid()).commit();
            mSharedPreferences.edit().putString("pwd", user.getPassword()).commit();
            mSharedPreferences.edit().putString("telephone", user.getTelphoneNum()).commit();
            try {
                Intent intent = new Intent();
                // The intent type "login_windata" is the value toChannel turns into the Gallery
                // offset -1.
                intent.putExtra("type", "login_windata");
                new UserServiceImpl(this).login(user, deviceModel,
                        "http://auth.stock.example/smp/pub/loginauth.do", intent, this);
            } catch (NetException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Checks in order and opens the first matching dialog. A phone value that is null or not 11
     * characters long gives dialog 3, non-numeric input gives dialog 4, and an empty password
     * gives dialog 60004. A 10-character entry stops at dialog 3.
     */
    private boolean checkLogin(User user) {
        boolean flag = false;
        if (user.getTelphoneNum() == null || user.getTelphoneNum().length() != 11) {
            showDialog(3);
        } else if (!StringUtils.checkIsNumber(user.getTelphoneNum())) {
            showDialog(4);
        } else if (user.getPassword() == null || "".equals(user.getPassword())) {
            showDialog(60004);
        } else {
            flag = true;
        }

        return flag;
    }

    public void onNothingSelected(AdapterView<?> parent) {

    }

    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        if (parent instanceof ListView) {
            // On the first tap of a row, it is marked read in the database, its icon and title are
            // grayed, and the unread title is lowered by one; later taps leave the count as it is.
            if (R.id.list_channel == parent.getId()) {
                final ChannelModel channelModel = channelModelList.get(position);
                ImageView itemIcon = (ImageView)view.findViewById(R.id.channel_list_row_icon);
                DBService dbService = new DBService(this);
                dbService.open();
                if(!dbService.isRead(channelModel)){
                    dbService.update(channelModel);
                    itemIcon.setImageResource(R.drawable.widget_open);
                    TextView titleView = (TextView) view.findViewById(R.id.channel_list_row_title);
                    titleView.setTextColor(Color.rgb(85, 85, 85));
                    notReadSize--;
                    setNotReadTitle();
                }
                dbService.close();
                final int currentPosition = position;
                // "zjbb" rows open the report screen with the whole list and the row index, so
                // that screen can move to the next or previous row. "&amp;" in the stored URL is
                // turned back into "&".
                if ("zjbb".equals(selectedItemId)) {
                    String param = channelModel.getParam();
                    Intent intent = new Intent(this, FinancialReportDetailActivity.class);
                    intent.putExtra("currentRecord", position);
                    intent.putExtra("title", channelModel.getName());
                    intent.putExtra("detailUrl", channelModel.getUrl().replaceAll("&amp;", "&"));
                    intent.putParcelableArrayListExtra("modelList", (ArrayList<? extends Parcelable>) channelModelList);
                    intent.putExtra("secondLevelName", getSelectedItemName());
                    intent.putExtra("param", param);
                    startActivity(intent);
                } else {
                    String detailPath = channelModel.getUrl();
                    final String param = channelModel.getParam();
                    getDownloadingDlg().show();
                    // Other channels first download the detail XML. The callback parses it, turns
                    // the "&#xd;" carriage-return entity into real newlines, and then opens the
                    // news detail screen.
                    launchNewThreadGettingZip(new INetCallBack() {

                        public Object doInNetWorkResult(NetResponse nr) {
                            ChannelModel channelModel = InfoDetailXmlParser.parser(nr.getData());
                            getDownloadingDlg().dismiss();
                            String detailContent = channelModel.getDesc();
                            if (detailContent != null && !"".equals(detailContent)) {
                                detailContent = detailContent.replaceAll("&#xd;", "\n");
                                channelModel.setDesc(detailContent);
                            }
                            Intent intent = new Intent(MainActivity.this, NewsInfoDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("currentPosition", currentPosition);
                            bundle.putParcelableArrayList("newsInfoList", (ArrayList<? extends Parcelable>) channelModelList);
                            bundle.putParcelable("channelModel", channelModel);
                            bundle.putString("secondLevelName", getSelectedItemName());
                            bundle.putString("param", param);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            return nr;
                        }

                    }, detailPath, this);
                }
            } else if (R.id.list_win_data == parent.getId()) {
                // Which list a row index points into depends on the search flag: search results go
                // through toHotStock's checks, and hot-stock rows open HotStockActivity directly.
                if(true == isNetworkForHotStock) {
                    toHotStock(position);
                } else {
                    CHStockModel chStockModel = hotStockModelList.get(position);
                    String stockCode = chStockModel.getSecuCode();
                    String stockName = chStockModel.getStockName();
                    Intent intent = new Intent(this, HotStockActivity.class);
                    intent.putExtra("stockCode", stockCode);
                    intent.putExtra("stockName", stockName);
                    startActivity(intent);
                }
            } else {
                try {
                    listProcessor.dispatcher(lv, gl, position, this);
                } catch (NetException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Opens the detail screen only for an index inside the search results and a stock that
     * StringUtils.isSHAStock accepts; both failures show dialog 18.
     */
    private void toHotStock(int position) {
        if(position < 0 || position >= networkSearchResultList.size()) {
            showDialog(18);
            return;
        }
        MarketModel hotStockModel = networkSearchResultList.get(position);
        String stockName = hotStockModel.getStockName();
        String stockCode = StringUtils.stockCodeToString(hotStockModel.getStockCode());
        if(StringUtils.isSHAStock(stockCode, hotStockModel.getFlag())) {
            Intent intent = new Intent(this, HotStockActivity.class);
            intent.putExtra("stockCode", stockCode);
            intent.putExtra("stockName", stockName);
            startActivity(intent);
        } else {
            showDialog(18);
        }
    }

    /**
     * 设置List的adapter.
     */
    protected void setListAdapter() {
		// 去掉分隔线
		lv.setDivider(null);
		lv.setAdapter(new ListAdapter(this, LayoutInflater
                .from(this), getListById(R.raw.market_list), ImageResource.MARKET_ICON));

	}

	/**
     * 设置Menu的adapter.
     */
    protected void setMenuAdapter() {
        // Binds the shared static menuList with the new menu icon set.
        gl.setAdapter(new MenuAdapter(this, LayoutInflater.from(this), menuList, ImageResource.NEW_MENU_ICONS));
    }
    
    /**
     * Builds the middle title from the unread text, then the unread count, "/" and the total. With
     * 3 unread of 10 rows it ends in "3/10".
     */
    private void setNotReadTitle() {
        setMiddleTitle(getResources().getString(R.string.not_read)+notReadSize+"/"+channelModelList.size());
    }

    /**
     * 查找组件
     */
    @Override
    protected void findViews() {
        super.findViews();
        lv = (ListView) findViewById(R.id.list);
        lv.setDivider(null);
        gl = (Gallery) findViewById(R.id.main_menu);
        mainView = LayoutInflater.from(this).inflate(R.layout.main, null);
    }

    /**
     * Expects exactly three arguments in a fixed order: left title String, right background
     * resource Integer and middle title String. Wrong types throw ClassCastException.
     */
    @Override
    protected void setTitles(Object... objs) {
        setLeftTitle((String) objs[0]);
        setRightTitleViewBackgroundResource((Integer) objs[1]);
        setMiddleTitle((String) objs[2]);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 0, set in init, only shows the main loading bar and still returns the base result. Id
        // 1 comes from CreateDialogFactory.
        if (id == 0) {
            findViewById(R.id.main_loading_bar).setVisibility(View.VISIBLE);
        } else if (1 == id) {
            return CreateDialogFactory.getDialog(this, id);
        }
        return super.onCreateDialog(id);
    }

    @Override
    public void showCustomerDialog() {
        super.showCustomerDialog();
    }

    /**
     * 重置菜单，并高亮当前选中的菜单项
     */
    protected void reSetMenu(Gallery gallery, int position) {
        // Every item is reset through the adapter first, then the selected view gets the icon from
        // row 1 of the adapter's icon table, white text and the highlight background. Position
        // 1073741818 with 8 menu items takes entry 2.
        if (gallery != null && gallery.getSelectedView() != null) {
            MenuAdapter.MenuTag menuTag = (MenuAdapter.MenuTag) gallery.getSelectedView().getTag();

            MenuAdapter menuAdapter = (MenuAdapter) gallery.getAdapter();
            menuAdapter.reSetMenu(gallery);
            // 查找位置。
            int selImageId = ((int[][]) menuAdapter.getMenuCSDImgIconIds())[1][position % menuList.size()];
            menuTag.getImageView().setImageResource(selImageId);
            menuTag.getTextView().setTextColor(Color.WHITE);
            gallery.getSelectedView().setBackgroundResource(R.drawable.gallery_item_bg);

        }
    }

    /**
     * Reads the raw XML resource with the given id and returns the list MainXmlParser builds from
     * it.
     */
    protected List<? extends M_List_Model> getListById(int rId) {
        InputStream is = getResources().openRawResource(rId);
        return MainXmlParser.parserTextListXml(is);
    }

    /**
     * Runs on the UI thread and turns worker replies into UI updates. Codes: 1 no SD card, 2
     * network error, 3 upgrade finished, 4 channel list ready, 5 search finished, 7 hot stocks
     * ready; any other code falls into the hot-stock rebind.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (1 == msg.what) { // 如果没有sdcard
                ToastUtil.promptShortTime(MainActivity.this, R.string.sdcard_not_exits);
            } else if (2 == msg.what) {// 网络请求错误
                ToastUtil.promptShortTime(MainActivity.this, R.string.login_to_server_dialog_net_error);
            } else if (3 == msg.what) {// 下载完成，准备安装
                dismissCustomerDialog();
            } else if(4 == msg.what){//查询专家报表页面
                // Each row is saved to the database before its read state is checked, so a row
                // seen for the first time counts as unread.
                notReadSize = 0;
            	if(channelModelList.size()!=0){
        	        DBService dbService = new DBService(MainActivity.this);
            	    dbService.open();
            	    for(ChannelModel channelModel : channelModelList ){
            	        dbService.save(channelModel);
            	        if(!dbService.isRead(channelModel)){
            	        	notReadSize++;
            	        }
            	    }
            	    dbService.close();
            	}
            	if (channelModelList.size() == 0) {
            	    //显示“暂无新信息”
            	    emptyTextView.setVisibility(View.VISIBLE);
            	    getFinancialReportListView().setAdapter(null);
            	}else{
            	    try{
            	        emptyTextView.setVisibility(View.INVISIBLE);
            	        ChannelAdapter channelAdapter = new ChannelAdapter(MainActivity.this, LayoutInflater.from(MainActivity.this), channelModelList);
            	    	financialReportListView.setAdapter(channelAdapter);
            	    	setMiddleTitle(resources.getString(R.string.not_read)+notReadSize+"/"+channelModelList.size());
            	    }catch(Exception e){
            	    	e.printStackTrace();
            	    }
            	}
            	// The list is cached on the user under the section active when the message is
            	// handled, and loadWdzxOrZjbbData reads it back from there.
            	if(selectedItemId.equals("zjbb")){
            	    user.setFinancialReportList(channelModelList);
            	}else{
            	    user.setMyInfoList(channelModelList);
            	}
            	dismissCustomerDialog();
            } else if (5 == msg.what) {
                // msg.obj holds the result count boxed by the search callback.
                int i = (Integer) msg.obj;
                if (i == 0) {
                    showDialog(14);
                } else {
                    findViewById(R.id.common_list_view_header).setVisibility(View.INVISIBLE);
                    findViewById(R.id.stockdiagnosis_hotstock).setVisibility(View.INVISIBLE);
                    
                    if (networkSearchResultList != null && networkSearchResultList.size() > 0) {
                        isNetworkForHotStock = true;
                        // 检测自选股：
                        for (MarketModel model : networkSearchResultList) {
                            if (user.getMyStockList() != null) {
                                for (MarketModel modelWDZX : user.getMyStockList()) {
                                    if (model.equals(modelWDZX)) {
                                        model.setChecked(true);
                                        break;
                                    }
                                }
                            }

                        }
                    }
                    if (1 == i) { // 如果查询结果只有一个，那么直接跳到详细页面
                        toHotStock(0);
                    }
                }
                // The list is rebound to the search results even when there are none.
                stockDiagnosisListView.setAdapter(new HistoryViewAdapter(MainActivity.this, networkSearchResultList));
            } else {
                if (msg.what == 7) {
                    if (hotStockModelList == null) {
                        return;
                    }
                    stockDiagnosisListView.setAdapter(new HotStockListAdapter(MainActivity.this, hotStockModelList, "getFocusPercent"));
                    dismissCustomerDialog();
                }

                if (hotStockModelList != null) {
                    stockDiagnosisListView.setAdapter(new HotStockListAdapter(MainActivity.this, hotStockModelList, "getFocusPercent"));
                    dismissCustomerDialog();
                }
            }
        }
    };

    /**
     * The cellular alert shows while the stored "cellular_alert_dialog_disable" value is true,
     * which is its default. Ticking the box stores false, so the alert is skipped later and the
     * bulletin dialog opens at once.
     */
    private void procMyDialog() {
        AlertDialog cellularAlertDlg;
        NetInfo.checkWifiConnection(this);
        SharedPreferences mSharedPreferences = getSharedPreferences("authenticationconfiguration", Context.MODE_PRIVATE);
        final String CELLULAR_ALERT_DIALOG_ENABLE = "cellular_alert_dialog_disable";

        if (mSharedPreferences.getBoolean(CELLULAR_ALERT_DIALOG_ENABLE, true)) {
            View myAlertView = LayoutInflater.from(this).inflate(R.layout.show_cellular_data_alert_dialog, null);
            CheckBox check = (CheckBox) myAlertView.findViewById(R.id.checkbox);
            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SharedPreferences mSharedPreferencesIn = getSharedPreferences("authenticationconfiguration", Context.MODE_PRIVATE);
                    if (isChecked) {
                        mSharedPreferencesIn.edit().putBoolean(CELLULAR_ALERT_DIALOG_ENABLE, false).commit();
                    } else {
                        mSharedPreferencesIn.edit().putBoolean(CELLULAR_ALERT_DIALOG_ENABLE, true).commit();
                    }
                }

            });
            cellularAlertDlg = new AlertDialog.Builder(this).setTitle(getString(R.string.login_to_server_alert_for_cellular_title)).setView(myAlertView)
                    .setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            promptBluttinDialog();
                        }
                    }).setNeutralButton(getString(R.string.login_to_server_dialog_btn_exit), new DialogInterface.OnClickListener() {
                        // Exit finishes the screen and then ends the whole process with
                        // System.exit(0).
                        public void onClick(DialogInterface dialog, int which) {
                            MainActivity.this.finish();
                            System.exit(0);
                        }
                    }).create();
            cellularAlertDlg.show();
        } else {
            promptBluttinDialog();
        }
    }

    public ListView getLv() {
        return lv;
    }

    public void setLv(ListView lv) {
        this.lv = lv;
    }

    public Button getAssessBtn() {
        return assessBtn;
    }

    public void setAssessBtn(Button assessBtn) {
        this.assessBtn = assessBtn;
    }

    public ListView getStockDiagnosisListView() {
        return stockDiagnosisListView;
    }

    public void setStockDiagnosisListView(ListView stockDiagnosisListView) {
        this.stockDiagnosisListView = stockDiagnosisListView;
    }

    public String getSelectedItemId() {
        return selectedItemId;
    }

    public void setSelectedItemId(String selectedItemId) {
        this.selectedItemId = selectedItemId;
    }

    public String getSelectedItemName() {
        return selectedItemName;
    }

    public void setSelectedItemName(String selectedItemName) {
        this.selectedItemName = selectedItemName;
    }

    public EditText getStockCodeEditText() {
        return stockCodeEditText;
    }

    public void setStockCodeEditText(EditText stockCodeEditText) {
        this.stockCodeEditText = stockCodeEditText;
    }

	public ListView getFinancialReportListView() {
		return financialReportListView;
	}

	public void setFinancialReportListView(ListView financialReportListView) {
		this.financialReportListView = financialReportListView;
	}

    public TextView getEmptyTextView() {
        return emptyTextView;
    }

    public void setEmptyTextView(TextView emptyTextView) {
        this.emptyTextView = emptyTextView;
    }

    public EditText getUsername() {
        return username;
    }

    public void setUsername(EditText username) {
        this.username = username;
    }

    public EditText getPassword() {
        return password;
    }

    public void setPassword(EditText password) {
        this.password = password;
    }

    public Button getUserLogin() {
        return userLogin;
    }

    public void setUserLogin(Button userLogin) {
        this.userLogin = userLogin;
    }

    public Button getUserRegister() {
        return userRegister;
    }

    public void setUserRegister(Button userRegister) {
        this.userRegister = userRegister;
    }

    /**
     * Back does not leave the screen: it opens dialog 6, and returning true consumes the key. All
     * other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent keyEvent) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialog(6);
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, keyEvent);
        }
        return flag;
    }
    
    /**
     * A static flag set elsewhere asks for a refresh on return; it is cleared after each restart,
     * so one request gives one refresh.
     */
    @Override
    protected void onRestart(){
        if(Constants.NEWS_HAS_CLICK_NEXTORPRE){
            refreshData();
        }
        Constants.NEWS_HAS_CLICK_NEXTORPRE = false;
        super.onRestart();
    }

    /**
     * Stops the screen-status and message services started in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopService(new Intent(this, ScreenStatusService.class));
        stopService(new Intent(this, MessageService.class));
    }
    
    /**
     * Hot-stock rows color the price with the given color and always color the change percent with
     * the link color.
     */
    private class HotStockListAdapter extends CHStockListAdapter {

        public HotStockListAdapter(Context context, List<CHStockModel> modelList, String fieldName) {
            super(context, modelList, fieldName);
        }

        @Override
        public void settingColor(ViewHolder viewHolder, int color) {
            viewHolder.nowPrice.setTextColor(getResources().getColor(color));
            viewHolder.upDownPercent.setTextColor(getResources().getColor(R.color.textview_link_color));
        }
    }
}
