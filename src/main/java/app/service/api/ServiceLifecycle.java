package app.service.api;

/**
 * 功能描述：Service生命周期
 *
 */
public interface ServiceLifecycle {

    /***
     * 初始化
     */
    void init();

    /***
     * 销毁
     */
    void destroy();
}
