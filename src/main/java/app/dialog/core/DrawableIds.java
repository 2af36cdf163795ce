package app.dialog.core;

/** Drawable ids under the names the dialogs use; each field aliases the generated R. */
public final class DrawableIds {
    private DrawableIds() {
    }

    public static final int closeIcon = com.netease.cloudmusic.R.drawable.closeIcon;
}
