/*
 * Callback contract for a parsed request: finished data with a message, a failure, or transfer
 * progress.
 */
package com.quabelor.http.parse;

import com.lidroid.xutils.exception.HttpException;

/**
 * 解析完成后的数据<br>
 * 各类需要实现这个解析类，完成调用
 */
public interface ParseInterface<T> {
    /**
     * 解析完成后回调对应数据
     */
    void onParseFinish(T t, String message);

    /**
     * Receives the xUtils error and its message when the request fails.
     */
    void onFailure(HttpException error, String msg);

    void onLoading(long total, long current, boolean isUploading);// 下载进度等回调
}
