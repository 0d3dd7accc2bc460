package com.melvero.mca.go.common.widgets.layouts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.VisibleForTesting;

import app.model.vod.VodPlayableItem;

import com.melvero.mca.go.common.widgets.CommercializationIconView;
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.bff.BFFImage;
import com.melvero.mca.gvpclient.model.interfaces.CoverItem;
import com.melvero.mca.gvpclient.model.interfaces.VoDItem;
import com.tid.enjoy.R;

import java.util.List;

/**
 * Cover for a VoD item. The given width includes the image's horizontal margins.
 */
public class MovieCoverLayout extends FrameLayout {

	@VisibleForTesting public CoverImageView coverImage;
	@VisibleForTesting public CommercializationIconView commercializationIcon;

	public MovieCoverLayout(final Context context) {
		super(context);

		initViews();
	}

	public MovieCoverLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		initViews();
	}

	public MovieCoverLayout(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		initViews();
	}

	/**
	 * The four-argument FrameLayout constructor exists only from API 21.
	 */
	@SuppressLint("NewApi")
	public MovieCoverLayout(final Context context, final AttributeSet attrs, final int defStyle, final int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);

		initViews();
	}

	public final void initViews() {
		// With a root given, the two-argument inflate attaches the layout to this view.
		LayoutInflater.from(getContext()).inflate(R.layout.widget_movie_cover, this);

		coverImage = (CoverImageView) findViewById(R.id.image_cover);
		commercializationIcon = (CommercializationIconView) findViewById(R.id.image_commercialization_icon);
	}

	/**
	 * Sets sizes to cover.
	 *
	 * @param coverWidth
	 *            cover image width.
	 * @param coverHeight
	 *            cover image height.
	 */
	public final void setCoverSize(final int coverWidth, final int coverHeight) {
		// The layout params are changed in place.
		final ViewGroup.LayoutParams mLayoutParams = coverImage.getLayoutParams();
		mLayoutParams.width = coverWidth;
		mLayoutParams.height = coverHeight;
	}

	/**
	 * Sets the movie cover.
	 *
	 * @param item
	 *            movie item value.
	 * @param coverWidth
	 *            cover image width.
	 * @param coverHeight
	 *            cover image height.
	 * @param animate
	 *            true if loading animation is needed, false to disable it.
	 */
	public void setVoDItem(final VoDItem item, final int coverWidth, final int coverHeight, final boolean animate) {
		// The icon is hidden after the subscription call because that call has just set
		// commercialization info from a null list.
		setVoDItemWithSubscriptions(item, coverWidth, coverHeight, animate, null);
		commercializationIcon.setVisibility(GONE);
	}

	public void setVoDItemWithSubscriptions(final VoDItem item, final int coverWidth, final int coverHeight,
			final boolean animate, final List<Subscription> aTiSubscriptions) {
		// The cast requires the cover image to be a direct child of a FrameLayout.
		final FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) coverImage.getLayoutParams();
		// The image gets the width left after its left and right margins, while the height is used
		// as given. For example, 300 minus 8 and 8 gives 284.
		final int mAvailableWidth = coverWidth - mLayoutParams.leftMargin - mLayoutParams.rightMargin;

		setCoverSize(mAvailableWidth, coverHeight);
		commercializationIcon.setCommercializationInfo(item, aTiSubscriptions);
		coverImage.setCoverItemCover((CoverItem) item, mAvailableWidth, coverHeight, animate);
	}

	/**
	 * Sets the movie cover.
	 *
	 * @param movieItem
	 *            movie item value.
	 * @param coverWidth
	 *            cover image width.
	 * @param coverHeight
	 *            cover image height.
	 * @param animate
	 *            true if loading animation is needed, false to disable it.
	 */
	public void setCoverItem(final VodPlayableItem movieItem, final int coverWidth, final int coverHeight, final boolean animate) {
		final FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) coverImage.getLayoutParams();
		final int mAvailableWidth = coverWidth - mLayoutParams.leftMargin - mLayoutParams.rightMargin;

		setCoverSize(mAvailableWidth, coverHeight);
		commercializationIcon.setVisibility(GONE);
		coverImage.setCoverItemCover((CoverItem) movieItem, mAvailableWidth, coverHeight, animate);
	}

	/**
	 * Sets the movie cover image.
	 *
	 * @param image
	 *            an internal image object.
	 * @param coverWidth
	 *            cover image width.
	 * @param coverHeight
	 *            cover image height.
	 * @param animate
	 *            true if loading animation is needed, false to disable it.
	 */
	public void setImage(final BFFImage image, final int coverWidth, final int coverHeight, final boolean animate) {
		final FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) coverImage.getLayoutParams();
		final int mAvailableWidth = coverWidth - mLayoutParams.leftMargin - mLayoutParams.rightMargin;

		setCoverSize(mAvailableWidth, coverHeight);
		commercializationIcon.setVisibility(GONE);
		// The image must be non-null; its URL is loaded at the reduced width.
		coverImage.setUrlCover(image.getUrl(), mAvailableWidth, coverHeight, animate);
	}

	public CoverImageView getCoverImageView() {
		return coverImage;
	}

	public CommercializationIconView getCommercializationIconView() {
		return commercializationIcon;
	}

	/**
	 * Hides the commercialization icon and clears the cover image.
	 */
	public void clearCover() {
		commercializationIcon.hide();
		coverImage.cancelLoad();
	}
}
