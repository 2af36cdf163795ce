package app.function;

/**
 * Two-argument counterpart of ValueConsumer; it returns nothing.
 */
public interface PairConsumer<P1, P2> {
    /**
     * 用于通知传入两个参数并对其进行操作。
     *
     * @param p1 第一个参数。
     * @param p2 第二个参数。
     */
    void accept(P1 p1, P2 p2);
}
