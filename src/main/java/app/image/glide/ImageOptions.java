package app.image.glide;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import e.c.a.g_2;
import e.c.a.n.l_2;
import e.c.a.n.n.j_2;
import e.c.a.r.f_2;

/**
 * Overrides here only narrow return types to ImageOptions, so chained calls keep this type.
 */
public final class ImageOptions extends f_2 implements Cloneable{

    @CheckResult
    @Override
    public ImageOptions clone() {
        // The cast holds only while the superclass clone yields an ImageOptions; otherwise it
        // throws ClassCastException.
        return (ImageOptions)super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions a(@FloatRange(from = 0D, to = 1D) float sizeMultiplier) {
        // Each cast below likewise requires the superclass to return an ImageOptions instance.
        return (ImageOptions) super.a(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions a(@NonNull j_2 strategy) {
        return (ImageOptions) super.a(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions a(@NonNull g_2 priority) {
        return (ImageOptions) super.a(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions b(boolean onlyRetrieveFromCache) {
        return (ImageOptions) super.b(onlyRetrieveFromCache);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions a(boolean useAnimationPool) {
        return (ImageOptions) super.a(useAnimationPool);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions a(int width, int height) {
        return (ImageOptions) super.a(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions a(@NonNull e.c.a.n.f_2 signature) {
        return (ImageOptions) super.a(signature);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions a(@NonNull Class<?> resourceClass) {
        return (ImageOptions) super.a(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions a(@NonNull l_2<Bitmap> transformation) {
        return (ImageOptions) super.a(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions a(@NonNull e.c.a.r.a<?> requestOptions) {
        return (ImageOptions) super.a(requestOptions);
    }

    @Override
    @NonNull
    public ImageOptions a() {
        return (ImageOptions) super.a();
    }

    @Override
    @NonNull
    public ImageOptions z() {
        // Unlike the other overrides, the superclass result is discarded and this same instance is
        // returned.
        super.z();
        return this;
    }
}
