// Stands in for xUtils 2's HttpException: a failed HTTP request (status code or I/O error).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(Throwable ex) {
        super(ex);
    }

    public HttpException(int exceptionCode, String detailMessage) {
        super(exceptionCode + " " + detailMessage);
    }
}
