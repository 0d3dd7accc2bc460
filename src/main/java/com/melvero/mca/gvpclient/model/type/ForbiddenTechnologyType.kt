package com.melvero.mca.gvpclient.model.type

/**
 * Networks a programme may not be played on, as the schedule's ForbiddenTechnology gives it.
 */
enum class ForbiddenTechnologyType(val value: Int) {
    UNKNOWN(0),
    WIFI(1),
    DATA(2),
    TOTAL(3);

    companion object {
        /** Any value that no constant holds gives UNKNOWN. */
        fun fromInt(value: Int): ForbiddenTechnologyType = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}

/** The values are flags: 1 forbids Wi-Fi, 2 forbids mobile data. */
val ForbiddenTechnologyType?.isWifiForbidden: Boolean
    get() = this != null && value and 1 != 0

val ForbiddenTechnologyType?.isDataForbidden: Boolean
    get() = this != null && value and 2 != 0

/** Forbidden on every network. */
fun ForbiddenTechnologyType.isTotalBlocked(): Boolean = isWifiForbidden && isDataForbidden
