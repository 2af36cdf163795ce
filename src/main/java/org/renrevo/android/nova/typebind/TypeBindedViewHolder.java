package org.renrevo.android.nova.typebind;

import android.view.View;

import androidx.annotation.NonNull;

import org.renrevo.android.nova.widget.NovaRecyclerView;

/**
 * A holder that its binder fills with one item of type T.
 */
public abstract class TypeBindedViewHolder<T> extends NovaRecyclerView.NovaViewHolder {

    public TypeBindedViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void onBindViewHolder(T item, int position, int viewType);
}
