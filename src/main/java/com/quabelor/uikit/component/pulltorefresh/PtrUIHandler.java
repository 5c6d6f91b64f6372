package com.quabelor.uikit.component.pulltorefresh;

/**
 * 监听内容的刷新
 */
public interface PtrUIHandler {
    /**
     * headerView 恢复初始位置时调用此方法
     */
    void onUIReset(PtrFrameLayout frame);

    /**
     * This method is under refresh prepare state, at this time user has released his fingers and waiting for fling animation
     *
     * @param frame
     */
    void onUIRefreshPrepare(PtrFrameLayout frame);

    /**
     *
     * headerView 开始刷新时执行此方法
     *
     * @param frame
     */
    void onUIRefreshBegin(PtrFrameLayout frame);

    /**
     * 结束刷新
     *
     * @param frame
     */
    void onUIRefreshComplete(PtrFrameLayout frame);

    /**
     * 内容刷新改变时执行此方法
     *
     * @param frame
     * @param isUnderTouch          是否在触摸
     * @param status
     * @param currentPos            当前位置
     * @param lastPos               上一个位置
     */
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch,
                                   byte status, int currentPos, int lastPos, float offsetPercent, float oldHeaderRate);
}
