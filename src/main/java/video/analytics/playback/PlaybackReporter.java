package video.analytics.playback;

import android.annotation.TargetApi;
import android.os.Build;

import video.analytics.sdk.core.comm.NqsClient;
import video.analytics.sdk.core.comm.request.RequestCallback;
import video.analytics.sdk.core.parser.cdn.CdnResolver;
import video.analytics.sdk.core.util.DeviceInfo;
import app.analytics.Logger2;
import app.analytics.Stopwatch;
import app.analytics.Timer2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * PlaybackReporter - The interface between the Plugin code and the analytics service.
 */
public class PlaybackReporter {
    // Playhead monitor interval
    public static long timerIntervalMs = 800L;

    // Info
    public InfoManager infoManager;

    // Stopwatches
    public Stopwatch seekStopwatch = new Stopwatch();
    public Stopwatch pauseStopwatch = new Stopwatch();
    public Stopwatch playStopwatch = new Stopwatch();
    public Stopwatch adPauseStopwatch = new Stopwatch();
    public Stopwatch adBufferStopwatch = new Stopwatch();
    public Stopwatch ignoredAdStopwatch = new Stopwatch();
    public Stopwatch bufferStopwatch = new Stopwatch();

    public Map<String, Object> pendingEntities;

    // Timers
    public Timer2 playheadTimer;
    public Timer2 adPlayheadTimer;
    public Timer2 pingTimer;

    // Client
    public NqsClient nqsClient;

    // State
    public int preRollCount = 0;
    public int midRollCount = 0;
    public int postRollCount = 0;
    public int unknownCount = 0;
    public boolean started = false; // /start Was sent
    public boolean joined = false; // joinTime was sent
    public boolean paused = false; // pause was sent
    public boolean buffering = false; // buffer was sent
    public boolean seeking = false; // seeking was sent
    public boolean inAd = false; // ad requested
    public boolean errorOccurred = false;
    public boolean adEnabled;
    public boolean adBuffering;
    public boolean adPaused;

    public Number mediaDuration;
    public String adPosition;
    public String rendition;
    public String title;
    public double playheadPosition;
    public double adPlayheadPosition;

    public boolean bufferMonitorEnabled = false;
    public boolean seekMonitorEnabled = false;
    public boolean adPlayheadMonitorEnabled = false;

    public CdnResolver cdnResolver;

    // Idle time since the last resume
    public Stopwatch idleStopwatch = new Stopwatch();

    /**
     * Constructor - Instantiates all the necessary components
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public PlaybackReporter(InfoManager infoManager) {
        // Unused stopwatch instances
        new Stopwatch();
        new Stopwatch();
        new Stopwatch();
        pendingEntities = new HashMap<String, Object>();
        cdnResolver = new CdnResolver(this);
        // With a null InfoManager only pendingEntities and cdnResolver are created; the client and
        // all timers stay null.
        if (infoManager != null) {
            this.infoManager = infoManager;
            // The service and httpSecure options must be present; httpSecure is cast to Boolean.
            nqsClient = new NqsClient((String) (infoManager.getOptions().get("service")), (Boolean) infoManager.getOptions().get("httpSecure"));
            nqsClient.setRequestListener(new NqsClient.RequestListener2() {
                @Override
                public void onBeforeRequest(Map<String, Object> options) {
                    // overriding the received entries with Parser results
                    String nodeHostParsed = cdnResolver.getParsedResource();
                    // The parsed resource replaces the request's resource only when the request
                    // already carries one and parsing produced a non-empty value. nodeHost is
                    // overwritten only when the request already has that key.
                    if (options.get("resource") != null && nodeHostParsed != null && !nodeHostParsed.isEmpty()) {
                        options.put("resource", nodeHostParsed);
                    }

                    if (options.get("nodeHost") != null && cdnResolver.getNodeHost() != null) {
                        options.put("nodeHost", cdnResolver.getNodeHost());
                        options.put("nodeType", cdnResolver.getNodeType());
                    }

                    // CDN
                    Object useCdnFromParser = infoManager.getOptions().get("useCDNFromParser");
                    if (useCdnFromParser.equals(true)) {
                        boolean sendCDN = true;
                        if (options.containsKey("cdn")) {
                            String cdn = (String) options.get("cdn");
                            if (cdn != null && !cdn.isEmpty()) {
                                sendCDN = false;
                            }
                        }

                        if (sendCDN) {
                            options.put("cdn", cdnResolver.getCdn());
                        }
                    }
                }
            });

            pingTimer = new Timer2(new Timer2.TickListener() {
                @Override
                public void onTick(long timeStamp) {
                    // The tick's timestamp is sent as diffTime on every ping.
                    Map<String, Object> params = new HashMap<String, Object>(1);
                    params.put("diffTime", timeStamp);
                    sendPing(params);
                }
            });

            // Both monitor timers take timerIntervalMs at construction, so a later change reaches
            // the thresholds but not these tick rates.
            playheadTimer = new Timer2(new Timer2.TickListener() {
                @Override
                public void onTick(long timeStamp) {
                    monitorPlayhead();
                }
            }, timerIntervalMs);

            adPlayheadTimer = new Timer2(new Timer2.TickListener() {
                @Override
                public void onTick(long timeStamp) {
                    monitorAdPlayhead();
                }
            }, timerIntervalMs);

            nqsClient.configure(infoManager.getClientConfig());
        } else {
            Logger2.error("ViewManager: InfoManager is null");
        }
    }

    /**
     * Reports an error
     *
     * @param params Map containing the necessary options.
     */
    public void sendError(Map<String, Object> params) {
        sendError(params, null);
    } // sendError

    /**
     * Reports a ping event
     *
     * @param params Map containing the necessary options.
     */
    public void sendPing(Map<String, Object> params) {
        sendPing(params, null);
    } // sendPing

    /**
     * Same as #sendError(Map) but uses a RequestCallback as a callback
     *
     * @param listener Listener to be called on success and/or failure
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void sendError(Map<String, Object> params, RequestCallback listener) {
        try {
            // Set first so isHalted() turns true and, with haltOnError, blocks every later event
            // except stop. The error itself is still sent.
            errorOccurred = true;

            // Query CDN and host
            Boolean getCdnNodeHost = (Boolean) infoManager.getOptions().get("parseCDNNodeHost");
            Boolean getHlsTokenAndURI = (Boolean) infoManager.getOptions().get("parseHLS");

            // Parses only when no resource has been parsed yet, so a repeated error does not parse
            // again.
            if ((getCdnNodeHost || getHlsTokenAndURI)
                    && (cdnResolver.getParsedResource() == null || cdnResolver.getParsedResource().isEmpty())) {
                cdnResolver.parse();
            }

            // Stopping every timer here means no pings or monitor ticks follow a halting error.
            if ((Boolean) (infoManager.getOptions().get("haltOnError"))) {
                pingTimer.stop();
                playheadTimer.stop();
                adPlayheadTimer.stop();
            }

            // Params
            Map<String, Object> errorParams = infoManager.getErrorParams(params);

            //Calculate node host and node type if requested
            if ((Boolean) infoManager.getOptions().get("parseCDNNodeHost")) {
                // A nodeHost or nodeType given by the caller wins over the resolver's value.
                errorParams.put("nodeHost", errorParams.containsKey("nodeHost") ? errorParams.get("nodeHost") : cdnResolver.getNodeHost());
                errorParams.put("nodeType", errorParams.containsKey("nodeType") ? errorParams.get("nodeType") : cdnResolver.getNodeType());
            }

            sendRequest("/error", errorParams, listener);

            Logger2.info("Request: NQS /error " + errorParams.get("msg"));
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
    } // sendError

    /**
     * Same as #sendJoinTime(Map) but uses a RequestCallback as a callback
     *
     * <p>Note: This method will remove a {@code mediaDuration} equal to the duration sent with /start.</p>
     *
     * @param listener Listener to be called on success and/or failure
     */
    public void sendJoinTime(Map<String, Object> params, RequestCallback listener) {
        try {
            // joinTime is sent once per view, only after start and never during an ad.
            if (started && !joined && !inAd) {
                joined = true;

                // The playhead monitor starts at join with position 0, so its first tick cannot be
                // read as a seek or buffer.
                if (bufferMonitorEnabled || seekMonitorEnabled) {
                    playheadPosition = 0;
                    playheadTimer.start();
                }

                // Params
                params = infoManager.getJoinTimeParams(params);

                if (!params.containsKey("time")) {
                    params.put("time", playStopwatch.getElapsedTime());
                }

                // If mediaDuration default value exists, remove it
                if (mediaDuration != null) {
                    Number mediaDuration = (Number) params.get("mediaDuration");
                    if (mediaDuration != null && this.mediaDuration.doubleValue() == mediaDuration.doubleValue()) {
                        params.remove("mediaDuration");
                    }
                }

                // Force a positive joinTime
                Long joinTime = (Long) params.get("time");
                // A join time of 0 or less is clamped to 1 ms.
                if (joinTime <= 0) {
                    Logger2.notice("joinTime is " + Long.toString(joinTime) + " ms, forcing to 1ms");
                    params.put("time", 1L);
                }

                sendRequest("/joinTime", params, listener);

                Logger2.info("Request: NQS /joinTime " + params.get("time") + " ms");
            }
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
    } // sendJoinTime

    /**
     * Same as #sendPause(Map) but uses a RequestCallback as a callback
     */
    public void sendPause(Map<String, Object> params, RequestCallback listener) {
        try {
            if (!isHalted() && joined && !paused && !inAd) {
                paused = true;
                pauseStopwatch.start();
                sendRequest("/pause", infoManager.getPauseParams(params), listener);

                Logger2.info("Request: NQS /pause");
            }
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
    } // sendPause

    /**
     * Same as #sendPing(Map) but uses a RequestCallback as a callback
     */
    public void sendPing(Map<String, Object> params, RequestCallback listener) {
        try {
            Map<String, Object> pingParams;

            if (inAd) {
                // Ad ping params are layered on top of the regular ping params.
                pingParams = infoManager.getAdPingParams(infoManager.getPingParams(params));
            } else {
                pingParams = infoManager.getPingParams(params);
            }

            // Pending pingEntities
            String newRendition = infoManager.getRendition();
            // Rendition and title are queued only when they change from the last value seen, so an
            // unchanged value is not re-sent.
            if (newRendition != null && !newRendition.equals(rendition)) {
                rendition = newRendition;
                pendingEntities.put("rendition", newRendition);
            }

            String newTitle = infoManager.getTitle2();
            if (newTitle != null && !newTitle.equals(title)) {
                title = newTitle;
                pendingEntities.put("title2", newTitle);
            }

            pingParams.put("pingTime", pingParams.containsKey("pingTime") ? pingParams.get("pingTime") : nqsClient.getPingTime());

            if (!inAd) {
                // Seeking takes precedence over buffering; only one of the two durations goes into
                // a ping.
                if (seeking)
                    pingParams.put("seekDuration", pingParams.containsKey("seekDuration") ? pingParams.get("seekDuration") : seekStopwatch.getElapsedTime(false));
                else if (buffering)
                    pingParams.put("bufferDuration", pingParams.containsKey("bufferDuration") ? pingParams.get("bufferDuration") : bufferStopwatch.getElapsedTime(false));

            } else {
                if (adBuffering) {
                    pingParams.put("adBufferDuration", pingParams.containsKey("adBufferDuration") ? pingParams.get("adBufferDuration") : adBufferStopwatch.getElapsedTime(false));
                }
                if (adPaused) {
                    pingParams.put("adPauseDuration", pingParams.containsKey("adPauseDuration") ? pingParams.get("adPauseDuration") : adPauseStopwatch.getElapsedTime(false));
                }
            }

            if (paused)
                pingParams.put("pauseDuration", pingParams.containsKey("pauseDuration") ? pingParams.get("pauseDuration") : pauseStopwatch.getElapsedTime(false));

            // A single changed entity is sent as entityType/entityValue. Several are sent as a
            // copied map under entityValue unless the caller already set one. Either way the queue
            // is cleared below, so each change is reported on one ping only.
            if (pendingEntities.size() == 1) {
                Map.Entry<String, Object> entry = pendingEntities.entrySet().iterator().next();
                pingParams.put("entityType", entry.getKey());
                pingParams.put("entityValue", entry.getValue());
            } else if (pendingEntities.size() > 1 && pingParams.get("entityValue") == null) {
                pingParams.put("entityValue", new HashMap<String, Object>(pendingEntities));
            }

            pendingEntities.clear();
            sendRequest("/ping", pingParams, listener);

        } catch (Exception ex) {
            Logger2.logException(ex);
        }
    } // sendPing

    /**
     * Same as #sendResume(Map) but uses a RequestCallback as a callback
     */
    public void sendResume(Map<String, Object> params, RequestCallback listener) {
        try {
            if (!isHalted() && joined && paused) {
                paused = false;

                // Restarting the idle stopwatch gives the playhead monitor one interval of grace
                // after a resume before it can detect a buffer.
                idleStopwatch.start();

                // Params
                params = infoManager.getResumeParams(params);

                // A pauseDuration given by the caller wins over the stopwatch reading.
                if (!params.containsKey("pauseDuration")) {
                    params.put("pauseDuration", pauseStopwatch.getElapsedTime());
                }

                // Sending
                sendRequest("/resume", params, listener);

                Logger2.info("Request: NQS /resume");
            }
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
    } // sendResume

    /**
     * Same as #sendSeek(Map) but uses a RequestCallback as a callback
     */
    public void sendSeek(Map<String, Object> params, RequestCallback listener) {
        try {
            // Only closes a seek opened by sendSeekStart or by the monitor; it does nothing
            // otherwise.
            if (!isHalted() && joined && seeking) {
                seeking = false;

                // Params
                params = infoManager.getSeekParams(params);

                if (!params.containsKey("duration")) {
                    params.put("duration", seekStopwatch.getElapsedTime());
                }

                // Sending
                sendRequest("/seek", params, listener);

                Logger2.info("Request: NQS /seek " + params.get("duration") + " ms");
            }
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
    } // sendSeek

    /**
     * Same as #sendStart(Map) but uses a RequestCallback as a callback
     */
    public void sendStart(Map<String, Object> params, RequestCallback listener) {
        try {
            if (!isHalted() && !started) {
                // Params
                params = infoManager.getStartParams(params);
                // A pingTime given by the caller wins over the client's value.
                params.put("pingTime", params.containsKey("pingTime") ? params.get("pingTime") : nqsClient.getPingTime());

                try {
                    params.put("deviceInfo", DeviceInfo.toJson());
                } catch (JSONException jsonEx) {
                    Logger2.error("Unable to generate device JSON");
                    Logger2.error(jsonEx.toString());
                }

                // Calculate node host and node type if requested
                Boolean getCdnNodeHost = (Boolean) infoManager.getOptions().get("parseCDNNodeHost");
                Boolean getHlsTokenAndURI = (Boolean) infoManager.getOptions().get("parseHLS");
                if (getCdnNodeHost) {
                    params.put("nodeHost", params.containsKey("nodeHost") ? params.get("nodeHost") : cdnResolver.getNodeHost());
                    params.put("nodeType", params.containsKey("nodeType") ? params.get("nodeType") : cdnResolver.getNodeType());
                }

                if ((getCdnNodeHost || getHlsTokenAndURI)) {
                    cdnResolver.parse();
                }

                // started is set before the timers start, and before the request is sent, so a
                // second call is ignored even if sending fails.
                started = true;

                playStopwatch.start();
                pingTimer.start();

                // Adapt when live
                nqsClient.setLive((Boolean) params.get("live"));

                // Sending
                sendRequest("/start", params, listener);

                Logger2.info("Request: NQS /start " + params.get("resource"));

                // Recorded after sending, for comparison in sendJoinTime.
                mediaDuration = (Number) params.get("duration");
            }
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
    } // sendStart

    /**
     * Same as #sendStop(Map) but uses a RequestCallback as a callback
     */
    public void sendStop(Map<String, Object> params, RequestCallback listener) {
        try {
            if (started) {
                // State is cleared before the request so a stop is handled once. paused is kept
                // until after pauseDuration is read below.
                started = false;
                joined = false;
                seeking = false;
                buffering = false;
                inAd = false;
                errorOccurred = false;

                cdnResolver.reset();

                // Ad position counters restart for each view.
                resetCounters();
                // Timers stop before the params are built, so no ping can go out after /stop.
                stopTimers();

                // Params
                params = infoManager.getStopParams(params);

                if (!params.containsKey("diffTime")) {
                    params.put("diffTime", pingTimer.getStopwatch().getElapsedTime());
                }

                if (paused)
                    params.put("pauseDuration", params.containsKey("pauseDuration") ? params.get("pauseDuration") : pauseStopwatch.getElapsedTime(false));
                paused = false;

                // Sending
                sendRequest("/stop", params, listener);

                Logger2.info("Request: NQS /stop");
            }
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
    } // sendStop

    /**
     * Reports an adStop event
     */
    public void sendGenericAdEnd() {
        try {
            if (isHalted()) {
                return;
            }

            if (started && inAd) {
                inAd = false;

                ignoredAdStopwatch.stop();
                if (!joined) {
                    // Before join, the ignored ad time is pushed out of the play stopwatch so
                    // joinTime does not include the ad. Example: start 10,000, ad 3,000, now
                    // 12,500 gives min(13,000, 12,500) = 12,500, so the start never lands in the
                    // future.
                    long fixedStartTime = Math.min(playStopwatch.getStartTime() + ignoredAdStopwatch.getElapsedTime(), Stopwatch.now());
                    playStopwatch.setStartTime(fixedStartTime);
                }

                Logger2.info("Method: /genericAdEnd " + ignoredAdStopwatch.getElapsedTime() + " ms");
            }
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
    } // sendGenericAdEnd

    /**
     * Reports an adStart event (in the case that adStart is ignored)
     */
    public void sendIgnoreAdStart() {
        try {
            if (isHalted()) return;
            if (started && !inAd) {
                inAd = true;

                ignoredAdStopwatch.start();
                // Any open seek or buffer is closed before the ad runs, so their durations do not
                // absorb ad time.
                sendSeek();
                sendBufferUnderrun();

                Logger2.info("Method: /sendIgnoreAdStart");
            }
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
    } // sendIgnoreAdStart

    /**
     * Reports a joinTime event
     */
    public void sendJoinTime() {
        sendJoinTime(new HashMap<String, Object>(), null);
    } // sendJoinTime

    /**
     * Reports a pause event
     */
    public void sendPause() {
        sendPause(new HashMap<String, Object>(), null);
    } // sendPause

    /**
     * Reports a resume event
     */
    public void sendResume() {
        sendResume(new HashMap<String, Object>(), null);
    } // sendResume

    /**
     * Reports a seek event
     */
    public void sendSeek() {
        sendSeek(new HashMap<String, Object>(), null);
    } // sendSeek

    /**
     * Marks a seek start, it means that the next #sendSeek event will be sent.
     */
    public void sendSeekStart() {
        try {
            // Opening a seek needs a joined view, no open seek and no ad.
            if (!isHalted() && joined && !seeking && !inAd) {
                seeking = true;
                seekStopwatch.start();

                Logger2.info("Method: /seekStart");
            }
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
    } // sendSeekStart

    /**
     * Reports a start event
     */
    public void sendStart() {
        sendStart(new HashMap<String, Object>(), null);
    } // start

    /**
     * Reports a stop event
     */
    public void sendStop() {
        sendStop(new HashMap<String, Object>(), null);
    } // sendStop

    /**
     * This will start different timers like ping and playhead monitor.
     */
    public void startTimers() {
        Logger2.notice("startTimers");
        if (started) {
            Logger2.notice("startTimers - start ping");
            pingTimer.start();

            // The playhead monitor restarts only after join. Its position is reset to 0 so the
            // first tick cannot be mistaken for a jump.
            if (joined) {
                if (bufferMonitorEnabled || seekMonitorEnabled) {
                    Logger2.notice("startTimers - start playheadMonitorTimer");
                    playheadPosition = 0;
                    playheadTimer.start();
                }
            }

            // The ad monitor runs independently of join.
            if (adEnabled && adPlayheadMonitorEnabled) {
                Logger2.notice("startTimers - start adPlayheadMonitorTimer");
                adPlayheadPosition = 0;
                adPlayheadTimer.start();
            }
        }
    } // startTimers

    /**
     * Stop main timers
     */
    public void stopTimers() {
        pingTimer.stop();
        playheadTimer.stop();
        adPlayheadTimer.stop();
    } // stopTimers

    /**
     * Same as #sendAdBufferUnderrun(Map) but uses a RequestCallback as a callback
     */
    public void sendAdBufferUnderrun(Map<String, Object> params, RequestCallback listener) {
        try {
            if (!isHalted() && adEnabled && adBuffering) {
                adBuffering = false;

                // Params
                params = infoManager.getAdBufferUnderrunParams(params);

                // Set Default
                if (!params.containsKey("duration")) {
                    params.put("duration", adBufferStopwatch.getElapsedTime());
                }
                // Set Default
                if (!params.containsKey("position")) {
                    // A caller-supplied position wins; otherwise the current adPosition is used.
                    params.put("position", adPosition);
                }
                // Set Default
                if (!params.containsKey("number")) {
                    // The number is read without incrementing, so it matches the count of the
                    // current ad at that position.
                    params.put("number", getPositionNumber((String) params.get("position")));
                }

                sendRequest("/adBufferUnderrun", params, listener);

                Logger2.info("Request: NQS /adBufferUnderrun " + params.get("duration") + " ms");
            }
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
    } // sendAdBufferUnderrun

    /**
     * Same as #sendBufferUnderrun(Map) but uses a RequestCallback as a callback
     */
    public void sendBufferUnderrun(Map<String, Object> params, RequestCallback listener) {
        try {
            if (!isHalted() && joined && buffering) {
                buffering = false;

                // Params
                params = infoManager.getBufferUnderrunParams(params);
                if (!params.containsKey("duration")) {
                    params.put("duration", bufferStopwatch.getElapsedTime());
                }
                if (!params.containsKey("time")) {
                    params.put("time", infoManager.getPlayhead());
                }

                // Sending
                sendRequest("/bufferUnderrun", params, listener);

                Logger2.info("Request: NQS /bufferUnderrun " + params.get("duration") + " ms");
            }
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
    } // sendBufferUnderrun

    /**
     * Tells if an error occurred and haltOnError is set.
     *
     * <p>True -> communication should stop</p>
     */
    public final boolean isHalted() {
        // Both errorOccurred and haltOnError must hold. The haltOnError option must be present
        // because it is unboxed.
        return errorOccurred && (Boolean) infoManager.getOptions().get("haltOnError");
    }

    /**
     * Marks an adBufferUnderrun event start, it means that the next
     * #sendAdBufferUnderrun event will be sent.
     */
    public void sendAdBufferStart() {
        try {
            if (!isHalted() && adEnabled && !adBuffering) {
                adBuffering = true;
                adBufferStopwatch.start();

                Logger2.info("Method: NQS /adBufferStart");
            }
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
    }

    /**
     * Reports an adBufferUnderrun
     */
    public void sendAdBufferUnderrun() {
        sendAdBufferUnderrun(new HashMap<String, Object>(), null);
    }

    /**
     * Tells if the request is enabled or not
     *
     * @param requestName Request path
     * @return true - enabled / false - disabled
     */
    public final boolean isRequestEnabled(String requestName) {
        // enableAnalytics overrides everything. A missing disabled list means every request is
        // enabled.
        List<String> disabledRequests = (List<String>) this.infoManager.getOptions().get("disabledRequests");
        boolean isAnalyticsActive = (Boolean) this.infoManager.getOptions().get("enableAnalytics");
        return isAnalyticsActive && (disabledRequests == null || !disabledRequests.contains(requestName));
    } // isRequestEnabled

    /**
     * Returns the counter of the given position.
     *
     * @param position Ad position (pre, mid or post).
     * @return the counter of that position.
     */
    public final int getPositionNumber(String position) {
        return getPositionNumber(position, false);
    }// getPositionNumber

    /**
     * Returns the counter of the given position. If {@code doIncrease} is true
     * it will increase the counter of the specific position first.
     *
     * @param position Ad position (pre, mid or post).
     * @param doIncrease If true increases the counter of the specific position
     * @return the counter of that position.
     */
    public final int getPositionNumber(String position, boolean doIncrease) {
        // A null position, like any string other than pre, mid or post, uses the unknown counter.
        if (position == null) {
            position = "unknown";
        }

        int out;
        switch (position) {
            case "pre":
                // The counter is incremented before it is read, so the first ad at a position gets
                // number 1.
                if (doIncrease) {
                    preRollCount++;
                }
                out = preRollCount;
                break;
            case "mid":
                if (doIncrease) {
                    midRollCount++;
                }
                out = midRollCount;
                break;
            case "post":
                if (doIncrease) {
                    postRollCount++;
                }
                out = postRollCount;
                break;
            default:
                if (doIncrease) {
                    unknownCount++;
                }
                out = unknownCount;
                break;
        }

        return out;
    } // getPositionNumber

    /**
     * Internal monitor: Sends to the actions in case that buffer or seek started.
     */
    public void monitorPlayhead() {
        if (joined && !inAd) {
            double newPlayhead = infoManager.getPlayhead();

            // Playhead positions are in seconds and the timers tick in milliseconds, so the
            // difference is scaled to ms. With the 800 ms interval the margin is 400 ms (long
            // division). Movement under 400 ms counts as a stall, over 1600 ms as a jump, and
            // anything between as normal playback.
            double playheadDiff = Math.abs((newPlayhead - playheadPosition) * 1000);
            double timerDiffMargin = (timerIntervalMs / 2);

            if (playheadDiff < timerDiffMargin) { // playhead has advanced normally

                Long idleTime = idleStopwatch.getElapsedTime(false);

                // The playheadPosition > 0 guard skips the first tick after the position is reset
                // to 0. The idle check suppresses buffer detection for one interval after a
                // resume, while -1 passes like any long idle time.
                if (bufferMonitorEnabled && playheadPosition > 0
                        && !buffering && !paused && !seeking
                        && (idleTime == -1 || idleTime >= timerIntervalMs)) {
                    // Start Buffer
                    sendBufferStart();
                }

            } else if (playheadDiff > (timerIntervalMs * 2)) { // playhead jumped elsewhere

                if (seekMonitorEnabled && playheadPosition > 0 && !seeking) {
                    // A stall seen just before a jump was really the start of a seek, so the open
                    // buffer is turned into a seek rather than opening a second state.
                    if (buffering) { // if previous event was buffer start, it should have been seek
                        convertBufferToSeek();
                    } else {
                        sendSeekStart();
                    }
                }

            } else {

                if (seekMonitorEnabled && seeking) { // seek has finished
                    sendSeek();
                } else if (bufferMonitorEnabled && buffering && (bufferStopwatch.getElapsedTime(false) > (timerIntervalMs * 1.1))) {
                    // Buffer underrun
                    sendBufferUnderrun();
                }

            }

            // This must run on every tick, whichever branch was taken, so the next comparison is
            // against this tick's reading.
            playheadPosition = newPlayhead;
        }
    } // monitorPlayhead

    public final void convertBufferToSeek() {
        Logger2.info("Converting buffer to seek");
        // The seek inherits the buffer's start time, so its duration includes the time already
        // counted as buffering. Clearing the stop time keeps the seek open until sendSeek reads
        // it.
        seekStopwatch.setStartTime(bufferStopwatch.getStartTime());
        seekStopwatch.setStopTime(null);
        bufferStopwatch.stop();
        buffering = false;
        seeking = true;
    }

    /**
     * Marks a buffer start, it means that the next #sendBufferUnderrun event will be sent.
     */
    public void sendBufferStart() {
        try {
            if (joined && !buffering && !inAd) {
                buffering = true;
                bufferStopwatch.start();

                Logger2.info("Method: /bufferStart");
            }
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
    } // sendBufferStart

    public CdnResolver getCdnResolver() {
        return cdnResolver;
    }

    /**
     * Triggers a request if analytics are enabled and the request
     * is not disabled.
     *
     * @param requestType
     *          Request path (/ping, /stop...etc.)
     * @param params
     *          The params you want to send.
     * @param listener
     *          Callback listener of the request
     */
    public final void sendRequest(String requestType, Map<String, Object> params, RequestCallback listener) {
        // Disabled requests are dropped silently, with no callback to the listener.
        if (isRequestEnabled(requestType)) {
            nqsClient.sendRequest(requestType, params, listener);
        }
    }

    /**
     * Reports a bufferUnderrun event
     */
    public void sendBufferUnderrun() {
        sendBufferUnderrun(new HashMap<String, Object>(), null);
    } // sendBufferUnderrun

    /**
     * Internal monitor: Sends to the actions in case that ad buffer started or ended.
     */
    public void monitorAdPlayhead() {
        if (adEnabled) {
            double newAdPlayhead = infoManager.getAdPlayhead();

            double playheadDiff = Math.abs((newAdPlayhead - adPlayheadPosition) * 1000);
            double timerDiffMargin = (timerIntervalMs / 2);

            if (playheadDiff < timerDiffMargin) {
                // playhead has advanced normally

                double idleTime = idleStopwatch.getElapsedTime(false);
                // Ad buffer detection requires the ad to be paused, the content not buffering, and
                // the same post-resume grace as the main monitor.
                if (adPlayheadMonitorEnabled
                        && adPlayheadPosition > 0
                        && !buffering && adPaused
                        && (idleTime == -1 || idleTime >= timerIntervalMs)) {
                    // Start Buffer
                    sendAdBufferStart();
                }

            } else {
                // Any movement of at least 400 ms closes an ad buffer that has lasted more than
                // 1.1 intervals.
                if (adBuffering && (adBufferStopwatch.getElapsedTime(false) > (timerIntervalMs * 1.1))) {
                    // Buffer underrun
                    sendAdBufferUnderrun();
                }
            }

            adPlayheadPosition = newAdPlayhead;
        }
    } // monitorAdPlayhead

    /**
     * Resets all the counters (preRoll, midRoll, postRoll & unknown).
     */
    public final void resetCounters() {
        preRollCount = 0;
        midRollCount = 0;
        postRollCount = 0;
        unknownCount = 0;
    } // resetCounters
}
