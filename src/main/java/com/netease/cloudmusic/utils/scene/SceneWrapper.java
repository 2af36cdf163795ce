/*
 * Serializable pair of a Scene and the millisecond time it was stored. SceneUtils compares the
 * timestamp with the current clock to decide freshness, then turns the Scene into JSON using the
 * JSONField key names below.
 */
package com.netease.cloudmusic.utils.scene;

import com.alibaba.fastjson.annotation.JSONField;
import com.netease.cloudmusic.INoProguard;

import java.io.Serializable;

public class SceneWrapper implements Serializable, INoProguard {

    /**
     * Fixed so Java serialization does not derive an ID from the class shape; changing it makes
     * earlier serialized instances unreadable.
     */
    private static final long serialVersionUID = -4235494184317689146L;

    private Scene scene;
    /**
     * Epoch milliseconds, compared with System.currentTimeMillis(); the default of 0 reads as
     * stale against any current clock.
     */
    private long timestamp;

    public Scene getScene() {
        return scene;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setScene(Scene scene) {
        this.scene = scene;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public static class Scene implements Serializable, INoProguard {

        private static final long serialVersionUID = -3130971297302786779L;
        /**
         * Written and read under the key buyvip_type instead of the field name.
         */
        @JSONField(name = "buyvip_type")
        private int buyVipType;
        /**
         * Maps to the key _mspm2; the other fields use fastjson's default names.
         */
        @JSONField(name = "_mspm2")
        private String mspm2;
        private String privilege;
        private long resId;
        private String resType;
        private String target;

        public int getBuyVipType() {
            return buyVipType;
        }

        public String getMspm2() {
            return mspm2;
        }

        public String getPrivilege() {
            return privilege;
        }

        public long getResId() {
            return resId;
        }

        public String getResType() {
            return resType;
        }

        public String getTarget() {
            return target;
        }

        public void setBuyVipType(int buyVipType) {
            this.buyVipType = buyVipType;
        }

        public void setMspm2(String mspm2) {
            this.mspm2 = mspm2;
        }

        public void setPrivilege(String privilege) {
            this.privilege = privilege;
        }

        public void setResId(long resId) {
            this.resId = resId;
        }

        public void setResType(String resType) {
            this.resType = resType;
        }

        public void setTarget(String target) {
            this.target = target;
        }
    }
}
