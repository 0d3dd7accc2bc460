/*
 * Creates a calendar event with a 15-minute alert reminder, through the Android calendar content
 * provider, from either a live schedule or raw values. addScheduleToCalendar uses the app name as
 * the location and passes everything to addEvent. addEvent checks two flags on the injected
 * requester, picks a calendar with findCalendarId, inserts the event with insertEvent, and passes
 * the returned row URI to insertReminder. The reminder has to come after the event because it is
 * keyed by the event's row id.
 */
package app.calendar;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.tid.enjoy.R;

import app.core.settings.PermissionRequester;
import app.di.provider.DependencyProvider;

import java.util.TimeZone;

public class CalendarEventCreator {

    public static String TAG = CalendarEventCreator.class.getSimpleName();

    /**
     * Column order matters here: findCalendarId reads index 0 as the id, 1 as the display name and
     * 2 as the primary flag.
     */
    public static final String[] CALENDAR_PROJECTION = new String[]{
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            CalendarContract.Calendars.IS_PRIMARY
    };

    public static void addScheduleToCalendar(Context context, LiveSchedule schedule) {
        String location = context.getString(R.string.app_name);
        addEvent(context, schedule.startTime, schedule.endTime, schedule.name, schedule.shortDescription, location);
    }

    public static void addEvent(Context context, long startMillis, long endMillis, String title, String description, String location) {
        PermissionRequester billingRepository = DependencyProvider.getBillingRepository();
        // Nothing is written unless the requester reports both that battery optimization is
        // ignored and that the overlay permission is granted; otherwise the call returns without
        // creating an event.
        if (billingRepository.isBatteryOptimizationIgnored() && billingRepository.isOverlayPermissionGranted()) {
            ContentResolver cr = context.getContentResolver();
            int calendarId = findCalendarId(cr);
            Uri eventUri = insertEvent(cr, startMillis, endMillis, title, description, location, calendarId);
            insertReminder(cr, eventUri);
        }
    }

    public static void insertReminder(ContentResolver cr, Uri eventUri) {
        // The event id is the last segment of the row URI returned by the event insert; for
        // example, a URI ending in /42 gives 42. A non-numeric segment throws
        // NumberFormatException.
        long eventID = Long.parseLong(eventUri.getLastPathSegment());
        String REMINDER_MINUTES = "15";

        ContentValues values = new ContentValues();
        values.put( CalendarContract.Reminders.MINUTES, REMINDER_MINUTES);
        values.put( CalendarContract.Reminders.EVENT_ID, eventID );
        values.put( CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        String message_event = "[createReminder] " + values;
        cr.insert( CalendarContract.Reminders.CONTENT_URI, values);
    }

    public static Uri insertEvent(ContentResolver cr, long startMillis, long endMillis, String title, String description, String location, int calendarId) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DESCRIPTION, description);
        values.put(CalendarContract.Events.EVENT_LOCATION, location);
        // Start and end are multiplied by 1000 before they are stored, so the provider, which
        // takes milliseconds, gets the given values read as seconds: 1700000000 becomes
        // 1700000000000.
        values.put(CalendarContract.Events.DTSTART, startMillis * 1000);
        values.put(CalendarContract.Events.DTEND, endMillis * 1000);
        values.put(CalendarContract.Events.ALL_DAY, 0);   // 0 for false, 1 for true
        values.put(CalendarContract.Events.HAS_ALARM, 1); // 0 for false, 1 for true
        // The event is tagged with the device's default time zone id as it stands at insert time.
        String timeZone = TimeZone.getDefault().getID();
        values.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone);
        Uri eventsUri = CalendarContract.Events.CONTENT_URI;
        String message_event = "[createEvent] " + values;
        Uri result = cr.insert(eventsUri, values);
        return result;
    }

    public static int findCalendarId(ContentResolver cr) {
        // Calendar id 1 is returned when the query yields no cursor or no rows.
        int id = 1;
        Cursor mCursor = cr.query(CalendarContract.Calendars.CONTENT_URI, CALENDAR_PROJECTION,"" , new String[]{}, "");
        if (mCursor != null && mCursor.moveToFirst()) {
            while (true) {
                String displayName = mCursor.getString(1);
                long calId = mCursor.getLong(0);
                String isPrimary = mCursor.getString(2);
                String option = "Calendar Id :  " + calId + " : " + displayName + " : " + isPrimary;
                // The primary calendar wins; otherwise the last calendar read is used
                id = (int) calId;
                // IS_PRIMARY is read as text, so only the exact string "1" counts as primary.
                if (isPrimary != null && isPrimary.equals("1")) {
                    mCursor.close();
                    break;
                }
                if (!mCursor.moveToNext()) {
                    mCursor.close();
                    break;
                }
            }
        }
        return id;
    }
}
