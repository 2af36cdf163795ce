package com.netease.cloudmusic.bilog

/**
 * Data that names itself for the report, instead of by its hash code.
 */
interface ReportIdentifier {
    val reportId: String
}
