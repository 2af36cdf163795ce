package app.util;

import android.os.Build;

import app.function.ValueMapper;

import java.util.Map;
import java.util.function.Function;

public final class MapCompat {

    /**
     * 如果 {@link Map} 指定 key 的值为 null，则执行 mapper 函数计算并存储，或返回已存储的值。
     * <p>
     *     如果 SDK_INT >= 24 则调用 {@link Map#computeIfAbsent}。
     * </p>
     *
     * @param map 被操作的Map
     * @param key Map的Key
     * @param mapper 执行计算成功返回一个值，否则返回 null
     * @param <K> Map的Key对象类型
     * @param <V> Map的Value对象类型
     * @return 返回执行mapper函数计算后存入Map的值，或本来已经存储的值。
     */
    public static <K, V> V getOrCompute(Map<K, V> map, K key, ValueMapper<? super K, ? extends V> mapper) {
        // On API 24 and above, Map.computeIfAbsent does the work; it stores nothing when the
        // mapper returns null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return map.computeIfAbsent(key, new Function<K, V>() {
                @Override
                public V apply(K k) {
                    return mapper.map(k);
                }
            });
        }

        // Below API 24, a key mapped to null is treated as absent, and a null mapper result is
        // neither stored nor replaced.
        ObjectUtils.requireNonNull(mapper);
        V oldValue;
        if ((oldValue = map.get(key)) == null) {
            V newValue;
            if ((newValue = mapper.map(key)) != null) {
                map.put(key, newValue);
                return newValue;
            }
        }
        // Reached when the key already held a value, or when the mapper returned null, in which
        // case the result is null.
        return oldValue;
    }
}
