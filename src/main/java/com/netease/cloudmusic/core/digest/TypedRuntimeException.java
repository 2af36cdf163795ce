/*
 * Unchecked exception carrying an int type code, read back through getType.
 */
package com.netease.cloudmusic.core.digest;

public class TypedRuntimeException extends RuntimeException {
    private int mType;

    public TypedRuntimeException(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
