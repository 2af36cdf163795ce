/*
 * Describes one batch of domains to resolve, with flags for requesting the server over IPv6 and
 * for using plain HTTP, and can be passed between processes as a Parcelable.
 */
package com.netease.httpdns.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DomainRequestTask implements Parcelable {

    private List<String> domains;
    /**
     * 是否使用 ipv6 请求服务器。
     */
    private boolean isIpv6Request = false;
    /**
     * Both flags default to false; getDomainInfoList sets isHttp from the manager's and the
     * options' settings.
     */
    private boolean isHttp = false;

    public List<String> getDomains() {
        return domains;
    }

    public boolean isHttp() {
        return isHttp;
    }

    public boolean isIpv6Request() {
        return isIpv6Request;
    }

    /**
     * Refills an existing object with the same read order as the Parcel constructor: domain list,
     * IPv6 flag, HTTP flag.
     */
    public void readFromParcel(Parcel source) {
        this.domains = source.createStringArrayList();
        this.isIpv6Request = source.readByte() != 0;
        this.isHttp = source.readByte() != 0;
    }

    public DomainRequestTask() {
    }

    public void setDomains(List<String> domains) {
        this.domains = domains;
    }

    /**
     * Returns this for chaining; setIpv6Request does not.
     */
    public DomainRequestTask setHttp(boolean http) {
        isHttp = http;
        return this;
    }

    public void setIpv6Request(boolean ipv6Request) {
        isIpv6Request = ipv6Request;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.domains);
        // Booleans are stored as single bytes, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        dest.writeByte(this.isIpv6Request ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isHttp ? (byte) 1 : (byte) 0);
    }

    protected DomainRequestTask(Parcel in) {
        this.domains = in.createStringArrayList();
        this.isIpv6Request = in.readByte() != 0;
        this.isHttp = in.readByte() != 0;
    }

    public static final Parcelable.Creator<DomainRequestTask> CREATOR = new Parcelable.Creator<DomainRequestTask>() {
        @Override
        public DomainRequestTask createFromParcel(Parcel source) {
            return new DomainRequestTask(source);
        }

        @Override
        public DomainRequestTask[] newArray(int size) {
            return new DomainRequestTask[size];
        }
    };
}
