/*
 * Holds timestamps for each user data category, read from JSON with unknown keys ignored. Each
 * field stays null when its key is missing, and getUserTimestampByType selects one field by enum
 * value.
 */
package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class UserTimestamps {
    @JsonProperty("Pins")
    var pins: Long? = null

    @JsonProperty("Recordings")
    var recordings: Long? = null

    @JsonProperty("Rights")
    var rights: Long? = null

    @JsonProperty("Services")
    var services: Long? = null

    @JsonProperty("Tags")
    var tags: Long? = null

    @JsonProperty("Resumes")
    var resumes: Long? = null

    enum class UserTimestampType {
        PINS, RECORDINGS, RIGHTS, SERVICES, TAGS, RESUMES, UNKNOWN
    }

    /**
     * A null field and UNKNOWN both give 0, so a missing timestamp reads the same as a zero one;
     * RESUMES with resumes null returns 0.
     */
    fun getUserTimestampByType(type: UserTimestampType): Long {
        return when (type) {
            UserTimestampType.PINS -> pins ?: 0
            UserTimestampType.RECORDINGS -> recordings ?: 0
            UserTimestampType.RIGHTS -> rights ?: 0
            UserTimestampType.SERVICES -> services ?: 0
            UserTimestampType.TAGS -> tags ?: 0
            UserTimestampType.RESUMES -> resumes ?: 0
            else -> 0
        }
    }

    override fun toString(): String {
        // resumes is not part of this string.
        return "UserTimestamps(pins=$pins, recordings=$recordings, rights=$rights, services=$services, tags=$tags)"
    }
}
