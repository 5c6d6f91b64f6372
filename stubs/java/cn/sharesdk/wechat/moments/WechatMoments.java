// Stands in for ShareSDK's WeChat Moments platform.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatHelper;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    /**
     * Shares here always fail, unlike ShareSDK's WechatMoments.
     */
    public WechatMoments() {
        super(NAME);
    }

    public static class ShareParams extends WechatHelper.ShareParams {
    }
}
