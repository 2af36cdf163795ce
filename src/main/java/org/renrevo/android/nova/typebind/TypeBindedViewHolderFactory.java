/*
 * Base for creating and binding view holders for one data type. Subclasses provide
 * createViewHolder, and the default bind passes the item, position and view type on to the holder.
 * An adapter stores itself here when the factory is registered with it.
 */
package org.renrevo.android.nova.typebind;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public abstract class TypeBindedViewHolderFactory<T, VH extends TypeBindedViewHolder> {
    /**
     * Overwritten on each registration, so a factory registered with several adapters keeps the
     * last one.
     */
    private TypeBindedAdapter adapter;

    @NonNull
    protected abstract VH createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

    protected void bind(@NonNull VH holder, @NonNull T item, int position, int viewType) {
        holder.onBindViewHolder(item, position, viewType);
    }

    void attachAdapter(TypeBindedAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The adapter this binder is registered with, or null before registration.
     */
    protected TypeBindedAdapter boundAdapter() {
        return adapter;
    }
}
