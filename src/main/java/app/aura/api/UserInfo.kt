package app.aura.api

/**
 * Player buffer timeouts in milliseconds, as parsed from "[min,average,max]" (TimeoutParser.kt).
 */
data class UserInfo(val min: Long, val average: Long, val max: Long)
