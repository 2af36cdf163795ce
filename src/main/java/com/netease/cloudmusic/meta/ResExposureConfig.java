/*
 * Supplies the data an ExposureGuideView shows: its getExpo methods return this object's title,
 * subtitle, icon, icon type, redirect url, action title, log info and parsed extra. The extra
 * string holds JSON whose shape depends on resourceType. parseExtra turns it into a SaleExtra,
 * NearbyExtra or GameExtra stored in mExpoExtra. resourceType and extra must be set first, and
 * parseExtra must run before hasExtra or getExpoExtra can report anything, because nothing else
 * fills mExpoExtra.
 */
package com.netease.cloudmusic.meta;

import android.text.TextUtils;

import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.ui.ExposureGuideView;
import com.netease.cloudmusic.utils.JsonUtils;
import com.netease.cloudmusic.utils.MiscMusicHelper;

import java.io.Serializable;
import java.util.Map;

public class ResExposureConfig implements ExposureGuideView.IExposureData,Serializable {

    private static final long serialVersionUID = 7640722916821249692L;
    //去redirectUrl的标题
    private String title;
    //去redirectUrl的副标题
    private String subTitle;
    //跳转场景类型，如albumSale是专辑售卖场景
    private String resourceType;
    /**
     * getLogInfo and getExpoLogInfo both hand out this same map object.
     */
    private Map<Object, Object> logInfo;
    private String icon;
    //跳转链接
    private String url;

    /**
     * Raw JSON text, read only by parseExtra and hasExtra.
     */
    private String extra;
    //曝光位图片样式
    private int iconType;
    private String imgUrl;

    private String videoUrl;
    //跳转文案内容..
    private String actionTitle;

    /**
     * Parsed form of extra, and no setter writes it. It is null until parseExtra matches a known
     * resourceType, then holds one of the three nested types.
     */
    private Object mExpoExtra;

    public ResExposureConfig() {
    }

    public String getActionTitle() {
        return actionTitle;
    }

    @Override
    public String getExpoActionTitle() {
        return actionTitle;
    }

    @Override
    public Object getExpoExtra() {
        return mExpoExtra;
    }

    @Override
    public int getExpoIconType() {
        return iconType;
    }

    /**
     * Maps to icon, not imgUrl; imgUrl and videoUrl are reachable only through their own getters.
     */
    @Override
    public String getExpoIconUrl() {
        return icon;
    }

    @Override
    public Map<Object, Object> getExpoLogInfo() {
        return logInfo;
    }

    @Override
    public String getExpoRedirectUrl() {
        return url;
    }

    @Override
    public String getExpoResType() {
        return resourceType;
    }

    @Override
    public String getExpoSubTitle() {
        return subTitle;
    }

    @Override
    public String getExpoTitle() {
        return title;
    }

    public String getExtra() {
        return extra;
    }

    public String getIcon() {
        return icon;
    }

    public int getIconType() {
        return iconType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public Map<Object, Object> getLogInfo() {
        return logInfo;
    }

    public String getResourceType() {
        return resourceType;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * All three must hold: resourceType non-empty, extra non-empty and mExpoExtra parsed. A config
     * whose extra was set but parseExtra never ran, or whose resourceType parseExtra does not
     * recognise, reports false.
     */
    @Override
    public boolean hasExtra() {
        boolean hasRes = !TextUtils.isEmpty(resourceType);
        boolean hasExpoExtra = !TextUtils.isEmpty(extra) && mExpoExtra != null;
        return hasRes && hasExpoExtra;
    }

    @Override
    public boolean isAd() {
        return false;
    }

    /**
     * Validity depends on resourceType alone; title, url and extra may all be empty.
     */
    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(resourceType);
    }

    /**
     * Returns early when resourceType or extra is empty, leaving mExpoExtra untouched.
     * resourceType is matched case-insensitively, so "ALBUMSALE" selects SaleExtra just like
     * "albumSale". An unrecognised type also keeps any earlier mExpoExtra.
     */
    public void parseExtra() {
        if (TextUtils.isEmpty(resourceType) || TextUtils.isEmpty(extra)) {
            return;
        }
        if ("albumSale".equalsIgnoreCase(resourceType)) {
            mExpoExtra = JsonUtils.parseObject(SaleExtra.class, extra);
        } else if ("albumNearbyProduct".equalsIgnoreCase(resourceType)) {
            mExpoExtra = JsonUtils.parseObject(NearbyExtra.class, extra);
        } else if ("albumGame".equalsIgnoreCase(resourceType)) {
            mExpoExtra = JsonUtils.parseObject(GameExtra.class, extra);
        }
    }

    public void setActionTitle(String actionTitle) {
        this.actionTitle = actionTitle;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setLogInfo(Map<Object, Object> logInfo) {
        this.logInfo = logInfo;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Built by parseExtra from extra when resourceType is albumGame.
     */
    public static class GameExtra implements Serializable {

        private static final long serialVersionUID = -7595079322452693966L;
        private String gameId;
        private String name;
        private String icon;
        private String md5;
        private long size;
        private String pkgName;
        private String targetUrl;
        private String subActionUrl;

        public GameExtra() {
        }

        public String getGameId() {
            return gameId;
        }

        public String getIcon() {
            return icon;
        }

        public String getMd5() {
            return md5;
        }

        public String getName() {
            return name;
        }

        public String getPkgName() {
            return pkgName;
        }

        public long getSize() {
            return size;
        }

        public String getSubActionUrl() {
            return subActionUrl;
        }

        public String getTargetUrl() {
            return targetUrl;
        }

        public void setGameId(String gameId) {
            this.gameId = gameId;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public void setSubActionUrl(String subActionUrl) {
            this.subActionUrl = subActionUrl;
        }

        public void setTargetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
        }
    }

    /**
     * Built by parseExtra when resourceType is albumNearbyProduct. Its title, subtitle and url are
     * separate from the outer config's fields of the same names.
     */
    public static class NearbyExtra implements Serializable {

        private static final long serialVersionUID = -6386683580961134170L;

        //去redirectUrl的标题
        private String title;
        //去redirectUrl的副标题
        private String subTitle;
        //跳转链接
        private String url;

        public String getSubTitle() {
            return subTitle;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public void setSubTitle(final String subTitle) {
            this.subTitle = subTitle;
        }

        public void setTitle(final String title) {
            this.title = title;
        }

        public void setUrl(final String url) {
            this.url = url;
        }
    }

    /**
     * 售卖信息
     */
    public static class SaleExtra implements Serializable {

        private static final long serialVersionUID = -6006099622894439705L;

        /**
         * 售卖数
         */
        private long sales;

        /**
         * 按照指定模板显示，区分是否包邮
         */
        private int displayType;

        /**
         * SaleExtra instances come from parseExtra when resourceType is albumSale; getSaleStr
         * reads this field.
         */
        public int getDisplayType() {
            return displayType;
        }

        /**
         * A negative sales count gives an empty string, while 0 and above are formatted.
         * displayType of exactly 10 selects the saleCountAndMail resource and any other value
         * selects saleCount. The count goes through MiscMusicHelper.formatTime; for example, sales
         * 5 with displayType 0 uses saleCount. A null resource result also becomes an empty
         * string, so this never returns null.
         */
        public String getSaleStr() {
            if (sales < 0) {
                return "";
            }
            final String info = NeteaseMusicApplication.getInstance().getString(displayType == 10 ?
                            ResourceIds.saleCountAndMail : ResourceIds.saleCount,
                    MiscMusicHelper.formatTime(sales));
            return (info == null) ? "" : info;
        }

        public long getSales() {
            return sales;
        }

        public void setDisplayType(final int displayType) {
            this.displayType = displayType;
        }

        public void setSales(final long sales) {
            this.sales = sales;
        }
    }

}
