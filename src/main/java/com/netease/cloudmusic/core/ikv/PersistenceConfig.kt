/*
 * Data holder that carries a SwitchConfig instance as the persistence configuration value.
 */
package com.netease.cloudmusic.core.ikv

data class PersistenceConfig(
        val switchConfig: SwitchConfig
)
