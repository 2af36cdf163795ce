/*
 * Builds and runs network requests for a radio's programs and parses the responses with
 * ProgramListParser and ProgramItemsParser. The paged list fetch merges locally stored play
 * records into each parsed program. The around-program fetch catches network and JSON failures and
 * returns an empty list instead.
 */
package com.netease.cloudmusic.tv.podcast.detail.api

import com.netease.cloudmusic.meta.Program
import com.netease.cloudmusic.network.RequestFactory
import com.netease.cloudmusic.network.exception.NetworkException
import com.netease.cloudmusic.tv.podcast.detail.bean.ProgramListResultVO
import com.netease.cloudmusic.database.LocalMusicRepository

import org.json.JSONException

fun fetchProgramsByRadio(radioId: Long, limit: Int = 100, offset: Int = 0, asc: Boolean? = null, updateOrder: Boolean? = null): ProgramListResultVO? {
    val request = RequestFactory.createUrlRequest("v6/dj/program/byradio").addObjectParams("radioId", radioId).addObjectParams("limit", limit).addObjectParams("offset", offset)
    // asc and updateOrder are added only when non-null, so a null argument leaves that parameter
    // out of the request.
    if (asc != null) {
        request.addObjectParams("asc", asc)
    }
    if (updateOrder != null) {
        request.addObjectParams("updateOrder", updateOrder)
    }
    // A null result from execute skips the merge and is returned as is.
    return request.execute(ProgramListParser)?.also { vo ->
        vo.programs?.apply {
            // attach the locally stored play records to the fetched programs
            val record = LocalMusicRepository.getInstance().mergeProgramPlayRecords(emptyList(), map { it.id })
            // Programs with no matching record keep their current programPlayRecord.
            forEach { program -> record[program.id]?.let { program.programPlayRecord = it } }
        }
    }
}

fun fetchAroundPrograms(programId: Long, roundNum: Int, radioId: Long? = null): List<Program> {
    try {
        // Uses a timeout value of 2000, and radioId is added only when it is given.
        return RequestFactory.createUrlRequest("dj/around/program/v1").setTimeout(2000).addObjectParams("programId", programId, "roundNum", roundNum)
            .apply {
                if (radioId != null) addObjectParams("radioId", radioId)
            }.execute(ProgramItemsParser)
    } catch (e: NetworkException) {
        e.printStackTrace()
    } catch (e: JSONException) {
        e.printStackTrace()
    }
    // This is reached only after a caught NetworkException or JSONException; any other exception
    // still propagates.
    return emptyList()
}
