/*
 * Maps ScreenName ordinals to case numbers; PLAYER_PLAY reads 1 and every other name reads 0.
 */
package app.analytics.parser;

import app.analytics.model.ScreenName;

public final class PlayerEventMap {
    public static final int[] $SwitchMap$app$analytics$model$AnalyticsEventType = new int[ScreenName.values().length];

    static {
        $SwitchMap$app$analytics$model$AnalyticsEventType[ScreenName.PLAYER_PLAY.ordinal()] = 1;
    }
}
