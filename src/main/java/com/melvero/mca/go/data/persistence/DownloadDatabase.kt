/*
 * A Room database for downloaded VodPlayableItem entries at schema version 6, using the listed
 * type converters. getDatabase builds one instance per process on the application context. It
 * registers one migration for each step from version 1 to 6, so an older database file on the
 * device is upgraded in place instead of failing to open. Callers reach the data through
 * downloadDao on the returned instance.
 */
package com.melvero.mca.go.data.persistence

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import app.model.vod.VodPlayableItem
import app.cache.converter.UnusedHolderE as AdditionalConverter
import app.cache.converter.AgeRatingConverter
import app.cache.converter.UnusedHolderI as AuxiliaryConverter
import app.cache.converter.CommercializationTypeConverter
import app.cache.converter.DateConverter
import app.cache.converter.DistributorConverter
import app.cache.converter.ItemTypeConverter
import app.cache.converter.LanguageConverter
import app.cache.converter.LanguageInfoConverter
import app.cache.converter.LanguageOrderListConverter
import app.cache.converter.MediaListConverter
import app.cache.converter.MovieTypeConverter
import app.cache.converter.SubtitleListConverter
import app.cache.converter.UnusedHolderF as SupplementaryConverter
import app.cache.converter.TransparentProviderTypeConverter
import app.cache.dao.VoDPlayableItemDao

@Database(entities = [VodPlayableItem::class], version = 6)
@TypeConverters(
    DateConverter::class,
    MovieTypeConverter::class,
    AgeRatingConverter::class,
    MediaListConverter::class,
    SubtitleListConverter::class,
    CommercializationTypeConverter::class,
    DistributorConverter::class,
    TransparentProviderTypeConverter::class,
    AdditionalConverter::class,
    SupplementaryConverter::class,
    AuxiliaryConverter::class,
    LanguageOrderListConverter::class,
    LanguageConverter::class,
    LanguageInfoConverter::class,
    ItemTypeConverter::class
)
abstract class DownloadDatabase : RoomDatabase() {

    companion object {

        /**
         * Holds the cached database; it stays null until the first call to getDatabase.
         */
        private var instance: DownloadDatabase? = null

        /**
         * SQLite refuses to add a NOT NULL column without a default, so closingCreditsStartTime
         * gets DEFAULT 0 and existing rows are filled with 0. seriesTitle stays nullable.
         */
        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE 'VoDPlayableItem' ADD COLUMN 'seriesTitle' TEXT ")
                database.execSQL("ALTER TABLE 'VoDPlayableItem' ADD COLUMN 'closingCreditsStartTime' INTEGER NOT NULL DEFAULT 0")
            }
        }

        /**
         * Adds a nullable itemType column; existing rows get 0.
         */
        val MIGRATION_2_3 = object : Migration(2,3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE 'VoDPlayableItem' ADD COLUMN 'itemType' INTEGER DEFAULT 0 ")
            }
        }

        val MIGRATION_3_4 = object : Migration(3,4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Adds deviceTypesIsPlayback as nullable text, so existing rows hold null.
                database.execSQL("ALTER TABLE 'VoDPlayableItem' ADD COLUMN 'deviceTypesIsPlayback' TEXT ")
            }
        }

        val MIGRATION_4_5 = object : Migration(4,5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Adds scheduleId as NOT NULL with DEFAULT 0, for the same reason as
                // closingCreditsStartTime.
                database.execSQL("ALTER TABLE 'VoDPlayableItem' ADD COLUMN 'scheduleId' INTEGER NOT NULL DEFAULT 0 ")
            }
        }

        /**
         * The migration is empty but still required: without a registered 5→6 step, and with no
         * destructive fallback set, Room throws when it opens a version 5 file.
         */
        val MIGRATION_5_6 = object : Migration(5,6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Sin cambios de esquema.
            }
        }

        /**
         * Singleton global android database
         */
        fun getDatabase(context: Context): DownloadDatabase? {
            if (instance == null) {
                synchronized(DownloadDatabase::class) {
                    // The application context is used so the singleton holds no Activity. Room
                    // chains the registered steps by version; for example, a file at version 3
                    // runs 3→4, then 4→5, then 5→6.
                    instance = Room.databaseBuilder(
                        context.applicationContext,
                        DownloadDatabase::class.java, "download_database"
                    )
                        .addMigrations(MIGRATION_1_2)
                        .addMigrations(MIGRATION_2_3)
                        .addMigrations(MIGRATION_3_4)
                        .addMigrations(MIGRATION_4_5)
                        .addMigrations(MIGRATION_5_6)
                        .build()
                }
            }

            // Although the return type is nullable, a null instance ends in a thrown
            // ClassCastException, so callers get either a database or an exception.
            return if (instance != null) {
                instance
            } else {
                throw ClassCastException("The database can´t be null")
            }
        }
    }

    /**
     * Room generates the implementation of this DAO accessor.
     */
    abstract fun downloadDao(): VoDPlayableItemDao
}
