/*
 * Maps error cases of the network layer to string resource ids of com.netease.cloudmusic.R, not
 * the tv module's R that the UI classes use. Each field is a plain int id; the class holds no
 * state and has no methods, and the numbers in the field names stand as they are.
 */
package com.netease.cloudmusic.core;

import com.netease.cloudmusic.R;

/**
 * The string resources the error handlers show for each error category of the network module.
 */
public class CoreConstants {
    public static final int networkErrorMessage = R.string.networkError;
    public static final int noNetworkMessage = R.string.noNetwork;
    public static final int genericErrorMessage = R.string.defaultError;
    public static final int reLoginMessage = R.string.loginRequired;
    public static final int accountCode4Message = R.string.errAccountRestricted;
    /**
     * Same string as accountCode4Message, so pointing one field at another resource does not
     * change the other.
     */
    public static final int toastTextRes = R.string.errAccountRestricted;
    public static final int clientErrorMessage = R.string.errClientParams;
    public static final int httpCode1Message = R.string.errServerBusy;
    public static final int httpCode1FormatMessage = R.string.errServerWithMessage;
    public static final int httpCode3Message = R.string.errNotFound;
    public static final int httpCode4Message = R.string.errRequestRefused;
    public static final int httpCode5Message = R.string.errTooFrequent;
    public static final int httpCode6Prefix = R.string.errCodePrefix;
    public static final int httpCode7Message = R.string.errRequestFailed7;
    public static final int httpCode8Message = R.string.errRequestFailed8;
    public static final int httpCode9Message = R.string.errRequestFailed9;
    public static final int httpCode11Message = R.string.errRequestLimited;
    public static final int httpCode12Message = R.string.errRequestFailed12;
}
