package com.netease.cloudmusic.exposure.tree2;

import android.view.View;

/**
 * desc： view创建后执行函数
 */
public interface ViewListener {

    /**
     * 此函数在view创建后立刻执行
     *
     * @param view 创建好的view
     */
    void onViewReady(View view);
}
