/*
 * Shows a banner cover: a cover image plus a commercialization icon inside a FrameLayout whose
 * size comes from a single width at a 1.78 aspect ratio. Each constructor calls inflateViews, so
 * the child fields are set before bindItem or bindLink use them. bindLink binds the cover first
 * and then gives the icon the link's commercialization info. resetViews hides the icon and cancels
 * the pending image load so the view can be bound again.
 */
package com.melvero.mca.go.common.widgets.layouts;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melvero.mca.go.common.widgets.CommercializationIconView;
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.interfaces.BannerItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoLink;
import com.tid.enjoy.R;

import java.util.ArrayList;
import java.util.List;

public class BannerCoverLayout extends FrameLayout {

	public CoverImageView coverImage;
	public CommercializationIconView commercializationIcon;
	
	public BannerCoverLayout(Context context)
	{
		super(context);
		inflateViews();
	}
	
	public BannerCoverLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateViews();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public BannerCoverLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		inflateViews();
	}
	
	public BannerCoverLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		inflateViews();
	}
	
	/**
	 * Inflating with this view as the root attaches the layout's children directly here, which is
	 * why findViewById on this view finds them; a missing id leaves its field null.
	 */
	public final void inflateViews(){
		LayoutInflater.from(getContext()).inflate(R.layout.widget_cover_banner, this);
		coverImage = (CoverImageView) findViewById(R.id.image_cover_editorial);
		commercializationIcon = (CommercializationIconView) findViewById(R.id.image_commercialization_icon);
	}
	
	public void setSubscriptions(ArrayList<Subscription> subscriptions) {		
		// When the layout has no icon view, the subscriptions are simply ignored.
		if(commercializationIcon!=null){
			commercializationIcon.setUserSubscriptions(subscriptions);
		}
	}
	
	public CoverImageView getCoverImageView()
	{
		return coverImage;
	}
	
	public void bindLink(QuadezoLink link, int coverWidth, boolean isHighQuality, List<Subscription> subscriptions)
	{
		bindItem(link, coverWidth, isHighQuality);
		commercializationIcon.setCommercializationInfo(link, subscriptions);
	}
	
	public final void bindItem(BannerItem item, int coverWidth, boolean isHighQuality)
	{
		// Height is width divided by 1.78, truncated toward zero: width 356 gives 200, and width
		// 100 gives 56.17, so 56.
		int coverHeight = (int)((double)coverWidth / 1.78);
		applySize(coverWidth, coverHeight);
		
		coverImage.setBannerCover(item, coverWidth, coverHeight, isHighQuality);
	}
	
	/**
	 * Changes the existing params objects in place, so the image must already have layout params
	 * from inflation.
	 */
	public final void applySize(int width, int height)
	{
		// Set the absolute size of the image
		ViewGroup.LayoutParams params = coverImage.getLayoutParams();
		params.width = width;
		params.height = height;
		
		//Set the size of this container view
		ViewGroup.LayoutParams selfParams = getLayoutParams();
		// A view not yet added to a parent has no params, so new ones with the given size are
		// created.
		if (selfParams == null)
			setLayoutParams(new ViewGroup.LayoutParams(width, height));
		else
		{
			selfParams.width = width;
			selfParams.height = height;
		}
	}
	
	/**
	 * Resets the commercialization icon and the cover image.
	 */
	public void resetViews(){
		commercializationIcon.hide();
		coverImage.cancelLoad();
	}
}
