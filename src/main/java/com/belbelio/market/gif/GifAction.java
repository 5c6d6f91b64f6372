package com.belbelio.market.gif;

/**
 * Callback for GIF decoding, reported with the frame index and whether parsing succeeded.
 */
public interface GifAction {
    /**
     * 当gif帧显示时
     * @param isSuccess 是否解析成功
     * @param frameIndex 帧序号
     */
    void parseOk(boolean isSuccess, int frameIndex);
}
