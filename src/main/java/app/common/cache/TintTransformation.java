package app.common.cache;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import app.common.DeviceUtils;

import java.security.MessageDigest;

public class TintTransformation extends BitmapTransformation {

    public static final String CACHE_KEY_ID = "e.g.a.b.o.o.p.e";

    /**
     * Integer.MAX_VALUE marks "no tint", so that exact color value can never be applied.
     */
    public int tintColor = Integer.MAX_VALUE;

    /**
     * Returns the source tinted with the tint color, or the source itself if no tint color was set.
     *
     * @param pool      bitmap pool
     * @param source    The original resource provided
     * @param outWidth  The ideal width of the final resource.
     * @param outHeight The ideal height of the final resource.
     */
    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap source, int outWidth, int outHeight) {
        String trace = "[transform] tint to " + tintColor + " source=" + source + " "+ this;
        return Integer.MAX_VALUE != tintColor ? DeviceUtils.tintBitmap(source, tintColor) : source;
    }

    /**
     * Compares this instance with other transformation and indicates whether they're equivalent.
     *
     * @param o The object to compare this instance with.
     * @return {@code true} if the specified object is a {@code TintTransformation} with the same tint color; {@code false} otherwise.
     */
    @Override
    public boolean equals(Object o) {
        // Equality and hashCode depend only on tintColor, so equal tints always give equal hashes.
        if (!(o instanceof TintTransformation)) {
            return false;
        } else {
            return this.tintColor == ((TintTransformation) o).getTintColor();
        }
    }


    @Override
    public int hashCode() {
        return CACHE_KEY_ID.hashCode() + Integer.valueOf(tintColor).hashCode();
    }

    @Override
    public String toString() {
        return super.toString() + "[tint=" + tintColor + "] (" + hashCode() + ")";
    }

    /**
     * Adds all uniquely identifying information to the given digest.
     *
     * @param messageDigest
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The digest must differ per color so cached results do not mix. For example, tint 255
        // feeds the bytes of "tint255". CACHE_KEY_ID is not part of the digest.
        messageDigest.update(("tint" + this.tintColor).getBytes());
    }


    public int getTintColor() {
        return tintColor;
    }

    /**
     * Returns this for chaining. GlideRequestBuilder calls it only with a nonzero color.
     */
    public TintTransformation setTintColor(int tintColor) {
        this.tintColor = tintColor;
        return this;
    }
}
