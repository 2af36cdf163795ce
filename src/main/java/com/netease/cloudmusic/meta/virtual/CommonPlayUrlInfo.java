/*
 * Describes a playable video URL for one resource, together with its bitrate, size, type, pay
 * state and lifetime. The object stamps urlUpdateTime with the monotonic clock when it is created.
 * isValidate later compares the elapsed time against half of validityTime to decide whether the
 * URL can still be used. The type string is mapped to a numeric resource type, which getThreadId
 * combines with the uuid into a resource key. Several interface methods return fixed values or
 * alias the plain getters.
 */
package com.netease.cloudmusic.meta.virtual;

import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.cloudmusic.INoProguard;
import com.netease.cloudmusic.meta.ResolutionInfo;
import com.netease.cloudmusic.meta.metainterface.IPlayUrlInfo;
import com.netease.cloudmusic.utils.MiscMusicHelper;
import com.netease.cloudmusic.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class CommonPlayUrlInfo implements IPlayUrlInfo, Serializable, INoProguard {
    private static final long serialVersionUID = -7415007457792292194L;
    private String uuid;
    private int br;
    private long size;
    private String url;
    private String type;
    private int validityTime;
    /**
     * SystemClock.elapsedRealtime counts from boot and is unaffected by wall-clock changes. No
     * setter exists, so the stamp is the creation time.
     */
    private long urlUpdateTime = SystemClock.elapsedRealtime();
    private boolean hasRetry;
    private boolean needPay;
    private VideoPayInfo payInfo;

    @Override
    public boolean checkIfGetFromServer(List<ResolutionInfo> resolutions, int targetBr) {
        // Delegates to the static check in VideoUrlInfo, passing this URL's own bitrate as the
        // current one.
        return VideoUrlInfo.checkIfGetFromServer(resolutions, getBr(), targetBr);
    }

    @Override
    public int getBr() {
        return this.br;
    }

    @Override
    public long getLength() {
        return size;
    }

    public VideoPayInfo getPayInfo() {
        return payInfo;
    }

    @Override
    public String getPlayUrl() {
        return url;
    }

    @Override
    public int getResType() {
        // An empty or null type yields 62. "mlog" maps to 1001, "mv" maps to 5, and any other text
        // also falls back to 62.
        if (TextUtils.isEmpty(type)) {
            return 62;
        }
        int resType = 62;
        if (type.equals("mlog")) {
            resType = 1001;
        } else if (type.equals("mv")) {
            resType = 5;
        }
        return resType;
    }

    public long getSize() {
        return size;
    }

    @Override
    public String getThreadId() {
        // The key depends on the mapped type, so an "mv" info and an "mlog" info with the same
        // uuid produce different keys.
        return MiscMusicHelper.buildResourceKey(getResType(), getVideoUUId(), 0L);
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public long getUrlTime() {
        return this.urlUpdateTime;
    }

    public String getUuid() {
        return uuid;
    }

    public int getValidityTime() {
        return validityTime;
    }

    @Override
    public String getVideoType() {
        return type;
    }

    @Override
    public String getVideoUUId() {
        return uuid;
    }

    @Override
    public boolean isHasRetry() {
        return hasRetry;
    }

    public boolean isNeedPay() {
        return needPay;
    }

    @Override
    public boolean isValidate() {
        // All four conditions must hold: a non-empty uuid, a positive size, a non-blank url, and
        // an age under half the validity window. With validityTime 1200 the window is 1200 * 1000
        // / 2 = 600000 ms, so the URL is accepted for ten minutes after creation. With
        // validityTime 0 it is never valid.
        return !TextUtils.isEmpty(this.uuid)
                && this.getLength() > 0L
                && StringUtils.isNotBlank(this.url)
                && SystemClock.elapsedRealtime() - urlUpdateTime < validityTime * 1000 / 2;
    }

    @Override
    public void setBr(int br) {
        this.br = br;
    }

    @Override
    public void setHasRetry(boolean hasRetry) {
        this.hasRetry = hasRetry;
    }

    public void setNeedPay(boolean needPay) {
        this.needPay = needPay;
    }

    public void setPayInfo(VideoPayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setValidityTime(int validityTime) {
        this.validityTime = validityTime;
    }

    @Override
    public boolean shouldPay() {
        return needPay;
    }

    /**
     * These interface methods return fixed values: code 0, never local, and video id 0. The uuid
     * is the identifier this class actually carries.
     */
    @Override
    public int getCode() {
        return 0;
    }

    @Override
    public boolean isLocal() {
        return false;
    }

    @Override
    public long getVideoId() {
        return 0;
    }
}
