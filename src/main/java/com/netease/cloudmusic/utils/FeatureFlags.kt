/*
 * Holds one optional FlagConfig, set through setConfig, and answers two yes/no queries from it.
 * With no config the feature counts as allowed but not active, which matches the Builder defaults.
 */
package com.netease.cloudmusic.utils

object FeatureFlags {

    private var config: FlagConfig? = null

    /**
     * 系统功能是否开放使用
     */
    @JvmStatic
    fun isAllowed() = config?.options?.isAllowed() ?: true

    /**
     * 系统功能是否开启
     */
    @JvmStatic
    fun isActive() = config?.options?.isEnabled() ?: false

    fun setConfig(config: FlagConfig?) {
        this.config = config
    }

    class FlagConfig private constructor(val options: Builder) {
        class Builder {

            /**
             * 系统功能是否开放使用
             */
            private var allowed: Boolean = true

            /**
             * 系统功能是否开启
             */
            private var enabled: Boolean = false

            fun isAllowed() = allowed

            fun setAllowed(allowed: Boolean): Builder {
                this.allowed = allowed
                return this
            }

            fun isEnabled() = enabled

            fun setEnabled(enabled: Boolean): Builder {
                this.enabled = enabled
                return this
            }

            /**
             * The config keeps this Builder itself as its options, so setters called on the
             * builder after build still change what the flags report.
             */
            fun build(): FlagConfig = FlagConfig(this)
        }
    }
}
