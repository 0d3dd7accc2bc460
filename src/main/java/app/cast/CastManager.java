/*
 * Wraps the Cast framework for the app. It keeps one shared manager and tracks the current
 * CastSession. It republishes session changes, cast state, playback progress, volume and custom
 * receiver messages as events and RxJava streams. When a session starts or resumes,
 * onApplicationConnected stores it and registers the custom-namespace receiver. If the device
 * matches the remembered connection, it sends the configuration message at once; otherwise it
 * loads the user, builds a device key and runs the trusted-device sign-in, register and modify
 * requests before sending it. Session callbacks arrive only after startListening, and
 * stopListening clears the session and emits an empty Option.
 */
package app.cast;

import android.content.Context;

import androidx.annotation.Nullable;

import arrow.core.Option;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastStatusCodes;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.melvero.mca.gvpclient.model.User;
import com.melvero.mca.gvpclient.model.type.MediaType;
import com.melvero.mca.gvpclient.request.GVPRequestListener;
import com.melvero.mca.gvpclient.request.uniapi.registration.ModifyTrustedDeviceRequest;
import com.melvero.mca.gvpclient.request.uniapi.registration.RegisterTrustedDeviceRequest;
import com.tid.enjoy.R;

import e.g.a.b.cast.config.CastConfigurationItem;
import app.cast.status.CastMessageType;
import app.cast.status.CastEnumParserKt;
import app.cast.status.ErrorCode;
import app.cast.events.dispatch.CastEventPublisher;
import app.common.DeviceUtils;
import app.di.provider.DependencyProvider;
import app.resume.listeners.UserListener;
import app.aura.profile.GvpSession;
import app.aura.profile.GvpSessionManager;
import app.aura.profile.SessionListener;
import app.gvp.util.JoinUtils;
import app.gvp.error.GvpError;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its inner listener classes are non-static and read and write this instance's castSession,
 * castDevice, track and language fields directly, so all of that state is shared between callbacks
 * and public callers.
 */
public class CastManager {

    /**
     * Receives true only when the load request issued by loadRemoteMedia completes with a
     * successful status.
     */
    public interface ContentLoadedCallback {
        void onContentLoaded(boolean success);
    }


    public final String TAG = CastManager.class.getSimpleName();
    /**
     * Lazily created by getInstance and cleared by reset; every caller of getInstance shares this
     * one manager.
     */
    public static CastManager instance;
    /**
     * Static so it survives a new instance until reset. It holds the user id from onUserLoaded,
     * and 0 means no id is recorded, which makes isCurrentDevice false.
     */
    public static long connectionId = 0;
    /**
     * Set only after a trusted-device modify request succeeds. A later connection to the device
     * with this id, under the same non-zero connectionId, then skips the request chain.
     */
    public static String lastDeviceId = "";

    /**
     * Registered for its namespace in onApplicationConnected; sendMessage also uses that namespace
     * and returns early if this is null.
     */
    public CastMessageReceiver messageReceiver;
    public CastContext castContext;
    public String deviceKey;
    public CastDevice castDevice;
    public SessionManager sessionManager;
    public CastSessionListener sessionManagerListener;
    public CastSession castSession;
    public CastProgressListener progressListener;
    public CastStateListener castStateListener;
    public Cast.Listener castListener;

    public List<CastConfigurationItem> subtitleTracks;
    public List<CastConfigurationItem> audioTracks;
    public String subtitleLanguage;
    public String audioLanguage;

    public Context context;

    /**
     * BehaviorSubject replays its latest value, so a subscriber that arrives after the session
     * started still gets the current session, or the empty Option pushed by stopListening.
     */
    public Subject<Option<CastSession>> castSessionSubject = BehaviorSubject.create();
    /**
     * Emits every parsed receiver message type, including types the switch in onMessageReceived
     * ignores.
     */
    public Subject<Option<CastMessageType>> messageSubject = BehaviorSubject.create();


    /**
     * The context is used only when no instance exists yet. Passing null before any instance was
     * built returns null rather than creating one.
     */
    public static CastManager getInstance(Context context) {

        if (instance == null && context != null) {

            instance = new CastManager(context);
        }

        return instance;
    }

    /**
     * Drops the shared instance and both static connection fields, so the next getInstance builds
     * a fresh manager. lastDeviceId becomes null, which isCurrentDevice treats as no match.
     */
    public static void reset() {

        connectionId = 0L;
        lastDeviceId = null;
        instance = null;
    }

    public CastManager(Context context) {

        setupCast(context);
    }

    /**
     * If getSharedInstance throws, castContext and sessionManager stay null. startListening and
     * stopListening then do nothing, and isCasting returns false. A session already running is
     * pushed to the subject, but listeners are not attached here.
     */
    public final void setupCast(Context context) {

        this.context = context;

        // Init Message Receiver
        messageReceiver = new CastMessageReceiver();

        // Init Cast State Listener
        castStateListener = newState -> {

            String message = "[onCastStateChanged] newState[" + newState + "]";

            CastEventPublisher.postCastStateChanged(newState);
        };

        // Init Cast Session Listener
        sessionManagerListener = new CastSessionListener();

        try {

            // Init Cast App
            castContext = CastContext.getSharedInstance(context);

        } catch (Exception e) {

            castContext = null;
        }

        if (castContext != null) {

            String message = "[setupCast]: CAST_ID[" + castContext.getCastOptions().getReceiverApplicationId() + "]";

            // Retrieve Current Cast Session
            sessionManager = castContext.getSessionManager();
            castSession = sessionManager.getCurrentCastSession();

            if (castSession != null) {

                String message2 = "[setupCast] [mCastSessionSubject.onNext] " + castSession;

                castSessionSubject.onNext(Option.Companion.just(castSession));
            }
        }
    }

    /**
     * Both helpers need castSession. Calling this before a session exists creates the volume
     * listener but attaches nothing.
     */
    public void attachListeners() {

        addProgressListener();
        addCastListener();
    }

    /**
     * The listener object is reused across calls and receives progress every 1000 ms. A session
     * without a media client leaves it unattached.
     */
    public final void addProgressListener() {

        if (castSession == null) return;

        RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();

        if (remoteMediaClient == null) return;

        // Add progressListener
        if (progressListener == null)
            progressListener = new CastProgressListener();

        remoteMediaClient.addProgressListener(progressListener, 1000L);
    }

    /**
     * The listener is created once and then added to whichever castSession is current, so after a
     * session change the same object serves the new session.
     */
    public final void addCastListener() {

        if (castListener == null) {

            // Add castListener
            castListener = new CastVolumeListener();
        }

        // Add the callback to get call constantly to identify the volume changes of the Cast Device.
        if (castSession != null)
            castSession.addCastListener(castListener);
    }

    /**
     * Refreshes castSession from the session manager but does not push it to castSessionSubject;
     * observers learn of sessions through setupCast or onApplicationConnected.
     */
    public void startListening() {

        // Initialize the Cast Session manager handler and start listening
        if (sessionManager != null && castContext != null) {

            castSession = sessionManager.getCurrentCastSession();

            castContext.addCastStateListener(castStateListener);

            sessionManager.addSessionManagerListener(sessionManagerListener, CastSession.class);
        }
    }

    /**
     * Unregisters both listeners, then forgets the session and emits an empty Option so observers
     * treat casting as gone.
     */
    public void stopListening() {

        if (sessionManager != null && castContext != null) {

            castContext.removeCastStateListener(castStateListener);

            sessionManager.removeSessionManagerListener(sessionManagerListener, CastSession.class);

            castSession = null;

            // Lets remove even the current session.
            castSessionSubject.onNext(Option.Companion.empty());
        }
    }

    public Observable<Option<CastMessageType>> observeMessages() {

        return messageSubject;
    }

    public Observable<Option<CastSession>> observeCastSession() {

        return castSessionSubject;
    }

    public CastSession getCastSession() {

        return castSession;
    }

    /**
     * Passes the playback position and stream duration, both in milliseconds, straight through to
     * the event publisher.
     */
    public class CastProgressListener implements RemoteMediaClient.ProgressListener {

        @Override
        public void onProgressUpdated(long progress, long duration) {

            CastEventPublisher.postCastProgress(progress, duration);
        }
    }

    /**
     * Calls super first, then posts isMuted, which also counts a volume of 0.0 as muted.
     */
    public class CastVolumeListener extends Cast.Listener {

        @Override
        public void onVolumeChanged() {

            super.onVolumeChanged();

            CastEventPublisher.postCastVolumeChanged(isMuted());
        }
    }

    /**
     * Only onSessionStarted and onSessionResumed change state. Both go through
     * onApplicationConnected, so a resumed session repeats the same device check and handshake as
     * a new one.
     */
    public class CastSessionListener implements SessionManagerListener<CastSession> {

        @Override
        public void onSessionStarting(CastSession session) {

            String message = "[onSessionStarting]: session[" + session + "]";
        }

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {

            String message = "[onSessionStarted]: session[" + session + "] sessionId[" + sessionId + "]";

            onApplicationConnected(session);
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {

            String message = "[onSessionStartFailed]: session[" + session + "] error[" + error + "]";
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {

            String message = "[onSessionResuming]: session[" + session + "] sessionId[" + sessionId + "]";
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {

            String message = "[onSessionResumed]: session[" + session + "] wasSuspended[" + wasSuspended + "]";

            onApplicationConnected(session);
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {

            String message = "[onSessionResumeFailed]: session[" + session + "] error[" + CastStatusCodes.getStatusCodeString(error) + "]";
        }

        @Override
        public void onSessionEnding(CastSession session) {

            String message = "[onSessionEnding]: session[" + session + "] ";
        }

        @Override
        public void onSessionEnded(CastSession session, int error) {

            String message = "[onSessionEnded]: session[" + session + "] error[" + CastStatusCodes.getStatusCodeString(error) + "]";
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {

            String message = "[onSessionSuspended]: session[" + session + "] reason[" + reason + "]";
        }
    }

    /**
     * Parses receiver messages shaped as a JSON object with a string "type" and an optional object
     * "value".
     */
    public class CastMessageReceiver implements Cast.MessageReceivedCallback {

        public String getNamespace() {
            return "urn:x-cast:com.example.video.cast";
        }

        @Override
        public void onMessageReceived(CastDevice castDevice, String namespace, String message) {

            String format = "[onMessageReceived]: castDevice[" + castDevice + "]  message[" + message + "]";

            try {

                JSONObject jsonObjectReceived = new JSONObject(message);
                // A missing "value" becomes null, and every branch below and both process methods
                // accept null.
                JSONObject jsonObjectValue = jsonObjectReceived.has("value") ? jsonObjectReceived.getJSONObject("value") : null;

                // getString throws JSONException when "type" is absent. The catch below then drops
                // the message before anything is emitted.
                CastMessageType castMessageType = CastEnumParserKt.parseMode(jsonObjectReceived.getString("type"));

                // Emitted before the switch, so observers see the type even if handling it later
                // throws.
                messageSubject.onNext(Option.Companion.just(castMessageType));

                switch (castMessageType) {

                    case READY:

                        CastEventPublisher.postCastStopped();

                        break;

                    case ERROR:

                        processErrorMessage(jsonObjectValue);

                        break;

                    case AUDIOS:

                        // With no value, setAudios(null) keeps the previous track list and the
                        // selection becomes "". If "values" is present but "selected" is missing,
                        // the list is already replaced when getString throws.
                        JSONArray audios = jsonObjectValue != null ? jsonObjectValue.getJSONArray("values") : null;

                        setAudios(audios);

                        // Assigns the field directly rather than through setAudioLanguage, so the
                        // receiver's own selection is not sent back to it as a changeAudio
                        // message.
                        audioLanguage = jsonObjectValue != null ? jsonObjectValue.getString("selected") : "";

                        CastEventPublisher.postCastLoading();

                        break;

                    case SUBTITLES:

                        JSONArray subtitles = jsonObjectValue != null ? jsonObjectValue.getJSONArray("values") : null;

                        setSubtitles(subtitles);

                        // Assigns the field directly, bypassing setSubtitleLanguage, so no enable
                        // or disable message is echoed to the receiver.
                        subtitleLanguage = jsonObjectValue != null ? jsonObjectValue.getString("selected") : "";

                        CastEventPublisher.postCastEnded();

                        break;

                    case STREAM_PROGRESS:

                        processStreamProgress(jsonObjectValue);

                        break;

                    case REQUEST_PIN:

                        CastEventPublisher.postCastPlaying();

                        break;

                    case EXPIRED_PIN_REQUEST:
                        CastEventPublisher.postCastPaused();

                        break;

                    default:

                        break;
                }


            } catch (JSONException e) {

                // Any JSON error ends handling for this one message; earlier side effects such as
                // the subject emission are not undone.
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns without invoking contentLoadedCallback when there is no connected session or media
     * client, so callers get no answer in those cases. A position of -1 leaves the start position
     * to the receiver.
     */
    public void loadRemoteMedia(@Nullable MediaInfo info, long position, boolean autoPlay, @Nullable JSONObject customData, ContentLoadedCallback contentLoadedCallback) {

        StringBuilder formatBuilder = new StringBuilder();
        formatBuilder.append("[loadRemoteMedia]: info[")
                .append(info != null ? info.toJson() : "")
                .append("] ")
                .append("customData[")
                .append(customData != null ? customData.toString() : "")
                .append("]");
        formatBuilder.toString();


        if (!isConnected()) return;

        if (castSession == null) return;

        RemoteMediaClient remote = castSession.getRemoteMediaClient();

        if (remote == null) return;

        // Languages are cleared before the load so that the AUDIOS and SUBTITLES messages for the
        // new content set them fresh. Any value passed to setAudioLanguage afterwards then counts
        // as a change.
        clearMediaLanguages();

        attachListeners();

        MediaLoadOptions.Builder loadOptionsBuilder = new MediaLoadOptions.Builder();
        loadOptionsBuilder.setAutoplay(autoPlay);

        if (customData != null) loadOptionsBuilder.setCustomData(customData);

        // For example, position 0 forces playback from the start, while -1 skips setPlayPosition
        // entirely.
        if (position != -1) loadOptionsBuilder.setPlayPosition(position);

        PendingResult<RemoteMediaClient.MediaChannelResult> result = remote.load(info, loadOptionsBuilder.build());

        result.setResultCallback(remoteMediaResult -> {

            String format = "[loadRemoteMedia.onResult]: " + remoteMediaResult;

            // Runs when the PendingResult completes; contentLoadedCallback must be non-null by
            // this point.
            contentLoadedCallback.onContentLoaded(remoteMediaResult.getStatus().isSuccess());
        });
    }

    public String getDeviceName() {

        // Falls back to a fixed label when no device has been stored by onApplicationConnected.
        return (castDevice != null) ? castDevice.getFriendlyName() : "Chromecast";
    }

    /**
     * A null array keeps the previous list. Otherwise the list is replaced, and each entry with a
     * "key" becomes an item with id -2; entries without "key" are skipped by the catch. For
     * example, [{"key":"en"},{"key":"es"}] yields (-2,"en") and (-2,"es").
     */
    public void setSubtitles(JSONArray subtitles) {

        if (subtitles != null) {

            subtitleTracks = new ArrayList<>(subtitles.length());

            for (int i = 0; i < subtitles.length(); i++) {

                JSONObject subtitle;

                try {

                    subtitle = (JSONObject) subtitles.get(i);

                    long id = -2;
                    String language = subtitle.getString("key");

                    CastConfigurationItem current = new CastConfigurationItem(id, language);

                    subtitleTracks.add(current);

                } catch (JSONException e) {

                    String message = "[setSubtitles] " + subtitles;
                }
            }
        }
    }

    /**
     * Acts only on a non-null value that differs from the stored one. "zxx" sends disableSubtitle,
     * and any other value sends enableSubtitle with that language. For example, from "en", calling
     * with "zxx" twice sends one disable message.
     */
    public void setSubtitleLanguage(String subtitleLanguage) {

        if (subtitleLanguage != null && (this.subtitleLanguage == null || !this.subtitleLanguage.equals(subtitleLanguage))) {

            this.subtitleLanguage = subtitleLanguage;

            if (subtitleLanguage.equals("zxx")) sendDisableSubtitle();

            else sendEnableSubtitle();
        }
    }

    /**
     * Same shape as setSubtitles but tags each audio item with id -1. A null array leaves the
     * previous list in place.
     */
    public void setAudios(@Nullable JSONArray audios) {

        if (audios != null) {

            audioTracks = new ArrayList<>(audios.length());

            for (int i = 0; i < audios.length(); i++) {

                JSONObject audio;

                try {

                    audio = (JSONObject) audios.get(i);

                    long id = -1;

                    String language = audio.getString("key");

                    CastConfigurationItem current = new CastConfigurationItem(id, language);

                    audioTracks.add(current);

                } catch (JSONException e) {

                    String message = "[setAudios] " + audios;
                }
            }
        }
    }

    /**
     * Stores the value before sending, because sendChangeAudio reads the field, not a parameter.
     * Repeating the current language sends nothing.
     */
    public void setAudioLanguage(String audioLanguage) {

        if (audioLanguage != null && (this.audioLanguage == null || !this.audioLanguage.equals(audioLanguage))) {
            this.audioLanguage = audioLanguage;

            sendChangeAudio();
        }
    }

    public void stopCast() {

        if (castSession != null)
            castSession.getRemoteMediaClient().stop();
    }

    @Nullable
    public RemoteMediaClient getRemoteMediaClient() {

        return (castSession != null) ? castSession.getRemoteMediaClient() : null;
    }

    @Nullable
    public List<CastConfigurationItem> getAudioTracks() {

        return this.audioTracks;
    }

    @Nullable
    public List<CastConfigurationItem> getSubtitles() {

        return this.subtitleTracks;
    }

    public String getAudioLanguage() {

        return audioLanguage;
    }


    /**
     * @return The subtitle language
     */
    public String getSubtitleLanguage() {

        return subtitleLanguage;
    }

    /**
     * @return Determines if casting to the current device or not
     */
    public final boolean isCurrentDevice() {

        // castDevice must be non-null here; onApplicationConnected calls this only after checking
        // it.
        return (connectionId != 0) && (lastDeviceId != null) && (lastDeviceId.equals(castDevice.getDeviceId()));
    }

    public boolean isConnected() {

        // A session that is still connecting already counts as connected, so loadRemoteMedia and
        // isPlayingNow proceed during connection.
        return (castSession != null) && (castSession.isConnected() || castSession.isConnecting());
    }

    /**
     * Returns false with no session, or when the session getters throw IllegalStateException.
     */
    public boolean isMuted() {

        boolean muted = false;

        if (castSession != null) {

            try {

                muted = castSession.isMute();

                double volume = castSession.getVolume();

                String message = "[isMuted]: muted-" + muted + " volume-" + volume;

                // For example, mute off with volume 0.0 reports muted, and mute on reports muted
                // at any volume.
                muted = muted || (volume == 0.0);

            } catch (IllegalStateException e) {

                muted = false;

                String failure = "[isMuted]: " + e.getMessage();
            }
        }

        return muted;
    }

    public boolean isPlaying() {

        if (castSession == null) return false;

        RemoteMediaClient mediaClient = castSession.getRemoteMediaClient();

        if (mediaClient == null) return false;

        MediaStatus status = mediaClient.getMediaStatus();

        if (status == null) return false;

        return status.getPlayerState() == MediaStatus.PLAYER_STATE_PAUSED;
    }

    public boolean isActive() {

        if (castSession == null) return false;

        RemoteMediaClient mediaClient = castSession.getRemoteMediaClient();

        if (mediaClient == null) return false;

        MediaStatus status = mediaClient.getMediaStatus();

        if (status == null) return false;

        int playerState = status.getPlayerState();

        // Idle or unknown player states count as inactive; playing, paused and buffering count as
        // active.
        return playerState == MediaStatus.PLAYER_STATE_PLAYING || playerState == MediaStatus.PLAYER_STATE_PAUSED || playerState == MediaStatus.PLAYER_STATE_BUFFERING;
    }

    public boolean isCasting() {

        // Reads the framework's cast state, not the castSession field, so this can be true before
        // onApplicationConnected has stored a session.
        if (castContext == null) return false;

        return castContext.getCastState() == CastState.CONNECTED;
    }

    /**
     * Converts the id to its decimal string, so 42 is compared with a receiver content id of "42".
     */
    public boolean isPlayingNow(long contentId, MediaType mediaType) {

        return isPlayingNow(String.valueOf(contentId), mediaType);
    }

    public boolean isPlayingNow(String contentId, MediaType mediaType) {

        String message = "[isPlayingNow] id[" + contentId + "] mediaType[" + mediaType + "]";

        // isConnected guarantees castSession is non-null for the dereference below.
        if (!isConnected()) return false;

        RemoteMediaClient remote = castSession.getRemoteMediaClient();

        if (remote == null) return false;

        MediaInfo mediaInfo = remote.getMediaInfo();

        boolean isTrailer;

        // Media with no custom data counts as not a trailer.
        if (mediaInfo != null && mediaInfo.getCustomData() != null) {

            isTrailer = mediaInfo.getCustomData().optBoolean("isTrailer");

            String trailerMessage = "[isPlayingNow] isTrailer [" + isTrailer + "]";

        } else {

            isTrailer = false;
        }

        // Both the id and the trailer flag must match. For example, media with isTrailer true
        // matches only a TRAILER query, and a non-trailer query for the same id returns false.
        boolean playingNow = isActive() && mediaInfo != null && mediaInfo.getContentId().equals(contentId)
                && isTrailer == (mediaType == MediaType.TRAILER);

        String resultMessage = "[isPlayingNow] result[" + playingNow + "]";

        return playingNow;
    }

    /**
     * Nulling both fields makes the next setAudioLanguage or setSubtitleLanguage call treat any
     * value as a change.
     */
    public final void clearMediaLanguages() {

        subtitleLanguage = null;
        audioLanguage = null;
    }

    public final String buildDeviceKey() {
        // For example, connectionId 123 and device id "abc" give "123-abc". castDevice must be
        // non-null.
        return connectionId + "-" + castDevice.getDeviceId();
    }

    public String getAppId() {

        return "306";
    }

    /**
     * Rebuilds the key from connectionId and castDevice rather than reading the deviceKey field.
     */
    public final void sendAppMessage() {

        String msg = CastConfigKt.buildGvpConfig(buildDeviceKey(), "306").toString();

        sendMessage(msg);
    }

    /**
     * On success, records the device so the next connection to it under the same connectionId can
     * skip the request chain. On failure, ends the session and shows the message only for
     * non-fatal errors.
     */
    public final class TrustedDeviceCallback extends GVPRequestListener<Boolean> {

        @Override
        public void onGvpRequestSuccess(Boolean event) {

            lastDeviceId = castDevice.getDeviceId();

            sendAppMessage();
        }

        @Override
        public void onGvpRequestFailure(GvpError error) {

            String msg = (error.isFatal()) ? null : error.getMessage();

            disconnectDevice(msg);
        }
    }

    /**
     * Reads the deviceKey field, which onUserLoaded sets before the chain starts. Success
     * continues with modifyTrustedDevice, and failure goes to handleError.
     */
    public final void registerTrustedDevice(GvpSession session) {

        String appId = "306";
        String deviceName = JoinUtils.stripUnsafeChars(castDevice.getFriendlyName());

        RegisterTrustedDeviceRequest deviceRequest = new RegisterTrustedDeviceRequest(session, appId, deviceKey, deviceName);

        GvpSessionManager.executeRequest(deviceRequest, new GVPRequestListener<Boolean>() {

            @Override
            public void onGvpRequestSuccess(Boolean event) {

                modifyTrustedDevice();
            }

            @Override
            public void onGvpRequestFailure(GvpError error) {

                handleError(error);
            }
        });
    }

    /**
     * Takes the session from GvpSessionManager rather than from a parameter, so it can also be
     * called from handleError.
     */
    public final void modifyTrustedDevice() {

        GvpSession session = GvpSessionManager.getSession();

        String appId = "306";
        String name = JoinUtils.stripUnsafeChars(castDevice.getFriendlyName());

        // Build the request data
        ModifyTrustedDeviceRequest request = new ModifyTrustedDeviceRequest(session, appId, deviceKey, name, true);

        GvpSessionManager.executeRequest(request, new TrustedDeviceCallback());
    }

    /**
     * Starts the trusted-device chain: sign-in, then registerTrustedDevice, then
     * modifyTrustedDevice, then sendAppMessage.
     */
    public final void fetchTrustedDevice() {

        GvpSessionManager.signInTrustedDevice(context, new SessionListener() {

            @Override
            public void onSessionReady(GvpSession session) {
                registerTrustedDevice(session);
            }

            @Override
            public void onSessionError(GvpError error) {
                handleError(error);
            }
        });
    }

    /**
     * The session is stored and emitted before the receiver is registered. An IOException from
     * registration is ignored, in which case receiver replies are not delivered.
     */
    public final void onApplicationConnected(CastSession castSession) {

        String format = "[onApplicationConnected] [mCastSessionSubject.onNext] " + castSession;

        this.castSession = castSession;

        castSessionSubject.onNext(Option.Companion.just(castSession));

        try {

            this.castSession.setMessageReceivedCallbacks(
                    messageReceiver.getNamespace(),
                    this.messageReceiver);

        } catch (IOException ignore) {
        }

        // Set the device
        ApplicationMetadata metaData = castSession.getApplicationMetadata();
        // If either the metadata or the device is missing, the key and device are cleared and no
        // handshake is sent.
        castDevice = this.castSession.getCastDevice();

        if (metaData == null || castDevice == null) {

            deviceKey = null;
            castDevice = null;

        } else {

            String info = "[onApplicationConnected] " + metaData.getName() + "  mDevice[" + castDevice + "]";

            if (isCurrentDevice()) {

                deviceKey = buildDeviceKey();

                sendAppMessage();

            } else {

                // With no matching remembered device, waits for the user before building the key.
                // A null user keeps the previous connectionId, which may still be 0.
                DependencyProvider.getCatalogRepository().addListener(new UserListener() {


                    @Override
                    public void onUserLoaded(@Nullable User user) {

                        if (user != null) {
                            connectionId = user.id;
                        }

                        deviceKey = buildDeviceKey();

                        fetchTrustedDevice();
                    }

                    @Override
                    public void onError(GvpError error) {

                        String msg = (error.isFatal()) ? null : error.getMessage();

                        disconnectDevice(msg);

                    }
                });
            }
        }
    }

    /**
     * Returns true whenever a session exists, not whether the seek succeeded; it needs a non-null
     * media client.
     */
    public boolean seek(long newPosition) {

        String format = "[seek] newPosition[" + newPosition + "]";

        if (castSession != null) {

            //noinspection ConstantConditions
            castSession.getRemoteMediaClient().seek(newPosition);

            return true;
        }

        return false;
    }

    /**
     * Needs a session with a media client; there is no null check here.
     */
    public long getStreamDuration() {
        //noinspection ConstantConditions
        return castSession.getRemoteMediaClient().getStreamDuration();
    }

    /**
     * Same precondition as getStreamDuration: a non-null session with a media client.
     */
    public void play() {
        //noinspection ConstantConditions
        castSession.getRemoteMediaClient().play();
    }

    public void pause() {

        if (castSession != null)
            castSession.getRemoteMediaClient().pause();
    }

    /**
     * Like sendLaunchLive and sendLaunchStartOver, it sends a type with an empty-string value.
     */
    public void sendShowMiniguide() {

        JSONObject jsonMessageHolder = new JSONObject();

        try {

            jsonMessageHolder.put("type", "showMiniguide");
            jsonMessageHolder.put("value", "");

            sendMessage(jsonMessageHolder.toString());

        } catch (JSONException ignore) {
        }
    }

    public void sendLaunchLive() {

        JSONObject jsonMessageHolder = new JSONObject();

        try {

            jsonMessageHolder.put("type", "launchLive");
            jsonMessageHolder.put("value", "");

            sendMessage(jsonMessageHolder.toString());

        } catch (JSONException ignore) {
        }
    }

    public void sendLaunchStartOver() {

        JSONObject jsonMessageHolder = new JSONObject();

        try {

            jsonMessageHolder.put("type", "launchStartOver");
            jsonMessageHolder.put("value", "");

            sendMessage(jsonMessageHolder.toString());

        } catch (JSONException ignore) {
        }
    }

    public void sendSeekLive(long timestampInSeconds) {

        // The receiver expects milliseconds; for example, 90 seconds is sent as 90000.
        long currentTime = timestampInSeconds * 1000L;

        String message = "[sendSeekLive]: timestampInSeconds[" + currentTime + "] DATE[" + DeviceUtils.formatDate(currentTime) + "]";

        JSONObject jsonMessageHolder = new JSONObject();
        JSONObject jsonMessageValue = new JSONObject();

        try {

            jsonMessageValue.put("time", currentTime);

            jsonMessageHolder.put("type", "seekLive");
            jsonMessageHolder.put("value", jsonMessageValue);

            sendMessage(jsonMessageHolder.toString());

        } catch (JSONException ignore) {
        }
    }

    /**
     * Sends the current audioLanguage field. sendMessage sits outside the try, so the message is
     * sent even if building it threw.
     */
    public final void sendChangeAudio() {

        JSONObject jsonMessageHolder = new JSONObject();
        JSONObject jsonMessageValue = new JSONObject();

        try {

            jsonMessageValue.put("language", audioLanguage);

            jsonMessageHolder.put("type", "changeAudio");
            jsonMessageHolder.put("value", jsonMessageValue);

        } catch (JSONException ignore) {
        }

        sendMessage(jsonMessageHolder.toString());
    }

    public final void sendEnableSubtitle() {

        JSONObject jsonMessageHolder = new JSONObject();
        JSONObject jsonMessageValue = new JSONObject();

        try {

            jsonMessageValue.put("language", subtitleLanguage);

            jsonMessageHolder.put("type", "enableSubtitle");
            jsonMessageHolder.put("value", jsonMessageValue);

        } catch (JSONException ignore) {
        }

        sendMessage(jsonMessageHolder.toString());
    }

    /**
     * Unlike the other commands, the value here is the boolean true.
     */
    public final void sendDisableSubtitle() {

        JSONObject jsonMessageHolder = new JSONObject();

        try {

            jsonMessageHolder.put("type", "disableSubtitle");
            jsonMessageHolder.put("value", true);

            sendMessage(jsonMessageHolder.toString());

        } catch (JSONException ignore) {
        }
    }

    /**
     * Carries only a type, with no "value" key.
     */
    public void sendRequestPinSuccess() {

        JSONObject jsonMessageHolder = new JSONObject();

        try {

            jsonMessageHolder.put("type", "requestPinSuccess");

            sendMessage(jsonMessageHolder.toString());

        } catch (JSONException ignore) {
        }
    }

    /**
     * Drops the message silently when there is no session, and swallows any exception from
     * sending. The result status is only read, never acted on.
     */
    public final void sendMessage(String msg) {

        String message = "[sendMessage]: " + msg;

        if (messageReceiver == null) return;
        try {

            if (castSession != null)
                castSession.sendMessage(messageReceiver.getNamespace(), msg).setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        String message = "[sendMessage]: " + status;
                    }
                });

        } catch (Exception ignore) {

        }
    }

    public final void showError(@Nullable String msg) {

        // A null message falls back to the generic cast error string from resources.
        String message = msg != null ? msg : context.getString(R.string.ccl_error_text);
        CastEventPublisher.postCastError(message);
    }

    public final void disconnectDevice(@Nullable String msg) {

        String message = "[disconnectDevice]: msg[" + msg + "]";

        // endCurrentSession(true) also stops casting on the receiver. sessionManager must be
        // non-null, which holds only when setupCast obtained a CastContext.
        sessionManager.endCurrentSession(true);

        // A null message disconnects silently; callers pass null for fatal errors.
        if (msg != null) {

            showError(msg);
        }
    }

    public final void handleError(GvpError error) {

        // Codes 51 and 52 retry with modifyTrustedDevice, while 50 and every other code end the
        // session.
        switch (error.getCode()) {

            case 50: {

                String message = "ERROR: " + error.getLocalizedMessage();

                disconnectDevice(error.getMessage());

                break;
            }

            case 51: {

                modifyTrustedDevice();

                break;
            }

            case 52: {

                modifyTrustedDevice();

                break;
            }

            default: {

                String message = "ERROR: " + error.getLocalizedMessage();

                // Fatal errors disconnect without a visible message; non-fatal ones show the error
                // text.
                String msg = (error.isFatal()) ? null : error.getMessage();

                disconnectDevice(msg);

                break;
            }
        }
    }

    public final void processErrorMessage(@Nullable JSONObject jsonMessageValue) {

        try {

            // A value without "id" or "msg" throws JSONException. That is only printed, so the
            // session stays up.
            String errorCode = jsonMessageValue != null ? jsonMessageValue.getString("id") : null;
            String message = jsonMessageValue != null ? jsonMessageValue.getString("msg") : null;

            ErrorCode parsedErrorCode = CastEnumParserKt.parseFormat(errorCode);

            String part0 = "[processErrorMessage]: " + parsedErrorCode;
            String part1 = " message: " + message;
            String format = part0 + part1;

            // A blackout error is shown as a warning and keeps the session; every other parsed
            // code ends it with the receiver's text.
            switch (parsedErrorCode) {

                case ERROR_BLACKOUT:

                    CastEventPublisher.postCastWarning(message);

                    break;

                default:
                    disconnectDevice(message);
                    break;
            }

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    public final void processStreamProgress(@Nullable JSONObject jsonMessageValue) {

        try {

            // A null value posts progress 0. A value without "currentTime" throws and goes to the
            // disconnect below.
            long currentTime = jsonMessageValue != null ? jsonMessageValue.getLong("currentTime") : 0;

            String message = "[processStreamProgressMessage]: currentTime[" + currentTime + "] DATE[" + DeviceUtils.formatDate(currentTime) + "]";

            CastEventPublisher.postCastStreamProgress(currentTime);

        } catch (JSONException e) {

            // Uses the generic error text when a context is available, and a fixed string
            // otherwise.
            if (context != null) {

                disconnectDevice(context.getString(R.string.generic_error_message));

            } else {

                disconnectDevice("DISCONNECT");
            }
        }
    }
}
