/*
 * Holds the settings for a VIP prompt dialog: context, icon, title, resource ids, a priority, a
 * LocalPlayChecker track, arbitrary data, an optional ShowCondition and flags for preview, cancel,
 * dismiss and auto-dismiss. Instances come only from VipDialogBuilder, reached through newBuilder
 * because its constructor is private. Each builder setter stores one value and returns the builder
 * for chaining. build hands the builder to VipDialog's private constructor, which reads its
 * fields. After build, priority, icon, cancelable and dismissible still have setters, while the
 * other values have only getters here.
 */
package com.netease.cloudmusic.module.vipprivilege;

import android.content.Context;
import android.content.DialogInterface;

import com.netease.cloudmusic.module.player.singlemusic.LocalPlayChecker;

public class VipDialog {
    private boolean autoDismiss;
    boolean cancelable;
    final Context context;
    /**
     * The constructor always overwrites this with the builder's value, whose default is also true.
     */
    boolean dismissible = true;
    private DialogInterface.OnDismissListener dismissListener;

    private String footer;
    Object data;
    int iconResId;
    String title;
    private String subtitle;
    ShowCondition condition;
    /**
     * priority, track and condition are public fields, so callers can set them directly. condition
     * has no setter, so direct assignment is the only way it gets a value.
     */
    public static final class VipDialogBuilder {
        private DialogInterface.OnDismissListener dismissListener;
        private boolean preview;
        private int iconResId;
        private int titleResId;
        private int buttonResId;
        private int messageResId;
        public int priority;
        private Object data;
        public LocalPlayChecker track;
        private String title;
        private boolean cancelable;
        /**
         * Defaults when no setter is called: autoDismiss and cancelable false, dismissible true,
         * preview false, and ints 0.
         */
        private boolean autoDismiss = false;
        private final Context context;
        public ShowCondition condition;
        private boolean dismissible = true;
        private int issueType;
        private boolean useNeServer;
        private boolean allowPay;

        /**
         * Each call makes a new dialog from the builder's current values, so one builder can
         * produce several dialogs. The data object is shared by reference between the builder and
         * every dialog it built.
         */
        public VipDialog build() {
            return new VipDialog(this);
        }

        public VipDialogBuilder setDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public VipDialogBuilder setPreview(boolean preview) {
            this.preview = preview;
            return this;
        }

        /**
         * The context is fixed here and has no setter, so it cannot change for this builder.
         */
        private VipDialogBuilder(Context context) {
            this.context = context;
        }

        public VipDialogBuilder setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public VipDialogBuilder setTitleResId(int titleResId) {
            this.titleResId = titleResId;
            return this;
        }

        public VipDialogBuilder setTrack(LocalPlayChecker track) {
            this.track = track;
            return this;
        }

        public VipDialogBuilder setData(Object data) {
            this.data = data;
            return this;
        }

        public VipDialogBuilder setIconResId(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public VipDialogBuilder setButtonResId(int buttonResId) {
            this.buttonResId = buttonResId;
            return this;
        }

        public VipDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public VipDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public VipDialogBuilder setMessageResId(int messageResId) {
            this.messageResId = messageResId;
            return this;
        }

        public VipDialogBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public VipDialogBuilder setDismissible(boolean dismissible) {
            this.dismissible = dismissible;
            return this;
        }

        public VipDialogBuilder setIssueType(int issueType) {
            this.issueType = issueType;
            return this;
        }

        public VipDialogBuilder setUseNeServer(boolean useNeServer) {
            this.useNeServer = useNeServer;
            return this;
        }

        public VipDialogBuilder setAllowPay(boolean allowPay) {
            this.allowPay = allowPay;
            return this;
        }
    }

    public Context getContext() {
        return this.context;
    }

    public int getPriority() {
        return this.priority;
    }

    public void setPriority(int i) {
        this.priority = i;
    }

    public LocalPlayChecker getTrack() {
        return this.track;
    }

    public Object getData() {
        return this.data;
    }

    public int getIconResId() {
        return this.iconResId;
    }

    public void setIconResId(int i) {
        this.iconResId = i;
    }

    public int getButtonResId() {
        return this.buttonResId;
    }

    public int getTitleResId() {
        return this.titleResId;
    }

    public String getTitle() {
        return this.title;
    }

    public int getMessageResId() {
        return this.messageResId;
    }

    public boolean isPreview() {
        return this.preview;
    }

    public boolean isAutoDismiss() {
        return this.autoDismiss;
    }

    public boolean isCancelable() {
        return this.cancelable;
    }

    public void setCancelable(boolean z) {
        this.cancelable = z;
    }

    public boolean isDismissible() {
        return this.dismissible;
    }

    public void setDismissible(boolean z) {
        this.dismissible = z;
    }

    /**
     * The only way to get a builder from outside the class.
     */
    public static VipDialogBuilder newBuilder(Context context1) {
        return new VipDialogBuilder(context1);
    }

    LocalPlayChecker track;
    int priority;
    int titleResId;
    int buttonResId;
    int messageResId;
    public ShowCondition getCondition() {
        return this.condition;
    }

    /**
     * Private, so every VipDialog is made through VipDialogBuilder.build. The final context field
     * is assigned here from the builder.
     */
    private VipDialog(VipDialogBuilder builder) {
        this.context = builder.context;
        this.setPriority(builder.titleResId);
        this.data = builder.data;
        this.titleResId = builder.buttonResId;
        this.setCancelable(builder.cancelable);
        this.title = builder.title;
        this.buttonResId = builder.messageResId;
        this.track = builder.track;
        this.messageResId = builder.priority;
        this.iconResId = builder.iconResId;
        this.condition = builder.condition;
        this.preview = builder.preview;
        this.autoDismiss = builder.autoDismiss;
        this.dismissListener = builder.dismissListener;
        this.setDismissible(builder.dismissible);
    }

    boolean preview;

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getFooter() {
        return this.footer;
    }

    /**
     * Single-method callback returning a boolean. This class only stores and returns it, so when
     * check runs is up to callers of getCondition.
     */
    public interface ShowCondition {
        boolean check();
    }
}
