package com.ju.lib.datacommunication.network.http.address;

import android.text.TextUtils;

/**
 * json字符串字段处理工具
 */
public class AppKeySignTool {
    /**
     * 删除字段值在json字符串中对应的键值，目前只能处理key 对应的
     * value 需要外围引号的字符串
     */
    public static String removeJsonField(String json, String fieldName) {

        // Returns "" on empty input, when the field is absent, or when its value is not quoted.
        String resString = "";

        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(fieldName)) {
            return resString;
        }
        try {
            // Matches the first occurrence of the name anywhere, including inside a value.
            int start = json.indexOf(fieldName);
            if (start != -1) {
                int nCount = 0;
                int len = fieldName.length();
                nCount = start + len + 1;
                // Drops the two characters before the name, assumed to be its opening quote and
                // the preceding comma; for the first key only the quote is dropped and the
                // following comma is skipped. Example: removing "sign" from {"a":"1","sign":"x"}
                // keeps {"a":"1" and then appends } to give {"a":"1"}.
                boolean isFirstKey = json.charAt(start - 2) == '{';
                String prefix = json.substring(0, isFirstKey ? start - 1 : start - 2);
                String endFix = json.substring(nCount);
                int posFirst = endFix.indexOf("\"");
                if (posFirst != -1) {
                    int pos = endFix.substring(posFirst + 1).indexOf("\"");
                    if (pos != -1) {
                        // Skips past the closing quote of the value, leaving the text after the
                        // pair.
                        endFix = endFix.substring(posFirst + pos + 2);
                        if (isFirstKey && endFix.startsWith(",")) {
                            endFix = endFix.substring(1);
                        }
                        resString = prefix + endFix;
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return resString;
    }

    /**
     * 获得字段值在json字符串对应的键值 ，目前只能处理key 对应的
     * value 需要外围引号的字符串
     */
    public static String getJsonFieldValue(String json, String fieldName) {

        String resString = "";

        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(fieldName)) {
            return resString;
        }
        try {
            int start = json.indexOf(fieldName);
            if (start != -1) {
                int nCount = 0;
                int len = fieldName.length();
                nCount = start + len + 1;
                String endFix = json.substring(nCount);
                int posFirst = endFix.indexOf("\"");
                if (posFirst != -1) {
                    int pos = endFix.substring(posFirst + 1).indexOf("\"");
                    if (pos != -1) {
                        // For {"a":"1","sign":"x"} and field "sign", this returns x.
                        resString = endFix.substring(posFirst + 1, posFirst + pos + 1);
                        return resString;
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return resString;
    }
}
