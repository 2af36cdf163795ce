package app.util;

import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.Map;

/**
 * 用于检查数据和集合是否为空的方法。
 *
 */
public final class EmptyChecks {

    /**
     * 检查一个{@link Collection}是否为空。
     *
     * @param collection 要检查的集合
     * @return true 集合为空或 null.
     */
    public static boolean isEmptyCollection(@Nullable Collection collection) {
        // Null counts as empty, so callers need no separate null check.
        return null == collection || collection.isEmpty();
    }

    /**
     * 检查一个{@link Map}是否为空。
     *
     * @param map 要检查的Map
     * @return true Map为空或 null.
     */
    public static boolean isEmptyMap(@Nullable Map map) {
        // Same rule as for collections: a null map is empty.
        return null == map || map.isEmpty();
    }
}
