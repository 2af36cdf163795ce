/*
 * Orders VipTabModuleVo items by ascending seq for the repository's sort.
 */
package com.netease.cloudmusic.tv.vipcontent.data

import com.netease.cloudmusic.tv.vipcontent.bean.VipTabModuleVo

class VipTabSeqComparator : Comparator<VipTabModuleVo> {
    override fun compare(a: VipTabModuleVo, b: VipTabModuleVo): Int {
        return compareValues(a.seq, b.seq)
    }

}
