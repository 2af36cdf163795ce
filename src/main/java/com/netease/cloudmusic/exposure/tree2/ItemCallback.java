package com.netease.cloudmusic.exposure.tree2;

import com.netease.cloudmusic.exposure.tree.ExposureNode;

/**
 * desc： 计算曝光区域时，用于辅助处理自定义节点
 */
public interface ItemCallback {
    /**
     * 节点是否参与曝光计算
     * @param node 节点
     * @param index 层级
     * @return true 参与计算
     */
    boolean isItemEnabled(ExposureNode node, int index);

    /**
     * index is the node's depth, as in isItemEnabled.
     */
    void onItemChanged(ExposureNode node, int index);
}
