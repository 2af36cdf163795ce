/*
 * Builds the metadata sent with each event: the fixed schema version 2, the event name, and its
 * data version, which is -1 when unset.
 */
package com.netease.cloudmusic.monitor.impl;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

class MetaBuilder {

    @NonNull
    Map<String, Object> buildMeta(@NonNull String name, int ver) {
        Map<String, Object> meta = new HashMap<>();

        meta.put("_ver", 2);
        meta.put("_dataName", name);
        meta.put("_dataVer", ver);

        return meta;
    }

}
