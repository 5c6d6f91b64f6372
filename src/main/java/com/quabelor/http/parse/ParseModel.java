/*
 * Abstract callback base for single-object results; subclasses still implement every
 * ParseInterface method.
 */
package com.quabelor.http.parse;

public abstract class ParseModel<T> implements ParseInterface<T> {

    @Override
    public abstract void onParseFinish(T t, String message);

}
