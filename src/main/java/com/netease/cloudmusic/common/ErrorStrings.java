package com.netease.cloudmusic.common;

/** Resource ids under the names its callers use: each field aliases the generated R, so it stays a compile-time constant. */
public final class ErrorStrings {
    private ErrorStrings() {
    }

    public static final int EMPTY_TEXT = R.string.EMPTY_TEXT;
    public static final int ERROR_TEXT = R.string.ERROR_TEXT;
    public static final int LOADING_TEXT = R.string.LOADING_TEXT;
    public static final int NOMORE_TEXT = R.string.NOMORE_TEXT;
    public static final int alternateLookDirName = R.string.alternateLookDirName;
    public static final int defaultError = R.string.defaultError;
    public static final int fileProviderAuthority = R.string.fileProviderAuthority;
    public static final int hashTagFormat = R.string.hashTagFormat;
    public static final int lookDirName = R.string.lookDirName;
    public static final int operationFailed = R.string.operationFailed;
    public static final int storageFull = R.string.storageFull;
}
