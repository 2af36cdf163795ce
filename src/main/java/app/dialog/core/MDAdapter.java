package app.dialog.core;

/** A list adapter that AppDialog tells which dialog shows it. */
public interface MDAdapter {
    void setDialog(AppDialog dialog);
}
