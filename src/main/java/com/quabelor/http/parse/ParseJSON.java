package com.quabelor.http.parse;

/**
 * 转化我们的json字符串
 */
public interface ParseJSON {
    /**
     * 这里去转换，获取内容中的json
     */
    String onParse(String result);

    /**
     * 校验json
     */
    boolean onValidate(String result);
}
