/*
 * Creates the image service, initializes it, and then publishes it through ServiceFacade.
 * Initialization runs before registration, so lookups of IImage receive an already initialized
 * instance. Registration also adds the instance to the global component callback listeners and
 * stores the drawee view factory, which may be null.
 */
@file:JvmName("ImageInitializer")

package com.netease.cloudmusic.core.image

import android.content.Context
import com.facebook.imagepipeline.common.ImageDecodeOptions
import com.netease.cloudmusic.appground.IAppGlobalEventManager
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.iimage.IDraweeViewFactory
import com.netease.cloudmusic.core.iimage.IImage
import com.netease.cloudmusic.core.iimage.ImageConfig

private val decodeOptions: ImageDecodeOptions = ImageImpl.DECODE_OPTIONS

fun init(context: Context, imageConfig: ImageConfig, factory: IDraweeViewFactory?) {
    val service = ImageImpl().apply {
        init(context, imageConfig)
    }
    registerServices(service, factory);
}

private fun registerServices(impl: ImageImpl, factory: IDraweeViewFactory?) {
    ServiceFacade.put(IImage::class.java, impl)
    ServiceFacade.get(IAppGlobalEventManager::class.java).addComponentCallBackListener(impl)
    ServiceFacade.put(IDraweeViewFactory::class.java, factory);
}
