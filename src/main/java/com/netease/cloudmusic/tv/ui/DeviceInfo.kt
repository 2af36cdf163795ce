/*
 * Gathers hardware and system facts about the running TV device in one singleton. Build fields are
 * read when the object loads, while screen, memory, CPU, GPU and vendor values are computed lazily
 * and then kept for the process. isSupported checks these facts against a LowMachineConfig to
 * decide whether the device counts as low-end, and stores the answer in cachedSupported.
 * loadGpuInfo should run before the first read of the GPU description, because that lazy value
 * captures gpuInfo, or the stored preference, only once. toString joins everything, plus a full
 * Build field dump, into one text block.
 */
package com.netease.cloudmusic.tv.ui

import android.app.ActivityManager
import android.content.Context
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.GLES20
import android.os.Build
import com.netease.cloudmusic.base.dump.FieldDumper
import com.netease.cloudmusic.base.storage.StorageUtils
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.cpu.CpuUtils
import com.netease.cloudmusic.iot.device.SystemPropertyUtil
import com.netease.cloudmusic.module.player.playback.DownMixConfigImpl
import com.netease.cloudmusic.module.player.special.FloatPcmConfig
import com.netease.cloudmusic.tv.configs.LowMachineConfig
import com.netease.cloudmusic.tv.setting.DeviceInfoFragment
import com.netease.cloudmusic.utils.ChannelUtils
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.IotLogger
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

/**
 * 设备相关工具类，用于获取设备信息
 */
object DeviceInfo {

    private val TAG = DeviceInfo::class.java.simpleName

    /**
     * 系统相关
     */
    private val buildInfo: String =
        FieldDumper.dump(Build::class.java) + "\n" + FieldDumper.dumpWithPrefix(Build.VERSION::class.java, "VERSION")

    /**
     * The JvmName renames the generated getter so it does not clash on the JVM with the explicit
     * getModel() declared below; brand uses the same rename for the same reason.
     */
    @get:JvmName("modelValue")
    val model = Build.MODEL
    private val hardware = Build.HARDWARE
    @get:JvmName("brandValue")
    val brand = Build.BRAND
    private val product = Build.PRODUCT
    private val releaseVersion = Build.VERSION.RELEASE
    private val sdkVersion = Build.VERSION.SDK

    /**
     * CPU/Memory
     */
    @get:JvmName("resolutionValue")
    private val resolution: String by lazy {
        "${DisplayUtils.getScreenWidthWithContext(null)}x${DisplayUtils.getScreenHeightWithContext(null)}"
    }

    /**
     * getTotalMemory already returns megabytes, so the narrowing to Int cannot overflow for real
     * memory sizes; 2147483648 bytes gives 2048.
     */
    @get:JvmName("memoryMbValue")
    private val memoryMb: Int by lazy { getTotalMemory().toInt() }

    @get:JvmName("cpuModelValue")
    private val cpuModel: String? by lazy { readCpuHardware() }

    @get:JvmName("cpuCoresValue")
    private val cpuCores: Int by lazy { CpuUtils.getCoreCount() }

    @get:JvmName("cpuFrequencyValue")
    private val cpuFrequency: Int by lazy { CpuUtils.getFrequency() }

    /**
     * GPU 描述，优先取内存中的 gpuInfo，否则读取 TvSpUtils 缓存；loadGpuInfo 会在缓存无效时重新获取并写入缓存
     */
    @get:JvmName("gpuDescriptionValue")
    private val gpuDescription: String by lazy { gpuInfo ?: TvSpUtils.getTvGpuInfo() }

    /**
     * Only loadGpuInfo writes this field. gpuDescription reads it once, on its first access, so
     * later writes are not seen there.
     */
    private var gpuInfo: String? = null

    /**
     * 播放降混配置
     */
    @get:JvmName("playbackControllerValue")
    private val playbackController by lazy { DownMixConfigImpl() }

    /**
     * 其他
     */
    private var cachedSupported: Boolean? = null

    /**
     * 厂商判断
     */
    private val huaweiCheck: Boolean by lazy {
        // The timing is logged because the system property read happens only once, on the first
        // isHuawei call.
        val startTime = System.currentTimeMillis()
        val deviceName =
            SystemPropertyUtil
                .getSystemProperty("ro.hw.sys.stb.name", "") // 华为设备返回非空的名字
        // A blank name, including the empty default when the property is absent, means the device
        // is not treated as Huawei.
        val isHuawei = deviceName.isNotBlank()
        IotLogger.debug(TAG, "isHuaweiSystem use time: ${System.currentTimeMillis() - startTime}")
        isHuawei
    }

    /**
     * 根据低配配置判断设备是否在低配范围内。
     *
     * @param config 低配配置
     * @return true 表示设备在低配设备范围内
     */
    private fun isDeviceSupported(config: LowMachineConfig): Boolean {
        // A device is low-end if any single criterion matches, so false comes back only when every
        // check fails. The memory limit counts only when it parses as an integer; with memorys
        // "1024", a 1024 MB device matches. The SDK limit is compared as strings, not as numbers.
        // The CPU model "mt5862" always matches, whatever the config says. A null CPU model
        // matches neither the cpus list nor that name.
        if (!config.names.contains(model) &&
            !config.brands.contains(brand) &&
            !config.products.contains(product) &&
            !config.versions.contains(releaseVersion) &&
            !config.resolutions.contains(getResolution()) &&
            !config.cpus.contains(getCpuModel()) &&
            !getCpuModel().equals("mt5862", true) &&
            !(config.memorys.isNotBlank() && config.memorys.toIntOrNull() != null && getMemoryMb() <= config.memorys.toInt()) &&
            !(config.miniSdkVersion.isNotBlank() && sdkVersion.compareTo(config.miniSdkVersion) <= 0)
        ) {
            // Both branches store the result, so later isSupported calls return it without reading
            // the config again.
            cachedSupported = false
            return false
        } else {
            cachedSupported = true
            return true
        }
    }

    /**
     * cachedSupported stays null until the first evaluation. After that, config changes within the
     * same process are not picked up.
     */
    fun isSupported(): Boolean {
        // 优先使用已缓存的判断结果
        return cachedSupported ?: isDeviceSupported(LowMachineConfig.getConfig())
    }

    fun readCpuHardware(): String? {
        return try {
            FileReader("/proc/cpuinfo").use { fileReader ->
                BufferedReader(fileReader).use { bufferedReader ->
                    val lines = bufferedReader.readLines()
                    IotLogger.debug(TAG, "cpuinfo:\n ${lines.joinToString("\n")} " + " Build.HARDWARE=${Build.HARDWARE}")
                    // Only the first line containing "Hardware" is used. For "Hardware\t: MT5862"
                    // the text after the first colon is trimmed to "MT5862". If there is no such
                    // line, the result is null.
                    val hardwareLine = lines.firstOrNull { it.contains("Hardware") }
                    hardwareLine?.split(":")?.getOrNull(1)?.trim()
                }
            }

        } catch (e: IOException) {
            // Any failure, not just IO, is logged and gives null, so callers such as
            // isDeviceSupported must accept a null model.
            IotLogger.error(TAG, "Error reading CPU info: ${e.message}")
            null
        } catch (e: Exception) {
            IotLogger.error(TAG, "An unexpected error occurred: ${e.message}")
            null
        }
    }

    fun getBrand(): String = brand

    fun getHardware(): String = hardware

    fun getModel(): String = model

    fun getProduct(): String = product

    fun getSdkVersion(): String = sdkVersion

    fun getReleaseVersion(): String = releaseVersion

    fun getTotalMemory(): Long {
        val storeSize = StorageUtils.getTotalStorageSize() / 1024 / 1024

        // If the service lookup yields null, memoryInfo keeps its zero totalMem and this returns
        // 0.
        val am = ApplicationWrapper.getInstance()
            .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        val memoryInfo = ActivityManager.MemoryInfo()
        am?.getMemoryInfo(memoryInfo)
        // 单位转换为MB
        return memoryInfo.totalMem / 1024 / 1024
    }

    fun getTag(): String = TAG

    fun isHuawei(): Boolean = huaweiCheck

    /**
     * 获取gpu信息
     */
    fun loadGpuInfo(context: Context) {
        // A valid stored value skips the whole EGL probe. An invalid one, such as a blank string
        // or an empty renderer, causes a fresh probe.
        val cached = TvSpUtils.getTvGpuInfo()
        if (isValidGpuInfo(cached)) {
            this.gpuInfo = cached
            IotLogger.recordDebug(TAG, "gpu info from cache: $cached")
            return
        }
        // The GLES version comes from the activity manager, not from EGL, so it is read even if
        // the probe below fails.
        val glEsVersion = queryGlEsVersion()
        try {
            val display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
            if (display == EGL14.EGL_NO_DISPLAY) {
                return
            }
            val version = IntArray(2)
            // The major and minor EGL versions are written into index 0 and index 1 of the same
            // array.
            if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
                return
            }
            try {
                // The code asks for one config that can render ES 2.0 into an offscreen pbuffer,
                // because glGetString needs a current context and no window exists here.
                val configAttribs = intArrayOf(
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                    EGL14.EGL_NONE
                )
                val configs = arrayOfNulls<EGLConfig>(1)
                val numConfigs = IntArray(1)
                EGL14.eglChooseConfig(display, configAttribs, 0, configs, 0, 1, numConfigs, 0)
                if (numConfigs[0] == 0 || configs[0] == null) {
                    return
                }
                // A 1x1 pbuffer is the smallest surface that can make the context current.
                val surfaceAttribs = intArrayOf(
                    EGL14.EGL_WIDTH, 1,
                    EGL14.EGL_HEIGHT, 1,
                    EGL14.EGL_NONE
                )
                val surface = EGL14.eglCreatePbufferSurface(display, configs[0], surfaceAttribs, 0)
                if (surface == null || surface == EGL14.EGL_NO_SURFACE) {
                    return
                }
                val contextAttribs = intArrayOf(
                    EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                    EGL14.EGL_NONE
                )
                val glContext =
                    EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0)
                if (glContext == null || glContext == EGL14.EGL_NO_CONTEXT) {
                    EGL14.eglDestroySurface(display, surface)
                    return
                }
                // Each failure path destroys what was created before returning. eglTerminate in
                // the finally block still runs.
                if (!EGL14.eglMakeCurrent(display, surface, surface, glContext)) {
                    EGL14.eglDestroyContext(display, glContext)
                    EGL14.eglDestroySurface(display, surface)
                    return
                }
                val glRenderer = GLES20.glGetString(GLES20.GL_RENDERER)
                val glVendor = GLES20.glGetString(GLES20.GL_VENDOR)
                // The context is unbound before it and the surface are destroyed, so neither is
                // still current when released.
                EGL14.eglMakeCurrent(
                    display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT
                )
                EGL14.eglDestroyContext(display, glContext)
                EGL14.eglDestroySurface(display, surface)
                // Nothing is stored when both strings are empty, so the next call probes again
                // instead of caching a useless value.
                if (glRenderer.isNullOrBlank() && glVendor.isNullOrBlank()) {
                    IotLogger.recordDebug(TAG, "gpu info: glGetString returned null/blank, skip caching")
                    return
                }
                // The exact spacing after the renderer key must match the substring that
                // isValidGpuInfo looks for. Otherwise the stored value would be rejected on the
                // next launch.
                val gpuInfoJson = "{" +
                        "\"renderer\": \"${glRenderer ?: ""}\", " +
                        "\"vendor\": \"${glVendor ?: ""}\", " +
                        "\"glesVersion\": \"${glEsVersion ?: ""}\"" +
                        "}"
                gpuInfo = gpuInfoJson
                TvSpUtils.saveTvGpuInfo(gpuInfoJson)
                IotLogger.recordDebug(TAG, "gpu info: $gpuInfoJson")
            } finally {
                // This runs on every exit after a successful eglInitialize, including the early
                // returns above.
                EGL14.eglTerminate(display)
            }
        } catch (e: Throwable) {
            // Catching Throwable means any GL or EGL error only leaves gpuInfo unset; it never
            // propagates to the caller.
            IotLogger.recordDebug(TAG, "getGpuInfo error: $e")
        }
    }

    /**
     * 获取播放控制器
     */
    fun getPlaybackController(): DownMixConfigImpl = playbackController

    fun getCpuModel(): String? = cpuModel

    fun getCpuCores(): Int = cpuCores

    fun getCpuFrequency(): Int = cpuFrequency

    fun getGpuDescription(): String = gpuDescription

    fun getMemoryMb(): Int = memoryMb

    fun getResolution(): String = resolution

    /**
     * Building this string forces every lazy value, including the CPU file read and the memory
     * query, on first use.
     */
    override fun toString(): String {
        return StringBuilder()
            .append("channel: ${ChannelUtils.channel}\n")
            .append(
                "closePcmFloat: ${FloatPcmConfig.instance.shouldCloseFloatPcm()}  force: ${DeviceInfoFragment.isCloseFloatPcm}\n"
            )
            .append(
                "downMixInfo: ${getPlaybackController().getDownMixInfo()}  force: ${DeviceInfoFragment.isDownMixInfo}\n"
            )
            .append("deviceName: $model\n")
            .append("deviceBrand: $brand \n")
            .append("deviceProduct: $product \n")
            .append("deviceVersion: $releaseVersion \n")
            .append("deviceSdkVersion：$sdkVersion \n")
            .append("deviceResolution: $resolution \n")
            .append("deviceMemory: $memoryMb \n")
            .append("deviceHardwaer: $hardware \n")
            .append("deviceCPU: ${getCpuModel()} \n")
            .append("CPUCores: ${getCpuCores()} \n")
            .append("CPUHz: ${getCpuFrequency()} \n")
            .append("deviceGPUInfo: $gpuDescription \n")
            .append("\n")
            .append("osBuild: $buildInfo")
            .toString()
    }

    /**
     * 判断 gpu 信息是否有效：非空且包含非空的 renderer 字段。
     */
    private fun isValidGpuInfo(value: String): Boolean {
        // A non-blank value is valid only if it has a renderer key whose value is not empty. For
        // example, "\"renderer\": \"\"" is rejected.
        if (value.isBlank()) return false
        return value.contains("\"renderer\": \"") && !value.contains("\"renderer\": \"\"")
    }

    /**
     * A failed lookup is logged and yields null, which the JSON builder writes as an empty
     * glesVersion.
     */
    private fun queryGlEsVersion(): String? = runCatching {
        val am = (ApplicationWrapper.getInstance().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
        am.deviceConfigurationInfo.glEsVersion
    }.onFailure { e ->
        IotLogger.recordDebug(TAG, "getGlEsVersion error: $e")
    }.getOrNull()

}
