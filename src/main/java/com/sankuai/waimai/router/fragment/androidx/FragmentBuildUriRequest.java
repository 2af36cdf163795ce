/*
 * Builds a fragment-route URI request whose start action is an anonymous StartFragmentAction with
 * an empty body; the context and URI string go unchanged to the parent request.
 */
package com.sankuai.waimai.router.fragment.androidx;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.fragment.AbsFragmentUriRequest;
import com.sankuai.waimai.router.fragment.StartFragmentAction;

public class FragmentBuildUriRequest extends AbsFragmentUriRequest {

    /**
     * 保存创建的 Fragment 对象
     */
    public static final String FRAGMENT = "CUSTOM_FRAGMENT_OBJ";

    public FragmentBuildUriRequest(@NonNull Context context, String uri) {
        super(context, uri);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected StartFragmentAction getStartFragmentAction() {
        // A new action object is created on each call, so callers never share one instance.
        return new StartFragmentAction() {
        };
    }
}
