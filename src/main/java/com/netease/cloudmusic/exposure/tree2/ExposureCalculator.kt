/*
 * Works out how much of a view tree is visible on screen. computeExposure fills slot 0 of a fresh
 * PoolHolder's rectPool with the root's container bounds, scroll offsets and clip-children flag.
 * It then passes a VisibilityCallback to ViewTreeBuilder. handleDrag reads the parent's LayoutInfo
 * from slot index-1 (or slot 0 in compatible mode) and writes the node's own data to slot index.
 * Each parent's slot must therefore be filled before any of its children are handled.
 */
package com.netease.cloudmusic.exposure.tree2

import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import com.netease.cloudmusic.report.data.DataEntity
import com.netease.cloudmusic.report.utils.ViewDrawUtil
import com.netease.cloudmusic.exposure.tree.VTreeMap

class ExposureCalculator {

    companion object {
        fun computeExposure(
            view: View?,
            list: List<View>?, compatible: Boolean
        ): VTreeMap? {
            // A null view gives no result.
            view ?: return null
            val holder = PoolHolder()
            // Slot 0 describes the root's container, and first-level nodes read it as their
            // parent.
            val root = holder.rectPool[0]
            val parent = view.parent
            if (parent is ViewGroup) {
                // If no part of the parent is visible on screen, no tree is built.
                if (!parent.getGlobalVisibleRect(root.visibleRect)) {
                    return null
                }
                // The index and count fields hold the container's scroll offsets here. handleDrag
                // subtracts them when it maps a child's left and top into screen coordinates.
                root.index = parent.scrollX
                root.count = parent.scrollY
                // The visible field holds whether the container clips its children. When it is
                // false, children take the parent's clipRect unchanged.
                root.visible = ViewDrawUtil.isClipChildren(parent)
            } else if (view.visibility == View.VISIBLE) {
                val location = IntArray(2)
                view.getLocationOnScreen(location)
                // A root with no ViewGroup parent uses its own on-screen bounds.
                root.visibleRect.set(location[0], location[1], location[0] + view.width, location[1] + view.height)
                if (root.visibleRect.width() == 0 || root.visibleRect.height() == 0) {
                    //宽或高为0时按最大范围处理，防止被剔除
                    root.visibleRect.set(0, 0, Int.MAX_VALUE, Int.MAX_VALUE)
                }
            } else {
                // An invisible root with no ViewGroup parent gives no result.
                return null
            }
            // After these two lines, the three rect fields of slot 0 point to one Rect object, so
            // changing one changes all three.
            root.displayRect = root.visibleRect
            root.clipRect = root.visibleRect
            val visibilityCb = VisibilityCallback(holder, view)
            return if (compatible) ViewTreeBuilder.collectTree(view, visibilityCb) else ViewTreeBuilder.collectTreeWithExtraViews(view, list, visibilityCb)
        }
    }

    class VisibilityCallback(val holder: PoolHolder, val view: View) : ViewCallback {

        override fun onViewChanged(node: View, level: Int) {
        }

        /**
         * Finds the node's screen rect and clips it against the parent's clipRect. It writes the
         * result, shrunk by any margin, into visibleRect and actualRect, then builds the node's
         * own clipRect for its children. It returns true only for a ViewGroup whose clip is not
         * empty.
         */
        override fun handleDrag(
            viewNode: View,
            index: Int,
            visibleRect: Rect,
            actualRect: Rect,
            entity: DataEntity?,
            compatible: Boolean
        ): Boolean {
            //布局条件过滤
            if (viewNode.visibility != View.VISIBLE || entity?.extras?.get("view_logic_visible") == false) {
                // Hidden nodes, or nodes marked logically invisible, report an empty rect.
                visibleRect.set(0, 0, 0, 0)
                return false
            }
            //计算全局位置
            //全局位置计算，Matrix作用在rect， isIdentity 判断矩阵是否是变换过的
            val rect: RectF = holder.tmpRectF
            // The size comes from layout bounds. A negative size means the layout is not valid.
            val w = viewNode.right - viewNode.left
            val h = viewNode.bottom - viewNode.top
            if (w < 0 || h < 0) {
                visibleRect.set(0, 0, 0, 0)
                return false
            }
            rect.set(0F, 0F, w.toFloat(), h.toFloat())
            val matrix = viewNode.matrix
            // Mapping through the matrix turns a translated, scaled or rotated rect into its
            // axis-aligned bounding box.
            if (!matrix.isIdentity) {
                matrix.mapRect(rect)
            }
            val parentInfo : LayoutInfo
            //offset 往上一个锚点靠近
            if (compatible) {
                // Compatible mode uses the absolute screen location and always clips against slot
                // 0, so rects between the node and the root are skipped.
                viewNode.getLocationOnScreen(holder.location)
                parentInfo = holder.rectPool[0]
            } else {
                parentInfo = holder.rectPool[index - 1]
                //映射到父容器坐标系
                holder.location[0] = parentInfo.displayRect.left + viewNode.left - parentInfo.index
                holder.location[1] = parentInfo.displayRect.top + viewNode.top - parentInfo.count
            }
            rect.offset(holder.location[0].toFloat(), holder.location[1].toFloat())
            //第一层节点宽或高为0且根 View 没有父容器时，按最大范围处理
            var webViewChild = false
            // A zero-sized first-level child of a root with no parent is widened to the full
            // range. The webViewChild flag lets it keep a clip even when the padding clip comes
            // out empty.
            if (index == 1 && (rect.width() == 0F || rect.height() == 0F) && view.parent !is ViewGroup && !compatible) {
                rect.set(0F, 0F, Int.MAX_VALUE.toFloat(), Int.MAX_VALUE.toFloat())
                webViewChild = true
            }

            val current = holder.rectPool[index]
            // The float edges are truncated to ints.
            current.visibleRect.set(rect.left.toInt(), rect.top.toInt(), rect.right.toInt(), rect.bottom.toInt())
            // displayRect keeps the bounds before clipping, while visibleRect is clipped in place
            // by intersect.
            current.displayRect.set(current.visibleRect)
            if (!current.visibleRect.intersect(parentInfo.clipRect) || current.visibleRect.isEmpty) {
                visibleRect.set(0, 0, 0, 0)
                return false
            }
            //按 view_visible_margin 收缩可见范围
            val margin = entity?.extras?.get("view_visible_margin") as? Rect
            val expLeft = margin?.left ?: 0
            val expTop = margin?.top ?: 0
            val expRight = margin?.right ?: 0
            val expBottom = margin?.bottom ?: 0
            //actualRect 与 visibleRect 赋范围值
            actualRect.set(
                current.displayRect.left + expLeft, current.displayRect.top + expTop,
                current.displayRect.right - expRight, current.displayRect.bottom - expBottom
            )
            visibleRect.set(
                current.visibleRect.left + expLeft, current.visibleRect.top + expTop,
                current.visibleRect.right - expRight, current.visibleRect.bottom - expBottom
            )

            // For a leaf view, the rects are filled but false is returned, so it has no children
            // to process.
            if (viewNode !is ViewGroup) {
                return false
            }
            //clipRect 测量可视范围
            val clipRect = current.clipRect
            // If the parent does not clip its children, this node inherits the parent's clip.
            if (!parentInfo.visible) {
                clipRect.set(parentInfo.clipRect)
            } else {
                clipRect.set(0, 0, current.visibleRect.right - current.visibleRect.left, current.visibleRect.bottom - current.visibleRect.top)
                val clipBounds = ViewCompat.getClipBounds(viewNode)
                if (clipBounds != null) {
                    if (!clipRect.intersect(clipBounds)) {
                        return false
                    }
                }
                if (ViewDrawUtil.isClipToPadding(viewNode)) {
                    if (!clipRect.intersect(viewNode.paddingLeft, viewNode.paddingTop, viewNode.width - viewNode.paddingRight, viewNode.height - viewNode.paddingBottom)) {
                        // When padding leaves nothing visible, the widened first-level child falls
                        // back to its full bounds.
                        if (webViewChild) {
                            clipRect.set(0, 0, current.visibleRect.right - current.visibleRect.left, current.visibleRect.bottom - current.visibleRect.top)
                        } else {
                            return false
                        }
                    }
                }
                clipRect.offset(current.visibleRect.left, current.visibleRect.top)
            }
            // The same margin also shrinks the clip passed down to descendants.
            clipRect.set(clipRect.left + expLeft, clipRect.top + expTop,
                clipRect.right - expRight, clipRect.bottom - expBottom)
            // The node's scroll offsets and clip flag are stored for its children, in the same way
            // as slot 0.
            current.index = viewNode.scrollX
            current.count = viewNode.scrollY
            current.visible = ViewDrawUtil.isClipChildren(viewNode)
            return true
        }
    }
}
