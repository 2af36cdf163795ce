package com.netease.iot.base.vip.icon

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.core.ExecutorSupplier
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.iimage.IImage
import com.netease.cloudmusic.iot.R
import com.netease.cloudmusic.network.RequestFactory
import com.netease.cloudmusic.network.callback.JsonParser
import com.netease.cloudmusic.network.retrofit.MoshiProvider
import com.netease.cloudmusic.utils.AppUtils
import com.squareup.moshi.Types
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.json.JSONObject

object MemberIconManager {
    /**
     * Built-in response used once fetching has failed six times. It has entries for device types 6
     * and 7, each with vipIcon and svipIcon sets but no blackVipIcon, so the black VIP getters
     * still fall back to local drawables after it is parsed. Being lazy, the string is built only
     * on that path.
     */
    private val defaultJson by lazy {
        "{\n" +
                "  \"code\": 200,\n" +
                "  \"data\": [\n" +
                "    {\n" +
                "      \"type\": 6,\n" +
                "      \"vipIcon\": {\n" +
                "        \"normal\": {\n" +
                "          \"url\": \"https://img2.cdn.example/icons/tv-vip-normal.png\",\n" +
                "          \"width\": 156.0,\n" +
                "          \"height\": 48.0\n" +
                "        },\n" +
                "        \"expired\": {\n" +
                "          \"url\": \"https://img2.cdn.example/icons/tv-vip-expired.png\",\n" +
                "          \"width\": 156.0,\n" +
                "          \"height\": 48.0\n" +
                "        },\n" +
                "        \"limitFree\": {\n" +
                "          \"url\": \"https://img1.cdn.example/icons/tv-vip-limitfree.png\",\n" +
                "          \"width\": 204.0,\n" +
                "          \"height\": 48.0\n" +
                "        }\n" +
                "      },\n" +
                "      \"svipIcon\": {\n" +
                "        \"normal\": {\n" +
                "          \"url\": \"https://img5.cdn.example/icons/svip-normal.png\",\n" +
                "          \"width\": 117.0,\n" +
                "          \"height\": 48.0\n" +
                "        },\n" +
                "        \"expired\": {\n" +
                "          \"url\": \"https://img6.cdn.example/icons/svip-expired.png\",\n" +
                "          \"width\": 117.0,\n" +
                "          \"height\": 48.0\n" +
                "        },\n" +
                "        \"limitFree\": {\n" +
                "          \"url\": \"https://img5.cdn.example/icons/svip-limitfree.png\",\n" +
                "          \"width\": 168.0,\n" +
                "          \"height\": 48.0\n" +
                "        }\n" +
                "      }\n" +
                "    },\n" +
                "    {\n" +
                "      \"type\": 7,\n" +
                "      \"vipIcon\": {\n" +
                "        \"normal\": {\n" +
                "          \"url\": \"https://img1.cdn.example/icons/car-vip-normal.png\",\n" +
                "          \"width\": 156.0,\n" +
                "          \"height\": 48.0\n" +
                "        },\n" +
                "        \"expired\": {\n" +
                "          \"url\": \"https://img2.cdn.example/icons/car-vip-expired.png\",\n" +
                "          \"width\": 156.0,\n" +
                "          \"height\": 48.0\n" +
                "        },\n" +
                "        \"limitFree\": {\n" +
                "          \"url\": \"https://img1.cdn.example/icons/car-vip-limitfree.png\",\n" +
                "          \"width\": 204.0,\n" +
                "          \"height\": 48.0\n" +
                "        }\n" +
                "      },\n" +
                "      \"svipIcon\": {\n" +
                "        \"normal\": {\n" +
                "          \"url\": \"https://img5.cdn.example/icons/svip-normal.png\",\n" +
                "          \"width\": 117.0,\n" +
                "          \"height\": 48.0\n" +
                "        },\n" +
                "        \"expired\": {\n" +
                "          \"url\": \"https://img6.cdn.example/icons/svip-expired.png\",\n" +
                "          \"width\": 117.0,\n" +
                "          \"height\": 48.0\n" +
                "        },\n" +
                "        \"limitFree\": {\n" +
                "          \"url\": \"https://img5.cdn.example/icons/svip-limitfree.png\",\n" +
                "          \"width\": 168.0,\n" +
                "          \"height\": 48.0\n" +
                "        }\n" +
                "      }\n" +
                "    }\n" +
                "  ],\n" +
                "  \"message\": \"\"\n" +
                "}"
    }

    /**
     * Selects which icon getIconInfo resolves: three member kinds, each in a normal, expired or
     * limited-free state.
     */
    enum class IconType(private val value: Int) {
        SVIP_NORMAL(0),         // svip正常
        SVIP_EXPIRED(1),        // svip到期
        SVIP_LIMITFREE(2),      // svip限免
        VIP_NORMAL(3),          // vip正常
        VIP_EXPIRED(4),         // vip到期
        VIP_LIMITFREE(5),       // vip限免
        BLACK_VIP_NORMAL(6),    // 黑胶vip正常
        BLACK_VIP_EXPIRED(7),   // 黑胶vip到期
        BLACK_VIP_LIMITFREE(8)  // 黑胶vip限免
    }

    /**
     * value is sent as the osTypeList request parameter and is matched against each parsed entry's
     * type field.
     */
    enum class DeviceType(val value: Int) {
        TV_TYPE(6),      // 电视
        CAR_TYPE(7),     // 车载
    }

    /**
     * resId is the local drawable shown when loading url fails; -1 means there is none, and a
     * failed load then leaves the target unchanged.
     */
    class IconInfo(val url: String?, @DrawableRes val resId: Int)

    /**
     * Counts failures across every call to switchDeviceType; the code here only ever increments
     * it, so once it reaches 6 any later failure goes straight to the built-in data.
     */
    private var retryCount = 0
    /**
     * Null until a response or the built-in data is parsed; while it is null, every getter returns
     * its local fallback.
     */
    private var memberIcons: List<MemberIconData>? = null
    /**
     * Id of the current DeviceType, 0 before switchDeviceType is first called; the getters match
     * memberIcons entries against it.
     */
    private var deviceTypeId = 0

    /**
     * 切换设备类型
     *
     * 根据给定的设备类型，请求并解析会员图标数据
     * 请求失败时间隔10秒后重试
     * 累计失败6次后，使用默认数据
     *
     * @param type 设备类型
     */
    fun switchDeviceType(type: DeviceType) {
        // Set before the request starts, so the getters switch to the new device's fallbacks at
        // once, and a pending retry for an older type sees the mismatch and stops.
        deviceTypeId = type.value
        // GlobalScope ties the fetch to no caller, so it keeps running after whatever called
        // switchDeviceType is gone.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // Any exception thrown inside this try, including one raised by the parser below,
                // lands in the catch and counts as a failure.
                RequestFactory.createUrlRequest("vipnewcenter/app/vip/logo")
                    .addObjectParams("osTypeList", type.value)
                    .execute(JsonParser {
                        // 从响应参数中提取data字段，该字段应包含会员图标数据的JSON字符串表示
                        val data = it.getString("data")

                        // 使用Moshi库创建用于解析List<MemberIconData>类型数据的Adapter
                        val memberIconList = Types.newParameterizedType(List::class.java, MemberIconData::class.java)
                        // it.getString yields the data array as JSON text, which Moshi then
                        // parses; the resulting list replaces memberIcons whole.
                        val memberIconAdapter = MoshiProvider.createMoshi().adapter<List<MemberIconData>>(memberIconList)
                        // 使用Adapter将JSON字符串解析为MemberIconData列表
                        memberIcons = memberIconAdapter.fromJson(data)
                    })
            } catch (e: Exception) {
                // Example: the first five failures each wait 10 seconds and then relaunch; the
                // sixth parses defaultJson instead and stops retrying.
                retryCount++
                if (retryCount >= 6) {
                    // reach the max retry count
                    val data = JSONObject(defaultJson).getString("data")
                    val memberIconList = Types.newParameterizedType(List::class.java, MemberIconData::class.java)
                    val memberIconAdapter = MoshiProvider.createMoshi().adapter<List<MemberIconData>>(memberIconList)
                    // Same Moshi parsing as the success path, applied to the data field of the
                    // built-in JSON.
                    memberIcons = memberIconAdapter.fromJson(data)
                } else {
                    // 间隔10秒后重试
                    delay(10000)
                    // Each retry launches a new coroutine after the delay, and the current one
                    // then finishes. The retry runs only while deviceTypeId still holds this type.
                    if (deviceTypeId == type.value) {
                        switchDeviceType(type)
                    }
                }
            }
        }
    }

    fun getVipNormalUrl(): String? {
        return memberIcons?.find { it.type == deviceTypeId }?.vipIcon?.normal?.url ?: run {
            if (deviceTypeId == DeviceType.TV_TYPE.value) {
                "res:///${R.drawable.ic_tv_vip_normal}"
            } else if (deviceTypeId == DeviceType.CAR_TYPE.value) {
                "res:///${R.drawable.ic_car_vip_normal}"
            } else {
                // With no device type set there is no device-specific VIP icon, so callers get a
                // null URL.
                null
            }
        }
    }

    fun getVipExpiredUrl(): String? {
        return memberIcons?.find { it.type == deviceTypeId }?.vipIcon?.expired?.url ?: run {
            if (deviceTypeId == DeviceType.TV_TYPE.value) {
                "res:///${R.drawable.ic_tv_vip_expired}"
            } else if (deviceTypeId == DeviceType.CAR_TYPE.value) {
                "res:///${R.drawable.ic_car_vip_expired}"
            } else {
                null
            }
        }
    }

    fun getVipLimitFreeUrl(): String? {
        return memberIcons?.find { it.type == deviceTypeId }?.vipIcon?.limitFree?.url ?: run {
            if (deviceTypeId == DeviceType.TV_TYPE.value) {
                "res:///${R.drawable.ic_tv_vip_limitfree}"
            } else if (deviceTypeId == DeviceType.CAR_TYPE.value) {
                "res:///${R.drawable.ic_car_vip_limitfree}"
            } else {
                null
            }
        }
    }

    /**
     * SVIP and black VIP icons have one local fallback for all device types, so these getters
     * never return null.
     */
    fun getSvipNormalUrl(): String {
        return memberIcons?.find { it.type == deviceTypeId }?.svipIcon?.normal?.url
            ?: "res:///${R.drawable.ic_svip_normal}"
    }

    fun getSvipExpiredUrl(): String {
        return memberIcons?.find { it.type == deviceTypeId }?.svipIcon?.expired?.url
            ?: "res:///${R.drawable.ic_svip_expired}"
    }

    fun getSvipLimitFreeUrl(): String {
        return memberIcons?.find { it.type == deviceTypeId }?.svipIcon?.limitFree?.url
            ?: "res:///${R.drawable.ic_svip_limitfree}"
    }

    /**
     * No entry in defaultJson has blackVipIcon, so this reaches the local drawable whenever only
     * the built-in data has been loaded.
     */
    fun getBlackVipNormalUrl(): String {
        return memberIcons?.find { it.type == deviceTypeId }?.blackVipIcon?.normal?.url
            ?: "res:///${R.drawable.ic_black_vip_normal}"
    }

    fun getBlackVipExpiredUrl(): String {
        return memberIcons?.find { it.type == deviceTypeId }?.blackVipIcon?.expired?.url
            ?: "res:///${R.drawable.ic_black_vip_expired}"
    }

    fun getBlackVipLimitFreeUrl(): String {
        return memberIcons?.find { it.type == deviceTypeId }?.blackVipIcon?.limitFree?.url
            ?: "res:///${R.drawable.ic_black_vip_limitfree}"
    }

    /**
     * The loaders try the URL first; drawableId is the same drawable the matching getter falls
     * back to, kept so that a failed remote load can still show it. Example: VIP_NORMAL with
     * deviceTypeId 0 gives a null URL and drawableId -1.
     */
    fun getIconInfo(iconType: IconType): IconInfo {
        var url: String?
        var drawableId = -1
        when (iconType) {
            IconType.SVIP_NORMAL -> {
                url = getSvipNormalUrl()
                drawableId = R.drawable.ic_svip_normal
            }
            IconType.SVIP_EXPIRED -> {
                url = getSvipExpiredUrl()
                drawableId = R.drawable.ic_svip_expired
            }
            IconType.SVIP_LIMITFREE -> {
                url = getSvipLimitFreeUrl()
                drawableId = R.drawable.ic_svip_limitfree
            }
            IconType.VIP_NORMAL -> {
                url = getVipNormalUrl()
                if (deviceTypeId == DeviceType.TV_TYPE.value) {
                    drawableId = R.drawable.ic_tv_vip_normal
                } else if (deviceTypeId == DeviceType.CAR_TYPE.value) {
                    drawableId = R.drawable.ic_car_vip_normal
                }
            }
            IconType.VIP_EXPIRED -> {
                url = getVipExpiredUrl()
                if (deviceTypeId == DeviceType.TV_TYPE.value) {
                    drawableId = R.drawable.ic_tv_vip_expired
                } else if (deviceTypeId == DeviceType.CAR_TYPE.value) {
                    drawableId = R.drawable.ic_car_vip_expired
                }
            }
            IconType.VIP_LIMITFREE -> {
                url = getVipLimitFreeUrl()
                if (deviceTypeId == DeviceType.TV_TYPE.value) {
                    drawableId = R.drawable.ic_tv_vip_limitfree
                } else if (deviceTypeId == DeviceType.CAR_TYPE.value) {
                    drawableId = R.drawable.ic_car_vip_limitfree
                }
            }
            IconType.BLACK_VIP_NORMAL -> {
                url = getBlackVipNormalUrl()
                drawableId = R.drawable.ic_black_vip_normal
            }
            IconType.BLACK_VIP_EXPIRED -> {
                url = getBlackVipExpiredUrl()
                drawableId = R.drawable.ic_black_vip_expired
            }
            IconType.BLACK_VIP_LIMITFREE -> {
                url = getBlackVipLimitFreeUrl()
                drawableId = R.drawable.ic_black_vip_limitfree
            }
        }
        return IconInfo(url, drawableId)
    }

    /**
     * Suspends until the image service calls one of the listener methods, then resumes with the
     * loaded bitmap wrapped as a drawable, with the fallback drawable on failure, or with null.
     */
    suspend fun loadDrawable(context: Context, iconType: IconType): Drawable? =
        suspendCoroutine { continuation ->
            val iconInfo = getIconInfo(iconType)
            MemberIconManager.loadImage(iconInfo.url, object : IImage.SafeImageListener(context) {
                override fun onSafeFailure(string: String?, throwable: Throwable?) {
                    if (iconInfo.resId == -1) {
                        // 资源id为-1，直接返回
                        continuation.resume(null)
                        return
                    } else {
                        val drawable: Drawable? = AppCompatResources.getDrawable(context, iconInfo.resId)
                        // 拿到drawable，返回drawable
                        continuation.resume(drawable)
                    }
                }

                override fun onSafeFinalBitmapSet(
                    bitmap: Bitmap?,
                    platformBitmapFactory: PlatformBitmapFactory?,
                    executorSupplier: ExecutorSupplier?,
                ) {
                    var drawable: Drawable? = null
                    // A null bitmap resumes with null rather than with the fallback drawable.
                    if (bitmap != null) {
                        drawable = BitmapDrawable(context.resources, bitmap)
                    }
                    continuation.resume(drawable)
                }
            })
        }

    // 显示会员icon
    fun ImageView.setMemberIcon(iconType: IconType) {
        // Same resolution as loadDrawable, but the result is set on this view from the listener
        // instead of being returned.
        val iconInfo = getIconInfo(iconType)
        MemberIconManager.loadImage(iconInfo.url, object : IImage.SafeImageListener(context) {
            override fun onSafeFailure(string: String?, throwable: Throwable?) {
                // Without a fallback drawable, a failed load leaves the view's current image in
                // place.
                if (iconInfo.resId == -1) {
                    return
                }
                this@setMemberIcon.setImageResource(iconInfo.resId)
            }

            override fun onSafeFinalBitmapSet(
                bitmap: Bitmap?,
                platformBitmapFactory: PlatformBitmapFactory?,
                executorSupplier: ExecutorSupplier?,
            ) {
                this@setMemberIcon.setImageBitmap(bitmap)
            }
        })
    }

    /** The member icon of the type on the view, as setMemberIcon on the view shows it. */
    @JvmName("setMemberIconOf")
    fun setMemberIcon(imageView: ImageView, iconType: IconType) {
        // The extension above compiles to the same JVM signature setMemberIcon(ImageView,
        // IconType) inside this object, which is why this overload carries a different JVM name.
        imageView.setMemberIcon(iconType)
    }

    fun setIcon(imageView: ImageView, iconType: IconType) {
        // Same behaviour as setMemberIcon, under another name.
        imageView.setMemberIcon(iconType)
    }

    fun loadImage(url: String?, listener: IImage.SafeImageListener?): DataSource<*>? {
        // If ServiceFacade.get yields null, the load is skipped, null is returned and the listener
        // is never called, so neither the icon nor its fallback is shown.
        return ServiceFacade.get(IImage::class.java)?.loadImageLowToHighRes(
            null,
            url,
            false,
            0,
            listener,
            null
        )
    }

    /**
     * Loads the IconInfo URL and sets the result as the right compound drawable, sized right by
     * bottom pixels from 0,0. setCompoundDrawables uses the drawable's bounds as they are, so
     * without setBounds the icon would not get that size.
     */
    fun setMemberCompoundRightDrawable(textView: TextView, typeUrl: IconInfo, right: Int, bottom: Int) {
        MemberIconManager.loadImage(typeUrl.url, object : IImage.SafeImageListener(textView.context) {
            override fun onSafeFailure(string: String?, throwable: Throwable?) {
                if (typeUrl.resId == -1) {
                    // 资源id为-1，直接返回
                    return
                } else {
                    // 通过资源id来获取图标
                    var drawable: Drawable? =
                        AppCompatResources.getDrawable(textView.context, typeUrl.resId)
                    drawable?.setBounds(0, 0, right, bottom)
                    // Passing null for the other sides clears any left, top or bottom drawable the
                    // view had.
                    textView.setCompoundDrawables(
                        null,
                        null,
                        drawable,
                        null
                    )
                }
            }

            override fun onSafeFinalBitmapSet(
                bitmap: Bitmap?,
                platformBitmapFactory: PlatformBitmapFactory?,
                executorSupplier: ExecutorSupplier?,
            ) {
                // A null bitmap leaves the text view as it was, unlike onSafeFailure, which shows
                // the fallback.
                if (bitmap != null) {
                    val message = "bitmap is not null right $right  bottom $bottom "
                    // 通过url，加载图标，显示图标
                    val drawable = BitmapDrawable(textView.context.resources, bitmap)
                    // 设置图标的bounds，即图标的显示区域
                    drawable.setBounds(0, 0, right, bottom)
                    textView.setCompoundDrawables(
                        null,
                        null,
                        drawable,
                        null
                    )
                }
            }
        })
    }

    // 在TextView右侧显示会员icon
    fun TextView.setMemberCompoundRightDrawable(iconType: IconType, right: Int, bottom: Int) {
        // The icon is resolved now, so the device type at call time decides the URL even if the
        // load starts later.
        val iconInfo = getIconInfo(iconType)

        // Below Lollipop the load starts right away. Otherwise it starts in the context's
        // lifecycleScope, so nothing happens if the context is not a LifecycleOwner or its
        // lifecycle is already destroyed.
        if (AppUtils.isBelowLollipop()) {
            setMemberCompoundRightDrawable(this@setMemberCompoundRightDrawable, iconInfo, right, bottom)

        } else {
            (context as? LifecycleOwner)?.lifecycleScope?.launch() {
                // The argument types make this call the IconInfo overload above, not this
                // extension again.
                setMemberCompoundRightDrawable(this@setMemberCompoundRightDrawable, iconInfo, right, bottom)
            }
        }

    }
}
