/*
 * Gives each item a non-negative offset that is added to its type's registry index to choose the
 * view type.
 */
package org.renrevo.android.nova.typebind;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

public interface ViewTypeResolver<T> {
    /**
     * 该方法回调绑定到viewHolder的类型的对象
     */
    @IntRange(from = 0)
    int getViewTypeOffset(int position, @NonNull T realItem);
}
