package app.common.cache;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import e.c.a.i_2;
import e.c.a.n.n.j_2;
import e.c.a.r.f_2;
import e.c.a.r.j.d_2;
import e.c.a.r.k.b;

import java.io.File;

/**
 * Keeps the given Context and looks up the request manager from it on each call.
 */
public class GlideImageLoader implements ImageLoader {

    public static final String LOG_TAG = ImageLoader.class.getSimpleName();

    public final Context context;

    public GlideImageLoader(Context context) {
        this.context = context;
    }

    @Override
    public void clearRequest(ImageResult request) {
        String trace = LOG_TAG + " clear " + request;
        // Only handles returned by loadImage work here. Any other ImageResult fails the cast, and
        // null throws.
        getRequestManager().a(((LoadHandle) request).getRequest());
    }

    @Override
    public void preloadFile(String url, final Callback<File> callback) {
        String trace = LOG_TAG + " loadOnly " + url;
        // No handle is returned, so a preload cannot be cancelled through clearRequest.
        getRequestManager().d().a(url).a(new d_2<File>() {
            @Override
            public void a(File resource, b<? super File> transition) {
                if (callback != null) {
                    // A delivered file that no longer exists is reported through onFailed.
                    if (resource.exists()) {
                        callback.onLoaded(resource);
                    } else {
                        callback.onFailed();
                    }
                }
            }

            @Override
            public void c(Drawable placeholder) {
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
        d_2 target = new d_2<BitmapDrawable>() {
            @Override
            public void a(BitmapDrawable resource, b<? super BitmapDrawable> transition) {
                if (callback != null) {
                    callback.onLoaded(resource);
                }
            }

            @Override
            public void c(Drawable placeholder) {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        };
        if (builder != null) {
            getRequestManager().a(url).a((f_2) builder.build()).a(target);
        } else {
            getRequestManager().a(url).a(target);
        }
        return new LoadHandle(target);
    }

    @NonNull
    public final i_2 getRequestManager() {
        return e.c.a.c.d(context);
    }

    /**
     * A null strategy and a tint of 0 leave the request options unchanged.
     */
    public static class GlideRequestBuilder implements RequestBuilder<f_2> {

        public j_2 strategy;
        public int tintColor;

        public RequestBuilder useDefaultStrategy() {
            this.strategy = j_2.a_3;
            return this;
        }

        @Override
        public RequestBuilder setTint(int color) {
            this.tintColor = color;
            return this;
        }

        @Override
        public f_2 build() {
            f_2 request = new f_2();
            if (this.strategy != null) {
                request = request.a(strategy);
            }
            // 0 means unset, so a fully transparent black tint can never be requested.
            if (tintColor != 0) {
                TintTransformation tintTransformation = new TintTransformation();
                tintTransformation.setTintColor(tintColor);
                request = request.a(tintTransformation);
            }

            return request;
        }

    }
}
