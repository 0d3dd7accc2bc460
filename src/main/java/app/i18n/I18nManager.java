/*
 * Holds the app's translatable strings, string arrays and integers in memory, parsed from an
 * Android-style resources XML. A refresh first reloads the locally stored copy, then reads a
 * remote version.json and downloads and stores a new strings.xml only when no version is stored or
 * the remote number is higher. The chain runs on the I/O scheduler and delivers its result on the
 * main scheduler; on failure the maps are cleared, an analytics event is sent and the local copy,
 * if any, is reloaded. The stored version number in SharedPreferences and the three maps are the
 * state shared between these steps.
 */
package app.i18n;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.FileUtils;
import app.aura.profile.GvpConfiguration;
import app.aura.profile.GvpSessionManager;
import app.http.UrlFetcher;
import app.scheduling.SchedulerProvider;
import analytics2.AnalyticsTracker;
import app.analytics.model2.TrackingEvent;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.zip.DataFormatException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Callers reach the shared instance through init followed by getInstance; the getters read
 * whatever the latest successful or partial parse left in the maps.
 */
public class I18nManager {

    private final UrlFetcher contentFetcher;
    private final SchedulerProvider schedulers;
    private SharedPreferences preferences;
    private static final String TAG = I18nManager.class.getSimpleName();
    public static final String LOCAL_STRINGS = "strings.xml";
    /**
     * The three maps are null after clearMaps and recreated by initMaps at the start of every
     * parse, so each getter checks for null before looking up a key.
     */
    private Map<String, String> strings = null;
    private Map<String, String[]> stringArrays = null;
    private Map<String, Integer> integers = null;
    private static I18nManager instance;

    public I18nManager(SharedPreferences preferences, SchedulerProvider schedulers, UrlFetcher contentFetcher) {
        this.preferences = preferences;
        this.contentFetcher = contentFetcher;
        this.schedulers = schedulers;
        initMaps();
    }

    /**
     * Throws unless init has run first; there is no lazy creation here.
     */
    public static I18nManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("It\u00b4s needed to initialize the I18NManager properly before use it");
        }
        return instance;
    }

    public String[] getStringArray(String resourceId) {
        if (stringArrays != null) {
            return stringArrays.get(resourceId);
        }
        return null;
    }

    /**
     * Returns -1 both when the maps are cleared and when the key is absent, so callers cannot tell
     * those cases from a stored value of -1.
     */
    public int getInteger(String resourceId) {
        if (integers != null && integers.containsKey(resourceId)) {
            return integers.get(resourceId);
        }
        return -1;
    }

    @Nullable
    public String getString(String resourceId) {
        if (strings != null && strings.containsKey(resourceId)) {
            return strings.get(resourceId);
        }
        return null;
    }

    /**
     * Parses the named file through FileUtils into the maps; the result is true whenever parsing
     * finishes without an exception, since parseXml only returns true.
     */
    private boolean loadXmlStrings(Context context, String name)
            throws IOException, XmlPullParserException {
        InputStream stream = FileUtils.openInputFile(context, name);
        boolean parsed = parseStream(stream);
        stream.close();
        return parsed;
    }

    /**
     * Turns the two-character sequences backslash-n and backslash-quote into a real newline and a
     * plain quote; for example the text a\nb becomes a, a line break, then b.
     */
    private static String unescape(String s) {
        return s.replaceAll("\\\\n", "\n").replaceAll("\\\\\"", "\"");
    }

    private String fetchContent(String path) throws IOException {
        return contentFetcher.fetch(path);
    }

    /**
     * Expects a JSON object with a numeric version field, e.g. {"version": 12} gives 12; a null
     * body becomes a DataFormatException and a missing or non-numeric field a JSONException.
     */
    private long readVersion(String path) throws IOException, DataFormatException, JSONException {
        final String strVersion = fetchContent(path);
        if (strVersion == null) {
            throw new DataFormatException("Empty content");
        }
        JSONObject version = new JSONObject(strVersion);
        return version.getLong("version");
    }

    /**
     * Only the first call creates the instance; later calls are ignored even if they pass
     * different preferences, schedulers or fetcher.
     */
    public static void init(SharedPreferences preferences, SchedulerProvider schedulers, UrlFetcher contentFetcher) {
        if (instance == null) {
            instance = new I18nManager(preferences, schedulers, contentFetcher);
        }
    }

    private void initMaps() {
        strings = new HashMap<>();
        stringArrays = new HashMap<>();
        integers = new HashMap<>();
    }

    /*
     * First loads the local strings file if present.
     * Then downloads the remote strings file when the remote version is newer than the stored one.
     */
    public void refreshStrings(final Context context, String assetsUrl) {
        // The observer reads the context only through this weak reference, and skips reporting and
        // reloading once the context has been collected.
        final WeakReference<Context> contextRef = new WeakReference<>(context);
        SingleObserver<Boolean> subscriber = new SingleObserver<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(Boolean loaded) {
                // Strings are already loaded into memory at this point
            }

            @Override
            public void onError(Throwable e) {
                // Clean any partial data and report the error.
                clearMaps();
                if (contextRef.get() != null) {
                    reportError(contextRef.get(), e.getMessage());
                    // Reset the version strings if there is no custom strings
                    if (!hasCustomStrings(contextRef.get())) {
                        // With no usable local copy, -1 makes the next refresh download
                        // strings.xml whatever the remote version is.
                        saveVersion(-1L);
                    }
                }
            }
        };

        // subscribeOn moves the whole chain, including file reads, parsing and network fetches,
        // onto the I/O scheduler, while observeOn delivers onSuccess and onError on the main
        // scheduler.
        updateStrings(assetsUrl, context)
                .observeOn(schedulers.mainScheduler())
                .subscribeOn(schedulers.ioScheduler())
                .subscribe(subscriber);
    }

    /**
     * Three chained steps: load the local copy, fetch the remote version, then download only if
     * that version is newer; any step's error skips the rest and reaches the observer's onError.
     */
    private Single<Boolean> updateStrings(final String assetsUrl, final Context context) {

        return Single.create(
                new SingleOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(SingleEmitter<Boolean> emitter) {
                        // Reading the local file also fills the maps, so the app already has
                        // strings before any network call.
                        if (hasCustomStrings(context)) {
                            emitter.onSuccess(true);
                        } else {
                            clearMaps();
                            // Without a local file the stored version is meaningless, so it is
                            // reset to force a download in the next step.
                            saveVersion(-1L);
                            emitter.onSuccess(false);
                        }
                    }
                })
                .flatMap(new Function<Boolean, SingleSource<Long>>() {
                    @Override
                    public SingleSource<Long> apply(Boolean loaded) {
                        return new SingleSource<Long>() {
                            @Override
                            public void subscribe(SingleObserver<? super Long> observer) {
                                // assetsUrl is concatenated directly, so it needs a trailing slash
                                // for the path to be valid.
                                String versionPath = assetsUrl + "i18n/version.json";
                                try {
                                    long newVersion = readVersion(versionPath);
                                    observer.onSuccess(newVersion);
                                } catch (IOException e) {
                                    // Errors carry code, path and short detail separated by
                                    // semicolons; see buildError.
                                    observer.onError(buildError("ERROR_DOWNLOAD", versionPath, e.getClass().getSimpleName()));
                                } catch (DataFormatException e) {
                                    observer.onError(buildError("ERROR_DOWNLOAD", versionPath, "Empty content"));
                                } catch (JSONException e) {
                                    observer.onError(buildError("ERROR_PARSING", versionPath, " Version number " + e.getClass().getSimpleName()));
                                }
                            }
                        };
                    }
                })
                .flatMap(new Function<Long, SingleSource<Boolean>>() {
                    @Override
                    public SingleSource<Boolean> apply(Long newVersion) {
                        return new SingleSource<Boolean>() {
                            @Override
                            public void subscribe(SingleObserver<? super Boolean> observer) {
                                // -1 is the default when no version has been stored yet.
                                final long currentVersion = preferences.getLong("xmlStringsVersion", -1);

                                // Example: stored 3 and remote 5 downloads; stored 5 and remote 5
                                // skips with false; stored -1 always downloads.
                                if (currentVersion == -1 || currentVersion < newVersion) {
                                    String textPath = assetsUrl + "i18n/android/strings.xml";

                                    try {
                                        String xmlContent = fetchContent(textPath);
                                        InputStream stream = new ByteArrayInputStream(xmlContent.getBytes(StandardCharsets.UTF_8));
                                        // Parsing replaces the in-memory maps before the file is
                                        // written, so if the write fails the new strings stay in
                                        // memory while the stored version is left unchanged.
                                        parseStream(stream);
                                        if (FileUtils.writeFile(context, LOCAL_STRINGS, xmlContent)) {
                                            // The version is saved only after the XML is stored
                                            // locally, so a later refresh never skips a download
                                            // that was not stored.
                                            saveVersion(newVersion);
                                            observer.onSuccess(true);
                                        } else {
                                            observer.onError(buildError("ERROR_STORE_IN_LOCAL", textPath, "Error storing local"));
                                        }
                                    } catch (IOException e) {
                                        observer.onError(buildError("ERROR_PARSING", textPath, e.getClass().getSimpleName()));
                                    } catch (XmlPullParserException e) {
                                        // A malformed download leaves partly filled maps, so they
                                        // are dropped and the version reset here before reporting.
                                        clearMaps();
                                        saveVersion(-1L);
                                        observer.onError(buildError("ERROR_PARSING", textPath, e.getMessage()));
                                    }
                                } else {
                                    observer.onSuccess(false);
                                }
                            }
                        };
                    }
                });
    }

    @NonNull
    private Throwable buildError(String errorCode, String path, String msg) {
        // Produces code;path;detail with the detail cut to its first 30 characters, e.g.
        // ERROR_DOWNLOAD;<versionPath>;IOException.
        final String error = errorCode + ";" + path + ";" + msg.substring(0, Math.min(msg.length(), 30));
        return new Throwable(error);
    }

    /**
     * Nulls the maps after clearing them; getters then return null or -1 until the next parse
     * recreates them.
     */
    private void clearMaps() {
        if (strings != null) {
            strings.clear();
            strings = null;
        }
        if (stringArrays != null) {
            stringArrays.clear();
            stringArrays = null;
        }
        if (integers != null) {
            integers.clear();
            integers = null;
        }
    }

    /**
     * commit writes synchronously, so the version is stored before the next step of the chain
     * reads it.
     */
    private void saveVersion(long newVersion) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("xmlStringsVersion", newVersion);
        editor.commit();
    }

    /**
     * Both a missing file and invalid XML count as no custom strings; any maps filled before an
     * XML error stay as parsed so far.
     */
    private boolean hasCustomStrings(Context context) {
        boolean parsed = false;
        try {
            parsed = loadXmlStrings(context, LOCAL_STRINGS);
        } catch (XmlPullParserException e) {
            // Local strings file is not valid XML
        } catch (IOException e) {
            // No local strings file found
        }
        return parsed;
    }

    private boolean parseStream(InputStream stream) throws IOException, XmlPullParserException {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        // A null encoding lets the pull parser detect the encoding from the document itself.
        parser.setInput(stream, null);
        return parseXml(parser);
    }

    /**
     * Walks the event stream once, resetting the maps first, so a parse replaces earlier data
     * rather than merging into it.
     */
    private boolean parseXml(XmlPullParser parser) throws IOException, XmlPullParserException {
        int eventType = parser.getEventType();
        String currentTag = null;
        String currentName = null;
        initMaps();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG: {
                    currentTag = parser.getName();
                    // Only these three element names start a value; the name attribute becomes the
                    // map key, and any other tag such as resources is passed over.
                    if (currentTag.equals("string") || currentTag.equals("integer") || currentTag.equals("string-array")) {
                        currentName = parser.getAttributeValue(null, "name");
                        if (currentTag.equals("string-array")) {
                            // This inner loop consumes events itself, starting on the string-array
                            // start tag, until that array's end tag; every end tag ends the
                            // current item.
                            boolean finalized = false;
                            boolean inItem = false;
                            List<String> itemList = new ArrayList<>();
                            while (!finalized) {
                                switch (eventType) {
                                    case XmlPullParser.START_TAG:
                                        if ("item".equals(parser.getName())) {
                                            inItem = true;
                                        }
                                        break;
                                    case XmlPullParser.TEXT:
                                        if (inItem) {
                                            // Only text inside an item element becomes an entry,
                                            // so whitespace between items is not added.
                                            itemList.add(unescape(parser.getText()));
                                        }
                                        break;
                                    case XmlPullParser.END_TAG:
                                        if ("string-array".equals(parser.getName())) {
                                            finalized = true;
                                        }
                                        inItem = false;
                                        break;
                                }
                                eventType = parser.next();
                            }
                            // Example: items one and two under name days give days mapped to an
                            // array of those two strings.
                            stringArrays.put(currentName, itemList.toArray(new String[itemList.size()]));
                        }
                        if (currentTag.equals("string")) {
                            // Runs from the string start tag to its matching end tag, rebuilding
                            // nested markup, e.g. Hello <b>World</b> is stored as that text with
                            // the b tags kept.
                            boolean finalized = false;
                            StringBuilder value = new StringBuilder();
                            // Nested tags inside a string are kept as markup text
                            while (!finalized) {
                                switch (eventType) {
                                    case XmlPullParser.START_TAG:
                                        String tagName = parser.getName();
                                        if (!"string".equals(tagName)) {
                                            value.append("<" + tagName + ">");
                                        }
                                        break;
                                    case XmlPullParser.TEXT:
                                        value.append(unescape(parser.getText()));
                                        break;
                                    case XmlPullParser.END_TAG:
                                        String endTagName = parser.getName();
                                        if ("string".equals(endTagName)) {
                                            finalized = true;
                                        } else {
                                            value.append("</" + endTagName + ">");
                                        }
                                        break;
                                }
                                eventType = parser.next();
                            }
                            strings.put(currentName, value.toString());
                        }
                    }
                    break;
                }

                // Reached for integer elements, whose value is read as the text between their
                // tags; the outer START_TAG case adds nothing to the maps for them.
                case XmlPullParser.TEXT: {
                    if (currentTag != null) {
                        if (currentTag.equals("integer")) {
                            // Non-numeric text throws NumberFormatException, which this method
                            // does not catch.
                            Integer value = Integer.parseInt(unescape(parser.getText()));
                            integers.put(currentName, value);
                        } else if (currentTag.equals("string")) {
                            strings.put(currentName, parser.getText());
                        }
                    }
                    break;
                }

                // Clearing the current tag stops text that follows an element from being
                // attributed to it.
                case XmlPullParser.END_TAG: {
                    currentTag = null;
                }
            }
            eventType = parser.next();
        }
        return true;
    }

    /**
     * Sends the error text together with device brand, model and OS release to analytics as a
     * text-update error; brand and model are added only when a session configuration exists.
     */
    private void reportError(Context context, String errorMsg) {
        GvpConfiguration deviceConfig = GvpSessionManager.getConfig();
        WeakHashMap<String, Object> details = new WeakHashMap<>();
        details.put("ERRORMESSAGE", errorMsg);
        if (deviceConfig != null) {
            details.put("DEVICEMANUFACTURER", deviceConfig.getBrand());
            details.put("DEVICEMODEL", deviceConfig.getModel());
        }
        details.put("DEVICEOPERATINGSYSTEM", "Android " + Build.VERSION.RELEASE);
        // The client version is a fixed literal here, not read from the installed package.
        details.put("CLIENTVERSION", "Demo Stream 8.3.1.7723.0");
        AnalyticsTracker.trackEventType(context, TrackingEvent.BROWSE_TEXT_UPDATE_ERROR, details);
    }
}
