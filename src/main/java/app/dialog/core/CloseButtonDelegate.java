package app.dialog.core;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Puts a CloseButtonContainer beside a dialog's content (the content stays child 0 of the window's
 * content frame) and turns a touch in the close area into a CloseButtonCallback call.
 */
public class CloseButtonDelegate {

    /**
     * Told when the close button is put under the content or taken away.
     */
    public interface CloseButtonDelegateListener {
        void onCloseButtonAdded(@NonNull View view);

        void onCloseButtonRemoved();
    }

    private final Dialog host;
    private final CloseButtonDelegateListener listener;
    private CloseButtonCallback callback;
    private CloseButtonContainer container;
    /** When true the callback runs as the touch goes down; otherwise when it is released. */
    private boolean realtime;
    /** Read by attachCloseButton: whether the attached button is visible. */
    public boolean showCloseButton;

    private CloseButtonDelegate(Dialog host, boolean showCloseButton, CloseButtonCallback callback, CloseButtonDelegateListener listener) {
        this.host = host;
        this.showCloseButton = showCloseButton;
        this.callback = callback;
        this.listener = listener;
    }

    public static CloseButtonDelegate create(@NonNull Dialog host, boolean showCloseButton, @Nullable CloseButtonCallback callback,
                                             @Nullable CloseButtonDelegateListener listener) {
        return new CloseButtonDelegate(host, showCloseButton, callback, listener);
    }

    /**
     * Adds the container after the content that was just set, once; later calls only update its
     * visibility.
     */
    public void attachCloseButton() {
        Window window = host.getWindow();
        if (window == null) {
            return;
        }
        ViewGroup content = window.findViewById(android.R.id.content);
        if (content == null || content.getChildCount() == 0) {
            return;
        }
        if (container == null) {
            container = new CloseButtonContainer(host.getContext());
            container.getCloseButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onCloseClick();
                    }
                }
            });
        }
        if (container.getParent() != content) {
            if (container.getParent() != null) {
                container.removeSelf();
            }
            content.addView(container);
            if (listener != null) {
                listener.onCloseButtonAdded(container.getCloseButton());
            }
        }
        container.setShowCloseButton(showCloseButton);
    }

    public int getCloseAreaHeight() {
        return showCloseButton ? CloseButtonContainer.computeCloseAreaHeight(host.getContext()) : 0;
    }

    public View getCloseButton() {
        return container != null ? container.getCloseButton() : null;
    }

    @Nullable
    public View getCloseButtonView() {
        return container != null && container.getParent() != null ? container.getCloseButton() : null;
    }

    @Nullable
    public CloseButtonCallback getOnCloseButtonCallback() {
        return callback;
    }

    public void setOnCloseButtonCallback(@Nullable CloseButtonCallback callback) {
        setOnCloseButtonCallback(callback, false);
    }

    public void setOnCloseButtonCallback(@Nullable CloseButtonCallback callback, boolean realtime) {
        this.callback = callback;
        this.realtime = realtime;
    }

    public boolean isShowCloseButton() {
        return showCloseButton;
    }

    public void setShowCloseButton(boolean show) {
        if (show) {
            showCloseButton();
        } else {
            hideCloseButton();
        }
    }

    public void showCloseButton() {
        showCloseButton = true;
        attachCloseButton();
    }

    public void hideCloseButton() {
        showCloseButton = false;
        if (container != null) {
            container.setShowCloseButton(false);
        }
    }

    public void removeCloseButton() {
        showCloseButton = false;
        if (container != null && container.getParent() != null) {
            container.removeSelf();
            if (listener != null) {
                listener.onCloseButtonRemoved();
            }
        }
    }

    /**
     * A touch outside the dialog's own views reaches the dialog; one in the close area closes it.
     */
    public void onTouchEvent(MotionEvent event) {
        if (!showCloseButton || callback == null || container == null || container.getParent() == null) {
            return;
        }
        int action = realtime ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP;
        if (event.getAction() == action && container.isTouchInCloseArea(host.getWindow(), event)) {
            callback.onCloseClick();
        }
    }
}
