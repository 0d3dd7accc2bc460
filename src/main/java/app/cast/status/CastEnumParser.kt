/*
 * Maps strings to ErrorCode or CastMessageType entries by their value, falling back to UNKNOWN.
 * The format is upper-cased before comparing, while the mode must match exactly.
 */
package app.cast.status

fun parseFormat(format: String?): ErrorCode {
    ErrorCode.values().map {
        if (format?.toUpperCase() == it.value) {
            return it
        }
    }

    return ErrorCode.UNKNOWN
}

fun parseMode(mode: String): CastMessageType {
    CastMessageType.values().map {
        if (mode == it.value) {
            return it
        }
    }

    return CastMessageType.UNKNOWN
}
