/*
 * Mutable, Java-serializable age-rating record; every field has a default, so an instance can be
 * built empty and filled in later.
 */
package com.melvero.mca.gvpclient.model.app

import java.io.Serializable

data class AgeRating(

		@JvmField var age: Int = 0,
		@JvmField var icon: Image? = null,
		@JvmField var id: Long = 0,
		@JvmField var isAdult: Boolean = false,
		@JvmField var name: String? = null,
		@JvmField var title: String? = null,
		@JvmField var code: String? = null,
		@JvmField var isHidden: Boolean = false

) : Serializable
