package com.melvero.mca.go.common.widgets.layouts;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.tid.enjoy.R;

/**
 * A cover image with a title, sized from a width with a 16:9 cover height.
 */
public class SubscriptionCoverLayout extends FrameLayout
{
	public CoverImageView coverImage;
	public TextView titleView;
	
	public SubscriptionCoverLayout(Context context)
	{
		super(context);
		initViews();
	}

	public SubscriptionCoverLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews();
	}

	public SubscriptionCoverLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initViews();
	}
	
	@TargetApi(21)
	public SubscriptionCoverLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews();
	}

	public final void initViews()
	{
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// With a non-null root, this inflate attaches the views to this layout.
		inflater.inflate(R.layout.widget_cover_subscription, this);
		
		// Get views references
		coverImage = (CoverImageView) findViewById(R.id.image_cover_subscription);
		titleView = (TextView) findViewById(R.id.title_subscription);
	}
	
	public CoverImageView getCoverImageView()
	{
		return coverImage;
	}

	/**
	 * Shows data corresponding to the given subscription
	 * @param sub the subscription containing the data
	 * @param coverWidth the width of the cover
	 * @param cropCovers passed on to the cover image
	 */
	public void setSubscription(Subscription sub, int coverWidth, boolean cropCovers)
	{
		// calculate the height: 16:9 aspect ratio covers
		int coverHeight = (int) (coverWidth / 1.78);
		
		// set sizes
		setCoverSize(coverWidth, coverHeight);
		// set cover
		coverImage.setSubscriptionCover(sub, coverWidth, coverHeight, cropCovers);
		// sub must be non-null. Its title is read without a check.
		titleView.setText(sub.title);
	}

  	/**
  	 * Sets the new cover size according to the one passed
  	 * @param width the new cover width
  	 * @param height the new cover height
  	 */
  	public final void setCoverSize(int width, int height)
  	{
  		// The height comes from setSubscription as width / 1.78, e.g. 356 gives 200.
  		ViewGroup.LayoutParams coverParams = coverImage.getLayoutParams();
		// The cover's params are used without a null check, unlike this layout's own params below.
		coverParams.width = width;
		coverParams.height = height;
  		
  		ViewGroup.LayoutParams layoutParams = getLayoutParams();
  		// The params are null until the view has a parent, so new ones are created. The height
  		// wraps so the title fits under the cover.
  		if (layoutParams == null)
  		{
  			setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
  		}
  		else
  		{
  			layoutParams.width = width;
  			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
  		}
  	}
}
