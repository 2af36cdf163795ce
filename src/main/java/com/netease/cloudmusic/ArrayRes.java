package com.netease.cloudmusic;

/** Resource ids under the names its callers use: each field aliases the generated R, so it stays a compile-time constant. */
public final class ArrayRes {
    private ArrayRes() {
    }

    public static final int domainArray = R.array.domainArray;
    public static final int domainArrayAlt = R.array.domainArrayAlt;
    public static final int pinyinCodePoints = R.array.pinyinCodePoints;
    public static final int pinyinSpellings = R.array.pinyinSpellings;
}
