/*
 * Abstract callback base for list results; subclasses still implement every ParseInterface method.
 */
package com.quabelor.http.parse;

/**
 * 转换成List的key值
 */
public abstract class ParseList<T> implements ParseInterface<T> {

    @Override
    public abstract void onParseFinish(T t, String message);

}
