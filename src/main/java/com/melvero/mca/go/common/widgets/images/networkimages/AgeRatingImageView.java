/*
 * A NetworkImageView that shows an age-rating icon taken from an AgeRating, a BFFAgeRating, a
 * rating id string or a LiveSchedule. Each overload cancels the current load first and hides the
 * view when its input is missing. Otherwise it reads the target size from the layout params,
 * builds a cropped URL with ImageUrlBuilder, and hands it to loadImageDefault together with a
 * numeric id.
 */
package com.melvero.mca.go.common.widgets.images.networkimages;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.melvero.mca.go.common.widgets.images.networkimages.view.NetworkImageView;
import com.melvero.mca.gvpclient.model.app.AgeRating;
import com.melvero.mca.gvpclient.model.app.Image;
import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.melvero.mca.gvpclient.model.bff.BFFAgeRating;

import app.aura.api.GvpSession;
import app.gvp.util.ImageUrlBuilder;
import app.gvp.util.ListStringUtils;

/**
 * ImageView especializada que carga la imagen del rating.
 */
public class AgeRatingImageView extends NetworkImageView {

  public AgeRatingImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AgeRatingImageView(Context context) {
    super(context);
  }

  public AgeRatingImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void setAgeRatingImage(AgeRating ageRating) {
    // Cancel comes before the null check, so a null rating also stops the previous load.
    cancelLoad();
    if (ageRating == null) {
      setVisibility(GONE);
      return;
    }

    ViewGroup.LayoutParams params = getLayoutParams();
    // -1 stands in when there are no layout params. MATCH_PARENT (-1) and WRAP_CONTENT (-2) from
    // the params also pass to the URL builder unchanged.
    int width = -1, height = -1;
    if (params != null) {
      width = params.width;
      height = params.height;
    }

    Image image = ageRating.icon;
    String imageUrl = null;
    if (image != null) {
      imageUrl = ImageUrlBuilder.cropImageUrlPlain(image.url, width, height);
    }

    // A null icon still reaches loadImageDefault, with a null URL and the rating id.
    loadImageDefault(imageUrl, width, height, false, false, ageRating.id);
  }

  public void setAgeRatingImage(BFFAgeRating ageRating) {
    cancelLoad();
    if (ageRating == null) {
      setVisibility(GONE);
      return;
    }

    ViewGroup.LayoutParams params = getLayoutParams();
    int width = -1, height = -1;
    if (params != null) {
      width = params.width;
      height = params.height;
    }

    String imageUrl = null;
    if (ageRating.getImage() != null) {
      imageUrl = ImageUrlBuilder.cropImageUrlPlain(ageRating.getImage().getUrl(), width, height);
    }

    loadImageDefault(imageUrl, width, height, false, false,ListStringUtils.parseId(ageRating.getPid()));
  }
  
  public void setAgeRatingImage(String ageRatingId) {
	  cancelLoad();
      // An empty id is treated like null and hides the view.
      if (ageRatingId == null || ageRatingId.isEmpty()) {
          setVisibility(GONE);
          return;
          }
      ViewGroup.LayoutParams params = getLayoutParams();
	    int width = -1, height = -1;
	    if (params != null) {
	      width = params.width;
	      height = params.height;
	    }
      long rId = ListStringUtils.parseId(ageRatingId);
      // The icon URL is looked up in the session by the parsed id instead of coming from the
      // caller.
      loadImageDefault(ImageUrlBuilder.cropImageUrlPlain(GvpSession.instance.getAgeRatingIconUrl(rId), width, height), width, height, false, false, rId);
  }
  
  public void setAgeRatingImage(LiveSchedule liveSchedule) {
	    cancelLoad();
	    if (liveSchedule == null) {
	        setVisibility(GONE);
	        return;
	        }
	    ViewGroup.LayoutParams params = getLayoutParams();
	    // Square image: use the height, falling back to the width
	    int height = -1;
	    if (params != null) {
	      height = params.height;
	      // For example, height WRAP_CONTENT (-2) with width 48 requests 48x48. If both are
	      // non-positive, the size becomes -1.
	      if (height <= 0) {
	        height = params.width;
	        if (height <= 0) {
	          height = -1;
	        }
	      }
	    }
	    String url = ImageUrlBuilder.cropImageUrlPlain(GvpSession.instance.getAgeRatingIconUrl(liveSchedule.ageRating), height, height);
	    // The load is identified by the schedule's id, not by the rating.
	    loadImageDefault(url, height, height, false, false, liveSchedule.getId() );
	  }
  

}
