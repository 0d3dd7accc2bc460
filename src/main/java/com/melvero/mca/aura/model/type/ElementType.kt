/*
 * Three element kinds, each tied to a lowercase wire string.
 */
package com.melvero.mca.aura.model.type

enum class ElementType(val value: String) {
    LIVE("live"),
    VOD("vod"),
    L7D("l7d")
}
