package app.imagedownload

/**
 * Sets only the long and its text; the number and first text stay at their defaults.
 */
class LongIdTitleItem(id: Long, str: String) : ItemInfo(timeMillis = id, description = str)
