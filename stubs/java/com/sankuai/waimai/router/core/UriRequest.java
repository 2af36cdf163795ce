// Stand-in for the router library's UriRequest (not served): a URI to open, with the extras and fields that go with it.
package com.sankuai.waimai.router.core;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.core.app.ActivityOptionsCompat;

import com.sankuai.waimai.router.Router;
import com.sankuai.waimai.router.components.UriSourceTools;

import java.io.Serializable;
import java.util.HashMap;

public class UriRequest {
    /** An int field: started with startActivityForResult under this code. */
    public static final String FIELD_REQUEST_CODE = "com.sankuai.waimai.router.activity.requestCode";
    /** A Bundle field: the extras the started activity's intent carries. */
    public static final String FIELD_INTENT_EXTRA = "com.sankuai.waimai.router.activity.intent_extra";

    private Context context;
    private Uri uri;
    private final Bundle extras = new Bundle();
    private final HashMap<String, Object> fields = new HashMap<>();
    private int intentFlags;
    private ActivityOptionsCompat options;
    private OnCompleteListener listener;

    public UriRequest(Context context, Uri uri) {
        this.context = context;
        this.uri = uri == null ? Uri.EMPTY : uri;
    }

    public UriRequest(Context context, String uri) {
        this(context, uri == null ? null : Uri.parse(uri));
    }

    public Context getContext() { return context; }

    public void setContext(Context context) { this.context = context; }

    public Uri getUri() { return uri; }

    public void setUri(Uri uri) { this.uri = uri == null ? Uri.EMPTY : uri; }

    public boolean isUriEmpty() { return Uri.EMPTY.equals(uri) || uri.toString().isEmpty(); }

    /** Where the request comes from (UriSourceTools.FROM_*). */
    public UriRequest from(int source) { return putField(UriSourceTools.FIELD_FROM, source); }

    public UriRequest putField(String key, Object value) {
        fields.put(key, value);
        return this;
    }

    /** The field under key if it is a T, else null; the intent-extra field is the extras bundle. */
    public <T> T getField(Class<T> type, String key) {
        Object v = FIELD_INTENT_EXTRA.equals(key) ? extras : fields.get(key);
        return type.isInstance(v) ? type.cast(v) : null;
    }

    public String getStringField(String key, String defaultValue) {
        Object v = fields.get(key);
        return v instanceof String ? (String) v : defaultValue;
    }

    public boolean getBooleanField(String key, boolean defaultValue) {
        Object v = fields.get(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }

    public int getIntField(String key, int defaultValue) {
        Object v = fields.get(key);
        return v instanceof Integer ? (Integer) v : defaultValue;
    }

    public UriRequest putExtra(String key, boolean value) { extras.putBoolean(key, value); return this; }

    public UriRequest putExtra(String key, int value) { extras.putInt(key, value); return this; }

    public UriRequest putExtra(String key, long value) { extras.putLong(key, value); return this; }

    public UriRequest putExtra(String key, String value) { extras.putString(key, value); return this; }

    public UriRequest putExtra(String key, Serializable value) { extras.putSerializable(key, value); return this; }

    public UriRequest putExtra(String key, Parcelable value) { extras.putParcelable(key, value); return this; }

    public Bundle getExtras() { return extras; }

    public boolean getBooleanExtra(String key, boolean defaultValue) { return extras.getBoolean(key, defaultValue); }

    public int getIntExtra(String key, int defaultValue) { return extras.getInt(key, defaultValue); }

    public long getLongExtra(String key, long defaultValue) { return extras.getLong(key, defaultValue); }

    public String getStringExtra(String key) { return extras.getString(key); }

    public UriRequest setIntentFlags(int flags) {
        intentFlags |= flags;
        return this;
    }

    public int getIntentFlags() { return intentFlags; }

    public UriRequest setActivityOptionsCompat(ActivityOptionsCompat options) {
        this.options = options;
        return this;
    }

    public ActivityOptionsCompat getActivityOptionsCompat() { return options; }

    public UriRequest onComplete(OnCompleteListener listener) {
        this.listener = listener;
        return this;
    }

    public OnCompleteListener getOnCompleteListener() { return listener; }

    public void start() {
        Router.startUri(this);
    }

    @Override
    public String toString() {
        return "UriRequest{" + uri + ", extras=" + extras + ", fields=" + fields + "}";
    }
}
