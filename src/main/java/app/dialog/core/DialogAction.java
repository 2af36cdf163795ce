package app.dialog.core;

/**
 * The particular action of a click.
 */
public enum DialogAction {

    /**
     * The three buttons a click can come from.
     */
    POSITIVE,
    NEUTRAL,
    NEGATIVE

}
