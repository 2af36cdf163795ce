/*
 * Describes one library material: its display data, download address and md5, supported SDK
 * version range and type flags. It is Serializable and marked INoProguard. downloadPath is not a
 * constructor parameter, so it starts as null and is set afterwards.
 */
package com.netease.aio.material.model

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * 素材库信息.
 */
class MaterialVO(
    /**素材ID*/
    var id: String,
    /**素材名称*/
    var name: String? = null,
    /**素材描述*/
    var desc: String? = null,
    /**素材封面*/
    var coverUrl: String? = null,
    /**角标*/
    var cornerMark: CornerMarkVO? = null,
    /**demo视频*/
    var demoVideoUrl: String? = null,
    /**素材下载地址*/
    var resourceUrl: String? = null,
    /**文件md5*/
    var md5: String? = null,
    /**权限*/
    var privilege: String? = null,
    /**素材类型*/
    var materialResourceType: String? = null,
    /**更新时间*/
    var updateTime: Long? = null,
    /**素材扩展信息*/
    var extInfo: String? = null,
    /**sdk最小支持版本*/
    var sdkVersionMin: Int? = null,
    /**sdk最大支持版本*/
    var sdkVersionMax: Int? = null,
    var sdkType: String? = null,
    var metaType: String? = null,
    var vipFlag: String? = null
) : Serializable, INoProguard {

    /**
     * 下载路径.
     */
    var downloadPath: String? = null

    /**
     * Prints every constructor property, and only id is quoted; downloadPath, declared in the
     * class body, is left out.
     */
    override fun toString(): String {
        return "MaterialVO(id='$id', name=$name, desc=$desc, coverUrl=$coverUrl, " +
                "cornerMark=$cornerMark, demoVideoUrl=$demoVideoUrl, resourceUrl=$resourceUrl, " +
                "md5=$md5, privilege=$privilege, materialResourceType=$materialResourceType, " +
                "updateTime=$updateTime, extInfo=$extInfo, sdkVersionMin=$sdkVersionMin, " +
                "sdkVersionMax=$sdkVersionMax, sdkType=$sdkType, metaType=$metaType, vipFlag=$vipFlag)"
    }

    companion object {
        /**
         * Fixes the Java serialization version; changing it makes instances serialized earlier
         * fail to deserialize.
         */
        private const val serialVersionUID = -3213123756765L
    }

}
