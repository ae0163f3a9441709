/*
 * Shows a fixed QR code image and the app version name joined with its channel, and wires four
 * share buttons that go through the Umeng social SDK. onCreate looks up the views first, since
 * setListeners and showShareInfo both use them, and reads the intent before showShareInfo so the
 * page tracker receives the passed share text. Each button's listener is a separate class given
 * this activity; share forwards a chosen SHARE_MEDIA to the controller together with a
 * ShareListener, and onActivityResult hands returning authorization results back to the SDK.
 */
package com.torsalio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.torsalio.app.App;
import com.torsalio.base.BaseActivity;
import com.torsalio.util.PageTracker;
import com.torsalio.util.ShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * 二维码分享页面
 */
public class ActivityShare extends BaseActivity {

    private static final String TAG = ActivityShare.class.getSimpleName();
    /**
     * Kept so this activity can be passed where a BaseActivity is expected, as for the tracker and
     * ShareListener.
     */
    private BaseActivity activity = this;
    /**
     * 二维码图片
     */
    private ImageView zxingImage;
    /**
     * 版本信息和渠道
     */
    private TextView versionText;
    /**
     * 微信朋友圈分享按钮
     */
    private LinearLayout wxCircleLayout;
    /**
     * 微信好友分享按钮
     */
    private LinearLayout wxFriendLayout;
    /**
     * QQ好友分享按钮
     */
    private LinearLayout qqFriendLayout;
    /**
     * 新浪微博分享按钮
     */
    private LinearLayout sinaLayout;
    /**
     * 友盟分享控制器
     */
    final UMSocialService shareController = UMServiceFactory.getUMSocialService("com.umeng.share");
    /**
     * Starts empty, but readIntent replaces it with the SHARE_CONTENT_HENIUS extra, which is null
     * when the launching intent did not set it.
     */
    private String shareContent = "";
    String appVersionName = "";
    String appChannel = "";
    private String[] authTemplatePaths = {"/template/dist_auth.xml"};
    SHARE_MEDIA shareMedia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        readIntent();
        setListeners();
        showShareInfo();
    }

    /**
     * 初始化界面
     */
    public void initViews() {
        setTitleBarFlags(FLAG_BACK);
        setTitleText("好友分享");
        this.zxingImage = (ImageView) findViewById(R.id.image_zxing);
        this.versionText = (TextView) findViewById(R.id.text_app_version);
        this.wxCircleLayout = (LinearLayout) findViewById(R.id.layout_wxCircle);
        this.wxFriendLayout = (LinearLayout) findViewById(R.id.layout_wx_friend);
        this.qqFriendLayout = (LinearLayout) findViewById(R.id.layout_QQ_friend);
        this.sinaLayout = (LinearLayout) findViewById(R.id.layout_sina);
    }

    /**
     * 解析上一个界面传递过来的数据
     */
    public void readIntent() {
        this.shareContent = getIntent().getStringExtra("SHARE_CONTENT_HENIUS");
    }

    /**
     * listener
     */
    public void setListeners() {
        this.wxCircleLayout.setOnClickListener(new WxCircleClickListener(this));
        this.wxFriendLayout.setOnClickListener(new WxFriendClickListener(this));
        this.qqFriendLayout.setOnClickListener(new QqFriendClickListener(this));
        this.sinaLayout.setOnClickListener(new SinaClickListener(this));
    }

    /**
     * 显示页面信息，二维码和版本号
     */
    public void showShareInfo() {
        this.appVersionName = App.getInstance().getVersionName();
        this.appChannel = App.getInstance().getChannel();
        this.zxingImage.setImageResource(R.drawable.zxing);
        // Name and channel are joined with no separator, so name "X" and channel "Y" show as "XY".
        this.versionText.setText(appVersionName + appChannel);
        PageTracker.trackShare(this.activity, this.shareController, this.shareContent);
    }

    /**
     * 分享到...
     * @param shareMedia 分享类型
     */
    public void share(SHARE_MEDIA shareMedia) {
        shareController.a(this.activity, shareMedia, new ShareListener(this.activity));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**使用SSO授权**/
        UMSsoHandler ssoHandler = shareController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void setupLayout() {
        setContentView(R.layout.activity_share);
    }
}
