/*
 * Pairs a provider's nullable id with its nullable name.
 */
package com.melvero.mca.aura.model

data class Provider(val id: String?,
                    val name: String?)
