/*
 * Checked once per ImpressRecyclerView at construction, on its unwrapped activity.
 */
package com.netease.cloudmusic.impress.view;

public interface EnhancedImpressSwitch {

    /**
     * 场景强化开关，返回 true 时启用增强曝光策略。
     */
    boolean enableEnhancedImpress();

}
