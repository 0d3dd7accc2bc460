/*
 * Holds one table that gives 42 ScreenName constants their own case number from 1 to 42, filled
 * once when the class is initialized. A lookup indexes by a constant's ordinal(). Constants never
 * assigned read 0, which no listed entry uses, so 0 always means unlisted. Unlike the single-entry
 * maps beside it, this table spans login, navigation, download, purchase, filter, player and click
 * names.
 */
package app.analytics.parser;

import app.analytics.model.ScreenName;

public final class FlowEventMap {
    /**
     * Indexed by ordinal() and sized to cover every ScreenName. Entries are assigned by
     * name, so their numbers do not follow the enum's own order.
     */
    public static final int[] $SwitchMap$app$analytics$model$AnalyticsEventType = new int[ScreenName.values().length];

    static {
        // INIT and USER_PROPERTIES take 1 and 2, and the two login outcomes take 3 and 4, so
        // LOGIN_OK and LOGIN_KO stay separate cases.
        $SwitchMap$app$analytics$model$AnalyticsEventType[ScreenName.INIT.ordinal()] = 1;
        $SwitchMap$app$analytics$model$AnalyticsEventType[ScreenName.USER_PROPERTIES.ordinal()] = 2;
        $SwitchMap$app$analytics$model$AnalyticsEventType[ScreenName.LOGIN_OK.ordinal()] = 3;
        $SwitchMap$app$analytics$model$AnalyticsEventType[ScreenName.LOGIN_KO.ordinal()] = 4;
        $SwitchMap$app$analytics$model$AnalyticsEventType[ScreenName.PANIC.ordinal()] = 5;
        // HOME through MY_TV take 6 to 13. EPG_NON_OTT is 12 here but 1 in EpgNonOttEventMap, so
        // numbers only have meaning within their own table.
        $SwitchMap$app$analytics$model$AnalyticsEventType[ScreenName.HOME.ordinal()] = 6;
        $SwitchMap$app$analytics$model$AnalyticsEventType[ScreenName.SEARCH.ordinal()] = 7;
        $SwitchMap$app$analytics$model$AnalyticsEventType[ScreenName.CATCHUP.ordinal()] = 8;
        $SwitchMap$app$analytics$model$AnalyticsEventType[ScreenName.CHANNEL.ordinal()] = 9;
        $SwitchMap$app$analytics$model$AnalyticsEventType[ScreenName.DETAIL.ordinal()] = 10;
        $SwitchMap$app$analytics$model$AnalyticsEventType[ScreenName.EPG.ordinal()] = 11;
        $SwitchMap$app$analytics$model$AnalyticsEventType[ScreenName.EPG_NON_OTT.ordinal()] = 12;
        $SwitchMap$app$analytics$model$AnalyticsEventType[ScreenName.MY_TV.ordinal()] = 13;
        $SwitchMap$app$analytics$model$AnalyticsEventType[ScreenName.CONFIGURATION.ordinal()] = 14;
        // DOWNLOADS and its four variants form a contiguous run from 15 to 19, right after
        // CONFIGURATION at 14.
        $SwitchMap$app$analytics$model$AnalyticsEventType[ScreenName.DOWNLOADS.ordinal()] = 15;
        $SwitchMap$app$analytics$model$AnalyticsEventType[ScreenName.DOWNLOADS_FAILED.ordinal()] = 16;
        $SwitchMap$app$analytics$model$AnalyticsEventType[ScreenName.DOWNLOADS_OPTIONS.ordinal()] = 17;
        $SwitchMap$app$analytics$model$AnalyticsEventType[ScreenName.DOWNLOADS_RETRY.ordinal()] = 18;
        $SwitchMap$app$analytics$model$AnalyticsEventType[ScreenName.DOWNLOADS_REMOVE.ordinal()] = 19;
        $SwitchMap$app$analytics$model$AnalyticsEventType[ScreenName.SEASON_CHANGE.ordinal()] = 20;
        $SwitchMap$app$analytics$model$AnalyticsEventType[ScreenName.EPISODE.ordinal()] = 21;
        $SwitchMap$app$analytics$model$AnalyticsEventType[ScreenName.CONTENT_ACTIONS.ordinal()] = 22;
        $SwitchMap$app$analytics$model$AnalyticsEventType[ScreenName.MY_TV_REMOVE.ordinal()] = 23;
        $SwitchMap$app$analytics$model$AnalyticsEventType[ScreenName.MY_TV_DETAIL.ordinal()] = 24;
        $SwitchMap$app$analytics$model$AnalyticsEventType[ScreenName.DETAIL_SUBSCRIPTION.ordinal()] = 25;
        // The TVOD and SVOD purchase steps mirror each other. INIT, ADD_TO_CART, PAYMENT,
        // RESULT_OK and RESULT_KO take 26 to 30 for TVOD and 31 to 35 for SVOD, so each matching
        // SVOD step is 5 higher. Only SVOD has a CANCEL entry, at 36.
        $SwitchMap$app$analytics$model$AnalyticsEventType[ScreenName.PURCHASE_TVOD_INIT.ordinal()] = 26;
        $SwitchMap$app$analytics$model$AnalyticsEventType[ScreenName.PURCHASE_TVOD_ADD_TO_CART.ordinal()] = 27;
        $SwitchMap$app$analytics$model$AnalyticsEventType[ScreenName.PURCHASE_TVOD_PAYMENT.ordinal()] = 28;
        $SwitchMap$app$analytics$model$AnalyticsEventType[ScreenName.PURCHASE_TVOD_RESULT_OK.ordinal()] = 29;
        $SwitchMap$app$analytics$model$AnalyticsEventType[ScreenName.PURCHASE_TVOD_RESULT_KO.ordinal()] = 30;
        $SwitchMap$app$analytics$model$AnalyticsEventType[ScreenName.PURCHASE_SVOD_INIT.ordinal()] = 31;
        $SwitchMap$app$analytics$model$AnalyticsEventType[ScreenName.PURCHASE_SVOD_ADD_TO_CART.ordinal()] = 32;
        $SwitchMap$app$analytics$model$AnalyticsEventType[ScreenName.PURCHASE_SVOD_PAYMENT.ordinal()] = 33;
        $SwitchMap$app$analytics$model$AnalyticsEventType[ScreenName.PURCHASE_SVOD_RESULT_OK.ordinal()] = 34;
        $SwitchMap$app$analytics$model$AnalyticsEventType[ScreenName.PURCHASE_SVOD_RESULT_KO.ordinal()] = 35;
        $SwitchMap$app$analytics$model$AnalyticsEventType[ScreenName.PURCHASE_SVOD_CANCEL.ordinal()] = 36;
        $SwitchMap$app$analytics$model$AnalyticsEventType[ScreenName.FILTER_OPEN.ordinal()] = 37;
        $SwitchMap$app$analytics$model$AnalyticsEventType[ScreenName.FILTER.ordinal()] = 38;
        // PLAYER_PLAY is 39 here while PlayerEventMap gives it 1; PLAYER_STOP and PLAYER_ERROR
        // follow at 40 and 41.
        $SwitchMap$app$analytics$model$AnalyticsEventType[ScreenName.PLAYER_PLAY.ordinal()] = 39;
        $SwitchMap$app$analytics$model$AnalyticsEventType[ScreenName.PLAYER_STOP.ordinal()] = 40;
        $SwitchMap$app$analytics$model$AnalyticsEventType[ScreenName.PLAYER_ERROR.ordinal()] = 41;
        // CLICK takes the highest number, 42. A new entry needs a number not already used here, or
        // two screen names would share one case.
        $SwitchMap$app$analytics$model$AnalyticsEventType[ScreenName.CLICK.ordinal()] = 42;
    }
}
