/*
 * Base for data models whose static helpers turn a JSON string into an object or a typed list, and
 * whose instance method serializes the runtime object, subclass fields included. All three
 * delegate to JSONUtil.
 */
package com.quabelor.model;

import com.quabelor.util.JSONUtil;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 解析json的model
 */
public class JSONModel {
    public JSONModel() {

    }

    public static <T> T parseModel(String jsonStr, Class<T> cl) {
        return JSONUtil.parseModel(jsonStr, cl);
    }

    /**
     * The TypeToken carries the element type, which is lost through erasure in List<T>.
     */
    public static <T> List<T> parseList(String jsonStr, TypeToken<List<T>> type) {
        return JSONUtil.parseModelList(jsonStr, type);
    }

    public String toJsonString() {
        return JSONUtil.objectToJson(this);
    }

}
