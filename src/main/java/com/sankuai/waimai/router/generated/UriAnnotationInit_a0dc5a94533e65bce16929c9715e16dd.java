package com.sankuai.waimai.router.generated;

import com.netease.cloudmusic.core.statistic.upload.BilogViewerConnectHandler;

import d.m.a.a.c.b_2;
import d.m.a.a.c.m;

public class UriAnnotationInit_a0dc5a94533e65bce16929c9715e16dd implements b_2 {
    @Override
    public void init(m registry) {
        // The handler is a class literal. Renaming or removing it breaks compilation of this file.
        registry.l("","devtool","/bilog_viewer/connect" ,BilogViewerConnectHandler.class,1);
    }
}
