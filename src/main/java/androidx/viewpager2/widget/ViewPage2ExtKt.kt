/*
 * Exposes ViewPager2's internal RecyclerView by sharing its package to read the package-visible
 * field.
 */
package androidx.viewpager2.widget

import androidx.recyclerview.widget.RecyclerView

val ViewPager2.recyclerView: RecyclerView
    get() {
        return mRecyclerView
    }
