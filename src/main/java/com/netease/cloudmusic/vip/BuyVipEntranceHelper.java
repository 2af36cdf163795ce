/*
 * Looks up a VIP purchase entrance by id from JSON kept in VipConfigStore, then fills its blank
 * button fields with the caller's defaults before returning the entity.
 */
package com.netease.cloudmusic.vip;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.netease.cloudmusic.module.vip.meta.BuyVipEntranceConfig;
import com.netease.cloudmusic.module.vip.meta.BuyVipEntranceEntity;
import com.netease.cloudmusic.utils.StringUtils;

public class BuyVipEntranceHelper {

    public static BuyVipEntranceEntity getEntranceOrDefault(int entranceId, String defaultBtnText, String defaultBtnUrl) {
        BuyVipEntranceEntity<BuyVipEntranceConfig> entrance = fetchEntrance(entranceId);
        // When the lookup yields null, an empty entity takes its place so the default-filling
        // below still runs.
        if (entrance == null) {
            entrance = new BuyVipEntranceEntity<BuyVipEntranceConfig>();
        }
        BuyVipEntranceConfig entranceConfig = entrance.getBuyVipEntranceConfig();
        String btnText = entranceConfig.getButtonText();
        String btnUrl = entranceConfig.getButtonUrl();
        String picUrl = entranceConfig.getPicUrl();
        // Blank text and URL fall back to the caller's defaults, and a blank picture URL becomes
        // null; the updated config is then written back into the entity.
        btnText = StringUtils.isNotBlank(btnText) ? btnText : defaultBtnText;
        btnUrl = StringUtils.isNotBlank(btnUrl) ? btnUrl : defaultBtnUrl;
        picUrl = StringUtils.isNotBlank(picUrl) ? picUrl : null;

        entranceConfig.setButtonText(btnText);
        entranceConfig.setButtonUrl(btnUrl);
        entranceConfig.setPicUrl(picUrl);
        entrance.setResourceData(entranceConfig);
        return entrance;
    }

    /**
     * The store is keyed by the decimal form of the id, e.g. 1003 reads key "1003"; the
     * TypeReference keeps the generic config type during parsing.
     */
    public static BuyVipEntranceEntity<BuyVipEntranceConfig> fetchEntrance(int entranceId) {
        String vipEntrance = VipConfigStore.getInstance().getConfig(String.valueOf(entranceId));
        return JSON.parseObject(vipEntrance, new TypeReference<BuyVipEntranceEntity<BuyVipEntranceConfig>>() {
        });
    }
}
