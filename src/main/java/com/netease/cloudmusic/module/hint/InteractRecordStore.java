/*
 * Interface for writing and reading interaction records per scene. Implementers supply the
 * timestamped write and the lookup, which returns records grouped under string keys as a map of
 * lists.
 */
package com.netease.cloudmusic.module.hint;

import com.netease.cloudmusic.module.hint.meta.InteractRecord;

import java.util.List;
import java.util.Map;

//交互记录的读写接口
public interface InteractRecordStore {

    //更新交互记录
    void increaseInteractRecord(String sceneId, String extraData, InteractType interactType, long interactTimestamp);

    Map<String, List<InteractRecord>> getInteractRecords(String sceneId);

    //未传时间戳时取当前时间
    default void increaseInteractRecord(String sceneId, String extraData, InteractType interactType) {
        increaseInteractRecord(sceneId, extraData, interactType, System.currentTimeMillis());
    }
}
