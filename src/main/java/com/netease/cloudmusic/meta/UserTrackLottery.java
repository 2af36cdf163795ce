/*
 * Models the lottery attached to a user track: its id, status code and title, parsed from JSON
 * with fastjson or created locally in the processing state. Two methods produce display text.
 * getLotteyMsg builds a status-dependent message. appendLotteryFormat joins three pieces of text
 * and records where the middle piece lands, in fields the caller then reads through the position
 * getters. Those positions are written by appendLotteryFormat, so read them after calling it on
 * the same instance.
 */
package com.netease.cloudmusic.meta;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.netease.cloudmusic.ResourceIds;

import java.io.Serializable;

import org.json.JSONObject;

public class UserTrackLottery implements Serializable {
    private static final long serialVersionUID = 4201341276097181466L;
    /**
     * 未开奖
     */
    private static final int UNPUBLISHED = 0;
    /**
     * 开奖中
     */
    private static final int PROCESSING = 1;
    /**
     * 已开奖
     */
    private static final int OVER = 2;
    /**
     * 已删除
     */
    private static final int DELETED = 3;
    /**
     * 已下线
     */
    private static final int OFFLINE = 4;

    /**
     * 抽奖信息的状态
     */
    private int status;
    /**
     * 抽奖id
     */
    private long lotteryId;

    private String title;

    /**
     * Character offsets into the last string built by appendLotteryFormat; all four are zero when
     * its drawable argument was empty.
     */
    private int startPosition;
    private int endPosition;

    private int drawableStartPosition;
    private int drawableEndPosition;

    public long getLotteryId() {
        return lotteryId;
    }

    public void setLotteryId(long lotteryId) {
        this.lotteryId = lotteryId;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public int getEndPosition() {
        return endPosition;
    }

    public int getDrawableStartPosition() {
        return drawableStartPosition;
    }

    public int getDrawableEndPosition() {
        return drawableEndPosition;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {

        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Turns the org.json object into text and binds it with fastjson. A fastjson JSONException is
     * printed and null is returned, so callers must check for null. A null argument throws
     * NullPointerException before parsing starts.
     */
    public static UserTrackLottery parseJson(JSONObject jsonObject) {
        UserTrackLottery trackLottery = null;
        try {
            trackLottery = JSON.parseObject(jsonObject.toString(), UserTrackLottery.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return trackLottery;
    }

    /**
     * Placeholder with only the id and PROCESSING status, so getLotteyMsg shows the title (or the
     * default title) with no suffix.
     */
    public static UserTrackLottery localLottery(long lotteryId) {
       UserTrackLottery trackLottery = new UserTrackLottery();
       trackLottery.setLotteryId(lotteryId);
       trackLottery.setStatus(PROCESSING);
       return trackLottery;
    }

    /**
     * 获取按照格式加工后的内容
     */
    public String appendLotteryFormat(@NonNull String preStr, @NonNull String drawable, @NonNull String thenStr) {
        String result = "";
        // Null or empty pieces become "" despite the @NonNull annotations, so the concatenation
        // never inserts "null".
        if (TextUtils.isEmpty(preStr)) {
            preStr = "";
        }
        if (TextUtils.isEmpty(thenStr)) {
            thenStr = "";
        }
        // An empty drawable resets all four offsets to 0, so positions from an earlier call do not
        // linger.
        if (TextUtils.isEmpty(drawable)) {
            drawableStartPosition = 0;
            drawableEndPosition = 0;
            startPosition = 0;
            endPosition = 0;
            drawable = "";
        } else {
            // Example: preStr "ab", drawable "xyz12", thenStr "c" gives "abxyz12c", with drawable
            // offsets 2 to 5 and text offsets 2 to 7. The drawable end is three past its start
            // whatever the drawable's length.
            drawableStartPosition = preStr.length();
            drawableEndPosition = preStr.length() + 3;
            startPosition = preStr.length();
            endPosition = preStr.length() + drawable.length();
        }
        result += preStr;
        result += drawable;
        result += thenStr;
        return result;
    }

    /**
     * 获得不同状态对应的消息文本,需要自己拼drawable
     */
    public String getLotteyMsg(Context context) {
        // Starts with a fixed "img " prefix for the caller to replace with a drawable, followed by
        // the title or a default title. Unpublished and processing add no suffix, while offline
        // and over add theirs. DELETED (3) and any unknown status discard everything and return
        // "".
        String msg = "img ";
        msg += TextUtils.isEmpty(title)? context.getString(ResourceIds.lotteryDefaultTitle): title;
        switch (status) {
            case UNPUBLISHED:
            case PROCESSING:
                break;
            case OFFLINE:
                msg += context.getString(ResourceIds.lotteryOfflineSuffix);
                break;
            case OVER:
                msg += context.getString(ResourceIds.lotteryOverSuffix);
                break;
            default:
                msg = "";
                break;
        }
        return msg;
    }

    public void goLottery(Context context) {
    }
}
