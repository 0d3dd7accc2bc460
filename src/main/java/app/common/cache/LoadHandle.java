/*
 * Holds the Glide target of one load so GlideImageLoader.clearRequest can cancel it later.
 */
package app.common.cache;

import com.bumptech.glide.request.target.SimpleTarget;

public class LoadHandle implements ImageResult<SimpleTarget> {

    public final SimpleTarget request;

    public LoadHandle(SimpleTarget request) {
        this.request = request;
    }

    public SimpleTarget getRequest() {
        return request;
    }
}
