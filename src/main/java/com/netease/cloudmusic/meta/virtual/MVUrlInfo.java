/*
 * Carries a music video's resolved play URL along with fee, price, pay and expiry data, and
 * exposes it through IPlayUrlInfo so it can be handled like other video URLs. The creation moment
 * is taken from the elapsed-realtime clock, and isValidate measures against it to decide whether
 * the URL is still usable. The pay-related fields are also gathered lazily into an MvPrivilege
 * object that is built on first use.
 */
package com.netease.cloudmusic.meta.virtual;

import android.os.SystemClock;

import com.netease.cloudmusic.meta.ResolutionInfo;
import com.netease.cloudmusic.meta.metainterface.IPlayUrlInfo;
import com.netease.cloudmusic.utils.MiscMusicHelper;
import com.netease.cloudmusic.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class MVUrlInfo extends UrlInfo implements Serializable, IPlayUrlInfo{

	private static final long serialVersionUID = 5738053102202438937L;
	
	public static final int CANT_PLAY_OR_DOWNLOAD_BY_COPYRIGHT = -125;
	
	public static final String MV = "mv";
	
	private int mvFee;
	private int st;
	private long urlUpdateTime;
	private int mvPrice;
	private MvPrivilege privilege;
	private String msg;
	private String payBtnContent;
	private String payUrl;
	private boolean hasRetry;
	private long expi;
	private int point;
	
    /**
     * Stamps the elapsed-realtime clock at creation; this is the moment isValidate measures the
     * URL's age from, and that clock keeps counting through deep sleep and ignores wall-clock
     * changes.
     */
    public MVUrlInfo() {
        urlUpdateTime = SystemClock.elapsedRealtime();
    }
    
    /**
     * 歌曲是否由于版权原因不能下载、播放
     * @return true-不能下载，false-可以下载和播放
     */
    public boolean cantPlayByCopyright(){
    	return getCode() == CANT_PLAY_OR_DOWNLOAD_BY_COPYRIGHT;
    }

    @Override
    public boolean checkIfGetFromServer(List<ResolutionInfo> resolutionInfos, int currentSelectedResolutionId) {
        // Delegates to the shared static check in VideoUrlInfo, passing this URL's bitrate from
        // getBr.
        return VideoUrlInfo.checkIfGetFromServer(resolutionInfos, getBr(), currentSelectedResolutionId);
    }

	public long getExpi() {
		return expi;
	}

	@Override
	public long getLength() {
		return getSize();
	}

	public String getMsg() {
		return msg;
	}

	public int getMvFee() {
		return mvFee;
	}

	public int getMvPrice() {
		return mvPrice;
	}

	public String getPayBtnContent() {
		return payBtnContent;
	}

	public String getPayUrl() {
		return payUrl;
	}

	@Override
	public String getPlayUrl() {
		return getUrl();
	}
	public int getPoint() {
		return point;
	}

	public MvPrivilege getPrivilege() {
		// Built once from the current field values and then cached. After that, only setMvPrice
		// pushes a change into it, so fee, st, pay URL or button text set later do not reach the
		// cached privilege. payed is 0 when shouldPay is true and 1 otherwise.
		if (privilege == null){
			privilege = new MvPrivilege();
			privilege.setFee(getFee());
			privilege.setMvFee(mvFee);
			privilege.setSt(st);
			privilege.setMvPrice(mvPrice);
			privilege.setId(getId());
			privilege.setPayed(shouldPay() ? 0 : 1);
			privilege.setPayBtnContent(payBtnContent);
			privilege.setPayUrl(payUrl);
		}
		return privilege;	
	}

	public int getSt() {
		return st;
	}

	@Override
	public String getThreadId() {
		// Key built from resource type 5 and the id in string form, with 0 as the third argument.
		return MiscMusicHelper.buildResourceKey(getResType(), getVideoUUId(), 0L);
	}

	@Override
	public long getUrlTime() {
		return getUrlUpdateTime();
	}

	public long getUrlUpdateTime() {
		return urlUpdateTime;
	}

	@Override
	public long getVideoId() {
		return getId();
	}

	@Override
	public String getVideoType() {
		return MV;
	}

	@Override
	public String getVideoUUId() {
		// The numeric id from the parent class, turned into a string by concatenation.
		return id + "";
	}

	@Override
	public boolean isHasRetry() {
		return hasRetry;
	}

	@Override
	public boolean isLocal() {

		return false;
	}

	@Override
	public boolean isValidate() {

    	// All four conditions must hold: a non-blank URL, a positive size, code 200, and an age
    	// under half of expi, with expi treated as seconds against the millisecond clock. Example:
    	// expi 1200 gives 1200 * 1000 / 2 = 600000 ms, so the URL counts as valid for its first
    	// ten minutes. With expi 0, a URL stamped at or before now is never valid.
    	return StringUtils.isNotBlank(getPlayUrl()) && getLength() > 0 && SystemClock.elapsedRealtime() - urlUpdateTime < expi * 1000 / 2 && getCode() == 200;
	}
	
	public void setExpi(int expi) {
		this.expi = expi;
	}

	@Override
	public void setHasRetry(boolean hasRetry) {
		this.hasRetry = hasRetry;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setMvFee(int mvFee) {
		this.mvFee = mvFee;
	}

	public void setMvPrice(int mvPrice) {
		this.mvPrice = mvPrice;
		// Also builds the privilege if it does not exist yet, which fixes the other pay fields at
		// their current values.
		getPrivilege().setMvPrice(mvPrice);
	}

	public void setPayBtnContent(String payBtnContent) {
		this.payBtnContent = payBtnContent;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}
	
	public void setPoint(int point) {
		this.point = point;
	}
	
	public void setSt(int st) {
		this.st = st;
	}

	public void setUrlUpdateTime(long urlUpdateTime) {
		this.urlUpdateTime = urlUpdateTime;
	}

	@Override
	public boolean shouldPay() {
		return getCode() == -105 || getCode() == -110;
	}

	@Override
	public int getResType() {
		return 5;
	}
}
