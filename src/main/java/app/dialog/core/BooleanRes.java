package app.dialog.core;

/** Boolean resource ids under the names the dialogs use; each field aliases the generated R. */
public final class BooleanRes {
    private BooleanRes() {
    }

    public static final int isLargeScreen = com.netease.cloudmusic.R.bool.isLargeScreen;
}
