/*
 * Helpers for null-aware equality, combined hashing, null checks and requiring non-null values.
 */
package app.util;

import java.util.Arrays;

public final class ObjectUtils {

    public static <T> T requireNonNull(T obj){
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }

    public static boolean equalsNullSafe(Object a , Object b) {
        // Identical references, including two nulls, are equal; otherwise a non-null a decides
        // through its equals.
        return a==b || (a!=null&&a.equals(b));
    }

    /**
     * The hash depends on argument order, and null entries hash as 0, as with Arrays.hashCode.
     */
    public static int hashAll(Object... objects) {
        return Arrays.hashCode(objects);
    }


    public static boolean allNonNull(Object... objects) {
        // An empty argument list gives false, not true.
        if (objects.length <= 0) {
            return false;
        }

        if (objects.length == 1) {
            // 单项检查
            return objects[0] != null;
        }
        for (Object obj : objects) {
            if (obj == null) {
                return false;
            }
        }

        return true;
    }

    public static boolean equal(Object o1, Object o2){
        return equalsNullSafe(o1,o2);
    }

}
