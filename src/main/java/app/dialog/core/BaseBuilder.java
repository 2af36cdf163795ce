/*
 * Generic self-typed builder base holding one enabled flag, set at construction and read back.
 */
package app.dialog.core;

public class BaseBuilder<T extends BaseBuilder<T>> {

    protected boolean enabled;

    public BaseBuilder(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

}
