/*
 * Bundles a root exposure node, its root page node and a weak view-to-node lookup.
 */
package com.netease.cloudmusic.exposure.tree

import android.view.View
import java.util.WeakHashMap

data class VTreeMap(
    val vTreeNode: ExposureNode?,
    val treeMap: WeakHashMap<View, ExposureNode>,
    val rootPage: ExposureNode?
)
