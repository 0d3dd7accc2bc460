/*
 * Builds one analytics record that Gson turns into an object with "Event", "Timestamp" and "Data"
 * members. The event name is copied from the EventCollection's value() at construction, and the
 * time comes either from the caller or from GvpConfiguration.getServerTimeMillis(). Data is
 * supplied either as a WeakHashMap, serialized under "Data", or as a String kept in the transient
 * dataStr, which Gson skips by default, as it skips collection. The String constants name the
 * keys, and some values, to place in the data map.
 */
package com.melvero.mca.gvpclient.model.param;

import com.google.gson.annotations.SerializedName;
import com.melvero.mca.gvpclient.model.type.EventCollection;

import app.aura.profile.GvpConfiguration;

import java.util.WeakHashMap;

public class AnalyticsEvent {
    /**
     * Kept only in memory: Gson skips transient fields by default, so the type reaches JSON solely
     * as the string in event.
     */
    public transient EventCollection collection;
    @SerializedName("Event")
    public String event;
    @SerializedName("Timestamp")
    public long timestamp;
    /**
     * Null when the String constructors are used; with Gson's default settings a null field is
     * left out of the output, so Data then does not appear.
     */
    @SerializedName("Data")
    public WeakHashMap<String, Object> dataObj;
    /**
     * Set only by the String constructors, while the map constructors leave it null, so
     * construction fills at most one of dataObj and dataStr.
     */
    public transient String dataStr;

    /**
     * Stamps the event with GvpConfiguration.getServerTimeMillis() and delegates to the
     * explicit-time String constructor.
     */
    public AnalyticsEvent(EventCollection eventType, String map) {
        this(eventType, GvpConfiguration.getServerTimeMillis(), map);
    }

    /**
     * Reads collection.value() at once, so a null eventType throws NullPointerException here; the
     * string is stored as given and dataObj stays null.
     */
    public AnalyticsEvent(EventCollection eventType, long time, String map) {
        this.collection = eventType;
        this.event = collection.value();
        this.timestamp = time;
        this.dataStr = map;
    }

    /**
     * Same as the String form with the server time, but routes to the map constructor.
     */
    public AnalyticsEvent(EventCollection eventType, WeakHashMap<String, Object> map) {
        this(eventType, GvpConfiguration.getServerTimeMillis(), map);
    }

    /**
     * The map is stored by reference, not copied, so puts the caller makes before serialization
     * show up in Data. A WeakHashMap may drop an entry whose key is no longer strongly reachable;
     * the String literal constants below stay reachable through this class.
     */
    public AnalyticsEvent(EventCollection eventType, long time, WeakHashMap<String, Object> map) {
        this.collection = eventType;
        this.event = collection.value();
        this.timestamp = time;
        this.dataObj = map;
    }

    // Data properties keys

    public static final String TIMESTAMP = "TIMESTAMP";
    /**
     * The strings below are the key texts callers pass into the data map; renaming a constant
     * leaves them unchanged, while editing a string changes every map built with it.
     */
    public static final String CHANNEL_ID = "CHANNELID";
    public static final String CHANNEL_NAME = "CHANNELNAME";
    public static final String CHANNEL_CALL_LETTER = "CHANNELCALLLETTER";
    public static final String DISTRIBUTOR_ID = "DISTRIBUTORID";
    public static final String PROGRAM_ID = "PROGRAMID";
    public static final String PROGRAM_NAME = "PROGRAMNAME";

    public static final String CONTENT_POSITION = "CONTENTPOSITION";
    public static final String SECTION = "SECTION";
    public static final String CATEGORYID = "CATEGORYID";
    public static final String CATALOG_ITEM_ID = "CATALOGITEMID";
    public static final String CATALOG_ITEM_TYPE = "CATALOGITEMTYPE";
    public static final String CATALOG_ITEM_POSITION = "CATALOGITEMPOSITION";
    public static final String CONTENT_MESSAGE = "CONTENTMESSAGE";
    public static final String UXREFERENCE = "UXREFERENCE";

    public static final String GENRE_ID = "GENREID";
    public static final String GENRE_NAME = "GENRENAME";
    public static final String GENRE_SELECTED = "GENRESELECTED";
    public static final String GENRE_POSITION = "GENREPOSITION";
    public static final String SUBTITLE_ID = "SUBTITLEID";

    public static final String CATEGORY_NAME = "CATEGORYNAME";
    public static final String WEEKDAY = "WEEKDAY";

    public static final String THEMATIC_AREA_ID = "THEMATICAREAID";
    public static final String THEMATIC_AREA_NAME = "THEMATICAREANAME";

    public static final String CATCHUP_CHANNEL_ID = "CATCHUPCHANNELID";
    public static final String CATCHUP_CHANNEL_NAME = "CATCHUPCHANNELNAME";
    public static final String CONTENT_PRODUCT_TYPE = "CONTENTPRODUCTTYPE";

    /**
     * ACCESS_TYPE is a key, while the two constants after it hold possible values for it rather
     * than key names.
     */
    public static final String ACCESS_TYPE = "ACCESSTYPE";
    public static final String ACCESS_TYPE_NOTIFICATION = "NOTIFICATION";
    public static final String ACCESS_TYPE_NORMAL = "NORMAL";
    public static final String CONTENT_ID = "CONTENTID";
    /**
     * The constant name and its string differ: CONTENT_URL writes "URL", not "CONTENTURL".
     */
    public static final String CONTENT_URL = "URL";
    public static final String CONTENT_NAME = "CONTENTNAME";

    public static final String SCHEDULEID = "SCHEDULEID";
    public static final String LIVE_STREAM_ID = "LIVESTREAMID";
    public static final String LIVE_STREAM_QUALITY_NAME = "LIVESTREAMQUALITYNAME";
    public static final String MEDIA_ID = "MEDIAID";
    public static final String CONTENTIDS = "CONTENTIDS";
    public static final String CHANNEL_IDS = "CHANNELIDS";

    /**
     * Lower-case values, not keys; the constant name RIGTH differs from its string "right".
     */
    public static final String SWIPE_DIRECTION_RIGTH = "right";
    public static final String SWIPE_DIRECTION_LEFT = "left";

    /**
     * Values rather than keys, written in the same upper-case style as the keys.
     */
    public static final String MY_TV_WATCHED_VALUE = "WATCHED";
    public static final String MY_TV_WISHLIST_VALUE = "WISHLIST";
    public static final String MY_TV_AVAILABLERECORDINGS_VALUE = "AVAILABLERECORDINGS";
    public static final String MY_TV_SCHEDULEDRECORDINGS_VALUE = "SCHEDULEDRECORDINGS";
    public static final String MY_TV_RENTAL_VALUE = "RENTAL";
    public static final String MY_TV_FOLLOW_VALUE = "FOLLOW";

    /**
     * Lower-case values, paired by name with the HELP_TYPE key further down.
     */
    public static final String HELP_TYPE_SUGGESTION = "suggestion";
    public static final String HELP_TYPE_HISTORY = "history";

    public static final String PID = "PID";

    public static final String VALUE = "VALUE";

    public static final String VIEW_STATUS = "VIEWSTATUS";

    public static final String DEVICES = "DEVICES";

    public static final String CODE = "CODE";
    public static final String TYPE = "TYPE";
    public static final String HELP_TYPE = "HELPTYPE";
    public static final String UDN = "UDN";
    public static final String MANUFACTURER = "MANUFACTURER";
    public static final String STATUS = "STATUS";
    public static final String ERROR = "ERROR";
    public static final String EVENT_TYPE = "EVENTTYPE";
    public static final String SCROLL_POSITION = "SCROLLPOSITION";
    public static final String SWIPE_POSITION = "SWIPEPOSITION";
    public static final String SWIPE_DIRECTION = "SWIPEDIRECTION";

    public static final String MODELNAME = "MODELNAME";
    public static final String CLIENT_VERSION = "CLIENTVERSION";
    public static final String ISO = "ISO";

    public static final String START = "START";
    public static final String END = "END";

    public static final String SUCCESS = "SUCCESS";
    public static final String ERROR_MESSAGE = "ERRORMESSAGE";
    public static final String ERROR_CODE = "ERRORCODE";
    public static final String TRACKID = "TRACKID";
    public static final String NETWORK_TYPE = "NETWORKTYPE";
    /**
     * The three NETWORK_TYPE_ constants after the key are values for it.
     */
    public static final String NETWORK_TYPE_WIFI = "WIFI";
    public static final String NETWORK_TYPE_MOBILE = "MOBILE";
    public static final String NETWORK_TYPE_NONE = "NONE";
    public static final String SERVICE_TYPE = "SERVICETYPE";
    public static final String SORT_TYPE_SELECTED = "SORTTYPESELECTED";
    /**
     * String and name differ: SERIE_ID holds "SERIESID".
     */
    public static final String SERIE_ID = "SERIESID";
    public static final String SEARCH_NAME = "SEARCHNAME";

    public static final String SEARCH_POSITION = "SEARCHPOSITION";
    public static final String AUTOPLAY = "AUTOPLAY";

    public static final String NOTIFICATION_ID = "NOTIFICATIONID";

    public static final String REQUESTID = "REQUESTID";
    public static final String PIN_TYPE = "PINTYPE";

    public static final String CHANNELMAP = "CHANNELMAP";
    public static final String DEVICE_MANUFACTURER = "DEVICEMANUFACTURER";
    public static final String DEVICE_OPERATING_SYSTEM = "DEVICEOPERATINGSYSTEM";
    public static final String DEVICE_MODEL = "DEVICEMODEL";
    public static final String DEVICE_ID = "DEVICEID";
    public static final String DEVICE_TYPE = "DEVICETYPE";

    public static final String CHANNEL_VOD_ID = "CHANNELVODID";
    public static final String CHANNEL_VOD_NAME = "CHANNELVODNAME";

    public static final String BFF_ENABLED = "BFFENABLED";

    public static final String SCREEN_RESOLUTION = "SCREENRESOLUTION";

    public static final String ENTIRE_SERIES = "ENTIRESERIES";
    public static final String PLAYBACK_SESSION_TIME = "PLAYBACKSESSIONTIME";

    public static final String ITEM_TYPE = "ITEMTYPE";
    public static final String PROGRAM_POSITION = "PROGRAMPOSITION";
    public static final String PRICEMODEL_ID = "PRICEMODELID";
    public static final String PURCHASE = "PURCHASE";
    public static final String NONCE = "NONCE";
    public static final String CONTENT_TYPE = "CONTENTTYPE";
    public static final String PARENTAL = "PARENTAL";
    public static final String ISSTREAMING = "ISSTREAMING";
    public static final String INSTANT_PLAYBACK = "INSTANTPLAYBACK";
    public static final String PLAY_SESSION_ID = "PLAYSESSIONID";
    public static final String IP_ADDRESS = "IPADDRESS";

    public static final String NUMBER = "NUMBER";

    /**
     * VALUE_ON and VALUE_OFF are values, not keys.
     */
    public static final String VALUE_ON = "ON";
    public static final String VALUE_OFF = "OFF";
    public static final String BLACKOUTAREA = "BLACKOUTAREA";

    public static final String LOADTIME = "LOADTIME";

    public static final String TRANSPARENT_PROVIDER = "TRANSPARENTPROVIDER";

    public static final String UNIXTIMESTAMP = "UNIXTIMESTAMP";

    /**
     * Unlike the other keys, this string keeps its underscores, so it is written exactly as
     * "APPS_FLYER_ID".
     */
    public static final String APPS_FLYER_ID = "APPS_FLYER_ID";

    public static final String ROOT_CATCHUP_ID = "ROOTCATCHUPID";
    public static final String ROOT_CATCHUP_NAME = "ROOTCATCHUPNAME";
}
