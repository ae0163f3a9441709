/*
 * Shows a simulated-trading screen for one user: three fragments for holdings, orders and records
 * in a ViewPager. A red cursor under three title tabs slides to the selected page. onCreate sets
 * up the views, reads the user id from the intent, sizes the cursor, builds the pager and requests
 * community settings through a callback; the order matters, because the fragments and the page
 * listener read fields set by the earlier steps. The title bar has detail and share buttons, and
 * onActivityResult forwards results to the share service's single sign-on handler.
 */
package com.torsalio.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.torsalio.app.App;
import com.torsalio.app.AppConfig;
import com.torsalio.net.request.AttentionNavigator;
import com.torsalio.base.BaseActivity;
import com.torsalio.util.StringUtils;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 模拟交易首页
 */
public class ActivityMoNiTrade extends BaseActivity {

    private TextView leftTab;

    private TextView centerTab;

    private TextView rightTab;

    private TextView allPropertyLabel;

    private ImageView cursorImage;

    /**
     * Stays 0 in the shown code, so the cursor's three stops are 0, one width and two widths.
     */
    private int cursorOffset = 0;// 动画图片偏移量

    private int cursorWidth;// 动画图片宽度
    private int screenWidth;

    // 可用资产
    TextView availablePropertyView;

    private RelativeLayout detailButton, shareButton;

    /**
     * Set after the views and pager are built; onCreate and onResume pass it twice to
     * AttentionNavigator.update.
     */
    int userId;

    private LinearLayout contestLayout;

    ViewPager viewPager;

    TradeHoldingsFragment holdingsFragment;

    TradeOrderFragment orderFragment;

    TradeRecordFragment recordFragment;

    // 总资产
    double totalAssets;

    // 可用金额
    double availableFunds;

    // 最新市值
    double marketValue;

    // 总资产
    TextView allPropertyView;

    private TextView propertyView;

    // 友盟分享服务
    final UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share");

    /**
     * Holds the user ID to show (the logged-in user unless the intent names another), set in
     * initPropertyViews and passed to each trade fragment.
     */
    private int selectedTabIndex = -1;

    // 登录用户ID
    int defaultUserId = 0;

    BaseActivity activity = this;

    String TAG = ActivityMoNiTrade.class.getSimpleName();

    /**
     * Index-aligned with pageTitles and with the left, center and right title tabs;
     * TradePagerAdapter serves this list as is.
     */
    ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Page the cursor currently sits under; onPageSelected reads it to pick the animation's start
     * point before overwriting it.
     */
    private int currentPage = 0;// 当前页卡编号

    ArrayList<String> pageTitles = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Must run before initPager, because the three fragments are constructed with the user id
        // that this method stores.
        initPropertyViews();
        // Must run before initPager: the page listener created there copies cursorOffset and
        // cursorWidth into its own offsets when it is constructed.
        initCursor();
        initPager();
        loadData();
        // 先设置默认登录用户的ID
        userId = App.getInstance().getUserManager().getUserInfo().getUserId();

        // 再设置成登录用户ID
        AttentionNavigator.update(this, userId, userId);
    }

    @Override
    protected void onResume() {

        super.onResume();
        AttentionNavigator.update(this, userId, userId);
    }

    public void initViews() {

        setTitleText("模拟交易");

        detailButton = (RelativeLayout) findViewById(R.id.rl_detail_btn);
        detailButton.setVisibility(View.VISIBLE);
        detailButton.setOnClickListener(new DetailClickListener(this));

        shareButton = (RelativeLayout) findViewById(R.id.rl_share_btn);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(new ShareClickListener(this));

        setTitleBarFlags(FLAG_BACK);
    }

    /**
     * The intent's "UserID" extra overrides the logged-in user's id; when the extra is absent, the
     * logged-in id is kept.
     */
    public void initPropertyViews() {

        selectedTabIndex = App.getInstance().getUserManager().getUserInfo().getUserId();

        selectedTabIndex = getIntent().getIntExtra("UserID", selectedTabIndex);

        allPropertyView = (TextView) findViewById(R.id.tv_moni_all_property);
        availablePropertyView = (TextView) findViewById(R.id.tv_moni_available_property);

        contestLayout = (LinearLayout) findViewById(R.id.layout_to_contest);
    }

    // 所有View初始化完毕后，请求数据
    public void loadData() {

        requestSnsData();
    }

    // 请求用户社区设置
    public void requestSnsData() {

        // Request code 5030 goes to the SNS service, and SnsDataCallback receives the reply.
        sendRequestWithCallback(AppConfig.ServiceCode.SVC_SNS, 5030, new SnsDataCallback(this));
    }

    // 初始化Pager
    public void initPager() {

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        leftTab = (TextView) findViewById(R.id.left);
        centerTab = (TextView) findViewById(R.id.center);
        rightTab = (TextView) findViewById(R.id.right);

        allPropertyLabel = (TextView) findViewById(R.id.text_all_property);
        StringUtils.setText(allPropertyLabel, "总资产");

        holdingsFragment = new TradeHoldingsFragment(selectedTabIndex);
        orderFragment = new TradeOrderFragment(selectedTabIndex);
        recordFragment = new TradeRecordFragment(selectedTabIndex);

        fragments.add(holdingsFragment);
        fragments.add(orderFragment);
        fragments.add(recordFragment);

        pageTitles.add("Text1");
        pageTitles.add("Text2");
        pageTitles.add("Text3");

        leftTab.setOnClickListener(tabClickListener);
        centerTab.setOnClickListener(tabClickListener);
        rightTab.setOnClickListener(tabClickListener);

        // The contest layout shares the title tabs' click listener.
        contestLayout.setOnClickListener(tabClickListener);

        viewPager.setAdapter(new TradePagerAdapter(getSupportFragmentManager()));
        viewPager.setFocusable(false);

        CursorPageListener listener = new CursorPageListener();
        viewPager.setOnPageChangeListener(listener);
        viewPager.setOffscreenPageLimit(1);

        // The last call wins, so the limit is 3; with three pages, every fragment stays alive.
        viewPager.setOffscreenPageLimit(3);

    }

    /**
     * tab标题监听器
     * */
    View.OnClickListener tabClickListener = new TabClickListener(this);

    /**
     * 初始化动画（下划线）
     * */
    private void initCursor() {

        cursorImage = (ImageView) findViewById(R.id.image_cursor);

        cursorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.button_normal).getWidth();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        // The width actually used is a third of the screen, e.g. 1080 px gives 360 px, so the
        // cursor spans exactly one title tab.
        cursorWidth = screenWidth / 3;
        cursorImage.setMaxWidth(screenWidth / 3);

        Matrix matrix = new Matrix();
        matrix.postTranslate(cursorOffset, 0);

        cursorImage.setImageMatrix(matrix);

        cursorImage.setImageResource(R.color.red);
    }

    /**
     * pager转换监听器
     * */
    class CursorPageListener implements ViewPager.OnPageChangeListener {

        /**
         * Computed once at construction. With cursorOffset 0 and a 360 px cursor, tab one sits at
         * 360 and tab two at 720, so initCursor must have run first.
         */
        int tabOneOffset = cursorOffset * 2 + cursorWidth;

        int tabTwoOffset = tabOneOffset * 2;

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {

            Animation animation = null;

            Log.i("hql-->", "one==" + tabOneOffset + "  two==" + tabTwoOffset);
            Log.i("hql-->", "offset==" + cursorOffset + "  bmpw==" + cursorWidth + "screenW" + screenWidth);
            // 根据当前页卡序号处理动画：移动过程及标题颜色
            switch (arg0) {

                case 0:
                    leftTab.setTextColor(getResources().getColor(R.color.red));
                    centerTab.setTextColor(getResources().getColor(R.color.my_text_gray));
                    rightTab.setTextColor(getResources().getColor(R.color.my_text_gray));

                    // Translation runs from the old page's offset to the new one, e.g. page 2 to 0
                    // is 720 to 0 on a 1080 px screen.
                    if (currentPage == 1) {
                        animation = new TranslateAnimation(tabOneOffset, 0, 0, 0);

                    } else if (currentPage == 2) {
                        animation = new TranslateAnimation(tabTwoOffset, 0, 0, 0);
                    }

                    break;

                case 1:
                    centerTab.setTextColor(getResources().getColor(R.color.red));
                    leftTab.setTextColor(getResources().getColor(R.color.my_text_gray));
                    rightTab.setTextColor(getResources().getColor(R.color.my_text_gray));

                    if (currentPage == 0) {
                        animation = new TranslateAnimation(cursorOffset, tabOneOffset, 0, 0);

                    } else if (currentPage == 2) {
                        animation = new TranslateAnimation(tabTwoOffset, tabOneOffset, 0, 0);
                    }

                    break;

                case 2:
                    rightTab.setTextColor(getResources().getColor(R.color.red));
                    centerTab.setTextColor(getResources().getColor(R.color.my_text_gray));
                    leftTab.setTextColor(getResources().getColor(R.color.my_text_gray));

                    if (currentPage == 0) {
                        animation = new TranslateAnimation(cursorOffset, tabTwoOffset, 0, 0);

                    } else if (currentPage == 1) {
                        animation = new TranslateAnimation(tabOneOffset, tabTwoOffset, 0, 0);
                    }

                    break;

                default:
                    break;
            }

            // 记录当前页卡编号
            currentPage = arg0;

            // 动画持续时间
            animation.setDuration(300);

            // setFillAfter keeps the cursor at the end position; without it, the cursor would jump
            // back to x=0 after the 300 ms animation.
            animation.setFillAfter(true);
            // 开始动画
            cursorImage.startAnimation(animation);// 动画移至相应位置

        }
    }

    /**
     * ViewPager适配器
     * */
    public class TradePagerAdapter extends FragmentPagerAdapter {

        public TradePagerAdapter(FragmentManager fm) {

            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            return fragments.get(position);
        }

        @Override
        public int getCount() {

            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return pageTitles.get(position);
        }

    }

    /**
     * Scales by the strict thresholds and keeps two decimals: 250000000 shows "2.50亿", 12345 shows
     * "1.23万", while exactly 10000 shows "10000.00".
     */
    public void setAmountText(TextView tv, double amountNum) {

        if (amountNum > 100000000) {
            tv.setText(formatAmount(amountNum / 100000000) + "亿");
        } else if (amountNum > 10000) {
            tv.setText(formatAmount(amountNum / 10000) + "万");
        } else {
            tv.setText(formatAmount(amountNum));
        }
    }

    public String formatAmount(double num) {

        return new DecimalFormat("0.00").format(num);
    }

    @Override
    protected void setupLayout() {

        setContentView(R.layout.activity_moni_trade);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // SSO授权回调
        UMSsoHandler ssoHandler = shareService.getConfig()
                .getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
