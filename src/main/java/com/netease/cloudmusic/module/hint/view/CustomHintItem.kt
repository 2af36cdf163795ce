package com.netease.cloudmusic.module.hint.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import com.netease.cloudmusic.module.hint.factory.SceneTemplateCache
import com.netease.cloudmusic.module.hint.meta.Hint
import java.lang.ref.WeakReference
import java.lang.reflect.Constructor

/**
 * Hint view item instantiated with a custom view.
 */
class CustomHintItem constructor(context: Context, scene: String, hintData: Hint) : HintItem(hintData) {

    init {
        /*
         * Look up the view class registered for the template's viewType in the scene and create the
         * IHintView through its (Context, AttributeSet) constructor.
         */
        val viewType = hintData.template?.extraJSON?.optString("viewType")
        // Without a viewType no view is created, viewRef stays null, and later data updates reach
        // no view.
        viewType?.run {
            val clazz = SceneTemplateCache.forScene(scene).findViewClass(this)
            if (clazz == null) {
                Log.w("Hint#CustomHintView", "viewType[$viewType] not registered yet!")
            } else {
                try {
                    // The registered class must have a public (Context, AttributeSet) constructor;
                    // it is called with null attributes.
                    val constructor: Constructor<out IHintView?>? = clazz.getConstructor(Context::class.java, AttributeSet::class.java)
                    val hintView = constructor?.newInstance(context, null)
                    // Only a weak reference is kept here, so the view survives only while
                    // something else holds it.
                    setViewRef(WeakReference(hintView))
                    // viewRef is set first so the view can reach itself through this item during
                    // init.
                    hintView?.initHint(this@CustomHintItem)
                } catch (e: Exception) {
                    Log.w("Hint#CustomHintView", "generate hint view failed, the specified viewType=$viewType, class=$clazz, error reason: ${e.message}")
                }
            }
        }
    }

    /**
     * Forwards the updated hint data to the created hint view.
     *
     * @param hintData
     */
    override fun setHintData(hintData: Hint) {
        super.setHintData(hintData)
        // Superclass first so getHintData() already returns the new data when the view updates.
        getViewRef()?.get()?.updateHintData(this, hintData)
    }
}
