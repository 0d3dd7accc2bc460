/*
 * Shows a card for an L7D item or a BFF related entry: a cover image with a commercialization
 * icon, plus a shadow, title, release date and channel logo for content that is not a bare banner.
 * Each constructor inflates the layout and stores its children. The setView overloads bind the
 * content, then install a click listener that reports the item, position and content type to the
 * callback. Binding picks either an image with hidden overlays or an image with visible overlays.
 * applySize derives the image, container, logo and text sizes from one width, and resetViews
 * prepares the card for reuse.
 */
package com.melvero.mca.go.common.widgets.layouts;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melvero.mca.go.common.widgets.CommercializationIconView;
import com.melvero.mca.go.common.widgets.images.networkimages.ChannelImageView;
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.bff.BFFImage;
import com.melvero.mca.gvpclient.model.bff.BFFRelated;
import com.melvero.mca.gvpclient.model.bff.type.BFFImageType;
import com.melvero.mca.gvpclient.model.interfaces.ChannelItem;
import com.melvero.mca.gvpclient.model.interfaces.EditorialItem;
import com.melvero.mca.gvpclient.model.interfaces.L7DItem;
import com.melvero.mca.gvpclient.model.interfaces.VideoFrameItem;
import com.tid.enjoy.R;

import app.analytics.model2.ContentType2;
import app.player.callbacks.BffRelatedCallback;
import app.player.callbacks.L7DItemCallback;

import java.util.ArrayList;
import java.util.List;

public class L7DCoverLayout extends FrameLayout {

	public CoverImageView coverImage;
	public CommercializationIconView commercializationIcon;
	public DecoratorTextView titleText;
	public DecoratorTextView releaseDateText;
	public ChannelImageView channelImage;
	public View shadowView;
	
	public L7DCoverLayout(Context context)
	{
		super(context);
		inflateViews();
	}
	
	public L7DCoverLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateViews();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public L7DCoverLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		inflateViews();
	}
	
	public L7DCoverLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		inflateViews();
	}
	
	public final void inflateViews(){
		LayoutInflater.from(getContext()).inflate(R.layout.widget_cover_l7d, this);
		coverImage = (CoverImageView) findViewById(R.id.image_cover_l7d);
		commercializationIcon = (CommercializationIconView) findViewById(R.id.image_commercialization_icon_cover_l7d);
		titleText = (DecoratorTextView) findViewById(R.id.text_title_cover_l7d);
		releaseDateText = (DecoratorTextView) findViewById(R.id.text_releasedate_cover_l7d);
		channelImage = (ChannelImageView) findViewById(R.id.image_channel_cover_l7d);
		shadowView = (View) findViewById(R.id.shadow_cover_l7d);
	}
	
	public CommercializationIconView getCommercializationIconView()
	{
		return commercializationIcon;
	}
	
	public CoverImageView getCoverImageView()
	{
		return coverImage;
	}
	
	/**
	 * Binds first, then replaces any earlier click listener; the listener captures the item,
	 * position and content type at bind time, so a reused view reports whatever was bound last.
	 */
	public void setView(final L7DItem item, ChannelItem channelItem, int coverWidth, boolean isHighQuality, final L7DItemCallback callback, ArrayList<Subscription> subscriptions, final int position, final ContentType2 contentType) 
	{
		bindItem(item, channelItem, coverWidth, isHighQuality, subscriptions);
		
		setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// With a null callback the view still takes clicks, but nothing is reported.
				if (callback != null)
				{
					callback.onItemAction(item,position,contentType);
				}
			}
		});
	}

	public void setView(final BFFRelated related, ChannelItem channelItem, int coverWidth, boolean isHighQuality, final BffRelatedCallback callback, final int position, final ContentType2 contentType2)
	{
		// The related entry's commercialization info is set first and, unlike the L7D path,
		// without a subscription list.
		this.commercializationIcon.setCommercializationInfo(related);

		BFFImage bffImage = related.getImage();
		
		// Only an image whose type string maps to BANNER is shown without overlays; a null image
		// takes the overlay branch, and bindImage is still called with it.
		if (bffImage != null && BFFImageType.Companion.fromString(bffImage.getType()) == BFFImageType.BANNER)
		{
			hideOverlays();
			bindImage(bffImage, coverWidth, isHighQuality);
			
		} 
		else 
		{
			showOverlays();
			bindImage(bffImage, coverWidth, isHighQuality);
			
			titleText.setTitleText(related);
			releaseDateText.setReleaseDate(related);
			channelImage.setChannelImage(channelItem, true, ImageView.ScaleType.FIT_END);
		}


		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (callback != null) {
					callback.onItemAction(related, position, contentType2);
				}
			}
		});
	}
	
	public final void bindItem(L7DItem item, ChannelItem channelItem, int coverWidth, boolean isHighQuality, List<Subscription> subscriptions)
	{
		commercializationIcon.setCommercializationInfo(item, subscriptions);

		// A non-null editorial URL, even an empty one, selects the bare editorial look. The item
		// is then cast to EditorialItem, or otherwise to VideoFrameItem, so the L7DItem passed in
		// must also implement the chosen type or a ClassCastException is thrown.
		if (item.getEditorialImageUrl() != null)
		{
			hideOverlays();
			bindEditorial((EditorialItem)item, coverWidth, isHighQuality);
		} 
		else 
		{
			showOverlays();
			bindVideoFrame((VideoFrameItem)item, coverWidth, isHighQuality);
			
			titleText.setTitleText(item);
			releaseDateText.setReleaseDate(item);
			channelImage.setChannelImage(channelItem, true, ImageView.ScaleType.FIT_END);
		}
	}
	
	public final void bindVideoFrame(VideoFrameItem item, int coverWidth, boolean isHighQuality)
	{
		int coverHeight = (int)((double)coverWidth / 1.78);
		applySize(coverWidth, coverHeight);
		
		coverImage.setVideoFrameCover(item, coverWidth, coverHeight, isHighQuality);
	}
	
	public final void bindEditorial(EditorialItem item, int coverWidth, boolean isHighQuality)
	{
		int coverHeight = (int)((double)coverWidth / 1.78);
		applySize(coverWidth, coverHeight);

		coverImage.setEditorialCoverSized(item, coverWidth, coverHeight, isHighQuality);

	}
	
	/**
	 * Runs on every bind, also when overlays are hidden, so the logo and text sizes always follow
	 * the current width.
	 */
	public final void applySize(int width, int height)
	{
		// Set the absolute size of the image
		ViewGroup.LayoutParams imageParams = coverImage.getLayoutParams();
		imageParams.width = width;
		imageParams.height = height;
		
		//Set the size of this container view
		ViewGroup.LayoutParams selfParams = getLayoutParams();
		if (selfParams == null)
			setLayoutParams(new ViewGroup.LayoutParams(width, height));
		else
		{
			selfParams.width = width;
			selfParams.height = height;
		}
		
		// The cast requires the channel image to sit in a ConstraintLayout. Its
		// matchConstraintPercentHeight fraction of the cover height becomes the logo height, and
		// 20% of that becomes its top and right margins: for example 0.25 × 200 gives 50 px and a
		// 10 px margin.
		ConstraintLayout.LayoutParams channelParams = (ConstraintLayout.LayoutParams) channelImage.getLayoutParams();
		if (channelParams != null) {
			int channelWidth = (int)(channelParams.matchConstraintPercentHeight * height);
			channelImage.setHeight(channelWidth);

			int channelOffset = (int)(channelWidth * 0.20d);
			channelParams.setMargins(0, channelOffset, channelOffset, 0);
		}

		// Set text sizes
		int titleSize = (int)(width * 0.060d);
		int releaseDateSize = (int)(width * 0.045d);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
		releaseDateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, releaseDateSize);

	}

	public final void bindImage(BFFImage bffImage, int coverWidth, boolean isHighQuality) {

		int coverHeight = (int)((double)coverWidth / 1.78);
		applySize(coverWidth, coverHeight);

		coverImage.setBffImageCover(bffImage, coverWidth, coverHeight, isHighQuality);
	}

	public final void showOverlays() {

		shadowView.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);
		releaseDateText.setVisibility(View.VISIBLE);
		channelImage.setVisibility(View.VISIBLE);
	}

	public final void hideOverlays() {

		// INVISIBLE, unlike GONE, keeps each overlay's space in the layout, so the card's inner
		// geometry stays the same in both looks.
		shadowView.setVisibility(View.INVISIBLE);
		titleText.setVisibility(View.INVISIBLE);
		releaseDateText.setVisibility(View.INVISIBLE);
		channelImage.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Resets the commercialization icon, the cover image and the title text.
	 */
	public void resetViews(){
		// Only the title is cleared; the next bind sets overlay visibility again, and the release
		// date and channel logo only in the overlay branch.
		commercializationIcon.hide();
		coverImage.cancelLoad();
		titleText.setText("");
	}
}
