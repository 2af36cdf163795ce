package com.netease.mam.agent.http.okhttp3;

import androidx.annotation.Nullable;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.EventListener;

/**
 * The APM listener of one call: it forwards the call's start, end and failure to the wrapped
 * listener while the call is bound to it.
 */
public class MamSingleEventListener extends MamAbstractEventListener {

    public MamSingleEventListener(@Nullable EventListener impl) {
        super(impl);
    }

    @Override
    public void callStart(Call call) {
        bindCall(call);
        if (impl != null) {
            impl.callStart(call);
        }
    }

    @Override
    public void callEnd(Call call) {
        if (impl != null && isBound(call)) {
            impl.callEnd(call);
        }
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        if (impl != null && isBound(call)) {
            impl.callFailed(call, ioe);
        }
    }
}
