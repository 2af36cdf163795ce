package com.netease.cloudmusic.meta.virtual;

/**
 * What the user may do with an MV. st below 0 means the MV is off the shelf; mvFee names the
 * membership the MV needs (0 none, 1 VIP, 2 SVIP), payed above 0 that the user holds it or bought
 * the MV; a download level (dl) above 0 allows downloads and a comment level (cp) above 0 comments.
 */
public class MvPrivilege extends ResourcePrivilege {

    private static final long serialVersionUID = 1L;

    private int mvFee;
    private int st;
    private int mvPrice;
    private String payBtnContent;
    private String payUrl;

    /** A free MV that may be played, downloaded and commented on. */
    public static MvPrivilege getDefualtMvPrivilege() {
        MvPrivilege privilege = new MvPrivilege();
        privilege.setDownMaxLevel(1);
        privilege.setCommentPriv(1);
        return privilege;
    }

    public boolean canPlayMv() {
        return st >= 0 && (mvFee == 0 || payed > 0);
    }

    public boolean canDownloadMv() {
        return canPlayMv() && downMaxLevel > 0;
    }

    public boolean canPlayCanNotDownload() {
        return canPlayMv() && downMaxLevel <= 0;
    }

    public boolean isSVipType() {
        return mvFee == 2;
    }

    public boolean isVipType() {
        return mvFee == 1 || isSVipType();
    }

    public void setMvFee(int mvFee) {
        this.mvFee = mvFee;
    }

    public void setSt(int st) {
        this.st = st;
    }

    public void setMvPrice(int mvPrice) {
        this.mvPrice = mvPrice;
    }

    public void setPayBtnContent(String payBtnContent) {
        this.payBtnContent = payBtnContent;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }
}
