/*
 * Renders one landscape tile for a VoD item or a related BFF item: a cover image whose height is
 * the width divided by 1.78, a commercialization icon, and an overlay of shadow, producer logo,
 * title and duration. The overlay is left out when the item has an editorial or banner image. The
 * child views are inflated at construction. Each setView binds the data, and the image loaders
 * call resizeViews before starting the load to set the tile, image, logo and text sizes for the
 * given width. A click listener then reports the item, position and content type. reset clears the
 * icon, the pending image load and both texts, but leaves the overlay visibility and the logo as
 * they are.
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

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melvero.mca.go.common.widgets.CommercializationIconView;
import com.melvero.mca.go.common.widgets.images.networkimages.LogoImageView;
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.bff.BFFImage;
import com.melvero.mca.gvpclient.model.bff.BFFRelated;
import com.melvero.mca.gvpclient.model.bff.type.BFFImageType;
import com.melvero.mca.gvpclient.model.interfaces.EditorialItem;
import com.melvero.mca.gvpclient.model.interfaces.LandscapeCoverItem;
import com.melvero.mca.gvpclient.model.interfaces.LogoItem;
import com.melvero.mca.gvpclient.model.interfaces.VoDItem;
import com.tid.enjoy.R;

import app.analytics.model2.ContentType2;
import app.player.callbacks.BffRelatedCallback;
import app.player.callbacks.VoDItemCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * CoverLayout for landscape covers with producer logo and designated space for the media icon.
 * 
 */
public class LandscapeCoverLayout extends FrameLayout
{
   //------------------------------------------------------------------------------------------------------------------------------
   // Props
   //------------------------------------------------------------------------------------------------------------------------------

   public CoverImageView coverImage;
   public CommercializationIconView commercializationIcon;
   public DecoratorTextView titleText;
   public DecoratorTextView durationText;
   public LogoImageView logoImage;
   public View           shadow;

   //------------------------------------------------------------------------------------------------------------------------------
   // Constructors
   //------------------------------------------------------------------------------------------------------------------------------

   public LandscapeCoverLayout(final Context context)
   {
      super(context);
      // Every constructor calls initViews, so the view fields are set before any other method can
      // run.
      this.initViews();
   } // Fin de LandscapeCoverLayout

   //------------------------------------------------------------------------------------------------------------------------------

   public LandscapeCoverLayout(final Context context, final AttributeSet attrs)
   {
      super(context, attrs);
      this.initViews();
   } // Fin de LandscapeCoverLayout

   //------------------------------------------------------------------------------------------------------------------------------

   public LandscapeCoverLayout(final Context context, final AttributeSet attrs, final int defStyle)
   {
      super(context, attrs, defStyle);
      this.initViews();
   } // Fin de LandscapeCoverLayout

   //------------------------------------------------------------------------------------------------------------------------------
   
   @TargetApi(Build.VERSION_CODES.LOLLIPOP)
   public LandscapeCoverLayout(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes)
   {
      super(context, attrs, defStyleAttr, defStyleRes);
      this.initViews();
   }

   //------------------------------------------------------------------------------------------------------------------------------
   // Public methods
   //------------------------------------------------------------------------------------------------------------------------------

   /**
    * Clears the icon, the image load and the texts.
    */
   public void reset()
   {
      this.commercializationIcon.hide();
      this.coverImage.cancelLoad();
      this.titleText.setText("");
      this.durationText.setText("");
   } // Fin de reset

   //------------------------------------------------------------------------------------------------------------------------------
   // Inner methods
   //------------------------------------------------------------------------------------------------------------------------------
   
   /**
    * Inflates child views.
    */
   public final void initViews()
   {
      // Because a non-null root is passed, the layout's children are attached under this
      // FrameLayout.
      LayoutInflater.from(this.getContext()).inflate(R.layout.widget_cover_landscape, this);

      this.coverImage    = (CoverImageView) this.findViewById(R.id.image_cover_landscape);
      this.commercializationIcon = (CommercializationIconView) this.findViewById(R.id.image_commercialization_icon_landscape);
      this.titleText = (DecoratorTextView) this.findViewById(R.id.text_title_cover_landscape);
      this.durationText = (DecoratorTextView) this.findViewById(R.id.text_duration_cover_landscape);
      this.logoImage = (LogoImageView) this.findViewById(R.id.image_logo_landscape);
      this.shadow = this.findViewById(R.id.shadow_cover_landscape);
   } // Fin de initViews

   // ------------------------------------------------------------------------------------------------------------------------------
   
   public final void showOverlay()
   {
      // Shadow, title and duration are always shown or hidden together; the logo is never
      // included.
      this.shadow.setVisibility(View.VISIBLE);
      this.titleText.setVisibility(View.VISIBLE);
      this.durationText.setVisibility(View.VISIBLE);
   } // Fin de showOverlay

   // ------------------------------------------------------------------------------------------------------------------------------
   
   public final void hideOverlay()
   {
      // INVISIBLE keeps the hidden views' space in the layout, unlike GONE.
      this.shadow.setVisibility(View.INVISIBLE);
      this.titleText.setVisibility(View.INVISIBLE);
      this.durationText.setVisibility(View.INVISIBLE);
   } // Fin de hideOverlay

   //------------------------------------------------------------------------------------------------------------------------------

   public CommercializationIconView getCommercializationIconView()
   {
      return this.commercializationIcon;
   } // Fin de getCommercializationIconView

   //------------------------------------------------------------------------------------------------------------------------------

   public CoverImageView getCoverImageView()
   {
      return this.coverImage;
   } // Fin de getCoverImageView

   //------------------------------------------------------------------------------------------------------------------------------

   public void setView(final VoDItem item, final LogoItem producerItem, final int width, final boolean withImageCache, final VoDItemCallback listener,
                       final ArrayList<Subscription> subscriptions, final int position, final ContentType2 contentType2)
   {
      // Binding happens first, then the listener is installed. A null listener is checked only at
      // click time, so the tile is still made clickable but does nothing when tapped.
      this.bindVoDItem(item, producerItem, width, withImageCache, subscriptions);

      // Add a listener for the click event.
      this.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(final View v)
         {
            if (listener != null)
            {
               // Notify the listener with the item and the position
               listener.onItemAction(item, position, contentType2);
            }
         }
      });
   } // Fin de setView

   //------------------------------------------------------------------------------------------------------------------------------

   public void setView(final BFFRelated item, final int width, final boolean withImageCache, final BffRelatedCallback listener, final int position, final ContentType2 contentType2)
   {

      // The item must be non-null because its commercialization info and image are read without a
      // check.
      this.commercializationIcon.setCommercializationInfo(item);
      BFFImage image = item.getImage();
      // The image type string is mapped through fromString, and only BANNER hides the overlay. A
      // null image takes the overlay branch and is still passed to loadBffImage.
      if ((image != null) && BFFImageType.Companion.fromString(image.getType()) == BFFImageType.BANNER)
      {
         this.hideOverlay();
         this.loadBffImage(image, width, withImageCache);
      }
      else
      {
         this.showOverlay();

         // The image load runs before the logo and texts are set, matching the VoD path in
         // bindVoDItem.
         this.loadBffImage(image, width, withImageCache);

         this.logoImage.setLogoImage(item.getProducer());
         this.titleText.setTitleText(item);
         this.durationText.setDurationText(item);
      }

      // Add a listener for the click event.
      this.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(final View v)
         {
            if (listener != null)
            {
               // Notify the listener with the item and the position
               listener.onItemAction(item, position, contentType2);
            }
         }
      });
   } // Fin de setView

   //------------------------------------------------------------------------------------------------------------------------------

   public void bindVoDItem(final VoDItem item, final LogoItem producerItem, final int width, final boolean withImageCache, final List<Subscription> subscriptions)
   {
      // The commercialization icon is bound from the item together with the subscription list,
      // before the image branch is chosen.
      this.commercializationIcon.setCommercializationInfo(item, subscriptions);

      // Load media image according to item type.
      if (item.getEditorialImageUrl() != null)
      {
         this.hideOverlay();
         this.loadEditorialImage((EditorialItem) item, width, withImageCache);
      }
      else
      {
         this.showOverlay();
         this.loadLandscapeImage((LandscapeCoverItem) item, width, withImageCache);

         // Load producer logo image
         this.logoImage.setLogoImage(producerItem);

         this.titleText.setTitleText(item);
         this.durationText.setDurationText(item);
      }
   } // Fin de bindVoDItem

   //------------------------------------------------------------------------------------------------------------------------------

   public final void loadEditorialImage(EditorialItem item, int width, boolean withImageCache)
   {
      // VoD Tile images are allways 16/9 and constant
      final int height = (int) (width / 1.78);
      // The int cast truncates the height. For example, a width of 1080 gives 1080 / 1.78 =
      // 606.74, so the height is 606.
      this.resizeViews(width, height);

      this.coverImage.setEditorialCoverSized(item, width, height, withImageCache);

   } // Fin de loadEditorialImage

   //------------------------------------------------------------------------------------------------------------------------------

   public final void loadLandscapeImage(LandscapeCoverItem item, int width, boolean withImageCache)
   {
      // VoD Tile images are allways 16/9 and constant
      final int height = (int) (width / 1.78);
      // Same ratio and truncation as the editorial path, for example width 540 gives height 303.
      this.resizeViews(width, height);

      this.coverImage.setLandscapeCoverSized(item, width, height, withImageCache);

   } // Fin de loadLandscapeImage

   //------------------------------------------------------------------------------------------------------------------------------

   public final void loadBffImage(BFFImage item, int width, boolean withImageCache)
   {
      // VoD Tile images are allways 16/9 and constant
      final int height = (int) (width / 1.78);
      // Same 1.78 ratio; the BFF image, which may be null here, is handed to the cover view
      // unchanged.
      this.resizeViews(width, height);

      this.coverImage.setBffImageCover(item, width, height, withImageCache);
   } // Fin de loadBffImage

   //------------------------------------------------------------------------------------------------------------------------------

   // Resizes the layout and it's children
   public final void resizeViews(int width, int height)
   {
      // Resize cover image
      ViewGroup.LayoutParams params = this.coverImage.getLayoutParams();
      // The cover image must already have layout params from the inflated layout, since they are
      // changed without a null check.
      params.width = width;
      params.height = height;

      // Resize layout
      params = this.getLayoutParams();
      // A tile that has no params yet gets new ones; otherwise the existing params are changed in
      // place.
      if (params == null)
      {
         params = new ViewGroup.LayoutParams(width, height);
         this.setLayoutParams(params);
      }
      else
      {
         params.width = width;
         params.height = height;
      }

      // Calculate logo margins
      ConstraintLayout.LayoutParams iparams = (ConstraintLayout.LayoutParams)this.logoImage.getLayoutParams();
      if (iparams != null)
      {
         // Resize logo
         int iheight = (int)(iparams.matchConstraintPercentHeight * height);
         this.logoImage.setHeight(iheight);
         int pad = (int)(iheight * 0.2);
         iparams.setMargins(0, pad, pad, 0);
      }

      // Resize text
      int titleSize = (int)(width * 0.06);
      int durationSize = (int)(width * 0.045);
      this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
      this.durationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, durationSize);
   }

   //------------------------------------------------------------------------------------------------------------------------------
   //------------------------------------------------------------------------------------------------------------------------------
}
