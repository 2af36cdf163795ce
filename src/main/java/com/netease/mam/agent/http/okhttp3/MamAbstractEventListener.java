package com.netease.mam.agent.http.okhttp3;

import androidx.annotation.Nullable;

import okhttp3.Call;
import okhttp3.EventListener;

/**
 * The APM agent's OkHttp event listener: it hands each event of the call it is bound to on to the
 * app's own listener (impl). unbindCall stops that for a call another engine carries.
 */
public abstract class MamAbstractEventListener extends EventListener {
    @Nullable
    protected final EventListener impl;
    private volatile Call boundCall;
    private volatile Call unboundCall;

    protected MamAbstractEventListener(@Nullable EventListener impl) {
        this.impl = impl;
    }

    public void bindCall(Call call) {
        unboundCall = null;
        boundCall = call;
    }

    public void unbindCall(Call call) {
        unboundCall = call;
        if (boundCall == call) {
            boundCall = null;
        }
    }

    protected boolean isBound(Call call) {
        return call != unboundCall && (boundCall == null || boundCall == call);
    }
}
