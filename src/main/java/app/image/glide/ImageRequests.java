/*
 * A Glide RequestManager that hands out ImageRequestBuilder instances and keeps its request
 * options as ImageOptions. as(Class) returns a new ImageRequestBuilder built from this manager's
 * glide and context fields. asBitmap, asDrawable, asFile and load(String) cast the superclass
 * results to that type. setRequestOptions converts any plain RequestOptions by applying it onto a
 * fresh ImageOptions, so the options held are always of the subclass.
 */
package app.image.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * The casts below succeed only if the superclass builds its builders through the as(Class) override
 * here.
 */
public class ImageRequests extends RequestManager {

    public ImageRequests(@NonNull Glide glide,  @NonNull Lifecycle lifecycle,  @NonNull RequestManagerTreeNode treeNode,  @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<Bitmap> asBitmap() {
        return (ImageRequestBuilder<Bitmap>) super.asBitmap();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<Drawable> asDrawable() {
        return (ImageRequestBuilder<Drawable>) super.asDrawable();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<Drawable> load(@Nullable String model) {
        return (ImageRequestBuilder<Drawable>) super.load(model);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<File> asFile() {
        return (ImageRequestBuilder<File>) super.asFile();
    }

    @CheckResult
    @NonNull
    @Override
    public <ResourceType> ImageRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Passes this manager to the builder so each request is tied to this manager's lifecycle.
        return new ImageRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions options) {
        // ImageOptions are stored as they are. Any other options are copied into a new
        // ImageOptions through apply; for example, a plain RequestOptions with a placeholder
        // becomes an ImageOptions with the same placeholder.
        if (options instanceof ImageOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new ImageOptions().apply(options));
        }
    }
}
