package app.common;

import app.navigation.ScreenType;

/**
 * Ordinal lookup table for switches over ScreenType
 */
public final class ScreenTypeMap {
    /**
     * Entries start at 1 because the array default 0 marks every ScreenType not listed below.
     */
    public static final int[] $SwitchMap$app$navigation$ScreenType = new int[ScreenType.values().length];

    static {
        // Filled by ordinal at class load, so it follows the current enum order whatever it is.
        $SwitchMap$app$navigation$ScreenType[ScreenType.CATCHUP.ordinal()] = 1;
        $SwitchMap$app$navigation$ScreenType[ScreenType.CHANNEL_HOME.ordinal()] = 2;
        $SwitchMap$app$navigation$ScreenType[ScreenType.TVOD.ordinal()] = 3;
        $SwitchMap$app$navigation$ScreenType[ScreenType.HOME.ordinal()] = 4;
        $SwitchMap$app$navigation$ScreenType[ScreenType.TV_GUIDE.ordinal()] = 5;
        $SwitchMap$app$navigation$ScreenType[ScreenType.MY_TV_TRANSACTIONAL.ordinal()] = 6;
        $SwitchMap$app$navigation$ScreenType[ScreenType.D2P.ordinal()] = 7;
    }
}
