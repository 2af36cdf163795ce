/*
 * Holds a file path with start and end times, each defaulting to -1.
 */
package com.netease.nmvideocreator.aveditor.meta

data class NMCAIVideoRecognitionModel(var startTime: Long = -1,
                                      var endTime: Long = -1,
                                      var filePath: String)
