/*
 * Holds the parsed anti-spam config: a version number and, for each business id, the request paths
 * that need a token.
 */
package com.netease.cloudmusic.utils.mobsecurity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class AntiSpamConfig implements Serializable {
    private static final long serialVersionUID = -466439749227922877L;

    @JSONField(name = "ydAntiUrlConfigVersion")
    public int version;

    @JSONField(name = "antiSpamUrl")
    public List<AntiSpamBusiness> antiSpamUrls;

    public static class AntiSpamBusiness implements Serializable {
        private static final long serialVersionUID = 101946426493003510L;

        @JSONField(name = "businessId")
        public String businessId;

        /**
         * Matched against a request's URL path by exact equality.
         */
        @JSONField(name = "urls")
        public List<String> urls;
    }
}
