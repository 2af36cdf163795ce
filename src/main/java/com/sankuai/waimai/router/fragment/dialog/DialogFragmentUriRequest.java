/*
 * A dialog-fragment URI request whose start action is an anonymous StartFragmentAction with an
 * empty body; the context and URI go unchanged to the parent.
 */
package com.sankuai.waimai.router.fragment.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.fragment.AbsFragmentUriRequest;
import com.sankuai.waimai.router.fragment.StartFragmentAction;

public class DialogFragmentUriRequest extends AbsFragmentUriRequest {
    public DialogFragmentUriRequest(@NonNull Context context, String uri) {
        super(context, uri);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected StartFragmentAction getStartFragmentAction() {
        // A new action object is built on every call.
        return new StartFragmentAction() {
        };
    }
}
