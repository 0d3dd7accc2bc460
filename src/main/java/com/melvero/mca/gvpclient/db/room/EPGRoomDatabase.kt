/*
 * Declares the Room database for live channels, schedules, streams and paginated request records,
 * with column types converted through Converters. buildDatabase first deletes the file mcago.db,
 * then opens or creates epg.db. A schema version mismatch drops and recreates the tables instead
 * of migrating, and queries may run on the main thread.
 */
package com.melvero.mca.gvpclient.db.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.cache.converter2.Converters
import app.cache.dao2.ChannelDao
import app.cache.dao2.PaginatedRequestDao
import app.cache.dao2.ProgramDao
import app.cache.dao2.StreamDao
import app.channel.entity.LiveChannelEntity
import app.channel.entity.LiveScheduleEntity
import app.channel.entity.LiveStreamEntity
import app.channel.entity.PaginatedRequestEntity

@Database(
    entities = [
        LiveChannelEntity::class,
        LiveScheduleEntity::class,
        LiveStreamEntity::class,
        PaginatedRequestEntity::class
    ], version = 2, exportSchema = false
)
@TypeConverters(value = [Converters::class])
abstract class EPGRoomDatabase : RoomDatabase() {

    abstract fun channelDao(): ChannelDao
    abstract fun programDao(): ProgramDao
    abstract fun recordingDao(): StreamDao
    abstract fun resumeDao(): PaginatedRequestDao

    companion object {

        // Drops the legacy database file and builds the EPG database
        fun buildDatabase(context: Context): EPGRoomDatabase {
            // This runs on every call, so each build attempts the deletion again.
            context.deleteDatabase("mcago.db")
            // Because of the destructive fallback, moving past version 2 without a migration wipes
            // all cached EPG rows.
            return Room.databaseBuilder(
                context,
                EPGRoomDatabase::class.java,
                "epg.db"
            )
                .fallbackToDestructiveMigration()
                .allowMainThreadQueries()
                .build()
        }
    }

}
