package com.netease.iot.base.cache.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;

import org.junit.Test;

/**
 * The remote response-cache setting, read through the adapter Moshi finds for the class: keys the
 * server leaves out keep their defaults, and a null where a value is required is refused, so the
 * caller falls back to the default setting.
 */
public class IotCacheCustomConfigParsingTest {

    private final JsonAdapter<IotCacheCustomConfig> adapter =
            new Moshi.Builder().build().adapter(IotCacheCustomConfig.class);

    @Test
    public void absentKeysKeepTheirDefaults() throws Exception {
        IotCacheCustomConfig config = adapter.fromJson("{\"enableApi19\":false,\"unknown\":{\"a\":1},"
                + "\"options\":[{\"uri\":\"user/playlist\",\"lruSize\":3}],\"blacklist\":[\"vip/info\"]}");

        assertFalse(config.getEnableApi19());
        assertTrue(config.getEnableHealthMonitor());
        assertTrue(config.getEnableIntercept());
        assertEquals("vip/info", config.getBlacklist().get(0));
        IotCacheApiOption option = config.getOptions().get(0);
        assertEquals("user/playlist", option.getUri());
        assertEquals(3, option.getLruSize());
        assertEquals(0, option.getPriority());
        assertTrue(option.getDistinctUsers());
        assertNull(option.getIgnores());
    }

    @Test(expected = JsonDataException.class)
    public void nullForARequiredValueIsRefused() throws Exception {
        adapter.fromJson("{\"enableIntercept\":null}");
    }
}
