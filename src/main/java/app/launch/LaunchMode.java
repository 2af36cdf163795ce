/*
 * Two launch modes, cold and hot, each with a short code and a display name.
 */
package app.launch;

/**
 * 启动模式。
 *
 */
public enum LaunchMode {
    COLD("cold","冷启动"),
    HOT("hot","热启动");
    private   String code;
    private   String displayName;
    LaunchMode(String code, String dn){
        this.code =code;
        this.displayName = dn;
    }

}
