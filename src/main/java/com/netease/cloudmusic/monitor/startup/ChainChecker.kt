package com.netease.cloudmusic.monitor.startup

/**
 * Decides whether a startup chain is still worth reporting.
 */
interface ChainChecker {
    fun setCallback(callback: DefaultChainChecker.CheckerState.InvalidCallback)

    fun addPage(name: String)

    fun isTimeout(time: Long): Boolean

    fun setInvalid()

    fun isValid(): Boolean

    /**
     * Called after the chain has been uploaded.
     */
    fun onFinish() {
    }
}
