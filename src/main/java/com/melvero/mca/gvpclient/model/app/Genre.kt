/*
 * Genre record holding an id and a nullable name, both required at construction.
 */
package com.melvero.mca.gvpclient.model.app

data class Genre(

        @JvmField var id: Long,
        @JvmField var name: String?
)
