package app.imagedownload

/**
 * Number and text only; the long field stays 0.
 */
class NumberedNameItem(i: Int, str: String?) : ItemInfo(i, str)
