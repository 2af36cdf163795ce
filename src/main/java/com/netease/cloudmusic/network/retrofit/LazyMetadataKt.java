/*
 * Loads the kotlin.Metadata annotation class by name when this class initializes, and exposes a
 * shared lock object.
 */
package com.netease.cloudmusic.network.retrofit;

import java.lang.annotation.Annotation;

public final class LazyMetadataKt {
    private static final Class<? extends Annotation> metadataClass;
    private static final Object lock;

    public static final Object getLock() {
        return lock;
    }

    static {
        try {
            metadataClass = (Class<? extends Annotation>) Class.forName("kotlin.Metadata");
            lock = new Object();
        } catch (Throwable cause) {
            throw rethrow(cause);
        }
    }

    /**
     * Throws cause unchanged through an unchecked generic cast, so a checked exception such as
     * ClassNotFoundException can leave the static initializer without being declared.
     */
    private static <T extends java.lang.Throwable> RuntimeException rethrow(Throwable cause) throws T{
        throw (T) cause;
    }
}
