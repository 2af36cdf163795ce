/*
 * Factory and registry service for statistic loggers. Three overloads build a StatisticLogger from
 * a StatisticConfig, a StatisticConfig2 or a LogPipeline, and a close method ends one. A listener
 * list holds StatisticLogListener instances; they can be registered, removed one at a time, or all
 * cleared by passing null.
 */
package com.netease.cloudmusic.core.statistic;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cloudmusic.INoProguard;

import java.util.List;

/**
 * The listener getter is declared NonNull, so callers can iterate its result without a null check.
 */
public interface IStatisticStubService extends INoProguard {

    /**
     * 构建一个新的StatisticStub 对象
     */
    StatisticLogger newStatisticStub(StatisticConfig config);

    /**
     * 构建一个新的StatisticStub 对象
     */
    StatisticLogger newStatisticStub(StatisticConfig2 config);

    /**
     * 通过日志通道构建一个新的StatisticStub
     * @param pipeline 日志通道
     */
    StatisticLogger newStatisticStub(LogPipeline pipeline);


    /**
     * 关闭一个StatisticStub对象
     */
    void closeStatisticStub(StatisticLogger iStatisticStub);

    /**
     * 获取已注册的统计事件处理工具列表
     */
    @NonNull
    List<StatisticLogListener> getIStatisticLogListeners();

    /**
     * 注册一个统计事件处理工具
     */
    void registerIStatisticLogListener(StatisticLogListener statisticLogListener);

    /**
     * 反注册一个统计事件处理工具, 如果传入NULL表示全部移除
     */
    void unRegisterIStatisticLogListener(@Nullable StatisticLogListener statisticLogListener);
}
