/*
 * Null-safe emptiness check for collections: null counts as empty, as does a collection with no
 * elements.
 */
package net.calnovan;

import androidx.annotation.Nullable;

import java.util.Collection;

public final class CollectionUtils {
    public static boolean isEmpty(@Nullable Collection collection) {
        return collection == null || collection.isEmpty();
    }
}
