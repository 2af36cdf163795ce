/*
 * Registers three implementation classes with the router's ServiceLoader when init is called, each
 * under the interface it implements and keyed by its own fully qualified class name.
 */
package com.sankuai.waimai.router.generated.service;

import com.netease.cloudmusic.PlayContinueHandleImp;
import com.netease.cloudmusic.playcontinue.IPlayContinueHandle;
import com.netease.cloudmusic.router.JsonSerializationService;
import com.sankuai.waimai.router.generated.UriAnnotationInit_e43aaf207d4ab354e6c511d31e1c4caa;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.service.SerializationService;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_201604e475d6e3222d6f0c9ea1878c3a {
    public static void init() {
        // The key string repeats the name of the class passed after it, so a renamed or moved
        // class needs both updated together; this entry alone passes false as the last argument.
        ServiceLoader.put(IUriAnnotationInit.class,
                "com.sankuai.waimai.router.generated.UriAnnotationInit_e43aaf207d4ab354e6c511d31e1c4caa",
                UriAnnotationInit_e43aaf207d4ab354e6c511d31e1c4caa.class,
                false);
        ServiceLoader.put(SerializationService.class,
                "com.netease.cloudmusic.router.JsonSerializationService",
                JsonSerializationService.class,
                true);
        // Registered the same way as the serialization service above, also with true.
        ServiceLoader.put(IPlayContinueHandle.class,
                "com.netease.cloudmusic.PlayContinueHandleImp",
                PlayContinueHandleImp.class,
                true);
    }
}
