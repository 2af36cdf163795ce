package app.function;

/**
 * 用于通知对某个值进行操作
 *
 */
public interface ValueConsumer<P> {

    /**
     * 对一个值进行操作。
     *
     * @param p 要操作的值。
     */
    void accept(P p);
}
