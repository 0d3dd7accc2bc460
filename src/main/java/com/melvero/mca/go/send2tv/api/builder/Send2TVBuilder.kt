/*
 * Creates builders by reflection from the reified type argument.
 */
package com.melvero.mca.go.send2tv.api.builder

import kotlin.reflect.full.createInstance

object Send2TVBuilder {

    /**
     * createInstance needs a constructor callable with no arguments, otherwise it throws.
     */
    inline fun <reified T : ConfigurationBuilder> forConfiguration(): T = T::class.createInstance()

    inline fun <reified T : CommandBuilder> forLaunchContent(): T = T::class.createInstance()
}
