/*
 * Reply payload for a third-party binding: user id, access token, open id, session, device id,
 * expiry, nickname and profile, on top of BaseReply's fields. The mapper reads and writes these
 * public fields by their exact names.
 */
package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class ThirdBindInfoReplay extends BaseReply {

    private static final long serialVersionUID = -8131412859770281394L;
    public String thirdUserId;
    public String thirdAccessToken;
    public String openId;
    public String vuSession;
    public String deviceId;
    /**
     * Primitive field, so an absent JSON key leaves it at 0 and serialize always writes it.
     */
    public long expireIn;
    public String thirdNickName;
    public String thirdUserProfile;

    @Override
    public String toString() {
        // Prints every field; the vuSession label here is spelled "vusession", unlike the JSON key
        // "vuSession".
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
