/*
 * Enumerates where a hint comes from, each constant carrying a fixed numeric string that getValue
 * returns.
 */
package com.netease.cloudmusic.module.hint;

//提示来源
public enum HintSource {
    DSL("1"),
    Custom("2"),
    PopLayer("3"),
    DSLDialog("4"),
    DSLLayer("5");

    private final String value;


    HintSource(String source) {
        value = source;
    }

    public final String getValue() {
        return value;
    }
}
