package com.netease.cloudmusic.monitor.startup

/**
 * Source a startup chain is marked with; ONLINE uses the remote startup sample rate.
 */
enum class ChainSourceType(val value: String) {
    ONLINE("online")
}
