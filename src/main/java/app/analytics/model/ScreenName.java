/*
 * Names the screen or step a tracking event belongs to. TrackingEventBuilder.setScreen stores one,
 * and build passes it into the global event.
 */
package app.analytics.model;

/**
 * Screen names used in event tracking.
 */

public enum ScreenName {
    INIT,
    USER_PROPERTIES,
    LOGIN_OK,
    LOGIN_KO,
    PANIC,
    HOME,
    CATCHUP,
    CHANNEL,
    SEARCH,
    DETAIL,
    EPG,
    EPG_NON_OTT,
    MY_TV,
    CONFIGURATION,
    DOWNLOADS,
    DOWNLOADS_FAILED,
    DOWNLOADS_OPTIONS,
    DOWNLOADS_RETRY,
    DOWNLOADS_REMOVE,
    SEASON_CHANGE,
    EPISODE,
    CONTENT_ACTIONS,
    MY_TV_REMOVE,
    MY_TV_DETAIL,
    DETAIL_SUBSCRIPTION,
    PURCHASE_TVOD_INIT,
    PURCHASE_TVOD_ADD_TO_CART,
    PURCHASE_TVOD_PAYMENT,
    PURCHASE_TVOD_RESULT_OK,
    PURCHASE_TVOD_RESULT_KO,
    PURCHASE_SVOD_INIT,
    PURCHASE_SVOD_ADD_TO_CART,
    PURCHASE_SVOD_PAYMENT,
    PURCHASE_SVOD_RESULT_OK,
    PURCHASE_SVOD_RESULT_KO,
    PURCHASE_SVOD_CANCEL,
    FILTER_OPEN,
    FILTER,
    PLAYER_PLAY,
    PLAYER_STOP,
    PLAYER_ERROR,
    CLICK,
    /**
     * The lone semicolon after the final comma ends the constant list, so new constants can be
     * appended above it without editing other lines.
     */
    ;
}
