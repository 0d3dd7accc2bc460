/*
 * Maps each credit role to its wire string and parses strings back, falling back to UNKNOWN.
 */
package com.melvero.mca.aura.model.type

enum class RoleType(val value: String) {
    WRITER("writer"),
    ACTOR("actor"),
    CHARACTER("character"),
    PRESENTER("presenter"),
    DIRECTOR("director"),
    UNKNOWN("");

    companion object {
        /**
         * Only an exact match counts, so "actor" gives ACTOR, while "Actor" gives UNKNOWN.
         */
        fun fromString(value: String): RoleType {
            return RoleType.values().filter { it.value == value }.let {
                when {
                    it.isNotEmpty() -> it[0]
                    else -> UNKNOWN
                }
            }
        }
    }
}
