package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * LoganSquare maps only non-private fields and accessors under this policy. Every field declared
 * below is private.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class ThirdBindInfoReplay extends BaseReply {

    private static final long serialVersionUID = -8131412859770281394L;
    private String thirdUserId;
    private String thirdAccessToken;
    private String openId;
    private String vuSession;
    private String deviceId;
    private long expireIn;
    private String thirdNickName;
    private String thirdUserProfile;

    @Override
    public String toString() {
        // The vuSession value is labelled 'vusession' in this output, not 'vuSession'.
        return "ThirdBindInfoReplay{" +
                "thirdUserId='" + thirdUserId + '\'' +
                ", thirdAccessToken='" + thirdAccessToken + '\'' +
                ", openId='" + openId + '\'' +
                ", vusession='" + vuSession + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", expireIn=" + expireIn +
                ", thirdNickName='" + thirdNickName + '\'' +
                ", thirdUserProfile='" + thirdUserProfile + '\'' +
                '}';
    }
}
