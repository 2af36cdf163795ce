/*
 * Declares a two-step log salvage callback: check decides from a path, an integer type and a JSON
 * context whether to go on, and report receives those values plus a timestamp and a second path.
 * LogSalvageEntry holds one record of timestamp, type, path and name.
 */
package com.netease.cloudmusic.core.logsalvage;

import org.json.JSONObject;

public interface LogSalvageCallback {
    boolean check(String path, int type, JSONObject context);

    void report(String path, int type, long timestamp, JSONObject context, String path2);

    final class LogSalvageEntry {

        private int type;

        private String path;

        private String name;

        private long timestamp;

        /**
         * Argument order is timestamp, type, path, name. Type and timestamp are fixed here, while
         * path and name stay changeable through their setters.
         */
        public LogSalvageEntry(long timestamp, int type, String path, String name) {
            super();
            this.timestamp = timestamp;
            this.type = type;
            this.path = path;
            this.name = name;
        }

        public final int getType() {
            return type;
        }

        public final String getPath() {
            return path;
        }

        public final long getTimestamp() {
            return timestamp;
        }

        public final String getName() {
            return name;
        }

        public final void setPath(String str) {
            path = str;
        }

        public final void setName(String str) {
            name = str;
        }
    }
}
