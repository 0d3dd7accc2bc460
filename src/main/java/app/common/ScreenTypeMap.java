/*
 * Maps BrowseScreen ordinals to case numbers 1 through 7 so a switch can branch on an int.
 * Constants not listed here keep 0, which matches none of these cases.
 */
package app.common;

import app.drawer.analytics.BrowseScreen;

/**
 * Ordinal lookup table for switches over ScreenType
 */
public final class ScreenTypeMap {
    /**
     * Sized from BrowseScreen.values(), so every ordinal is a valid index.
     */
    public static final int[] $SwitchMap$app$navigation$ScreenType = new int[BrowseScreen.values().length];

    static {
        $SwitchMap$app$navigation$ScreenType[BrowseScreen.CATCHUP.ordinal()] = 1;
        $SwitchMap$app$navigation$ScreenType[BrowseScreen.CHANNEL_HOME.ordinal()] = 2;
        $SwitchMap$app$navigation$ScreenType[BrowseScreen.TVOD.ordinal()] = 3;
        $SwitchMap$app$navigation$ScreenType[BrowseScreen.HOME.ordinal()] = 4;
        $SwitchMap$app$navigation$ScreenType[BrowseScreen.TV_GUIDE.ordinal()] = 5;
        $SwitchMap$app$navigation$ScreenType[BrowseScreen.MY_TV_TRANSACTIONAL.ordinal()] = 6;
        $SwitchMap$app$navigation$ScreenType[BrowseScreen.D2P.ordinal()] = 7;
    }
}
