/*
 * Groups application state: country, screen, what is playing and play mode. Of these, only playing
 * is non-nullable.
 */
package com.melvero.mca.aura.model

import com.melvero.mca.aura.model.type.PlayModeType

data class Application(
        /**
         * Country identifier
         */
        val countryId: String?,

        /**
         * Screen identifier
         */
        val screenId: ScreenId?,

        val playing: String,

        /**
         * playMode type
         */
        val playMode: PlayModeType?
)
