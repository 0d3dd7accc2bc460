/*
 * Shows one coloured status label (an optional icon plus a line of text) on detail screens, and
 * picks its text, colours, icon and visibility from the item, recording, subscription, channel or
 * cast state that callers pass in. Every constructor inflates the child views, and the first
 * inflation loads the label colour pairs from resources into static fields that all instances
 * share. Each setter repaints the same background container and text view, usually records a
 * LabelType, and sets the whole layout to VISIBLE or GONE, so the last setter called decides what
 * is shown. The boolean setters return whether the label ended up visible. Only the warning, cast
 * and recording setters touch the icon, and they only ever set it VISIBLE, so it otherwise keeps
 * whatever an earlier call left.
 */
package com.melvero.mca.go.common.widgets.layouts;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.send2tv.listeners.play.Send2TVPlay;
import com.melvero.mca.gvpclient.model.LiveChannelMode;
import com.melvero.mca.gvpclient.model.app.LiveChannel;
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.type.MovieType;
import com.melvero.mca.gvpclient.model.type.PurchaseStatusType;
import com.tid.enjoy.R;

import app.aura.profile.GvpConfiguration;
import app.aura.profile.GvpSessionManager;
import app.model.vod.VodPlayableItem;
import app.aura.api.GvpSession;
import app.common.DeviceUtils;
import app.subscription.status.RecordingState;
import app.util.StringFormatter;

import org.koin.java.KoinJavaComponent;

import java.util.List;

import kotlin.Lazy;

/**
 * Layout con el label del detalle
 * 
 */
public class LabelDetailLayout extends LinearLayout
{
   /** Tag para los logs */
   public static final String TAG = LabelDetailLayout.class.getSimpleName();

   /**
    * Declarationes de tipos de labels
    */
   public enum LabelType
   {
      /** El label es de tipo desconocido */
      UNKNOWNTYPE,
      /** El label es de tipo blackout */
      BLACKOUTYPE
   }

   //------------------------------------------------------------------------------------------------------------------------------
   // Colores por defecto de las etiquetas
   //------------------------------------------------------------------------------------------------------------------------------
   /** Props. estaticas, se cargan una sola vez desde los recursos */
   public static int channelModeBackgroundColor = -1;
   /**
    * Each colour holds -1 until the first inflateViews call fills all of them together; setters
    * read them directly, so they depend on at least one instance having been inflated first.
    */
   public static int channelModeTextColor = -1;
   public static int upsellingBackgroundColor = -1;
   public static int upsellingTextColor = -1;
   public static int recordingBackgroundColor = -1;
   public static int recordingTextColor = -1;
   public static int warningBackgroundColor = -1;
   public static int warningTextColor = -1;
   public static int defaultBackgroundColor = -1;
   public static int defaultTextColor = -1;
   /**
    * The cast pair is read from resources like the others: its text colour comes from the
    * recording text colour resource, and its background from a colour of its own.
    */
   public static int chromecastTextColor = -1;
   public static int chromecastBackgroundColor = -1;

   //------------------------------------------------------------------------------------------------------------------------------
   // Props.
   //------------------------------------------------------------------------------------------------------------------------------
   public View backgroundContainer;
   public View container;
   public ImageView imageView;
   public DecoratorTextView textView;
   /**
    * Koin resolves the cast helper lazily, on the first getValue call; only the VodPlayableItem
    * overload of setChromeCastInfo calls it.
    */
   public final Lazy<Send2TVPlay> send2TVPlay = KoinJavaComponent.inject(Send2TVPlay.class);
   /**
    * Only setBlackOut stores BLACKOUTYPE. Most other setters reset the type to UNKNOWNTYPE, but
    * setPriceInfo, setExpirationDate and the hiding branches leave it unchanged, so getType can
    * still return BLACKOUTYPE from an earlier call after the label has been hidden or repainted.
    */
   public LabelType type = LabelType.UNKNOWNTYPE;

   //------------------------------------------------------------------------------------------------------------------------------
   // Constructors
   //------------------------------------------------------------------------------------------------------------------------------
   public LabelDetailLayout(final Context context)
   {
      super(context);

      // All three constructors end here, so the child view fields are non-null once construction
      // returns.
      this.inflateViews(context);
   } // Fin del constructor.

   //------------------------------------------------------------------------------------------------------------------------------
   public LabelDetailLayout(final Context context, final AttributeSet attrs)
   {
      super(context, attrs);

      this.inflateViews(context);
   } // Fin del constructor.

   //------------------------------------------------------------------------------------------------------------------------------
   public LabelDetailLayout(final Context context, final AttributeSet attrs, final int defStyle)
   {
      super(context, attrs, defStyle);

      this.inflateViews(context);
   } // Fin del constructor.

   //------------------------------------------------------------------------------------------------------------------------------
   // Inits
   //------------------------------------------------------------------------------------------------------------------------------
   /**
    * Método que asocia esta View con el contexto y crea la vista.
    * 
    * @param context
    *           Contexto en el cual estamos.
    */
   public final void inflateViews(final Context context)
   {
      // Inflate the content
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // With attachToRoot true, the inflated children are added straight under this LinearLayout,
      // and the findViewById calls below resolve against them.
      inflater.inflate(R.layout.widget_label_detail, this, true);

      // Get references for the child views
      this.backgroundContainer = this.findViewById(R.id.container_label_for_bgcolor);
      this.container = this.findViewById(R.id.container_label);
      this.imageView = (ImageView) this.findViewById(R.id.image_label);

      this.textView = (DecoratorTextView) this.findViewById(R.id.text_label);
      // The italic font is set in code on every inflation, so any font from the layout resource is
      // replaced.
      this.textView.setTypeface(ResourcesCompat.getFont(context, R.font.opensans_italic));

      // Only the first field is checked as the sentinel because the block fills all twelve at
      // once. -1 is also the int value of opaque white (0xFFFFFFFF), so if that resource resolves
      // to white the block runs again on each inflation, with the same results.
      if (LabelDetailLayout.channelModeBackgroundColor == -1)
      {
         Resources resources = this.getContext().getResources();
         // Colores por defecto de las etiquetas
         LabelDetailLayout.channelModeBackgroundColor = resources.getColor(R.color.background_channelmode_label);
         LabelDetailLayout.channelModeTextColor = resources.getColor(R.color.textcolor_channelmode_label);
         LabelDetailLayout.upsellingBackgroundColor = resources.getColor(R.color.background_upselling_label);
         LabelDetailLayout.upsellingTextColor = resources.getColor(R.color.textcolor_upselling_label);
         LabelDetailLayout.recordingBackgroundColor = resources.getColor(R.color.background_recording_label);
         LabelDetailLayout.recordingTextColor = resources.getColor(R.color.textcolor_recording_label);
         LabelDetailLayout.warningBackgroundColor = resources.getColor(R.color.background_warning_label);
         LabelDetailLayout.warningTextColor = resources.getColor(R.color.textcolor_warning_label);
         // The default pair reads the same resources as the channel-mode pair, so default labels
         // and channel-mode labels get the same colours.
         LabelDetailLayout.defaultBackgroundColor = resources.getColor(R.color.background_channelmode_label);
         LabelDetailLayout.defaultTextColor = resources.getColor(R.color.textcolor_channelmode_label);
         LabelDetailLayout.chromecastTextColor = resources.getColor(R.color.textcolor_recording_label);
         LabelDetailLayout.chromecastBackgroundColor = resources.getColor(R.color.background_label_chromecast);
      }
   } // Fin de inflateViews.

   //------------------------------------------------------------------------------------------------------------------------------
   public boolean setContentInfo(final VodPlayableItem item)
   {
      // A null item hides the label and returns false before any colour or type is touched.
      if (item == null)
      {
         this.setVisibility(View.GONE);
         return false;
      }

      // Colours are reset first because an earlier warning, upselling or recording call may have
      // left other colours on the shared views.
      this.backgroundContainer.setBackgroundColor(LabelDetailLayout.defaultBackgroundColor);
      this.textView.setTextColor(LabelDetailLayout.defaultTextColor);

      this.type = LabelType.UNKNOWNTYPE;
      // The text view decides on its own whether the item has validity text to show; the
      // visibility below and the return value both follow its answer.
      boolean isSet = this.textView.setValidityText(item);

      if (isSet)
      {
         this.setVisibility(View.VISIBLE);
      }
      else
      {
         this.setVisibility(View.GONE);
      }

      return isSet;
   } // Fin de setContentInfo

   //------------------------------------------------------------------------------------------------------------------------------
   public boolean setPriceInfo(Long realCost, Boolean isVodPriceInMora)
   {
      // Unlike setContentInfo, this method has no null guard of its own and does not reset the
      // type; both arguments go unchanged to the text view, which decides whether a price text is
      // set.
      this.backgroundContainer.setBackgroundColor(LabelDetailLayout.defaultBackgroundColor);
      this.textView.setTextColor(LabelDetailLayout.defaultTextColor);

      boolean isSet = this.textView.setValidityText(realCost, isVodPriceInMora);

      if (isSet)
      {
         this.setVisibility(View.VISIBLE);
      }
      else
      {
         this.setVisibility(View.GONE);
      }

      return isSet;
   }

   //------------------------------------------------------------------------------------------------------------------------------
   /**
    * Private method to set expiration time on deletion for each tile that it needed
    * 
    * @param schedule
    *           Recording schedule to show.
    */
   private void setExpirationDate(PVRRecordingSchedule schedule)
   {
      // Reached only from the FINISHED branch of setPVRInfo. A null schedule hides the label
      // without recolouring it.
      if (schedule == null)
      {
         this.setVisibility(View.GONE);
         return;
      }

      this.backgroundContainer.setBackgroundColor(LabelDetailLayout.defaultBackgroundColor);
      this.textView.setTextColor(LabelDetailLayout.defaultTextColor);

      // The text view builds the deletion-time text from the schedule and reports whether it set
      // one; the label is shown only if it did.
      boolean isSet = this.textView.setDeleteTimeText(schedule);

      if (isSet)
      {
         this.setVisibility(View.VISIBLE);
      }
      else
      {
         this.setVisibility(View.GONE);
      }
   } // Fin de setExpirationDate.

   //------------------------------------------------------------------------------------------------------------------------------
   /**
    * Shows the label telling that the PVR recording is not playable
    */
   public final void showPvrNoPlayableInfo()
   {
      this.backgroundContainer.setBackgroundColor(LabelDetailLayout.defaultBackgroundColor);
      this.textView.setTextColor(LabelDetailLayout.defaultTextColor);

      // toUpperCase() with no argument uses the device's default locale.
      String text = this.getResources().getString(R.string.pvr_detail_no_playable_info).toUpperCase();
      this.textView.setText(text);
      this.type = LabelType.UNKNOWNTYPE;

      this.setVisibility(View.VISIBLE);
   } // Fin de showPvrNoPlayableInfo

   //------------------------------------------------------------------------------------------------------------------------------
   /**
    * Shows the label telling that the PVR recording was cancelled
    */
   public final void showPvrCancelling()
   {
      // Warning colours mark the cancelled state; the icon is left as it is.
      this.backgroundContainer.setBackgroundColor(LabelDetailLayout.warningBackgroundColor);
      this.textView.setTextColor(LabelDetailLayout.warningTextColor);

      String text = this.getResources().getString(R.string.pvr_detail_cancelling_info).toUpperCase();
      this.textView.setText(text);
      this.type = LabelType.UNKNOWNTYPE;

      this.setVisibility(View.VISIBLE);
   } // Fin de showPvrCancelling

   //------------------------------------------------------------------------------------------------------------------------------
   /**
    * Muestra un warning con el mensjae requerido.
    * 
    * @param text
    *           Texto a mostrar.
    */
   public boolean showWarning(String text)
   {
      // Only non-null, non-empty text shows the warning. For example, "" hides the label and
      // returns false, leaving colours, icon and type unchanged.
      if ((text != null) && (text.isEmpty() == false))
      {
         // This branch alone among the text setters also sets the warning icon and makes it
         // visible.
         this.setVisibility(View.VISIBLE);
         this.backgroundContainer.setBackgroundColor(LabelDetailLayout.warningBackgroundColor);
         this.textView.setTextColor(LabelDetailLayout.warningTextColor);
         this.imageView.setImageResource(R.drawable.ic_warning);
         this.imageView.setVisibility(View.VISIBLE);
         this.textView.setText(text);
         this.type = LabelType.UNKNOWNTYPE;
         return true;
      }
      else
      {
         this.setVisibility(View.GONE);
         return false;
      }
   } // Fin de showWarning

   //------------------------------------------------------------------------------------------------------------------------------
   public boolean showText(String text)
   {
      // Default colours are applied even when the text turns out to be empty and the label is then
      // hidden.
      this.backgroundContainer.setBackgroundColor(LabelDetailLayout.defaultBackgroundColor);
      this.textView.setTextColor(LabelDetailLayout.defaultTextColor);

      if ((text != null) && (text.isEmpty() == false))
      {
         this.textView.setText(text);
         this.type = LabelType.UNKNOWNTYPE;
         this.setVisibility(View.VISIBLE);
         return true;
      }
      else
      {
         this.setVisibility(View.GONE);
         return false;
      }
   } // Fin de showText

   //------------------------------------------------------------------------------------------------------------------------------
   public LabelType getType()
   {
      return this.type;
   } // Fin de getType.

   //------------------------------------------------------------------------------------------------------------------------------
   public void setContentNotAvailableForCC()
   {
      this.backgroundContainer.setBackgroundColor(LabelDetailLayout.defaultBackgroundColor);
      this.textView.setTextColor(LabelDetailLayout.defaultTextColor);

      // Like the other fixed-message setters below, this takes a string resource ID, which
      // TextView resolves, and always ends with the label visible.
      this.textView.setText(R.string.live_detail_content_not_available_for_cc);
      this.type = LabelType.UNKNOWNTYPE;

      this.setVisibility(View.VISIBLE);
   } // Fin de setContentNotAvailableForCC

   //------------------------------------------------------------------------------------------------------------------------------
   public void setPlaybackNotAvailable()
   {
      this.backgroundContainer.setBackgroundColor(LabelDetailLayout.defaultBackgroundColor);
      this.textView.setTextColor(LabelDetailLayout.defaultTextColor);

      this.textView.setText(R.string.vod_detail_playback_not_available);
      this.type = LabelType.UNKNOWNTYPE;

      this.setVisibility(View.VISIBLE);
   } // Fin de setPlaybackNotAvailable

   //------------------------------------------------------------------------------------------------------------------------------
   public void setBlackOut()
   {
      this.backgroundContainer.setBackgroundColor(LabelDetailLayout.defaultBackgroundColor);
      this.textView.setTextColor(LabelDetailLayout.defaultTextColor);

      // The only place that stores BLACKOUTYPE, which callers can read back through getType.
      this.type = LabelType.BLACKOUTYPE;
      this.textView.setText(R.string.blackout_message_no_rights);

      this.setVisibility(View.VISIBLE);
   } // Fin de setBlackOut

   //------------------------------------------------------------------------------------------------------------------------------
   public void setBlockTVOD()
   {
      this.backgroundContainer.setBackgroundColor(LabelDetailLayout.defaultBackgroundColor);
      this.textView.setTextColor(LabelDetailLayout.defaultTextColor);

      this.type = LabelType.UNKNOWNTYPE;
      this.textView.setText(R.string.vod_detail_block_tvod);

      this.setVisibility(View.VISIBLE);
   } // Fin de setBlockTVOD

   //------------------------------------------------------------------------------------------------------------------------------
   public void setPurchaseNotAvailable()
   {
      this.backgroundContainer.setBackgroundColor(LabelDetailLayout.defaultBackgroundColor);
      this.textView.setTextColor(LabelDetailLayout.defaultTextColor);

      this.textView.setText(R.string.vod_detail_purchase_not_available);
      this.type = LabelType.UNKNOWNTYPE;

      this.setVisibility(View.VISIBLE);
   } // Fin de setPurchaseNotAvailable

   //------------------------------------------------------------------------------------------------------------------------------
   public void setSubscriptionNotAffordable()
   {
      this.backgroundContainer.setBackgroundColor(LabelDetailLayout.defaultBackgroundColor);
      this.textView.setTextColor(LabelDetailLayout.defaultTextColor);

      this.textView.setText(R.string.subscription_detail_purchase_not_available);
      this.type = LabelType.UNKNOWNTYPE;

      this.setVisibility(View.VISIBLE);

   } // Fin de setSubscriptionNotAffordable

   //------------------------------------------------------------------------------------------------------------------------------
   public void setAmazonSubscription()
   {
      this.backgroundContainer.setBackgroundColor(LabelDetailLayout.defaultBackgroundColor);
      this.textView.setTextColor(LabelDetailLayout.defaultTextColor);

      // The resource string runs through StringFormatter.format with no extra arguments.
      String text = StringFormatter.format(this.getContext().getResources().getString(R.string.subscription_detail_cancelling_amazon));
      this.textView.setText(text);
      this.type = LabelType.UNKNOWNTYPE;
      // One line with a trailing ellipsis. No other setter changes max lines or ellipsize, so
      // these settings stay in effect for every later text on this view.
      this.textView.setMaxLines(1);
      this.textView.setEllipsize(TextUtils.TruncateAt.END);

      this.setVisibility(View.VISIBLE);
   } // Fin de setAmazonSubscription

   //------------------------------------------------------------------------------------------------------------------------------
   public void setSubscriptionCancelling(PurchaseStatusType statusType, long date)
   {
      this.backgroundContainer.setBackgroundColor(LabelDetailLayout.defaultBackgroundColor);
      this.textView.setTextColor(LabelDetailLayout.defaultTextColor);

      // Only PENDING_OB_CANCELLATION picks the pending string; any other status, null included,
      // gets the general cancelling text. The == comparison does not throw on null.
      int idText = statusType == PurchaseStatusType.PENDING_OB_CANCELLATION ? R.string.subscription_detail_pending_ob_cancellation
            : R.string.subscription_detail_cancelling;
      // The date goes through DeviceUtils.formatDate and is passed as the format argument of the
      // chosen string.
      String text = StringFormatter.format(this.getContext().getResources().getString(idText), DeviceUtils.formatDate(date));
      this.textView.setText(text);
      this.type = LabelType.UNKNOWNTYPE;

      this.setVisibility(View.VISIBLE);
   } // Fin de setSubscriptionCancelling

   //------------------------------------------------------------------------------------------------------------------------------
   /**
    * Pone el layout con el label de llamar al centro para contratar.
    */
   public void setSubscribeErrorVisible()
   {
      // This and the two setters after it use the upselling colour pair instead of the default
      // one.
      this.backgroundContainer.setBackgroundColor(LabelDetailLayout.upsellingBackgroundColor);
      this.textView.setTextColor(LabelDetailLayout.upsellingTextColor);
      this.textView.setText(R.string.upselling_label_call_to_center);
      this.type = LabelType.UNKNOWNTYPE;

      this.setVisibility(View.VISIBLE);
   } // Fin de setSubscribeErrorVisible.

   //------------------------------------------------------------------------------------------------------------------------------
   public void setUpsellingUnderSubscriptionLabel()
   {
      this.backgroundContainer.setBackgroundColor(LabelDetailLayout.upsellingBackgroundColor);
      this.textView.setTextColor(LabelDetailLayout.upsellingTextColor);
      this.textView.setText(R.string.upselling_label_available_under_subscription);
      this.type = LabelType.UNKNOWNTYPE;

      this.setVisibility(View.VISIBLE);
   } // Fin de setUpsellingUnderSubscriptionLabel

   //------------------------------------------------------------------------------------------------------------------------------
   public void setUpsellingInfo(List<Subscription> subscriptions)
   {
      this.backgroundContainer.setBackgroundColor(LabelDetailLayout.upsellingBackgroundColor);
      this.textView.setTextColor(LabelDetailLayout.upsellingTextColor);
      // Si los planes está cargados
      if ((subscriptions != null) && (subscriptions.isEmpty() == false))
      {
         this.textView.setText(R.string.upselling_label_available_under_subscription);
      }
      else
      {
         this.textView.setText(R.string.upselling_label_call_to_center);
      }

      this.type = LabelType.UNKNOWNTYPE;

      this.setVisibility(View.VISIBLE);
   } // Fin de setUpsellingInfo

   //------------------------------------------------------------------------------------------------------------------------------
   /**
    * Sets the chromecast label on the layout
    * 
    * @param channel
    *           Text to show in the label
    */
   public void setChromeCastInfo(final String channel)
   {
      // Shows the given text with the cast icon. A null text becomes an empty string, but the
      // label is still made visible.
      this.backgroundContainer.setBackgroundColor(LabelDetailLayout.chromecastBackgroundColor);
      this.imageView.setImageResource(R.drawable.ic_cast_connected_24dp);
      this.imageView.setVisibility(View.VISIBLE);
      this.textView.setText(channel != null ? channel : "");
      this.type = LabelType.UNKNOWNTYPE;
      // The text colour is set after the text; the order makes no difference to the result.
      this.textView.setTextColor(chromecastTextColor);
      this.setVisibility(View.VISIBLE);
   } // Fin de setChromeCastInfo

   //------------------------------------------------------------------------------------------------------------------------------
   /**
    * Shows the chromecast label for the given item
    */
   public void setChromeCastInfo(final VodPlayableItem playableItem, boolean trailerIsPlaying)
   {
      // With a null item or no context, nothing changes, and the label keeps whatever an earlier
      // call left.
      if ((playableItem != null) && (this.getContext() != null))
      {
         String msg = "[setChromeCastLabel]: " + playableItem.title;
         // This first use resolves the lazy Send2TVPlay; the device name is inserted into every
         // message variant below.
         final String friendlyName = this.send2TVPlay.getValue().getDeviceName();
         String text;
         // A playing trailer takes precedence over the item type. After that, only MOVIE uses the
         // movie/live string, and every other movie type goes to the series branch.
         if (trailerIsPlaying)
         {
            text = StringFormatter.format(this.getContext().getString(R.string.chromecast_trailer_is_playing, friendlyName));
         }
         else if (playableItem.movieType == MovieType.MOVIE)
         {
            text = StringFormatter.format(this.getContext().getString(R.string.chromecast_movie_or_live_is_playing, friendlyName));
         }
         else
         {
            // The season and episode numbers are turned into strings and passed with the device
            // name as format arguments. For example, season 2 and episode 5 become "2" and "5" in
            // the order the series string expects.
            text = StringFormatter.format(this.getContext().getString(R.string.chromecast_serie_is_playing),
                  String.valueOf(playableItem.seasonNumber), String.valueOf(playableItem.episodeNumber), friendlyName);
         }

         // Hands the composed text to the String overload, which applies the cast colours, icon
         // and visibility.
         this.setChromeCastInfo(text);
      }
   } // Fin de setChromeCastInfo

   //------------------------------------------------------------------------------------------------------------------------------
   public void setRecordingInfo(PVRRecordingSchedule schedule, RecordingState recordingStatus)
   {
      // A missing schedule or an UNKNOWN state hides the label without recolouring it.
      if (schedule == null || recordingStatus == RecordingState.UNKNOWN)
      {
         this.setVisibility(View.GONE);
         return;
      }

      //--------------------------------------------------------------------------------------------------
      // Logging
      //--------------------------------------------------------------------------------------------------
      String log = "[setRecordingInfo]: " + schedule.programName + " conflicted[" + schedule.conflicted + "] status[" + schedule.pvrStateType.name() + "] recStatus["
            + recordingStatus.name() + "]";

      // Si el estado está definido
      if (schedule.isStateDefined())
      {
         // The checks below run in a fixed order: ended, conflicted, recording or pending, and
         // finally the recording label. The first match wins, so an ended recording is hidden even
         // if it is also conflicted.
         long serverTime = GvpConfiguration.getServerTimeSeconds();
         // Si ya ha pasado la grabación el registro tiene que desaparecer
         if (serverTime >= schedule.endTime)
         {
            this.setVisibility(View.GONE);
         }
         // La grabación está en conflicto
         else if (schedule.conflicted == true)
         {
            this.backgroundContainer.setBackgroundColor(LabelDetailLayout.warningBackgroundColor);
            this.textView.setTextColor(LabelDetailLayout.warningTextColor);
            this.imageView.setImageResource(R.drawable.ic_warning);
            String text = this.getResources().getString(R.string.live_detail_warning).toUpperCase();
            this.textView.setText(text);
            this.type = LabelType.UNKNOWNTYPE;

            this.imageView.setVisibility(View.VISIBLE);
            this.setVisibility(View.VISIBLE);
         }
         else if ((recordingStatus == RecordingState.REC) || (recordingStatus == RecordingState.PENDING_REC))
         {
            this.setVisibility(View.GONE);
         }
         else
         {
            // All remaining defined states show the recording label, and the icon depends on
            // whether the schedule is a series recording.
            this.backgroundContainer.setBackgroundColor(LabelDetailLayout.recordingBackgroundColor);
            this.textView.setTextColor(LabelDetailLayout.recordingTextColor);

            // Solo el caso de que sea una grabación serie mostramos una imagen especial
            if (schedule.isRecordingScheduleSerieType() == true)
            {
               this.imageView.setImageResource(R.drawable.ic_series_recording);
            }
            // Solo el caso de que sea una grabación normal mostramos una imagen normal
            else
            {
               this.imageView.setImageResource(R.drawable.ic_recording);
            }

            String text = this.getResources().getString(R.string.live_detail_recording).toUpperCase();
            this.textView.setText(text);
            this.type = LabelType.UNKNOWNTYPE;

            this.imageView.setVisibility(View.VISIBLE);
            this.setVisibility(View.VISIBLE);
         }
      }
      else
      {
         // If the schedule state is undefined, the label is hidden whatever recordingStatus says.
         this.setVisibility(View.GONE);
      }
   } // Fin de setRecordingInfo

   //------------------------------------------------------------------------------------------------------------------------------
   /**
    * Establece la anchura del layout.
    * 
    * @param width
    *           Anchura a establecer.
    */
   public void setSize(int width)
   {
      // The width goes on the inner container, not on this layout.
      ViewGroup.LayoutParams layoutParams = this.container.getLayoutParams();

      // Existing params are changed in place. If there are none, new params with the given width
      // and WRAP_CONTENT height are attached.
      if (layoutParams != null)
      {
         layoutParams.width = width;
      }
      else
      {
         layoutParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
         this.container.setLayoutParams(layoutParams);
      }
   } // Fin de setSize

   //------------------------------------------------------------------------------------------------------------------------------
   public void setPVRInfo(PVRRecordingSchedule pvrRecordingSchedule, LiveChannel liveChannel)
   {
      // A null schedule returns without touching the label, so the previous state stays on screen.
      if (pvrRecordingSchedule == null)
      {
         return;
      }

      // The enum switch needs a non-null pvrStateType; switching on a null enum throws
      // NullPointerException.
      switch (pvrRecordingSchedule.pvrStateType)
      {
         case CANCELLED:
            this.showPvrCancelling();
            break;
         case FINISHED:
            // Si no es un contenido disponible para PVR se muestra el label informativo
            if ((liveChannel == null) || (liveChannel.isPVRPlayback == true))
            {
               this.setExpirationDate(pvrRecordingSchedule);
            }
            else
            {
               this.showPvrNoPlayableInfo();
            }
            break;
         // Every state except CANCELLED and FINISHED hides the label.
         default:
            this.setVisibility(View.GONE);
            break;
      }
   } // Fin de setPVRInfo

   //------------------------------------------------------------------------------------------------------------------------------
   public void setChannelMode(LiveChannel channel)
   {
      // Colours are applied before the mode check, so they change even when the label is then
      // hidden. The channel itself must be non-null because its mode field is read at once.
      this.backgroundContainer.setBackgroundColor(LabelDetailLayout.channelModeBackgroundColor);
      this.textView.setTextColor(LabelDetailLayout.channelModeTextColor);

      LiveChannelMode mode = channel.mode;

      if (mode == null)
      {
         this.setVisibility(View.GONE);
         return;
      }

      // Each branch that shows a label returns at once. Every path that falls out of the switch,
      // including NONE when the channel is allowed or the filter is off, reaches the GONE at the
      // end.
      switch (mode)
      {
         case SUBSCRIBED_NON_PLAYABLE:
            this.textView.setText(R.string.live_detail_pvr_info);
            this.type = LabelType.UNKNOWNTYPE;
            this.setVisibility(View.VISIBLE);
            return;
         case NON_SUBSCRIBED:
            this.textView.setText(R.string.upselling_label_available_under_subscription);
            this.type = LabelType.UNKNOWNTYPE;
            this.setVisibility(View.VISIBLE);
            return;
         case NONE:
            // Se muestra el label si el canal no está en el mapa de canales del usuario
            if (GvpSession.instance2.isChannelMapsFilterEnabled()
                  && !channel.isValidForUserChannelMap(GvpSessionManager.getSession().getUserChannelMapId()))
            {
               this.textView.setText(R.string.upselling_label_available_under_subscription);
               this.type = LabelType.UNKNOWNTYPE;
               this.setVisibility(View.VISIBLE);
               return;
            }
            break;
         default:
            break;
      }

      this.setVisibility(View.GONE);
   } // Fin de setChannelMode

   //------------------------------------------------------------------------------------------------------------------------------
   //------------------------------------------------------------------------------------------------------------------------------
}
