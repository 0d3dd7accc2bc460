package com.melvero.mca.go.common.widgets.images.networkimages.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.bff.BFFImage;
import com.melvero.mca.gvpclient.model.interfaces.BannerItem;
import com.melvero.mca.gvpclient.model.interfaces.CoverItem;
import com.melvero.mca.gvpclient.model.interfaces.EditorialItem;
import com.melvero.mca.gvpclient.model.interfaces.LandscapeCoverItem;
import com.melvero.mca.gvpclient.model.interfaces.VideoFrameItem;
import com.tid.enjoy.R;

import subscriptions.model.SubscriptionItem2;
import app.gvp.util.ImageUrlBuilder;

/**
 * Custom ImageView capable of loading all kinds of covers (video frame, cover, item cover, editorial cover...)
 */
public class CoverImageView extends NetworkImageView {

    /**
     * Decoded once on first use and kept for the life of the process; every instance shares it.
     */
    public static Bitmap nonSubscribedBitmap = null;
    /**
     * Keyed by the icon's scaled width in pixels, not by view size, and never cleared. Views whose
     * icon width matches reuse the same Drawable.
     */
    public static SparseArray<Drawable> scaledDrawableCache2 = new SparseArray<Drawable>();

    /**
     * Default constructors
     */
    public CoverImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoverImageView(Context context) {
        super(context);
    }

    /**
     * Simply loads a VideoFrameImage to fit a given dimension
     *
     * @param coverItem
     * @param width
     * @param height
     */
    public void setVideoFrameCover(VideoFrameItem coverItem, int width, int height, boolean slideShow) {
        // The size must be stored before the null check, because setImageDrawableError shows
        // nothing while the stored width or height is 0.
        setSize(width, height);
        if (coverItem == null) {
            setImageDrawableError();
        } else {
            // The URL is cropped to the exact pixel size requested, so the same item at another
            // size gives a different URL.
            String imageUrl = ImageUrlBuilder.cropImageUrl(coverItem.getVideoFrameImageUrl(), width, height);
            loadImageDefault(imageUrl, width, height, true, slideShow, coverItem.getId());
            setContentDescription(String.valueOf(coverItem.getId()));
        }
    }

    /**
     * Simply loads a LiveScheduleCover to fit a given dimension
     *
     * @param coverItem
     * @param width
     * @param height
     */
    public void setLiveScheduleCover(LiveSchedule coverItem, int width, int height, boolean slideShow) {
        setSize(width, height);
        if (coverItem == null) {
            setImageDrawableError();
        } else {
            String imageUrl = ImageUrlBuilder.cropImageUrl(coverItem.getVideoFrameImageUrl(), width, height);
            // This is the only loader here that tints with the upcoming filter color;
            // setLiveScheduleCoverDefault loads the same URL without a tint.
            loadImageFiltered(imageUrl, width, height, true, slideShow, coverItem.getId());
            setContentDescription(String.valueOf(coverItem.getId()));
        }
    }

    /**
     * Simply loads a LiveScheduleCoverDefault to fit a given dimension
     *
     * @param coverItem
     * @param width
     * @param height
     */
    public void setLiveScheduleCoverDefault(LiveSchedule coverItem, int width, int height, boolean slideShow) {

        setSize(width, height);
        if (coverItem == null) {
            setImageDrawableError();
        } else {

            String imageUrl = ImageUrlBuilder.cropImageUrl(coverItem.getVideoFrameImageUrl(), width, height);
            loadImageDefault(imageUrl, width, height, true, slideShow, coverItem.getId());
            setContentDescription(String.valueOf(coverItem.getId()));
        }
    }

    /**
     * Shows the error drawable for the given dimension, if it is valid
     *
     * @param width
     * @param height
     */
    public void setImageDrawableError(int width, int height) {
        // Non-positive sizes are ignored entirely: the stored size is kept and no error drawable
        // is shown.
        if (width > 0 && height > 0) {
            setSize(width, height);
            setImageDrawableError();
        }
    }

    /**
     * Loads a subscription item drawable to fit a given dimension
     *
     * @param coverItem
     * @param width
     * @param height
     */
    public void setImageItemCover(SubscriptionItem2 coverItem, int width, int height, boolean slideShow) {
        setSize(width, height);
        if (coverItem == null) {
            setImageDrawableError();
        } else {
            String imageUrl = ImageUrlBuilder.cropImageUrl(coverItem.getImageUrl(), width, height);
            loadImageDefault(imageUrl, width, height, true, slideShow, coverItem.getId());
            setContentDescription(String.valueOf(coverItem.getId()));
        }
    }

    /**
     * Loads a subscription item drawable to fit a given dimension
     * This MODE uses the width to compute the height for a 16x9 ratio
     *
     * @param coverItem
     * @param width
     * @param slideShow
     */
    public void setImageItemCoverByWidth(SubscriptionItem2 coverItem, int width, boolean slideShow) {
        // 1.78 approximates 16:9, and the cast truncates. For example, 1280 / 1.78 = 719.1, which
        // gives 719 rather than 720.
        setImageItemCover(coverItem, width, (int) (width / 1.78), slideShow);
    }

    /**
     * Loads a subscription banner drawable to fit a given dimension
     *
     * @param coverItem
     * @param width
     * @param height
     */
    public void setSubscriptionCover(Subscription coverItem, int width, int height, boolean slideShow) {
        setSize(width, height);
        if (coverItem == null) {
            setImageDrawableError();
        } else {
            String imageUrl = ImageUrlBuilder.cropImageUrl(coverItem.images.bannerImageUrl, width, height);
            loadImageDefault(imageUrl, width, height, true, slideShow, coverItem.getId());
            setContentDescription(String.valueOf(coverItem.getId()));
        }
    }

    /**
     * Loads a CoverItem object to fit a given dimension
     *
     * @param coverItem
     * @param width
     * @param height
     */
    public void setCoverItemCover(CoverItem coverItem, int width, int height, boolean slideShow) {
        setSize(width, height);
        if (coverItem == null) {
            setImageDrawableError();
        } else {
            String imageUrl = ImageUrlBuilder.cropImageUrl(coverItem.getCoverImageUrl(), width, height);
            loadImageDefault(imageUrl, width, height, true, slideShow, coverItem.getId());
            setContentDescription(String.valueOf(coverItem.getId()));
        }
    }

    /**
     * Loads a BannerItem object to fit a given dimension
     *
     * @param bannerItem
     * @param width
     * @param height
     */
    public void setBannerCover(BannerItem bannerItem, int width, int height, boolean slideShow) {
        setSize(width, height);
        if (bannerItem == null) {
            setImageDrawableError();
        } else {
            String imageUrl = ImageUrlBuilder.cropImageUrl(bannerItem.getBannerImageUrl(), width, height);
            loadImageDefault(imageUrl, width, height, true, slideShow, bannerItem.getBannerId());
            setContentDescription(String.valueOf(bannerItem.getBannerId()));

        }
    }

    /**
     * Loads a LandscapeCoverItem object to fit a given dimension
     *
     * @param coverItem
     * @param width
     */
    public void setLandscapeCover(LandscapeCoverItem coverItem, int width) {
        // Always loads with slideShow set to true.
        setLandscapeCoverSized(coverItem, width, (int) (width / 1.78), true);
    }

    /**
     * Loads a network image from url
     *
     * @param coverItem
     * @param width
     * @param height
     */
    public void setLandscapeCoverSized(LandscapeCoverItem coverItem, int width, int height, boolean slideShow) {
        setSize(width, height);
        if (coverItem == null) {
            setImageDrawableError();
        } else {
            String imageUrl = ImageUrlBuilder.cropImageUrl(coverItem.getLandscapeCoverImageUrl(), width, height);
            loadImageDefault(imageUrl, width, height, true, slideShow, coverItem.getId());
            setContentDescription(String.valueOf(coverItem.getId()));
        }
    }

    /**
     * Loads a network image from url
     *
     * @param coverItem
     * @param width
     */
    public void setLandscapeCoverByWidth(LandscapeCoverItem coverItem, int width, boolean slideShow) {
        // This uses the same 1.78 ratio as setLandscapeCover but keeps the caller's slideShow
        // flag.
        int height = (int) (width / 1.78);
        setSize(width, height);
        if (coverItem == null) {
            setImageDrawableError();
        } else {
            String imageUrl = ImageUrlBuilder.cropImageUrl(coverItem.getLandscapeCoverImageUrl(), width, height);
            loadImageDefault(imageUrl, width, height, true, slideShow, coverItem.getId());
            setContentDescription(String.valueOf(coverItem.getId()));
        }
    }

    /**
     * Loads a network image from url to fit a given dimension
     *
     * @param coverItem
     * @param width
     */
    public void setEditorialCover(EditorialItem coverItem, int width) {
        setEditorialCoverSized(coverItem, width, (int) (width / 1.78), true);
    }

    /**
     * Loads a network image from url to fit a given dimension
     *
     * @param coverItem
     * @param width
     * @param height
     */
    public void setEditorialCoverSized(EditorialItem coverItem, int width, int height, boolean slideShow) {
        setSize(width, height);
        if (coverItem == null) {
            setImageDrawableError();
        } else {
            String imageUrl = ImageUrlBuilder.cropImageUrl(coverItem.getEditorialImageUrl(), width, height);
            loadImageDefault(imageUrl, width, height, true, slideShow, coverItem.getId());
            setContentDescription(String.valueOf(coverItem.getId()));
        }
    }

    /**
     * Loads a BffImage to fit a given dimension
     *
     * @param bffImage
     * @param width
     * @param height
     */
    public void setBffImageCover(BFFImage bffImage, int width, int height, boolean slideShow) {
        setSize(width, height);
        if (bffImage == null) {
            setImageDrawableError();
        } else {
            String imageUrl = ImageUrlBuilder.cropImageUrl(bffImage.getUrl(), width, height);
            // A BFFImage has no id, so -1 is passed and the content description is left as it was.
            loadImageDefault(imageUrl, width, height, true, slideShow, -1);
        }
    }

    /**
     * Simple loads a Url network image to fit a given dimension
     *
     * @param url
     * @param width
     * @param height
     */
    public void setUrlCover(String url, int width, int height, boolean slideShow) {
        setUrlCoverWithError(url, width, height, slideShow, true);
    }

    /**
     * Simple loads a Url network image to fit a given dimension, in ratio 16:9
     *
     * @param url
     * @param width
     */
    public void setUrlCoverByWidth(String url, int width, boolean slideShow) {
        setUrlCoverWithError(url, width, (int) (width / 1.78), slideShow, true);
    }

    /**
     * Simple loads a Url network image to fit a given dimension, giving the possibility to decide whether to show the error image, or just hide it
     *
     * @param url
     * @param width
     * @param height
     * @param showErrorImage
     */
    public void setUrlCoverWithError(String url, int width, int height, boolean slideShow, boolean showErrorImage) {
        setSize(width, height);
        // Only null is handled here. An empty URL goes on to loadImage, which treats it the same
        // as null.
        if (url == null) {
            if (showErrorImage) {
                setImageDrawableError();
            } else {
                // When the error image is off, the view is hidden instead, and no load is
                // attempted.
                setVisibility(View.GONE);
            }
        } else {
            // The parameter only picks between the error path and hiding on failure. The
            // showErrorImage field still decides whether the error drawable is drawn.
            loadImageDefault(url, width, height, showErrorImage, slideShow, -1);
            setContentDescription(url);
        }

    }

    /**
     * Sets the non-subscribed icon, scaled to a proportion of the given width
     *
     * @param width
     * @param height
     */
    public void setNonSubscribedCover(int width, int height) {
        setSize(width, height);
        if (nonSubscribedBitmap == null) {
            nonSubscribedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.non_subscribed_icon);
        }
        // Forced visible because an earlier failed load may have set the view to GONE.
        setVisibility(View.VISIBLE);
        // CENTER draws the icon at its scaled pixel size instead of stretching it to fill the
        // view.
        setScaleType(ScaleType.CENTER);
        Drawable d = null;
        // Landscape views get an icon a quarter of their width; portrait and square views get
        // half. For example, 400x225 gives 100 and 200x300 gives 100.
        float proportionOfTheTotal = width > height ? .25f : .5f;
        int drawableWidth = (int) (width * proportionOfTheTotal);
        d = scaledDrawableCache2.get(drawableWidth);
        if (d == null) {
            // This keeps the icon's aspect ratio, using integer division. For example, a 64x48
            // icon at width 100 gives 48*100/64 = 75. Both results must be positive for
            // createScaledBitmap, so width must be at least 4 in landscape and 2 otherwise.
            int drawableHeight = (nonSubscribedBitmap.getHeight() * drawableWidth) / nonSubscribedBitmap.getWidth();

            // With filtering off, scaling uses nearest-neighbour sampling.
            Bitmap bitmap = Bitmap.createScaledBitmap(nonSubscribedBitmap, drawableWidth, drawableHeight, false);
            d = new BitmapDrawable(getResources(), bitmap);
            scaledDrawableCache2.put(drawableWidth, d);
        }
        setImageDrawable(d);
    }

}
