package com.melvero.mca.aura.model

import com.melvero.mca.aura.model.type.ModalityType

/**
 * Only modality is optional and mutable. The other three fields are required.
 */
data class Channel(

        var modality: ModalityType? = null,

        /**
         * name of the channel
         */
        val name: String?,

        /**
         * type of the channel
         */
        val channelType: String?,

        /**
         * Interface language
         */
        val interfaceLanguage: String?,
)
