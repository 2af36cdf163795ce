package com.netease.cloudmusic.exposure.tree2;

import android.graphics.Rect;
import android.view.View;

import com.netease.cloudmusic.reportcore.data.DataEntity;

/**
 * desc： 用于处理特殊情况View间的关系
 */
public interface ViewCallback {

    /**
     * 是否处理view的可见性依赖逻辑
     *
     * @param view           观察的view
     * @param index          在计算树的深度
     * @param entity         当前数据模型
     * @param parentVisible  父view是否可见
     * @return true 由此函数接管
     */
    boolean handleDrag(View view, int index, Rect visible, Rect display, DataEntity entity, boolean parentVisible);

    /**
     * view改变
     *
     * @param view  观察的view
     * @param index 在计算树的深度
     */
    void onViewChanged(View view, int index);
}
