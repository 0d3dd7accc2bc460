/*
 * Converts between Long epoch-millisecond timestamps and Date for Room columns; each direction
 * maps null to null, so nullable date fields round-trip unchanged.
 */
package app.cache.converter;

import androidx.room.TypeConverter;

import java.util.Date;

import kotlin.jvm.JvmStatic;

public final class DateConverter {
    static {
        new DateConverter();
    }

    private DateConverter() {
    }

    @TypeConverter
    @JvmStatic
    public static final Date toDate(Long l) {
        return l != null ? new Date(l.longValue()) : null;
    }

    @TypeConverter
    @JvmStatic
    public static final Long toTimestamp(Date date) {
        return date != null ? Long.valueOf(date.getTime()) : null;
    }
}
