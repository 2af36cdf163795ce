/*
 * Keeps three parallel lists of data classes, view holder factories and view type resolvers, where
 * one index names the same registration in all three. register appends to all three lists together
 * and removeType deletes from all three together, which keeps them aligned. getTypeIndex turns a
 * class into that shared index, and getFactory and getBinder read the entry at it.
 */
package org.renrevo.android.nova.typebind;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class BinderRegistry implements TypeRegistry {
    @NonNull
    private final List<Class<?>> types = new ArrayList<>();
    @NonNull
    private final List<TypeBindedViewHolderFactory<?, ?>> itemBinders = new ArrayList<>();
    @NonNull
    private final List<ViewTypeResolver<?>> binders = new ArrayList<>();

    @Override
    public int getTypeIndex(@NonNull Class<?> type) {
        // An exact match wins even if a supertype was registered earlier.
        int index = types.indexOf(type);
        if (index != -1) {
            return index;
        }

        // The fallback scans in registration order: with Object registered before CharSequence, a
        // String resolves to the Object entry.
        for (int i = 0; i < types.size(); i++) {
            Class<?> registeredType = types.get(i);
            if (registeredType.isAssignableFrom(type)) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public TypeBindedViewHolderFactory<?, ?> getFactory(int index) {
        // An index outside the list throws IndexOutOfBoundsException from ArrayList.get, so
        // callers must pass a value that getTypeIndex returned.
        return itemBinders.get(index);
    }

    @Override
    public boolean removeType(@NonNull Class<?> type) {
        int index;
        boolean isRemove = false;
        // Loops because register accepts duplicates, so one class can hold several indices and all
        // of them are removed.
        while ((index = types.indexOf(type)) != -1) {
            types.remove(index);
            itemBinders.remove(index);
            binders.remove(index);
            isRemove = true;
        }
        return isRemove;
    }

    @NonNull
    @Override
    public ViewTypeResolver<?> getBinder(int index) {
        return binders.get(index);
    }

    @Override
    public <T> void register(@NonNull Class<? extends T> type,
                             @NonNull TypeBindedViewHolderFactory<T, ?> binder, @NonNull ViewTypeResolver<T> resolver) {
        types.add(type);
        itemBinders.add(binder);
        binders.add(resolver);
    }
}
