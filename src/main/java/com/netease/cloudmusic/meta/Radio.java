/*
 * Holds one radio's data as filled through its setters, supports serialization and shallow
 * cloning, and derives display and billing values from the stored fields. Billing classification
 * rests on two fields read together: radioFeeType (FREE, IN_INSTALLMENTS, PAYMENT_IN_FULL) and
 * feeScope (FEESCOPE_NORMAL, FEESCOPE_VIP_PRO). isFeeRadio, isVipOnlyType, isVipDiscountType,
 * isAnyoneFree, getIconType, getRadioTypeForLog and getVipPrice each combine these two fields
 * differently. Several text getters fall back from one field to another, so callers get a usable
 * string when the preferred field is blank or no DJ profile is set.
 */
package com.netease.cloudmusic.meta;

import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.meta.metainterface.IRadio;
import com.netease.cloudmusic.meta.virtual.programdetail.meta.DJDisplayUnit;
import com.netease.cloudmusic.session2.SessionManager;
import com.netease.cloudmusic.tv.podcast.detail.bean.VoiceListIconInfo;
import com.netease.cloudmusic.utils.MiscMusicHelper;
import com.netease.cloudmusic.utils.StringUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Radio implements Serializable, Cloneable,IRadio {
    /**
     * 免费
     */
    public static final int FREE           = 0;
    /**
     * 分期播出
     */
    public static final int IN_INSTALLMENTS = 1;
    /**
     * 电台付费后可收听全部节目
     */
    public static final int PAYMENT_IN_FULL = 2;
    /**
     * FEESCOPE_NORMAL is the feeScope value isAnyoneFree requires. It and FREE are both 0, so a
     * Radio whose radioFeeType and feeScope were never set counts as free for anyone.
     */
    public static final int FEESCOPE_NORMAL = 0;
    /**
     * vip pro 免费
     */
    public static final int FEESCOPE_VIP_PRO = 1;

    /**
     * Fixed so that serialized Radio instances stay readable; changing it makes previously
     * serialized objects fail to deserialize.
     */
    private static final long serialVersionUID = -6942033235682215492L;
    private String category;
    private long categoryId;
    private String desc;
    private long createTime;

    /**
     * Independent of subed below: setSubscribed and isSubscribed use this field, while setSubed
     * and isSubed use the other, so the two flags never update each other.
     */
    private boolean isSubscribed;
    private String rcmdText;
    private boolean asc;
    private String copyWriter;
    private int score;
    private int lastRank;
    private int rank;
    private boolean privacy;
    private String creatorName;
    private Map<Integer, String> videoBrs;

    private boolean original;
    private String lastProgramName;
    private long lastProgramCreateTime;
    private int newProgramCount;

    private long commentCount;
    private long shareCount;

    private long radioId;
    private int programCount;
    private int subCount;
    private String name;
    /**
     * Compared against FREE, IN_INSTALLMENTS and PAYMENT_IN_FULL. Any other value still counts as
     * a fee radio in isFeeRadio and is logged as partcharge.
     */
    private int radioFeeType;
    private long price;
    private long purchaseCount;
    private boolean buyed;
    private boolean finished;
    private String picUrl;
    private long secondCategoryId;
    private String secondCategory;
    private List<Program> programs;
    private String alg;
    private String feeRadioUsersName;
    private String slogan;
    /**
     * Compared against FEESCOPE_NORMAL and FEESCOPE_VIP_PRO. Together with radioFeeType it
     * separates VIP-only free radios from VIP-discount paid radios.
     */
    private int feeScope;
    private boolean underShelf;//是否【已下架】
    private List<DJDisplayUnit> feeDesc;
    private List<String> officialTags;
    private boolean subed;
    private Profile dj;
    private int showNumber;
    private LockableProgram lockableProgram;
    private VoiceListIconInfo iconInfo;
    /**
     * getVipPrice returns this instead of price only for VIP-discount radios, and only when the
     * session check there passes.
     */
    private long vipDiscountPrice;
    private String scm;
    private int playCount;
    private long playCountV3;
    private String xHeaderTraceId;

    public Radio() {
    }

    /**
     * Object.clone makes a shallow copy, so the copy shares programs, feeDesc, officialTags,
     * videoBrs, dj, lockableProgram and iconInfo with this instance, and changes made through one
     * are seen through the other. The catch branch cannot be reached because the class implements
     * Cloneable.
     */
    @Override
    public Radio clone() {
        try {
            return (Radio) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getAlg() {
        // Never returns null: an unset alg is reported as an empty string.
        return alg == null ? "" : alg;
    }

    public String getCategory() {
        return category;
    }

    @Override
    public long getCategoryId() {
        return categoryId;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public String getCopyWriter() {
        return copyWriter;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCreatorName() {
        return creatorName;
    }

    /**
     * Prefers the DJ's alias when it is not blank, otherwise the nickname as stored. An empty
     * string comes back only when no DJ profile is set.
     */
    public String getDJAliasNone() {
        if (dj != null) {
            if (StringUtils.isNotBlank(dj.getAlias())) {
                return dj.getAlias();
            }
            return dj.getNickname();
        }
        return "";
    }

    /**
     * Returns 0 when no DJ profile is set, so that case looks the same as a profile whose user id
     * is 0.
     */
    public long getDJId() {
        if (dj != null) {
            return dj.getUserId();
        }
        return 0;
    }

    public String getDJNickName() {
        return dj != null ? dj.getNickname() : "";
    }

    @Override
    public String getDesc() {
        return desc;
    }

    public List<DJDisplayUnit> getFeeDesc() {
        return feeDesc;
    }

    public int getFeeScope() {
        return feeScope;
    }


    public VoiceListIconInfo getIconInfo() {
        return iconInfo;
    }

    /**
     * The checks run in priority order. Any non-FREE fee type yields PAYMENT even with VIP-pro
     * scope, VIP is reached only for free VIP-pro radios, and ORIGINAL only when the radio is
     * neither. For example, radioFeeType 2, feeScope 1 and original true give PAYMENT.
     */
    public IconType getIconType() {
        if (isFeeRadio()) {
            return IconType.PAYMENT;
        }
        if (isVipOnlyType()) {
            return IconType.VIP;
        }

        if (isOriginal()) {
            return IconType.ORIGINAL;
        }
        return IconType.NONE;
    }

    public long getLastProgramCreateTime() {
        return lastProgramCreateTime;
    }

    public String getLastProgramName() {
        return lastProgramName;
    }

    public int getLastRank() {
        return lastRank;
    }

    public LockableProgram getLockableProgram() {
        return lockableProgram;
    }

    @Override
    public String getName() {
        return name;
    }

    public int getNewProgramCount() {
        return newProgramCount;
    }

    public List<String> getOfficialTags() {
        return officialTags;
    }

    @Override
    public String getPicUrl() {
        return picUrl;
    }

    @Deprecated
    public int getPlayCount() {
        return playCount;
    }

    public long getPlayCountV3() {
        return playCountV3;
    }

    public long getPrice() {
        return price;
    }

    @Override
    public int getProgramCount() {
        return programCount;
    }

    public List<Program> getPrograms() {
        return programs;
    }

    public long getPurchaseCount() {
        return purchaseCount;
    }

    @Override
    public int getRadioFeeType() {
        return radioFeeType;
    }

    @Override
    public long getRadioId() {
        return radioId;
    }

    /**
     * VIP-only is checked first, so a free radio with VIP-pro scope logs vippro_free rather than
     * free. Otherwise FREE maps to free, PAYMENT_IN_FULL to allcharge, and every other fee type,
     * IN_INSTALLMENTS included, to partcharge. For example, radioFeeType 1 with feeScope 0 gives
     * partcharge.
     */
    public String getRadioTypeForLog() {
        if (isVipOnlyType()) {
            return "vippro_free";
        }
        return radioFeeType == FREE ? "free" : radioFeeType == PAYMENT_IN_FULL ?
                "allcharge" : "partcharge";
    }

    /**
     * Uses feeRadioUsersName when StringUtils.isEmpty says it is not empty. Otherwise it uses the
     * DJ nickname, or an empty string when there is no DJ profile.
     */
    public String getRadioUsersName() {
        return StringUtils.isEmpty(feeRadioUsersName) ? (dj == null ? "" : dj.getNickname())
                : feeRadioUsersName;
    }

    public int getRank() {
        return rank;
    }

    public String getRcmdText() {
        return rcmdText;
    }

    /**
     * Falls back through rcmdText, lastProgramName, desc and finally name, taking the first that
     * is not blank. name is returned without a check, so the result can still be blank or null.
     * For example, with rcmdText blank, lastProgramName null and desc "abc", the result is "abc".
     */
    public String getRealRcmdText() {
        String realRcm = StringUtils.isNotBlank(rcmdText) ? rcmdText : lastProgramName;
        if (StringUtils.isBlank(realRcm)) {
            realRcm = desc;
        }
        if (StringUtils.isBlank(realRcm)) {
            realRcm = name;
        }
        return realRcm;
    }

    public String getScm() {
        return scm;
    }

    public int getScore() {
        return score;
    }

    public String getSecondCategory() {
        return secondCategory;
    }

    public long getSecondCategoryId() {
        return secondCategoryId;
    }

    public long getShareCount() {
        return shareCount;
    }

    public int getShowNumber() {
        return showNumber;
    }

    @Override
    public String getSlogan() {
        return slogan;
    }

    @Override
    public int getSubCount() {
        return subCount;
    }

    public Map<Integer, String> getVideoBrs() {
        return videoBrs;
    }

    public long getVipDiscountPrice() {
        return vipDiscountPrice;
    }

    /**
     * Both conditions must hold to get vipDiscountPrice: the session manager's isTvWhateverVip2
     * check and isVipDiscountType. Every other case, including VIP-only free radios, returns the
     * regular price.
     */
    public long getVipPrice() {
        if (SessionManager.getInstance().isTvWhateverVip2() && isVipDiscountType()) {
            return vipDiscountPrice;
        } else {
            return price;
        }
    }

    public String getXHeaderTraceId() {
        return xHeaderTraceId;
    }

    /**
     * Requires a free fee type and normal scope. A free VIP-pro radio fails here and is matched by
     * isVipOnlyType instead.
     */
    public boolean isAnyoneFree() {
        return radioFeeType == FREE && feeScope == FEESCOPE_NORMAL;
    }

    public boolean isAsc() {
        return asc;
    }

    public boolean isBuyed() {
        return buyed;
    }

    /**
     * Any radioFeeType other than FREE counts as paid, including values outside the three
     * constants.
     */
    public boolean isFeeRadio() {
        return radioFeeType != FREE;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isInstallment() {
        return radioFeeType == IN_INSTALLMENTS;
    }

    public boolean isOriginal() {
        return original;
    }

    public boolean isPrivacy() {
        return privacy;
    }

    public boolean isSubed() {
        return subed;
    }

    public boolean isSubscribed() {
        return isSubscribed;
    }

    public boolean isUnderShelf() {
        return underShelf;
    }

    /**
     * Uses > FREE rather than != FREE, so unlike isFeeRadio a negative radioFeeType is not a
     * VIP-discount type. Paid VIP-pro radios land here and free ones in isVipOnlyType; the two
     * never both hold.
     */
    public boolean isVipDiscountType() {
        return radioFeeType > FREE && feeScope == FEESCOPE_VIP_PRO;
    }

    public boolean isVipOnlyType() {
        return radioFeeType == FREE && feeScope == FEESCOPE_VIP_PRO;
    }

    /**
     * A DJ profile must be set, since getDj() is dereferenced without a null check. It picks alias
     * or nickname the same way getDJAliasNone does. It then fills the totalProgramUp resource
     * string with programCount, that name, and subCount passed through MiscMusicHelper.formatTime.
     */
    public String radioInfo() {
        String name = StringUtils.isNotBlank(getDj().getAlias()) ?
                getDj().getAlias() : getDj().getNickname();

        return NeteaseMusicApplication.getInstance().getResources().getString(ResourceIds
                        .totalProgramUp, programCount, name,
                MiscMusicHelper.formatTime(getSubCount()));
    }

    /**
     * Flips the asc flag in place; calling it twice restores the starting value.
     */
    public void reverseAsc() {
        asc = !asc;
    }

    public void setAlg(String alg) {
        this.alg = alg;
    }

    public void setAsc(boolean asc) {
        this.asc = asc;
    }

    public void setBuyed(boolean buyed) {
        this.buyed = buyed;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public void setCopyWriter(String copyWriter) {
        this.copyWriter = copyWriter;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * The DJ profile feeds getDJAliasNone, getDJId, getDJNickName, getRadioUsersName and
     * radioInfo. Only radioInfo fails without it.
     */
    public void setDj(Profile dj) {
        this.dj = dj;
    }

    public void setFeeDesc(List<DJDisplayUnit> feeDesc) {
        this.feeDesc = feeDesc;
    }

    public void setFeeRadioUsersName(String feeRadioUsersName) {
        this.feeRadioUsersName = feeRadioUsersName;
    }

    public void setFeeScope(int feeScope) {
        this.feeScope = feeScope;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setIconInfo(VoiceListIconInfo iconInfo) {
        this.iconInfo = iconInfo;
    }

    public void setLastProgramCreateTime(long lastProgramCreateTime) {
        this.lastProgramCreateTime = lastProgramCreateTime;
    }

    public void setLastProgramName(String lastProgramName) {
        this.lastProgramName = lastProgramName;
    }

    public void setLastRank(int lastRank) {
        this.lastRank = lastRank;
    }

    public void setLockableProgram(LockableProgram lockableProgram) {
        this.lockableProgram = lockableProgram;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewProgramCount(int newProgramCount) {
        this.newProgramCount = newProgramCount;
    }

    public void setOfficialTags(List<String> officialTags) {
        this.officialTags = officialTags;
    }

    public void setOriginal(boolean original) {
        this.original = original;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    @Deprecated
    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public void setPlayCountV3(long playCountV3) {
        this.playCountV3 = playCountV3;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setPrivacy(boolean privacy) {
        this.privacy = privacy;
    }

    public void setProgramCount(int programCount) {
        this.programCount = programCount;
    }

    public void setPrograms(List<Program> programs) {
        this.programs = programs;
    }

    public void setPurchaseCount(long purchaseCount) {
        this.purchaseCount = purchaseCount;
    }

    public void setRadioFeeType(int radioFeeType) {
        this.radioFeeType = radioFeeType;
    }

    public void setRadioId(long radioId) {
        this.radioId = radioId;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setRcmdText(String rcmdText) {
        this.rcmdText = rcmdText;
    }

    public void setScm(String scm) {
        this.scm = scm;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSecondCategory(String secondCategory) {
        this.secondCategory = secondCategory;
    }

    public void setSecondCategoryId(long secondCategoryId) {
        this.secondCategoryId = secondCategoryId;
    }

    public void setShareCount(long shareCount) {
        this.shareCount = shareCount;
    }

    public void setShowNumber(int showNumber) {
        this.showNumber = showNumber;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public void setSubCount(int subCount) {
        this.subCount = subCount;
    }

    public void setSubed(boolean subed) {
        this.subed = subed;
    }

    public void setSubscribed(boolean subscribed) {
        this.isSubscribed = subscribed;
    }

    public void setUnderShelf(boolean underShelf) {
        this.underShelf = underShelf;
    }

    public void setVideoBrs(Map<Integer, String> videoBrs) {
        this.videoBrs = videoBrs;
    }

    public void setVipDiscountPrice(long vipDiscountPrice) {
        this.vipDiscountPrice = vipDiscountPrice;
    }

    public void setXHeaderTraceId(String xHeaderTraceId) {
        this.xHeaderTraceId = xHeaderTraceId;
    }

    @Override
    public String toString() {
        // Includes only part of the state: feeScope, vipDiscountPrice, alg, scm, tags, icon info
        // and others are left out. dj and programs are rendered with their own toString.
        return "Radio{" +
                "dj=" + dj +
                ", category='" + category + '\'' +
                ", categoryId=" + categoryId +
                ", radioId=" + radioId +
                ", desc='" + desc + '\'' +
                ", createTime=" + createTime +
                ", subCount=" + subCount +
                ", programCount=" + programCount +
                ", name='" + name + '\'' +
                ", newProgramCount=" + newProgramCount +
                ", isSubscribed=" + isSubscribed +
                ", rcmdText='" + rcmdText + '\'' +
                ", asc=" + asc +
                ", copyWriter='" + copyWriter + '\'' +
                ", score=" + score +
                ", lastRank=" + lastRank +
                ", rank=" + rank +
                ", creatorName='" + creatorName + '\'' +
                ", lastProgramName='" + lastProgramName + '\'' +
                ", lockableProgram=" + lockableProgram +
                ", radioFeeType=" + radioFeeType +
                ", price=" + price +
                ", purchaseCount=" + purchaseCount +
                ", buyed=" + buyed +
                ", finished=" + finished +
                ", picUrl='" + picUrl + '\'' +
                ", programs=" + programs +
                ", original=" + original +
                ", secondCategoryId=" + secondCategoryId +
                ", secondCategory=" + secondCategory +
                '}';
    }

    /**
     * Sets only the id. Every other field keeps its default, so the radio counts as free for
     * anyone until radioFeeType or feeScope is set.
     */
    public Radio(long radioId) {
        this.radioId = radioId;
    }

    @Override
    public Profile getDj() {
        return dj;
    }

    /**
     * Result of getIconType; each radio gets exactly one value, chosen by the priority order
     * there.
     */
    public enum IconType {
        PAYMENT,
        VIP,
        ORIGINAL,
        NONE
    }
}
