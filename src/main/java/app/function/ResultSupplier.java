package app.function;

/**
 * 无参数，返回一个结果。
 *
 */
public interface ResultSupplier<R> {

    /**
     * @return 要计算的结果。
     */
    R call();
}
