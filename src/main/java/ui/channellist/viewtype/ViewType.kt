/*
 * Maps integer view-type codes to singleton ViewType variants.
 */
package ui.channellist.viewtype

sealed class ViewType(type: Int) {

    object Variant0 : ViewType(0)
    object Variant1 : ViewType(1)

    object Variant2 : ViewType(2)
    object Variant3 : ViewType(3)

    object Variant4 : ViewType(4)
    object Variant5 : ViewType(5)

    companion object {
        /**
         * Codes 1 to 5 return the matching variant; 0 and any other value, such as -1 or 6, fall
         * back to Variant0.
         */
        fun forType(type: Int): ViewType {
            return when (type) {
                1 -> Variant1
                2 -> Variant2
                3 -> Variant3
                4 -> Variant4
                5 -> Variant5
                else -> Variant0
            }
        }
    }
}
