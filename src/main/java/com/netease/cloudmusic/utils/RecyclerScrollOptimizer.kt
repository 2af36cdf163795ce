/*
 * Pauses the shared Fresco image pipeline while a RecyclerView is dragged or flung and resumes it
 * a configurable delay after scrolling stops. enableScrollOptimization builds an OptimizerConfig
 * once per process from device memory and a remote custom config. It then attaches at most one
 * ScrollListener per view and keeps that listener in a view tag. The listener tracks whether it
 * paused the pipeline and keeps a single pending resume on the main handler. When the view
 * detaches, the listener cancels that resume, resumes the pipeline if it paused it, unregisters
 * itself and clears the tag so a later enable call can attach again.
 */
package com.netease.cloudmusic.utils

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipeline
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.resources2.Ids
import com.netease.cloudmusic.service.api.IDevicesInfoService

/**
 * RecyclerView滑动优化器
 * 在RecyclerView滑动时暂停ImagePipeline，滑动停止后延迟恢复
 */
object RecyclerScrollOptimizer {

    /**
     * Delayed resumes are posted on the main thread, the same thread that delivers scroll
     * callbacks, so the pause flag and the pending runnable are touched from one thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Filled by the first enableScrollOptimization call and reused for every later view; it is
     * never recomputed.
     */
    private var cachedConfig: OptimizerConfig? = null
    /**
     * The pipeline is fetched only on the first pause or resume, so Fresco has to be initialized
     * before a list first scrolls.
     */
    private val imagePipelineLazy = lazy { Fresco.getImagePipeline() }
    
    /**
     * 最终配置数据类
     */
    data class OptimizerConfig(
        val scrollOptimizationEnabled: Boolean = true,
        val resumeDelayMs: Long = 200L
    )
    
    /**
     * 滚动监听器
     */
    private class ScrollListener(
        private val recyclerView: RecyclerView,
        private val config: OptimizerConfig
    ) : RecyclerView.OnScrollListener() {
        
        /**
         * Holds at most one pending resume; keeping the reference lets a new scroll or a detach
         * cancel it.
         */
        private var imagePipelineResumeRunnable: Runnable? = null
        /**
         * True only while this listener's own pause is in effect, so it resumes only what it
         * paused and repeated states cause no extra pause or resume calls.
         */
        private var isImagePipelinePausedForScroll = false
        
        init {
            // Construction alone registers the listener, which is why attachToRecyclerView only
            // has to create it.
            recyclerView.addOnScrollListener(this)
            recyclerView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {}
                override fun onViewDetachedFromWindow(v: View) {
                    // On detach the listener undoes everything it set up; clearing the tag lets a
                    // reattached view get a fresh listener through enableScrollOptimization.
                    cleanup()
                    recyclerView.setTag(Ids.scrollOptimizerTag, null)
                    v.removeOnAttachStateChangeListener(this)
                }
            })
        }
        
        private fun getImagePipeline(): ImagePipeline {
            return imagePipelineLazy.value
        }
        
        private fun resumeImagePipeline() {
            if (isImagePipelinePausedForScroll) {
                getImagePipeline().resume()
                isImagePipelinePausedForScroll = false
            }
        }
        
        private fun delayResumeImagePipeline() {
            // Cancelling first keeps one resume in flight: two idle states in a row still resume
            // once, resumeDelayMs after the last one.
            cancelDelayedResume()
            imagePipelineResumeRunnable = Runnable { resumeImagePipeline() }
            mainHandler.postDelayed(imagePipelineResumeRunnable!!, config.resumeDelayMs)
        }
        
        private fun cancelDelayedResume() {
            imagePipelineResumeRunnable?.let {
                mainHandler.removeCallbacks(it)
                imagePipelineResumeRunnable = null
            }
        }
        
        private fun pauseImagePipeline() {
            if (!isImagePipelinePausedForScroll) {
                // A resume still pending from an earlier idle state is dropped; otherwise it would
                // fire mid-scroll and undo this pause.
                cancelDelayedResume()
                getImagePipeline().pause()
                isImagePipelinePausedForScroll = true
            }
        }
        
        fun cleanup() {
            cancelDelayedResume()
            // 已取消延迟恢复，避免ImagePipeline一直处于暂停状态
            resumeImagePipeline()
            recyclerView.removeOnScrollListener(this)
        }
        
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // A fling goes DRAGGING, then SETTLING, then IDLE: the first pauses, the second finds
            // the flag set and does nothing, and IDLE resumes after resumeDelayMs, for example 200
            // ms.
            when (newState) {
                RecyclerView.SCROLL_STATE_DRAGGING,
                RecyclerView.SCROLL_STATE_SETTLING -> pauseImagePipeline()
                RecyclerView.SCROLL_STATE_IDLE -> delayResumeImagePipeline()
            }
        }
    }
    
    /**
     * 云控配置数据类
     */
    data class CloudConfig(
        val scrollOptimizationEnabled: Boolean = false,
        val lowMemoryThreshold: Int = 600,
        val lowMemoryDelayMs: Long = 400L,
        val normalMemoryDelayMs: Long = 200L
    )
    
    /**
     * 获取配置
     */
    private fun getOptimizedConfig(): OptimizerConfig {
        return try {
            val deviceService = ServiceFacade.get(IDevicesInfoService::class.java)
            // Without the device service or a memory size the method returns the OptimizerConfig
            // defaults, which turn the optimization on with a 200 ms delay, unlike the CloudConfig
            // defaults.
            val deviceMemoryMb = deviceService?.getMemorySize() ?: return OptimizerConfig()
            
            val cloudControlConfig = ServiceFacade.get(ICustomConfig::class.java)
                ?.getAppCustomConfig(
                    "IuRPVVmc3WWul9fT", 
                    JSONObject(), 
                    "iot#tv_recyclerview_optimization_config"
                )
            
            // A null or empty remote object counts as no remote config, so the CloudConfig
            // defaults apply and they leave the optimization off.
            val isCloudControlSuccess = cloudControlConfig != null && cloudControlConfig.isNotEmpty()
            
            val cloudConfig = if (isCloudControlSuccess) {
                try {
                    // A parse failure also falls back to the CloudConfig defaults.
                    JsonUtils.parseObject(CloudConfig::class.java, cloudControlConfig?.toJSONString())
                } catch (e: Exception) {
                    "解析云控配置失败，使用默认配置: ${e.message}"
                    CloudConfig()
                }
            } else {
                CloudConfig()
            }
            
            // The comparison is strict: with the defaults, 512 is below 600 and gets 400 ms, while
            // 600 or 2048 gets 200 ms.
            val delayMs = if (deviceMemoryMb < cloudConfig.lowMemoryThreshold) {
                "设备内存较低，使用长延迟: ${cloudConfig.lowMemoryDelayMs}ms"
                cloudConfig.lowMemoryDelayMs
            } else {
                "设备内存正常，使用标准延迟: ${cloudConfig.normalMemoryDelayMs}ms"
                cloudConfig.normalMemoryDelayMs
            }
            
            val configSource = if (isCloudControlSuccess) "云控" else "默认"
            // Only the enabled flag and the chosen delay carry over; the threshold is used only in
            // the comparison above.
            OptimizerConfig(cloudConfig.scrollOptimizationEnabled, delayMs).also {
                "$configSource 配置:$it"
            }
        } catch (e: Exception) {
            "获取云控配置失败: ${e.message}"
            // Any other failure while reading services or config falls back to the OptimizerConfig
            // defaults, so the optimization is then on with 200 ms.
            OptimizerConfig()
        }
    }
    
    /**
     * 开启滑动优化 - 外部调用入口
     */
    fun RecyclerView.enableScrollOptimization() {
        // Only the first call reads the services and the remote config; later calls, for any
        // RecyclerView, reuse that result.
        if (cachedConfig == null) {
            cachedConfig = getOptimizedConfig()
        }
        
        // When disabled, no listener is attached and the pipeline is never paused for this view.
        if (cachedConfig?.scrollOptimizationEnabled == true) {
            attachToRecyclerView(this, cachedConfig!!)
        }
    }
    
    /**
     * 连接ScrollListener到RecyclerView，已连接时跳过
     */
    private fun attachToRecyclerView(recyclerView: RecyclerView, config: OptimizerConfig) {
        // The tag is the duplicate check: a view that already holds a ScrollListener keeps it
        // along with its original config, so repeat calls do nothing.
        val existingListener = recyclerView.getTag(Ids.scrollOptimizerTag) as? ScrollListener
        if (existingListener == null) {
            ScrollListener(recyclerView, config).also { listener ->
                recyclerView.setTag(Ids.scrollOptimizerTag, listener)
            }
        }
    }
}
