/*
 * Room type converters map app enum types to their int codes and back, and lists of program and
 * genre types to one string and back, so entity columns can hold them. Each enum-to-int method
 * returns the enum's getValue, and each int-to-enum method hands the stored int to that type's
 * Companion.fromInt. The list conversions delegate both ways to LiveScheduleMapper, which
 * therefore defines the stored string format.
 */
package app.cache.converter2;

import androidx.room.TypeConverter;

import com.melvero.mca.gvpclient.model.LiveChannelMode;
import com.melvero.mca.gvpclient.model.type.DrmType;
import com.melvero.mca.gvpclient.model.type.ForbiddenTechnologyType;
import com.melvero.mca.gvpclient.model.type.GenreType;
import com.melvero.mca.gvpclient.model.type.ProgramType;
import com.melvero.mca.gvpclient.model.type.QualityType;
import com.melvero.mca.gvpclient.model.type.StreamingType;

import app.channel.convert.LiveScheduleMapper;

import java.util.List;

/**
 * Type converters transform complex types into primitives for Room storage.
 *
 * Enums are stored as their int value and converted back to the enum when
 * reading; lists of program and genre types are stored as strings.
 */
public final class Converters {
    @TypeConverter
    public final int programTypeToInt(ProgramType type) {
        // The argument is dereferenced, so a null type throws NullPointerException, and the same
        // holds for every enum-to-int method in this class.
        return type.getValue();
    }

    @TypeConverter
    public final QualityType intToQualityType(int value) {
        // Pairs with qualityTypeToInt: the stored int is whatever getValue returned, and fromInt
        // maps that int back to the enum when a row is read.
        return QualityType.Companion.fromInt(value);
    }

    @TypeConverter
    public final int qualityTypeToInt(QualityType type) {
        return type.getValue();
    }

    @TypeConverter
    public final StreamingType intToStreamingType(int value) {
        return StreamingType.Companion.fromInt(value);
    }

    @TypeConverter
    public final int streamingTypeToInt(StreamingType type) {
        return type.getValue();
    }

    @TypeConverter
    public final LiveChannelMode intToChannelMode(int value) {
        return LiveChannelMode.Companion.fromInt(value);
    }

    @TypeConverter
    public final int channelModeToInt(LiveChannelMode mode) {
        return mode.getValue();
    }

    @TypeConverter
    public final ForbiddenTechnologyType intToForbiddenTechnologyType(int value) {
        return ForbiddenTechnologyType.Companion.fromInt(value);
    }

    @TypeConverter
    public final int forbiddenTechnologyTypeToInt(ForbiddenTechnologyType type) {
        return type.getValue();
    }

    @TypeConverter
    public final DrmType intToDrmType(int value) {
        return DrmType.Companion.fromInt(value);
    }

    @TypeConverter
    public final int drmTypeToInt(DrmType type) {
        return type.getValue();
    }

    @TypeConverter
    public final List<ProgramType> stringToProgramTypes(String str) {
        // The string must be in the format that joinProgramTypes produces, since parsing and
        // joining both live in LiveScheduleMapper and must stay in step.
        return LiveScheduleMapper.parseProgramTypes(str);
    }

    @TypeConverter
    public final String programTypesToString(List<? extends ProgramType> list) {
        return LiveScheduleMapper.joinProgramTypes(list);
    }

    @TypeConverter
    public final List<GenreType> stringToGenreTypes(String str) {
        // As with program types, parseGenreTypes must accept exactly what joinGenreTypes writes.
        return LiveScheduleMapper.parseGenreTypes(str);
    }

    @TypeConverter
    public final String genreTypesToString(List<? extends GenreType> list) {
        return LiveScheduleMapper.joinGenreTypes(list);
    }
}
