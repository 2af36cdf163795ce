/*
 * Describes one resolved video play URL and exposes it through IPlayUrlInfo, so video sources can
 * be handled like other playable URLs. The uuid constructor stamps the fetch moment with
 * SystemClock.elapsedRealtime. isValidate later compares that stamp with validityTime to decide
 * whether the URL is still usable, and setExternalUrl(true) bypasses that check. The static
 * checkIfGetFromServer decides whether switching to another resolution needs a fresh server
 * request. code starts at 200, while createDeleteVideoUrlInfo builds an instance whose code is
 * 404.
 */
package com.netease.cloudmusic.meta.virtual;

import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.cloudmusic.meta.ResolutionInfo;
import com.netease.cloudmusic.meta.metainterface.IPlayUrlInfo;
import com.netease.cloudmusic.utils.MiscMusicHelper;
import com.netease.cloudmusic.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class VideoUrlInfo implements IPlayUrlInfo,Serializable{
    private static final long serialVersionUID = -1981180695579224638L;
    protected long id;
    protected String uuid;
    protected String url;
    private long urlUpdateTime;
    /**
     * Counted in seconds: isValidate multiplies it by 1000 to compare it with elapsedRealtime
     * milliseconds.
     */
    private int validityTime;//视频URL连接有效时间
    private boolean needPay;
    private VideoPayInfo payInfo;
    private long size;
    private int code = 200;
    private int br;
    private boolean hasRetry;

    private boolean isExternalUrl = false;
    public final static String VIDEO = "video";

    /**
     * Returns false when the requested resolution already equals the current bitrate, and true
     * when no resolution list is known. Otherwise it returns true only if some non-null entry has
     * exactly dispatchResId as its resolution. Example: current 480, requested 720, list [480,
     * 720] gives true; list [480] gives false.
     */
    public static boolean checkIfGetFromServer(List<ResolutionInfo> resolutionList, int currentBr, int dispatchResId) {
        if (currentBr == dispatchResId) {
            return false;
        }

        if (resolutionList==null||resolutionList.isEmpty()) {
            return true;
        }

        for (ResolutionInfo resolutionInfo : resolutionList) {
            if (resolutionInfo != null && resolutionInfo.getResolution() == dispatchResId) {
                return true;
            }
        }
        return false;
    }


    @Override
    public boolean checkIfGetFromServer(List<ResolutionInfo> resolutionList, int dispatchResId) {
        return checkIfGetFromServer(resolutionList, getBr(), dispatchResId);
    }

    public VideoUrlInfo() {
    }

    public VideoUrlInfo(String uuid) {
        // elapsedRealtime is monotonic and keeps counting through deep sleep, so changing the wall
        // clock does not alter the URL's age.
        this.urlUpdateTime = SystemClock.elapsedRealtime();
        this.uuid = uuid;
    }

    public VideoUrlInfo(int code) {
        this.code = code;
    }

    public static VideoUrlInfo createDeleteVideoUrlInfo(){
        return  new VideoUrlInfo(404);
    }

    @Override
    public int getResType() {
        // The same constant also feeds the resource key built in getThreadId.
        return 62;
    }

    @Override
    public long getVideoId() {
        return id;
    }

    @Override
    public String getVideoUUId() {
        return uuid;
    }

    @Override
    public String getVideoType() {
        return VIDEO;
    }

    @Override
    public String getThreadId() {
        // The key combines the resource type, the uuid and a fixed 0L.
        return MiscMusicHelper.buildResourceKey(getResType(), getVideoUUId(), 0L);
    }

    @Override
    public String getPlayUrl() {
        return url;
    }

    @Override
    public long getLength() {
        return size;
    }

    @Override
    public long getUrlTime() {
        return urlUpdateTime;
    }

    @Override
    public boolean isLocal() {
        return false;
    }

    @Override
    public boolean isHasRetry() {
        return hasRetry;
    }

    @Override
    public void setHasRetry(boolean hasRetry) {
        this.hasRetry = hasRetry;
    }

    @Override
    public boolean isValidate() {
        // External URLs count as valid right away and skip all of the checks below.
        if(isExternalUrl) {
            return true;
        }
        // Valid only when the uuid is non-empty, the size is positive, the url is non-blank and
        // less than half the validity window has passed. Example: validityTime 1200 gives a limit
        // of 1200*1000/2 = 600000 ms, so a URL fetched 11 minutes ago is stale. If validityTime is
        // left at 0, the URL is stale as soon as any time has passed.
        return !TextUtils.isEmpty(uuid) && getLength() > 0
                && StringUtils.isNotBlank(url) && SystemClock.elapsedRealtime() - urlUpdateTime < validityTime * 1000 / 2;
    }

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public boolean shouldPay() {
        return needPay;
    }

    public void setNeedPay(boolean needPay) {
        this.needPay = needPay;
    }

    @Override
    public int getCode()
    {
        return this.code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public long getUrlUpdateTime() {
        return urlUpdateTime;
    }

    public void setUrlUpdateTime(long urlUpdateTime) {
        this.urlUpdateTime = urlUpdateTime;
    }

    public int getValidityTime() {
        return validityTime;
    }

    public void setValidityTime(int validityTime) {
        this.validityTime = validityTime;
    }

    public VideoPayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(VideoPayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setExternalUrl(boolean isExternalUrl) {
        this.isExternalUrl = isExternalUrl;
    }

    @Override
    public int getBr() {
        return br;
    }

    @Override
    public void setBr(int br) {
        this.br = br;
    }
}
