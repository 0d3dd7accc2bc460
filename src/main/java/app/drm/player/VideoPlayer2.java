/*
 * Wraps a DRM-capable media player for one Android activity and drives a stream through DRM init,
 * DRM prepare, player init, prepare and start. The caller supplies a map of candidate stream URLs.
 * One URL is chosen by the user's index or by the active network type. Heavy steps are queued on a
 * PlayerOperationQueue, and their results come back through the DrmListener built in
 * createPlayerStatusListener. That listener moves the state along: onDRMInitialized,
 * updatePlayback, prepareDrmData, initPlaybackAfterDrm, prepareDrm, onDRMPrepared, prepare, then
 * onPlayerPrepared. The shared fields drmInitialized, playerPrepared, currentUrl and
 * currentQualityIndex link the steps; initPlayback starts the chain and stop tears it down.
 */
package app.drm.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import analytics.player.monitor.MonitorMode;
import analytics.player.monitor.SessionData;
import app.drm.DrmController;
import app.drm.DrmManager;
import app.model.DrmData;
import app.model.PlayerError2;
import app.model.Range;
import app.model.SessionConfig;
import app.model.Track;
import app.model.type.ErrorType;
import app.model.type.StreamKind;
import app.model.type.StreamProtocol;
import app.util2.KeyIdRepository;
import app.util2.Listener;
import app.util2.ListIndexUtils;
import app.util2.NetworkUtils;
import app.util2.RequestHeaderUtils;

public class VideoPlayer2 implements PlayerBase {
    private static final String TAG = "e";
    /**
     * Guards against registering or unregistering the connectivity receiver twice; set and cleared
     * only by registerReceiverFor and unregisterReceiver2.
     */
    private boolean receiverRegistered = false;
    /**
     * Set true by onDRMInitialized(true) and false by onDRMReleased; it gates startDrmRequest,
     * pausePlayback, mute, resumeAfterSurface and track selection.
     */
    private boolean drmInitialized = false;
    /**
     * Set true only in onPlayerPrepared; cleared whenever the URL changes, in prepareDrm, and in
     * teardown and stopWithError.
     */
    private boolean playerPrepared = false;
    private SurfaceView surfaceView;
    private RelativeLayout container;
    private BroadcastReceiver connectivityReceiver;
    /**
     * The operation queue that runs DRM_INIT, DRM_PREPARE, DRM_RELEASE, DOWNLOAD_SRT and STOP; it
     * is built once in initDrmManager with the status listener that exists at that moment.
     */
    private PlayerOperationQueue drmManager;
    private DrmListener playerStatusListener;
    private String subtitleLanguage;
    private String subtitleLanguageOrder;
    private SurfaceHolder surfaceHolder;
    private VideoPlayer player;
    /**
     * Held weakly so the player does not keep the activity alive; selectVideoForNetwork and
     * initPlayback do nothing useful once it has been collected.
     */
    private WeakReference<Activity> activityRef;
    private DrmController cacheManager;
    private ArrayList<Long> seekPoints;

    private StreamKind streamType = StreamKind.UNKNOWN;
    private boolean isLive = false;
    private DrmData drmCustomData = null;
    private String drmContentId;
    private SessionData sessionConfig;
    private StreamProtocol drmType = StreamProtocol.UNKNOWN;
    private String currentUrl;

    private Range playerSettings;

    /**
     * Position in urlList of currentUrl, or -1 when no URL is selected.
     */
    private int currentQualityIndex = -1;
    /**
     * Subtitle track last applied to the player, -1 for none; compared with subtitleTrack so the
     * same selection is not sent twice.
     */
    private int lastSubtitleTrack = -1;
    private int subtitleTrack = -1;
    private List<String> urlList;
    /**
     * Local path of a downloaded SRT file, set in onSRTDownloaded; when set, onPlayerPrepared
     * applies it instead of an embedded track.
     */
    private String subtitleUrl = null;
    private WeakReference<ViewCallback> callbackRef;
    private ViewCallbackDispatcher playbackListener;
    private int currentAudioTrack = -1;
    /**
     * Audio track requested by the caller; kept so onPlayerPrepared can apply it again after each
     * prepare.
     */
    private int selectedAudioTrack = -1;

    /**
     * User-chosen index into urlList; -1 means choose by network type. A mobile connectivity
     * broadcast resets it to -1.
     */
    private int selectedQualityIndex = -1;
    private LinkedHashMap<String, SessionConfig> videoUrls;
    /**
     * maxQualityIndex and mobileQualityIndex are decremented by one in selectVideoForNetwork,
     * whereas default and fallback are used as zero-based indexes.
     */
    private int maxQualityIndex = -1;
    private int mobileQualityIndex = -1;
    private int defaultQualityIndex = -1;
    private int fallbackQualityIndex = -1;
    private PlayerLifecycleCallbacks lifecycleHandler;
    private int bufferingRowSize = 5;

    /**
     * These three defaults are replaced by the seven-argument constructor only when its values are
     * non-negative; liveStartupDelay is also passed to DrmVideoPlayer.
     */
    private long minBufferingMillis = 90000;
    private int liveStartupDelay = 7;
    private MonitorMode monitorMode = MonitorMode.VOD_AND_LIVE;
    /**
     * Set true when play() starts the player and false by the quality listener's onPause; onStop
     * reports it through notifyPlayingChanged.
     */
    private boolean playStarted;
    /**
     * When non-null, createMediaPlayer uses the DrmVideoPlayer constructor that takes an account
     * id.
     */
    private String accountId = null;
    /**
     * Set by resumeAfterSurface and consumed once by initPlaybackAfterDrm, which then reattaches
     * the display and restarts DRM.
     */
    private boolean pendingSurfaceAttach;

    /**
     * Leaves activityRef, callbackRef and playerSettings unset.
     */
    public VideoPlayer2() {
    }

    @Override
    public void onDetach() {
        // The player exists only after createPlayer has succeeded, so every lifecycle forward
        // checks for null.
        if (player != null) {
            player.onDetach();
        }
    }

    /** Create an instance of the Players.
     * @param _activity
     * @param mediaListener
     */
    public VideoPlayer2(final Activity _activity, final ViewCallback mediaListener) {
        activityRef = new WeakReference<Activity>(_activity);
        setViewCallbacks(mediaListener);
        // Default settings passed to setDataSource in onDRMPrepared unless setPlayerSettings
        // replaces them.
        playerSettings = new Range();
        Log.d(TAG, "[bufferingRowSize=" + this.bufferingRowSize +
                " ,liveStartupDelay=" + this.liveStartupDelay +
                " ,minTimeOfNormalBufferings=" + this.minBufferingMillis);
    }

    /**
     *
     * @param _activity
     * @param mediaListener
     * @param bufferingRowSize (default 5)
     * @param liveStartupDelay (default 7)
     * @param minBufferingMillis (default 90000)
     * @param level (default MonitorMode.VOD_AND_LIVE)
     * @param account account id passed to the media player, may be null
     */
    public VideoPlayer2(final Activity _activity, final ViewCallback mediaListener, int bufferingRowSize, int liveStartupDelay, long minBufferingMillis, MonitorMode level,String account) {
        // Chaining sets the activity, callback and settings first. The setters below ignore
        // negative values, so a bufferingRowSize of -1 keeps the default of 5.
        this(_activity, mediaListener);

        setLiveStartupDelay(liveStartupDelay);
        setBufferingRowSize(bufferingRowSize);
        setMinBufferingMillis(minBufferingMillis);
        // Stored without a null check; createMediaPlayer hands it to setMonitorMode.
        setContentLevel(level);
        this.accountId = account;
        Log.d(TAG, "[bufferingRowSize=" + this.bufferingRowSize +
                ", liveStartupDelay=" + this.liveStartupDelay +
                ", minTimeOfNormalBufferings=" + this.minBufferingMillis +
                ", level=" + level + ", account=" + account);
    }

    @Override
    public void onUnbind() {
        if (player != null) {
            player.onUnbind();
        }

    }

    /**
     * Releases the player.
     */
    public void releasePlayer() {
        if (surfaceHolder != null) {
            // Lets the screen sleep again before the player is released.
            surfaceHolder.setKeepScreenOn(false);
        }
        // Release is queued only when isReady() returns false. The display is detached before
        // DRM_RELEASE is queued, and onDRMReleased later clears surfaceView and drmInitialized.
        if (player != null && !player.isReady()) {
            player.setDisplay(null, null);
            drmManager.enqueue(getActivity(),
                    VideoPlayer2.this,
                    PlayerOperationThread.Operation.DRM_RELEASE,
                    drmContentId,
                    currentUrl);
        }
    }

    /**
     * Removes all views from the container.
     */
    private void clearContainer() {
        if (container != null) {
            container.removeAllViews();
        }
    }


    /**
     * Starts to play the content.
     */
    public void play() {
        if (player != null) {
            // A paused player is resumed. Otherwise the player starts only once it is prepared and
            // not already playing; calls made before preparation are dropped, not deferred.
            if (isPaused()) {
                resumePlayback();
            } else {
                if (playerPrepared) {
                    if (!player.isPlaying()) {
                        requestAudioFocus2();
                        playStarted = true;
                        player.start();
                    }
                }
            }
        }
    }

    /**
     * Requests music-stream focus with a new listener that ignores focus changes; the value
     * returned by requestAudioFocus is not checked.
     */
    private void requestAudioFocus2() {
        if (activityRef.get() != null) {
            AudioManager mAudioManager = (AudioManager) activityRef.get().getSystemService(Context.AUDIO_SERVICE);
            AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                public void onAudioFocusChange(int focusChange) {
                }
            };
            mAudioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }


    @Override
    public void onBind() {
        if (player != null) {
            player.onBind();
        }
    }

    /**
     * Order matters: the status listener must exist before createPlayer attaches it and before
     * createDrmManager captures it for the queue.
     */
    public void initComponents() {
        initPlayerStatusListener();
        createPlayer();
        initDrmManager();
    }

    /**
     * Creates the DRM operation queue if it does not exist yet.
     */
    private void initDrmManager() {
        // The queue is created once, so later calls keep the listener it was built with.
        if (drmManager == null) {
            drmManager = createDrmManager();
        }
    }

    private void initPlayerStatusListener() {
        // A new listener is built on every call and attached to any existing player so that its
        // events reach it.
        final DrmListener listener = playerStatusListener = createPlayerStatusListener();
        if (player != null) {
            player.setEventListener(listener);
        }
    }


    /**
     * drmContentId is filled only if unset, and currentUrl is replaced only by a non-null URL.
     * playerPrepared is cleared before DRM_PREPARE is queued; the result arrives in onDRMPrepared.
     */
    private void prepareDrm(Activity activity, String name, String videoUrl) {
        if (drmContentId == null) {
            drmContentId = name;
        }
        if (videoUrl != null) {
            currentUrl = videoUrl;
        }
        playerPrepared = false;
        drmManager.enqueue(activity, this,
                PlayerOperationThread.Operation.DRM_PREPARE, name, videoUrl);
    }

    /**
     * Calls the player's stopPlayback, unlike pausePlayback, which calls pause and requires DRM to
     * be initialised.
     */
    public void pausePlayer(){
        if (player != null) {
            player.stopPlayback();
        }
    }

    /**
     * Creates the player and attaches the quality listener and the status listener.
     */
    private void createPlayer() {
        // Runs once; a later call with an existing player does nothing.
        if (player == null) {
            // The quality listener is built before the player because it is attached right after
            // creation.
            this.qualityListener = createQualityListener();
            try {
                player = createMediaPlayer();
                player.setAudioLanguages(subtitleLanguage);
                player.setSubtitleLanguages(subtitleLanguageOrder);
                if (playerStatusListener != null) {
                    player.setEventListener(playerStatusListener);
                }
                // The dispatcher is built only when both references exist; if it is null, the
                // guarded notifications are skipped.
                if (activityRef != null && callbackRef != null) {
                    playbackListener = createGvpListener(activityRef.get(), callbackRef.get());
                }
            } catch (Exception err) {
                // Passing getCurrentUrl() makes onError treat the error as belonging to the
                // current URL, so it is forwarded and, being fatal, triggers stopPlayback.
                if (playerStatusListener != null) {
                    playerStatusListener.onError(ErrorType.ERRORSYSTEM, String
                                    .valueOf(PlayerError2.ERROR_MEDIA_PLAYER_CREATION),
                            getCurrentUrl(), true, err.getMessage());
                }
                // Leaves player null, so the next initComponents call tries to create it again.
                return;
            }

            player.setPlayerListener(qualityListener);
            player.setEventListener(playerStatusListener);
        }
    }

    /**
     * Starts the DRM initialisation for the current activity.
     */
    public void startDrmInit() {
        // Starts DRM init with no name or URL; the queue reports back through onDRMInitialized.
        startDrmRequest(activityRef.get(), VideoPlayer2.this, null, null);
    }

    /**
     * The surface is set up last because initSurfaceView uses the player and may call
     * startDrmInit, which needs the queue.
     */
    private void setupPlayback() {
       registerLifecycleCallbacks();
       registerReceiverFor(getActivity());
       initComponents();
       initSurfaceView();
    }

    /**
     * Live streams report getMinPosition instead of a duration; -1 means there is no player.
     */
    public long getDuration() {
        long duration = -1;
        if (player != null) {
            if (player.isLiveStreaming()) {
                duration = player.getMinPosition();
            } else {
                duration = player.getDuration();
            }
        }
        Log.d(TAG, "[getDuration] " + duration);
        return duration;
    }

    /**
     * Exceptions from the player are swallowed, so any failure reads as not playing.
     */
    public boolean isPlaying() {
        boolean res = false;
        if (player != null) {
            try {
                res = player.isPlaying();
            } catch (Exception error) {
            }
        }
        return res;
    }

    /**
     * Any failure reads as not paused, which makes play() take the start branch.
     */
    public boolean isPaused() {
        boolean res = false;
        if (player != null) {
            try {
                res = player.isPaused();
            } catch (Exception error) {
            }
        }
        return res;
    }

    /**
     * Returns 0 when there is no player or the player throws.
     */
    public long getCurrentPosition() {
        long res = 0;
        if (player != null) {
            try {
                res = player.getPosition();
            } catch (Exception error) {
            }
        }
        return res;
    }

    /**
     * No seek is made when there is no player or the position already equals the target, for
     * example position 5000 and seekTo(5000); both cases return -1.
     */
    public long seekTo(long offsetMillis) {
        long result;
        if (player != null && player.getPosition() != offsetMillis) {
            clearSeekPoints();
            result = player.seekTo(offsetMillis);
        } else {
            result = -1;
        }
        Log.d(TAG, "[seekTo] offsetMillis=" + offsetMillis + " duration=" + getDuration() + " result=" + result);
        return result;
    }

    public String getCurrentUrl(){
        return currentUrl;
    }

    public int getCurrentQualityIndex() {
        return currentQualityIndex;
    }

    /**
     * Runs once drmCustomData holds the selected URL's data. A player whose isReady() is true is
     * initialised and the setup chain runs again; each step in that chain skips work that was
     * already done, except the status listener, which is rebuilt.
     */
    private void initPlaybackAfterDrm() {
        Log.v(TAG, "[initPlaybackWithDRMDataPrepared] MediaURL[" + currentUrl + "] " +
                " customData[" + drmCustomData.getCustomData() + "]");
        if (player.isReady()) {
            player.init(getActivity(),
                    streamType,
                    drmCustomData,
                    sessionConfig,
                    drmType,
                    isLive);
            setupPlayback();
        }
        // The player always receives the latest DRM data, including a key id fetched just before.
        player.updateDrmData(drmCustomData);
        final boolean prepared = isPlayerPrepared();
        Log.d(TAG, "[initPlaybackWithDRMDataPrepared] is prepared? " + prepared);
        // An unprepared player stops any running or paused playback, then queues DRM_PREPARE for
        // currentUrl. A prepared one either reattaches after surface recreation, resumes from
        // pause, or just reports the duration.
        if (!prepared) {
            clearSeekPoints();
            boolean playing = isPlaying();
            boolean paused = isPaused();
            Log.d(TAG, "[initPlaybackWithDRMDataPrepared] playing=" + playing + " paused=" + paused);
            if (playing || paused) {
                stopPlayback();
            }
            prepareDrm(activityRef.get(), drmContentId, currentUrl);

        }else if (pendingSurfaceAttach) {
            pendingSurfaceAttach = false;
            player.setDisplay(surfaceView, surfaceHolder);
            player.startDrm();
        }
        else if (isPaused()) {
            resumePlayback();
        }else{
            if (playbackListener != null) {
                playbackListener.notifyDuration();
            }
        }
    }

    /**
     * Nothing happens when currentUrl is not a key of videoUrls. Otherwise the entry's DRM data
     * and protocol become current, and the previous DRM data is kept to reuse its key id.
     */
    private void prepareDrmData() {
        if (videoUrls != null) {
            if (videoUrls.get(currentUrl) != null) {
                DrmData oldDRMData = drmCustomData;
                drmCustomData = videoUrls.get(currentUrl).drmData;
                drmType = videoUrls.get(currentUrl).protocol;

                // Entries carrying the nested key-id data need a key id before playback can
                // continue; the other entries go straight on.
                if (drmCustomData.getHboDrmData() != null) {
                    // A key id from the previous entry is reused. For example, after a quality
                    // switch the new entry copies the old key id and skips the network fetch; on
                    // the first URL, oldDRMData is null, so the key id is fetched.
                    boolean doNothing = oldDRMData != null &&
                            oldDRMData.getHboDrmData() != null &&
                            oldDRMData.getHboDrmData().getKeyId() != null;
                    if (!doNothing) {
                        // The fetch is asynchronous; onProgress stores the key id and continues
                        // the chain, and onDone reports a fatal error instead.
                        KeyIdRepository.INSTANCE.fetchKeyId(currentUrl, new Listener() {
                            @Override
                            public void onProgress(String keyId) {
                                Log.d(TAG, "[prepareDRMData.onGetKeyIdSuccess] keyId:" + keyId);
                                /** Gets key id value from HBO service, and sets it */
                                drmCustomData.getHboDrmData().setKeyId(keyId);
                                initPlaybackAfterDrm();
                            }
                            @Override
                            public void onDone() {
                                playbackListener.notifyPlayerError(ErrorType.ERRORSYSTEM, String.valueOf(PlayerError2.UNKNOWN), true, "Error fetching keyId for HBO");
                            }
                        });
                    }
                    else {
                        String cachedKeyId = oldDRMData.getHboDrmData().getKeyId();
                        Log.d(TAG, "[prepareDRMData] HBO content --> keyID cached:" + cachedKeyId);
                        drmCustomData.getHboDrmData().setKeyId(cachedKeyId);
                        initPlaybackAfterDrm();
                    }
                }
                else {
                    initPlaybackAfterDrm();
                }
            }
        }
    }

    /**
     * Replaces the urls and updates the playback.
     *
     * @param videoUrlHashMap
     */
    public void setVideoUrls(final LinkedHashMap<String, SessionConfig> videoUrlHashMap, final String drmContentId, SessionData sessionConfig) {
        if (drmContentId != null) {
            this.drmContentId = drmContentId;
        }
        if (this.videoUrls != null) {
            this.videoUrls.clear();
        }

        this.videoUrls = copyUrlMap(videoUrlHashMap);

        if (urlList != null) {
            urlList.clear();
        }

        this.urlList = extractKeys(this.videoUrls);
        if (sessionConfig != null) {
            // Headers are applied to the copied map, so the keys they see are the ones with the
            // token already replaced.
            RequestHeaderUtils.setHeaderMap(sessionConfig, this.videoUrls);
            this.sessionConfig = sessionConfig;
        }
        updatePlayback();
    }



    /**
     * Update playback. Does necessary operations for changing urls. Selects the quality. Redirects the call to DRM prepare if necessary.
     */
    public void updatePlayback() {
        Log.v(TAG, "[updatePlayback] " + urlList + " selected="+ currentUrl);
        final String currentMediaURL = currentUrl;
        this.currentQualityIndex = selectVideoForNetwork(urlList);
        currentUrl = (this.currentQualityIndex >= 0) ? urlList
                .get(this.currentQualityIndex) : null;
        if (currentMediaURL == null || !currentMediaURL.equals(currentUrl)) {
            final boolean autoSelected = currentMediaURL == null;
            if (playbackListener != null) {
                playbackListener.notifyTrackChanged(currentQualityIndex, currentUrl, autoSelected);
            }
            // A new URL must go through DRM prepare again, so the prepared flag is dropped.
            playerPrepared = false;
        }
        // With no usable index, for example an empty or null list, playback stops and a fatal
        // invalid-URL error is reported.
        if (currentUrl != null){
            prepareDrmData();
        } else {
            stopPlayback();
            if(playbackListener != null) {
                playbackListener.notifyPlayerError(ErrorType.ERRORSYSTEM, String
                                .valueOf(PlayerError2.MEDIA_URL_NOT_VALID), true,
                        "No valid content url");
            }
        }
    }


    public boolean isPlayerPrepared() {
        return playerPrepared;
    }

    public void setPlayerSettings(Range range){
        this.playerSettings = range;
    }


    /** Creates the secure surface view in the container, or starts the DRM init directly when there is no container. */
    private void initSurfaceView() {
        String temp = "[initializeSurfaceView] " + container;
        Log.d(TAG, temp);
        if (container == null) {
            if (player != null) {
                player.setDisplay(null, null);
            }
            startDrmInit();
        } else {
            if (surfaceView == null) {
                // Any earlier views are removed so the new surface is the container's only child.
                clearContainer();
                surfaceView = player.createSurfaceView(activityRef.get());
                // A secure surface keeps the protected video out of screenshots and off non-secure
                // displays.
                surfaceView.setSecure(true);
                surfaceHolder = surfaceView.getHolder();
                surfaceHolder.setFormat(PixelFormat.RGB_888);
                final SurfaceHolder.Callback shc = new SurfaceHolder.Callback() {
                    @Override
                    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width,
                            final int height) {
                        Log.d(TAG, "[SurfaceHolder.Callback.surfaceChanged] "
                                + width + "x" + height);
                        VideoPlayer2.this.notifySurfaceChanged(surfaceView, width, height);
                    }

                    @Override
                    public void surfaceCreated(final SurfaceHolder holder) {
                        VideoPlayer2.this.surfaceHolder = holder;
                        // A fresh player gets the display attached and DRM init started. If the
                        // surface is recreated for an already prepared player, resumeAfterSurface
                        // is used instead.
                        if (!isPlayerPrepared()) {
                            if (player != null) {
                                player.setDisplay(surfaceView, surfaceHolder);
                            }

                            startDrmInit();

                        }else {
                            resumeAfterSurface();
                        }
                    }

                    @Override
                    public void surfaceDestroyed(final SurfaceHolder holder) {
                    }
                };
                surfaceHolder.addCallback(shc);

                // Below KitKat the surface is placed in the media-overlay layer.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    surfaceView.setZOrderMediaOverlay(true);
                }

                if (container != null) {
                    container.addView(surfaceView);
                }
                // addView without parameters gives the surface the container's default
                // RelativeLayout.LayoutParams, so the cast holds; the surface is then centred.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                surfaceView.setLayoutParams(params);
                surfaceView.requestFocus();
            }
        }
    }

    /**
     * Receiver for the network connectivity changes.
     * Notifies the listeners on the changes.
     *
     * @return
     */
    private BroadcastReceiver createConnectivityReceiver() {
        return new BroadcastReceiver() {

            @Override
            public void onReceive(final Context context, final Intent intent) {
                // ignore broadcasts that occur when we first register this
                // BroadcastReceiver
                final boolean stickyBroadcast = isInitialStickyBroadcast();
                Log.d(TAG, "[BroadcastReceiver.onReceive ConnectivityReceiver] "
                        + "stickyBroadcast: " + stickyBroadcast);
                if (!stickyBroadcast && intent != null) {
                    NetworkInfo ni = (NetworkInfo) intent.getParcelableExtra("networkInfo");

                    if (ni != null && ni.isConnected() && playbackListener != null) {

                        if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                            playbackListener.notifySubtitle();

                        } else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                            selectedQualityIndex = -1;
                            playbackListener.notifyStart();
                        }

                    }
                }
            }
        };
    }

    /**
     * The URL is selected again only if the index differs or nothing is playing. Otherwise the
     * current track is reported again with the auto-selected flag false.
     */
    public void switchQualityByUser(int index) {
        Log.d(TAG, "[updatePlaybackWithQualitySelectedByUser] quality: " + index);
        if(index != currentQualityIndex || !isPlaying()){
            selectedQualityIndex = index;
            // selectVideoForNetwork returns selectedQualityIndex directly, capped at the last list
            // index.
            updatePlayback();
        } else {
            playbackListener.notifyTrackChanged(currentQualityIndex, getCurrentUrl(), false);
        }
    }

    /**
     * Like switchQualityByUser, but only stores the index; it takes effect on the next
     * updatePlayback.
     */
    public void setPendingQuality(int index) {
        Log.d(TAG, "[updateQualitySelectedByUser] quality: " + index);
        if(index != currentQualityIndex || !isPlaying()){
            selectedQualityIndex = index;
        } else {
            playbackListener.notifyTrackChanged(currentQualityIndex, getCurrentUrl(), false);
        }
    }

    public void pausePlayback() {
        if (player != null && isDrmInitialized()) {
            player.pause();
        }
    }

    /** Starts the DRM initialisation, or reports it as done when DRM is already initialised. */
    public void startDrmRequest(final Activity _context, VideoPlayer2 listener, final String name, final String url) {
        if (playbackListener != null) {
            playbackListener.notifySurfaceChanged();
        }
        if (!drmInitialized) {
            drmManager.enqueue(_context, listener,
                    PlayerOperationThread.Operation.DRM_INIT, name, url);
        } else {
            playerStatusListener.onDRMInitialized(true, url);
        }
    }


    /**
     * Follows the LinkedHashMap insertion order, so list positions, and therefore every quality
     * index, match the order the caller inserted the URLs.
     */
    private static ArrayList<String> extractKeys(final LinkedHashMap<String, SessionConfig> videoUrlHashMap) {
        final ArrayList<String> urls = new ArrayList<String>();
        for (Map.Entry<String, SessionConfig> entry : videoUrlHashMap.entrySet()) {
            urls.add(entry.getKey());
        }
        return urls;
    }


    /**
     * Ignored when the activity is gone or the map is null or empty. Resetting currentUrl and the
     * quality index makes the next URL change count as auto-selected.
     */
    public void initPlayback(StreamKind streamType, String drmContentId, boolean autoPlay, final LinkedHashMap<String, SessionConfig> videoUrlHashMap, RelativeLayout mediaLayer,SessionData sessionConfig, boolean isLive) {
        Log.d(TAG, "[initPlayback] videoUrlHashMap[" + videoUrlHashMap + "]");
        if (activityRef.get() != null && videoUrlHashMap != null
                && !videoUrlHashMap.isEmpty()) {
            this.streamType = streamType;
            this.drmContentId = drmContentId;
            this.isLive = isLive;
            this.videoUrls = copyUrlMap(videoUrlHashMap);
            this.urlList = extractKeys(this.videoUrls);
            this.container = mediaLayer;
            this.currentUrl = null;
            currentQualityIndex = -1;
            RequestHeaderUtils.setHeaderMap(sessionConfig, this.videoUrls);
            this.sessionConfig = sessionConfig;
            setupPlayback();
        }

    }

    public void setPreference(String key, int value) {
        PlayerPreferences.set(key, value);
    }

    /**
     * The download is queued only when the track differs from the last one, and lastSubtitleTrack
     * is updated at once so repeated calls are not queued again; the result arrives in
     * onSRTDownloaded.
     */
    public void addSubtitlesTrackFromNetwork(String url, int track) {
        this.subtitleTrack = track;
        if (activityRef.get() != null && lastSubtitleTrack != this.subtitleTrack) {
            drmManager.enqueue(activityRef.get(), this,
                    PlayerOperationThread.Operation.DOWNLOAD_SRT, "addSubtitlesTrackFromNetwork", url);
            lastSubtitleTrack = track;
        }
    }


    @Override
    public void onAttach() {
        if (player != null) {
            player.onAttach();
        }
    }

    public boolean isDrmInitialized() {
        return drmInitialized;
    }

    public void resumePlayback() {
        if (player != null) {
            player.resume();
        }
    }

    /**
     * Creates the DRM media player, passing the account id when one is set.
     * @return
     */
    @SuppressWarnings("deprecation")
    public VideoPlayer createMediaPlayer() {
        Log.v(TAG, "[createMediaPlayer] creating player for " + android.os.Build.MODEL + " "
                + "API " + android.os.Build.VERSION.SDK_INT + " platform " + Build.CPU_ABI);
        DrmVideoPlayer player;
        if(accountId == null){
            player = new DrmVideoPlayer(getActivity(), liveStartupDelay);
        }else{
            player = new DrmVideoPlayer(getActivity(), liveStartupDelay, accountId);
        }
        player.setMonitorMode(monitorMode);
        return player;
    }

    /**
     * May return null once the activity has been collected.
     */
    public Activity getActivity() { return activityRef.get(); }


    /**
     * A stored cacheManager is returned as is. Otherwise a new instance is created from the
     * application context on each call without being stored, and null is returned without an
     * activity.
     */
    public DrmController getCacheManager() {
        if (cacheManager != null) {
            return cacheManager;
        } else {
            if (activityRef != null && activityRef.get() != null) {
                return DrmManager.createInstance(activityRef.get().getApplicationContext());
            }
            return null;
        }
    }

    public VideoPlayer getPlayerInstance() {
        return player;
    }


    public DrmListener getDrmStatusListener() {
        return playerStatusListener;
    }

    /**
     * The queue keeps the listener current at creation time, which is why initComponents builds
     * the listener first.
     */
    public PlayerOperationQueue createDrmManager(){
        PlayerOperationQueue drmManager = new PlayerOperationQueue(getDrmStatusListener());
        return drmManager;
    }

    /**
     * Updates the view after the surface layout change
     * @param surfaceView
     * @param width
     * @param height
     */
    private void notifySurfaceChanged(SurfaceView surfaceView, int width, int height ) {
        Log.d(TAG, "[notifySurfaceChanged] " +  width + "x" + height);
        if(player!=null){
            player.surfaceChanged(surfaceView, width, height);
        }
    }

    /**
     * An empty list is returned when no player exists yet.
     */
    public List<Track> getTracks() {
        if (player != null) {
            return player.getVideoTracks();
        }
        return new ArrayList<>();
    }

    public List<Track> getAudioTracks() {
        if (player != null) {
            return player.getVideoTracks();
        }
        return new ArrayList<>();
    }

    public void setSubtitleLanguage(String subtitleLanguage) {
        this.subtitleLanguage = subtitleLanguage;
    }

    /**
     * Copies the url map. When an entry has both token and userAgent set,
     * the token in its key is replaced by the userAgent.
     */
    public final LinkedHashMap<String, SessionConfig> copyUrlMap(final LinkedHashMap<String, SessionConfig> orig) {
        LinkedHashMap<String, SessionConfig> target = new LinkedHashMap<String, SessionConfig>();
        if (orig != null) {
            for (String key : orig.keySet()) {
                SessionConfig origValue = orig.get(key);
                String token = origValue.token;
                String userAgent = origValue.userAgent;
                if (token != null && userAgent != null) {
                    String newKey = key.replace(token, userAgent);
                    target.put(newKey, origValue);
                } else {
                    target.put(key, origValue);
                }
            }
        }
        return target;
    }

    public void setSubtitleLanguageOrder(String subtitleLanguageOrder) {
        Log.d(TAG, "[setSubtitleLanguageOrder] order:" + subtitleLanguageOrder);
        this.subtitleLanguageOrder = subtitleLanguageOrder;
    }

    /**
     * Registers only for the activity held in activityRef, and at most once until
     * unregisterReceiver2 runs.
     */
    public void registerReceiverFor(final Activity _activity) {
        if (!receiverRegistered && activityRef.get() != null && activityRef.get() == _activity) {
            if (connectivityReceiver == null) {
                connectivityReceiver = createConnectivityReceiver();
            }

            activityRef.get().registerReceiver(connectivityReceiver, new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION));

            receiverRegistered = true;
        }
    }

    public void unregisterReceiver2(final Activity _activity) {
        if (receiverRegistered && activityRef.get() != null && activityRef.get() == _activity) {
            activityRef.get().unregisterReceiver(this.connectivityReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * Has no effect until a session config has been set by initPlayback or setVideoUrls.
     */
    public void setSessionCustomId(String sessionCustomId) {
        if(sessionConfig != null) {
            sessionConfig.connection = sessionCustomId;
        }
    }

    /**
     * The callback is read only when createPlayer builds the dispatcher, so a later change does
     * not reach an existing dispatcher.
     */
    public void setViewCallbacks(ViewCallback playerCallback) {
        if (playerCallback != null) {
            this.callbackRef = new WeakReference<ViewCallback>(playerCallback);
        } else {
            this.callbackRef = null;
        }
    }

    private ViewCallbackDispatcher createGvpListener(Activity activity, ViewCallback callback) {
        return new ViewCallbackDispatcher(activity, callback);
    }


    /**
     * Registered on the Application, and only once, while lifecycleHandler is null.
     */
    private void registerLifecycleCallbacks() {
        final Activity activity = activityRef.get();
        if(activity != null) {
            if (lifecycleHandler == null) {
                this.lifecycleHandler = new PlayerLifecycleCallbacks(activity, VideoPlayer2.this);
                activity.getApplication().registerActivityLifecycleCallbacks(lifecycleHandler);
            }
        }
    }


    /**
     * Clears the handler so a later setupPlayback registers a new one.
     */
    public void unregisterLifecycle(final Activity activity) {
        if (activityRef.get() != null && activityRef.get() == activity) {
            activityRef.get().getApplication().unregisterActivityLifecycleCallbacks(lifecycleHandler);
            lifecycleHandler = null;
        }
    }


    /**
     * Runs the full teardown, passing HEARTBEAT as the error for the queued STOP.
     */
    public void sendHeartbeat() {
        teardown(PlayerError2.HEARTBEAT);
    }

    /**
     * A user index wins. Otherwise mobile-like networks use mobileQualityIndex minus one, then
     * fallbackQualityIndex, then the first non-null entry, and other networks use maxQualityIndex
     * minus one, then defaultQualityIndex, then the last entry. For 4 URLs on Wi-Fi with
     * maxQualityIndex 3, the search starts at 2; with only defaultQualityIndex 6, it starts at 3.
     */
    public int selectVideoForNetwork(final List<String> videoUrls) {
        int selectedVideoUrlIndex = -1;
        if (activityRef.get() != null && videoUrls != null && videoUrls.size() > 0) {
            if (selectedQualityIndex >= 0) {
                selectedVideoUrlIndex = selectedQualityIndex;
            } else {
                final int networkType = NetworkUtils.getActiveNetworkType(activityRef.get());
                Log.d(TAG, "[selectVideoForCurrentNetwork] network type: " + networkType);
                switch (networkType) {
                    // mobile-like networks use the mobile / fallback indexes
                    case ConnectivityManager.TYPE_BLUETOOTH:
                    case ConnectivityManager.TYPE_MOBILE:
                    case ConnectivityManager.TYPE_MOBILE_DUN:
                    case ConnectivityManager.TYPE_MOBILE_HIPRI:
                    case ConnectivityManager.TYPE_MOBILE_MMS:
                    case ConnectivityManager.TYPE_MOBILE_SUPL:
                    case ConnectivityManager.TYPE_WIMAX:
                        if (mobileQualityIndex != -1) {
                            selectedVideoUrlIndex = ListIndexUtils.indexOfPrevNonNull(videoUrls,
                                    mobileQualityIndex > 0 ? mobileQualityIndex - 1 : 0);
                        } else if (fallbackQualityIndex != -1) {
                            // An out-of-range fallback index, for example 5 with 4 URLs, falls
                            // back to the first non-null entry.
                            selectedVideoUrlIndex = fallbackQualityIndex <= videoUrls.size() - 1 ? fallbackQualityIndex
                                    : ListIndexUtils.indexOfFirstNonNull(videoUrls);
                        } else {
                            selectedVideoUrlIndex = ListIndexUtils.indexOfFirstNonNull(videoUrls);
                        }
                        break;
                    default:
                        if (maxQualityIndex != -1) {
                            selectedVideoUrlIndex = ListIndexUtils
                                    .indexOfPrevNonNull(videoUrls, maxQualityIndex > 0 ? maxQualityIndex - 1 : 0);
                        } else if (defaultQualityIndex != -1) {
                            selectedVideoUrlIndex = ListIndexUtils.indexOfPrevNonNull(videoUrls, defaultQualityIndex <= videoUrls.size() - 1 ? defaultQualityIndex
                                    : videoUrls.size() - 1);
                        } else {
                            selectedVideoUrlIndex = ListIndexUtils.indexOfPrevNonNull(videoUrls, videoUrls.size() - 1);
                        }
                }
            }
        }
        // Only the upper bound is capped: a user index of 9 with 4 URLs becomes 3, and -1 stays
        // -1.
        if (videoUrls != null && videoUrls.size() > 0) {
            selectedVideoUrlIndex = Math.min(selectedVideoUrlIndex, videoUrls.size() - 1);
        }
        Log.d(TAG, "[selectVideoForCurrentNetwork] selectedVideoUrlIndex: " + selectedVideoUrlIndex);
        return selectedVideoUrlIndex;
    }



    public void setDrmInitialized(boolean isInitialized) {
        this.drmInitialized = isInitialized;
    }


    /**
     * The track is always stored; it is applied only once DRM is initialised and the player is
     * prepared, otherwise onPlayerPrepared applies it later. -1 deselects the last track and
     * forgets any downloaded file; values below -1 apply nothing but still update
     * lastSubtitleTrack.
     */
    public void selectSubtitleTrack(int subtitleTrack){
        Log.d(TAG, "[selectSubtitleTrack] track: "+ subtitleTrack);
            this.subtitleTrack = subtitleTrack;
            if(player!=null &&  isDrmInitialized() && isPlayerPrepared()) {
                if (this.subtitleTrack != lastSubtitleTrack) {
                    if (this.subtitleTrack > -1) {
                        player.selectSubtitleTrack(this.subtitleTrack);
                    } else if(this.subtitleTrack == -1){
                        player.deselectSubtitleTrack(lastSubtitleTrack);
                        subtitleUrl = null;
                    }
                    lastSubtitleTrack = this.subtitleTrack;
                }
            }
    }

    /**
     * The track is stored for onPlayerPrepared and applied when ready. -1 is passed to the player
     * as is; a non-negative track is skipped only when it equals currentAudioTrack.
     */
    public void selectAudioTrack(int audioTrack){
        Log.d(TAG, "[selectAudioTrack] track: "+audioTrack);
        this.selectedAudioTrack = audioTrack;
        if(player!=null && isDrmInitialized() && isPlayerPrepared()) {
            if (this.selectedAudioTrack > -1 && this.selectedAudioTrack != currentAudioTrack) {
                player.selectAudioTrack(this.selectedAudioTrack);
            } else if(this.selectedAudioTrack == -1){
                player.selectAudioTrack(-1);
            }
        }

    }





    /**
     * Needs an existing player. It marks the track as already applied, so a following
     * selectSubtitleTrack with the same track does nothing.
     */
    public void setSubtitleTrackByUrl(String url, int track){
        player.setSubtitlePath(url);
        subtitleTrack = track;
        lastSubtitleTrack = track;
    }

    /**
     * Forwards the player's own events to the dispatcher; each forward is skipped when the
     * dispatcher is null.
     */
    private PlayerEventListener createQualityListener() {
        return new PlayerEventListener() {
            @Override
            public void onPrepared() {
                if (playbackListener != null) {
                    playbackListener.notifyPrepared();
                }
            }

            @Override
            public void onResume() {
                if (playbackListener != null) {
                    playbackListener.notifyResume();
                }
            }

            @Override
            public void onComplete() {
                if (playbackListener != null) {
                    playbackListener.notifyCompletion();
                }
            }

            @Override
            public void onSeek() {
                if (playbackListener != null) {
                    playbackListener.notifySeekDone();
                }
            }

            @Override
            public void onStreamQualityChanged(int quality) {
                Log.d(TAG, "[onStreamQualityChanged] " + quality);
                if (playbackListener != null) {
                    playbackListener.notifyProgress(quality);
                }
            }

            @Override
            public void onPause() {
                // Clearing playStarted makes the next onStop report false.
                switching = false;
                playStarted = false;
                if (playbackListener != null) {
                    playbackListener.notifyStop();
                }
            }

            @Override
            public void onStop() {
                if (playbackListener != null) {
                    playbackListener.notifyPlayingChanged(playStarted);
                }
            }
        };
    }

    /**
     * Assigned in createPlayer just before the player is created.
     */
    private PlayerEventListener qualityListener;
    private boolean switching;

    /**
     * Receives queue and DRM results and advances the playback state; most results are forwarded
     * to the dispatcher.
     */
    private DrmListener createPlayerStatusListener() {
        return new DrmListener() {
            @Override
            public void onDRMPrepared(boolean success, String url) {
                Log.d(TAG, "[GVPPlayerStatusListener.onDRMPrepared] success?" + success + " " + url + " " + getCurrentUrl());
                // Results for any URL other than currentUrl are ignored, so a late DRM_PREPARE
                // result for an earlier quality does not start playback.
                if (success && url.equals(getCurrentUrl())) {
                    Log.d(TAG, "[GVPPlayerStatusListener.onDRMPrepared] success! lets continue for " + url);
                    // The player is initialised only when isReady() returns false. The display and
                    // data source are set, then prepare starts, and onPlayerPrepared follows.
                    if (!player.isReady()) {
                        try {
                            Log.d(TAG, "[GVPPlayerStatusListener.onDRMPrepared] MediaURL[" + url + "]  customData["
                                    + drmCustomData.getCustomData() + "] licenseServerUrl[" + drmCustomData.getLicenseServerUrl() + "]");
                            boolean playerInited = player.init(getActivity(), streamType, drmCustomData,
                                    sessionConfig, drmType, isLive);
                            Log.d(TAG, "[GVPPlayerStatusListener.onDRMPrepared] playerinited=" + playerInited);
                            if (playerInited) {
                                player.setDisplay(surfaceView, surfaceHolder);
                                player.setDataSource(url, streamType, playerSettings);
                                player.prepare();
                                if (playbackListener != null) {
                                    playbackListener.notifyBuffering();
                                }
                            } else {
                                Log.d(TAG, "[GVPPlayerStatusListener.onDRMPrepared] Error initialising player");
                                if (playbackListener != null) {
                                    playbackListener.notifyPlayerError(ErrorType.ERRORSYSTEM,
                                            String.valueOf(PlayerError2.ERROR_PLAYER_INIT), true,
                                            " Error initialising player");
                                }
                            }
                        } catch (IOException e) {
                            if (playbackListener != null) {
                                playbackListener.notifyPlayerError(ErrorType.ERRORSYSTEM,
                                        String.valueOf(PlayerError2.IO_ERROR_PLAYER_INIT), true, e.getMessage());
                            }
                        }
                    }
                } else {
                    Log.d(TAG, "[GVPPlayerStatusListener.onDRMPrepared] unsuccessful DRM preparation. " + url);
                }
            }

            @Override
            public void onDRMInitialized(boolean success, String url) {
                // Success marks DRM as ready and runs updatePlayback to select and prepare a URL;
                // failure is reported as a fatal error.
                if (success) {
                    setDrmInitialized(true);
                    updatePlayback();
                    if (playbackListener != null) {
                        playbackListener.notifySurfaceReady();
                    }
                } else {
                    if (playbackListener != null) {
                        playbackListener.notifyPlayerError(ErrorType.ERRORPLAYREADY, String.valueOf(PlayerError2.DRM_INIT_ERROR),
                                true, "Player unsuccessful init");
                    }
                }
            }

            @Override
            public void onPlayerPrepared() {
                // Resetting the last-applied tracks makes the stored subtitle and audio selections
                // apply again to the newly prepared stream.
                playerPrepared = true;
                lastSubtitleTrack = -1;
                currentAudioTrack = -1;
                if (subtitleUrl == null) {
                    selectSubtitleTrack(subtitleTrack);
                } else {
                    setSubtitleTrackByUrl(subtitleUrl, subtitleTrack);
                }
                selectAudioTrack(selectedAudioTrack);
                if (playbackListener != null) {
                    playbackListener.notifyDuration();
                }
            }

            @Override
            public void onPlaybackStarted() {
                if (playbackListener != null) {
                    playbackListener.notifyDrmError();
                }
            }

            @Override
            public void onDRMReleased() {
                // Dropping the surface makes the next initSurfaceView build a new one.
                surfaceView = null;
                setDrmInitialized(false);
                if (playbackListener != null) {
                    playbackListener.notifyRelease();
                }
            }

            @Override
            public void onPlaybackEnded() {
                if (playbackListener != null) {
                    playbackListener.notifyReset();
                }
            }

            @Override
            public boolean onError(ErrorType type, String code, String url, boolean fatal, String message) {
                String current = getCurrentUrl();
                Log.d(TAG, "[GVPPlayerStatusListener.onError] " + url + " vs " + current);
                // Reference equality lets a null URL match a null current URL. Errors for other
                // URLs are dropped, and fatal ones stop playback; false is returned in every case.
                if (url == current || url != null && url.equals(current)) {
                    if (playbackListener != null) {
                        Log.d(TAG, "[GVPPlayerStatusListener.onError] sendOnErrorEvent " + type + " " + code + " " + fatal);
                        playbackListener.notifyPlayerError(type, code, fatal, message);
                    }
                    if (fatal) {
                        stopPlayback();
                    }
                }
                return false;
            }

            @Override
            public void onSRTDownloaded(String path) {
                // A missing or absent file falls back to selecting subtitleTrack as an embedded
                // track, but only when player.getState() is greater than it.
                if (path != null && new File(path).exists()) {
                    player.setSubtitlePath(path);
                    subtitleUrl = path;
                } else {
                    Log.d(TAG, "[GVPPlayerStatusListener.onSRTDownloaded] error downloading the srt... trying embedded "
                            + subtitleTrack);
                    if (player.getState() > subtitleTrack) {
                        player.selectSubtitleTrack(subtitleTrack);
                    }
                }
            }

            @Override
            public void onPrepared() {
                if (playbackListener != null) {
                    playbackListener.notifyPrepared();
                }
            }

            @Override
            public void onBuffering(boolean buffering) {
                if (playbackListener != null) {
                    playbackListener.notifyPausedChanged(buffering);
                }
            }
        };
    }


    /**
     * The flags are reset first, then STOP is queued before the release, and the views and
     * registrations are removed last.
     */
    private void teardown(PlayerError2 error) {
        playerPrepared = false;
        lastSubtitleTrack = -1;
        stopWithError(error);
        releasePlayer();
        clearContainer();
        unregisterReceiver2(getActivity());
        unregisterLifecycle(getActivity());
    }

    /**
     * Does nothing without a player. The error is passed along with STOP and is null for a plain
     * stop, and failures to queue are only logged.
     */
    private void stopWithError(PlayerError2 error) {
        if(player != null) {
            try {
                playerPrepared = false;
                drmManager.enqueue(activityRef.get(), this, PlayerOperationThread.Operation.STOP, error);
            } catch (Exception ex) {
                String temp = "Exception stopping player " + ex.getMessage();
                Log.e(TAG, temp);
            }
        }
    }

    public void stopPlayback() {
        stopWithError(null);
    }


    /**
     * Stops the playback and releases the player resources.
     */
    public void stop() {
        teardown(null);
    }

    public void mute() {
        // Does nothing until DRM is initialised.
        if(player != null && isDrmInitialized()) {
            player.clearSurface();
        }
    }

    /**
     * The flag tells initPlaybackAfterDrm to reattach the display, rather than prepare again, when
     * the chain reaches it.
     */
    public void resumeAfterSurface() {
        if(player != null && isDrmInitialized()) {
            pendingSurfaceAttach = true;
            player.startDrm();
        }
    }



    /**
     * Zero-based. Used on mobile-like networks only when mobileQualityIndex is -1, and replaced by
     * the first non-null entry when out of range.
     */
    public void setFallbackQualityIndex(int fallbackQualityIndex) {
        this.fallbackQualityIndex = fallbackQualityIndex;
    }

    /**
     * Zero-based. Used on other networks only when maxQualityIndex is -1, and capped at the last
     * index.
     */
    public void setDefaultQualityIndex(int defaultQualityIndex) {
        this.defaultQualityIndex = defaultQualityIndex;
    }

    private void clearSeekPoints() {
        if (seekPoints != null) {
            seekPoints.clear();
        }
    }

    /**
     * Sets bufferingRowSize; negative values are ignored.
     */
    private void setBufferingRowSize(int bufferingRowSize) {
        if (bufferingRowSize >= 0) {
            this.bufferingRowSize = bufferingRowSize;
        }
    }

    /**
     * Negative values keep the 90000 default.
     */
    private void setMinBufferingMillis(long minBufferingMillis) {
        if (minBufferingMillis >= 0) {
            this.minBufferingMillis = minBufferingMillis;
        }
    }

    /**
     * Sets the live startup delay; negative values are ignored.
     * @param liveStartupDelay
     */
    private void setLiveStartupDelay(int liveStartupDelay) {
        if (liveStartupDelay >= 0) {
            this.liveStartupDelay = liveStartupDelay;
        }
    }

    /**
     * Sets the level of analytics to report {@link MonitorMode}
     * @param monitorMode
     */
    private void setContentLevel(MonitorMode monitorMode) {
        this.monitorMode = monitorMode;
    }
}
