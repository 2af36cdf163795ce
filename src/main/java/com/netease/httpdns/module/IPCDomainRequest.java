/*
 * Carries a list of domain names across processes as a Parcelable. The constructor copies the
 * caller's list and turns null into an empty list. writeToParcel and the Parcel constructor move
 * it as one string list, so both sides see the names in the same order.
 */
package com.netease.httpdns.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A request from a non-UI process that the UI process resolve these domains.
 */
public class IPCDomainRequest implements Parcelable {
    private final List<String> domains;

    public IPCDomainRequest(List<String> domains) {
        // The copy means later changes to the caller's list do not reach the request. getDomains
        // hands out the held list itself, so changes made through it do.
        this.domains = domains != null ? new ArrayList<>(domains) : new ArrayList<String>();
    }

    protected IPCDomainRequest(Parcel in) {
        domains = in.createStringArrayList();
    }

    public List<String> getDomains() {
        return domains;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(domains);
    }

    public static final Creator<IPCDomainRequest> CREATOR = new Creator<IPCDomainRequest>() {
        @Override
        public IPCDomainRequest createFromParcel(Parcel in) {
            return new IPCDomainRequest(in);
        }

        @Override
        public IPCDomainRequest[] newArray(int size) {
            return new IPCDomainRequest[size];
        }
    };
}
