/*
 * Registers one route in the given registry: path /gatewayLab/open under host "ne", targeting an
 * activity named by a class-name string.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_85d14a84e7e5572146f1f0b7e5b014a6 implements IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler registry) {
        registry.register("","ne","/gatewayLab/open" ,"com.netease.cloudmusic.mock.ui.MockPlatformActivity",1);
    }
}
