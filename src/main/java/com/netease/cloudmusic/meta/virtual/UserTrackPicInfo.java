/*
 * Describes one picture attached to a track: its URLs, format, pixel size and whether it is an ad.
 * The static helpers turn a list of these into origin URLs, appending a flag parameter when a side
 * exceeds 16383 pixels, and record per-picture GIF detection into an array the caller supplies.
 * getPicWidthAndHeight and isLongImage compare the stored size against DEFAULT_SIZE and
 * MAX_HEIGHT_SIZE. Both are converted from dp by NeteaseMusicUtils.dp2px when the class loads.
 */
package com.netease.cloudmusic.meta.virtual;

import com.netease.cloudmusic.utils.DebugUtils;
import com.netease.cloudmusic.utils.IotLogger;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserTrackPicInfo implements Serializable {
    public static final int MAX_PIC_COUNT = 9;
    public static final String WEBP_UNABLE_PARAMS = "?webpunableparams=true";
    public static final String WEBP_UNABLE_PARAMS_KEY = "webpunableparams";

    private static int DEFAULT_SIZE = NeteaseMusicUtils.dp2px(146.0F);
    private static int MAX_HEIGHT_SIZE = NeteaseMusicUtils.dp2px(230.0F);
    private static float LONG_IMAGE_RATE = 3;

    private String format;
    private int height;
    private boolean isAd;
    private String originUrl;
    private String targetUrl;
    private int width;

    /**
     * Returns one URL per input entry, in the same order. isGifImages must hold at least
     * picInfos.size() slots. A null entry yields "" and false, so indexes stay aligned. When
     * checkGifImage is false, isGif gets a null url and only the format decides. A null or empty
     * list gives an empty result and leaves the array untouched.
     */
    public static ArrayList<String> getOriginUrlInfosAndCheckWebpUnableParams(List<UserTrackPicInfo> picInfos, boolean checkGifImage, boolean[] isGifImages) {
        ArrayList<String> originUrls = new ArrayList<>();
        if (picInfos != null && picInfos.size() != 0) {
            for (int i = 0; i < picInfos.size(); i++) {
                UserTrackPicInfo userTrackPicInfo = picInfos.get(i);
                if (userTrackPicInfo == null) {
                    isGifImages[i] = false;
                    originUrls.add("");
                } else {
                    String url = checkGifImage ? userTrackPicInfo.getOriginUrl() : null;
                    isGifImages[i] = userTrackPicInfo.isGif(url);
                    originUrls.add(getUrlAndCheckWebpEnableParams(userTrackPicInfo.getOriginUrl(), userTrackPicInfo.height, userTrackPicInfo.width));
                }
            }
        }
        return originUrls;
    }

    public static String getUrlAndCheckWebpEnableParams(String url, int height, int width) {
        // For example, height 20000 with width 800 returns url followed by
        // "?webpunableparams=true", while 16383 by 16383 returns url unchanged.
        return (height > 16383 || width > 16383) ? url + WEBP_UNABLE_PARAMS : url;
    }

    public String getFormat() {
        return this.format;
    }

    public int getHeight() {
        return this.height;
    }

    public String getOriginUrl() {
        return this.originUrl;
    }

    /**
     * With D as DEFAULT_SIZE: an unknown size gives usefulWidth by D, and an ad keeps its raw
     * pixels. A 400x200 picture (rate 2) gives width 2D capped at usefulWidth, by height D. A
     * square gives D by D. A 100x400 picture (rate 0.25) gives width D by height 4D, capped at
     * MAX_HEIGHT_SIZE.
     */
    public int[] getPicWidthAndHeight(int usefulWidth) {
        if (this.width == 0 || this.height == 0) {
            return new int[]{usefulWidth, DEFAULT_SIZE};
        } else if (this.isAd) {
            return new int[]{this.width, this.height};
        } else {
            // The float cast avoids integer division, which would turn every portrait ratio into
            // 0.
            float rate = this.width / ((float) this.height);
            if (rate > 1.0f) {
                int widthTemp = (int) (((float) DEFAULT_SIZE) * rate);
                if (widthTemp > usefulWidth) {
                    widthTemp = usefulWidth;
                }
                int w = widthTemp;
                int h = DEFAULT_SIZE;
                if (DebugUtils.isDebuggable()) {
                    IotLogger.recordDebug("OneTrackImage dimens: ", " w:" + w + " h:" + h);
                }
                return new int[]{w, h};
            } else if (rate == 1.0f) {
                return new int[]{DEFAULT_SIZE, DEFAULT_SIZE};
            } else {
                int maxSize = MAX_HEIGHT_SIZE;
                int w2 = DEFAULT_SIZE;
                int h2 = (int) (((float) w2) / rate);
                if (h2 > maxSize) {
                    h2 = maxSize;
                }
                if (DebugUtils.isDebuggable()) {
                    IotLogger.recordDebug("OneTrackImage dimens: ", " w:" + w2 + " h:" + h2);
                }
                return new int[]{w2, h2};
            }
        }
    }

    public String getTargetUrl() {
        return this.targetUrl;
    }

    public int getWidth() {
        return this.width;
    }

    /**
     * Without a url, only a format of "GIF" in any letter case counts. With a url, a ".gif" or
     * ".GIF" ending also counts, but mixed-case endings such as ".Gif" do not.
     */
    public boolean isGif(String url) {
        if (url == null) {
            return "GIF".equalsIgnoreCase(this.format);
        }
        return "GIF".equalsIgnoreCase(this.format) || url.endsWith(".gif") || url.endsWith(".GIF");
    }

    /**
     * True when one side is at least LONG_IMAGE_RATE (3) times the other and the shorter side
     * exceeds DEFAULT_SIZE. For example, 500x1500 qualifies only if 500 is greater than
     * DEFAULT_SIZE.
     */
    public boolean isLongImage() {
        int defaultSize = DEFAULT_SIZE;
        if (this.width > defaultSize) {
            if (((float) this.height) / ((float) this.width) >= LONG_IMAGE_RATE) {
                return true;
            }
        }
        if (this.height > defaultSize && ((float) this.width) / ((float) this.height) >= LONG_IMAGE_RATE) {
            return true;
        }
        return false;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setIsAd(boolean isAd) {
        this.isAd = isAd;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
