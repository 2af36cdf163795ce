/*
 * Turns an integer into a fastjson string of the form {"code": n}, or into null when the integer
 * has no mapping; the singleton instance holds no state.
 */
package com.netease.cloudmusic.module.player.code;

import com.alibaba.fastjson.JSONObject;

public final class CodeJsonBuilder {
    public static final CodeJsonBuilder instance = new CodeJsonBuilder();

    private CodeJsonBuilder() {}

    private final Integer findCode(int i) {
        // Only 7 has a mapping, to 2, so buildCodeJson(7) gives {"code":2} and any other input
        // gives null.
        if (i == 7) {
            return 2;
        }
        return null;
    }

    public final String buildCodeJson(int i) {
        String str;
        Integer findCode = findCode(i);
        if (findCode == null) {
            str = null;
        } else {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("code", findCode);
            str = jSONObject.toJSONString();
        }
        return str;
    }
}
