package app.util;

import java.util.UUID;

public final class StringUtils {

    /**
     * 判断字符串是否为空行。
     * @param s 要检查的字符串。
     * @return 如果字符串为空或只由空格、\t，\r，\n组成则返回 <code>true</code>，其他的返回 <code>false</code>。
     */
    public static boolean isBlank(String s) {
        // trim strips every character up to U+0020, not only spaces, tabs and line breaks.
        return s == null || s.trim().length() <=0;
    }

    /**
     * 检查字符串是否为空。
     * @param s 要检查的字符串。
     * @return 如果字符串长度小于等于0则返回 <code>true</code>，其他的返回 <code>false</code>。
     */
    public static boolean isEmptyText(CharSequence s) {
        return s == null || s.length() <=0;
    }

    public static String randomId(){
        // Gives 32 hex characters: the 36-character UUID string without its four hyphens.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }
}
