// Stand-in for the Umeng social SDK's share targets.
package com.umeng.socialize.bean;

/** The platforms a share goes to. */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, SINA
}
