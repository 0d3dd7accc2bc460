/*
 * Builds the EPG time filter strip and keeps its selected time, in milliseconds, together with
 * live and primetime flags. The date dialog and the return button change the selection through
 * changeSelectedTime, which relabels the strip and forwards the time to the controller as a forced
 * selection. The controller pushes times back through setTime, which only relabels, so the two do
 * not call each other in a loop. applyLayout switches the return button between a full-width text
 * button in live mode and a fixed-width icon button otherwise.
 */
package app.epg.controller;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.analytics.model2.TrackingEvent;
import analytics2.AnalyticsTracker;
import app.common.DeviceUtils;
import epg.ui.datedialog.DateDialogFragment;
import epg.dayselector.listener.OnDateSelectedListener;
import app.util.StringFormatter;

import app.gvp.util.ListStringUtils;

import com.tid.enjoy.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("DefaultLocale")
public class EpgFilterBar implements OnDateSelectedListener {
    /**
     * Hour without a leading zero, e.g. 9:05 or 21:30.
     */
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("H:mm");
    /**
     * Compact mode sizes the filter from the screen width and keeps the return button's text when
     * not live.
     */
    public final boolean compact;
    public final TextView timeText;
    public final LinearLayout layout;
    public final Button returnButton;

    public final int accentColor;
    public final int backgroundColor;
    public final int returnTextSize;
    public final int transparentColor;

    public final Drawable previousIcon;
    public final int filterWidth;
    /**
     * Date label first, then the time, joined by the localized "at" string.
     */
    public final String labelFormat;
    public final Calendar calendar = Calendar.getInstance();

    public EpgController controller;

    public AppCompatActivity activity;
    public final int filterTextSize;
    public boolean live = false;
    public boolean primetime = false;
    /**
     * Selected time in milliseconds; -1 means none chosen yet.
     */
    public long selectedTime = -1L;

    public EpgFilterBar(AppCompatActivity host, CoordinatorLayout.LayoutParams layoutParams, boolean small) {
        activity = host;
        compact = small;

        accentColor = activity.getResources().getColor(R.color.accent);
        backgroundColor = activity.getResources().getColor(R.color.background_epg_filters);
        transparentColor = activity.getResources().getColor(R.color.transparent);

        returnTextSize = activity.getResources().getDimensionPixelSize(R.dimen.textsize_return_to_live_epg_filters);
        filterTextSize = activity.getResources().getDimensionPixelSize(R.dimen.textsize_epg_filters);

        previousIcon = activity.getResources().getDrawable(R.drawable.previous_item);
        if (compact) {
            // 16% of the screen width, truncated; for example, 1080 px gives 172.
            filterWidth = (int) (DeviceUtils.getScreenWidth(activity) * 0.16F);
        } else {
            filterWidth = activity.getResources().getDimensionPixelSize(R.dimen.height_epg_filters);
        }

        labelFormat = "%1$s " + activity.getResources().getString(R.string.epg_filter_at) + " %2$s";


        layout = (LinearLayout) View.inflate(activity, R.layout.widget_epg_filters, null);
        layout.setLayoutParams(layoutParams);
        layout.setBackgroundColor(backgroundColor);

        ImageButton selectDate = (ImageButton) layout.findViewById(R.id.button_select_time_epg_filter);
        selectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.trackEventTypeOnly(activity.getApplicationContext(), TrackingEvent.BROWSE_EPG_TIME_FILTER_OPEN);
                showFilterDialog();
            }
        });
        timeText = layout.findViewById(R.id.text_select_time_epg_filter);
        // Hidden at first because the bar starts in live mode, where no label is shown.
        timeText.setVisibility(View.GONE);

        returnButton = (Button) layout.findViewById(R.id.button_return_to_live_epg_filter);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before changeSelectedTime, which reads live to send -1,
                // meaning now, to the controller.
                live = true;
                primetime = false;

                changeSelectedTime(ListStringUtils.getServerTimeMillis());
                applyLayout();
            }
        });

        // Starting live makes updateLabel skip the text and just apply the live layout.
        live = true;
        updateLabel();
    }

    public LinearLayout getFilterBar() {
        return layout;
    }

    public final void applyLayout() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) returnButton.getLayoutParams();
        // In live mode the button takes the remaining width through weight 1 with zero width.
        if (live) {
            layout.setBackgroundColor(accentColor);

            timeText.setVisibility(View.GONE);

            returnButton.setBackgroundColor(transparentColor);
            returnButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            returnButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, filterTextSize);
            returnButton.setText(R.string.epg_filter_return_to_live);

            layoutParams.width = 0;
            layoutParams.weight = 1F;
        } else {
            layout.setBackgroundColor(backgroundColor);

            timeText.setVisibility(View.VISIBLE);

            returnButton.setBackgroundColor(accentColor);
            returnButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, returnTextSize);
            if (!compact) {
                returnButton.setText("");
                // Centers the icon in the fixed width; for example, a width of 120 and a 48 px
                // icon give 36 px of left padding.
                int padding = (filterWidth - previousIcon.getIntrinsicWidth()) / 2;
                returnButton.setCompoundDrawablePadding(0);
                returnButton.setPadding(padding, 0, 0, 0);
            }
            returnButton.setCompoundDrawablesWithIntrinsicBounds(previousIcon, null, null, null);
            layoutParams.width = filterWidth;
            layoutParams.weight = 0F;
        }
    }

    //If the filtered time is set to a past timestamp and left alone for quite a while, it will reset to the current time to make sure
    //the EPG is not set to the past
    public void refreshCurrentTime() {
        long currentTimestamp = ListStringUtils.getServerTimeMillis();
        // Also true for the unset value -1, so an unset time becomes now. setTime takes seconds,
        // hence the division.
        if (selectedTime <= currentTimestamp) {
            this.setTime(currentTimestamp / 1000L);
        }
    }

    @SuppressLint("DefaultLocale")
    public final void updateLabel() {
        // The text changes only outside live mode, but the layout is reapplied in every case.
        if (!live) {
            if (primetime) {
                timeText.setText(R.string.date_dialog_primetime);
            } else {
                long currentTimestamp = ListStringUtils.getServerTimeMillis();

                String dateText = DeviceUtils.formatDateLabel(activity, selectedTime, currentTimestamp);
                // selectedTime is already in milliseconds, as Calendar expects.
                calendar.setTimeInMillis(selectedTime);
                String timeText = TIME_FORMAT.format(calendar.getTime());

                this.timeText.setText(StringFormatter.format(labelFormat, dateText, timeText));
            }
        }
        applyLayout();
    }

    public void setController(EpgController controller) {
        this.controller = controller;
    }

    public void setTime(long timestamp) {
        // Takes seconds from the controller. Live is recomputed from the new time and primetime is
        // cleared; unlike changeSelectedTime, the controller is not called back.
        selectedTime = timestamp * 1000L;
        live = DeviceUtils.isLive(selectedTime, ListStringUtils.getServerTimeMillis());
        primetime = false;
        updateLabel();
    }

    @Override
    public void onDateSelected(long timestamp, boolean live, boolean primetime) {
        // The flags are stored first because changeSelectedTime reads live.
        this.live = live;
        this.primetime = primetime;
        changeSelectedTime(timestamp);
    }

    /**
     * Takes milliseconds. Live selections go as -1 so the controller uses its own server time, and
     * others go as seconds. Both are forced, so the controller applies them with no delay.
     */
    public final void changeSelectedTime(long timestamp) {
        selectedTime = timestamp;
        updateLabel();
        String message = "[changeSelectedTime] " + (new Date(selectedTime)).toString();
        if (controller != null) {
            if (live) {
                controller.scheduleSelectedTime(-1L, true);
            } else {
                controller.scheduleSelectedTime(selectedTime / 1000L, true);

            }
        }
    }

    public final void showFilterDialog() {
        // The tag check stops a second dialog from opening while one is shown; an unset time opens
        // the dialog at server now.
        if (activity.getSupportFragmentManager().findFragmentByTag("epgFilterDialog") == null) {
            if (selectedTime == -1L) {
                selectedTime = ListStringUtils.getServerTimeMillis();
            }
            String message = "[showEPGFilterDialog] " + (new Date(selectedTime)).toString();
            DateDialogFragment contents = DateDialogFragment.newInstance(activity, selectedTime, live, primetime);
            contents.setCallback(this);
            contents.show(activity.getSupportFragmentManager(), "epgFilterDialog");
        }
    }
}
