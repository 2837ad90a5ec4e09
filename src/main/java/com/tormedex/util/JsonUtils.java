/*
 * Converts nested HashMap and ArrayList structures into org.json objects and renders them as a
 * JSON string. toJsonString starts the walk with toJsonObject, and toJsonObject and toJsonArray
 * call each other for every value that is itself a HashMap or ArrayList, so nesting of any depth
 * is converted. Any other value is handed to put unchanged.
 */
package com.tormedex.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * 把map对象转换成json字符串
     * @param map
     * @return String
     */
    public static String toJsonString(HashMap map) {
        JSONObject jsonObject;
        String jsonStr = "";
        try {
            // 创建json对象
            jsonObject = toJsonObject(map);
            // 返回json字符串
            jsonStr = jsonObject.toString();
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 把ArrayList转换成JSONArray
     * @param list
     * @return
     * @throws JSONException
     */
    private static JSONArray toJsonArray(ArrayList list) throws JSONException {
        JSONArray ja = new JSONArray();
        for (Object obj : list) {
            if (obj instanceof HashMap) {
                HashMap e_map = (HashMap) obj;
                // hashmap
                obj = toJsonObject(e_map);
            } else if (obj instanceof ArrayList) {
                // arrarylist
                obj = toJsonArray((ArrayList) obj);
            }
            // Values that are not HashMap or ArrayList, including other Map or List types, are
            // stored exactly as given.
            ja.put(obj);
        }
        return ja;
    }

    /**
     * 把map对象转换为json对象
     * @param map
     * @return
     * @throws JSONException
     */
    private static JSONObject toJsonObject(HashMap map) throws JSONException {
        JSONObject jo = new JSONObject();
        // Keys are used as Strings; the raw HashMap is cast without a check.
        Set<Map.Entry<String, Object>> entrys = map.entrySet();
        Object obj;
        for (Map.Entry<String, Object> entry : entrys) {

            obj = entry.getValue();
            if (obj instanceof HashMap) {
                HashMap e_map = (HashMap) obj;
                // hashmap
                obj = toJsonObject(e_map);
            } else if (obj instanceof ArrayList) {
                // arrarylist
                obj = toJsonArray((ArrayList) obj);
            }
            jo.put(entry.getKey(), obj);
        }
        return jo;
    }
}
