package com.melvero.mca.go.common.widgets.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melvero.mca.go.common.widgets.CommercializationIconView;
import com.melvero.mca.go.common.widgets.images.networkimages.LogoImageView;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.interfaces.LogoItem;
import com.melvero.mca.gvpclient.model.interfaces.VoDItem;
import com.tid.enjoy.R;

import app.analytics.model2.ContentType2;
import app.player.callbacks.VoDItemCallback;

import java.util.List;

/**
 * A 16:9 card with a poster on the left, an info column, a channel logo and a commercialization
 * icon. setView reads size, so setSize must run first.
 */
public class VoDCoverLayout extends FrameLayout
{
	public View root;
	public MovieCoverLayout movieCoverLayout;
	public View infoLayout;
	public LogoImageView logoImage;
	public DecoratorTextView titleView;
	public DecoratorTextView durationView;
	public DecoratorTextView genreView;
	public CommercializationIconView commercializationIcon;
	public View logoShadow;
	/**
	 * The card height in pixels, derived in setSize. It is 0 until then.
	 */
	public int size = 0;
	
	public VoDCoverLayout(Context context)
	{
		super(context);
		initViews(context);
	}

	public VoDCoverLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews(context);
	}

	public VoDCoverLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initViews(context);
	}

	public final void initViews(Context context)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_cover_vod, this, true);
        
        // Get views references
        root = findViewById(R.id.linearlayout_widget_cover_vod);
        movieCoverLayout = (MovieCoverLayout)findViewById(R.id.movie_cover_layout);
        infoLayout = findViewById(R.id.linearlayout_info_cover_vod);
        titleView = (DecoratorTextView)findViewById(R.id.text_title_cover_vod);
        durationView = (DecoratorTextView)findViewById(R.id.text_duration_cover_vod);
        genreView = (DecoratorTextView)findViewById(R.id.text_genre_cover_vod);
        commercializationIcon = (CommercializationIconView)findViewById(R.id.commercialization_icon_cover_vod);
        logoImage = (LogoImageView)findViewById(R.id.image_logo_cover_vod);
        logoShadow = findViewById(R.id.shadow_logo_cover_vod);
	}
	
	/**
	 * Set height property of view according to width property.
	 * The height is calculated according to 16:9 aspect ratio covers.
	 * @param coverWidth the width of the view 
	 */
	public void setSize(int coverWidth)
	{
		// calculate the height: 16:9 aspect ratio covers
		size = (int) (coverWidth / 1.78);
		
		// set the size to the layout
		ViewGroup.LayoutParams lp = getLayoutParams();
		// The params are null before the view has a parent, so new ones are created with the
		// computed size.
		if (lp == null)
		{
			setLayoutParams(new ViewGroup.LayoutParams(coverWidth, size));
		}
		else
		{
			lp.width = coverWidth;
			lp.height = size;
		}
		
		//Adjust vertical logo position according to size
		ConstraintLayout.LayoutParams cLp = (ConstraintLayout.LayoutParams)logoImage.getLayoutParams();
		// The cast requires the logo's parent to be a ConstraintLayout.
		if(cLp != null)
		{
			// The logo height is the percent height from the constraints times the card height.
			// The top and end margins are 20% of it, e.g. size 200 and percent 0.3 give 60 px and
			// 12 px.
			int logoHeight = (int)(size*cLp.matchConstraintPercentHeight);
			int marginTop = (int)(logoHeight*0.2);
			logoImage.setHeight(logoHeight);
			cLp.setMargins(0, marginTop, marginTop, 0);
		}
		
		// Set MovieCoverLayout's properties: aspect ratio 65:95
		int coverImageViewWidth = (int) (size * 0.68);
  		
  		// The poster is 0.68 of the card height wide, close to 65/95, e.g. height 200 gives 136.
  		ViewGroup.LayoutParams coverImageViewParams = movieCoverLayout.getLayoutParams();
  		if (coverImageViewParams != null)
  		{
  			coverImageViewParams.width = coverImageViewWidth;
  			coverImageViewParams.height = size;
  		}
  		
  		// Set information LinearLayout's properties
  		ViewGroup.LayoutParams infoLayoutViewParams = infoLayout.getLayoutParams();
  		if (infoLayoutViewParams != null)
  		{
  			// The info column fills what is left of the width, e.g. 356 - 136 = 220.
  			infoLayoutViewParams.width = coverWidth - coverImageViewWidth;
  			infoLayoutViewParams.height = size;
  		}
		
		// set the size to the root view
		ViewGroup.LayoutParams lp2 = root.getLayoutParams();
		if(lp2 != null)
		{
			lp2.width = coverWidth;
			lp2.height = size;
		}
		
		// adjust text size and margins
		int horizontalMargin = (int)(coverWidth * 0.05);
		
		// The padding is 5% of the width on the left and half that on the right, e.g. width 356
		// gives 17 and 8 px.
		infoLayout.setPadding(horizontalMargin, 0, horizontalMargin/2, 0);
		// Text sizes scale with the card width, e.g. 356 gives a 21 px title and 16 px duration
		// and genre.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(coverWidth * 0.06));
		durationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(coverWidth * 0.045));
		genreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(coverWidth * 0.045));
	}
	
	/**
	 * Shows data corresponding to the given content item
	 * @param item the content item containing the data
	 * @param vodCb the callback to handle click action
	 */
	public void setView(VoDItem item, LogoItem logo, boolean highlighted, final VoDItemCallback vodCb, List<Subscription> subscriptions, final int position, final ContentType2 ct2)
	{
		// Clearing first stops a reused view from showing the previous item's image, logo, labels
		// or icon.
		clearViews();
		
		// Set the vod's cover
		int vodWidth = (int) (size * 0.68);
		// This uses the same width formula as setSize, so the image request matches the laid-out
		// poster.
		movieCoverLayout.setVoDItem(item, vodWidth, size, false);
		
		// Set the vod's logo
		if(logo != null && logo.getLogoImageUrl() != null && !logo.getLogoImageUrl().isEmpty())
		{
			// The logo and its shadow appear only for a non-empty URL. Otherwise the shadow stays
			// INVISIBLE from clearViews.
			logoImage.setLogoImage(logo);	
			logoShadow.setVisibility(View.VISIBLE);
		}
		
		// show vod info
		titleView.setTitleText(item);
		if (item != null && item.getDuration() > 0)
		{
			durationView.setDurationText(item);
		}
		else
		{
			durationView.setVisibility(View.GONE);
		}
		genreView.setGenreText(item, 2);
		
		// set an onClickListener to the view
		final VoDItem fItem = item;
		// Each bind replaces the listener, so a click reports this bind's item, position and
		// content type.
		root.setOnClickListener(new OnClickListener()
		{
		    @Override
		    public void onClick(View v)
		    {
		    	if (vodCb != null)
				{
		    		vodCb.onItemAction(fItem, position, ct2);
				}
		    }
		});
		//Set the right commercial icon
		commercializationIcon.setCommercializationInfo(item, subscriptions);
	}

	/**
	 * Clear the item assigned to the cover.
	 * Stop the loading of the current image and clear the views
	 */
	public void clearViews()
	{
		// First, cancel the image request
		movieCoverLayout.clearCover();
		
		// Clear labels
		titleView.setText("");
		durationView.setText("");
		genreView.setText("");
		
		// Commercialization icon
		commercializationIcon.hide();
		
		//Logo
		logoImage.cancelLoad();
		// INVISIBLE keeps the shadow's space in the layout.
		logoShadow.setVisibility(View.INVISIBLE);
	}
}
