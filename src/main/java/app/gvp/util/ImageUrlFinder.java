/*
 * Walks the image list in order and returns the url of the first image whose numeric type equals
 * the requested ImageType's value(). A null list or no match gives null.
 */
package app.gvp.util;

import com.melvero.mca.gvpclient.model.type.ImageType;
import com.melvero.mca.gvpclient.model.uniapi.UniapiImage;

import java.util.List;

public class ImageUrlFinder {

    public static String findImageUrl(List<UniapiImage> images, ImageType type) {
        String imageUrl = null;

        if (images != null) {
            for (UniapiImage image : images) {
                if (image.type == type.value()) {
                    imageUrl = image.url;
                    break;
                }
            }
        }

        return imageUrl;
    }
}
