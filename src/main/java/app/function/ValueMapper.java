package app.function;

/**
 * 传入一个参数，返回一个结果。
 *
 */
public interface ValueMapper<P, R> {

    /**
     * 传入一个参数，返回一个结果。
     *
     * @param p 要操作的对象。
     * @return 执行结果。
     */
    R map(P p);
}
