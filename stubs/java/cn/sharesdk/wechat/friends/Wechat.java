// Stands in for ShareSDK's WeChat friends platform.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatHelper;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    /**
     * Shares here always fail, unlike ShareSDK's Wechat.
     */
    public Wechat() {
        super(NAME);
    }

    public static class ShareParams extends WechatHelper.ShareParams {
    }
}
