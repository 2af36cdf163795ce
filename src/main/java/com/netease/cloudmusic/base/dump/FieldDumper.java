package com.netease.cloudmusic.base.dump;

import java.lang.reflect.Field;

/**
 * 在代码中写到：\n <code>
 * String msg = "my log message:\n" + FieldDumper.dump(AppLogicConfig.class);
 * </code>\n 则输出msg是所有AppLogicConfig中定义的public字段
 */
public final class FieldDumper {

    /**
     * 输出目标class中public字段的名称和值，不会输出函数
     *
     * @param clazz 需要输出成员字段的目标class类
     * @return 输出字符串带换行
     */
    public static String dump(Class<?> clazz) {
        return dumpWithPrefix(clazz, "");
    }
    
    /**
     * 输出目标class中public字段的名称和值，不会输出函数
     *
     * @param clazz 需要输出成员字段的目标class类
     * @param prefix 字段输出的前缀字符串，方便过滤和识别
     * @return 输出字符串带换行
     */
    public static String dumpWithPrefix(Class<?> clazz, String prefix) {
        StringBuilder sb = new StringBuilder();
        // getFields returns only public fields, including inherited ones.
        Field[] fs = clazz.getFields();
        for (Field f : fs) {
            if (!java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue; // the host adds instance fields
            // A null or empty prefix adds no prefix and no dot. Prefix "cfg" gives lines like
            // "cfg.DEBUG=true".
            if (prefix != null && prefix.length() > 0) {
                sb.append(prefix);
                sb.append('.');
            }
            sb.append(f.getName());
            sb.append("=");
            try {
                // The null receiver reads a static field value.
                Object o = f.get(null);
                // A null value prints as "name=" with nothing after it.
                if (o != null) {
                    sb.append(o.toString());
                }
            } catch(IllegalArgumentException iae) {
                // Inaccessible fields print "N/A" instead of aborting the dump.
                sb.append("N/A");
            } catch(IllegalAccessException iae) {
                sb.append("N/A");
            }
            sb.append("\n");
        }
        return sb.toString();
    }	
}
