/*
 * Implements ImageLoader on top of Glide, getting a fresh RequestManager from Glide.with(context)
 * on every call. loadImage forwards a Glide target's results to the caller's Callback and returns
 * it wrapped in a LoadHandle. clearRequest unwraps that handle to cancel the load.
 * GlideRequestBuilder turns a disk cache strategy and tint colour into the RequestOptions that
 * loadImage applies.
 */
package app.common.cache;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

public class GlideImageLoader implements ImageLoader {

    public static final String LOG_TAG = ImageLoader.class.getSimpleName();

    public final Context context;

    public GlideImageLoader(Context context) {
        this.context = context;
    }

    @Override
    public void clearRequest(ImageResult request) {
        String trace = LOG_TAG + " clear " + request;
        // Assumes the ImageResult came from loadImage. Any other implementation throws
        // ClassCastException.
        getRequestManager().clear(((LoadHandle) request).getRequest());
    }

    @Override
    public void preloadFile(String url, final Callback<File> callback) {
        String trace = LOG_TAG + " loadOnly " + url;
        // asFile() downloads into Glide's disk cache and delivers the cached File rather than a
        // decoded image.
        getRequestManager().asFile().load(url).into(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, Transition<? super File> transition) {
                if (callback != null) {
                    // A delivered file that no longer exists on disk is reported as a failure.
                    if (resource.exists()) {
                        callback.onLoaded(resource);
                    } else {
                        callback.onFailed();
                    }
                }
            }

            @Override
            public void onLoadFailed(Drawable placeholder) {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }

    @Override
    public void loadImageSimple(String url, Callback<BitmapDrawable> callback) {
        loadImage(url, callback, null);
    }


    @Override
    public ImageResult loadImage(String url, final Callback<BitmapDrawable> callback, RequestBuilder builder) {
        String trace = LOG_TAG + " load " + url;
        // Null callbacks are allowed, and the load then runs only for its caching side effect.
        SimpleTarget target = new SimpleTarget<BitmapDrawable>() {
            @Override
            public void onResourceReady(BitmapDrawable resource, Transition<? super BitmapDrawable> transition) {
                if (callback != null) {
                    callback.onLoaded(resource);
                }
            }

            @Override
            public void onLoadFailed(Drawable placeholder) {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        };
        if (builder != null) {
            // build() is cast to RequestOptions, so only builders producing RequestOptions, such
            // as GlideRequestBuilder, work here.
            getRequestManager().load(url).apply((RequestOptions) builder.build()).into(target);
        } else {
            getRequestManager().load(url).into(target);
        }
        // The same target is wrapped so clearRequest can pass it back to RequestManager.clear.
        return new LoadHandle(target);
    }

    @NonNull
    public final RequestManager getRequestManager() {
        // Binds requests to the lifecycle of the stored context.
        return Glide.with(context);
    }

    public static class GlideRequestBuilder implements RequestBuilder<RequestOptions> {

        public DiskCacheStrategy strategy;
        public int tintColor;

        /**
         * Without this call strategy stays null and Glide's own default applies.
         */
        public RequestBuilder useDefaultStrategy() {
            this.strategy = DiskCacheStrategy.AUTOMATIC;
            return this;
        }

        @Override
        public RequestBuilder setTint(int color) {
            this.tintColor = color;
            return this;
        }

        @Override
        public RequestOptions build() {
            RequestOptions request = new RequestOptions();
            // Options start empty, and each setting is added only when present.
            if (this.strategy != null) {
                request = request.diskCacheStrategy(strategy);
            }
            // A tint of 0 counts as "no tint", so fully transparent black cannot be requested.
            if (tintColor != 0) {
                TintTransformation tintTransformation = new TintTransformation();
                tintTransformation.setTintColor(tintColor);
                request = request.transform(tintTransformation);
            }

            return request;
        }

    }
}
