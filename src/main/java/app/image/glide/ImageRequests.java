package app.image.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import e.c.a.i_2;
import e.c.a.o.h_2;
import e.c.a.o.l_2;
import e.c.a.r.f_2;

import java.io.File;

/**
 * The casts below succeed only if the superclass builds its builders through the a(Class) override
 * here.
 */
public class ImageRequests extends i_2 {

    public ImageRequests(@NonNull e.c.a.c glide,  @NonNull h_2 lifecycle,  @NonNull l_2 treeNode,  @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<Bitmap> b() {
        return (ImageRequestBuilder<Bitmap>) super.b();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<Drawable> c() {
        return (ImageRequestBuilder<Drawable>) super.c();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<Drawable> a(@Nullable String model) {
        return (ImageRequestBuilder<Drawable>) super.a(model);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<File> d() {
        return (ImageRequestBuilder<File>) super.d();
    }

    @CheckResult
    @NonNull
    @Override
    public <ResourceType> ImageRequestBuilder<ResourceType> a(@NonNull Class<ResourceType> resourceClass) {
        // Every builder created here is an ImageRequestBuilder, which the casts above rely on.
        return new ImageRequestBuilder<>(a, this, resourceClass, b);
    }

    @Override
    public void a(@NonNull f_2 options) {
        // Options that are not already ImageOptions are merged into a fresh ImageOptions, so the
        // superclass always receives that type.
        if (options instanceof ImageOptions) {
            super.a(options);
        } else {
            super.a(new ImageOptions().a(options));
        }
    }
}
