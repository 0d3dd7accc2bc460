/*
 * Shows one cover image for a live schedule, sized from a given width at a 1.78 aspect ratio. Each
 * constructor inflates the layout and finds the image view. bindSchedule then sizes the image and
 * this container, picks the schedule's editorial image or else its video frame, passes that URL
 * through ImageUrlBuilder.cropImageUrl with the computed size, and hands the result to the image
 * view.
 */
package com.melvero.mca.go.common.widgets.layouts;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView;
import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.tid.enjoy.R;

import app.gvp.util.ImageUrlBuilder;

public class EditorialCoverLayout extends FrameLayout {

	public CoverImageView coverImage;
	
	public EditorialCoverLayout(Context context)
	{
		super(context);
		inflateViews();
	}
	
	public EditorialCoverLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateViews();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public EditorialCoverLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		inflateViews();
	}
	
	public EditorialCoverLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		inflateViews();
	}
	
	public final void inflateViews(){
		LayoutInflater.from(getContext()).inflate(R.layout.widget_cover_editorial, this);
		coverImage = (CoverImageView) findViewById(R.id.image_cover_editorial);
	}
	
	public CoverImageView getCoverImageView()
	{
		return coverImage;
	}
	
	public void bindSchedule(LiveSchedule schedule, int coverWidth)
	{
		// The ratio is the same as in the other cover layouts: width 712 gives height 400.
		int coverHeight = (int)((double)coverWidth / 1.78);
		applySize(coverWidth, coverHeight);
		
		// Uses the video frame URL when the editorial URL is null or empty; the fallback URL
		// itself is not checked.
		String imageUrl = schedule.getEditorialImageUrl()!= null && !schedule.getEditorialImageUrl().isEmpty()? schedule.getEditorialImageUrl() : schedule.getVideoFrameImageUrl();
		// The cover's pixel size computed above is passed along, so the requested URL matches the
		// size the view will show.
		imageUrl = ImageUrlBuilder.cropImageUrl(imageUrl, coverWidth, coverHeight);
		
		coverImage.setUrlCover(imageUrl, coverWidth, coverHeight, true);
	}
	
	/**
	 * The image's params are changed in place, so the image needs params from inflation; the
	 * container gets new params when it has none yet.
	 */
	public final void applySize(int width, int height)
	{
		// Set the absolute size of the image
		ViewGroup.LayoutParams params = coverImage.getLayoutParams();
		params.width = width;
		params.height = height;
		
		//Set the size of this container view
		ViewGroup.LayoutParams selfParams = getLayoutParams();
		if (selfParams == null)
			setLayoutParams(new ViewGroup.LayoutParams(width, height));
		else
		{
			selfParams.width = width;
			selfParams.height = height;
		}
	}
}
