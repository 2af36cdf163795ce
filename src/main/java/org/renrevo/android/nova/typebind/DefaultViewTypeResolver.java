/*
 * Returns offset zero for every item, so each type registered with it gets exactly one view type.
 */
package org.renrevo.android.nova.typebind;

import androidx.annotation.NonNull;

final class DefaultViewTypeResolver<T> implements ViewTypeResolver<T> {
    @Override
    public int getViewTypeOffset(int position, @NonNull T realItem) {
        return 0;
    }
}
