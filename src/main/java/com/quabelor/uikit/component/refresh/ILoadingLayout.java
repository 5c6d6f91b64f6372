package com.quabelor.uikit.component.refresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 *	加载进度条的布局
 */
public interface ILoadingLayout {
    /**
     * 设置加载类型图片
     * @param pullLoading
     */
    public void setLoadingDrawable(Drawable pullLoading);

    /**
     * 设置下拉标题
     * @param pullLabel
     */
    public void setPullLabel(CharSequence pullLabel);

    /**
     * 上一次更新的标题
     * @param label
     */
    public void setLastUpdatedLabel(CharSequence label);

    /**
     * 释放时的标题
     * @param releaseLabel
     */
    public void setReleaseLabel(CharSequence releaseLabel);

    /**
     * 刷新时的标题
     * @param refreshingLabel
     */
    public void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * 设置标题的字体类型
     * @param tf
     */
    public void setTextTypeface(Typeface tf);

}
