/*
 * Parses a dotted version string of one to three components, each one to three digits, into major,
 * minor and patch numbers, with omitted trailing parts set to 0. Equality and hashing use the raw
 * string, while ordering uses the parsed numbers. greaterThan parses its argument and then calls
 * greaterThanOrEquals.
 */
package com.melvero.mca.gvpclient.model

import java.util.regex.Pattern

/***
 * Represents a version number with the pattern <major>.<minor>.<patch>. If some of the components are missed,
 * default value for those components are 0.
 *
 */
data class Version (private var versionNumber: String?) {

    companion object {

        // Value used for missing version components
        @JvmField
        var DEFAULT_VALUE: String = "0"

        @JvmField
        val SEPARATOR = "\\.".toRegex()

        @JvmField
        val VERSION_PATTERN: Pattern = Pattern
            .compile("^(\\d{1,3}\\.)?(\\d{1,3}\\.)?(\\d{1,3})$")

        fun isValidVersionNumber(version: String?): Boolean {
            return version != null && version.isNotEmpty() && VERSION_PATTERN
                .matcher(version).matches()
        }
    }

    var versionMajor = 0
    var versionMinor = 0
    var versionPatch = 0

    init {
        if (isValidVersionNumber(versionNumber)) {
            // A matching string never ends in a dot, so dropLastWhile removes nothing here; "7.4"
            // splits to [7, 4] and gives 7.4.0.
            val split = versionNumber.orEmpty().split(SEPARATOR).dropLastWhile { it.isEmpty() }
            val major = if (split.isNotEmpty()) split[0] else DEFAULT_VALUE
            val minor = if (split.size >= 2) split[1] else DEFAULT_VALUE
            val patch = if (split.size >= 3) split[2] else DEFAULT_VALUE

            try {
                versionMajor = major.toInt()
                versionMinor = minor.toInt()
                versionPatch = patch.toInt()

            } catch (e: Exception){}
        }
    }

    fun greaterThan(versionNumber: String?): Boolean {
        return if (versionNumber == null || versionNumber.isEmpty()) false else greaterThanOrEquals(Version(versionNumber))
    }

    fun greaterThanOrEquals(version: Version?): Boolean {
        // A version whose raw string is equal returns false, but differing strings with equal
        // numbers return true; "1.2" against "1.2.0" yields true.
        return version != null && !equals(version) && (versionMajor > version.versionMajor || versionMajor == version.versionMajor && versionMinor > version.versionMinor || versionMajor == version.versionMajor && versionMinor == version.versionMinor && versionPatch > version.versionPatch || versionMajor == version.versionMajor && versionMinor == version.versionMinor && versionPatch == version.versionPatch)
    }

    override fun toString(): String {
        return "$versionMajor.$versionMinor.$versionPatch"
    }

    override fun equals(other: Any?): Boolean {
        return this === other || other is Version && versionNumber == other.versionNumber
    }

    override fun hashCode(): Int {
        return if (versionNumber != null) versionNumber.hashCode() else 0
    }
}
