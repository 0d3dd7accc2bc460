/*
 * A NetworkImageView for channel logos, aligned with FIT_END by default. setChannelImage sizes the
 * request at a 1.84 width-to-height ratio from the layout params, tags the view with the channel
 * id, and builds a ratio URL from the channel's image URL. Unless onlyImage is set, it also
 * supplies a text error drawable. setHeight and setWidth apply the same ratio to the layout
 * params.
 */
package com.melvero.mca.go.common.widgets.images.networkimages;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.melvero.mca.go.common.widgets.images.networkimages.view.NetworkImageView;
import com.melvero.mca.gvpclient.model.interfaces.ChannelItem;

import app.ui.drawable.TextDrawable;
import app.ui.factory.CoverTextDrawableFactory;
import app.ui.typography.CoverPlaceholder;
import app.gvp.util.ImageUrlBuilder;

/**
 * ImageView especializada que carga la imagen del canal.
 */
public class ChannelImageView extends NetworkImageView {

	public static final String TAG2 = ChannelImageView.class.getSimpleName();
	
  public ChannelImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setDefaultScaleType();
  }

  public ChannelImageView(Context context) {
    super(context);
    setDefaultScaleType();
  }

  public ChannelImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setDefaultScaleType();
  }

  /**
   * Titles longer than four characters are cut to their first four. A null item or null title
   * gives an empty prefix.
   */
  public final TextDrawable createErrorDrawable(ChannelItem channelItem) {
	String prefix = "";
	if (channelItem != null && channelItem.getChannelTitle() != null) {
		if (channelItem.getChannelTitle().length() > 4) {
			prefix = channelItem.getChannelTitle().substring(0, 4);
		} else {
			prefix = channelItem.getChannelTitle();
		}
	}
	return CoverTextDrawableFactory.create(
		CoverPlaceholder.NO_CHANNEL_IMAGE, getContext(), prefix);
  }

  public final void setDefaultScaleType() {
    setCustomScaleType(ScaleType.FIT_END);
  }

  public void setChannelImage(ChannelItem channelItem, ScaleType scaletype) {
    setChannelImage(channelItem, false, scaletype);
  }
  
  public void setHeight(int value){
	// The width is truncated: a height of 100 gives 184, and 25 gives 46.
	int width = (int)(value*1.84);
	if(getLayoutParams()!=null){
		getLayoutParams().width=width;
		getLayoutParams().height=value;
	} else {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width,value);
		setLayoutParams(params);
	}  
  }
  
  public void setWidth(int value){
		// The inverse of setHeight: a width of 100 gives height 54, since 54.3 is truncated.
		int height = (int)(value/1.84);
		if(getLayoutParams()!=null){
			getLayoutParams().width=value;
			getLayoutParams().height=height;
		} else {
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(value,height);
			setLayoutParams(params);
		}  
  }

  public void setChannelImage(ChannelItem channelItem, boolean onlyImage, ScaleType scaletype) {
    cancelLoad();
    long loadId = (channelItem != null) ? channelItem.getId() : -1;

    setCustomScaleType(scaletype);
    // The tag is the id as text, or "-1" for a null item.
    setTag(String.valueOf(loadId));

    int width;
    int height = getLayoutParams().height;
    width = getLayoutParams().width;
    // A positive height wins. The width is used only when the height is not positive; for example,
    // height -2 with width 92 gives 92x50. With neither positive, both become 0.
    if (height > 0)  {
      width = (int)(height*1.84);
    }else if (width > 0){
    	height = (int)(width/1.84);
    } else {
      width = 0;
      height = 0;
    }

    String url = null;
    if (channelItem != null) {
      url = ImageUrlBuilder.ratioImageUrl(channelItem.getChannelImageUrl(), 0, height);
      String logMessage = "CHANNEL [" + channelItem.getChannelTitle() + "] IMAGE [" + url + "]";
    }

    TextDrawable errorDrawable = null;
    if (!onlyImage) {
    	errorDrawable = createErrorDrawable(channelItem);
    	// The placeholder text aligns opposite the scale type: FIT_START aligns right, FIT_END
    	// aligns left, and anything else is centred.
    	if (scaletype == ScaleType.FIT_START) {
    		errorDrawable.setAlign(Paint.Align.RIGHT);
    	} else if (scaletype == ScaleType.FIT_END) {
    		errorDrawable.setAlign(Paint.Align.LEFT);
    	} else {
    		errorDrawable.setAlign(Paint.Align.CENTER);
    	}
    } 
    setErrorDrawable(errorDrawable);
    
    // The error drawable stays null when onlyImage is true, matching the !onlyImage flag passed
    // here.
    loadImageDefault(url, width, height, !onlyImage, false, loadId);
  }
}
