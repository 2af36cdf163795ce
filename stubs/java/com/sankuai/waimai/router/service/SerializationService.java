// Stand-in for the router library's SerializationService (not served): turns object extras into text and back.
package com.sankuai.waimai.router.service;

import java.lang.reflect.Type;

public interface SerializationService {
    <T> T parseObject(String input, Type type);

    String object2Json(Object instance);
}
