package app.dialog.core;

/** View ids under the names the dialogs use; each field aliases the generated R. */
public final class ViewIds {
    private ViewIds() {
    }

    public static final int closeButton = com.netease.cloudmusic.R.id.closeButton;
}
