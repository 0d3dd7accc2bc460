/*
 * A NetworkImageView for logos, aligned with FIT_END by default, that loads from a LogoItem, a
 * BFFProducer or a BFFImage. Each direct loader cancels the current load, tags the view with the
 * load id, derives a 1.84 width-to-height size from the layout params, and requests a ratio URL by
 * height. The producer overload only unwraps the producer's image and delegates.
 */
package com.melvero.mca.go.common.widgets.images.networkimages;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.melvero.mca.go.common.widgets.images.networkimages.view.NetworkImageView;
import com.melvero.mca.gvpclient.model.bff.BFFImage;
import com.melvero.mca.gvpclient.model.bff.BFFProducer;
import com.melvero.mca.gvpclient.model.interfaces.LogoItem;

import app.gvp.util.ImageUrlBuilder;

/**
 * ImageView especializada que carga la imagen del logo.
 */
public class LogoImageView extends NetworkImageView {

  public LogoImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setDefaultScaleType();
  }

  public LogoImageView(Context context) {
    super(context);
    setDefaultScaleType();
  }

  public LogoImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setDefaultScaleType();
  }

  public final void setDefaultScaleType() {
    setCustomScaleType(ScaleType.FIT_END);
  }

  public void setHeight(int value){
	// A height of 50 gives width 92; params are created if none exist yet.
	int width = (int)(value*1.84);
	if(getLayoutParams()!=null){
		getLayoutParams().width=width;
		getLayoutParams().height=value;
	} else {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width,value);
		setLayoutParams(params);
	}        
  }

  public void setLogoImage(LogoItem logoItem) {
    cancelLoad();
    // A null item still goes through, with id -1, tag "-1" and a null URL.
    long loadId = (logoItem != null) ? logoItem.getId() : -1;

    setTag(String.valueOf(loadId));

    int width;
    int height = getLayoutParams().height;
    width = getLayoutParams().width;
    // The sizing matches setChannelImage. For example, width 184 alone gives height 100, and no
    // positive size gives 0x0.
    if (height > 0)  {
      width = (int)(height*1.84);
    }
    else if (width > 0){
    	height = (int)(width/1.84);
    } else {
      width = 0;
      height = 0;
    }

    String url = null;
    if (logoItem != null) {
      url = ImageUrlBuilder.ratioImageUrl(logoItem.getLogoImageUrl(), 0, height);

    }
    loadImageDefault(url, width, height, false, false, loadId);
  }

  public void setLogoImage(BFFProducer producer){
    // A null producer returns before cancelLoad, so the previous load is not cancelled.
    if (producer == null) return;
    this.setLogoImage(producer.getImage());
  }

  public void setLogoImage(BFFImage bffImage) {
    cancelLoad();
    // A bare image carries no id, so every load from here uses -1 as both its id and its tag.
    long loadId = -1;

    setTag(String.valueOf(loadId));

    int width;
    int height = getLayoutParams().height;
    width = getLayoutParams().width;
    if (height > 0)  {
      width = (int)(height*1.84);
    }
    else if (width > 0){
      height = (int)(width/1.84);
    } else {
      width = 0;
      height = 0;
    }

    String url = null;
    if (bffImage != null) {
      url = ImageUrlBuilder.ratioImageUrl(bffImage.getUrl(), 0, height);

    }
    loadImageDefault(url, width, height, false, false, loadId);
  }

}
