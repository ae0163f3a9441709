/*
 * Abstract base for the app's screens. onCreate builds a MessageDispatcher with response and
 * connection listeners, calls the subclass's setupLayout, binds whichever shared title-bar views
 * that layout contains, and applies status-bar styling. Subclasses send requests through the
 * dispatcher-backed helpers, shape the title bar with setTitleBarFlags and the button setters, and
 * toggle the empty-data view. Page and statistics trackers follow onResume and onPause, and onStop
 * closes the dispatcher. Because a view lookup returns null when a layout lacks that id, most
 * setters skip missing views.
 */
package com.torsalio.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.torsalio.net.MessageDispatcher;
import com.torsalio.app.App;
import com.torsalio.app.AppConfig;
import com.torsalio.esb.Message;
import com.torsalio.navigation.AccountNavigator;
import com.torsalio.h.ClickHandler;
import com.torsalio.util.Logger;
import com.torsalio.util.PageTracker;
import com.torsalio.h.StatisticsTracker;
import com.torsalio.util.StatusBarHelper;
import com.torsalio.util.StringUtils;
import com.torsalio.ui.ActivityEditFace;
import com.torsalio.ui.ActivityInitData;

public abstract class BaseActivity extends FragmentActivity {

    private final static String TAG = BaseActivity.class.getSimpleName();

    /**
     * Only TAG_MAIN changes behaviour in this class: initViews hides the back button for it.
     */
    public enum ActivityTag {
        TAG_DEFAULT, TAG_MAIN, TAG_SEARCH,
    }

    private App app = null;
    private MessageDispatcher messageDispatcher = null;
    /**
     * Read once, in initViews during onCreate, so setActivityTag has to run before then, for
     * example inside setupLayout.
     */
    private ActivityTag activityTag = ActivityTag.TAG_DEFAULT;

    private TextView titleName = null;
    private TextView bottomTitle = null;
    private TextView actionText = null;
    private RelativeLayout backButton = null;
    private RelativeLayout searchButton = null;
    private RelativeLayout editButton = null;
    private RelativeLayout refreshButton = null;
    private RelativeLayout titleTextLayout = null;
    private LinearLayout radioButtonLayout = null;
    private LinearLayout titleBarLayout;
    private RelativeLayout leftBtnLayout;
    private TextView leftText;
    private ImageView imageLeft;
    private RelativeLayout rightBtnLayout;
    private TextView rightText;
    private ImageView imageRight;

    /**
     * Bit flags for setTitleBarFlags: 1, 2, 4 and 8 each own one bit, while FLAG_RADIO is 5, the
     * bits of FLAG_BACK and FLAG_REFRESH together.
     */
    public final int FLAG_NONE = 0;
    public final int FLAG_BACK = 1;
    public final int FLAG_SEARCH = 2;
    public final int FLAG_REFRESH = 4;
    public final int FLAG_RADIO = 5;
    public final int FLAG_EDIT = 8;
    /**
     * Read in onCreate after setupLayout, so setStatusBarEnabled(false) only takes effect if it is
     * called before that point, such as within setupLayout.
     */
    private boolean statusBarEnabled = true;

    private RelativeLayout notDataLayout = null;

    /**
     * Must set the content view; initViews runs right after and looks up the title-bar views in
     * that layout.
     */
    abstract protected void setupLayout();

    protected void notifyRefreshIncomplete() {
        showMessage("Not complete refresh action.");
    }
    /**
     * 是否启用沉浸式状态栏
     *
     * @param enabled 关闭后 onCreate() 中不再调用 applyStatusBarStyle()
     */
    public void setStatusBarEnabled(boolean enabled) {
        statusBarEnabled = enabled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A non-null bundle means the activity is being recreated from saved state;
        // ActivityEditFace is exempt from this check.
        if (savedInstanceState != null && this.getClass() != ActivityEditFace.class) {
            // Restored after the process was killed: restart the app if init data never ran
            boolean restart = !App.getInstance().getActivityStack().contains(ActivityInitData.class.hashCode());

            // The splash restart is requested first, then the app's own process is killed, so in
            // practice the log line below is reached only when restart is false.
            if(restart) {
                AccountNavigator.restartFromSplash(this);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            Logger.log(TAG, "系统回收后进来的,是否启动应用：" + restart);
        }
        app = (App)getApplication();
        // The dispatcher and its handlers exist before setupLayout runs, so code called from
        // setupLayout can already send requests.
        messageDispatcher = new MessageDispatcher(app.getServiceManager());
        messageDispatcher.addResponseHandler(new ResponseListener(this));
        messageDispatcher.addErrorHandler(new ConnectionListener(this));
        super.onCreate(savedInstanceState);
        setupLayout();
        initViews();
        // Styling needs API 19 or later and the enabled flag, but setContentFitsSystemWindows runs
        // on every version with the flag's value.
        if(Build.VERSION.SDK_INT >= 19 && statusBarEnabled) {
            applyStatusBarStyle();
        }
        StringUtils.setContentFitsSystemWindows(statusBarEnabled, this);
    }

    /**
     * Tints the status and navigation bars white, except on one device brand, where black is used
     * instead.
     */
    public void applyStatusBarStyle() {
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);

        statusBarHelper.setStatusBarTintEnabled(true);
        statusBarHelper.setNavigationBarTintEnabled(true);
        statusBarHelper.setTintColor(getResources().getColor(R.color.white));

        if(Build.BRAND.equals("Coolpad")) {
            statusBarHelper.setTintColor(getResources().getColor(R.color.black));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.log(TAG, "onConfigurationChanged转屏");
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.onResume(this);
        StatisticsTracker.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.onPause(this);
        StatisticsTracker.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closed on every stop, while only onCreate builds a dispatcher, so an activity that
        // restarts after onStop keeps the same closed instance.
        if(messageDispatcher != null) {
            messageDispatcher.close();
        }
    }

    public App getApp() {
        return app;
    }

    /**
     * Updates the custom title view when present and also the framework title, so the two stay in
     * step.
     */
    public void setTitleText(String title) {
        if(titleName != null) {
            titleName.setText(title);
        }
        super.setTitle(title);
    }

    @Override
    public void setTitle(int resId) {
        if(titleName != null) {
            titleName.setText(resId);
        }
        super.setTitle(resId);
    }

    protected void setActivityTag(ActivityTag tag) {
        activityTag = tag;
    }

    /**
     * Each control is shown when its bits are set and hidden otherwise, except refresh, which
     * needs flags to equal FLAG_REFRESH exactly. Example: FLAG_BACK | FLAG_SEARCH = 3 shows back
     * and search, hides refresh since 3 != 4, and hides radio since 3 & 5 = 1. Passing 5 shows
     * back and the radio layout but hides refresh.
     */
    public void setTitleBarFlags(int flags) {

        if(backButton!= null && (flags & FLAG_BACK) == FLAG_BACK) {
            backButton.setVisibility(View.VISIBLE);
        }else if(backButton != null) {
            backButton.setVisibility(View.GONE);
        }

        if(searchButton != null && (flags & FLAG_SEARCH) == FLAG_SEARCH) {
            searchButton.setVisibility(View.VISIBLE);
        }else if(searchButton != null) {
            searchButton.setVisibility(View.GONE);
        }

        if(refreshButton != null && flags == FLAG_REFRESH) {
            refreshButton.setVisibility(View.VISIBLE);
        }else if(refreshButton != null) {
            refreshButton.setVisibility(View.GONE);
        }

        if(editButton != null && (flags & FLAG_EDIT) == FLAG_EDIT) {
            editButton.setVisibility(View.VISIBLE);
        }else if(editButton != null) {
            editButton.setVisibility(View.GONE);
        }

        if(radioButtonLayout != null && (flags & FLAG_RADIO) == FLAG_RADIO) {
            radioButtonLayout.setVisibility(View.VISIBLE);
        }else if(radioButtonLayout != null) {
            radioButtonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty text hides the action area and leaves its listener unchanged; otherwise the
     * area is shown and gets the listener. The label is updated for any non-null text, including
     * empty.
     */
    public void setTitleTextAction(String text, View.OnClickListener listener) {

        if(titleTextLayout != null) {
            if(text == null || text.equals("")) {
                titleTextLayout.setVisibility(View.GONE);
            }else {
                titleTextLayout.setVisibility(View.VISIBLE);
                titleTextLayout.setOnClickListener(listener);
            }
        }

        if(actionText != null && text != null) {
            actionText.setText(text);
        }
    }

    /**
     * Replaces the default ButtonBackListener set in initViews. backButton is used without a null
     * check, so the layout must contain titleBackBtn.
     */
    public void setBackClickListener(ClickHandler backAction) {
        backButton.setOnClickListener(new ButtonBackListener4Action(this, backAction));
    }

    /**
     * findViewById yields null for ids absent from the subclass layout, which is why most later
     * uses of these fields are guarded.
     */
    private void initViews() {
        titleName = (TextView)findViewById(R.id.title_name);
        actionText = (TextView)findViewById(R.id.textAction);
        backButton = (RelativeLayout)findViewById(R.id.titleBackBtn);
        searchButton = (RelativeLayout)findViewById(R.id.titleSearchBtn);
        editButton = (RelativeLayout)findViewById(R.id.titleEditSelection);
        refreshButton = (RelativeLayout)findViewById(R.id.titleRefresh);
        titleTextLayout = (RelativeLayout)findViewById(R.id.titleText);
        radioButtonLayout = (LinearLayout)findViewById(R.id.topTitle_RadioButtonLayout);
        titleBarLayout = (LinearLayout) findViewById(R.id.layout_title_bar);

        bottomTitle = (TextView)findViewById(R.id.title_text_bottom);
        rightBtnLayout = (RelativeLayout)findViewById(R.id.right_btn_layout);
        leftBtnLayout = (RelativeLayout)findViewById(R.id.left_btn_layout);

        leftText = (TextView)findViewById(R.id.text_left);
        rightText = (TextView)findViewById(R.id.text_right);
        imageRight = (ImageView)findViewById(R.id.image_right);
        imageLeft = (ImageView)findViewById(R.id.image_left);

        if(backButton != null) {
            backButton.setOnClickListener(new ButtonBackListener(this));
        }

        if(searchButton != null) {
            searchButton.setOnClickListener(new ButtonSearchListener(this));
        }

        if(editButton != null) {
            editButton.setOnClickListener(new ButtonEditListener(this));
        }

        if(refreshButton != null) {
            refreshButton.setOnClickListener(new ButtonRefreshListener(this));
        }

        // Depends on setActivityTag having run earlier in onCreate; a tag set later does not hide
        // the back button.
        if(activityTag == ActivityTag.TAG_MAIN && backButton != null) {
            backButton.setVisibility(View.GONE);
        }
    }

    /**
     * Like the other request helpers, assumes onCreate has already built messageDispatcher.
     */
    public void sendRequestWithCallback(AppConfig.ServiceCode code, int timeout,
                                        MessageDispatcher.ResponseCallback callback) {
        messageDispatcher.registerCallback(code, timeout, callback);
    }

    public void sendRequestWithListener(AppConfig.ServiceCode code, MessageDispatcher.ResultListener listener) {
        messageDispatcher.registerListener(code, listener);
    }

    /**
     * Returns the message the dispatcher creates for serviceCode and timeout; this method sends
     * nothing.
     */
    public Message sendSyncRequest(AppConfig.ServiceCode serviceCode, int timeout) {
        return messageDispatcher.createMessage(serviceCode, timeout);
    }

    /**
     * Behaves exactly like sendRequest: the request goes straight to messageDispatcher.send.
     */
    public void registerErrorListener(MessageDispatcher.ServiceRequest serviceRequest) {
        messageDispatcher.send(serviceRequest);
    }

    public void sendRequest(MessageDispatcher.ServiceRequest serviceRequest) {
        messageDispatcher.send(serviceRequest);
    }

    public void sendRequestWithListener(MessageDispatcher.ServiceRequest serviceRequest) {
        sendRequest(serviceRequest);
    }

    public void share(MessageDispatcher.ServiceRequest serviceRequest) {
        sendRequest(serviceRequest);
    }

    /**
     * Forwards to sendRequestWithCallback, with responseId filling that method's timeout
     * parameter.
     */
    public void addResponseHandler(AppConfig.ServiceCode code, int responseId,
                                   MessageDispatcher.ResponseCallback handler) {
        sendRequestWithCallback(code, responseId, handler);
    }

    public void showToast(String msg) {
        Logger.showToast(this, msg);
    }

    public void showMessage(String msg) {
        Logger.showToast(this, msg);
    }

    @Override
    public void onLowMemory() {
        Logger.log(TAG, "onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        Logger.log(TAG, "onTrimMemory" + level);
        super.onTrimMemory(level);
    }

    /**
     * The lookup is cached only once the view is found; while the layout lacks not_data_layout,
     * each call searches again and returns false.
     */
    protected boolean hasNotDataLayout() {

        if(notDataLayout == null) {
            notDataLayout = (RelativeLayout)findViewById(R.id.not_data_layout);
        }

        return  notDataLayout != null;
    }

    /**
     * Visibility changes only when it differs, so repeated calls do nothing, and nothing happens
     * without the layout; hideNotData follows the same rule.
     */
    public void showNotData() {

        if(hasNotDataLayout() && notDataLayout.getVisibility() != View.VISIBLE) {
            notDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only zero hides the badge; any other count, negative included, shows it. image_unread must
     * exist, since the lookup is not null-checked.
     */
    protected void setUnreadVisible(int num) {
        ImageView imageView = (ImageView) findViewById(R.id.image_unread);
        if (num == 0) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
    }

    public void hideNotData() {

        if(hasNotDataLayout() && notDataLayout.getVisibility() != View.GONE) {
            notDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Writes to the bottom title view and also sets the framework title, replacing whatever
     * setTitleText stored there.
     */
    public void setBottomTitle(String title) {
        if(bottomTitle != null) {
            bottomTitle.setText(title);
        }
        super.setTitle(title);
    }

    /**
     * The layout is always shown and given the listener, even with no text and no icon. A null
     * text keeps the label's visibility as it is but still clears the label through setText(null);
     * icon 0 leaves the image unchanged.
     */
    public void setLeftButton(String text, int defaultIconId, View.OnClickListener listener) {

        if(leftBtnLayout != null) {
            leftBtnLayout.setVisibility(View.VISIBLE);
            leftBtnLayout.setOnClickListener(listener);
        }

        if(leftText != null) {

            if(text != null) {
                leftText.setVisibility(View.VISIBLE);
            }
            leftText.setText(text);
        }

        if(imageLeft != null && defaultIconId != 0) {
            imageLeft.setVisibility(View.VISIBLE);
            imageLeft.setBackgroundResource(defaultIconId);
        }
    }

    /**
     * Mirror of setLeftButton for the right-hand slot, with the same null-text and zero-icon
     * rules.
     */
    public void setRightButton(String text, int defaultIconId, View.OnClickListener listener) {

        if(rightBtnLayout != null) {
            rightBtnLayout.setVisibility(View.VISIBLE);
            rightBtnLayout.setOnClickListener(listener);
        }

        if(rightText != null) {

            if(text != null) {
                rightText.setVisibility(View.VISIBLE);
            }
            rightText.setText(text);
        }

        if(imageRight != null && defaultIconId != 0) {
            imageRight.setVisibility(View.VISIBLE);
            imageRight.setBackgroundResource(defaultIconId);
        }
    }
}
