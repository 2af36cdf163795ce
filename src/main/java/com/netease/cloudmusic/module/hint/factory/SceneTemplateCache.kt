/*
 * Keeps one process-wide map from scene name to a registry that maps template identifiers to
 * IHintView classes. forScene creates a scene's registry on first request and returns that same
 * instance afterwards. registerTemplate returns the registry so registrations can be chained.
 */
package com.netease.cloudmusic.module.hint.factory

import android.util.Log
import com.netease.cloudmusic.module.hint.view.IHintView

object SceneTemplateCache {
    private val scenes = LinkedHashMap<String, SceneRegistry>()

    @JvmStatic
    fun forScene(scene: String): SceneRegistry {
        // Creation stores the new registry, so later calls for the same scene share its templates.
        return scenes[scene] ?: SceneRegistry(scene).also {
            scenes[scene] = it
        }
    }

    class SceneRegistry(private val scene: String) {
        private val templates = LinkedHashMap<String, Class<out IHintView>>()

        /**
         * Returns null when nothing was registered under this identifier.
         */
        fun findViewClass(templateIdentifier: String) = templates[templateIdentifier]

        fun <T : IHintView> registerTemplate(viewType: String, viewClazz: Class<T>): SceneRegistry {
            val oldClazz = templates[viewType]
            // Registering the same class again is silent; a different class for the key logs a
            // warning and still replaces the old one.
            if (oldClazz != null && viewClazz != oldClazz) {
                Log.w("Hint#SceneTemplateCache", "WARNING! The specified new class will override the old one")
            }
            // the registration message is built but not emitted
            "register template[$viewType], newClazz=${viewClazz.name}, oldClazz=${oldClazz?.name}"

            templates[viewType] = viewClazz
            return this
        }
    }
}
