/*
 * Keeps a single process-wide PlayerContinuationExtras in a static field, built from a content id
 * and the audio and subtitle language choices. Any caller can read it, replace it or clear it. The
 * getter returns null until a setter call and again after a reset.
 */
package app.player.continuation;

import com.melvero.mca.go.player.models.PlayerContinuationExtras;

public final class PlayerContinuationHolder {

    /**
     * Shared static state, so every caller sees the same value; null means nothing is saved.
     */
    public static PlayerContinuationExtras continuationExtras;

    public static PlayerContinuationExtras getPlayerContinuationExtras() {
        String logMessage = "[getPlayerContinuationExtras]: " + continuationExtras;
        return continuationExtras;
    }

    public static void resetPlayerContinuationExtras() {
        continuationExtras = null;
        String logMessage = "[resetPlayerContinuationExtras]: " + continuationExtras;
    }

    /**
     * Replaces any previous extras with a new object built from all six values, instead of
     * updating the existing one.
     */
    public static void setPlayerContinuationExtras(long contentId, String currentLanguage, boolean useSubtitle, int languagePlayed, String currentAudioLang, String currentSubtitleLang) {
        continuationExtras = new PlayerContinuationExtras(contentId, currentLanguage, useSubtitle, languagePlayed, currentAudioLang, currentSubtitleLang);
        String logMessage = "[setPlayerContinuationExtras]: " + continuationExtras;
    }
}
