/*
 * Finds positions in a video list by quality. Both methods return -2 for an empty list and -1 when
 * nothing qualifies, otherwise an index.
 */
package app.common;

import com.melvero.mca.gvpclient.model.interfaces.Video;
import com.melvero.mca.gvpclient.model.type.QualityType;

import java.util.List;

public class VideoQualityUtils {

    public static int indexOfQuality(List<? extends Video> videos, QualityType quality) {
        // -2 distinguishes an empty list from a non-empty list with no match, which returns -1.
        if (videos.size() == 0) {
            return -2;
        }
        int index = -1;
        for (int i = 0; i < videos.size(); i++) {
            Video video = videos.get(i);
            if (video.getQualityType() == quality) {
                index = i;
                break;
            }
        }
        return index;
    }

    public static int indexOfBestQuality(List<? extends Video> videos) {
        if (videos.size() == 0) {
            return -2;
        }
        int index = -1;
        int bestQuality = QualityType.UNKNOWN.getValue();
        for (int i = 0; i < videos.size(); i++) {
            Video video = videos.get(i);
            int videoBestQuality = video.getQualityType().getValue();
            // Keeps the lowest quality value that is still at least HD, taking the first entry on
            // ties. For example, with qualities below HD, HD and above HD, the HD entry wins and
            // lower entries are never chosen.
            if (videoBestQuality >= QualityType.HD.getValue() && (bestQuality == QualityType.UNKNOWN.getValue() || videoBestQuality < bestQuality)) {
                bestQuality = videoBestQuality;
                index = i;
            }
        }
        return index;
    }
}
