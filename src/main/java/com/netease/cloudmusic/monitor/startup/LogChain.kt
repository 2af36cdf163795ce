/*
 * Declares one startup log chain: it adds and ends stages and modules with optional start and end
 * times, finishes normally, unexpectedly or with an action, and uploads. It also takes a checker,
 * data source and type marks, and extra key-value pairs.
 */
package com.netease.cloudmusic.monitor.startup

/**
 * The recorded stages and modules of one startup chain.
 */
interface LogChain {
    fun addStage2(stage: Stage)
    fun addContinuousModule(name: String, endTime: Long)
    fun addModule(name: String)
    fun addModule(name: String, startTime: Long)
    fun addStage(name: String, type: String)
    fun addStage(name: String, type: String, startTime: Long)
    fun addStage(name: String, type: StageType)
    fun hasModule(name: String): Boolean
    fun addModuleCopy(module: Module)
    fun cleanModule()
    /**
     * clone returns Any, so a caller must cast the copy.
     */
    fun clone(): Any
    fun reset()
    fun getTotalTime(): Long
    fun endModule(name: String, endTime: Long?)
    fun endModule(name: String)
    fun endStage(endTime: Long?)
    fun endStage()
    fun finish()
    fun finishUnexpected(function: (() -> Unit)?)
    fun finishWithAction(function: (() -> Unit)?)
    fun upload()
    fun getLog(): String
    fun setChecker(checker: ChainChecker)
    fun markChainDataSource(dataSource: String)
    fun markChainDataType(dataType: String)
    fun putExtra(key: String, value: String)
    fun removeAllStages()
    fun removeStage(name: String, type: String)
}
