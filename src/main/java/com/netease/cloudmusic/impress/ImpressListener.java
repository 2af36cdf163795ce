/*
 * Callbacks for an impression's prepare, bind, finish and unbind stages.
 */
package com.netease.cloudmusic.impress;

import androidx.annotation.NonNull;

public interface ImpressListener {

    void onPrepare();


    void onBind(Object data);

    void onFinish();

    void onUnbind(@NonNull Object data);
}
