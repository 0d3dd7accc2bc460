/*
 * Wraps a CustodianPlayer behind the VideoPlayer contract and relays the player's asynchronous
 * events to a DrmListener, a PlayerEventListener and a monitoring PlayerAdapter. The player is
 * used through its control, configuration, selection, subtitle and status interfaces. The usual
 * call order is init (creates the player, applies the DRM strategy and initializes the engine),
 * then setDataSource, then reset, which opens the URL asynchronously. Open completion, buffering,
 * chunk and error events then arrive on VoEventListener and go through the static handleVoEvent,
 * which receives this instance so it can read and update the shared counters and buffering flags.
 * Listeners and the context are held through weak references, so each notification first checks
 * that they still exist.
 */
package app.drm.player;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.obmelia.drm.agent.downloadable.custodian.android.ContentInfo;
import com.obmelia.drm.agent.downloadable.custodian.android.CustodianPlayer;
import com.obmelia.drm.agent.downloadable.custodian.android.RightsStatus;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.AcquireRightsAsyncCallback;
import com.visualon.OSMPPlayer.VOCommonPlayerAssetSelection;
import com.visualon.OSMPPlayer.VOCommonPlayerAssetSelection.VOOSMPAssetProperty;
import com.visualon.OSMPPlayer.VOCommonPlayerConfiguration;
import com.visualon.OSMPPlayer.VOCommonPlayerControl;
import com.visualon.OSMPPlayer.VOCommonPlayerListener;
import com.visualon.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID;
import com.visualon.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_CB_SYNC_EVENT_ID;
import com.visualon.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT;
import com.visualon.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT;
import com.visualon.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_SRC_ADAPTIVE_STREAMING_WARNING_EVENT;
import com.visualon.OSMPPlayer.VOCommonPlayerStatus;
import com.visualon.OSMPPlayer.VOCommonPlayerSubtitle;
import com.visualon.OSMPPlayer.VOOSMPChunkInfo;
import com.visualon.OSMPPlayer.VOOSMPHTTPDownloadFailure;
import com.visualon.OSMPPlayer.VOOSMPInitParam;
import com.visualon.OSMPPlayer.VOOSMPOpenParam;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_DECODER_TYPE;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_PLAYER_ENGINE;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_PREFERENCE;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FLAG;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FORMAT;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_STATUS;
import com.visualon.OSMPUtils.voOSIOFailedDesc;
import com.visualon.OSMPUtils.voSurfaceView;

import app.drm.DrmNotificationListener;
import app.drm.entitlement.DrmTechnologyStrategy;
import app.model.DrmData;
import app.model.PlayerError2;
import app.model.Range;
import app.model.Track;
import app.model.type.ErrorType;
import app.model.type.StreamKind;
import app.model.type.StreamProtocol;
import app.model.type.TrackType;
import app.util2.FileUtils;
import app.util2.NetworkUtils;
import app.util2.RequestHeaderUtils;
import app.util2.SubtitleUtils;
import analytics.player.monitor.MonitorMode;
import analytics.player.monitor.PlayerAdapter;
import analytics.player.monitor.SessionData;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Drm Video Player
 */

public class DrmVideoPlayer implements VideoPlayer {

    // TAGS
    public static final String TAG = "m";

    public static String getTag() {
        return TAG;
    }


    /**
     * Forwards the live-seekable info event to the player listener as onComplete. Nothing happens
     * when no listener was set or the listener has been collected.
     */
    public final void notifyLiveSeekable() {
        final PlayerEventListener playerEventListener = (null != callbackRef) ? callbackRef.get() : null;
        if (null != playerEventListener) {
            playerEventListener.onComplete();
        }
    }

    /**
     * Called when video buffering ends while audio is not buffering, and reported to the player
     * listener as onPrepared.
     */
    public final void notifyBufferStop() {
        final PlayerEventListener playerEventListener = (null != callbackRef) ? callbackRef.get() : null;
        if (null != playerEventListener) {
            playerEventListener.onPrepared();
        }
    }

    /**
     * Called when video buffering starts while audio is not buffering, and reported to the player
     * listener as onPause.
     */
    public final void notifyBufferStart() {
        final PlayerEventListener playerEventListener = (null != callbackRef) ? callbackRef.get() : null;
        if (null != playerEventListener) {
            playerEventListener.onPause();
        }
    }

    /**
     * Reported to the DrmListener as onPlaybackStarted. reset calls it before it closes and
     * reopens the source.
     */
    public final void notifyStopped() {
        final DrmListener drmListener = (null != eventListenerRef) ? eventListenerRef.get() : null;
        if (null != drmListener) {
            drmListener.onPlaybackStarted();
        }
    }

    /**
     * Seek completion reaches the player listener as onSeek.
     */
    public final void notifySeekComplete() {
        final PlayerEventListener playerEventListener = (null != callbackRef) ? callbackRef.get() : null;
        if (null != playerEventListener) {
            playerEventListener.onSeek();
        }
    }

    /**
     * Runs on the first-frame render event. It tells the player listener onResume and pushes the
     * playing rendition's bitrate to the monitor. For DASH content that is not yet initialized, it
     * also releases the video pin that start set, so the player returns to automatic selection.
     */
    public final void notifyRenderStart() {
        final PlayerEventListener playerEventListener = (null != callbackRef) ? callbackRef.get() : null;
        if (null != playerEventListener) {
            playerEventListener.onResume();
        }
        // Any exception from the monitor update is caught and only turned into a local message, so
        // the DASH step below still runs.
        try {
            updateYouboraBitrate();
        } catch (Exception e) {
            String msg = "[mediaPlayerOnRenderStart]" + e.getMessage();
        }
        if (StreamProtocol.DASH == streamingFormat && !dashInitDone) {
            selectAutoBitrateVideo();
        }
    }

    /**
     * Receives a bitrate from either the BITRATE_CHANGE info event (param2) or the BA_HAPPENED
     * event (param1). The same number goes to both the player listener and the monitoring adapter.
     */
    public final void notifyBitrateChange(int oldBitrate) {
        String msg = "[mediaPlayerOnBitrateChange] " + oldBitrate;

        final PlayerEventListener playerEventListener = (null != callbackRef) ? callbackRef.get() : null;
        if (null != playerEventListener) {
            playerEventListener.onStreamQualityChanged(oldBitrate);
        }

        final PlayerAdapter table = youboraPlugin;
        if (table != null) {
            table.setBitrate(oldBitrate);
        }
    }

    /**
     * Only builds a diagnostic string from the current selection, the valid buffer duration and
     * the playing asset. Exceptions from those queries are swallowed so chunk handling continues.
     */
    public final void logChunkDownloadOk() {
        try {
            if (null != player) {
                String msg = "[mediaPlayerOnChunkDownloadOk] Selected Video index="
                        + player.getCurrentSelection().getVideoIndex() + " bufferDuration=" + player.getValidBufferDuration()
                        + " Playing Video index=" + player.getPlayingAsset().getVideoIndex();
            }
        } catch (Exception e) {
            String msg = "[mediaPlayerOnChunkDownloadOk]" + e.getMessage();
        }

    }

    /**
     * Play completion without an error code is reported to the DrmListener as onPlaybackEnded.
     */
    public final void notifyPlayComplete() {
        final DrmListener drmListener = (null != eventListenerRef) ? eventListenerRef.get() : null;
        if (null != drmListener) {
            drmListener.onPlaybackEnded();
        }
    }

    /**
     * Fired by a successful asynchronous open. It is suppressed after release, so an open
     * completion that arrives late does not announce a player that has been destroyed.
     */
    public final void notifyPrepared() {
        String msg = "[mediaPlayerOnPrepared] released?" + released;

        final DrmListener drmListener = (null != eventListenerRef) ? eventListenerRef.get() : null;
        if (null != drmListener && !released) {
            drmListener.onPlayerPrepared();
        }
    }

    /**
     * Called just before asynchronous rights acquisition starts. The DrmListener receives it as
     * onPrepared.
     */
    public final void notifyAcquiringRights() {
        final DrmListener drmListener = (null != eventListenerRef) ? eventListenerRef.get() : null;
        if (null != drmListener) {
            drmListener.onPrepared();
        }
    }


    /**
     * Looks up the property set of the video index that is playing now. When createTrack accepts
     * it, its bitrate goes to the monitor as both bitrate and rendition. Nothing is sent when
     * createTrack returns null, for example when the description lacks the word Video.
     */
    public final void updateYouboraBitrate() {
        if (null != player && null != youboraPlugin) {
            int videoIndex = player.getPlayingAsset().getVideoIndex();
            VOOSMPAssetProperty videoProperty = player.getVideoProperty(videoIndex);
            Track track = createTrack(videoProperty, videoIndex, TrackType.VIDEO);
            String msg = "[updateYouboraBitrateAndRendition] index="
                    + videoIndex + " track=" + track;
            if (null != track) {
                youboraPlugin.setBitrate(track.bitrate);
                youboraPlugin.setRendition(track.bitrate);
            }
        }
    }

    /**
     * Video subtitles support
     */
    @Override
    public List<Track> getSubtitleTracks() {
        // Returns null, not an empty list, when there is no player or no subtitle. Otherwise the
        // tracks are ordered by the preferred subtitle languages.
        VOCommonPlayerAssetSelection assetSelection = player;
        if (assetSelection != null) {
            int subtitleCount = assetSelection.getSubtitleCount();
            if (subtitleCount > 0) {
                List<Track> tracks = new ArrayList<>(subtitleCount);
                for (int index = 0; index < subtitleCount; index++) {
                    VOOSMPAssetProperty subtitleProperty = player.getSubtitleProperty(index);
                    Track track = createTrack(subtitleProperty, index, TrackType.SUBTITLE);
                    if (null != track)
                        tracks.add(track);
                }
                setRendition(tracks, false);
                return tracks;
            }
        }
        return null;
    }

    /**
     * Returns an empty list, not null, when there is no player or no video. The order is the one
     * the player reports, because setRendition is not applied here; each track id is the player's
     * video index.
     */
    public final List<Track> getVideoTracks2() {

        VOCommonPlayerAssetSelection assetSelection = player;
        List<Track> tracks = new ArrayList<>();
        if (assetSelection != null) {
            int videoCount = assetSelection.getVideoCount();
            if (videoCount > 0) {
                tracks = new ArrayList<>(videoCount);
                for (int index = 0; index < videoCount; index++) {
                    VOOSMPAssetProperty property = player.getVideoProperty(index);
                    Track track = createTrack(property, index, TrackType.VIDEO);
                    if (null != track)
                        tracks.add(track);
                }
            }
        }
        return tracks;
    }

    /**
     * Reports the rights outcome to the DrmListener through onBuffering: true when rights are
     * valid or acquisition completed, false when the check threw.
     */
    public final void notifyRightsResult(boolean result) {
        final DrmListener drmListener = (null != eventListenerRef) ? eventListenerRef.get() : null;
        if (null != drmListener) {
            drmListener.onBuffering(result);
        }
    }

    /**
     * Hands video selection back to the player's automatic choice, index -1. The guard lets the
     * call through from -2 or from a fixed index and skips it once automatic selection is already
     * set.
     */
    public final void selectAutoBitrateVideo() {
        if (player != null && selectedVideoIndex != -1) {
            selectedVideoIndex = -1;
            player.selectVideo(-1);
            player.commitSelection();
            String msg = "[selectAutoBitrateVideo:]" + ((player.getCurrentSelection() != null) ? player.getCurrentSelection().getVideoIndex() : -1);
        }
    }

    /**
     * Pins video to one rendition. After ordering with setRendition, the first track whose bitrate
     * is at least 400000 is chosen. Example: bitrates 200000, 450000 and 900000 in that order pick
     * the 450000 track, and if no track reaches 400000 nothing is selected. selectedVideoIndex
     * stores the list position, while selectVideo receives the player index in track.id.
     */
    public final void selectLowestBitrateVideo() {
        if (player != null && selectedVideoIndex != 0) {
            List<Track> availableVideoTracks = getVideoTracks2();
            if (availableVideoTracks != null && !availableVideoTracks.isEmpty()) {
                setRendition(availableVideoTracks, true);
                String msg = "[selectLowestBitrateVideo] " + availableVideoTracks;
                for (int index = 0; index < availableVideoTracks.size(); index++) {
                    Track track = availableVideoTracks.get(index);
                    if (track.bitrate >= 400000) {
                        if (selectedVideoIndex != index) {
                            selectedVideoIndex = index;
                            String selectMsg = "[selectLowestBitrateVideo] selecting video index " + track.id + " with bitrate " + track.bitrate;
                            player.selectVideo(track.id);
                            player.commitSelection();
                        }
                        // The loop stops at the first qualifying track even when that track is
                        // already selected, so later tracks are never considered.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Counts HTTP download failures. handleVoEvent increments it on every HTTP download failure
     * event and clears it after a successful chunk, or when a live stream reaches ten failures.
     */
    public final void incrementHttpAttempts() {
        httpDownloadAttempts++;
    }

    public final int getHttpDownloadAttempts() {
        return httpDownloadAttempts;
    }

    public final void setHttpDownloadAttempts(int count) {
        String msg = "[setHttpDownloadsAttemps] " + count;

        httpDownloadAttempts = count;
    }

    /**
     * handleVoEvent uses these flags to pair audio and video buffering. Video buffer start and
     * stop are forwarded only while audio is not buffering.
     */
    public final boolean isVideoBuffering() {
        return videoBuffering;
    }

    public final void setVideoBuffering(boolean buffering) {
        videoBuffering = buffering;
    }

    public final boolean isAudioBuffering() {
        return audioBuffering;
    }

    public final void setAudioBuffering(boolean buffering) {
        audioBuffering = buffering;
    }

    /**
     * Counts failed chunk and playlist download warnings per stream since the last success. When a
     * counted warning finds video at 15 or more, or audio at 10 or more, before its own increment,
     * a fatal error is raised and both counters are cleared.
     */
    public int videoChunkAttempts = 0;
    public int audioChunkAttempts = 0;
    public int httpDownloadAttempts = 0;
    public boolean videoBuffering;
    public boolean audioBuffering;
    /**
     * Set by init. When it is false and the stream is DASH, start pins one rendition and the first
     * render switches back to automatic selection.
     */
    public boolean dashInitDone;
    /**
     * -2 means no explicit choice (set by the constructor and setDataSource), -1 means automatic
     * selection, and 0 or more is the list position chosen by selectLowestBitrateVideo.
     */
    public int selectedVideoIndex;
    /**
     * When true, reset opens the source with software audio and video decoders. The
     * codec-not-supported handler sets it and reopens once before it reports an error.
     */
    public boolean useSoftwareDecoder;

    public int getVideoChunkAttempts() {
        return videoChunkAttempts;
    }

    public final void setVideoChunkAttempts(int attempts) {
        String msg = "[setVideoChunkDownloadsAttemp] " + attempts;

        videoChunkAttempts = attempts;
    }

    /**
     * the number of attempts to retrieve audio chunks.
     *
     * @return the number of attempts
     */
    public int getAudioChunkAttempts() {
        return audioChunkAttempts;
    }

    public final void setAudioChunkAttempts(int attempts) {
        String msg = "[setAudioChunkDownloadsAttemp] " + attempts;

        audioChunkAttempts = attempts;
    }

    public boolean isUseSoftwareDecoder() {
        return useSoftwareDecoder;
    }

    public final void setUseSoftwareDecoder(boolean useSoftwareDecoder) {
        this.useSoftwareDecoder = useSoftwareDecoder;
    }


    /**
     * the Youbora options (Monitoring plugin)
     */
    public SessionData youboraOptions;

    // DRM
    public WeakReference<Context> appContextRef;
    /**
     * Created by init through DrmUtils and replaced only when it is absent or released. Most
     * methods check it for null because init may not have run yet.
     */
    public CustodianPlayer player;
    /**
     * Stored by setDisplay so that init can attach a surface given before the player existed, and
     * so that startDrm can resume onto it.
     */
    public WeakReference<SurfaceView> surfaceRef;

    /**
     * the event listener. Captures all the asynchronous notifications from VODXPlayer
     */
    public VoEventListener eventListener;

    /**
     * Set on each init. Its DRM type decides whether init must release the previous player, and
     * its custom data feeds the DRM strategy and monitoring.
     */
    public DrmData drmData;

    /**
     * The DrmListener receives lifecycle, rights and error callbacks, and the PlayerEventListener
     * receives playback state callbacks. Both are weak references and stay null until their
     * setters run.
     */
    public WeakReference<DrmListener> eventListenerRef;
    public WeakReference<PlayerEventListener> callbackRef;

    /**
     * Set by setDataSource and opened by reset. Its hashCode is also the key into the monitoring
     * quality map.
     */
    public String mediaUrl;

    public StreamKind streamType;
    public StreamProtocol streamingFormat;
    // flag to control initialization of the VODXplayer
    public boolean drmReady = false;
    /**
     * Set by release and cleared when init builds a new player. init treats a released player as
     * absent and rebuilds it.
     */
    public boolean released = false;


    /**
     * Forwards the mode to the monitoring adapter. Every constructor creates that adapter, so the
     * null check only matters if the field is replaced.
     */
    public void setMonitorMode(MonitorMode mode) {
        if (youboraPlugin !=null) {
            youboraPlugin.setMonitorMode(mode);
        }
    }

    /**
     * the youbora monitoring plugin
     */
    public PlayerAdapter youboraPlugin;
    /**
     * Receives the monitored resource URL from init and is passed weakly to the DRM strategy.
     */
    public PlayerConfig bitrateMonitor;

    /**
     * Preference strings that getLanguageList splits on commas or vertical bars. Null means no
     * preference, which leaves tracks in their natural order.
     */
    public String preferredAudioLangs;
    public String preferredSubtitleLangs;

    /**
     * Constructor
     */
    public DrmVideoPlayer(final Context context, final int playerType, final String accountCode) {
        // playerType is not used. The application context, not the given context, is the one
        // stored weakly.
        this(accountCode);

        if (null != context && null == appContextRef) {
            appContextRef = new WeakReference<>(context.getApplicationContext());
        }
    }

    /**
     * Constructor
     */
    public DrmVideoPlayer(final Context context, final int playerType) {
        // Casting null to String selects the account-code constructor, so no account code is set
        // on PlayerAdapter.
        this((String) null);

        if (null != context && null == appContextRef) {
            appContextRef = new WeakReference<>(context.getApplicationContext());
        }
    }

    /**
     * Each constructor ends up here. It creates a fresh monitoring adapter and bitrate monitor and
     * marks the player as neither ready nor released.
     */
    public DrmVideoPlayer(String accountCode) {
        super();

        String msg = "[constructor] " + accountCode;
        drmReady = false;
        released = false;

        // set the account code (youbora stuff)
        if (accountCode != null) {
            // setAccountCode is called on the PlayerAdapter class, not on the new adapter
            // instance.
            PlayerAdapter.setAccountCode(accountCode);
        }

        youboraPlugin = new PlayerAdapter();
        bitrateMonitor = new PlayerConfig();
        selectedVideoIndex = -2;
    }

    /**
     * Prepares the native player for a stream and returns whether it is ready. Order matters: a
     * change of DRM type first releases the old player, drmData is stored before setupDrm reads
     * it, and the engine is initialized only while drmReady is false. Repeated calls with the same
     * DRM type therefore reuse the player and skip engine setup. A false result means the engine
     * init code was not VO_OSMP_ERR_NONE, or that no player or no context was available.
     */
    @Override
    public boolean init(Context context, StreamKind streamingType, DrmData drmData, SessionData options, StreamProtocol streamingFormat, boolean dashInitDone) {
        String msg = "[init] Custom data=" + drmData.getCustomData() + " type=" + streamingType + " youboradata=" + options;
        this.streamType = streamingType;
        this.youboraOptions = options;
        this.dashInitDone = dashInitDone;

        //Si se reproduce un drm distinto, liberar
        if (this.drmData != null && (this.drmData.getDrmType() != drmData.getDrmType())) {
            release();
        }
        this.drmData = drmData;
        this.streamingFormat = streamingFormat;
        // Without monitoring options the bitrate monitor's URL is cleared, so the previous
        // session's resource is not kept.
        if (options != null) {
            bitrateMonitor.setUrl(options.resource);
        } else {
            bitrateMonitor.setUrl(null);
        }

        // setup the DRM Envelope
        if (player == null || released) {
            player = DrmUtils.createCustodianPlayer();
            String createdMsg = "[init] created the VODXPlayer object..." + player;

            eventListener = new VoEventListener();
            player.setOnEventListener(eventListener);
            player.setNotificationDelegate(new DrmNotificationListener());

            released = false;
            setupDrm();
        }

        // Engine setup needs a context for its file and library paths. With a null context the
        // player stays uninitialized and init returns false.
        if (!drmReady && null != player && null != context) {
            // The capability and device files are read from a .vodrm folder under the app's files
            // directory. apkPath only goes into messages; the library path actually passed to the
            // engine comes from FileUtils.
            String voWareRoot = context.getFilesDir().getAbsolutePath();
            String apkPath = context.getFilesDir().getParent() + "/lib/";
            String voRootDir = voWareRoot + "/.vodrm/";
            String capability = voRootDir + "Android-cap.xml";
            String deviceInfo = voRootDir + "device.xml";

            VOOSMPInitParam initParam = new VOOSMPInitParam();

            String apkMsg = "[init] Our apk path: " + apkPath;
            String computedApkPath = FileUtils.getLibraryPath(context);
            String computedMsg = "[init] computed apk path: " + computedApkPath;

            initParam.setLibraryPath(computedApkPath);
            initParam.setContext(context);

            String preInitMsg = "[init] pre init with apkPath " + computedApkPath + "(" + apkPath + ")";
            VO_OSMP_RETURN_CODE retcode = player.init(VO_OSMP_PLAYER_ENGINE.VO_OSMP_VOME2_PLAYER, initParam);
            String postInitMsg = "[init] post init " + retcode;

            // Configuration runs only after a successful engine init. It sets the device files,
            // HTTP redirects, a DASH UTC timing source, IPv4 preference, gzip requests and a
            // User-Agent header built from the monitoring options.
            if (retcode == VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE && null != player) {
                player.setSmoothBAWhiteListFile(deviceInfo);
                player.setDeviceCapabilityByFile(capability);

                player.addConfiguration("{\"http302redirect\":\"true\"}");

                player.addConfiguration("{\"schemeIdUri\":\"urn:mpeg:dash:utc:ntp:2014\",\"value\":\"time.google.com\"}");
                player.setPreference(VO_OSMP_PREFERENCE.VO_OSMP_PREF_CONNECTION_IPV4_PRIOR);
                player.enableHTTPGzipRequest(true);

                String userAgent = RequestHeaderUtils.getUserAgent(youboraOptions);
                player.setHTTPHeader("User-Agent", userAgent);

                DrmUtils.attachPlayer(player);

                // provide VOVidDec.dat content
                try {
                    // The decoder license is read from the app assets. A failure to read it is
                    // caught and does not make init fail.
                    byte[] codecVOVidDecContent = FileUtils.readAsset(context, "voDRM/voVidDec.dat");
                    player.setLicenseContent(codecVOVidDecContent);
                } catch (Exception e) {
                    String errorMsg = "[init]  Error loading license file content on voDRM/voVidDec.dat -> " + e.getMessage();
                }

                // Attaches a surface that setDisplay stored before the player existed.
                if (null != surfaceRef && null != surfaceRef.get()) {
                    player.setView(surfaceRef.get());
                    player.setViewSize(-1, -1);
                }

                drmReady = true;
            } else {
                String errorMsg = "[init] error setting up the DRM config... " + retcode;
                drmReady = false;
            }
        }

        return drmReady;
    }


    /**
     * Video Player controls
     */

    @Override
    public void prepare() {
        // get the list of available audio tracks
        List<Track> tracks = getVideoTracks();

        // getVideoTracks builds audio tracks ordered by preferred audio language, so the first
        // entry is the preferred one. Its language becomes the default and its player index is
        // selected. Nothing happens when there is no player or no audio track.
        if (null != tracks && tracks.size() > 0) {
            // now we will configure the player to use the correct language for audio content...
            player.setDefaultAudioLanguage(tracks.get(0).language);
            // select the first audio track...
            selectAudioTrack(tracks.get(0).id);
        }
    }

    @Override
    public boolean isPlaying() {
        VOCommonPlayerStatus playerStatus = player;

        // A missing player counts as not playing.
        if (playerStatus != null && playerStatus.getPlayerStatus() == VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isPaused() {
        VOCommonPlayerStatus playerStatus = player;

        if (playerStatus != null && playerStatus.getPlayerStatus() == VO_OSMP_STATUS.VO_OSMP_STATUS_PAUSED) {
            return true;
        }
        return false;
    }

    @Override
    public void reset() {
        // Reopens the current mediaUrl from scratch. The DrmListener is told onPlaybackStarted
        // first, then any open source is closed. Close failures are ignored, so a player with
        // nothing open can still be reopened.
        notifyStopped();

        try {
            VO_OSMP_SRC_FORMAT fmt = VO_OSMP_SRC_FORMAT.VO_OSMP_SRC_AUTO_DETECT;
            VO_OSMP_SRC_FLAG flag = VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_ASYNC;
            VOOSMPOpenParam openparam = new VOOSMPOpenParam();

            try {
                player.close();
            } catch (Exception e) {
                // ignore...
            }

            // The decoder choice is read on every reopen. The codec-not-supported handler switches
            // to software decoding by setting the flag and calling reset again; in that case the
            // video and audio software flags are combined with a bitwise OR.
            if (!isUseSoftwareDecoder()) {
                openparam.setDecoderType(VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_HARDWARE_AUTO_SELECTED.getValue());
                String decoderMsg = "Player set decoderType: " + VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_HARDWARE_AUTO_SELECTED;
            } else {
                openparam.setDecoderType(VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW.getValue() | VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW.getValue());
                String decoderMsg = "Player set videoDecoderType: " + VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW + ", set audioDecoderType: " + VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW;
            }

            String openMsg = "[prepareAsync] open " + mediaUrl + " decoderType=" + openparam.getDecoderType();
            // The open is asynchronous, so success here only means the request was accepted.
            // Readiness arrives later as VO_OSMP_SRC_CB_OPEN_FINISHED, which leads to
            // notifyPrepared.
            VO_OSMP_RETURN_CODE retcode = player.open(mediaUrl, flag, fmt, openparam);
            String openedMsg = "[prepareAsync] opened with code " + retcode;
            // Monitoring starts right after the open call, whatever its return code.
            initYoubora();

            // A rejected open is reported as a fatal error, with the return code as param1 and -1
            // as param2.
            if (retcode != VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
                notifyError(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_ERROR, retcode.getValue(), -1, null, true, "Error opening player: " + VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_ERROR.name() );
            } else {
                String contentMsg = "[prepareAsync] getContentInfo for " + mediaUrl;
                // Content rights information is only read into a message here.
                ContentInfo info = player.getContentInfo();
                String infoMsg = "[prepareAsync] licenseServerUrl=" + info.mLicenseAcquisitionURL
                        + " ,expiration=" + info.mRightsEndTime
                        + " ,expireAfterFirstUse=" + info.mRightsExpireAfterFirstUse
                        + " ,status=" + info.mRightsStatus;
            }
        } catch (Exception e) {
            // Any exception, including one from a null player, becomes a fatal system error with
            // PREPARE as the detail and mediaUrl as the diagnostic.
            dispatchToListener(ErrorType.ERRORSYSTEM, String.valueOf(PlayerError2.PREPARE), mediaUrl, true, e.getMessage(), (null != eventListenerRef)? eventListenerRef.get() : null);
        }
    }

    /**
     * Routes through the static handleError using this instance's URL, DrmListener and monitor.
     */
    public final void notifyError(VO_OSMP_CB_EVENT_ID eventId, int param1, int param2, Object obj, boolean fatal, String reason) {
        handleError(eventId, param1, param2, obj, fatal, reason, mediaUrl, (null != eventListenerRef) ? eventListenerRef.get() : null, youboraPlugin);
    }

    /**
     * Points the monitoring options at the current URL and takes the quality label from
     * qualityMap, keyed by mediaUrl.hashCode(). With no map the label is an empty string; a map
     * without that key gives null. Monitoring starts with the live flag derived from streamType
     * and with the DRM custom data, so init must already have stored drmData.
     */
    public final void initYoubora() {
        if (mediaUrl != null && youboraOptions != null) {
            String msg = "[prepareAsync] Youbora initialization: " + mediaUrl.hashCode();
            youboraOptions.resource = mediaUrl;
            youboraOptions.quality = "";
            Map<Integer, String> qualityMap = youboraOptions.qualityMap;
            if (qualityMap != null) {
                youboraOptions.quality = youboraOptions.qualityMap.get(mediaUrl.hashCode());
            }
            youboraPlugin.startMonitoring(player, StreamKind.LIVE.equals(streamType), drmData.getCustomData(), youboraOptions);
        }
    }

    @Override
    public void start() {
        // Starts playback. For DASH content whose init is not done, video is then pinned by
        // selectLowestBitrateVideo until the first render calls selectAutoBitrateVideo. The app
        // context may be null here and is passed on as it is.
        if (null != player) {
            player.start();
        }
        if (StreamProtocol.DASH == streamingFormat && !dashInitDone) {
            selectLowestBitrateVideo();
        }
        DrmUtils.notifyPlaybackStarted((null != appContextRef) ? appContextRef.get() : null);
    }

    @Override
    public void pause() {
        // Pauses only when the player reports it can be paused. The monitor is told onAdStart in
        // either case.
        if (null != player && player.canBePaused()) {
            player.pause();
        }

        final PlayerAdapter _options = youboraPlugin;
        if (null != _options) {
            _options.onAdStart();
        }
    }

    @Override
    public void resume() {
        // Resuming reuses player.start and reports onStart to the monitor.
        if (null != player) {
            player.start();
        }
        final PlayerAdapter _options = youboraPlugin;
        if (null != _options) {
            _options.onStart();
        }
    }

    @Override
    public void setDataSource(String url, StreamKind streamingType, Range range) {
        // range.start, range.end and range.offset become the initial, maximum and playback
        // buffering times. Each is applied only when positive and is narrowed from long to int.
        // The URL and selection reset apply even without a player, but the buffering times are
        // then dropped.
        String msg = "[setDataSource] datasource=" + url + ", type=" + streamingType + ", initial=" + range.start + ", max=" + range.end + ", playback=" + range.offset;

        mediaUrl = url;
        // Reset to -2 so a new source starts without a remembered video choice.
        selectedVideoIndex = -2;

        VOCommonPlayerConfiguration videoPlayer = player;
        if (null != videoPlayer){
            if (range.start > 0) {
                videoPlayer.setInitialBufferingTime(Long.valueOf(range.start).intValue());
            }
            if (range.end > 0) {
                final long max = 20 * 1000L;
                if (max >= range.end) {
                    Math.min(max, range.end / 2L);
                }
                videoPlayer.setMaxBufferingTime(Long.valueOf(range.end).intValue());
            }
            if (range.offset > 0) {
                videoPlayer.setPlaybackBufferingTime(Long.valueOf(range.offset).intValue());
            }
        }



    }

    @Override
    public void stopPlayback() {
        // Checks the content's rights. Any status other than VALID starts asynchronous
        // acquisition, VALID reports true at once, and any exception, such as a missing player or
        // missing content info, reports false.
        try {
            ContentInfo licenseInfo = player.getContentInfo();
            String msg = "[acquireRights] RIGHTS status:" + licenseInfo.mRightsStatus.toString()
                    + " starttime:" + licenseInfo.mRightsStartTime
                    + " endtime:" + licenseInfo.mRightsEndTime
                    + " expireAfterFirstUse:" + licenseInfo.mRightsExpireAfterFirstUse
                    + " expirationInterval:" + licenseInfo.mExpirationInterval;

            if (licenseInfo.mRightsStatus != RightsStatus.VALID) {
                acquireRights();
            } else {
                notifyRightsResult(true);
            }
        } catch (Exception e) {
            e.getMessage();
            notifyRightsResult(false);
        }


    }

    /**
     * Tells the DrmListener that acquisition is starting, then requests rights asynchronously.
     * Completion reports true through notifyRightsResult. Without a player nothing is requested or
     * reported.
     */
    public final void acquireRights() {
        if (null != player) {
            notifyAcquiringRights();
            player.acquireRightsAsync(new AcquireRightsAsyncCallback() {
                @Override
                public void acquireRightsCompleted(AcquireRightsAsyncCallback.AcquireRightsAsyncResult result) {
                    getTag();
                    String completedMsg = "[acquireRightsAsyncCompleted] " + result;
                    getTag();
                    String statusMsg = "[acquireRightsAsync] status=" + result.mCustodianError;
                    notifyRightsResult(true);
                }
            });
        }
    }

    @Override
    public void stopPlayer(PlayerError2 fault) {
        // Stops and closes the source, then reports the given fault as an application error
        // (skipped when the fault is null) and tells the monitor onStop. Without a player nothing
        // is reported.
        if (null != player) {
            player.stop();
            player.close();
            reportApplicationError(fault, youboraPlugin);
            final PlayerAdapter _options = youboraPlugin;
            if (null != _options) {
                _options.onStop();
            }
        }
    }

    @Override
    public void updateDrmData(DrmData newDrmData) {
        String msg = "[updateDRMData] drmType:" + newDrmData.getDrmType() + " customData:" + newDrmData.getCustomData();
        // Accepts new DRM data only when it has non-null custom data that differs from the current
        // value and the DRM type is unchanged. A type change is handled by init releasing the
        // player instead. Before init has stored drmData, nothing is applied.
        if ((drmData != null) && newDrmData.getCustomData() != null && !newDrmData.getCustomData().equals(drmData.getCustomData()) && (drmData.getDrmType() == newDrmData.getDrmType())) {
            drmData = newDrmData;
            // Reapplies player options through the strategy chosen for the new data.
            DrmTechnologyStrategy.createFor(drmData)
                    .applyPlayerOptions(player, drmData, callbackRef, eventListenerRef, new WeakReference<PlayerConfig>(bitrateMonitor), dashInitDone);
        }
    }

    @Override
    public long getDuration() {
        // -1 signals that there is no player; getMinPosition returns 0 in that case instead.
        long duration = -1;
        if (player != null) {
            duration = player.getDuration();
        }
        String msg = "[getDuration] " + duration;

        return duration;
    }

    @Override
    public long getMinPosition() {
        long position = 0;
        if (player != null) {
            position = player.getMinPosition();
        }

        String msg = "[getMinPosition] " + position;
        return position;
    }

    @Override
    public long getPosition() {
        long position = -1;
        if (player != null) {
            position = player.getPosition();
        }
        String msg = "[getCurrentPosition] position=" + position;
        return position;
    }

    @Override
    public long seekTo(long milliseconds) {
        long position = -1;
        if (player != null) {
            // Returns the player's setPosition result, or -1 when there is no player. The monitor
            // is told onResume after each seek request.
            position = player.setPosition(milliseconds);
            String msg = "[seekTo] positionMillis=" + milliseconds + " result=" + position;
            if (youboraPlugin != null) {
                youboraPlugin.onResume();
            }

        }
        return position;
    }

    @Override
    public void setPlayerListener(PlayerEventListener playerListener) {
        // Only a weak reference is kept, so the caller must hold its own reference for callbacks
        // to keep arriving.
        this.callbackRef = new WeakReference<PlayerEventListener>(playerListener);
    }

    @Override
    public void setEventListener(DrmListener eventListener) {
        // As with the player listener, only a weak reference is kept.
        this.eventListenerRef = new WeakReference<DrmListener>(eventListener);
    }


    @Override
    public void onBind() {
        // The four binding callbacks map only to monitor calls: bind ends buffering, unbind marks
        // play start, attach marks seek start and detach marks a pause.
        if (youboraPlugin != null) {
            youboraPlugin.endBuffering();
        }
    }

    @Override
    public void onUnbind() {
        if (youboraPlugin != null) {
            youboraPlugin.onPlayStart();
        }
    }

    @Override
    public void onAttach() {
        if (youboraPlugin != null) {
            youboraPlugin.onSeekStart();
        }
    }

    @Override
    public void onDetach() {
        if (null != youboraPlugin) {
            youboraPlugin.onPause();
        }
    }

    /**
     * returns the number of subtitles found...
     */
    @Override
    public int getState() {
        int rval = 0;
        if (null != player) {
            rval = player.getSubtitleCount();
        }
        return rval;
    }

    @Override
    public void selectAudioTrack(int index) {
        VOCommonPlayerAssetSelection assetSelection = player;
        if (null != assetSelection) {
            // The selection takes effect only after commitSelection.
            assetSelection.selectAudio(index);
            assetSelection.commitSelection();
        }
    }

    @Override
    public void selectSubtitleTrack(int subtitleIndex) {

        String msg = "[selectSubtitleTrack] " + subtitleIndex;

        VOCommonPlayerSubtitle subtitlePlayer = player;

        if (null != subtitlePlayer) {

            // Subtitles are enabled before the index is chosen. retcode holds the result of
            // selectSubtitle, not of commitSelection.
            subtitlePlayer.enableSubtitle(true);

            VO_OSMP_RETURN_CODE retcode = player.selectSubtitle(subtitleIndex);

            String retcodeMsg1 = "[selectSubtitleTrack] retcode1 = " + retcode;

            subtitlePlayer.commitSelection();

            String retcodeMsg2 = "[selectSubtitleTrack] retcode2 = " + retcode;
        }
    }

    @Override
    public void deselectSubtitleTrack(int subtitleIndex) {
        String msg = "[deselectSubtitleTrack] " + subtitleIndex;

        VOCommonPlayerSubtitle subtitlePlayer = player;

        if (null != subtitlePlayer) {
            // subtitleIndex is ignored; subtitles are turned off as a whole.
            subtitlePlayer.enableSubtitle(false);
            subtitlePlayer.commitSelection();
        }
    }

    @Override
    public List<Track> getVideoTracks() {
        VOCommonPlayerAssetSelection assetSelection = player;
        if (null != assetSelection) {
            // Builds audio tracks and returns null when there is no player or no audio. Tracks
            // that createTrack rejects, such as EAC3 audio, are dropped.
            int audioCount = assetSelection.getAudioCount();
            if (audioCount > 0) {
                List<Track> tracks = new ArrayList<Track>(audioCount);
                for (int index = 0; index < audioCount; index++) {
                    VOOSMPAssetProperty property = player.getAudioProperty(index);
                    Track track = createTrack(property, index, TrackType.AUDIO);
                    if (null != track)
                        tracks.add(track);
                }
                // Ordered by the preferred audio languages.
                setRendition(tracks, true);
                return tracks;
            }
        }
        return null;
    }

    @Override
    public SurfaceView createSurfaceView(final Context context) {
        // Returns the library's own SurfaceView subclass, which setDisplay later passes to
        // setView.
        return new voSurfaceView(context);
    }

    @Override
    public void setDisplay(SurfaceView sv, SurfaceHolder holder) {
        String msg = "[setDisplay] " + sv + " " + holder;

        // Keeps the screen on while this holder's surface is shown.
        if (null != holder) {
            holder.setKeepScreenOn(true);
        }

        if (null != sv) {
            // The surface is stored even without a player, so init can attach it later.
            surfaceRef = new WeakReference<SurfaceView>(sv);
            VOCommonPlayerControl _player = player;
            // The view is sized to the display only when an app context exists, because
            // updateViewSize reads display metrics through it. setView failures are caught.
            if (null != _player && null != appContextRef) {
                try {
                    _player.setView(sv);
                    updateViewSize();
                } catch (Exception e) {
                    String errorMsg = "[setDisplay] exception setting view to " + sv;
                }
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceView surface, int format, int width) {
        String msg = "[surfaceChanged] " + format + "x" + width;
        VOCommonPlayerControl _player = player;
        if (null != _player) {
            // format and width are only used in a message; the player is told the surface change
            // has finished.
            _player.setSurfaceChangeFinished();

        }
    }

    @Override
    public void clearSurface() {
        VOCommonPlayerControl _player = player;
        if (null != _player) {
            // Suspends the player with false as the argument. startDrm later resumes it on the
            // stored surface.
            _player.suspend(false);
        }
    }

    @Override
    public void startDrm() {
        VOCommonPlayerControl _player = player;
        // The stored surface may have been collected, in which case resume receives null.
        if (null != _player && null != surfaceRef) {
            SurfaceView surface = surfaceRef.get();
            _player.resume(surface);
        }
    }

    // reports whether the player has been released
    @Override
    public boolean isReady() {
        return released;
    }

    @Override
    public boolean isLiveStreaming() {
        return (player != null) ? player.isLiveStreaming() : false;
    }

    /**
     * Orders tracks in place and returns the same list. It sorts first by Track's natural order,
     * then by each language's index in the preference list, with unlisted languages ranked after
     * all listed ones. Collections.sort is stable, so the natural order survives within each
     * language. Example: preferences es,en and languages fr, en, es sort to es, en, fr. A null or
     * empty list is returned unchanged.
     */
    public List<Track> setRendition(final List<Track> renditions, final Boolean isAudio) {
        if (null != renditions && renditions.size() > 0) {
            Collections.sort(renditions);
            final List<String> prefLanguages = getLanguageList(isAudio);

            Collections.sort(renditions, new Comparator<Track>() {
                @Override
                public int compare(Track newTrack1, Track newTrack2) {
                    // An unlisted language gets size(), which places it one past the last
                    // preference.
                    int index1 = prefLanguages.indexOf(newTrack1.language) == -1 ? prefLanguages.size() : prefLanguages.indexOf(newTrack1.language);
                    int index2 = prefLanguages.indexOf(newTrack2.language) == -1 ? prefLanguages.size() : prefLanguages.indexOf(newTrack2.language);
                    return index1 - index2;
                }
            });
        }
        return renditions;
    }


    /**
     * Receives callbacks from the native player and delegates them to handleVoEvent with this
     * instance's current state. appContextRef must be set, which the context constructors do.
     */
    public class VoEventListener implements VOCommonPlayerListener {
        public final String tag = VoEventListener.class.getSimpleName();

        @Override
        public VO_OSMP_RETURN_CODE onVOEvent(VO_OSMP_CB_EVENT_ID eventID, int param1, int param2,
                                             Object obj) {

            return handleVoEvent(
                eventID, param1, param2, obj,
                mediaUrl,
                (null != eventListenerRef)?eventListenerRef.get() : null,
                youboraPlugin,
                appContextRef.get(),
                DrmVideoPlayer.this
            );
        }

        /**
         * Synchronous events are acknowledged with VO_OSMP_ERR_NONE and otherwise ignored.
         */
        @Override
        public VO_OSMP_RETURN_CODE onVOSyncEvent(VO_OSMP_CB_SYNC_EVENT_ID eventID, int param1, int param2,
                                                 Object obj) {


            String msg = "VO Sync Event : " + eventID.name();

            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;

        }
    }

    @Override
    public void setSubtitlePath(String url) {
        // Subtitle styling is configured and subtitles are enabled before the external subtitle
        // URL is set.
        CustodianPlayer _player = player;
        if (null != _player) {
            SubtitleUtils.configureSubtitles(_player);
            _player.enableSubtitle(true);
            _player.setSubtitlePath(url);
        }
    }

    @Override
    public void release() {

        // A second call does nothing. The player reference is kept after destroy; init detects
        // through released that it is dead and builds a new one.
        if (released) {
            return;
        }


        if (null != player) {
            String msg = "[release] releasing..." + player;
            player.destroy();
        }

        // Clearing drmReady forces engine initialization on the next init.
        drmReady = false;
        released = true;
    }


    @Override
    public void setSubtitleLanguages(String languages) {
        // Stored for getLanguageList; it takes effect the next time subtitle tracks are listed.
        preferredSubtitleLangs = languages;
    }

    @Override
    public void setAudioLanguages(String languages) {
        // Stored for getLanguageList; it takes effect the next time audio tracks are listed or
        // prepare runs.
        preferredAudioLangs = languages;
    }

    /**
     * Splits the audio or subtitle preference on commas or vertical bars, then trims and
     * lowercases each entry, so "ES | en" gives [es, en]. createTrack also lowercases track
     * languages, which lets them match. With no preference set the list is empty, so setRendition
     * gives every track the same rank.
     */
    public ArrayList<String> getLanguageList(boolean isAudio) {
        ArrayList<String> langs = new ArrayList<String>();
        if (isAudio && preferredAudioLangs != null) {
            String prefLangs = preferredAudioLangs.replace("|", ",");
            String[] updatedList = prefLangs.split(",");
            for (int index = 0; index < updatedList.length; index++) {
                updatedList[index] = updatedList[index].trim().toLowerCase();
            }
            langs.addAll(Arrays.asList(updatedList));
        }

        if (!isAudio && preferredSubtitleLangs != null) {
            String prefLangs = preferredSubtitleLangs.replace("|", ",");
            String[] updatedList = prefLangs.split(",");
            for (int index = 0; index < updatedList.length; index++) {
                updatedList[index] = updatedList[index].trim().toLowerCase();
            }
            langs.addAll(Arrays.asList(updatedList));
        }
        return langs;
    }

    /**
     * Passes the size straight to the player; without a player the call is ignored.
     */
    public void setViewSize(int width, int height) {
        String msg = "[setViewSize]: Media Player (" + width + "," + height + ")";
        VOCommonPlayerControl _player = player;
        if (null != _player) {
            _player.setViewSize(width, height);
        }
    }

    /**
     * Sizes the player view to the full pixel size of the default display, read through the stored
     * application context. appContextRef itself must not be null.
     */
    public void updateViewSize() {
        if (null != appContextRef.get()) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) appContextRef.get().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);

            final int _width = metrics.widthPixels;
            final int _height = metrics.heightPixels;

            setViewSize(_width, _height);
        }
    }

    /**
     * handleVoEvent compares the result with -1 to decide whether an error is reported as a
     * network error with NO_ACTIVE_NETWORK.
     */
    public int getNetworkType(Context context) {
        return NetworkUtils.getActiveNetworkType(context);
    }

    public final void logVideoDimensions(Context context, int width, int height) {
        // Only builds a message; video size changes have no further effect.
        String msg = "[onVideoDimensionsChanged] " + width + "x" + height;
    }

    /**
     * Builds a Track from a player asset property set by scanning its key/value pairs; id is the
     * player index. It returns null for a video whose description lacks "Video", and for audio
     * whose codec is EAC3 in any letter case. order starts as the index, changes to a numeric
     * language suffix if there is one, or otherwise to the bitrate.
     */
    public static Track createTrack(VOOSMPAssetProperty property, int index, TrackType trackType) {
        Track track = new Track();
        track.type = trackType;
        track.id = index;
        int order = index;
        int count = property.getPropertyCount();

        for (int ai = 0; ai < count; ai++) {
            String key = property.getKey(ai);

            if (key.equals("description")) {
                track.name = (String) property.getValue(ai);
                // The first description without "Video" ends the scan at once and discards the
                // track.
                if (track.type == TrackType.VIDEO && !track.name.contains("Video")) {
                    track = null;
                    break;
                }
            } else if (key.equals("language")) {
                track.language = (String) property.getValue(ai);
                if (track.language != null) {
                    // Only the part before the first dash is kept, lowercased, and a numeric last
                    // part sets the order. Example: en-2 gives language en and order 2, while
                    // en-US keeps the order because US fails to parse.
                    String[] langParts = track.language.split("-");
                    track.language = langParts[0].toLowerCase();
                    if (langParts.length > 1) {
                        try {
                            order = Integer.valueOf(langParts[langParts.length - 1]);
                        } catch (NumberFormatException nfe) {
                            // NO OP
                        }
                    }
                }
            } else if (key.equals("codec")) {
                track.url = (String) property.getValue(ai);
            } else if (key.equals("bitrate")) {
                try {
                    // A value such as "800000 bps" loses the suffix and parses to 800000; anything
                    // unparsable gives 0.
                    track.bitrate = Integer.valueOf((String.valueOf(property.getValue(ai))).replace(" bps", ""));
                } catch (NumberFormatException nfe) {
                    track.bitrate = 0;
                }
                // The bitrate becomes the order only while the order still equals the index, which
                // depends on key order. A bitrate listed before the language is overwritten by a
                // later numeric suffix, and a suffix equal to the index still counts as unchanged.
                if (order == index && track.bitrate != 0)
                    order = track.bitrate;
            }
        }

        // track.url holds the codec value here, so EAC3 audio tracks are dropped.
        if (track != null && track.type == TrackType.AUDIO && track.url != null) {
            if (track.url.equalsIgnoreCase("EAC3")) {
                track = null;
            }
        }
        if (null != track) {
            track.order = order;
        }
        return track;
    }


    /**
     * Builds the message "<code value> - <event name>" and appends " - detailedError" when the
     * detail is not blank and not already part of it. For example, detail AUDIO on
     * VO_OSMP_CB_ERROR gives "v - VO_OSMP_CB_ERROR - AUDIO", where v is code.value(). The monitor
     * receives that message with code.value()|diagnostic, while the DrmListener receives
     * diagnostic as its detail and reason as its diagnostic.
     */
    public static void dispatchError(VO_OSMP_CB_EVENT_ID eventId, boolean fatal, String detailedError, String diagnostic, ErrorType code, String reason, DrmListener eventListener, PlayerAdapter plugin) {
        String errorCode = code.value() + " - " + eventId.name();
        if (detailedError != null && !detailedError.trim().isEmpty() && !errorCode.contains(detailedError)) {
            errorCode = errorCode + " - " + detailedError;
        }
        reportToAdapter(eventId, errorCode, code.value() + "|" + diagnostic, errorCode, plugin);
        dispatchToListener(code, diagnostic, reason, fatal, errorCode, eventListener);
    }
    /**
     * Sends the error with its metadata to the monitor only for the event ids in the two case
     * groups, which behave the same. Every other event is ignored, and so is a null adapter.
     */
    public static void reportToAdapter(VO_OSMP_CB_EVENT_ID id, String errorCode, String diagnostic, String message, PlayerAdapter adapterHolder) {
        switch (id) {

            case VO_OSMP_CB_ERROR:


            case VO_OSMP_CB_CODEC_NOT_SUPPORT:
            case VO_OSMP_CB_AUDIO_RENDER_FAIL:

            case VO_OSMP_CB_LICENSE_FAIL:

            case VO_OSMP_SRC_CB_OPEN_FINISHED:


            case VO_OSMP_SRC_CB_DRM_FAIL:
            case VO_OSMP_SRC_CB_DRM_NOT_SECURE:
            case VO_OSMP_SRC_CB_DRM_AV_OUT_FAIL:

            case VO_OSMP_SRC_CB_CONNECTION_FAIL:
            case VO_OSMP_SRC_CB_IO_HTTP_DOWNLOAD_FAIL:
                if(adapterHolder != null) {
                    adapterHolder.reportErrorWithMetadata(errorCode, diagnostic, message);
                }
                break;




            case VO_OSMP_SRC_CB_CONNECTION_TIMEOUT:
            case VO_OSMP_SRC_CB_CONNECTION_REJECTED:
            case VO_OSMP_SRC_CB_CONNECTION_LOSS:
            case VO_OSMP_SRC_CB_PLAYLIST_PARSE_ERR:
            case VO_OSMP_SRC_CB_NOT_APPLICABLE_MEDIA:
            case VO_OSMP_SRC_CB_RTSP_ERROR:
            case VO_OSMP_SRC_CB_DOWNLOAD_FAIL:
            case VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_ERROR:

            case VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_WARNING:
            case VO_OSMP_AD_CB_AD_LOAD_ERROR:
            case VO_OSMP_AD_CB_DATA_LOAD_ERROR:
            case VO_OSMP_AD_CB_VIDEO_NOT_AVAILABLE:
            case VO_OSMP_AD_CB_VIDEO_GEO_BLOCKED:
                if(adapterHolder != null) {
                    adapterHolder.reportErrorWithMetadata(errorCode, diagnostic, message);
                }
                break;

            default:
                break;
        }
    }


    /**
     * Reports an error as NETWORK_ERROR. The monitor gets a code built from the error type and
     * NO_ACTIVE_NETWORK, plus any non-blank detail not already included, with type value|errorCode
     * as metadata. The listener gets errorCode as the detail and diagnostic unchanged. Each target
     * is skipped when null.
     */
    public static void dispatchNetworkError(String errorCode, boolean fatal, String detailedError, String diagnostic, DrmListener eventListener, PlayerAdapter adapterHolder) {
        ErrorType _type = ErrorType.NETWORK_ERROR;
        if (adapterHolder != null) {
            String _errorCode = _type + "-" + PlayerError2.NO_ACTIVE_NETWORK.name();
            if (detailedError != null && !detailedError.trim().isEmpty() && !_errorCode.contains(detailedError)) {
                _errorCode = _errorCode + " - " + detailedError;
            }
            adapterHolder.reportErrorWithMetadata(_errorCode, _type.value() + "|" + errorCode, _errorCode);
        }
        if (eventListener != null) {
            eventListener.onError(_type, errorCode, diagnostic, fatal, detailedError);
        }
    }

    /**
     * Builds ERRORAPPLICATION-<fault name> with type value|fault value as metadata. Nothing is
     * sent when either argument is null.
     */
    public static void reportApplicationError(PlayerError2 appErrorCode, PlayerAdapter table) {
        if (table != null && appErrorCode != null) {
            ErrorType _type = ErrorType.ERRORAPPLICATION;
            String _errorCode = _type + "-" + appErrorCode.name();
            table.reportErrorWithMetadata(_errorCode, _type.value() + "|" + appErrorCode.value(), _errorCode);
        }
    }

    /**
     * Needs drmData and player to be set already, as init does before calling it. Blank or missing
     * custom data is reported as a non-fatal system error, but configuration through the strategy
     * for drmData's type still proceeds.
     */
    public final void setupDrm() {
        String msg = "[setupDRM] mediaUrl=" + mediaUrl + " drmType=" + drmData.getDrmType().toString() + " licenseServerUrl=" + drmData.getLicenseServerUrl() + " customData=" + drmData.getCustomData();

        if (drmData.getCustomData() == null || drmData.getCustomData().trim().isEmpty()) {
            dispatchToListener(
                    ErrorType.ERRORSYSTEM, String.valueOf(PlayerError2.CUSTOM_DATA_NOT_VALID),
                    mediaUrl, false, "custom_data=" + drmData.getCustomData(), (null != eventListenerRef) ? eventListenerRef.get() : null
            );
        }
        DrmTechnologyStrategy.createFor(drmData).configurePlayer(player, drmData, callbackRef, eventListenerRef, new WeakReference<PlayerConfig>(bitrateMonitor), dashInitDone);
    }


    /**
     * Central event dispatcher, run for every asynchronous callback and shared by all instances.
     * Each event first goes to notifyAdapterEvent. Errors are then classified as fatal or
     * non-fatal reports, retry counters on player are updated, and buffering, completion, seek and
     * bitrate events become listener notifications. The returned code is VO_OSMP_ERR_NONE except
     * for open-finished and play-complete events, which return param1 converted to a return code.
     */
    public static VO_OSMP_RETURN_CODE handleVoEvent(VO_OSMP_CB_EVENT_ID eventId, int param1, int param2, Object obj, final String mediaUrl, final DrmListener eventListener, final PlayerAdapter youboraPlugin, final Context appContext, final DrmVideoPlayer player) {

        final String msg = "[onVoEvent] eventId=" + eventId.name() + "[" + param1 + ", " + param2 + ", " + obj
                + "]";

        VO_OSMP_RETURN_CODE result = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;

        // first call plugin (youbora...)
        notifyAdapterEvent(eventId, param1, param2, obj, youboraPlugin);

        switch (eventId) {
            case VO_OSMP_CB_ERROR:
            case VO_OSMP_CB_AUDIO_RENDER_FAIL:
            case VO_OSMP_SRC_CB_CONNECTION_TIMEOUT:
            case VO_OSMP_SRC_CB_CONNECTION_REJECTED:
            case VO_OSMP_SRC_CB_CONNECTION_LOSS:
            case VO_OSMP_SRC_CB_CONNECTION_FAIL:
            case VO_OSMP_SRC_CB_DOWNLOAD_FAIL:
            case VO_OSMP_SRC_CB_PLAYLIST_PARSE_ERR:
            case VO_OSMP_SRC_CB_NOT_APPLICABLE_MEDIA:
            case VO_OSMP_SRC_CB_RTSP_ERROR:
            case VO_OSMP_SRC_CB_DRM_FAIL:
            case VO_OSMP_SRC_CB_DRM_NOT_SECURE:
            case VO_OSMP_CB_LICENSE_FAIL:
            case VO_OSMP_SRC_CB_DRM_AV_OUT_FAIL:
            case VO_OSMP_AD_CB_VIDEO_GEO_BLOCKED:

            case VO_OSMP_AD_CB_AD_LOAD_ERROR:
            case VO_OSMP_AD_CB_DATA_LOAD_ERROR:
            case VO_OSMP_AD_CB_VIDEO_NOT_AVAILABLE:

                // These ids are always fatal. The reason is empty, so the message carries only the
                // code and the event name.
                handleError(eventId, param1, param2, obj, true, "", mediaUrl, eventListener, youboraPlugin);
                break;
            case VO_OSMP_CB_CODEC_NOT_SUPPORT: {
                final String errorMsg = "VO ERROR Event : " + eventId.name();
                // The first codec failure switches to software decoders and reopens through reset.
                // Only a failure that occurs while already on software decoders becomes a fatal
                // error, naming AUDIO when param1 is 0 and VIDEO otherwise. The flag is not
                // cleared afterwards, so later sources on this instance also open with software
                // decoders.
                if (!player.isUseSoftwareDecoder()) {
                    // retry opening the media with software decoders
                    player.setUseSoftwareDecoder(true);
                    player.reset();
                } else {
                    handleError(eventId, param1, param2, obj, true, param1 == 0 ? "AUDIO" : "VIDEO", mediaUrl, eventListener, youboraPlugin);
                }
                break;
            }
            case VO_OSMP_SRC_CB_PROGRAM_CHANGED:
                break;
            case VO_OSMP_SRC_CB_IO_HTTP_START_DOWNLOAD:
                break;
            case VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_ERROR: {
                final String detailedMsg = "VO STREAMING ERROR Event : " + eventId.name() + " | param1:" + param1 + " | param2:" + param2 + " | obj:" + obj;

                // param1 carries the streaming error subtype.
                final VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT errorCode = VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT.valueOf(param1);

                //Si no hay red pero hubo un error por otra causa, reportarlo con el error real acompañado de NO_ACTIVE_NETWORK
                if (player.getNetworkType(appContext) == -1) {
                    // When getNetworkType returns -1, the error is reported as a fatal network
                    // error whatever its subtype.
                    dispatchNetworkError(
                            PlayerError2.createErrorCode(eventId, param1, param2, obj),
                            true, eventId.name(), mediaUrl, eventListener, youboraPlugin
                    );
                } else {
                    // Only a download failure is fatal, and it also clears both chunk counters;
                    // other subtypes are reported as non-fatal.
                    if (errorCode == VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_DOWNLOADFAIL) {
                        player.setVideoChunkAttempts(0);
                        player.setAudioChunkAttempts(0);
                        handleError(eventId, param1, param2, obj, true, errorCode.name(), mediaUrl, eventListener, youboraPlugin);
                    } else {
                        handleError(eventId, param1, param2, obj, false, errorCode.name(), mediaUrl, eventListener, youboraPlugin);
                    }
                }

                break;

            }
            case VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_WARNING: {
                final VO_OSMP_SRC_ADAPTIVE_STREAMING_WARNING_EVENT warningId = VO_OSMP_SRC_ADAPTIVE_STREAMING_WARNING_EVENT.valueOf(param1);
                final String warningMsg = "VO Event " + VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_WARNING + " param1=" + warningId.name() + " " + param2;
                // When obj is not chunk info, chunkUrl stays null and chunkType falls back to 1,
                // which counts as video.
                String chunkUrl = null;
                int chunkType;
                if (obj instanceof VOOSMPChunkInfo) {
                    final VOOSMPChunkInfo chunk = (VOOSMPChunkInfo) obj;
                    final String chunkMsg = "Chunk info error code: " + chunk.getErrorCode() + " | type: " + chunk.getType();
                    chunkType = chunk.getType();
                    chunkUrl = chunk.getURL();
                } else {
                    chunkType = 1;
                }

                // only chunk and playlist download errors are counted
                if (warningId != VO_OSMP_SRC_ADAPTIVE_STREAMING_WARNING_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_WARNING_EVENT_CHUNK_DOWNLOADERROR
                        && warningId != VO_OSMP_SRC_ADAPTIVE_STREAMING_WARNING_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_WARNING_EVENT_PLAYLIST_DOWNLOADERROR) {
                    break;
                }

                // The counters are read before they are incremented, and the threshold test uses
                // the old values. So the 16th consecutive video warning (old value 15) or the 11th
                // audio warning (old value 10) triggers the report. A warning of either type
                // checks both counters.
                final int audioAttempts = player.getAudioChunkAttempts();
                final int videoAttempts = player.getVideoChunkAttempts();
                final String attemptsMsg = "Chunk's attempts to download increased to: video=" + videoAttempts + " audio=" + audioAttempts;
                // Type 0 is counted as audio and any other type as video.
                if (chunkType == 0) {
                    // Audio
                    player.setAudioChunkAttempts(audioAttempts + 1);
                } else {
                    // Video
                    player.setVideoChunkAttempts(videoAttempts + 1);
                }

                // report an error once too many chunk downloads have failed
                if (videoAttempts >= 15 || audioAttempts >= 10) {
                    final String warning = VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_WARNING.name() + "." + warningId.name()
                            + ": Too many warnings for chunk downloads: video_attemps= " + videoAttempts + ", audio_attemps= " + audioAttempts
                            + ", url=" + chunkUrl;
                    // With getNetworkType at -1 the report goes out as a fatal network error. In
                    // both branches the counters restart from zero afterwards.
                    if (player.getNetworkType(appContext) == -1) {
                        dispatchNetworkError(
                                PlayerError2.createNoActiveNetworkErrorCode(eventId),
                                true,
                                eventId.name(), mediaUrl, eventListener, youboraPlugin
                        );
                    } else {
                        handleError(eventId, param1, param2, obj, true, warning, mediaUrl, eventListener, youboraPlugin);
                    }
                    player.setVideoChunkAttempts(0);
                    player.setAudioChunkAttempts(0);
                }
                break;
            }
            case VO_OSMP_SRC_CB_IO_HTTP_DOWNLOAD_FAIL: {
                String msg2 = "VO HTTP ERROR Event : " + eventId.name() + " | param1:" + param1 + " | param2:" + param2 + " | obj:" + obj;
                String httpFailure = "";
                boolean goingToLive = false;

                // Both failure classes produce the same reason and URL text. Their response and
                // the attempt count only go into local messages.
                if (obj instanceof VOOSMPHTTPDownloadFailure) {
                    VOOSMPHTTPDownloadFailure _obj = (VOOSMPHTTPDownloadFailure) obj;
                    final String response = _obj.getResponse();
                    final String reason = String.valueOf(_obj.getReason());
                    final String url = _obj.getURL();
                    final int downloadAttempts = player.getHttpDownloadAttempts();
                    final String failureMsg = "Failure: " + response + " | " + reason + " | " + url + " downloadAttempts:" + downloadAttempts;
                    httpFailure = _obj.getReason() + ": url=" + _obj.getURL();
                } else if (obj instanceof voOSIOFailedDesc) {
                    voOSIOFailedDesc _obj = (voOSIOFailedDesc) obj;
                    final String response = _obj.getResponse();
                    final String reason = String.valueOf(_obj.getReason());
                    final String url = _obj.getURL();
                    final int downloadAttempts = player.getHttpDownloadAttempts();
                    final String failureMsg = "Failure: " + response + " | " + reason + " | " + url + " downloadAttempts:" + downloadAttempts;
                    httpFailure = _obj.getReason() + ": url=" + _obj.getURL();
                } else {
                    httpFailure = "Download Failure info not available";
                }
                // Counted for every failure, including failures that carry no detail.
                player.incrementHttpAttempts();

                // Only live streams escalate: the tenth failure since the last reset makes the
                // report fatal and restarts the counter. On-demand streams get non-fatal reports
                // however many failures occur.
                if (player.streamType == StreamKind.LIVE && player.getHttpDownloadAttempts() >= 10) {
                    final String liveMsg = "VO HTTP ERROR Event : " + eventId.name() + " =>  SEEK TO LIVE!!!";
                    // RESET DOWNLOAD HTTP ATTEMPS COUNTER...
                    player.setHttpDownloadAttempts(0);
                    goingToLive = true;
                }

                //Si no hay red pero hubo un error por otra causa, reportarlo con el error real acompañado de NO_ACTIVE_NETWORK
                if (player.getNetworkType(appContext) == -1) {
                    // With getNetworkType at -1, the same fatality is reported as a network error
                    // that includes the failure text.
                    dispatchNetworkError(
                            PlayerError2.createErrorCode(eventId, param1, param2, obj), goingToLive,
                            eventId.name() + " - " + httpFailure, mediaUrl, eventListener, youboraPlugin
                    );
                } else {
                    handleError(eventId, param1, param2, obj, goingToLive, httpFailure, mediaUrl, eventListener, youboraPlugin);
                }
                break;
            }
            case VO_OSMP_SRC_CB_OPEN_FINISHED: {
                final String eventMsg = "VO Event : " + eventId.name();
                // param1 holds the open result. On success both buffering flags are cleared and
                // the player is reported prepared, unless it was released in the meantime.
                result = VO_OSMP_RETURN_CODE.valueOf(param1);
                if (result != VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {

                    // A failed open is fatal. With getNetworkType at -1 it is reported as a
                    // network error instead of a media error.
                    if (player.getNetworkType(appContext) == -1) {
                        dispatchNetworkError(
                                PlayerError2.createNoActiveNetworkErrorCode(eventId),
                                true,
                                eventId.name(), mediaUrl, eventListener, youboraPlugin
                        );
                    } else {
                        handleError(eventId, param1, param2, obj, true, result.name(), mediaUrl, eventListener, youboraPlugin);
                    }


                } else {
                    player.setAudioBuffering(false);
                    player.setVideoBuffering(false);
                    player.notifyPrepared();
                }
                break;
            }
            case VO_OSMP_CB_PLAY_COMPLETE:
            case VO_OSMP_AD_CB_CONTENT_END: {
                final String eventMsg = "VO Event : " + eventId.name();

                // A non-zero result code turns completion into a fatal error; otherwise the
                // DrmListener gets onPlaybackEnded.
                result = VO_OSMP_RETURN_CODE.valueOf(param1);
                if (result != VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
                    // THIS IS AN ERROR...process it..
                    handleError(eventId, param1, param2, obj, true,
                            result.name() + " on " + eventId.name(), mediaUrl, eventListener, youboraPlugin);
                } else {
                    player.notifyPlayComplete();
                }
                break;
            }
            case VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO: {
                // obj may carry chunk info: its type (0 for audio, otherwise video) and its URL.
                // The start time divided by the timescale gives seconds; for example, 180000 over
                // 90000 gives 2. Without chunk info the stream type defaults to 1 and the URL to
                // an empty string.
                final VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT infoId = VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT.valueOf(param1);
                long startTimeMilliseconds = 0L;
                final int streamType;
                final String url;
                final long startTimeSeconds;
                if (null != obj && obj instanceof VOOSMPChunkInfo) {
                    final VOOSMPChunkInfo chunk = (VOOSMPChunkInfo) obj;
                    streamType = chunk.getType();
                    url = chunk.getURL();
                    if (chunk.getStartTime() > 0 && chunk.getTimeScale() > 0) {
                        startTimeMilliseconds = chunk.getStartTime();
                        startTimeSeconds = startTimeMilliseconds / chunk.getTimeScale();
                    } else {
                        startTimeSeconds = 0L;
                    }
                } else {
                    url = "";
                    startTimeSeconds = 0L;
                    streamType = 1;
                }

                switch (infoId) {
                    // Reported to the player listener as onComplete.
                    case VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_LIVESEEKABLE:
                        player.notifyLiveSeekable();
                        break;
                    case VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_BITRATE_CHANGE: {
                        final String msg3 = "VO Event " + infoId.name() + " " + param2;
                        // For this subtype the new bitrate is in param2.
                        player.notifyBitrateChange(param2);
                        break;
                    }
                    case VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_CHUNK_DOWNLOADOK: {
                        final String eventMsg3 = "Chunk-StartTime seconds=" + startTimeMilliseconds / 1000 + " (" + (new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(startTimeMilliseconds))) + ")";
                        final String eventMsg2 = "VO Event " + infoId.name() + "(" + startTimeSeconds + ")-" + ((streamType == 0) ? "audio" : "video");
                        final String eventMsg4 = "VO Event " + infoId.name() + " (" + url.substring(0, Math.min(50, url.length() > 0 ? url.length() - 1 : 0)) + ")";
                        player.logChunkDownloadOk();

                        // A successful chunk resets the failure counter for its own stream and the
                        // HTTP failure counter.
                        if (streamType == 0) {
                            // Audio
                            player.setAudioChunkAttempts(0);
                        } else {
                            // Video
                            player.setVideoChunkAttempts(0);
                        }

                        player.setHttpDownloadAttempts(0);
                        break;
                    }

                    // Begin-download events only build messages.
                    case VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_CHUNK_BEGINDOWNLOAD: {

                        final String eventMsg2 = "VO Event " + infoId.name() + "(" + startTimeSeconds + ")-" + ((streamType == 0) ? "audio" : "video");
                        final String _msg = "VO Event " + infoId.name() + " (" + url + ")";
                        final String eventMsg4 = String.valueOf(_msg)
                                .substring(0, Math.min(200, _msg.length() > 0 ? _msg.length() - 1 : 0));
                        break;
                    }

                    default:
                        break;
                }
                break;

            }

            case VO_OSMP_CB_VIDEO_START_BUFFER: {
                final String eventMsg = "VO Event : " + eventId.name();
                // The video flag is set first. The listener hears onPause, the video counter is
                // cleared and a missing network is reported as non-fatal, but only when audio is
                // not buffering as well.
                player.setVideoBuffering(true);
                if (!player.isAudioBuffering()) {
                    player.notifyBufferStart();
                    player.setVideoChunkAttempts(0);
                    //Si no hay red y justo hubo un buffering
                    if (player.getNetworkType(appContext) == -1) {
                        dispatchNetworkError(
                                PlayerError2.createNoActiveNetworkErrorCode(eventId),
                                false,
                                eventId.name(), mediaUrl, eventListener, youboraPlugin
                        );
                    }
                }

                break;
            }
            case VO_OSMP_CB_AUDIO_START_BUFFER: {
                final String eventMsg = "VO Event : " + eventId.name();
                player.setAudioBuffering(false);
                // When video is not buffering, the audio counter is cleared and a missing network
                // is reported as non-fatal.
                if (!player.isVideoBuffering()) {
                    player.setAudioChunkAttempts(0);
                    //Si no hay red y justo hubo un buffering
                    if (player.getNetworkType(appContext) == -1) {
                        dispatchNetworkError(
                                PlayerError2.createNoActiveNetworkErrorCode(eventId),
                                false,
                                eventId.name(), mediaUrl, eventListener, youboraPlugin
                        );
                    }
                }
                break;
            }


            case VO_OSMP_CB_AUDIO_STOP_BUFFER: {
                final String eventMsg = "VO Event : " + eventId.name();
                // Clearing the audio flag sends nothing; only the video stop event notifies the
                // listener.
                player.setAudioBuffering(false);

                break;
            }
            case VO_OSMP_CB_VIDEO_STOP_BUFFER: {
                final String eventMsg = "VO Event : " + eventId.name();
                // onPrepared is sent only when audio is not buffering as well.
                player.setVideoBuffering(false);
                if (!player.isAudioBuffering()) {
                    player.notifyBufferStop();
                }

                break;
            }


            case VO_OSMP_CB_VIDEO_SIZE_CHANGED: {
                final String eventMsg = "VO Event VO_OSMP_CB_VIDEO_SIZE_CHANGED " + param1 + "x" + param2;
                player.logVideoDimensions(appContext, param1, param2);
                break;

            }

            case VO_OSMP_CB_VIDEO_RENDER_START:
                // The first rendered frame; notifyRenderStart handles the listener, the monitor
                // and the DASH selection.
                player.notifyRenderStart();
                break;
            case VO_OSMP_SRC_CB_BA_HAPPENED: {
                final String eventMsg = "VO Event : " + eventId.name() + " param1[" + param1 + "]";
                // Here the bitrate comes in param1, unlike the BITRATE_CHANGE info event.
                player.notifyBitrateChange(param1);

                break;
            }
            case VO_OSMP_CB_SEEK_COMPLETE: {
                final String eventMsg = "VO Event : " + eventId.name();
                player.notifySeekComplete();
                break;

            }
            // Deblock events and any unlisted event get no handling beyond the monitor call made
            // at the top.
            case VO_OSMP_CB_DEBLOCK:
                break;
            default: {
                final String eventMsg = "VO unmanaged Event : " + eventId.name() + "[" + param1 + "] [" + param2 + "]";

            }
            break;
        }

        return result;

    }


    /**
     * Calls DrmListener.onError with the arguments in the same order; nothing happens when there
     * is no listener.
     */
    public static void dispatchToListener(ErrorType errorCode, String detailedError, String diagnostic, boolean fatal, String message, DrmListener eventListener) {
        if (eventListener != null) {
            eventListener.onError(errorCode, detailedError, diagnostic, fatal, message);
        }
    }


    /**
     * Derives the error code string from the event and its parameters using PlayerError2. It picks
     * ERRORPLAYREADY for DRM-related events and ERRORMEDIAPLAYER otherwise, and passes reason as
     * the detail and mediaUrl as the listener's diagnostic.
     */
    public static void handleError(VO_OSMP_CB_EVENT_ID eventId, int param1, int param2, Object obj, boolean fatal, String reason, String mediaUrl, DrmListener eventListener, PlayerAdapter youboraPlugin) {
        String errorCode = PlayerError2.createErrorCode(eventId, param1, param2, obj);
        String msg = "[mediaPlayerOnError] eventId: " + eventId + " errorCode: " + errorCode;

        dispatchError(eventId, fatal, reason, errorCode, isDrmError(eventId, param1) ? ErrorType.ERRORPLAYREADY : ErrorType.ERRORMEDIAPLAYER, mediaUrl, eventListener, youboraPlugin);
    }

    /**
     * True for DRM failure, insecure DRM, geo blocking and license failure. It is also true for
     * adaptive streaming errors whose param1 is the DRM license or library license subtype.
     */
    public static boolean isDrmError(VO_OSMP_CB_EVENT_ID eventId, int param1) {
        boolean result = false;
        switch (eventId) {
            case VO_OSMP_SRC_CB_DRM_FAIL:
                result = true;
                break;
            case VO_OSMP_SRC_CB_DRM_NOT_SECURE:
                result = true;
                break;
            case VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_ERROR:
                switch (VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT.valueOf(param1)) {
                    case VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_DRMLICENSEERROR:
                    case VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_VOLIBLICENSEERROR:
                        result = true;
                        break;
                    default:
                        result = false;
                        break;
                }
                break;

            case VO_OSMP_AD_CB_VIDEO_GEO_BLOCKED:
            case VO_OSMP_CB_LICENSE_FAIL:
                result = true;
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    /**
     * Runs before handleVoEvent's switch. The filter uses ordinal positions, so reordering or
     * adding constants in the library enum changes which events reach onPlayerEvent. Eight
     * positions pass, and every other event returns at once.
     */
    public static void notifyAdapterEvent(VO_OSMP_CB_EVENT_ID eventId, int param1, int param2,
                                          Object obj, final PlayerAdapter plugin) {

        // the monitored events are selected by their ordinal in VO_OSMP_CB_EVENT_ID
        switch (eventId.ordinal()) {
            case 73:
            case 1:
            case 16:
            case 2:
            case 3:
            case 4:
            case 5:
            case 8:
                break;
            default:
                return;
        }

        // after the event is reported to the external listener (the app in this case)
        // we report the same event to the (only) monitor -> Youbora...
        if (plugin != null) {
            plugin.onPlayerEvent(eventId, param1, param2, obj);
        }
    }


}
