/*
 * Converts between Java objects, JSON text and two JSON models: fastjson (JSON, JSONObject and its
 * JSONArray) and org.json (JSONArray, JSONException and the fully qualified org.json.JSONObject).
 * Most fastjson-based parse and serialize helpers catch every exception and return a fallback
 * instead of throwing: null for objects, an empty list or array, or an empty string. The org.json
 * side is walked by hand. jsonObjectToMap and jsonArrayToList recurse into each other to turn a
 * tree into plain Maps and Lists, and toBean uses them to fill a class's fields by reflection.
 */
package com.netease.cloudmusic.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonUtils {
    /**
     * Reads args as alternating key/value pairs, with keys taken by toString(), so keys must be
     * non-null. A pair with a null value is skipped, and the length−1 bound drops a trailing key
     * that has no value: ("a", 1, "b", null, "c") gives {"a":1}.
     */
    public static JSONObject buildJsonObject(Object... args) {
        JSONObject jsonObj = new JSONObject();
        for (int i = 0; i < args.length - 1; i = i + 2) {
            Object v = args[i + 1];
            if (v != null) {
                jsonObj.put(args[i].toString(), v);
            }
        }
        return jsonObj;
    }

    public static String toJsonArrayString(String... args) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < args.length; i++) {
            jsonArray.put(args[i]);
        }
        return jsonArray.toString();
    }

    public static String listToJsonArrayString(List<String> records) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < records.size(); i++) {
            jsonArray.put(records.get(i));
        }
        return jsonArray.toString();
    }

    public static <T> String genericListToJsonArrayString(List<T> records) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < records.size(); i++) {
            jsonArray.put(records.get(i));
        }
        return jsonArray.toString();
    }

    /**
     * 从key-value列表生成json字符串
     *
     * @param args key-value列表
     * @return json字符串
     */
    public static String buildJsonString(String... args) {
        // A String[] is itself an Object[], so the varargs array passes through as the pairs
        // instead of being wrapped as one element.
        return buildJsonObject(args).toString();
    }

    public static <T> T fromJsonObject(Class<T> clazz, org.json.JSONObject json) {
        if (json == null) {
            return null;
        }
        // Bridges the two libraries through text: the org.json object is serialized, then parsed
        // again with fastjson.
        return JsonUtils.parseObject(clazz, json.toString());
    }

    public static <T> T parseEncryptedObject(Class<T> clazz, String encryptedUtf8String) {
        try {
            // Decryption and parsing share one try, so a failure in either step yields null.
            String jsonString = FileUtils2.decrypt(encryptedUtf8String);
            return JSON.parseObject(jsonString, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T parseObject(String s, Class<T> clazz) {
        return parseObject(clazz, s);
    }

    public static <T> T getObjectByJson(Class<T> clazz, String s) {
        return parseObject(clazz, s);
    }

    public static String toJson(Object object) {
        return toJsonString(object);
    }

    public static String objectToJsonStr(Object object) {
        return toJsonString(object);
    }

    public static <T> T parseObject(Class<T> clazz, String s) {
        try {
            return JSON.parseObject(s, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将JSONArray转换为List
     *
     * @param jsonArray jsonArray
     * @return list
     */
    private static List jsonArrayToList(JSONArray jsonArray) {
        if (jsonArray == null)
            return null;
        List list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // Each element is tested first as an object, then as an array. Anything else,
            // including org.json's NULL sentinel, is kept exactly as opt returns it.
            list.add(jsonArray.optJSONObject(i) != null ?
                    jsonObjectToMap(jsonArray.optJSONObject(i))
                    : jsonArray.optJSONArray(i) != null ? jsonArrayToList(jsonArray.optJSONArray(i)) : jsonArray.opt(i));
        }
        return list;
    }

    public static Map jsonObjectToMap(org.json.JSONObject jsonObject) {
        if (jsonObject == null)
            return null;
        Map map = new HashMap<>();
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            map.put(key, jsonObject.optJSONObject(key) != null ?
                    jsonObjectToMap(jsonObject.optJSONObject(key))
                    : jsonObject.optJSONArray(key) != null ? jsonArrayToList(jsonObject.optJSONArray(key)) : jsonObject.opt(key));
        }
        return map;
    }

    public static <T> T toBean(Class<T> clazz, org.json.JSONObject json) {
        if (json == null) {
            return null;
        }

        try {
            // newInstance needs an accessible no-argument constructor. Without one, the
            // IllegalAccessException or InstantiationException caught below makes the method
            // return null.
            T bean = clazz.newInstance();

            // Walks from the concrete class up to Object, without Object itself, so inherited
            // fields are filled too. A name declared at two levels is set at each level.
            for (Class clss = bean.getClass(); clss != null && clss != Object.class; clss = clss.getSuperclass()) {
                for (Field itemField : clss.getDeclaredFields()) {
                    // Synthetic fields have no source declaration to match a key, so they are
                    // skipped.
                    if (itemField.isSynthetic()) {
                        continue;
                    }
                    itemField.setAccessible(true);
                    String key = itemField.getName();
                    if (!json.has(key)) {
                        continue;
                    }

                    // Map and List fields are rebuilt through the recursive converters. If the key
                    // holds a value of the other kind, optJSONObject or optJSONArray returns null
                    // and the field is set to null.
                    if (Map.class.isAssignableFrom(itemField.getType())) {
                        itemField.set(bean, jsonObjectToMap(json.optJSONObject(key)));
                    } else if (List.class.isAssignableFrom(itemField.getType())) {
                        itemField.set(bean, jsonArrayToList(json.optJSONArray(key)));
                    } else {
                        // Other fields take the raw value, with org.json's NULL sentinel turned
                        // into Java null.
                        itemField.set(bean, json.opt(key) == org.json.JSONObject.NULL ? null : json.opt(key));
                    }
                }
            }

            return bean;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ArrayList<String> parseStringList(String s) {
        ArrayList<String> list = null;

        try {
            // Null or empty input skips parsing. That case and a parse error both end with an
            // empty list, so the caller never gets null.
            if (!TextUtils.isEmpty(s)) {
                list = toStringList(new JSONArray(s));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (list == null) {
            list = new ArrayList<>();
        }

        return list;
    }

    public static <T> List<T> parseArray(String s, Class<T> clazz) {
        try {
            return JSON.parseArray(s, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure returns a new, empty ArrayList.
            return new ArrayList<>();
        }
    }

    public static ArrayList<String> toStringList(JSONArray array) {
        if (array == null) {
            return new ArrayList<>();
        }
        ArrayList<String> resultList = new ArrayList<>();
        try {
            // A JSONException stops the loop but keeps the strings already added, so the result
            // can be a prefix of the array.
            int count = array.length();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    resultList.add(array.getString(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultList;
    }

    public static String toJsonString(Object object) {
        try {
            return JSON.toJSONString(object);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A failure gives an empty string; toJsonStringOrNull below gives null instead.
        return "";
    }

    public static <T> List<T> parseList(String s, Class<T> itemType) {
        List<T> list;
        try {
            list = JSON.parseArray(s, itemType);
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }

        return list;
    }

    public static <T> T parseObjectSafe(String s, Class<T> itemType) {
        try {
            return JSON.parseObject(s, itemType);
        } catch (Exception e) {
            // Behaves like parseObject but prints no stack trace.
            return null;
        }
    }

    public static boolean saveJsonCache(Object object, String path) {
        // Returns false for a null object, a blank path, or any exception while serializing or
        // saving. Otherwise it returns what FileUtils2.saveEncrypted reports.
        boolean result = false;
        try {
            if (object != null && !StringUtils.isBlank(path)) {
                String fileContent = JSON.toJSONString(object);
                result = FileUtils2.saveEncrypted(path, fileContent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String collectionToJson(Collection<String> collection) {
        return JsonUtils.toJsonString(collection);
    }

    public static JSONArray toJsonArray(List<String> list) {
        JSONArray jsonArray = new JSONArray();
        // A null or empty list gives an empty array, not null.
        if (list != null) {
            int count = list.size();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    jsonArray.put(list.get(i));
                }
            }
        }

        return jsonArray;
    }

    public static String toJsonStringOrNull(Object object) {
        try {
            return JSON.toJSONString(object);
        } catch (Exception e) {
            return null;
        }
    }

    public static com.alibaba.fastjson.JSONArray parseJsonArray(String s) {
        com.alibaba.fastjson.JSONArray array;
        try {
            array = JSON.parseArray(s);
        } catch (Exception e) {
            // Any parse failure gives an empty fastjson array.
            array = new com.alibaba.fastjson.JSONArray();
        }

        return array;
    }

    public static List<String> jsonArrayToStrings(JSONArray jsonArray) throws JSONException {
        // Unlike toStringList, a null array gives null here, and a JSONException reaches the
        // caller.
        if (jsonArray == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(jsonArray.getString(i));
        }
        return list;
    }
}
