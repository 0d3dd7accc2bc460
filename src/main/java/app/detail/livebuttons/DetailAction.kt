/*
 * Lists the detail screen's button actions and, through a companion helper, sorts them into
 * purchasable and non-purchasable ones.
 */
package app.detail.livebuttons

/**
 * Detail screen button representation.
 */
// Contrary to LiveButtonsAdapter.LiveButtonType, this one doesn't manage Live actions
enum class DetailAction {
    SHARE,
    PLAY_VOD,
    PLAY_TRAILER,
    SUBSCRIPTION,

    ADD_TO_MY_LIST,
    REMOVE_FROM_MY_LIST,
    RENT,
    RENT_SPINNER,

    FOLLOW,
    UNFOLLOW,
    EXTERNAL_CATCHUP,

    AMAZON;

    companion object {
        /**
         * Returns true for six values: PLAY_VOD, SUBSCRIPTION, RENT, RENT_SPINNER,
         * EXTERNAL_CATCHUP and AMAZON; null and every other action return false.
         */
        fun isPurchasable(action: DetailAction?): Boolean =
            action != null && (
                action == PLAY_VOD
                    || action == SUBSCRIPTION
                    || action == RENT
                    || action == RENT_SPINNER
                    || action == EXTERNAL_CATCHUP
                    || action == AMAZON
                )
    }
}
