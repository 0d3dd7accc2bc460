/*
 * Pairs a genre's nullable id with its nullable name.
 */
package com.melvero.mca.aura.model

data class Genre(val id: String?,
                 val name: String?)
