package com.melvero.mca.aura.model

/**
 * Every part defaults to null, so any subset may be given. Application, location and user stay
 * mutable.
 */
data class AppContext(

        /**
         * Info about device
         */
        val device: Device? = null,

        /**
         * Info about channel
         */
        val channel: Channel? = null,

        /**
         * Info about application
         */
        var application: Application? = null,

        /**
         * Info about location
         */
        var location: Location? = null,

        /**
         * Info about user
         */
        var user: User? = null
)
