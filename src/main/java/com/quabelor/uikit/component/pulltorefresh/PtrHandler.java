package com.quabelor.uikit.component.pulltorefresh;

import android.view.View;

/**
 * 监听刷新接口
 */
public interface PtrHandler {
    /**
     * 这里面去确定是否要刷新
     */
    boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);

    /**
     * 这里去刷新内容
     */
    void onRefreshBegin(final PtrFrameLayout frame);
}
