/*
 * Single shared sink for the startup chain's info and warn log messages.
 */
package com.netease.cloudmusic.monitor.startup

object ChainLogger {

    fun info(msg: String) {
    }

    fun warn(msg: String) {
    }
}
