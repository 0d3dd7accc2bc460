/*
 * Builds the centre player overlay of three buttons whose role, icon and visibility depend on the
 * player mode (LIVE, VOD, VOD_DTP, LIVE_ADVANCED_TV) and on whether playback is LOCAL or REMOTE.
 * Taps become CastEventBusPoster events, and every tap is dropped while the inner constraint
 * layout is disabled. setPlayerMode only stores the mode, so the buttons are reconfigured only
 * when setPlaybackLocation, show or updateViews runs. setPlaying updates just the centre icon.
 */
package com.melvero.mca.go.player.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.cast.events.dispatch.CastEventBusPoster;
import app.player.source.ContentSource;
import app.player.source.ContentType2;

import com.tid.enjoy.R;

public class CenterPlaybackControlView extends ConstraintLayout
{
    public static final String TAG = CenterPlaybackControlView.class.getSimpleName();

    public ImageButton centerButton;
    public ImageButton leftButton;
    public ImageButton rightButton;

    /**
     * Both start as null. updateViews does nothing until playerMode is set, and there a null
     * location follows the non-LOCAL branches.
     */
    public ContentSource playbackLocation;
    public ContentType2 playerMode;

    /**
     * The inner root of the inflated layout. hide and show toggle it along with this view, and
     * isEnabled and setEnabled delegate to it.
     */
    public View constraintLayout;
    /**
     * Controls the centre icon outside LIVE mode: true shows pause and false shows play.
     */
    public boolean isPlaying;

    /*****************************************
     * Life cycle methods
     *****************************************/

    public CenterPlaybackControlView(Context context)
    {
        super(context);
        initViews();

    }

    public CenterPlaybackControlView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    public CenterPlaybackControlView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews();
    }

    /*****************************************
     * View visibility methods
     *****************************************/

    public void hide()
    {
        // INVISIBLE rather than GONE keeps the overlay's space in the parent layout.
        setVisibility(View.INVISIBLE);
        constraintLayout.setVisibility(View.INVISIBLE);
    }

    /*****************************************
     * Init methods
     *****************************************/

    public void inflateLayout()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_player_controls, this);
    }

    public void initViews()
    {
        inflateLayout();

        constraintLayout = findViewById(R.id.player_controls_constraintlayout);

        centerButton = findViewById(R.id.player_controls_center_button);
        // At this point playerMode is still null and isPlaying is false, so the centre button
        // starts with the play icon.
        updateCenterButtonIcon();
        leftButton = findViewById(R.id.player_controls_left_button);
        rightButton = findViewById(R.id.player_controls_right_button);

        setupClickListeners();
    }

    /*****************************************
     * Private methods
     *****************************************/

    public final void updateCenterButtonIcon()
    {
        // LIVE always gets the stop icon regardless of isPlaying. Every other mode, null included,
        // switches between pause and play.
        if (playerMode == ContentType2.LIVE)
            centerButton.setImageResource(R.drawable.ic_stop);
        else if (isPlaying)
            centerButton.setImageResource(R.drawable.ic_pause);
        else
            centerButton.setImageResource(R.drawable.ic_play);
    }

    /*****************************************
     * OnClick listeners
     *****************************************/

    public final void setupClickListeners()
    {
        centerButton.setOnClickListener(view -> {
            String logMessage = "[mCenterButton.onClick]: " + playerMode + " - " + playbackLocation + " isEnabled[" + CenterPlaybackControlView.this.isEnabled()+ "]";
            // Each handler first checks the delegated enabled state, so disabling the inner layout
            // blocks all three buttons.
            if (!CenterPlaybackControlView.this.isEnabled())
            {
                return;
            }
            // LIVE posts a seek-start only when playing remotely, and the three other listed modes
            // post a session-end. Modes not listed do nothing.
            switch (playerMode)
            {
                case LIVE:
                    if (playbackLocation == ContentSource.REMOTE)
                    {
                        CastEventBusPoster.postCastSeekStart();
                    }
                    break;

                case VOD: // The same as VOD_DTP
                case VOD_DTP: // The same as VOD
                case LIVE_ADVANCED_TV:
                    CastEventBusPoster.postCastSessionEnd();
                    break;
            }
        });

        leftButton.setOnClickListener(view -> {
            String logMessage = "[mLeftButton.onClick]: " + playerMode + " - " + playbackLocation+ " isEnabled[" + CenterPlaybackControlView.this.isEnabled()+ "]";
            if (!CenterPlaybackControlView.this.isEnabled())
            {
                return;
            }
            // In VOD and VOD_DTP the left button acts only for REMOTE playback, posting a
            // seek-start. In LIVE_ADVANCED_TV it posts a reset.
            switch (playerMode)
            {
                case VOD: // The same as VOD_DTP
                case VOD_DTP: // The same as VOD
                    if (playbackLocation == ContentSource.REMOTE)
                    {
                        CastEventBusPoster.postCastSeekStart();
                    }
                    break;
                case LIVE_ADVANCED_TV:
                    CastEventBusPoster.postCastReset();
                    break;
            }
        });

        rightButton.setOnClickListener(view -> {
            String logMessage = "[mRightButton.onClick]: " + playerMode + " - " + playbackLocation + " isEnabled[" + CenterPlaybackControlView.this.isEnabled()+ "]";
            if (!CenterPlaybackControlView.this.isEnabled())
            {
                return;
            }
            // Only LIVE_ADVANCED_TV gives the right button an action (queue next); in every other
            // mode a tap is ignored.
            if (playerMode == ContentType2.LIVE_ADVANCED_TV)
            {
                CastEventBusPoster.postCastQueueNext();
            }
        });
    }

    /*****************************************
     * Show views methods
     *****************************************/

    public void show()
    {
        // The buttons are reconfigured before the overlay becomes visible, so it appears with the
        // layout for the current mode and location.
        updateViews();
        setVisibility(View.VISIBLE);
        requestLayout();
        constraintLayout.setVisibility(View.VISIBLE);
        constraintLayout.requestLayout();

    }

    public final void updateViews()
    {
        String logMessage = "[updateViews]: " + playerMode + " - " + playbackLocation + " - " + getVisibility();
        // With no mode set yet, nothing changes, not even the centre icon.
        if (playerMode == null) return;
        switch (playerMode)
        {
            case LIVE:
                // Local LIVE playback hides all three buttons and gives up their space.
                if (playbackLocation == ContentSource.LOCAL)
                {
                    centerButton.setVisibility(View.GONE);
                    leftButton.setVisibility(View.GONE);
                    rightButton.setVisibility(View.GONE);
                    break;
                }
                centerButton.setVisibility(View.VISIBLE);
                setButtonEnabled(true, centerButton);

                // The side buttons are INVISIBLE and disabled, so they keep their layout slots but
                // cannot be tapped.
                rightButton.setVisibility(View.INVISIBLE);
                setButtonEnabled(false, rightButton);

                leftButton.setVisibility(View.INVISIBLE);
                setButtonEnabled(false, leftButton);
                break;

            case VOD: // The same as VOD_DTP
            case VOD_DTP: // The same as VOD
                centerButton.setVisibility(View.VISIBLE);
                setButtonEnabled(true, leftButton);

                // Local VOD keeps only the centre button. Remote VOD adds the left button with a
                // stop icon and keeps the right slot reserved but hidden.
                if (playbackLocation == ContentSource.LOCAL)
                {
                    leftButton.setVisibility(View.GONE);
                    rightButton.setVisibility(View.GONE);
                    break;
                }
                leftButton.setImageResource(R.drawable.ic_stop);
                leftButton.setVisibility(View.VISIBLE);
                setButtonEnabled(true, leftButton);
                rightButton.setVisibility(View.INVISIBLE);
                setButtonEnabled(false, rightButton);
                break;
            // LIVE_ADVANCED_TV shows all three buttons, with restart on the left and
            // return-to-live on the right.
            case LIVE_ADVANCED_TV:
                centerButton.setVisibility(View.VISIBLE);
                setButtonEnabled(true, leftButton);
                leftButton.setImageResource(R.drawable.ic_restart);
                leftButton.setVisibility(View.VISIBLE);
                setButtonEnabled(true, leftButton);
                rightButton.setImageResource(R.drawable.ic_return_to_live);
                rightButton.setVisibility(View.VISIBLE);
                setButtonEnabled(true, leftButton);
                break;
        }

        // The centre icon is refreshed last so it matches the mode just applied.
        updateCenterButtonIcon();
    }


    /*****************************************
     * Controls state methods
     *****************************************/

    @Override
    public boolean isEnabled()
    {
        // The enabled state lives on the inner layout, not on this view, so the click handlers'
        // checks follow setEnabled below.
        return constraintLayout.isEnabled();
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // super.setEnabled is not called, so this view's own enabled flag stays unchanged.
        constraintLayout.setEnabled(enabled);
        String logMessage = "[setEnabled]: " + enabled;
    }

    public void setPlaybackLocation(ContentSource playbackLocation)
    {
        this.playbackLocation = playbackLocation;
        String logMessage = "[updatePlaybackLocation]: " + playerMode + " - " + this.playbackLocation + " - " + getVisibility();
        // Changing the location re-runs updateViews at once, which setPlayerMode does not do.
        updateViews();
    }

    public void setPlayerMode(ContentType2 playerMode)
    {
        // Only stores the mode; the buttons and icon change on the next updateViews,
        // setPlaybackLocation or show.
        this.playerMode = playerMode;
        String logMessage = "[setPlayerMode]: " + playerMode + " - " + playbackLocation + " - " + getVisibility();
    }

    public void setPlaying(boolean isPlaying)
    {
        String logMessage = "[togglePlayButton] playing:" + isPlaying;
        this.isPlaying = isPlaying;
        // In LIVE the stop icon is kept, and the stored isPlaying value takes effect when
        // updateViews runs for another mode.
        if (playerMode != ContentType2.LIVE)
        {
            if (isPlaying)
                centerButton.setImageResource(R.drawable.ic_pause);
            else
                centerButton.setImageResource(R.drawable.ic_play);
        }
    }


    public void setRightButtonEnabled(boolean status)
    {
        String logMessage = "[mRightButton.enabled]: " + status;
        if (rightButton != null)
            setButtonEnabled(status, rightButton);
    }

    public final void setButtonEnabled(boolean enabled, ImageButton btn)
    {
        btn.setEnabled(enabled);
        // A disabled button stays visible at 20% opacity, and an enabled one is fully opaque.
        if (enabled) btn.setAlpha(1.0f);
        else btn.setAlpha(0.2f);
    }

}
