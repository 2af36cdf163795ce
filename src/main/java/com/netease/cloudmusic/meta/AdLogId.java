/*
 * Carries the ids that tag an ad's request, impressions and clicks for logging, together with the
 * ad's numeric id. The generated ids form a chain: a request id joins the user id, a millisecond
 * time and a random number, an impression id is built on requestId, and a click id is built on
 * impressId. createImpressId therefore needs requestId set first, and createClickId needs
 * impressId set first. Otherwise the string starts with "null". The create methods only return
 * strings; storing them is left to the setters.
 */
package com.netease.cloudmusic.meta;

import com.netease.cloudmusic.session2.SessionManager;

import java.io.Serializable;
import java.util.Random;

public class AdLogId implements Serializable {

    private static final long serialVersionUID = -2175131232195423391L;

    /**
     * Format is userId2, millisecond time and a random number from 0 to 9998 joined by
     * underscores; two calls in the same millisecond can still match.
     */
    public static String createRequestId() {
        return SessionManager.getInstance().getUserId2() + "_" + System.currentTimeMillis() + "_" + new Random().nextInt(9999);
    }

    private String requestId;
    /**
     * Public and read directly by Ad, for example by isEmptyAd and getAdLongId.
     */
    public long id;
    /**
     * Defaults to true, so Ad's exposure label shows unless a caller turns it off.
     */
    private boolean showAdTag = true;
    private String dspId;
    private String orderId;
    private String pid;
    private String adId;
    private String clickId;
    private String impressId;
    public String adSource;

    /**
     * Uses seconds rather than milliseconds and a random number from 0 to 99. The result is not
     * stored, so callers pass it to setClickId.
     */
    public String createClickId() {
        return impressId + "_" + System.currentTimeMillis() / 1000 + "_" + new Random().nextInt(100);
    }

    /**
     * Same layout as createClickId but prefixed with requestId; the result is not stored either.
     */
    public String createImpressId() {
        return requestId + "_" + System.currentTimeMillis() / 1000 + "_" + new Random().nextInt(100);
    }

    public AdLogId() {
    }

    public AdLogId(String requestId) {
        this.requestId = requestId;
    }

    public String getDspId() {
        return dspId;
    }

    public void setDspId(String dspId) {
        this.dspId = dspId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getClickId() {
        return clickId;
    }

    public void setClickId(String clickId) {
        this.clickId = clickId;
    }

    public String getImpressId() {
        return impressId;
    }

    public void setImpressId(String impressId) {
        this.impressId = impressId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public boolean isShowAdTag() {
        return showAdTag;
    }

    public void setShowAdTag(boolean showAdTag) {
        this.showAdTag = showAdTag;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
