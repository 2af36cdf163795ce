/*
 * Builds a URI request that starts a Fragment through a FragmentManager, which the constructor
 * picks: the activity's manager, a fragment's child manager, or one passed in. The start action
 * combines that manager with the container id, type, state-loss flag and tag held by the
 * superclass.
 */
package com.sankuai.waimai.router.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/**
 * 通过FragmentTransaction方式跳转的Request类
 */
public class FragmentTransactionUriRequest extends AbsFragmentTransactionUriRequest {

    private final FragmentManager mFragmentManager;

    /**
     * 初始化一个Request对象
     *
     * @param activity  上下文
     * @param uriString uri字符串
     */
    public FragmentTransactionUriRequest(@NonNull Activity activity, String uriString) {
        super(activity, uriString);
        mFragmentManager = activity.getFragmentManager();
    }

    @Override
    protected StartFragmentAction getStartFragmentAction() {
        // Makes a new action on each call and copies the current settings into final fields, so
        // later changes to the request do not reach an action already made.
        return new FragmentTransactionAction(mFragmentManager, mContainerViewId, mType,
                mAllowingStateLoss, mTag);
    }

    /**
     * Child fragment managers exist from API 17, hence the version requirement. The context used
     * is the fragment's host activity.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public FragmentTransactionUriRequest(@NonNull Fragment fragment, String uriString) {
        super(fragment.getActivity(), uriString);
        mFragmentManager = fragment.getChildFragmentManager();
    }

    public FragmentTransactionUriRequest(@NonNull Context context,
            @NonNull FragmentManager manager,
            String uriString) {
        super(context, uriString);
        mFragmentManager = manager;
    }

    static class FragmentTransactionAction implements StartFragmentAction {

        private final FragmentManager fragmentManager;

        private final int containerViewId;

        private final int type;

        private final boolean allowStateLoss;

        private final String tag;

        FragmentTransactionAction(@NonNull FragmentManager fragmentManager,
                @IdRes int containerViewId, int type, boolean allowStateLoss, String tag) {
            this.fragmentManager = fragmentManager;
            this.containerViewId = containerViewId;
            this.type = type;
            this.allowStateLoss = allowStateLoss;
            this.tag = tag;
        }

    }

}
