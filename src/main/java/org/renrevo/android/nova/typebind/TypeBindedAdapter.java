/*
 * Recycler adapter that looks up each item's class in a type registry and builds its view type
 * from the registry index. The index plus the resolver's offset is shifted up by 100 on the way
 * out. Holder creation and binding shift the view type back down and use it as the factory index.
 * Registering a class again first removes its old entry. Adding items drops items whose class has
 * no entry, throwing instead in debuggable builds.
 */
package org.renrevo.android.nova.typebind;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.monitor.Monitor;
import com.netease.cloudmusic.utils.AppUtils;

import java.util.List;

import org.renrevo.android.nova.widget.NovaRecyclerView;

public abstract class TypeBindedAdapter<S> extends NovaRecyclerView.NovaAdapter<S, TypeBindedViewHolder> {
    /**
     * Defaults to a new BinderRegistry through the public constructor, and all lookups in this
     * adapter go through it.
     */
    private TypeRegistry registry;

    private TypeBindedAdapter(TypeRegistry registry) {
        this.registry = registry;
    }

    public TypeBindedAdapter() {
        this(new BinderRegistry());
    }

    /**
     * Index 0 becomes view type 100 and index 2 becomes 102; decodeViewType subtracts the same
     * 100, so the two must change together.
     */
    int encodeViewType(int viewType) {
        return viewType + 100;
    }

    int decodeViewType(int viewType) {
        return viewType - 100;
    }

    private void warnIfRegistered(Class<?> type) {
        // removeType returns true only when the class was already registered; removal shifts every
        // later registration down one index, changing the view types built from them.
        if (registry.removeType(type)) {
            Log.w("TBVHNovaAdapter", "You have registered the " + type.getSimpleName() + " type. It will override the original binder(s).");
        }
    }

    public <T> void register(Class<? extends T> clazz, TypeBindedViewHolderFactory<T, ?> factory) {
        warnIfRegistered(clazz);
        // With this resolver the type's only view type is its registry index plus 100.
        ViewTypeResolver<T> resolver = new DefaultViewTypeResolver<>();
        registerWithBinder(clazz, factory, resolver);
    }

    <T> void registerWithBinder(Class<? extends T> clazz, TypeBindedViewHolderFactory<T, ?> factory,
                                ViewTypeResolver<T> resolver) {
        registry.register(clazz, factory, resolver);
        // Lets the factory's boundAdapter return this adapter from now on.
        factory.attachAdapter(this);
    }

    @Override
    protected final int getNormalItemViewType(int position) {
        // An item whose class sits at registry index 2 with offset 0 yields view type 102.
        return encodeViewType(computeViewType(position, getItemSafely(mItems, position)));
    }

    int computeViewType(int position, Object item) throws UnboundTypeException {
        // Uses the runtime class, so a subclass of a registered type matches through the
        // registry's supertype fallback; a null item throws NullPointerException here.
        Class<?> dataType = item.getClass();
        int index = registry.getTypeIndex(dataType);
        // No exact or supertype match means the item cannot be shown, so this fails with
        // UnboundTypeException.
        if (index == -1) {
            throw new UnboundTypeException(item.getClass());
        }
        ViewTypeResolver resolver = registry.getBinder(index);
        int resolvedType = resolver.getViewTypeOffset(position, item);
        return index + resolvedType;
    }

    @Override
    public final void onBindNormalViewHolder(TypeBindedViewHolder holder, int position) {
        Object item = getItemSafely(mItems, position);
        // The view type chosen for the holder at creation time, such as 102, decodes to 2 and
        // selects the factory at that index.
        int typeCode = holder.getItemViewType();
        int viewTypeIndex = decodeViewType(typeCode);
        TypeBindedViewHolderFactory itemBinder = registry.getFactory(viewTypeIndex);
        // The factory receives the encoded view type, not the decoded index.
        itemBinder.bind(holder, item, position, typeCode);
    }

    /**
     * Rethrows a NullPointerException or IndexOutOfBoundsException with the adapter's class name
     * in braces before the original message.
     */
    private Object getItemSafely(List l, int p) {
        Object item;
        try {
            item = l.get(p);
        } catch (NullPointerException e1) {
            throw new NullPointerException("{" + this.getClass().getName() + "} " + e1.getMessage());
        } catch (IndexOutOfBoundsException e2) {
            throw new IndexOutOfBoundsException("{" + this.getClass().getName() + "} " + e2.getMessage());
        }
        return item;
    }

    @Override
    public final TypeBindedViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        // Decodes the same way as binding, so view type 102 creates its holder through the factory
        // at index 2.
        int viewTypeIndex = decodeViewType(viewType);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        TypeBindedViewHolderFactory binder = registry.getFactory(viewTypeIndex);
        return binder.createViewHolder(inflater, parent);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull NovaRecyclerView.NovaViewHolder viewHolder) {
        // Only holders that implement ViewAttachListener get the callback, and other holders are
        // ignored.
        if (viewHolder instanceof ViewAttachListener) {
            ((ViewAttachListener) viewHolder).onViewAttachedToWindow();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull NovaRecyclerView.NovaViewHolder viewHolder) {
        if (viewHolder instanceof ViewAttachListener) {
            ((ViewAttachListener) viewHolder).onViewDetachedFromWindow();
        }
    }

    /**
     * Appends only items whose class is registered and returns that count. An unregistered item
     * throws in debuggable builds; otherwise it is reported through the Monitor service and
     * skipped.
     */
    private int bindAndAddItems(List<S> items) {
        int result = 0;
        for (S item : items) {
            S bindData = item;
            int index = registry.getTypeIndex(bindData.getClass());
            if (index > -1) {
                mItems.add(bindData);
                result++;
            } else if (AppUtils.isDebuggable()) {
                throw new RuntimeException(String.format("TypeBindedViewHolderNovaAdapter 类型未绑定错误: %s", bindData.getClass().toString()));
            } else {
                ServiceFacade.get(Monitor.class).logDevBI("TypeBindedViewHolderNovaAdapter",
                        0.5, "error", "TypeBindedViewHolderNovaAdapter 类型未绑定错误", "errorType", bindData.getClass().toString());
            }
        }

        return result;
    }

    @Override
    public void addItems(List<S> items) {
        // A null list changes nothing and sends no notification.
        if (items == null) return;
        // Read before appending so the inserted range starts at the old count: 5 existing items
        // plus 3 bound out of 4 gives notifyItemRangeInserted(5, 3).
        int start = getNormalItemCount();
        int bindCount = bindAndAddItems(items);
        notifyItemRangeInserted(start, bindCount);
    }

    @Override
    public void setItems(List<S> items) {
        // Clears first, so a null list leaves the adapter empty; notifyDataSetChanged runs in
        // every case.
        mItems.clear();
        if (items != null) {
            bindAndAddItems(items);
        }

        notifyDataSetChanged();
    }
}
