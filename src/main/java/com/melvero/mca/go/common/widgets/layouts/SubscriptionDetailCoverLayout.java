/*
 * Inflates a subscription detail cover, sizes its image container to a 16:9 box from a given
 * width, loads the subscription cover into it, and shows or hides a price block. setView derives
 * the height, stores both sizes through setSize and then hands those stored values to the cover
 * image. bindPrice either fills the price, recurrence, taxes label and upsell icon and shows them,
 * or hides all four. Every view field is filled by initViews during construction, and the other
 * methods rely on those references.
 */
package com.melvero.mca.go.common.widgets.layouts;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melvero.mca.go.common.widgets.SubscriptionIconView;
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.interfaces.PriceItem;
import com.tid.enjoy.R;

import app.pricing.PriceFormatter;

public class SubscriptionDetailCoverLayout extends FrameLayout
{
	public CoverImageView coverImage;
	public SubscriptionIconView iconView;
	public View imageContainer;
	
	public DecoratorTextView priceView;
	public DecoratorTextView recurrencyView;
	public DecoratorTextView taxesView;
	
	/**
	 * Last size stored by setSize; setView reads these for the cover request, so they stay 0 until
	 * setSize has run.
	 */
	public int width = 0;
	public int height = 0;
	
	public SubscriptionDetailCoverLayout(Context context)
	{
		super(context);
		initViews();
	}

	public SubscriptionDetailCoverLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews();
	}

	public SubscriptionDetailCoverLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initViews();
	}
	
	@TargetApi(21)
	public SubscriptionDetailCoverLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews();
	}

	public final void initViews()
	{
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.widget_cover_subscription_detail, this);
		
		// Get views references
		coverImage = (CoverImageView) findViewById(R.id.image_cover_subscription);
		iconView = (SubscriptionIconView)findViewById(R.id.icon_cover_subscription);
		imageContainer = (View)findViewById(R.id.image_cover_container);
		
		priceView = (DecoratorTextView)findViewById(R.id.price_cover_subscription);
		recurrencyView = (DecoratorTextView)findViewById(R.id.recurrency_cover_subscription);
		taxesView = (DecoratorTextView)findViewById(R.id.taxes_cover_subscription);
	}
	
	public CoverImageView getCoverImageView()
	{
		return coverImage;
	}

	/**
	 * Only the image container's layout params are resized; if the container has no params yet,
	 * only the stored fields change.
	 */
	public void setSize(int coverWidth, int coverHeight)
	{
		width = coverWidth;
		height = coverHeight;
		
  		ViewGroup.LayoutParams coverImageParams = imageContainer.getLayoutParams();
  		if (coverImageParams != null)
  		{
  			coverImageParams.width = coverWidth;
  			coverImageParams.height = coverHeight;
  		}
	}
	
	/**
	 * Shows data corresponding to the given subscription
	 * @param subscription the subscription containing the data
	 * @param coverWidth the width of the cover
	 * @param cropCovers passed on to the cover image
	 */
	public void setView(Subscription subscription, int coverWidth, boolean cropCovers)
	{
		// A null subscription returns before sizing, so the earlier size and cover stay as they
		// were. Example for a real one: coverWidth 1280 gives 1280 / 1.78 = 719.1, truncated to a
		// height of 719.
		if (subscription == null)
		{
			return;
		}
		
		// calculate the height: 16:9 aspect ratio covers
		int coverHeight = (int) (coverWidth / 1.78);
		
		// set sizes
		setSize(coverWidth, coverHeight);
		
		// set cover
		coverImage.setSubscriptionCover(subscription, width, height, cropCovers);
	}
	
	public void bindPrice(PriceItem price)
	{
		// A null price sets all four price views to GONE, so they take no space in the layout.
		if (price == null)
		{
			hidePriceViews();
		}
		else
		{
			setPrice(price);
		}
	}
	
	/**
  	 * Shows the given price, its recurrence and the taxes label
	 * @param price the price to show
  	 */
	private void setPrice(PriceItem price)
  	{
  		if (price == null)
  		{
  			return;
  		}
  		
		String priceFormatted = PriceFormatter.formatPrice(price);
		priceView.setText(priceFormatted);
		// Must run after setText, since it checks the length of the text just set.
		shrinkPriceText();
		
		String priceLabel = PriceFormatter.getRecurrenceLabel(getContext(), price);
		recurrencyView.setText(priceLabel);
		
		taxesView.setText(R.string.taxes);
		
		iconView.setUpsellingIcon();
		
		// Shown only after their content is set; this undoes hidePriceViews.
		priceView.setVisibility(View.VISIBLE);
		recurrencyView.setVisibility(View.VISIBLE);
		taxesView.setVisibility(View.VISIBLE);
		iconView.setVisibility(View.VISIBLE);
  	}
  	
	public void hidePriceViews() 
	{
		priceView.setVisibility(View.GONE);
		recurrencyView.setVisibility(View.GONE);
		taxesView.setVisibility(View.GONE);
		iconView.setVisibility(View.GONE);
	}
	
	public final void shrinkPriceText()
	{
		// Prices longer than 6 characters are shrunk. The size is read from the view each time, so
		// every call with a long price reduces it again, e.g. 20px, then 18px, then 16.2px.
		if (priceView != null && !TextUtils.isEmpty(priceView.getText()) && priceView.getText().length() > 6)
		{
			// Get the current text size
			float textSizePixels = priceView.getTextSize();
			
			// 0.90 scales the current size in pixels, e.g. 20px becomes 18px.
			priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(textSizePixels * 0.90));
		}
	}
}
