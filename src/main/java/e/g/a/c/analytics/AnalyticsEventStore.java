/*
 * Reads and writes analytics events through a ContentResolver pointed at the analytics table's
 * content URI, rather than opening the database directly. insertEvent maps an event's type,
 * timestamp and data string to the three table columns. getEvents reads every row back into
 * AnalyticsEvent objects, getEventCount counts the rows, and clearEvents deletes rows up to a
 * timestamp. The URI is built once and kept in a static field that all instances share.
 */
package e.g.a.c.analytics;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.melvero.mca.gvpclient.database.AnalyticsDBProvider;
import com.melvero.mca.gvpclient.model.param.AnalyticsEvent;
import com.melvero.mca.gvpclient.model.type.EventCollection;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import app.json.JsonMapper;

public class AnalyticsEventStore {
    public static final String tag;
    public static Uri cachedUri;
    public final ContentResolver resolver;

    static {
        tag = "b";
    }

    public AnalyticsEventStore(Context context) {
        resolver = context.getContentResolver();
        WeakReference<Context> weakContext = new WeakReference<Context>(context.getApplicationContext());
    }

    public void insertEvent(AnalyticsEvent event) {
        if (getUri() == null) {
            return;
        }

        ContentValues values = new ContentValues();

        values.put(AnalyticsTables.COL_EVENTTYPE, event.event);
        values.put(AnalyticsTables.COL_DATETIME, event.timestamp);
        values.put(AnalyticsTables.COL_DATA, event.dataStr);

        resolver.insert(getUri(), values);
    }

    public List<AnalyticsEvent> getEvents() {
        Uri uri = getUri();
        if (uri == null) {
            return null;
        }

        // A null projection returns every column in table order, which readEvents relies on.
        Cursor cursor = resolver.query(getUri(), null, null, null, null);
        if (cursor != null) {
            List<AnalyticsEvent> events = readEvents(cursor);
            cursor.close();
            return events;
        }

        return null;
    }

    public int getEventCount() {
        Uri uri = getUri();
        if (uri == null) {
            return 0;
        }
        int count = 0;
        // Asks the provider for a single count(_eventtype) column, so the count sits in column 0
        // of the first row; if there is no first row, the count stays 0.
        Cursor cursor = resolver.query(getUri(), new String[]{"count(" + AnalyticsTables.COL_EVENTTYPE + ")"}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;

    }

    public final Uri getUri() {
        if (cachedUri == null) {
            // Built from the provider authority followed by "/analytics", the table name.
            cachedUri = Uri.parse("content://" + AnalyticsDBProvider.authority + "/" + AnalyticsDbHelper.TABLE_NAME);
        }
        return cachedUri;
    }

    public final List<AnalyticsEvent> readEvents(Cursor cursor) {
        List<AnalyticsEvent> events = new ArrayList<AnalyticsEvent>();

        //map events
        while (cursor.moveToNext()) {
            // Column indexes follow the table's creation order: 0 is _datetime, 1 is _eventtype
            // and 2 is _data.
            String eventType = cursor.getString(1);
            long timestamp = cursor.getLong(0);
            String json = cursor.getString(2);

            WeakHashMap data = null;
            try {
                // If the JSON cannot be parsed, the stack trace is printed and data stays null, so
                // the event is still added, with no data.
                data = JsonMapper.parseJson(json, WeakHashMap.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            events.add(new AnalyticsEvent(EventCollection.fromString(eventType), timestamp, data));
        }

        String logMsg = "[ANALYTICS] " + events;
        return events;
    }

    public void clearEvents(long timestamp) {
        Log.w(tag, "[clearEvents] Cleaning events with timestamp lower or equal than " + timestamp);

        Uri uri = getUri();
        if (uri == null) {
            return;
        }

        // The timestamp is written into the selection, so clearEvents(1000) deletes rows where
        // "_datetime <= 1000", including rows at exactly 1000.
        int num = resolver.delete(getUri(), AnalyticsTables.COL_DATETIME + " <= " + timestamp, null);
        String logMsg = "[clearEvents] " + num + " rows were deleted";
    }
}
