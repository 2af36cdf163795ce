package com.netease.cloudmusic.tv.presenter.bean

import java.io.Serializable

data class TaskItemExtraData(
    val status: ClaimState = ClaimState.TODO,
    val buttonText: String? = null,
    val rewardInfo: String? = null
): Serializable {
    companion object {
        /**
         * Changing this value makes previously serialized instances fail to deserialize.
         */
        private const val serialVersionUID: Long = -97587478
    }
}
