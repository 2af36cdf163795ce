/*
 * Service contract that switches a view's marquee to software mode.
 */
package com.netease.cloudmusic.service.api

import android.view.View

interface IMarqueeService {

    fun applyMarqueeSoftwareMode(view: View)
}
