/*
 * Converts JSON text to objects or typed lists, and objects to JSON, with one shared Gson
 * instance.
 */
package com.quabelor.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class JSONUtil {

    private static final Gson gson = new Gson();

    public static <T> T parseModel(String jsonStr, Class<T> cl) {
        return gson.fromJson(jsonStr, cl);
    }

    /**
     * The TypeToken keeps the element type that erasure drops from List.
     */
    public static <T> List<T> parseModelList(String jsonStr, TypeToken<List<T>> type) {
        return gson.fromJson(jsonStr, type.getType());
    }

    public static String objectToJson(Object obj) {
        return gson.toJson(obj);
    }
}
