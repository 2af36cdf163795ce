/*
 * Registers one route in the given registry: path /bilog_viewer/connect under host "devtool". Its
 * handler is passed as an imported Class object, not a name string.
 */
package com.sankuai.waimai.router.generated;

import com.netease.cloudmusic.core.statistic.upload.BilogViewerConnectHandler;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_a0dc5a94533e65bce16929c9715e16dd implements IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler registry) {
        registry.register("","devtool","/bilog_viewer/connect" ,BilogViewerConnectHandler.class,1);
    }
}
