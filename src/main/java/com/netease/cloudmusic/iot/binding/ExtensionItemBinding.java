/*
 * Binds a marquee title view, an extension view and an image that are inflated straight into a
 * parent the caller supplies; that parent then serves as the binding's root. inflate adds the
 * layout's views to parent and then calls bind on parent, so every lookup searches parent's whole
 * tree.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.app.ui.TVExtensionView;
import com.netease.cloudmusic.app.ui.TVMarqueeTextView;
import com.netease.cloudmusic.tv.R;

public final class ExtensionItemBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final TVMarqueeTextView titleText;

    @NonNull
    public final TVExtensionView extensionView;

    @NonNull
    public final SimpleDraweeView imageView;

    private ExtensionItemBinding(@NonNull View rootView, @NonNull TVMarqueeTextView titleText,
                                 @NonNull TVExtensionView extensionView, @NonNull SimpleDraweeView imageView) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.extensionView = extensionView;
        this.imageView = imageView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ExtensionItemBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Fails early with the message "parent" instead of letting the inflater or bind
        // dereference null.
        if (parent == null) {
            throw new NullPointerException("parent");
        }

        // The two-argument inflate attaches to a non-null parent, so the views land in parent at
        // once and callers get no choice about attaching.
        inflater.inflate(R.layout.oo, parent);
        // Binds the parent rather than the inflated view, so getRoot() later returns parent. If
        // parent already held views with the same ids, a lookup may find one of those instead.
        return bind(parent);
    }

    @NonNull
    public static ExtensionItemBinding bind(@NonNull View rootView) {
        // Leaves the block with id set to the first required view that is missing.
        int id;
        missingId: {
            id = R.id.zx;
            TVMarqueeTextView titleText = (TVMarqueeTextView) rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.aoz;
            TVExtensionView extensionView = (TVExtensionView) rootView.findViewById(id);
            if (extensionView == null) {
                break missingId;
            }

            id = R.id.aro;
            SimpleDraweeView imageView = (SimpleDraweeView) rootView.findViewById(id);
            if (imageView == null) {
                break missingId;
            }

            // The root is stored without a cast, so any View type works as root here.
            return new ExtensionItemBinding(rootView, titleText, extensionView, imageView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
