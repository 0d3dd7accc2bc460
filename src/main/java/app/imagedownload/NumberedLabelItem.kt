package app.imagedownload

/**
 * Number and text only; the long stays 0.
 */
class NumberedLabelItem(i: Int, str: String?) : ItemInfo(i, str)
