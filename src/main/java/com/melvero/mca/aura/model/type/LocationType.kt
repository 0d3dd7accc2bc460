/*
 * Kinds of user location, each tied to a camelCase wire string.
 */
package com.melvero.mca.aura.model.type

enum class LocationType(val value: String) {
    HOME("home"),
    OUTSIDEHOME("outsideHome"),
    UNKNOWN("unknown")
}
