/*
 * Describes a live channel by logo, id, number and name, all nullable strings.
 */
package com.melvero.mca.aura.model

data class LiveChannel(val logo: String?,
                       val id: String?,
                       val number: String?,
                       val name: String?)
