package com.melvero.mca.go.common.widgets.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.melvero.mca.go.common.widgets.CommercializationIconView;
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.interfaces.CoverItem;
import com.melvero.mca.gvpclient.model.interfaces.VoDItem;
import com.tid.enjoy.R;

import app.gvp.util.ImageUrlBuilder;
import app.analytics.model2.ContentType2;
import app.player.callbacks.VoDItemCallback;

import java.util.List;

/**
 * A 16:9 card like VoDCoverLayout, with a background image across the whole card behind the poster
 * and info. setView uses the sizes from setSize, so setSize must run first.
 */
public class VoDWithBgImageCoverLayout extends FrameLayout
{
	public CoverImageView movieCover;
	public View infoLayout;
	public DecoratorTextView titleView;
	public DecoratorTextView durationView;
	public DecoratorTextView genreView;
	public CoverImageView backgroundImage;
	public CommercializationIconView commercializationIcon;
	public View root;
	
	/**
	 * Sizes in pixels derived in setSize. They are all 0 until it runs.
	 */
	public int width = 0;
	public int height = 0;
	public int coverHeight = 0;
	public int coverWidth = 0;
	
	public VoDWithBgImageCoverLayout(Context context)
	{
		super(context);
		initViews(context);
	}

	public VoDWithBgImageCoverLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews(context);
	}

	public VoDWithBgImageCoverLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initViews(context);
	}

	
	public void initViews(Context context)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_cover_vod_with_bg_image, this, true);
        
        // Get views references
        root = findViewById(R.id.linearlayout_widget_cover_vod);
        movieCover = (CoverImageView) this.findViewById(R.id.movie_cover_vod);
        infoLayout = findViewById(R.id.linearlayout_info_cover_vod);
        titleView = (DecoratorTextView)findViewById(R.id.text_title_cover_vod);
        durationView = (DecoratorTextView)findViewById(R.id.text_duration_cover_vod);
        genreView = (DecoratorTextView)findViewById(R.id.text_genre_cover_vod);
        backgroundImage = (CoverImageView) findViewById(R.id.background_cover_vod);
        commercializationIcon = (CommercializationIconView)findViewById(R.id.image_commercialization_icon);
	}

	/**
	 * Set height property of view according to width property.
	 * The height is calculated according to 16:9 aspect ratio covers.
	 * @param coverWidth the width of the view 
	 */
	public void setSize(int coverWidth)
	{
		width = coverWidth;
		// calculate the height: 16:9 aspect ratio covers
		height = (int) (coverWidth / 1.78);
		
		// The poster takes 90% of the card height, its width is 0.68 of that, and the left margin
		// equals the vertical gap. E.g. width 356 gives height 200, poster 122x180 and margin 10.
		coverHeight = (int) (height * 0.9);
		this.coverWidth = (int) (coverHeight * 0.68);
		
		int modMargin = (height - coverHeight)/2;

		// Set MovieCoverLayout's properties: aspect ratio 65:95
  		LinearLayout.LayoutParams coverImageViewParams = (LinearLayout.LayoutParams) movieCover.getLayoutParams();
  		// The cast requires the poster's parent to be a LinearLayout.
  		if (coverImageViewParams != null)
  		{
  			coverImageViewParams.width = this.coverWidth;
  			coverImageViewParams.height = coverHeight;
  			coverImageViewParams.setMargins(modMargin, 0, 0, 0);
  		}
  		
  		// Set information LinearLayout's properties
  		ViewGroup.LayoutParams infoLayoutViewParams = infoLayout.getLayoutParams();
  		if (infoLayoutViewParams != null)
  		{
  			// The info column takes the rest of the width after the poster and its margin, e.g.
  			// 356 - 122 - 10 = 224.
  			infoLayoutViewParams.width = width - this.coverWidth - modMargin;
  			infoLayoutViewParams.height = height;
  		}
		
		// set the size to the root view
		ViewGroup.LayoutParams lp = root.getLayoutParams();
		if (lp != null)
		{
			lp.width = width;
			lp.height = height;
		}
		
		// adjust text size and margins
		int horizontalMargin = (int)(width * 0.05);
		
		// Padding and text sizes scale with the card width just as in VoDCoverLayout, e.g. 356
		// gives 17/8 px padding and a 21 px title.
		infoLayout.setPadding(horizontalMargin, 0, horizontalMargin/2, 0);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(width * 0.06));
		durationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(width * 0.045));
		genreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(width * 0.045));
		
		ViewGroup.LayoutParams bgImageViewParams = backgroundImage.getLayoutParams();
		if (bgImageViewParams != null)
		{
			bgImageViewParams.width = width;
			bgImageViewParams.height = height;
		}
		
		// The background shadow is looked up on each call instead of being kept in a field. It is
		// sized like the background.
		ViewGroup.LayoutParams bgShadowImageViewParams = findViewById(R.id.shadow_background_cover_vod).getLayoutParams();
		if (bgShadowImageViewParams != null)
		{
			bgShadowImageViewParams.width = width;
			bgShadowImageViewParams.height = height;
		}
	}	
	
	/**
	 * Shows data corresponding to the given content item
	 * @param item the content item containing the data
	 * @param vodCb the callback to handle click action
	 */
	public void setView(VoDItem item, boolean highlighted, final VoDItemCallback vodCb, List<Subscription> subscriptions)
	{
		// item must be non-null, since the background URL is built from item.getCoverImageUrl()
		// without a check.
		clearViews();
		
		// Set the vod's cover. Aspect ratio 65:95
		int vodWidth = (int) (coverHeight * 0.68);
		// The cast requires item to implement CoverItem. vodWidth equals the coverWidth set in
		// setSize.
		movieCover.setCoverItemCover((CoverItem) item, vodWidth, coverHeight, false);
		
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
		root.setOnClickListener(new OnClickListener()
		{
		    @Override
		    public void onClick(View v)
		    {
		    	if (vodCb != null)
				{
		    		// This layout always reports position -1 and ContentType2.UNKNOWN.
		    		vodCb.onItemAction(fItem, -1, ContentType2.UNKNOWN);
				}
		    }
		});
		
		//Show the right commercialization icon
		commercializationIcon.setCommercializationInfo(item, subscriptions);
		
		// Set the vod's background image cover
		String bgImageUrl = ImageUrlBuilder.backgroundImageUrl(item.getCoverImageUrl(), width, height);
		// The background uses the full card size, so it lies behind both the poster and the info
		// column.
		backgroundImage.setUrlCoverWithError(bgImageUrl, width, height, true, false);
	}
	
	/**
	 * Clear the item assigned to the cover.
	 * Stop the loading of the current image and clear the views
	 */
	public void clearViews()
	{
		// First, cancel the image request
		movieCover.cancelLoad();
		// A plain colour shows on the poster area until the new cover loads.
		movieCover.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.background_plain_unavailable_image));
		backgroundImage.cancelLoad();
		
		// Clear labels
		titleView.setText("");
		durationView.setText("");
		genreView.setText("");
		
		commercializationIcon.hide();
		
	}
}
