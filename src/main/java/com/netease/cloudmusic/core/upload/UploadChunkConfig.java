/*
 * Chooses the number of concurrent chunks and the chunk size from the active network.
 * forActiveNetwork asks ConnectivityManager for the connected network. Wi-Fi gives 3 chunks of 4
 * MiB, and mobile subtypes map to 1 or 2 chunks of 512 KiB to 4 MiB. Anything else falls back to 0
 * chunks of 1 MiB.
 */
package com.netease.cloudmusic.core.upload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.netease.cloudmusic.common.ApplicationWrapper;

/**
 * Chunk Configuration
 */
class UploadChunkConfig {

    private int concurrency;
    private long chunkSize;

    private UploadChunkConfig(int concurrency, int chunkSize) {
        this.concurrency = concurrency;
        this.chunkSize = chunkSize;
    }

    static UploadChunkConfig forActiveNetwork() {
        Context context = ApplicationWrapper.getInstance();
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
            // Only a connected network is classified. A missing connectivity service, no active
            // network or a disconnected one all reach the fallback at the end.
            if (activeNetwork != null && activeNetwork.isConnected()) {
                int networkType = activeNetwork.getType();
                if (networkType == ConnectivityManager.TYPE_WIFI) {
                    // 4 * 1024 * 1024 is 4,194,304 bytes per chunk.
                    return new UploadChunkConfig(3, 4 * 1024 * 1024);
                } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
                    // Subtypes are grouped into tiers: the first group gets one chunk of 512 KiB,
                    // the HSDPA to HSPAP group two chunks of 4 MiB, and unlisted subtypes one
                    // chunk of 1 MiB.
                    switch (activeNetwork.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case 11: // NETWORK_TYPE_IDEN
                            return new UploadChunkConfig(1, 512 * 1024);
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            return new UploadChunkConfig(2, 1024 * 1024);
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_LTE:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            return new UploadChunkConfig(2, 4 * 1024 * 1024);
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                            return new UploadChunkConfig(2, 2 * 1024 * 1024);
                        default:
                            return new UploadChunkConfig(1, 1024 * 1024);
                    }
                }
            }
        } catch (NullPointerException ignored) {
            // A NullPointerException from the system services is printed and also ends in the
            // fallback.
            ignored.printStackTrace();
        }
        // Fallback for no usable network and for network types other than Wi-Fi and mobile.
        return new UploadChunkConfig(0, 1024 * 1024);
    }

    long getChunkSize() {
        return chunkSize;
    }

    int getConcurrency() {
        return concurrency;
    }

}
