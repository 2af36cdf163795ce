package com.netease.cloudmusic.common.framework.task;

/**
 * 简单的Runner实现，不需要特别处理结果，只在{@link #doInBackground}中返回需要的结果，
 * 不需要再特别的结果处理
 */
public abstract class SimpleTaskRunner<PARAM, RESULT, MESSAGE> extends BackgroundTaskRunner<PARAM, RESULT, MESSAGE> {

    /**
     * 给继承的类提供空的处理实现
     */
    @Override
    protected void onResult(RESULT result) {

    }
}
