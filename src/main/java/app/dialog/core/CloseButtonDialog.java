/*
 * Hands close-button handling to a CloseButtonDelegate that is created in each constructor. When
 * no visibility is given, it comes from a theme check. Each setContentView override installs the
 * content first, then copies mShowCloseButton into the delegate and attaches the button, so the
 * button follows the latest content. showCloseButton, hideCloseButton, removeCloseButton and
 * setShowCloseButton update both the delegate and mShowCloseButton, so a later setContentView
 * reattaches with the current choice. A close click runs onClose, which cancels by default, and
 * every touch is passed to the delegate before normal handling.
 */
package app.dialog.core;

import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CloseButtonDialog extends GrayThemeDialog implements CloseButtonCallback, CloseButtonDelegate.CloseButtonDelegateListener {

    /**
     * One per dialog; this dialog is passed in as dialog, close callback and delegate listener.
     */
    private final CloseButtonDelegate mDelegate;
    @Deprecated
    protected boolean mShowCloseButton;

    public CloseButtonDialog(@NonNull Context context) {
        this(context, ThemeUtil.shouldShowCloseButton(context));
    }

    public CloseButtonDialog(@NonNull Context context, boolean showCloseButton) {
        super(context);
        mDelegate = CloseButtonDelegate.create(this, showCloseButton, this, this);
        mShowCloseButton = showCloseButton;
    }

    public CloseButtonDialog(@NonNull Context context, int themeResId) {
        this(context, themeResId, ThemeUtil.shouldShowCloseButton(context));
    }


    public CloseButtonDialog(@NonNull Context context, int themeResId, boolean showCloseButton) {
        super(context, themeResId);
        mDelegate = CloseButtonDelegate.create(this, showCloseButton, this, this);
        mShowCloseButton = showCloseButton;
    }

    protected CloseButtonDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        this(context, cancelable, cancelListener, ThemeUtil.shouldShowCloseButton(context));
    }

    protected CloseButtonDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener,
                                boolean closeButton) {
        super(context, cancelable, cancelListener);
        mDelegate = CloseButtonDelegate.create(this, closeButton, this, this);
        mShowCloseButton = closeButton;
    }

    private void addContentView() {
        // The flag is copied first so attachCloseButton sees the current choice.
        mDelegate.showCloseButton = mShowCloseButton;
        mDelegate.attachCloseButton();
    }

    public int getCloseAreaHeight() {
        return mDelegate.getCloseAreaHeight();
    }

    @Deprecated
    public View getCloseButton() {
        return mDelegate.getCloseButton();
    }

    @Nullable
    public View getCloseButtonView() {
        return mDelegate.getCloseButtonView();
    }

    @Nullable
    public CloseButtonCallback getOnCloseButtonCallback() {
        return mDelegate.getOnCloseButtonCallback();
    }

    public void hideCloseButton() {
        mDelegate.hideCloseButton();
        mShowCloseButton = false;
    }

    public boolean isShowCloseButton() {
        return mDelegate.isShowCloseButton();
    }

    /**
     * Cancels by default, so any cancel listener runs; subclasses can override this.
     */
    protected void onClose() {
        cancel();
    }

    @Override
    public final void onCloseClick() {
        onClose();
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // The delegate sees each touch first; its result is ignored and the dialog's own handling
        // decides the return value.
        mDelegate.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    public void removeCloseButton() {
        mDelegate.removeCloseButton();
        mShowCloseButton = false;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Content must be in place before the close button is attached after it.
        super.setContentView(layoutResID);
        addContentView();
    }

    @Override
    public void setContentView(@NonNull View view) {
        super.setContentView(view);
        addContentView();
    }

    @Override
    public void setContentView(@NonNull View view, @Nullable ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        addContentView();
    }

    public void setOnCloseButtonCallback(@Nullable CloseButtonCallback callback) {
        mDelegate.setOnCloseButtonCallback(callback);
    }

    public void setOnCloseButtonCallback(@Nullable CloseButtonCallback callback, boolean realtime) {
        mDelegate.setOnCloseButtonCallback(callback, realtime);
    }

    @Deprecated
    public void setShowCloseButton(boolean show) {
        mDelegate.setShowCloseButton(show);
        mShowCloseButton = show;
    }

    public void showCloseButton() {
        mDelegate.showCloseButton();
        mShowCloseButton = true;
    }

    /**
     * Empty listener hooks for subclasses.
     */
    @Override
    public void onCloseButtonAdded(@NonNull View view) {

    }

    @Override
    public void onCloseButtonRemoved() {

    }
}
