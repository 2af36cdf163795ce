/*
 * Joins varargs into one string and writes it to the Android log at info level, splitting any text
 * longer than 3072 characters into several lines. join builds the text, prefixed by the "|" that
 * every public method passes, and each public method then runs the same chunking loop. logDebug
 * writes only when debugEnabled is set, and that flag is fixed when the class loads.
 * logWithThrowable puts the throwable either on the single message line or on a separate line
 * after the chunks. An empty argument list produces no text, but a non-null throwable is still
 * logged.
 */
package com.ju.component.account.log;

import android.util.Log;

/**
 * 日志输出帮助类
 */
public final class LogWriter {
    /**
     * Read once when the class initialises, from whether the JHK tag is loggable at DEBUG; later
     * changes to that log property are not reflected here.
     */
    private static boolean debugEnabled = Log.isLoggable("JHK", Log.DEBUG);

    /**
     * 拼接字符串
     *
     * @param args      待拼接的字符串
     * @param connector 前缀
     * @return 拼接结果
     */
    private static String join(Object[] args, String... connector) {
        // Connector strings are prepended once, not placed between items: (["a", 1], "|") gives
        // "|a1". Null or empty args give null, so callers log no text.
        try {
            if (args == null || args.length == 0)
                return null;
            StringBuilder builder = new StringBuilder();
            if (connector != null) {
                for (String item : connector) {
                    builder.append(item);
                }
            }
            for (Object item : args) {
                builder.append(item);
            }
            return builder.toString();
        } catch (Exception e) {
            // Reached if appending throws, for example from an argument's toString; the error is
            // reported and null is returned below.
            e.printStackTrace();
            Log.e("JHK", "error--->>" + e.getMessage());
        }
        return null;
    }

    /**
     * 打印带异常的日志
     *
     * @param tag       日志标识
     * @param throwable 异常错误
     * @param args      输出信息
     */
    public static void logWithThrowable(String tag, Throwable throwable, Object... args) {
        // The throwable is attached to the message only when the whole text fits on one line;
        // otherwise the chunks go out plain and the throwable follows on its own line.
        String result = join(args, "|");
        if (result != null) {
            int length = result.length();
            // Chunk size of 3072 characters; for example, 7000 characters print as 3072, then
            // 3072, then 856.
            int sz = 3 * 1024;
            if (length <= sz) {
                Log.i(tag, result, throwable);
            } else {
                // Each pass writes the first 3072 characters and keeps the rest. The loop stops
                // once the remainder fits on one line, and that remainder is written next.
                do {
                    String stub = result.substring(0, sz);
                    Log.i(tag, stub);
                    result = result.substring(sz);
                    length = result.length();
                } while (length > sz);
                if (length > 0) {
                    Log.i(tag, result);
                }
                //直接打印原始异常
                Log.i(tag, "", throwable);
            }
        } else if (throwable != null) {
            // With no text, a non-null throwable still gets a line with an empty message; with
            // neither, nothing is written.
            Log.i(tag, "", throwable);
        }
    }

    /**
     * 打印调试日志
     *
     * @param tag  日志标识
     * @param args 输出信息
     */
    public static void logDebug(String tag, Object... args) {
        // Nothing is joined or written unless debugEnabled is set, and the output still goes out
        // at info level rather than debug.
        if (debugEnabled) {
            String result = join(args, "|");
            if (result != null) {
                int length = result.length();
                int sz = 3 * 1024;
                if (length <= sz) {
                    Log.i(tag, result);
                } else {
                    do {
                        String stub = result.substring(0, sz);
                        Log.i(tag, stub);
                        result = result.substring(sz);
                        length = result.length();
                    } while (length > sz);
                    if (length > 0) {
                        Log.i(tag, result);
                    }
                }
            }
        }

    }

    /**
     * 打印日志信息
     *
     * @param tag  日志标识
     * @param args 输出信息
     */
    public static void logInfo(String tag, Object... args) {
        // Uses the same chunking as the other methods, with no gating and no throwable.
        String result = join(args, "|");
        if (result != null) {
            int length = result.length();
            int sz = 3 * 1024;
            if (length <= sz) {
                Log.i(tag, result);
            } else {
                do {
                    String stub = result.substring(0, sz);
                    Log.i(tag, stub);
                    result = result.substring(sz);
                    length = result.length();
                } while (length > sz);
                if (length > 0) {
                    Log.i(tag, result);
                }
            }
        }
    }
}
