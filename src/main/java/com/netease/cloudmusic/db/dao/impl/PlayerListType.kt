/*
 * Identifies an FM player list by user, code and source; time decides which older lists are
 * evicted first.
 */
package com.netease.cloudmusic.db.dao.impl

import com.netease.cloudmusic.INoProguard

data class PlayerListType(var userId: Long?  = 0,
                          var code: String? = "", var sourceId: String? = "", var sourceType: String? = "",
                          var time: Long? = 0
) : INoProguard
