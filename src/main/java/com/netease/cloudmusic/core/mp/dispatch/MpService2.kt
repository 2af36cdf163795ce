/*
 * Empty concrete subclass; all of its behaviour comes from MpServiceBase.
 */
package com.netease.cloudmusic.core.mp.dispatch

class MpService2 : MpServiceBase()
