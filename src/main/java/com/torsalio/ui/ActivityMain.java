/*
 * Hosts the app's four-tab main screen and routes tapped notifications. onCreate starts async
 * snapshot and history-data requests, builds the tabs, registers broadcast receivers and restores
 * a saved login. It then hands the launch intent to handleIntent, and onNewIntent repeats that
 * step for later intents. Each tab switch runs the matching TabItem's onTabSwitched inside one
 * fragment transaction, while the TabHost pages themselves are empty placeholder views. A
 * notification that arrives while logged out is held until the login screen returns through
 * onActivityResult, and the request callbacks keep one open handle per service, re-requesting on
 * failure.
 */
package com.torsalio.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.torsalio.app.App;
import com.torsalio.app.AppConfig;
import com.torsalio.base.BaseActivity;
import com.torsalio.dao.NotificationDao;
import com.torsalio.esb.Handle;
import com.torsalio.esb.Message;
import com.torsalio.esb.Service;
import com.torsalio.navigation.AccountNavigator;
import com.torsalio.navigation.BroadcastHelper;
import com.torsalio.util.BankIconUtil;
import com.torsalio.util.Logger;
import com.torsalio.util.PageTracker;
import com.torsalio.util.PrefsManager;
import com.torsalio.util.StringUtils;

public class ActivityMain extends BaseActivity implements AppConfig.AsyncCallback {

    public final String TAG = ActivityMain.class.getSimpleName();

    /**
     * Static, so jumpToStockCircle, updatePushFlag and onPause reach the TabHost that initTabs
     * found in the layout.
     */
    public static TabHost tabHost;

    /**
     * Static unread flag for the tab at index 2; updatePushFlag sets it, and initTabs reads it to
     * show or hide that tab's unread badge.
     */
    static boolean isTgqUnread = false;

    /**
     * Static, so the two-second back-press window in onKeyDown carries across instances within the
     * same process.
     */
    private static long lastBackPressTime = 0;

    /**
     * Written in onPause from the TabHost's current tab.
     */
    public static int currentTabIndex = 0;

    // 在登录界面时，缓存用户点击的一个通知
    NotificationDao pendingNotification;

    /**
     * Bound to the main looper, so the login and logout runnables posted from onActivityResult run
     * on the UI thread after that callback returns.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 上一次选择的tab索引
     */
    int lastTabIndex = -1;

    /**
     * Array order fixes the tab positions; index 2 must stay FragmentTgq.Tab, because
     * jumpToStockCircle, refreshTgqTab, onActivityResult and initTabs all address that tab by the
     * number 2.
     */
    TabItem[] tabs = new TabItem[] {
            // 首页
            new FragmentHome.Tab(), new FragmentMarket.Tab(), new FragmentTgq.Tab(), new FragmentAccount.Tab()
    };

    BroadcastReceiver loginReceiver = null;

    BroadcastReceiver tgqReceiver = null;

    /** Activity是否已经销毁 */
    private boolean isDestroyed = false;

    /** 大盘指数数据请求句柄 */
    private Handle snapshotHandle = null;

    /** K线数据请求句柄 */
    private Handle historyHandle = null;


    /**
     * Describes one bottom tab: its tag matches the TabSpec tag, which lets onTabChanged map a tab
     * id back to its array index.
     */
    public interface TabItem {
        String getTabTag();

        int getTitleRes();

        int getIconRes();

        /**
         * Tab条目切换事件
         *
         * @param creatNewFragment 新的Fragment是否需要创建
         */
        void onTabSwitched(FragmentActivity activity, FragmentTransaction fmgr, boolean creatNewFragment);
    }

    /**
     * setActivityTag is called before super.onCreate, so the tag is already set while BaseActivity
     * runs its own onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG, "onCreate");
        setActivityTag(ActivityTag.TAG_MAIN);
        super.onCreate(savedInstanceState);

        PageTracker.onActivityCreated(this);

        App app = getApp();
        // Both requests answer through onRequested and onReceiveMessage on this activity.
        app.getServiceManager().getService(AppConfig.ServiceCode.SVC_SNAPSHOT).asyncRequest(this);
        app.getServiceManager().getService(AppConfig.ServiceCode.SVC_HISTORYDATA).asyncRequest(this);

        // initTabs must run first, because restoreLogin and the notification handling that follow
        // can switch tabs through tabHost.
        initTabs();
        registerReceivers();
        restoreLogin();

        initViews();

        StringUtils.initialize();

        App.getInstance().addActivity(ActivityMain.class.hashCode());
        App.getInstance().removeActivity(ActivityInitData.class.hashCode());

        // 处理通知
        handleIntent(getIntent(), "OnCreate");

        // 启动初始化数据
        new MainInitThread(this).start();
    }

    /**
     * Normalises the push sound and vibration settings: an empty value becomes "true", and
     * anything else goes through Boolean.valueOf, so "TRUE" stays true and "yes" becomes false.
     * The normalised value is then written back.
     */
    public void initViews() {
        // 从系统设置查询“声音”和“震动”的配置信息
        String soundSwitch = StringUtils.readSetting("PUSH_SOUND_SWITCH");
        String shakeSwitch = StringUtils.readSetting("PUSH_SHAKE_SWITCH");
        if (StringUtils.isEmpty(soundSwitch)) {
            soundSwitch = "true";
        }

        if (StringUtils.isEmpty(shakeSwitch)) {
            shakeSwitch = "true";
        }
        Logger.log(TAG, "soundSwitch=" + soundSwitch + ",shakeSwitch=" + shakeSwitch);
        boolean soundSwitchFlag = Boolean.valueOf(soundSwitch);
        boolean shakeSwitchFlag = Boolean.valueOf(shakeSwitch);


        // 将“声音”和“震动”的配置信息保存在系统里
        StringUtils.saveSetting("PUSH_SOUND_SWITCH", "" + soundSwitchFlag);// 声音
        StringUtils.saveSetting("PUSH_SHAKE_SWITCH", "" + shakeSwitchFlag);// 震动
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.log(TAG, "onNewIntent");
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent; without it, handleIntent would see the
        // intent the activity was first started with.
        setIntent(intent);

        handleIntent(getIntent(), "onNewIntent");
    }

    /**
     * The caller string is used only in the log lines.
     */
    public void handleIntent(Intent intent, String caller) {
        NotificationDao dao = AccountNavigator.getNotification(intent);
        if (dao == null) {
            Logger.log(TAG, "NotificationDao为空,调用函数=" + caller);
        } else {
            Logger.log(TAG, "notiType=" + dao.getType() + ",userId=" + dao.getUserId() + ",调用函数=" + caller);
            handleNotification(dao);
        }
    }

    /**
     * 根据通知的类型进行相应的跳转
     *
     * @param dao
     */
    public void handleNotification(NotificationDao dao) {
        // Also reached from onActivityResult with pendingNotification, which is still null if no
        // notification was held.
        if (dao == null) {
            Logger.log(TAG, "NotificationDao为null,不跳转其他界面");
            return;
        }

        // 缓存用户点击的一个通知
        if (!PrefsManager.getInstance().getBoolean("IS_LOGIN", false)) {
            // Only the latest notification is kept; a second one tapped before login replaces the
            // first.
            pendingNotification = dao;

            // 拉起登录界面
            AccountNavigator.startLogin(this, 4099);
            // The login screen is started with request code 4099, the case in onActivityResult
            // that replays pendingNotification.
            return;
        }

        // Types 16388, 20485 and 28679 only switch to the tab at index 2, and 32776 first opens
        // the related-messages screen and then also switches to that tab. Unknown types do
        // nothing.
        switch (dao.getType()) {
            // 跳转自己的互动
            case 4097:
                Logger.log(TAG, "跳转了自己互动");
                AccountNavigator.openUserDynamics(this, dao.getUserId(), 2, 4097);
                break;

            // 跳转别人的互动
            case 8194:
                Logger.log(TAG, "跳转了别人互动");
                AccountNavigator.openUserDynamics(this, dao.getUserId(), 1, 8194);
                break;

            // 跳转单独新闻界面
            case 12291:
                Logger.log(TAG, "跳转了单独的新闻页面");
                AccountNavigator.openNews(this, dao.getNewsId());
                break;

            case 16388:
                jumpToStockCircle();
                break;

            case 20485:
                jumpToStockCircle();
                break;

            // 跳转自己礼物列表
            case 24582:
                Logger.log(TAG, "跳转自己礼物列表");
                AccountNavigator.openGiftList(this, dao.getUserId());
                break;

            case 28679:
                jumpToStockCircle();
                break;

            // 跳转淘股王“消息-与我有关”界面
            case 32776:
                Logger.log(TAG, "跳转淘股王“消息-与我有关”界面");
                AccountNavigator.openRelatedMessages(this);
                jumpToStockCircle();
                break;

            default:
                break;
        }
    }

    /**
     * The tabHost null check lets this run without a tab switch when no TabHost has been found;
     * the refresh still runs.
     */
    public void jumpToStockCircle() {
        Logger.log(TAG, "跳转了淘股圈");
        if (tabHost != null) {
            tabHost.setCurrentTab(2);
        }
        refreshTgqTab();
    }

    /**
     * Each level is null-checked, because the tab's fragment may not have been created yet when
     * this is called.
     */
    public void refreshTgqTab() {
        // 刷新“淘股圈”界面
        if (tabs[2] != null) {
            FragmentTgq.Tab tgqTab = (FragmentTgq.Tab) tabs[2];
            if (tgqTab != null) {
                FragmentTgq tgqFragment = (FragmentTgq) tgqTab.getFragment();
                if (tgqFragment != null) {
                    tgqFragment.refresh();
                }
            }
        }
    }

    /**
     * Copies the saved user id, login type and user name from preferences into the app's user
     * info, and mirrors the id into the settings store, before calling onPostLogin. Nothing
     * happens when IS_LOGIN is false or missing.
     */
    public void restoreLogin() {
        if (PrefsManager.getInstance().getBoolean("IS_LOGIN", false)) {
            int saveId = PrefsManager.getInstance().getInt("LOGIN_USERID", 0);
            App.getInstance().getUserManager().getUserInfo().setUserId(saveId);
            StringUtils.saveSetting("LOGIN_USERID_SAVE_FILE", "" + saveId);

            int type = PrefsManager.getInstance().getInt("LOGIN_TYPE", 0);
            App.getInstance().getUserManager().getUserInfo().setLoginType(StringUtils.toLoginType(type));

            String uname = PrefsManager.getInstance().getString("LOGIN_USER_NAME", "");
            App.getInstance().getUserManager().getUserInfo().setUserName(uname);

            AccountNavigator.onPostLogin(this);
        }

    }

    @Override
    protected void setupLayout() {
        setContentView(R.layout.activity_tab_main);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a first press at time t shows the toast and records t; a second press at
            // t+1500 is within 2000 ms, so the app exits, but a press at t+2500 just restarts the
            // window.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                lastBackPressTime = System.currentTimeMillis();

                Logger.showToast(this, "再按一次退出程序");
            } else {
                PageTracker.onAppExit(this);
                finish();
                System.exit(0);
            }
        }
        // Returns false for every key, including the back presses handled above.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log(TAG, "requestCode=" + requestCode + ",resultCode=" + resultCode);
        // A result is acted on only when resultCode equals requestCode, so each started screen has
        // to finish with its own request code as the result.
        if (resultCode == requestCode) {
            switch (resultCode) {
                case 4097:
                    handler.post(new LoginResultRunnable(this));
                    break;

                case 4098:
                    handler.post(new LogoutResultRunnable(this));
                    break;

                case 4099:
                    handleNotification(pendingNotification);
                    break;

                case 4102:
                    ((FragmentTgq) ((FragmentTgq.Tab) tabs[2]).getFragment()).handleActivityResult(data);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * The login receiver goes through BroadcastHelper, while the FILTER_TGQ receiver is registered
     * on the context; unregisterReceivers undoes each the same way.
     */
    public void registerReceivers() {
        IntentFilter loginIntentFilter = new IntentFilter();
        loginIntentFilter.addAction("FILTER_LOGINED");
        loginReceiver = new LoginReceiver(this);
        BroadcastHelper.register(loginReceiver, loginIntentFilter);

        IntentFilter tgqIntentFilter = new IntentFilter();
        tgqIntentFilter.addAction("FILTER_TGQ");
        tgqReceiver = new TgqReceiver(this);
        registerReceiver(tgqReceiver, tgqIntentFilter);
    }

    public void unregisterReceivers() {
        BroadcastHelper.unregister(loginReceiver);
        unregisterReceiver(tgqReceiver);
    }

    protected void initTabs() {

        // 参考原型，设置TabWidget各标签的样式
        tabHost = (TabHost) findViewById(R.id.tabHost);
        // Relies on the layout nesting: the TabHost's first child is a LinearLayout whose second
        // child is the TabWidget.
        TabWidget tabWidget = (TabWidget) ((LinearLayout) tabHost.getChildAt(0)).getChildAt(1);
        LinearLayout[] layouts = new LinearLayout[tabs.length];

        // 更新淘股圈未读标志
        updatePushFlag();

        // Each indicator is inflated with tabWidget as parent but not attached; it is attached
        // later through spec.setIndicator. Only the tab at index 2 has its unread badge set.
        for (int i = 0; i < tabs.length; i++) {
            layouts[i] = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_tab, tabWidget, false);

            TextView title = (TextView) layouts[i].findViewById(R.id.title);
            ImageView image = (ImageView) layouts[i].findViewById(R.id.icon);
            ImageView imageUnread = (ImageView) layouts[i].findViewById(R.id.image_unread);

            title.setText(tabs[i].getTitleRes());
            image.setImageResource(tabs[i].getIconRes());

            if (i == 2) {
                if (isTgqUnread) {
                    StringUtils.showView(imageUnread);
                } else {
                    StringUtils.hideView(imageUnread);
                }
            }
        }

        // setup must precede addTab; the listener is set before the tabs are added, so the first
        // addTab can already reach onTabChanged.
        tabHost.setup();
        tabHost.setCurrentTab(0);

        // Finds the index whose tag matches tabId, falling back to 0 when none does.
        // creatNewFragment is true whenever the index differs from lastTabIndex, which starts at
        // -1, so the first switch always creates a fragment.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                int index = 0;
                for (int i = 0; i < tabs.length; i++) {
                    if (tabs[i].getTabTag().equals(tabId)) {
                        index = i;
                        break;
                    }
                }

                FragmentManager fmgr = getSupportFragmentManager();
                FragmentTransaction fragTransaction = fmgr.beginTransaction();

                tabs[index].onTabSwitched(ActivityMain.this, fragTransaction, lastTabIndex != index);
                lastTabIndex = index;

                fragTransaction.commit();


                // 更新淘股圈未读标志
                updatePushFlag();
            }
        });

        // Each page's content is an empty placeholder view; what is shown comes from the fragment
        // transaction in onTabChanged.
        for (int i = 0; i < tabs.length; i++) {
            TabHost.TabSpec spec = tabHost.newTabSpec(tabs[i].getTabTag());
            spec.setIndicator(layouts[i]);
            spec.setContent(new PlaceholderTabFactory(getBaseContext()));

            tabHost.addTab(spec);
        }
    }

    /**
     * 更新淘股圈是否有未读消息的标志
     */
    public void updatePushFlag() {
        // 当前在淘股圈时，新消息数按0计算
        String lastGetNewTgqNumString = tabHost.getCurrentTab() == 2 ? "0"
                : StringUtils.readCache(BankIconUtil.getUserKeyPrefix() + getString(R.string.msg_tgq));
        // Both counters are read from the cache under keys prefixed with the user key prefix, so
        // each user keeps separate counts.
        String lastReceiveUpdateToMeNumString = StringUtils
                .readCache(BankIconUtil.getUserKeyPrefix() + getString(R.string.msg_tgq_to_me));
        // Either counter being non-zero marks the tab as unread; with tab 2 current, only the
        // to-me counter counts.
        if (StringUtils.isNonZero(lastGetNewTgqNumString) || StringUtils.isNonZero(lastReceiveUpdateToMeNumString)) {
            isTgqUnread = true;
        } else {
            isTgqUnread = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receivers added in onCreate; isDestroyed is set so that later request
        // callbacks return early.
        unregisterReceivers();

        App.getInstance().removeActivity(ActivityMain.class.hashCode());

        isDestroyed = true;

        if (snapshotHandle != null) {
            snapshotHandle.close();
        }

        if (historyHandle != null) {
            historyHandle.close();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        currentTabIndex = tabHost.getCurrentTab();
    }

    @Override
    public void onAccept(Service reqSrv, int arg1, Handle handle) {

    }

    /**
     * A non-zero result resends the same request with this callback; a zero result stores the
     * handle in the field for its service, so onDestroy can close it.
     */
    @Override
    public void onRequested(Service reqSrv, int reqResult, Handle handle) {
        if (isDestroyed) {
            return;
        }

        if (reqResult != 0) {
            reqSrv.asyncRequest(this);
        } else {
            if (reqSrv.getTagServiceId() == AppConfig.ServiceCode.SVC_SNAPSHOT) {
                snapshotHandle = handle;
            } else if (reqSrv.getTagServiceId() == AppConfig.ServiceCode.SVC_HISTORYDATA) {
                historyHandle = handle;
            }
        }
    }

    /**
     * A zero result is ignored. Any other result drops the stored handle, sends a fresh request
     * whose handle arrives again through onRequested, and closes the old handle.
     */
    @Override
    public void onReceiveMessage(Handle handle, int reqResult, Message message) {
        if (isDestroyed) {
            return;
        }

        if (reqResult == 0) {
            // NOP
        } else {
            Service reqSrv = handle.getService();
            if (reqSrv.getTagServiceId() == AppConfig.ServiceCode.SVC_SNAPSHOT) {
                snapshotHandle = null;
            } else if (reqSrv.getTagServiceId() == AppConfig.ServiceCode.SVC_HISTORYDATA) {
                historyHandle = null;
            }

            reqSrv.asyncRequest(this);
            handle.close();
        }
    }

    /**
     * Returns a new empty View for every tag.
     */
    class PlaceholderTabFactory implements TabHost.TabContentFactory {

        private Context context;

        public PlaceholderTabFactory(Context context) {
            this.context = context;
        }

        @Override
        public View createTabContent(String tag) {
            return new View(this.context);
        }

    }

}
