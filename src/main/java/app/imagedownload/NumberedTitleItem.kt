package app.imagedownload

/**
 * Sets only the number and text; the long field stays 0.
 */
class NumberedTitleItem(i: Int, str: String?) : ItemInfo(i, str)
