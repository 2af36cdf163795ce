/*
 * Contract for storing data class, factory and resolver triples; getTypeIndex yields the index
 * that getFactory and getBinder accept, and removeType reports whether anything was removed.
 */
package org.renrevo.android.nova.typebind;

import androidx.annotation.NonNull;

public interface TypeRegistry {
    /**
     * 查询类的index
     */
    int getTypeIndex(@NonNull Class<?> dataType);

    /**
     * 移除类对应的factory
     */
    boolean removeType(@NonNull Class<?> registeredType);

    /**
     * 根据index查询对应的itemfactory
     */
    @NonNull
    TypeBindedViewHolderFactory<?, ?> getFactory(int viewTypeIndex);

    /**
     * 根据index查询对应的binder
     */
    @NonNull
    ViewTypeResolver<?> getBinder(int index);

    /**
     * 注册 数据项-holder-binder
     */
    <T> void register(@NonNull Class<? extends T> clazz,
                      @NonNull TypeBindedViewHolderFactory<T, ?> factory, @NonNull ViewTypeResolver<T> binder);
}
