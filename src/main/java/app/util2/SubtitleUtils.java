/*
 * Applies a fixed subtitle layout to a player: a bounding box, centred bottom alignment and a 100
 * font-size scale. A null player is ignored.
 */
package app.util2;

import com.obmelia.drm.agent.downloadable.custodian.android.CustodianPlayer;
import com.visualon.OSMPPlayer.VOOSMPType;

public final class SubtitleUtils {
    public static void configureSubtitles(CustodianPlayer player) {
        if (player != null) {
            player.setSubtitleBoundingBox(75, 5, 95, 95);
            player.setSubtitleGravity(VOOSMPType.VO_OSMP_HORIZONTAL.VO_OSMP_CENTER, VOOSMPType.VO_OSMP_VERTICAL.VO_OSMP_BOTTOM);
            player.setSubtitleFontSizeScale(100);
        }
    }
}
