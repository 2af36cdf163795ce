package app.dialog.core;

/**
 * Told when the close button under a dialog is clicked.
 */
public interface CloseButtonCallback {

    void onCloseClick();
}
