package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.generated.UriAnnotationInit_9a5294a9dbe068158b94e86731fb227b;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_201604e475d6e3222d6f0c9ea1878c3a {
    public static void init() {
        // The string key repeats the implementation's full class name; change both together if the
        // class is renamed.
        ServiceLoader.put(IUriAnnotationInit.class,
                "com.sankuai.waimai.router.generated.UriAnnotationInit_9a5294a9dbe068158b94e86731fb227b",
                UriAnnotationInit_9a5294a9dbe068158b94e86731fb227b.class,
                false);
    }
}
