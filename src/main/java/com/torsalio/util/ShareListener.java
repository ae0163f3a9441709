package com.torsalio.util;

import com.torsalio.base.BaseActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

/**
 * Tells the user how a share ended (200: shared).
 */
public class ShareListener implements UMSocialService.SnsPostListener {
    private final BaseActivity activity;

    public ShareListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int code, Object entity) {
        activity.showMessage(code == 200 ? "分享成功" : "分享失败");
    }
}
