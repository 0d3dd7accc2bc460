/*
 * Predicates that classify a PlayErrorType, plus two connectivity helpers that delegate to
 * NetworkUtils. A null type matches none of these checks, so each predicate returns false for it.
 */
package app.player.network;

import android.content.Context;

import app.common.NetworkUtils;

public final class PlayErrorChecks {

    public static final boolean isBlackoutAreaError(PlayErrorType playErrorType) {
        return playErrorType == PlayErrorType.BlackoutAreaPlayError;
    }

    public static final boolean isBlackoutTargetError(PlayErrorType playErrorType) {
        return playErrorType == PlayErrorType.BlackoutTargetPlayError;
    }

    /**
     * Restricted covers the two blackout types and WifiAndMNPlayError, but not WifiPlayError or
     * MNPlayError on their own.
     */
    public static final boolean isRestrictedPlayError(PlayErrorType playErrorType) {
        return isBlackoutTargetError(playErrorType) || isBlackoutAreaError(playErrorType) || isWifiAndMNPlayError(playErrorType);
    }

    public static final boolean isMNPlayError(PlayErrorType playErrorType) {
        return playErrorType == PlayErrorType.MNPlayError;
    }

    /**
     * NoDataPlayError counts as playable along with Allowed; every other type, including
     * Send2TVPlayError, does not.
     */
    public static final boolean isPlayable(PlayErrorType playErrorType) {
        return playErrorType == PlayErrorType.Allowed || playErrorType == PlayErrorType.NoDataPlayError;
    }

    public static final boolean isWifiAndMNPlayError(PlayErrorType playErrorType) {
        return playErrorType == PlayErrorType.WifiAndMNPlayError;
    }

    public static final boolean isWifiPlayError(PlayErrorType playErrorType) {
        return playErrorType == PlayErrorType.WifiPlayError;
    }

    public static final boolean isGmsAvailable(Context context) {
        return NetworkUtils.isMobileConnected(context);
    }

    public static final boolean isGmsOutdated(Context context) {
        return NetworkUtils.isWifiConnected(context);
    }
}
