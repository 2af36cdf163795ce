/*
 * Defines a serializable unit of deferred work: content, a dedupe key, an activation condition (1
 * to 3), a repeat count, a retry counter and an expiry window. Subclasses supply execute() and
 * getTaskName(). The constructor chain fills in defaults and stamps the record time.
 */
package com.netease.cloudmusic.handler;

import java.io.Serializable;

public abstract class ScheduledTask<T extends Object> implements Serializable {

    private static final long serialVersionUID = -4526592462777179367L;

    public long mExpireDuration;// 设置task失效时间
    public T mContent;//task具体内容
    public int mCount = 1;//重复发送几次
    public int mRetryTimes = 1;//重试次数
    public String mKey;//task 的key 用户标识重复的请求
    public int mTaskType;//task类型 1: 多次任务 2: 单次任务
    public int mActiveCondition;//task触发条件 取值1~3，见ScheduledTaskManager.canSchedule
    public long mRecordTime;//task记录时间， 用于判断是否过期
    public String mTaskName;

    /**
     * Defaults to task type 1 and activation condition 1.
     */
    public ScheduledTask(T content, String key){
        this(content, 1, key);
    }
    
    public ScheduledTask(T content, int taskType, String key){
        this(content, 1, taskType, key);
    }
    
    public ScheduledTask(T content, int type, int taskType, String key){
        // Default expiry is 30 * 24 * 60 * 60 * 1000 = 2,592,000,000 ms; the long literal keeps
        // the last multiplication from overflowing int.
        this(content, type, taskType, key, 30 * 24 * 60 * 60 * 1000l);// default 30 day
    }
    
    public ScheduledTask(T content, int type, int taskType, String key, long expire){
        // Only 1 to 3 are accepted, matching the cases in ScheduledTaskManager.canSchedule.
        if(type < 1 || type > 3){
            throw new IllegalArgumentException("ScheduledTask Type Invalid");
        }
        mRecordTime = System.currentTimeMillis();
        this.mContent = content;
        this.mExpireDuration = expire;
        this.mActiveCondition = type;
        this.mTaskType = taskType;
        // getTaskName runs here, before subclass field initializers, so its result must not depend
        // on them; e.g. name "Foo" and key "42" give mKey "Foo_42".
        this.mKey = getTaskName() + "_" + key;
        this.mTaskName = getTaskName();
    }
    
    public abstract boolean execute();
    
    public abstract String getTaskName();
}
