package com.melvero.mca.go.common.widgets.images.networkimages.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.tid.enjoy.R;

import app.common.cache.ImageLoader;
import app.common.cache.GlideImageLoader;
import app.common.cache.ImageResult;
import app.ui.callback2.Callback;
import org.koin.java.KoinJavaComponent;

/**
 * Custom ImageView capable of loading network images
 */
public class NetworkImageView extends AppCompatImageView {

    public final static String TAG = NetworkImageView.class.getSimpleName();

    /**
     * Decoded once and shared by all instances. It is separate from the non-subscribed icon in
     * CoverImageView.
     */
    public static Bitmap unavailableBitmap = null;
    /**
     * Keyed only by the scaled icon width and never cleared, so matching widths share one
     * Drawable.
     */
    public static SparseArray<Drawable> scaledDrawableCache = new SparseArray<Drawable>();

    /**
     * Captured in the constructor and again on setBackgroundColor; restoreBackground puts it back.
     */
    public Drawable backgroundDrawable;

    public Drawable errorDrawable;

    /**
     * Custom type of scale. If we set this to NULL, scale type will be set automatically.
     */
    public ImageView.ScaleType customScaleType;

    /**
     * Boolean to set if show image error or not
     */
    public boolean showErrorImage = true;

    /**
     * Listener to the image load. Check it if we need to synchronize the event of the image loaded
     */
    public Callback listener = null;

    /**
     * Default constructors
     */
    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBackground();
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackground();
    }

    public NetworkImageView(Context context) {
        super(context);
        initBackground();
    }

    /**
     * Image request to be handled when there is no more use
     */
    public ImageResult request;

    /**
     * Width and height of the loaded image and, therefore, of this ImageView
     */
    public int width = 0;
    /**
     * Written only by setSize and read by setImageDrawableError and restoreBackground. They stay 0
     * until setSize runs.
     */
    public int height = 0;

    /**
     * Init the background (transparent if none is set)
     */
    public final void initBackground() {
        saveBackground();
    }

    /**
     * Save this view's background drawable
     */
    public final void saveBackground() {
        backgroundDrawable = getBackground();
        if (backgroundDrawable == null) {
            // Falls back to transparent so restoreBackground always has a drawable whose bounds
            // can be set.
            backgroundDrawable = new ColorDrawable(ResourcesCompat.getColor(getResources(), R.color.transparent, null));
        }
    }

    /**
     * Method to set if we want to show an error image or not
     *
     * @param show
     */
    public void setShowErrorImage(boolean show) {
        showErrorImage = show;
    }

    /**
     * Set a success/error listener, notified after the download/error
     *
     * @param listener
     */
    public void setListener(Callback listener) {
        this.listener = listener;
    }

    /**
     * Notifies the listener, if any, that the load has finished
     */
    public final void cancelListener() {

        if (listener != null) {
            // This is called on every end of a load: skipped, hidden, error shown or bitmap set.
            listener.onAction();
        }

    }

    /**
     * Useful to force the NetworkImage to be emptied (eg: the ViewPageAdapter situation)
     */
    public void cancelLoad() {

        // Resets the field to true so a reused view shows errors again.
        showErrorImage = true;
        setImageDrawable(null);
        restoreBackground();
        if (request != null) {
            KoinJavaComponent.get(ImageLoader.class).clearRequest(request);
        }
    }

    /**
     * Restore original background for this view
     */
    public final void restoreBackground() {
        // Sets FIT_XY on every restore. The default error icon overrides this with CENTER
        // afterwards, but a custom errorDrawable stays at FIT_XY.
        setScaleType(ScaleType.FIT_XY);
        if (backgroundDrawable != null) {
            Rect r = backgroundDrawable.getBounds();
            // The right and bottom edges take the stored view size, so the result matches the view
            // only when left and top are 0.
            backgroundDrawable.setBounds(r.left, r.top, width, height);
        }
        setBackground(backgroundDrawable);
    }

    /**
     * Get the current listener for the moment when the image loaded.
     *
     * @return
     */
    public Callback getListener() {
        return listener;
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        // super replaces the background, so it is saved again afterwards. That way
        // restoreBackground reapplies this color.
        saveBackground();
    }

    /**
     * Simply load a network image from url
     *
     * @param url    network url to download
     * @param width  width of the recommended image (the image can be of less size)
     * @param height height of the recommended image (the image can be of less size)
     */
    public final void loadImage(String url, int width, int height, final boolean showErrorImage, boolean focusOnFace, long itemId, int color) {

        // Without a positive size and attached LayoutParams nothing is loaded, but the listener is
        // still notified.
        if (width <= 0 || height <= 0 || getLayoutParams() == null) {
            String err = "[loadImage] error with size, so do nothing " + width + "x" + height + " " + getLayoutParams() + " [" + this + "]";
            cancelListener();
            return;
        }

        setSize(width, height);
        if (url == null || url.equals("")) {
            if (showErrorImage) {
                // setImageDrawableError notifies the listener itself, so both branches notify
                // exactly once.
                setImageDrawableError();
            } else {
                setVisibility(GONE);
                cancelListener();
            }
        } else {
            GlideImageLoader.GlideRequestBuilder builder = new GlideImageLoader.GlideRequestBuilder();
            builder.useDefaultStrategy();

            final ImageLoader.RequestBuilder requestBuilder = builder.setTint(color);

            ImageLoader.Callback<BitmapDrawable> internalListener = new ImageLoader.Callback<BitmapDrawable>() {
                @Override
                public void onLoaded(BitmapDrawable bitmapDrawable) {
                    setImageBitmap(bitmapDrawable.getBitmap(), false);
                    releaseListener(NetworkImageView.this);
                }

                @Override
                public void onFailed() {
                    // This is the captured parameter, not the field.
                    if (showErrorImage) {
                        setImageDrawableError();
                    } else {
                        setVisibility(GONE);
                        releaseListener(NetworkImageView.this);
                    }
                }
            };

            // Kept so cancelLoad can cancel it. Each load overwrites the previous request.
            request = KoinJavaComponent.get(ImageLoader.class).loadImage(url, internalListener, requestBuilder);
        }
    }

    /**
     * Loads a network image without tint
     */
    public void loadImageDefault(String url, int width, int height, final boolean showError, boolean focusOnFace, long itemId) {

        loadImage(url, width, height, showError, focusOnFace, itemId, Integer.MAX_VALUE);
    }

    /**
     * Loads a network image tinted with the upcoming filter color
     */
    public void loadImageFiltered(String url, int width, int height, final boolean showError, boolean focusOnFace, long itemId) {

        loadImage(url, width, height, showError, focusOnFace, itemId, ResourcesCompat.getColor(getResources(), R.color.filter_upcoming, null));
    }


    /**
     * The scale type to apply to the image will based on it's size
     *
     * @param b
     */
    public void setBitmapScaleType(Bitmap b) {
        // A custom scale type always wins over size-based selection.
        if (customScaleType != null) {
            setScaleType(customScaleType);
        } else if (getLayoutParams() != null && b != null) {
            int thisW = getLayoutParams().width;
            int thisH = getLayoutParams().height;
            int bmpW = b.getWidth();
            int bmpH = b.getHeight();
            // FIT_XY is used only when the bitmap covers the layout size in both dimensions. For
            // example, a 320x180 layout with a 640x360 bitmap gives FIT_XY, while a 300x200 bitmap
            // gives CENTER_CROP. MATCH_PARENT and WRAP_CONTENT are negative, so they always count
            // as covered.
            if ((thisW <= bmpW) && (thisH <= bmpH)) {
                setScaleType(ScaleType.FIT_XY);
            } else {
                setScaleType(ScaleType.CENTER_CROP);
            }
        }
    }


    /**
     * Store a custom type of scale for this image
     *
     * @param customScaleType
     */
    public void setCustomScaleType(ImageView.ScaleType customScaleType) {
        this.customScaleType = customScaleType;
    }

    /**
     * Set an error image to be shown
     *
     * @param error
     */
    public void setErrorDrawable(Drawable error) {
        errorDrawable = error;
    }

    /**
     * Simple set an image as a Bitmap, choosing the scale type from its size
     *
     * @param bm
     * @param applyScaleType
     */
    public void setImageBitmap(Bitmap bm, boolean applyScaleType) {

        setVisibility(View.VISIBLE);

        // A null bitmap leaves the previous drawable in place, but the view is still made visible.
        if (bm != null) {
            setBitmapScaleType(bm);
            setImageBitmap(bm);
        }

    }

    /**
     * Show the error drawable in this NetworkImage
     */
    public void setImageDrawableError() {


        // Check invalid width or height
        if (width == 0 || height == 0) {
            String err = "[setImageDrawableError] mWidth[" + width + "]  mHeight[" + height + "]";
            // Returns before cancelListener, so the listener is not notified in this case.
            return;
        }

        setVisibility(View.VISIBLE);
        restoreBackground();

        // This is the field, so it can differ from the flag passed to loadImage.
        if (showErrorImage) {
            if (errorDrawable != null) {
                setImageDrawable(errorDrawable);
            } else {
                setScaleType(ScaleType.CENTER);
                float proportionOfTheTotal = width > height ? .25f : .5f;
                int drawableWidth = (int) (width * proportionOfTheTotal);

                Drawable d = scaledDrawableCache.get(drawableWidth);
                if (d == null) {
                    if (unavailableBitmap == null) {
                        unavailableBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.unavailable_image);
                    }
                    // Keeps the aspect ratio. As with the non-subscribed icon, drawableWidth and
                    // drawableHeight must both be positive.
                    int drawableHeight = (unavailableBitmap.getHeight() * drawableWidth) / unavailableBitmap.getWidth();
                    Bitmap bitmap = Bitmap.createScaledBitmap(unavailableBitmap, drawableWidth, drawableHeight, false);
                    d = new BitmapDrawable(getResources(), bitmap);
                    scaledDrawableCache.put(drawableWidth, d);
                }
                setImageDrawable(d);
            }
        }

        // Notified even when showErrorImage is false and nothing was drawn.
        cancelListener();
    }

    /**
     * Set the size for this view and, if needed, the LayoutParams of the container
     */
    public void setSize(int width, int height) {

        // Store params for posterior use
        this.width = width;
        this.height = height;

        // Set LayoutParams
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            // Changing the fields in place does not request a new layout by itself.
            params.width = width;
            params.height = height;
        } else {
            // New LayoutParams are set when none exist, so the LayoutParams check in loadImage
            // passes afterwards.
            setLayoutParams(new ViewGroup.LayoutParams(width, height));
        }

    }

    /**
     * Call the cancelLoad() method to empty this view and set a black background
     */
    public void setViewEmpty() {
        cancelLoad();
        // The saved backgroundDrawable is left unchanged, so the next restoreBackground replaces
        // this black background.
        setBackground(ContextCompat.getDrawable(getContext(), R.color.black));
    }

    /**
     * Notifies the listener of the given view
     *
     * @param imageView
     */
    public static void releaseListener(NetworkImageView imageView) {
        imageView.cancelListener();
    }

    @Override
    public String toString() {
        return "[NetworkImageView] listener=" + listener + " hash=" + super.toString();
    }
}
