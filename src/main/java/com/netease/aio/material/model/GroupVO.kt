/*
 * Describes a group with its materials and nested subgroups, forming a tree.
 */
package com.netease.aio.material.model

class GroupVO(
        var groupId: String? = null,
        var groupName : String? = null,
        var groupCoverUr : String? = null,
        var groupColor : String? = null,
        var timeStamp : Long? = null,
        var materialList : List<MaterialVO>? = null,
        var subGroups:  List<GroupVO>? = null
){
    /**
     * Prints each field on its own line, and subGroups print through this same method, so nested
     * groups expand recursively.
     */
    override fun toString(): String {
        return "groupId=${this.groupId} \n" +
                "groupName=${this.groupName}\n" +
                "groupCoverUr=${this.groupCoverUr}\n" +
                "groupColor=${this.groupColor}\n" +
                "timeStamp=${this.timeStamp}\n" +
                "materialList=${this.materialList}\n" +
                "subGroups=${this.subGroups})"
    }
}
