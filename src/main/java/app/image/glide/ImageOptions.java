/*
 * A Glide RequestOptions subclass whose overrides narrow the return type, so chained calls keep
 * the ImageOptions type. Each override delegates to the superclass and casts the result. The casts
 * hold because those calls return either this instance or a clone of it, and a clone keeps the
 * runtime class. ImageRequests stores its options in this type, converting plain RequestOptions
 * when needed.
 */
package app.image.glide;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class ImageOptions extends RequestOptions implements Cloneable{

    @CheckResult
    @Override
    public ImageOptions clone() {
        // Object.clone copies the runtime class, so the cast cannot fail.
        return (ImageOptions)super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions sizeMultiplier(@FloatRange(from = 0D, to = 1D) float sizeMultiplier) {
        // Per the annotation the accepted range is 0 to 1; for example, 0.5 loads the image at
        // half the target size.
        return (ImageOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (ImageOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions priority(@NonNull Priority priority) {
        return (ImageOptions) super.priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (ImageOptions) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions useAnimationPool(boolean useAnimationPool) {
        return (ImageOptions) super.useAnimationPool(useAnimationPool);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions override(int width, int height) {
        return (ImageOptions) super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions signature(@NonNull Key signature) {
        return (ImageOptions) super.signature(signature);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions decode(@NonNull Class<?> resourceClass) {
        return (ImageOptions) super.decode(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (ImageOptions) super.transform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions apply(@NonNull BaseRequestOptions<?> requestOptions) {
        // Merges the given options into these, so any BaseRequestOptions can be passed, not only
        // ImageOptions.
        return (ImageOptions) super.apply(requestOptions);
    }

    @Override
    @NonNull
    public ImageOptions lock() {
        return (ImageOptions) super.lock();
    }

    @Override
    @NonNull
    public ImageOptions autoClone() {
        // Unlike the other overrides, the superclass result is dropped and this instance is
        // returned directly, so no cast is needed.
        super.autoClone();
        return this;
    }
}
