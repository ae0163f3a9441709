// Stand-in for the Umeng social SDK's share service: no platform is reached; each share ends as failed.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares a text to a platform. The stand-in keeps the content set and the shares asked for, and
 * tells the listener each share failed (no platform app or account here).
 */
public class UMSocialService {

    /** Hears how a share ends (code 200: shared). */
    public interface SnsPostListener {
        void onStart();

        void onComplete(SHARE_MEDIA platform, int code, Object entity);
    }

    private final SocializeConfig config = new SocializeConfig();
    private String shareContent = "";
    public final List<SHARE_MEDIA> shares = new ArrayList<SHARE_MEDIA>();

    public void setShareContent(String content) {
        shareContent = content;
    }

    public String getShareContent() {
        return shareContent;
    }

    public SocializeConfig getConfig() {
        return config;
    }

    /** Shares the content to the platform (the SDK's postShare). */
    public void a(Activity activity, SHARE_MEDIA platform, SnsPostListener listener) {
        shares.add(platform);
        listener.onStart();
        listener.onComplete(platform, 40000, null);
    }
}
