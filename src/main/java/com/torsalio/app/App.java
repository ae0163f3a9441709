package com.torsalio.app;

import android.content.pm.PackageInfo;

import com.belvolor.stock.activity.custom.BelvolorApp;
import com.tencent.tauth.Tencent;
import com.torsalio.model.Model;
import com.torsalio.util.AccountStore;
import com.torsalio.util.ConfigManager;
import com.torsalio.util.Constants;
import com.torsalio.util.DbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The application of the community version; it extends the main program's, so that both kinds of
 * screens find theirs. Its services, caches and database are made by init(), which the splash (or
 * a service started alone, through c()) calls.
 */
public class App extends BelvolorApp {

    private static App instance;

    private final List<Integer> activityStack = new ArrayList<Integer>();
    private final AppConfig appConfig = new AppConfig();
    private final AccountStore accountStore = new AccountStore();
    private final Constants dataCache = new Constants();
    private ConfigManager configManager;
    private DbHelper dbHelper;
    private Tencent tencent;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    public synchronized void init() {
        if (dbHelper == null) {
            dbHelper = new DbHelper(this);
            configManager = new ConfigManager();
        }
        appConfig.init();
    }

    public AppConfig getServiceManager() {
        return appConfig;
    }

    /** Class hash codes of the live screens that record themselves. */
    public List<Integer> getActivityStack() {
        return activityStack;
    }

    public void addActivity(int id) {
        synchronized (activityStack) {
            if (!activityStack.contains(id)) {
                activityStack.add(id);
            }
        }
    }

    public void removeActivity(int id) {
        synchronized (activityStack) {
            activityStack.remove(Integer.valueOf(id));
        }
    }

    public AccountStore getAccountStore() {
        return accountStore;
    }

    public AccountStore getUserManager() {
        return accountStore;
    }

    public Constants getDataCache() {
        return dataCache;
    }

    /** A security of the code table by market and security id, or null. */
    public Model.SecurityInfo getSecurityInfo(int market, int securityId) {
        return (Model.SecurityInfo) dataCache.getSecurityData(new Constants.SecurityKey(market, securityId),
                Constants.DataType.TYPE_SECURITIES);
    }

    public DbHelper getDbHelper() {
        return dbHelper;
    }

    public ConfigManager getSoftConfig() {
        return configManager;
    }

    /** The QQ SDK's entry (QQ sign-in). */
    public synchronized Tencent getTencent() {
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        }
        return tencent;
    }

    public String getVersionName() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "1.0.0";
        }
    }

    public String getSoftName() {
        return configManager.getSoftName();
    }

    public String getChannelName() {
        return configManager.getChannelName();
    }

    public String getOrgCode() {
        return configManager.getOrgCode();
    }

    /** The signed-in user's store under the other names the screens use. */
    public AccountStore getAccount() {
        return accountStore;
    }

    public AccountStore getAccountManager() {
        return accountStore;
    }

    public AccountStore getSession() {
        return accountStore;
    }

    public AccountStore getUserInfo() {
        return accountStore;
    }

    /** A security of the code table by its code and market, or null. */
    public Model.SecurityInfo findSecurity(String code, int market) {
        for (Model.SecurityInfo info : dataCache.getSecurityList()) {
            if (info.market == market && info.code != null && info.code.equals(code)) {
                return info;
            }
        }
        return null;
    }

    public ConfigManager getSettings() {
        return configManager;
    }

    public String getChannel() {
        return configManager.getChannelName();
    }

    /** The edition shown after the version name. */
    public String getVersionLabel() {
        return configManager.getVersionLabel();
    }
}
