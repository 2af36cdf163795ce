/*
 * Contract for a task run by the safe mode code through execute.
 */
package com.netease.cloudmusic.core.safemode;

public interface SafeModeTask {

    /**
     * 执行任务
     */
    void execute();

}
