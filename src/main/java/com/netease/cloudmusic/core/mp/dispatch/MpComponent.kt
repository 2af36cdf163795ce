/*
 * Holds a service class, an activity class, a state number and an appId, and compares by value:
 * equals and hashCode both use all four fields.
 */
package com.netease.cloudmusic.core.mp.dispatch

class MpComponent(
    val service: Class<out MpServiceBase>?,
    val activity: Class<*>?,
    var state: Int,
    var appId: String
) {

    companion object {}

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is MpComponent) {
            return false
        }

        return service == other.service
                && activity == other.activity
                && state == other.state
                && appId == other.appId
    }

    /**
     * A null service or activity hashes as 0. Because state and appId are mutable, changing them
     * changes the hash of an instance already stored in a hash set or map.
     */
    override fun hashCode(): Int {
        var result = service.hashCode()
        result = 31 * result + activity.hashCode()
        result = 31 * result + state
        result = 31 * result + appId.hashCode()
        return result
    }

    override fun toString(): String {
        return "MpComponent(service=$service, activity=$activity, state=$state, appId=$appId)"
    }
}
