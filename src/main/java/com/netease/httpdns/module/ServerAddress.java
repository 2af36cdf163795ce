/*
 * Holds one DNS server endpoint (host, port, preference and network type), renders it as JSON text
 * and formats the host for a request. It moves across processes as a Parcelable whose constructor
 * reads fields in the order writeToParcel writes them.
 */
package com.netease.httpdns.module;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerAddress implements Parcelable {
    private static final String SERVERS = "servers";
    private static final String COLON = ":";
    private static final String HOST = "host";
    private static final String PORT = "port";
    private static final String SERVER_PREFER = "prefer";

    private String url;
    private String port;
    private String prefer;
    private String networkType;

    public ServerAddress(String url) {
        this(url, null);
    }

    public ServerAddress(String url, String port) {
        this.url = url;
        this.port = port;
    }

    public ServerAddress(String url, String port, String prefer) {
        this.url = url;
        this.port = port;
        this.prefer = prefer;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getPort() {
        return port;
    }

    public String getPrefer() {
        return prefer;
    }

    /**
     * 获取请求地址
     *
     * @return 当 ipv6 时，用中括号括起来的地址
     */
    public String getRequestUrl(boolean isIpv6) {
        // Returns null for a null or empty host; otherwise wraps the host in brackets only when
        // asked, so "::1" becomes "[::1]" while an IPv4 host is returned as is.
        if (TextUtils.isEmpty(getUrl())) {
            return null;
        }
        String tmUrl = isIpv6 ? "[" + getUrl() + "]" : getUrl();
        return tmUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setPort(String port) {
        this.port = port;
    }

    /**
     * Returns this so the call can be chained, unlike the other setters.
     */
    public ServerAddress setPrefer(String prefer) {
        this.prefer = prefer;
        return this;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Only port, host and prefer are written; networkType is left out. With org.json a null
        // value removes the key, so unset fields are simply absent, and a JSONException is printed
        // while the partial object is still returned.
        JSONObject json = new JSONObject();
        try {
            json.put(PORT, port);
            json.put(HOST, url);
            json.put(SERVER_PREFER, prefer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order url, port, prefer, networkType must match the Parcel constructor below,
        // or fields would be read into the wrong members.
        dest.writeString(this.url);
        dest.writeString(this.port);
        dest.writeString(this.prefer);
        dest.writeString(this.networkType);
    }

    protected ServerAddress(Parcel in) {
        this.url = in.readString();
        this.port = in.readString();
        this.prefer = in.readString();
        this.networkType = in.readString();
    }

    public static final Parcelable.Creator<ServerAddress> CREATOR = new Parcelable.Creator<ServerAddress>() {
        @Override
        public ServerAddress createFromParcel(Parcel source) {
            return new ServerAddress(source);
        }

        @Override
        public ServerAddress[] newArray(int size) {
            return new ServerAddress[size];
        }
    };
}
