/*
 * A fragment-transaction URI request that fixes which FragmentManager runs the transaction. One of
 * three constructors picks it: an activity's manager, a parent fragment's child manager, or one
 * passed in directly. getStartFragmentAction copies that manager into an immutable
 * FragmentTransactionAction, along with the container id, transaction type, state-loss flag and
 * tag the parent request holds. Those settings must be in place before the action is requested.
 */
package com.sankuai.waimai.router.fragment.androidx;

import android.content.Context;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.sankuai.waimai.router.fragment.AbsFragmentTransactionUriRequest;

public class FragmentTransactionUriRequest extends AbsFragmentTransactionUriRequest {

    private final FragmentManager mFragmentManager;

    /**
     * 使用 Activity 的 {@link FragmentManager}
     * @param activity 必需是 FragmentActivity
     */
    public FragmentTransactionUriRequest(@NonNull FragmentActivity activity, String uri) {
        super(activity, uri);
        // Uses the activity-level support manager, so the fragment joins the activity's own
        // fragment hierarchy.
        this.mFragmentManager = activity.getSupportFragmentManager();
    }

    public FragmentTransactionUriRequest(@NonNull Fragment fragment, String uri) {
        // Fragment.getContext returns null while the fragment is not attached to a host, so the
        // fragment should be attached when this constructor runs.
        super(fragment.getContext(), uri);
        // Uses the child manager, so the transaction nests fragments inside this fragment rather
        // than in the activity.
        this.mFragmentManager = fragment.getChildFragmentManager();
    }

    public FragmentTransactionUriRequest(@NonNull Context context, FragmentManager fragmentManager, String uri) {
        super(context, uri);
        mFragmentManager = fragmentManager;
    }

    /**
     * An immutable snapshot of transaction settings: every field is final and set once, so later
     * changes on the request do not reach an action already built.
     */
    static class FragmentTransactionAction implements com.sankuai.waimai.router.fragment.StartFragmentAction {
        /**
         * 事务使用的 FragmentManager
         */
        private final FragmentManager fragmentManager;

        /**
         * Fragment添加到哪个View的id上
         */
        private final int containerViewId;

        /**
         * 事务类型
         */
        private final int transactionType;

        /**
         * 是否允许状态丢失
         */
        private final boolean allowingStateLoss;

        /**
         * Tag
         */
        private final String tag;

        FragmentTransactionAction(@NonNull FragmentManager fragmentManager,
                                  @IdRes int containerViewId,
                                  int transactionType,
                                  boolean allowingStateLoss,
                                  String tag) {
            this.fragmentManager = fragmentManager;
            this.containerViewId = containerViewId;
            this.transactionType = transactionType;
            this.allowingStateLoss = allowingStateLoss;
            this.tag = tag;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected com.sankuai.waimai.router.fragment.StartFragmentAction getStartFragmentAction() {
        return new FragmentTransactionAction(this.mFragmentManager, this.mContainerViewId, this.mType,
                this.mAllowingStateLoss, this.mTag);
    }
}
