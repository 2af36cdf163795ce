/*
 * Result2 with no value; the private constructor makes INSTANCE the only one.
 */
package com.netease.cloudmusic.state;

public final class EmptyState extends Result2 {
    public static final EmptyState INSTANCE = new EmptyState();

    private EmptyState() {
        super();
    }
}
