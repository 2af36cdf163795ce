/*
 * Issues the TV homepage requests. fetchTvHomepage sends the device's Dolby info as "extInfo" and
 * returns the response JSON as text. Along the way it logs the JSON and stores any non-null
 * "xHeaderTraceId" on Content's companion. refreshTvBlocks sends the given block codes and parses
 * the response root into a Content object through AssetUtils.
 */
package com.netease.cloudmusic;

import com.netease.cloudmusic.dolby.DolbyDetectUtils;
import com.netease.cloudmusic.network.RequestFactory;
import com.netease.cloudmusic.network.callback.JsonParser;
import com.netease.cloudmusic.network.request.ApiRequest;
import com.netease.cloudmusic.tv.bean.Content;
import com.netease.cloudmusic.tv.ui.AssetUtils;
import com.netease.cloudmusic.utils.IotLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class TvHomepageApi {
    public static String fetchTvHomepage() {
        ApiRequest request = RequestFactory.createUrlRequest("homepage/tv/block/page")
                .addObjectParams("extInfo", DolbyDetectUtils.INSTANCE.toJson());
        return request.parseResponse(new JsonParser<String>() {
            @Override
            public String parse(JSONObject json) throws JSONException {
                IotLogger.info("TVAPISTATE", "parse: " + json.toString());
                // isNull is true both when the key is missing and when it holds JSON null, so the
                // stored trace id is only replaced by a real value.
                if (!json.isNull("xHeaderTraceId")) {
                    Content.Companion.setXHeaderTraceId(json.getString("xHeaderTraceId"));
                }
                return json.toString();
            }
        },true);
    }

    public static Content refreshTvBlocks(String blockCodes) {
        ApiRequest request = RequestFactory.createUrlRequest("homepage/tv/block/page/refresh")
                .addObjectParams("blockCodes", blockCodes);
        return request.execute4(rootObject -> AssetUtils.parseJson(rootObject.toString(), Content.class));
    }
}
