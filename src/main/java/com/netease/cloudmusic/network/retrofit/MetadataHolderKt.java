/*
 * Holds the kotlin.Metadata class, referenced directly, and a lock object; both are created once
 * at class load and exposed through getters.
 */
package com.netease.cloudmusic.network.retrofit;

import kotlin.Metadata;

public final class MetadataHolderKt {
    private static final Class<Metadata> metadataClass = Metadata.class;
    private static final Object lock = new Object();

    public static final Object getLock() {
        return lock;
    }

    public static final Class getMetadataClass() {
        return metadataClass;
    }
}
