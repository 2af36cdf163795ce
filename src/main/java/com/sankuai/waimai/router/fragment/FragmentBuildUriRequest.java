/*
 * A URI request for building a Fragment, whose start action is an empty implementation of the
 * marker interface that carries no manager, container or transaction settings.
 */
package com.sankuai.waimai.router.fragment;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 根据Uri构建Fragment的Request类
 */
public class FragmentBuildUriRequest extends AbsFragmentUriRequest {

    public static final String FRAGMENT = "CUSTOM_FRAGMENT_OBJ";

    public FragmentBuildUriRequest(@NonNull Context context, String uriString) {
        super(context, uriString);
    }

    @Override
    protected StartFragmentAction getStartFragmentAction() {
        return new StartFragmentAction() {};
    }
}
