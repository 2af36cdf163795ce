package com.netease.cloudmusic.core.router;

import android.content.Context;

import com.sankuai.waimai.router.core.UriRequest;

/**
 * A UriRequest built in one chain: intent flags, string and int extras, and a request code for
 * startActivityForResult.
 */
public class RouterRequest extends UriRequest {
    private int mIntentFlags;

    public RouterRequest(Context context, String uri) {
        super(context, uri);
    }

    public RouterRequest addFlags(int flags) {
        mIntentFlags |= flags;
        setIntentFlags(mIntentFlags);
        return this;
    }

    public RouterRequest putString(String key, String value) {
        putExtra(key, value);
        return this;
    }

    public RouterRequest putInt(String key, int value) {
        putExtra(key, value);
        return this;
    }

    public RouterRequest setRequestCode(int requestCode) {
        putField(FIELD_REQUEST_CODE, requestCode);
        return this;
    }
}
