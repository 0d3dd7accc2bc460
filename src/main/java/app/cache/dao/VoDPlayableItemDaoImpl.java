/*
 * Maps VodPlayableItem objects to and from rows of the VoDPlayableItem table through Room. The
 * constructor builds these objects once over the same database: an insert adapter, an update
 * adapter and two reusable delete statements. insert, update, deleteById and deleteAll each run
 * one of them inside their own transaction. fetchItems runs a pooled query and rebuilds each item
 * column by column. Fields that are not plain numbers or strings pass through converter classes in
 * both directions, and the nested DownloadItemInfo is flattened into fourteen columns that are all
 * NULL when an item has no download info. Writers bind values by position and the reader looks
 * columns up by name, so the column lists in both write statements and the names read back must
 * stay in agreement.
 */
package app.cache.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.cache.converter.AgeRatingConverter;
import app.cache.converter.CommercializationTypeConverter;
import app.cache.converter.DateConverter;
import app.cache.converter.DistributorConverter;
import app.cache.converter.ItemTypeConverter;
import app.cache.converter.LanguageConverter;
import app.cache.converter.LanguageInfoConverter;
import app.cache.converter.LanguageOrderListConverter;
import app.cache.converter.MediaListConverter;
import app.cache.converter.MovieTypeConverter;
import app.cache.converter.SubtitleListConverter;
import app.cache.converter.TransparentProviderTypeConverter;
import app.download.core.OfflineDownloader.Track.AudioTrack;
import app.download.core.OfflineDownloader.Track.LanguageInfo;
import app.download.state.DownloadItemInfo;
import app.model.vod.VodPlayableItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Suppresses unchecked and deprecation warnings for the class. Its only state is the final
 * database, adapters and statements set once in the constructor and shared by every call.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class VoDPlayableItemDaoImpl implements VoDPlayableItemDao {
  // Database that owns every adapter and statement below; each public method begins and ends its
  // transactions on it.
  public final RoomDatabase __db;

  // Writes a whole item with INSERT OR REPLACE; one instance serves every insert call.
  public final EntityInsertionAdapter<VodPlayableItem> __insertionAdapterOfVoDPlayableItem;

  // Rewrites every column of the row whose id matches the item's id.
  public final EntityDeletionOrUpdateAdapter<VodPlayableItem> __updateAdapterOfVoDPlayableItem;

  // Reusable statement for deleting one row by id; every acquire must be paired with a release so
  // the shared statement is handed back.
  public final SharedSQLiteStatement __preparedStmtOfDeleteById;

  // Reusable statement that empties the table; acquired and released around each deleteAll call.
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Builds all adapters and shared statements once against the same database, so later calls reuse
  // them instead of rebuilding SQL each time.
  public VoDPlayableItemDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVoDPlayableItem = new EntityInsertionAdapter<VodPlayableItem>(__db) {
      @Override
      public String createQuery() {
        // The 45 placeholders are filled by position in bind below: indexes 1 to 31 hold the
        // item's own fields and 32 to 45 the flattened download info, in the same order as this
        // column list. With OR REPLACE, a row that would break a uniqueness constraint is removed
        // before the new row is written, so writing an item that clashes with a stored one
        // overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `VoDPlayableItem` (`id`,`seriesId`,`seasonNumber`,`episodeNumber`,`title`,`seriesTitle`,`ageRating`,`description`,`duration`,`movieType`,`aftdQualities`,`medias`,`trailers`,`subtitles`,`distributor`,`commercializationType`,`transparentProviderType`,`providerId`,`sourceProductType`,`sourceProductId`,`defaultLanguageOrders`,`userQuality`,`coverImageUrl`,`landscapeImageUrl`,`editorialImageUrl`,`expirationDate`,`licenseEnd`,`closingCreditsStartTime`,`itemType`,`deviceTypesIsPlayback`,`scheduleId`,`pathD2p`,`sizeD2p`,`subtitleD2p`,`audioD2p`,`videoD2p`,`progressD2p`,`progressUpdating`,`created_dateD2p`,`licence_dateD2p`,`error_messageD2p`,`stateD2p`,`statesD2p`,`uxReference`,`trackId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VodPlayableItem value) {
        // Statement indexes are 1-based, and each index must match the column in the same position
        // in the query above; for example, index 5 is `title` and index 24 is `landscapeImageUrl`.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.seriesId);
        stmt.bindLong(3, value.seasonNumber);
        stmt.bindLong(4, value.episodeNumber);
        // Null strings go through bindNull rather than bindString, which rejects null, so an
        // absent title is stored as NULL.
        if (value.title == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.title);
        }
        if (value.seriesTitle == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.seriesTitle);
        }
        final String _tmp;
        // The converter turns the object field into text. A null result is stored as NULL, so on
        // reading the converter's reverse method is handed a null string.
        _tmp = AgeRatingConverter.fromAgeRating(value.ageRating);
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
        if (value.description == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.description);
        }
        stmt.bindLong(9, value.duration);
        // Movie type is stored as the number the converter returns, bound directly with no null
        // branch.
        stmt.bindLong(10, MovieTypeConverter.fromMovieType(value.movieType));
        stmt.bindLong(11, value.aftdQualities);
        final String _tmp_2;
        // medias and trailers share one converter, so both columns hold the same text format and
        // are decoded by the same reverse method.
        _tmp_2 = MediaListConverter.fromMediaList(value.medias);
        if (_tmp_2 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = MediaListConverter.fromMediaList(value.trailers);
        if (_tmp_3 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = SubtitleListConverter.fromSubtitleList(value.subtitles);
        if (_tmp_4 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_4);
        }
        final String _tmp_5;
        _tmp_5 = DistributorConverter.fromDistributor(value.distributor);
        if (_tmp_5 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_5);
        }
        // Commercialization and transparent provider types are stored as numbers, like movie type,
        // and are read back with getInt.
        stmt.bindLong(16, CommercializationTypeConverter.fromCommercializationType(value.commercializationType));
        stmt.bindLong(17, TransparentProviderTypeConverter.fromTransparentProviderType(value.transparentProviderType));
        stmt.bindLong(18, value.providerId);
        stmt.bindLong(19, value.sourceProductType);
        stmt.bindLong(20, value.sourceProductId);
        final String _tmp_8;
        // The list of default language orders is flattened to one text column; a null result
        // leaves the column NULL.
        _tmp_8 = LanguageOrderListConverter.fromLanguageOrderList(value.defaultLanguageOrders);
        if (_tmp_8 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp_8);
        }
        stmt.bindLong(22, value.userQuality);
        if (value.coverImageUrl == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.coverImageUrl);
        }
        // The field landscapeCoverImageUrl is stored in the column named landscapeImageUrl, and
        // fetchItems reads it back under that same name.
        if (value.landscapeCoverImageUrl == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.landscapeCoverImageUrl);
        }
        if (value.editorialImageUrl == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.editorialImageUrl);
        }
        // expirationDate and licenseEnd are stored as raw numbers, unlike the download dates
        // below, which go through DateConverter.
        stmt.bindLong(26, value.expirationDate);
        stmt.bindLong(27, value.licenseEnd);
        stmt.bindLong(28, value.closingCreditsStartTime);
        stmt.bindLong(29, ItemTypeConverter.fromItemType(value.itemType));
        // The field deviceTypes is stored in the column deviceTypesIsPlayback.
        if (value.deviceTypes == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.deviceTypes);
        }
        stmt.bindLong(31, value.scheduleId);
        // Download info is read once into a local, so every getter below comes from the same
        // object.
        final DownloadItemInfo _tmpDownloadInfo = value.getDownloadInfo();
        // When download info is present, size, progress and progressUpdating are always bound as
        // numbers. Such a row therefore never has all fourteen download columns NULL, and
        // fetchItems relies on that all-NULL pattern to tell a missing download info apart.
        if (_tmpDownloadInfo != null) {
          if (_tmpDownloadInfo.getPath() == null) {
            stmt.bindNull(32);
          } else {
            stmt.bindString(32, _tmpDownloadInfo.getPath());
          }
          // Size is stored as a floating-point value and read back with getDouble.
          stmt.bindDouble(33, _tmpDownloadInfo.getSize());
          final String _tmp_10;
          // Subtitle and audio tracks share LanguageConverter, while video goes through
          // LanguageInfoConverter; fetchItems decodes each column with the matching reverse
          // method.
          _tmp_10 = LanguageConverter.fromLanguage(_tmpDownloadInfo.getSubtitle());
          if (_tmp_10 == null) {
            stmt.bindNull(34);
          } else {
            stmt.bindString(34, _tmp_10);
          }
          final String _tmp_11;
          _tmp_11 = LanguageConverter.fromLanguage(_tmpDownloadInfo.getAudio());
          if (_tmp_11 == null) {
            stmt.bindNull(35);
          } else {
            stmt.bindString(35, _tmp_11);
          }
          final String _tmp_12;
          _tmp_12 = LanguageInfoConverter.fromLanguageInfo(_tmpDownloadInfo.getVideo());
          if (_tmp_12 == null) {
            stmt.bindNull(36);
          } else {
            stmt.bindString(36, _tmp_12);
          }
          stmt.bindLong(37, _tmpDownloadInfo.getProgress());
          stmt.bindLong(38, _tmpDownloadInfo.getProgressUpdating());
          final Long _tmp_13;
          // Dates become nullable Long timestamps. A null timestamp is stored as NULL rather than
          // a number, so fetchItems can restore a null Date.
          _tmp_13 = DateConverter.toTimestamp(_tmpDownloadInfo.getCreatedDate());
          if (_tmp_13 == null) {
            stmt.bindNull(39);
          } else {
            stmt.bindLong(39, _tmp_13);
          }
          final Long _tmp_14;
          _tmp_14 = DateConverter.toTimestamp(_tmpDownloadInfo.getLicenceDate());
          if (_tmp_14 == null) {
            stmt.bindNull(40);
          } else {
            stmt.bindLong(40, _tmp_14);
          }
          if (_tmpDownloadInfo.getErrorMessage() == null) {
            stmt.bindNull(41);
          } else {
            stmt.bindString(41, _tmpDownloadInfo.getErrorMessage());
          }
          if (_tmpDownloadInfo.getState() == null) {
            stmt.bindNull(42);
          } else {
            stmt.bindString(42, _tmpDownloadInfo.getState());
          }
          // The previous state is stored in the column statesD2p, next to stateD2p, which holds
          // the current state.
          if (_tmpDownloadInfo.getPreviousState() == null) {
            stmt.bindNull(43);
          } else {
            stmt.bindString(43, _tmpDownloadInfo.getPreviousState());
          }
          if (_tmpDownloadInfo.getUxReference() == null) {
            stmt.bindNull(44);
          } else {
            stmt.bindString(44, _tmpDownloadInfo.getUxReference());
          }
          if (_tmpDownloadInfo.getTrackId() == null) {
            stmt.bindNull(45);
          } else {
            stmt.bindString(45, _tmpDownloadInfo.getTrackId());
          }
        } else {
          // Without download info, all fourteen download columns, indexes 32 to 45, are set to
          // NULL. fetchItems reads this back as a null DownloadItemInfo.
          stmt.bindNull(32);
          stmt.bindNull(33);
          stmt.bindNull(34);
          stmt.bindNull(35);
          stmt.bindNull(36);
          stmt.bindNull(37);
          stmt.bindNull(38);
          stmt.bindNull(39);
          stmt.bindNull(40);
          stmt.bindNull(41);
          stmt.bindNull(42);
          stmt.bindNull(43);
          stmt.bindNull(44);
          stmt.bindNull(45);
        }
      }
    };
    // Deletion adapter is created but never kept
    new EntityDeletionOrUpdateAdapter<VodPlayableItem>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `VoDPlayableItem` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VodPlayableItem value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // The update adapter binds the same 45 values as the insert adapter, plus the id again for the
    // WHERE clause.
    this.__updateAdapterOfVoDPlayableItem = new EntityDeletionOrUpdateAdapter<VodPlayableItem>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR REPLACE handles a constraint conflict caused by the new values by deleting the
        // conflicting row. The row to change is chosen by the trailing WHERE `id` = ?, which is
        // placeholder 46.
        return "UPDATE OR REPLACE `VoDPlayableItem` SET `id` = ?,`seriesId` = ?,`seasonNumber` = ?,`episodeNumber` = ?,`title` = ?,`seriesTitle` = ?,`ageRating` = ?,`description` = ?,`duration` = ?,`movieType` = ?,`aftdQualities` = ?,`medias` = ?,`trailers` = ?,`subtitles` = ?,`distributor` = ?,`commercializationType` = ?,`transparentProviderType` = ?,`providerId` = ?,`sourceProductType` = ?,`sourceProductId` = ?,`defaultLanguageOrders` = ?,`userQuality` = ?,`coverImageUrl` = ?,`landscapeImageUrl` = ?,`editorialImageUrl` = ?,`expirationDate` = ?,`licenseEnd` = ?,`closingCreditsStartTime` = ?,`itemType` = ?,`deviceTypesIsPlayback` = ?,`scheduleId` = ?,`pathD2p` = ?,`sizeD2p` = ?,`subtitleD2p` = ?,`audioD2p` = ?,`videoD2p` = ?,`progressD2p` = ?,`progressUpdating` = ?,`created_dateD2p` = ?,`licence_dateD2p` = ?,`error_messageD2p` = ?,`stateD2p` = ?,`statesD2p` = ?,`uxReference` = ?,`trackId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VodPlayableItem value) {
        // Positions 1 to 45 mirror the insert binder exactly; a column added to one adapter has to
        // be added at the same index in the other.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.seriesId);
        stmt.bindLong(3, value.seasonNumber);
        stmt.bindLong(4, value.episodeNumber);
        if (value.title == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.title);
        }
        if (value.seriesTitle == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.seriesTitle);
        }
        final String _tmp;
        _tmp = AgeRatingConverter.fromAgeRating(value.ageRating);
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
        if (value.description == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.description);
        }
        stmt.bindLong(9, value.duration);
        stmt.bindLong(10, MovieTypeConverter.fromMovieType(value.movieType));
        stmt.bindLong(11, value.aftdQualities);
        final String _tmp_2;
        _tmp_2 = MediaListConverter.fromMediaList(value.medias);
        if (_tmp_2 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = MediaListConverter.fromMediaList(value.trailers);
        if (_tmp_3 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = SubtitleListConverter.fromSubtitleList(value.subtitles);
        if (_tmp_4 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_4);
        }
        final String _tmp_5;
        _tmp_5 = DistributorConverter.fromDistributor(value.distributor);
        if (_tmp_5 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_5);
        }
        stmt.bindLong(16, CommercializationTypeConverter.fromCommercializationType(value.commercializationType));
        stmt.bindLong(17, TransparentProviderTypeConverter.fromTransparentProviderType(value.transparentProviderType));
        stmt.bindLong(18, value.providerId);
        stmt.bindLong(19, value.sourceProductType);
        stmt.bindLong(20, value.sourceProductId);
        final String _tmp_8;
        _tmp_8 = LanguageOrderListConverter.fromLanguageOrderList(value.defaultLanguageOrders);
        if (_tmp_8 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp_8);
        }
        stmt.bindLong(22, value.userQuality);
        if (value.coverImageUrl == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.coverImageUrl);
        }
        if (value.landscapeCoverImageUrl == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.landscapeCoverImageUrl);
        }
        if (value.editorialImageUrl == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.editorialImageUrl);
        }
        stmt.bindLong(26, value.expirationDate);
        stmt.bindLong(27, value.licenseEnd);
        stmt.bindLong(28, value.closingCreditsStartTime);
        stmt.bindLong(29, ItemTypeConverter.fromItemType(value.itemType));
        if (value.deviceTypes == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.deviceTypes);
        }
        stmt.bindLong(31, value.scheduleId);
        // Same all-or-nothing handling of download info as in the insert binder: either every
        // download column gets a value or a NULL from the object, or all fourteen are set to NULL.
        final DownloadItemInfo _tmpDownloadInfo = value.getDownloadInfo();
        if (_tmpDownloadInfo != null) {
          if (_tmpDownloadInfo.getPath() == null) {
            stmt.bindNull(32);
          } else {
            stmt.bindString(32, _tmpDownloadInfo.getPath());
          }
          stmt.bindDouble(33, _tmpDownloadInfo.getSize());
          final String _tmp_10;
          _tmp_10 = LanguageConverter.fromLanguage(_tmpDownloadInfo.getSubtitle());
          if (_tmp_10 == null) {
            stmt.bindNull(34);
          } else {
            stmt.bindString(34, _tmp_10);
          }
          final String _tmp_11;
          _tmp_11 = LanguageConverter.fromLanguage(_tmpDownloadInfo.getAudio());
          if (_tmp_11 == null) {
            stmt.bindNull(35);
          } else {
            stmt.bindString(35, _tmp_11);
          }
          final String _tmp_12;
          _tmp_12 = LanguageInfoConverter.fromLanguageInfo(_tmpDownloadInfo.getVideo());
          if (_tmp_12 == null) {
            stmt.bindNull(36);
          } else {
            stmt.bindString(36, _tmp_12);
          }
          stmt.bindLong(37, _tmpDownloadInfo.getProgress());
          stmt.bindLong(38, _tmpDownloadInfo.getProgressUpdating());
          final Long _tmp_13;
          _tmp_13 = DateConverter.toTimestamp(_tmpDownloadInfo.getCreatedDate());
          if (_tmp_13 == null) {
            stmt.bindNull(39);
          } else {
            stmt.bindLong(39, _tmp_13);
          }
          final Long _tmp_14;
          _tmp_14 = DateConverter.toTimestamp(_tmpDownloadInfo.getLicenceDate());
          if (_tmp_14 == null) {
            stmt.bindNull(40);
          } else {
            stmt.bindLong(40, _tmp_14);
          }
          if (_tmpDownloadInfo.getErrorMessage() == null) {
            stmt.bindNull(41);
          } else {
            stmt.bindString(41, _tmpDownloadInfo.getErrorMessage());
          }
          if (_tmpDownloadInfo.getState() == null) {
            stmt.bindNull(42);
          } else {
            stmt.bindString(42, _tmpDownloadInfo.getState());
          }
          if (_tmpDownloadInfo.getPreviousState() == null) {
            stmt.bindNull(43);
          } else {
            stmt.bindString(43, _tmpDownloadInfo.getPreviousState());
          }
          if (_tmpDownloadInfo.getUxReference() == null) {
            stmt.bindNull(44);
          } else {
            stmt.bindString(44, _tmpDownloadInfo.getUxReference());
          }
          if (_tmpDownloadInfo.getTrackId() == null) {
            stmt.bindNull(45);
          } else {
            stmt.bindString(45, _tmpDownloadInfo.getTrackId());
          }
        } else {
          // Clears indexes 32 to 45 when the item has no download info, just as the insert binder
          // does.
          stmt.bindNull(32);
          stmt.bindNull(33);
          stmt.bindNull(34);
          stmt.bindNull(35);
          stmt.bindNull(36);
          stmt.bindNull(37);
          stmt.bindNull(38);
          stmt.bindNull(39);
          stmt.bindNull(40);
          stmt.bindNull(41);
          stmt.bindNull(42);
          stmt.bindNull(43);
          stmt.bindNull(44);
          stmt.bindNull(45);
        }
        // Index 46 feeds the WHERE clause, so the id both selects the row and is written back
        // unchanged; for example, an item with id 7 sets `id` = 7 on the row where `id` = 7.
        stmt.bindLong(46, value.getId());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes only the rows whose id equals the bound value; deleting an id that is not stored
        // changes nothing and raises no error.
        final String _query = "DELETE FROM VoDPlayableItem where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause, this empties the whole table, including every stored download
        // info.
        final String _query = "DELETE FROM VoDPlayableItem";
        return _query;
      }
    };
  }

  // Returns the row id produced by insertAndReturnId for the written row.
  @Override
  public long insert(final VodPlayableItem item) {
    // A Room check that runs before any work and throws when called from within a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    // The write runs in its own transaction. setTransactionSuccessful is reached only if the
    // insert did not throw, so on failure endTransaction rolls the write back.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfVoDPlayableItem.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction runs on every path and commits only when the transaction was marked
      // successful.
      __db.endTransaction();
    }
  }

  // Returns the count reported by the update adapter, which is 0 when no row has the item's id.
  @Override
  public int update(final VodPlayableItem item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle binds the item and runs the UPDATE; only one item is passed, so the total is that
      // single count.
      _total += __updateAdapterOfVoDPlayableItem.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Removes the row with the given id inside its own transaction.
  @Override
  public void deleteById(final long id) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared delete statement; it is released in the finally block after the
    // transaction ends, so the next caller can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // Binds the id to the statement's only placeholder, index 1, before the transaction begins.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of affected rows, which this method discards.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released after endTransaction even when the delete threw, so it is never
      // left acquired.
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  // Removes every row inside its own transaction; the statement has no placeholders, so nothing is
  // bound.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in the finally block, in the same order as in
    // deleteById.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Returns every row as a new VodPlayableItem, in the order the query yields them; an empty table
  // gives an empty list, never null.
  @Override
  public List<VodPlayableItem> fetchItems(final String order) {
    // The single placeholder in the ORDER BY clause receives the order argument as a bound value,
    // either a string or NULL.
    final String _sql = "SELECT * FROM VoDPlayableItem order by ?";
    // Takes a pooled query object sized for one argument; release in the finally block returns it
    // to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (order == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, order);
    }
    // Same check as in the write methods: this throws before the query runs if called from within
    // a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and without a cancellation signal; the cursor is
    // closed in the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop. getColumnIndexOrThrow fails if
      // a name is missing, so renaming a column means changing it here as well as in both write
      // statements.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesId");
      final int _cursorIndexOfSeasonNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "seasonNumber");
      final int _cursorIndexOfEpisodeNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeNumber");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSeriesTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesTitle");
      final int _cursorIndexOfAgeRating = CursorUtil.getColumnIndexOrThrow(_cursor, "ageRating");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfMovieType = CursorUtil.getColumnIndexOrThrow(_cursor, "movieType");
      final int _cursorIndexOfAftdQualities = CursorUtil.getColumnIndexOrThrow(_cursor, "aftdQualities");
      final int _cursorIndexOfMedias = CursorUtil.getColumnIndexOrThrow(_cursor, "medias");
      final int _cursorIndexOfTrailers = CursorUtil.getColumnIndexOrThrow(_cursor, "trailers");
      final int _cursorIndexOfSubtitles = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitles");
      final int _cursorIndexOfDistributor = CursorUtil.getColumnIndexOrThrow(_cursor, "distributor");
      final int _cursorIndexOfCommercializationType = CursorUtil.getColumnIndexOrThrow(_cursor, "commercializationType");
      final int _cursorIndexOfTransparentProviderType = CursorUtil.getColumnIndexOrThrow(_cursor, "transparentProviderType");
      final int _cursorIndexOfProviderId = CursorUtil.getColumnIndexOrThrow(_cursor, "providerId");
      final int _cursorIndexOfSourceProductType = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceProductType");
      final int _cursorIndexOfSourceProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceProductId");
      final int _cursorIndexOfDefaultLanguageOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultLanguageOrders");
      final int _cursorIndexOfUserQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "userQuality");
      final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImageUrl");
      // The column landscapeImageUrl feeds the field landscapeCoverImageUrl.
      final int _cursorIndexOfLandscapeCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "landscapeImageUrl");
      final int _cursorIndexOfEditorialImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "editorialImageUrl");
      final int _cursorIndexOfExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationDate");
      final int _cursorIndexOfLicenseEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "licenseEnd");
      final int _cursorIndexOfClosingCreditsStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "closingCreditsStartTime");
      final int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "itemType");
      // The column deviceTypesIsPlayback feeds the field deviceTypes.
      final int _cursorIndexOfDeviceTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceTypesIsPlayback");
      final int _cursorIndexOfScheduleId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleId");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pathD2p");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "sizeD2p");
      final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitleD2p");
      final int _cursorIndexOfAudio = CursorUtil.getColumnIndexOrThrow(_cursor, "audioD2p");
      final int _cursorIndexOfVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "videoD2p");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progressD2p");
      final int _cursorIndexOfProgressUpdating = CursorUtil.getColumnIndexOrThrow(_cursor, "progressUpdating");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "created_dateD2p");
      final int _cursorIndexOfLicenceDate = CursorUtil.getColumnIndexOrThrow(_cursor, "licence_dateD2p");
      final int _cursorIndexOfErrorMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "error_messageD2p");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "stateD2p");
      // The column statesD2p feeds the previous state of the download info.
      final int _cursorIndexOfPreviousState = CursorUtil.getColumnIndexOrThrow(_cursor, "statesD2p");
      final int _cursorIndexOfUxReference = CursorUtil.getColumnIndexOrThrow(_cursor, "uxReference");
      final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
      // The list is pre-sized to the row count so it does not grow while being filled.
      final List<VodPlayableItem> _result = new ArrayList<VodPlayableItem>(_cursor.getCount());
      // The cursor starts before the first row, so each pass handles exactly one row and
      // moveToNext returns false after the last one.
      while (_cursor.moveToNext()) {
        final DownloadItemInfo _tmpDownloadInfo;
        // Download info is rebuilt only when at least one of its fourteen columns is non-NULL; a
        // row written without download info has all of them NULL and yields null here. For
        // example, a row with pathD2p NULL but sizeD2p 0.0 still builds a DownloadItemInfo, one
        // whose path is null.
        if (_cursor.isNull(_cursorIndexOfPath) && _cursor.isNull(_cursorIndexOfSize) && _cursor.isNull(_cursorIndexOfSubtitle) && _cursor.isNull(_cursorIndexOfAudio) && _cursor.isNull(_cursorIndexOfVideo) && _cursor.isNull(_cursorIndexOfProgress) && _cursor.isNull(_cursorIndexOfProgressUpdating) && _cursor.isNull(_cursorIndexOfCreatedDate) && _cursor.isNull(_cursorIndexOfLicenceDate) && _cursor.isNull(_cursorIndexOfErrorMessage) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfPreviousState) && _cursor.isNull(_cursorIndexOfUxReference) && _cursor.isNull(_cursorIndexOfTrackId)) {
          _tmpDownloadInfo = null;
        } else {
          final String _tmpPath;
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
          final double _tmpSize;
          // Size is read as a double, matching the bindDouble call in both binders.
          _tmpSize = _cursor.getDouble(_cursorIndexOfSize);
          final AudioTrack _tmpSubtitle;
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfSubtitle);
          // The subtitle column is decoded with LanguageConverter into an AudioTrack, the same
          // type as audio, matching how the binders encode both.
          _tmpSubtitle = LanguageConverter.toLanguage(_tmp);
          final AudioTrack _tmpAudio;
          final String _tmp_1;
          _tmp_1 = _cursor.getString(_cursorIndexOfAudio);
          _tmpAudio = LanguageConverter.toLanguage(_tmp_1);
          final LanguageInfo _tmpVideo;
          final String _tmp_2;
          _tmp_2 = _cursor.getString(_cursorIndexOfVideo);
          _tmpVideo = LanguageInfoConverter.toLanguageInfo(_tmp_2);
          final int _tmpProgress;
          _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
          final int _tmpProgressUpdating;
          _tmpProgressUpdating = _cursor.getInt(_cursorIndexOfProgressUpdating);
          final Date _tmpCreatedDate;
          final Long _tmp_3;
          // Date columns are checked for NULL first, so a missing date becomes a null Long and
          // then a null Date rather than being read as a number.
          if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getLong(_cursorIndexOfCreatedDate);
          }
          _tmpCreatedDate = DateConverter.toDate(_tmp_3);
          final Date _tmpLicenceDate;
          final Long _tmp_4;
          if (_cursor.isNull(_cursorIndexOfLicenceDate)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _cursor.getLong(_cursorIndexOfLicenceDate);
          }
          _tmpLicenceDate = DateConverter.toDate(_tmp_4);
          final String _tmpErrorMessage;
          _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage);
          final String _tmpState;
          _tmpState = _cursor.getString(_cursorIndexOfState);
          final String _tmpPreviousState;
          _tmpPreviousState = _cursor.getString(_cursorIndexOfPreviousState);
          final String _tmpUxReference;
          _tmpUxReference = _cursor.getString(_cursorIndexOfUxReference);
          final String _tmpTrackId;
          _tmpTrackId = _cursor.getString(_cursorIndexOfTrackId);
          // The argument order must match the DownloadItemInfo constructor: path, size, subtitle,
          // audio, video, progress, progressUpdating, created date, licence date, error message,
          // state, previous state, uxReference, trackId.
          _tmpDownloadInfo = new DownloadItemInfo(_tmpPath,_tmpSize,_tmpSubtitle,_tmpAudio,_tmpVideo,_tmpProgress,_tmpProgressUpdating,_tmpCreatedDate,_tmpLicenceDate,_tmpErrorMessage,_tmpState,_tmpPreviousState,_tmpUxReference,_tmpTrackId);
        }
        final VodPlayableItem _item;
        // The item starts empty and is filled field by field; id goes through setId, while most
        // other fields are assigned directly.
        _item = new VodPlayableItem();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpSeriesId;
        _tmpSeriesId = _cursor.getLong(_cursorIndexOfSeriesId);
        _item.seriesId = _tmpSeriesId;
        final long _tmpSeasonNumber;
        _tmpSeasonNumber = _cursor.getLong(_cursorIndexOfSeasonNumber);
        _item.seasonNumber = _tmpSeasonNumber;
        final long _tmpEpisodeNumber;
        _tmpEpisodeNumber = _cursor.getLong(_cursorIndexOfEpisodeNumber);
        _item.episodeNumber = _tmpEpisodeNumber;
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.title = _tmpTitle;
        final String _tmpSeriesTitle;
        _tmpSeriesTitle = _cursor.getString(_cursorIndexOfSeriesTitle);
        _item.seriesTitle = _tmpSeriesTitle;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfAgeRating);
        // The age rating column is converted back from text; a NULL column hands the converter a
        // null string.
        _item.ageRating = AgeRatingConverter.toAgeRating(_tmp_5);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.description = _tmpDescription;
        final int _tmpDuration;
        // duration is written with bindLong but read with getInt, so it comes back unchanged only
        // while the stored value fits in an int.
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        _item.duration = _tmpDuration;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfMovieType);
        // Movie type is read as an int and turned back into its type by the converter's reverse
        // method.
        _item.movieType = MovieTypeConverter.toMovieType(_tmp_6);
        final int _tmpAftdQualities;
        _tmpAftdQualities = _cursor.getInt(_cursorIndexOfAftdQualities);
        _item.aftdQualities = _tmpAftdQualities;
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfMedias);
        _item.medias = MediaListConverter.toMediaList(_tmp_7);
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfTrailers);
        _item.trailers = MediaListConverter.toMediaList(_tmp_8);
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfSubtitles);
        _item.subtitles = SubtitleListConverter.toSubtitleList(_tmp_9);
        // The distributor is read and converted in one step, without a local.
        _item.distributor = DistributorConverter.toDistributor(_cursor.getString(_cursorIndexOfDistributor));
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfCommercializationType);
        _item.commercializationType = CommercializationTypeConverter.toCommercializationType(_tmp_10);
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfTransparentProviderType);
        _item.transparentProviderType = TransparentProviderTypeConverter.toTransparentProviderType(_tmp_11);
        final long _tmpProviderId;
        _tmpProviderId = _cursor.getLong(_cursorIndexOfProviderId);
        _item.providerId = _tmpProviderId;
        final long _tmpSourceProductType;
        _tmpSourceProductType = _cursor.getLong(_cursorIndexOfSourceProductType);
        _item.sourceProductType = _tmpSourceProductType;
        final long _tmpSourceProductId;
        _tmpSourceProductId = _cursor.getLong(_cursorIndexOfSourceProductId);
        _item.sourceProductId = _tmpSourceProductId;
        final String _tmp_12;
        _tmp_12 = _cursor.getString(_cursorIndexOfDefaultLanguageOrders);
        // The language order list is rebuilt from its single text column by the reverse of the
        // converter used in the binders.
        _item.defaultLanguageOrders = LanguageOrderListConverter.toLanguageOrderList(_tmp_12);
        final int _tmpUserQuality;
        _tmpUserQuality = _cursor.getInt(_cursorIndexOfUserQuality);
        _item.userQuality = _tmpUserQuality;
        final String _tmpCoverImageUrl;
        _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
        _item.coverImageUrl = _tmpCoverImageUrl;
        final String _tmpLandscapeCoverImageUrl;
        _tmpLandscapeCoverImageUrl = _cursor.getString(_cursorIndexOfLandscapeCoverImageUrl);
        _item.landscapeCoverImageUrl = _tmpLandscapeCoverImageUrl;
        final String _tmpEditorialImageUrl;
        _tmpEditorialImageUrl = _cursor.getString(_cursorIndexOfEditorialImageUrl);
        _item.editorialImageUrl = _tmpEditorialImageUrl;
        final long _tmpExpirationDate;
        _tmpExpirationDate = _cursor.getLong(_cursorIndexOfExpirationDate);
        _item.expirationDate = _tmpExpirationDate;
        final long _tmpLicenseEnd;
        _tmpLicenseEnd = _cursor.getLong(_cursorIndexOfLicenseEnd);
        _item.licenseEnd = _tmpLicenseEnd;
        final int _tmpClosingCreditsStartTime;
        // closingCreditsStartTime is also bound with bindLong and read with getInt, so the same
        // int range applies.
        _tmpClosingCreditsStartTime = _cursor.getInt(_cursorIndexOfClosingCreditsStartTime);
        _item.closingCreditsStartTime = _tmpClosingCreditsStartTime;
        final int _tmp_13;
        _tmp_13 = _cursor.getInt(_cursorIndexOfItemType);
        // The item type is stored as a number and mapped back by ItemTypeConverter.
        _item.itemType = ItemTypeConverter.toItemType(_tmp_13);
        final String _tmpDeviceTypes;
        _tmpDeviceTypes = _cursor.getString(_cursorIndexOfDeviceTypes);
        _item.deviceTypes = _tmpDeviceTypes;
        final long _tmpScheduleId;
        _tmpScheduleId = _cursor.getLong(_cursorIndexOfScheduleId);
        _item.scheduleId = _tmpScheduleId;
        // Download info is attached last; it is null when every download column was NULL.
        _item.setDownloadInfo(_tmpDownloadInfo);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released on every path, including when a column
      // lookup throws.
      _cursor.close();
      _statement.release();
    }
  }
}
