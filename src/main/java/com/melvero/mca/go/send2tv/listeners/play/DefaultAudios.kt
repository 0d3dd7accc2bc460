/*
 * A function object that always returns an empty, read-only list of CastConfigurationItem audio
 * entries.
 */
package com.melvero.mca.go.send2tv.listeners.play

import e.g.a.b.cast.config.CastConfigurationItem

class DefaultAudios : () -> List<CastConfigurationItem> {

    /**
     * Invokes the function.
     *
     * @return List<CastConfigurationItem>
     */
    override fun invoke(): List<CastConfigurationItem> = emptyList()
}
