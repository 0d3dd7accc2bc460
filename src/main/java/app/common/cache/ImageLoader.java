package app.common.cache;

import android.graphics.drawable.BitmapDrawable;

import java.io.File;

/**
 * The handle returned by loadImage should go back to clearRequest of the same loader, which may
 * cast it to its own type.
 */
public interface ImageLoader {

    /**
     * Load an image
     * @param url image url
     * @param callback result callback
     * @param builder image options builder
     * @return {@link ImageResult} target to cancel the request if needed
     */
    ImageResult loadImage(String url, Callback<BitmapDrawable> callback, RequestBuilder builder);

    /**
     * Load an image without options
     * @param url image url
     * @param callback result callback
     */
    void loadImageSimple(String url, Callback<BitmapDrawable> callback);


    /**
     * clear the requested elements if needed
     * @param request element to be nullified
     */
    void clearRequest(ImageResult request);

    /**
     * Only download the image
     * @param url image url
     */
    void preloadFile(String url, Callback<File> callback);

    /**
     * result callback
     */
    public interface Callback<T> {
         void onFailed();
         void onLoaded(T data);
    }

    /**
     * build() returns a loader-specific options object, which GlideImageLoader casts to its own
     * request type.
     */
    interface RequestBuilder<T> {

        /**
         * tint the image
         * @param color color to tint the image
         * @return request
         */
        public RequestBuilder setTint(int color);


        /**
         * Build the request
         */
        public T build();
    }
}
