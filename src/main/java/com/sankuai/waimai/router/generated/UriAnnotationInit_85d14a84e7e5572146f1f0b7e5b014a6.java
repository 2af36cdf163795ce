package com.sankuai.waimai.router.generated;

import d.m.a.a.c.b_2;
import d.m.a.a.c.m;

public class UriAnnotationInit_85d14a84e7e5572146f1f0b7e5b014a6 implements b_2 {
    @Override
    public void init(m registry) {
        // The target is named by a string. Renaming that activity class is not caught at compile
        // time.
        registry.l("","ne","/gatewayLab/open" ,"com.netease.cloudmusic.mock.ui.MockPlatformActivity",1);
    }
}
