/*
 * Sends periodic live-playback heartbeat requests through a process-wide instance. start() posts
 * the runnable at once. Each run cancels pending posts, signs in the trusted device to read the
 * interval and queue the next run, and separately signs in again to send a request. The request is
 * built from the LivePlayerSession given to setDataSource. A false response posts a cast refresh,
 * and certain failure codes stop the cycle.
 */
package app.live.player.control;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.VisibleForTesting;

import com.melvero.mca.gvpclient.model.app.LiveChannel;
import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.melvero.mca.gvpclient.model.app.LiveStream;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.GVPRequestListener;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;
import com.melvero.mca.gvpclient.request.uniapi.playback.PlaybackHeartBeatLiveRequest;

import analytics2.AnalyticsTracker;
import app.cast.events.dispatch.CastEventBusPoster;
import app.aura.profile.GvpSession;
import app.aura.profile.GvpSessionManager;
import app.aura.profile.SessionListener;
import app.gvp.error.GvpError;
import e.g.playback.session.LivePlayerSession;

import java.lang.ref.WeakReference;

/**
 * Manages heartbeat requests for live playback.
 */
public class PlaybackHeartbeat {

  public static final String TAG = "n";

  /**
   * Created by getOrCreate; getCurrent returns null until then.
   */
  public static PlaybackHeartbeat sInstance;

  public WeakReference<Context> mContextRef;

  public Handler mHandler;

  public LivePlayerSession mSession;

  public boolean mHeartbeatActive;

  /**
   * stop() runs first to clear queued posts and mark the heartbeat inactive, which lets
   * fetchHeartbeatInterval pass its check and queue exactly one next run.
   */
  public final Runnable mRunnable = new Runnable() {
    public void run() {
      stop();

      fetchHeartbeatInterval();

      sendHeartbeat();
    }
  };

  public PlaybackHeartbeat(Context context) {
    bindContext(context);
  }

  public static PlaybackHeartbeat getCurrent() {
    return sInstance;
  }

  public static PlaybackHeartbeat getOrCreate(Context context) {
    if (sInstance == null) {
      sInstance = new PlaybackHeartbeat(context);
    }

    // Rebinds on every call, so an existing instance uses the latest context.
    sInstance.bindContext(context);

    return sInstance;
  }

  public final void bindContext(Context context) {
    mContextRef = new WeakReference<>(context);
  }

  public void fetchHeartbeatInterval() {
    // Skipped while active, so no second run is queued over a pending one.
    if (!mHeartbeatActive) {

      GvpSessionManager.signInTrustedDevice(mContextRef.get(), new SessionListener() {

        @Override
        public void onSessionReady(GvpSession session) {
          scheduleNextHeartbeat(session);
        }

        @Override
        public void onSessionError(GvpError error) {
          // The bound context is expected to implement SessionListener, since the error is
          // forwarded through this cast.
          if (mContextRef.get() != null) {
            ((SessionListener) mContextRef.get()).onSessionError(error);
          }
        }

      });

    }
  }

  public void setDataSource(LivePlayerSession session) {
    mSession = session;
  }

  public void scheduleNextHeartbeat(GvpSession session) {
    if (session != null) {
      // The interval is in seconds; 30 becomes 30 * 1000L = 30000 ms. A zero or negative value
      // leaves nothing scheduled, which ends the cycle.
      int interval = session.getGvpConfiguration().getInstanceSettings().playbackHeartbeatInterval;
      if (interval > 0) {
        mHeartbeatActive = true;
        getHandler().postDelayed(mRunnable, interval * 1000L);
      }
    }
  }

  public final void sendHeartbeat() {

    GvpSessionManager.signInTrustedDevice(mContextRef.get(), new SessionListener() {
      @Override
      public void onSessionReady(GvpSession session) {
        sendHeartbeatRequest(session);
      }

      @Override
      public void onSessionError(GvpError error) {
        if (mContextRef.get() != null) {
          ((SessionListener) mContextRef.get()).onSessionError(error);
        }
      }
    });
  }

  @VisibleForTesting
  public void sendHeartbeatRequest(GvpSession session) {
    HeartbeatListener requestListener = new HeartbeatListener();

    GVPRequest request = buildHeartbeatRequest(session);

    if (request != null) {
      request.addHeader("X-PlaySessionId", String.valueOf(AnalyticsTracker.getPlaySessionId()));
      GvpSessionManager.executeSpiceRequest(request, requestListener);
    }
  }

  public void start() {
    mHeartbeatActive = true;
    getHandler().post(mRunnable);
  }

  /**
   * Does nothing before a handler exists, and then also leaves mHeartbeatActive unchanged.
   */
  public void stop() {
    if (mHandler != null) {
      mHandler.removeCallbacks(mRunnable);
      mHeartbeatActive = false;
    }
  }

  public final Handler getHandler() {
    if (mHandler == null) {
      // new Handler() binds to the calling thread's Looper, so the first call must come from a
      // thread that has one.
      mHandler = new Handler();
    }

    return mHandler;
  }


  /**
   * mSession must be set through setDataSource first. A missing schedule gives an empty name and
   * program "0", and a missing stream gives stream "0" and an empty quality.
   */
  public UniapiRequest<Boolean> buildHeartbeatRequest(GvpSession session) {
    PlaybackHeartBeatLiveRequest request = null;

    LiveChannel channel = mSession.getChannel();

    if (channel != null) {
      LiveSchedule schedule = mSession.getSchedule();
      LiveStream stream = mSession.getStream();

      String scheduleName = schedule != null ? schedule.name : "";
      String programId = schedule != null ? String.valueOf(schedule.epgProgramId) : "0";
      String channelId = String.valueOf(channel.getId());
      String callLetter = channel.getCallLetter();

      String streamId = stream != null ? String.valueOf(stream.getId()) : "0";
      String qualityType = stream != null ? stream.qualityType.name() : "";

      String deviceId = "0";

      // The configured interval is also sent in the request, as text.
      String heartbeatInterval = String.valueOf(
        session.getGvpConfiguration().getInstanceSettings().playbackHeartbeatInterval);

      request = new PlaybackHeartBeatLiveRequest(session, deviceId, channelId, scheduleName,
        programId, callLetter, streamId, qualityType, heartbeatInterval);

    }

    return request;
  }


  public final class HeartbeatListener extends GVPRequestListener<Boolean> {

    @Override
    public void onGvpRequestSuccess(Boolean response) {
      String message = "HeartbeatRequestListener[onGvpRequestSuccess] response: " + response;

      // A false response posts a cast refresh; the heartbeat keeps running.
      if (!response) {
        CastEventBusPoster.postCastRefresh();
      }
    }

    @Override
    public void onGvpRequestFailure(GvpError error) {
      // GVP error codes after which heartbeats stop
      boolean unauthorized = error.getCode() == -100001;
      boolean pairingError  = (error.getCode() == -100002
              || error.getCode() == -100003);

      // Any other failure code leaves the already queued next run in place.
      if (unauthorized || pairingError) {
        stop();
      }
    }
  }


}
