/*
 * Describes one stored DNS server record: column names for its table, the network type, the server
 * content as JSON, the probed IP environment, the IP type in use and a creation time. It can be
 * sent across processes as a Parcelable, where enum fields travel as ordinals with -1 for null,
 * and readFromParcel lets an existing instance be refilled in the same field order.
 */
package com.netease.httpdns.provider.dal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.httpdns.module.NetworkEnvironment;

/**
 * DNS Server 模型。
 */
public class DNSServer implements Parcelable {
    public static final String TABLE_NAME = "dns_server";
    public static final String COLUMN_NETWORK_ENVIRONMENT = "network_environment";
    public static final String COLUMN_CONTENT_JSON = "content_json";
    public static final String COLUMN_CREATED_AT = "created_at";
    public static final String COLUMN_USE_ENVIRONMENT = "use_environment";
    public static final String COLUMN_NETWORK_TYPE = "network_type";

    private String networkType;
    private String contentJson;
    private NetworkEnvironment ipEnvironment;
    private NetworkEnvironment useIpType;
    private long createdAt;

    public String getContentJson() {
        return contentJson;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public NetworkEnvironment getIpEnvironment() {
        return ipEnvironment;
    }

    public String getNetworkType() {
        return networkType;
    }

    public NetworkEnvironment getUseIpType() {
        return useIpType;
    }

    /**
     * Mirrors the Parcel constructor so an existing object can be refilled; reads must follow the
     * order of writeToParcel exactly.
     */
    public void readFromParcel(Parcel source) {
        this.networkType = source.readString();
        this.contentJson = source.readString();
        int tmpIpEnvironment = source.readInt();
        // Maps the ordinal back through values(), so reordering or inserting NetworkEnvironment
        // constants would change what earlier written data decodes to; -1 restores null.
        this.ipEnvironment = tmpIpEnvironment == -1 ? null : NetworkEnvironment.values()[tmpIpEnvironment];
        int tmpUseIpType = source.readInt();
        this.useIpType = tmpUseIpType == -1 ? null : NetworkEnvironment.values()[tmpUseIpType];
        this.createdAt = source.readLong();
    }

    public void setContentJson(String contentJson) {
        this.contentJson = contentJson;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setIpEnvironment(NetworkEnvironment ipEnvironment) {
        this.ipEnvironment = ipEnvironment;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setUseIpType(NetworkEnvironment useIpType) {
        this.useIpType = useIpType;
    }

    public DNSServer() {
        // The no-argument form still stamps the creation time, leaving all other fields null.
        this(null, null, null, null);
    }

    public DNSServer(String networkType, String contentJson, NetworkEnvironment ipStackType, NetworkEnvironment useIpType) {
        this.networkType = networkType;
        this.contentJson = contentJson;
        this.ipEnvironment = ipStackType;
        this.useIpType = useIpType;
        // Creation time comes from the wall clock at construction, in milliseconds since the
        // epoch; setCreatedAt can overwrite it.
        this.createdAt = System.currentTimeMillis();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.networkType);
        dest.writeString(this.contentJson);
        // Null enums are written as -1 so the reading side can tell them apart from ordinal 0,
        // which is IPV4.
        dest.writeInt(this.ipEnvironment == null ? -1 : this.ipEnvironment.ordinal());
        dest.writeInt(this.useIpType == null ? -1 : this.useIpType.ordinal());
        // createdAt goes last, matching the read order.
        dest.writeLong(this.createdAt);
    }

    protected DNSServer(Parcel in) {
        this.networkType = in.readString();
        this.contentJson = in.readString();
        int tmpIpEnvironment = in.readInt();
        this.ipEnvironment = tmpIpEnvironment == -1 ? null : NetworkEnvironment.values()[tmpIpEnvironment];
        int tmpUseIpType = in.readInt();
        this.useIpType = tmpUseIpType == -1 ? null : NetworkEnvironment.values()[tmpUseIpType];
        this.createdAt = in.readLong();
    }

    public static final Creator<DNSServer> CREATOR = new Creator<DNSServer>() {
        @Override
        public DNSServer createFromParcel(Parcel source) {
            return new DNSServer(source);
        }

        @Override
        public DNSServer[] newArray(int size) {
            return new DNSServer[size];
        }
    };
}
