/*
 * Finds the fragment whose view tree holds a given view, and from it a lifecycle owner for that
 * view. findParentFragment picks the activity's fragment manager from the context and tries each
 * top-level fragment with findChild. findChild recurses into child fragments first, so the
 * innermost match wins, and only then checks the fragment's own view with containsView, a
 * depth-first search of the view tree. findLifecycleOwner uses the matched fragment's view
 * lifecycle owner and otherwise falls back to the activity.
 */
package com.netease.cloudmusic.common.fragment

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.netease.cloudmusic.impress.cell.ContextUnwrapper
import timber.log.Timber

/**
 * find the innermost child fragment whose view contains the rv, or this fragment itself
 */
private fun Fragment.findChild(rv: View): Fragment? {
    // A fragment that is not added, has saved state or is being removed yields null, and so do all
    // of its children.
    if (isAdded && !isStateSaved && !isRemoving) {
        var f: Fragment? = null
        if (childFragmentManager.fragments.size > 0) {
            for (fragment in childFragmentManager.fragments) {
                f = fragment.findChild(rv)
                if (f != null) {
                    Timber.d("Get_RealFragment2:  ${fragment.javaClass.simpleName}, view: ${rv.javaClass.simpleName}")
                    return f
                }
            }
        }

        // Reached only when no child fragment matched, so the parent is returned only when the
        // view sits outside every child's tree.
        if (containsView(this.view, rv)) {
            Timber.d("Get_RealFragment1:  ${this.javaClass.simpleName}, view: ${rv.javaClass.simpleName}")
            return this
        }
        // f is always null here, because any non-null child result has already been returned.
        return f
    }
    return null
}

private fun containsView(view: View?, rv: View): Boolean {
    if (view != null) {
        if (view == rv) {
            Timber.d("Get_InViewGroup1:  ${view.javaClass.simpleName}, rv: ${rv.javaClass.simpleName}")
            return true
        }
    }

    // A null view is not a ViewGroup, so a null root returns false.
    if (view is ViewGroup) {
        for (i in 0 until view.childCount) {
            val child = view.getChildAt(i)
            val ret = containsView(child, rv)
            if (ret) {
                Timber.d("Get_InViewGroup2: ${view.javaClass.simpleName}, rv: ${rv.javaClass.simpleName}")
                return ret
            }
        }
    }

    return false
}

fun View.findLifecycleOwner(context: Context): LifecycleOwner{
    // findChild only returns a fragment whose view contains this one, so a matched fragment has a
    // view.
    val my = findParentFragment(context)?.viewLifecycleOwner
    if (my != null) {
        return my
    }
    // This is the fallback when no fragment holds this view: the activity unwrapped from the
    // context becomes the owner.
    val ret = ContextUnwrapper.unwrapActivity(context) as LifecycleOwner
    Timber.d("getMyLifecycleOwner: ${ret.javaClass.simpleName} for :${this.javaClass.simpleName}")
    return ret
}

fun View.findParentFragment(context: Context): Fragment? {
    val fm = when (context) {
        is FragmentActivity -> {
            context.supportFragmentManager
        }
        is ContextThemeWrapper -> {
            // Only one wrapper layer is unwrapped, so a theme wrapper around another wrapper
            // yields null.
            val activity = context.baseContext as? FragmentActivity ?: return null
            activity.supportFragmentManager ?: return null
        }
        else -> return null
    }
    //get the child fragment
    var my: Fragment? = null
    // Top-level fragments are tried in manager order, and the first one that yields a match ends
    // the search.
    for (fragment in fm.fragments) {
        val f = fragment.findChild(this)
        if (f != null) my = f
        if (my != null) {
            Timber.d("Get_ParentFragment: ${fragment.javaClass.simpleName}, rv: ${this.javaClass.simpleName}")
            break
        }
    }
    Timber.d("getMyFragment: ${my?.javaClass?.simpleName} for :${this.javaClass.simpleName}")
    return my
    }
