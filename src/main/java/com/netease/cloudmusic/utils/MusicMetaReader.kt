/*
 * Fills a BizMusicMeta's gain and peak in a task handed to ThreadUtils.submitRunnable. The values
 * come either from a JSON index file that must pass a signature check or from the audio file's
 * tags. report drops calls that have a null meta or a null audio path and hands the rest to
 * MetaLoadTask. That task uses the index file whenever its path is non-empty and the tag reader
 * otherwise. Both readers write straight into the shared meta object and log each value they set
 * under the report tag, so callers see the fields change only after the task has run.
 */
package com.netease.cloudmusic.utils

import android.text.TextUtils
import android.util.Log
import com.netease.cloudmusic.common.ThreadUtils
import com.netease.cloudmusic.module.player.PlayerLog
import com.netease.cloudmusic.module.player.datasource.biz.BizMusicMeta
import com.netease.cloudmusic.module.player.special.CacheFileUtils
import com.netease.cloudmusic.module.player.special.Md5Utils
import com.netease.cloudmusic.module.player.special.MusicMetaReporter
import com.netease.cloudmusic.utils.StringUtils
import com.netease.cloudmusic.module.transfer.download.AudioTagCodec
import org.json.JSONException
import org.json.JSONObject
import java.io.File

/**
 * MusicMeta读取器
 * 
 * 负责从不同来源读取音频文件的元数据，包括：
 * - IDX文件元数据（优先）
 * - ID3标签元数据（没有IDX文件路径时使用）
 * 
 * 使用异步任务执行IO操作
 * 
 * @see MusicMetaReporter 实现接口
 */
object MusicMetaReader : MusicMetaReporter {
    
    /**
     * 报告音乐元数据（实现MusicMetaReporter接口）
     * 
     * 优先级顺序：
     * 1. 如果有IDX文件路径，从IDX文件读取元数据
     * 2. 如果没有IDX文件路径，从音频文件的ID3标签读取
     * 
     * @param musicMeta 要填充的BizMusicMeta对象
     * @param idxFilePath IDX文件路径（可能为null或空字符串）
     * @param cacheFilePath 音频文件路径（用于读取ID3标签）
     * @param reportTag 报告标签，用于日志追踪
     */
    override fun <T> report(musicMeta: BizMusicMeta<T>?, idxFilePath: String?, cacheFilePath: String?, reportTag: String) {
        // 跳过空元数据
        if (musicMeta == null) {
            // With no meta object there is nothing to fill, so no task is queued.
            return
        }
        // 跳过空音频文件路径
        if (cacheFilePath == null) {
            // A null audio path stops the call even when an index path is given; an empty string
            // still gets through.
            return
        }
        
        // 提交异步任务
        ThreadUtils.submitRunnable(MetaLoadTask(idxFilePath, musicMeta, reportTag, cacheFilePath))
    }
    
    /**
     * 元数据加载任务
     * 
     * 在后台线程执行，负责实际的IO操作
     * 
     * @property idxPath IDX文件路径
     * @property meta 元数据对象
     * @property tag 日志标签
     * @property path 音频文件路径
     */
    private class MetaLoadTask<T>(
        private val idxPath: String?,
        private val meta: BizMusicMeta<T>?,
        private val tag: String?,
        private val path: String?
    ) : Runnable {
        /**
         * Runs through ThreadUtils.submitRunnable after report has already returned, so gain and
         * peak change on the meta later than the report call.
         */
        override fun run() {
            // TextUtils.isEmpty treats null and "" alike, so both choose the tag reader; a
            // non-empty path that names no file does not fall back to tags.
            if(!TextUtils.isEmpty(idxPath)){
                applyIdxMeta(meta,idxPath,tag)
            }else{
                applyId3Meta(meta,path,tag)
            }
        }

    }

    /**
     * 从IDX文件读取元数据
     * 
     * IDX文件包含音乐的Gain（增益）和Peek（峰值）信息
     * 
     * IDX文件格式（JSON）：
     * {
     *   "musicId": 123456,
     *   "gain": 0.5,
     *   "peak": 0.8
     * }
     * 
     * @param musicMeta 要填充的BizMusicMeta对象
     * @param idxFilePath IDX文件路径
     * @param musicId 日志标签（用于日志追踪）
     */
    private fun <T> applyIdxMeta(musicMeta: BizMusicMeta<T>?, idxFilePath: String?, musicId: String?) {
        if (null == idxFilePath) {
            return
        }
        
        val file = File(idxFilePath)
        // A missing index file ends the read silently: nothing is logged and the tags are not
        // read.
        if (file.exists()) {
            try {
                // 读取IDX文件内容
                val fileContent = CacheFileUtils.readFileString(file!!.absolutePath)
                
                // 检查文件内容是否为空
                if (StringUtils.isBlank(fileContent)) {
                    // Blank content is logged with the index path and leaves the meta unchanged.
                    PlayerLog.impl.logStageWithDetail(musicId.orEmpty(), "readIdx StringUtils.isBlank(fileContent)", PlayerLog.impl.buildJson("idxPath", idxFilePath))
                    return
                }
                
                // 解析JSON
                val json = JSONObject(fileContent)

                // 验证IDX文件是否有效
                if (!Md5Utils.verifySignature(json)) {
                    // Content whose signature check fails is ignored as a whole, so no field from
                    // it is applied.
                    PlayerLog.impl.logStageWithDetail(musicId.orEmpty(), "readIdx !MusicUtils.validIDX(json)", PlayerLog.impl.buildJson("idxPath", idxFilePath))
                    return
                }
                
                // 验证音乐ID是否匹配
                val musicIdInFile = json.getLong("musicId")
                // The file must belong to this track: getLong throws JSONException when musicId is
                // absent or not numeric, and any id mismatch returns before gain or peak is
                // touched.
                if (musicIdInFile != musicMeta?.id) {
                    PlayerLog.impl.logStageWithDetail(musicId.orEmpty(), "readIdx json.getLong(MusicUtils.IDX_KEY.MUSICID) != musicMeta.getId()", PlayerLog.impl.buildJson("idxPath", idxFilePath))
                    return
                }

                // 读取并设置Gain（增益）
                if (!json.isNull("gain")) {
                    // isNull is true both for a missing key and for an explicit JSON null, so
                    // either case leaves the old gain in place; a stored 0.5 becomes 0.5f.
                    val gain = json.getDouble("gain").toFloat()
                    musicMeta?.gain = gain
                    PlayerLog.impl.logStageWithJson(musicId.orEmpty(), "readIdx musicMeta.setGain", PlayerLog.impl.buildJson("gain", gain, "idxPath", idxFilePath))
                }

                // 读取并设置Peek（峰值）
                if (!json.isNull("peak")) {
                    val peak = json.getDouble("peak").toFloat()
                    // Peak follows the same rule independently, so a file may set gain only, peak
                    // only, both or neither.
                    musicMeta?.peak = peak
                    PlayerLog.impl.logStageWithJson(musicId.orEmpty(), "readIdx musicMeta.setPeek", PlayerLog.impl.buildJson("peek", peak, "idxPath", idxFilePath))
                }
                
            } catch (e: JSONException) {
                // Covers unparsable content, a missing or non-numeric musicId and a non-numeric
                // gain or peak; each is logged as abnormal and the meta keeps whatever it had.
                PlayerLog.impl.logAbnormalObject(musicId.orEmpty(), "readIdx exception throwed " + Log.getStackTraceString(e), PlayerLog.impl.buildJson("idxPath", idxFilePath))
            } catch (e: ClassCastException) {
                PlayerLog.impl.logAbnormalObject(musicId.orEmpty(), "readIdx exception throwed " + Log.getStackTraceString(e), PlayerLog.impl.buildJson("idxPath", idxFilePath))
            }
        }
    }
    
    /**
     * 从音频文件的ID3标签读取Gain（增益）和Peak（峰值）
     * 
     * 没有IDX文件路径时使用
     * 
     * @param musicMeta 要填充的BizMusicMeta对象
     * @param audioFilePath 音频文件路径
     * @param musicId 日志标签（用于日志追踪）
     */
    private fun <T> applyId3Meta(musicMeta: BizMusicMeta<T>?, audioFilePath: String?, musicId: String?) {
        // 从ID3标签读取Gain（增益）
        val gain = AudioTagCodec.getGain(audioFilePath)
        
        // 从ID3标签读取Peak（峰值）
        val peak = AudioTagCodec.getPeak(audioFilePath)
        
        // 只有当Gain不为0时才设置
        if (gain != 0.0f) {
            // A gain of exactly 0.0f is treated as no tag and never overwrites an existing gain; a
            // tag value of -3.2 is written, while 0 is skipped.
            musicMeta?.gain = (gain)
            PlayerLog.impl.logStageWithJson(musicId.orEmpty(), "readId3 musicMeta.setGain", PlayerLog.impl.buildJson("gain", gain, "path", audioFilePath))
        }
        
        // 只有当Peak不为0时才设置
        if (peak != 0.0f) {
            // Peak is checked separately from gain, so one may be written without the other.
            musicMeta?.peak = peak
            PlayerLog.impl.logStageWithJson(musicId.orEmpty(), "readId3 musicMeta.setPeek", PlayerLog.impl.buildJson("peek", peak, "path", audioFilePath))
        }
    }
}
