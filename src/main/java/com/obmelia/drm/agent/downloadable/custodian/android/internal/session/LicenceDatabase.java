/*
 * Keeps DRM licence records in a SQLite table keyed by a hash of the key material, storing the
 * encoded key material and the encoded key set id. onLicenseAcquired updates the row whose hash
 * matches or inserts a new one, onKeysRestored deletes rows by key set id, and findLicense looks a
 * row up by hash and returns the decoded key set id. Each method opens the database through the
 * helper, runs its work in a transaction and wraps any failure in a CustodianException with
 * GENERAL_DRM_ERROR.
 */
package com.obmelia.drm.agent.downloadable.custodian.android.internal.session;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obmelia.drm.agent.downloadable.custodian.android.CustodianError;
import com.obmelia.drm.agent.downloadable.custodian.android.exceptions.CustodianException;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.util.CustodianErrorMapper;

import java.util.Locale;

public final class LicenceDatabase extends SQLiteOpenHelper implements LicenseCallback {

	private static final String LICENCE_TABLE_NAME = "licences";
	private static final String LICENCE_FIELD_ID = "id";
	private static final String LICENCE_FIELD_KEYMATERIAL = "keyMaterial";
	private static final String LICENCE_FIELD_KEYMATERIALHASH = "keyMaterialHash";
	private static final String LICENCE_FIELD_KEYSETID = "keySetId";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade for databases created under a
	 * lower number.
	 */
	private static final int DATABASE_VERSION = 4;

	private static final String DATABASE_NAME = "native-media.db";

	public LicenceDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Creates the version 4 schema directly, keyMaterial column included, so new databases
		// never pass through onUpgrade; id is an INTEGER PRIMARY KEY, so SQLite assigns it on
		// insert.
		db.execSQL("CREATE TABLE " + LICENCE_TABLE_NAME + "(" + LICENCE_FIELD_ID + " INTEGER PRIMARY KEY," + LICENCE_FIELD_KEYMATERIALHASH + " TEXT, " + LICENCE_FIELD_KEYMATERIAL + " TEXT,"
				+ LICENCE_FIELD_KEYSETID + " TEXT)");
	}

	// needed for upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only databases below version 4 lack the keyMaterial column; a version 3 database gets it
		// here, and its existing rows keep a null keyMaterial until findLicense fills it in.
		if (oldVersion != newVersion && oldVersion < 4) {
			db.beginTransaction();
			try {
				db.execSQL("ALTER TABLE " + LICENCE_TABLE_NAME + " ADD COLUMN " + LICENCE_FIELD_KEYMATERIAL + " TEXT");
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	@Override
	public void onLicenseAcquired(byte[] keyMaterial, byte[] keysetId) {
		try {
			String keyMaterialHash = CustodianErrorMapper.hash(keyMaterial);
			String keyMaterialString = CustodianErrorMapper.encode(keyMaterial);
			String keySetId = CustodianErrorMapper.encode(keysetId);
			SQLiteDatabase db = getWritableDatabase();
			db.beginTransaction();
			ContentValues cv = new ContentValues();
			cv.put(LICENCE_FIELD_KEYSETID, keySetId);
			cv.put(LICENCE_FIELD_KEYMATERIAL, keyMaterialString);

			// Updating by hash first means that acquiring the same key material again replaces its
			// key set id instead of adding a second row.
			int updated = db.update(LICENCE_TABLE_NAME, cv, LICENCE_FIELD_KEYMATERIALHASH + "= ?", new String[] { keyMaterialHash });

			// No row had this hash, so the hash joins the values and a new row is inserted;
			// insertOrThrow raises on failure, which the catch below wraps.
			if (updated == 0) {
				cv.put(LICENCE_FIELD_KEYMATERIALHASH, keyMaterialHash);
				db.insertOrThrow(LICENCE_TABLE_NAME, null, cv);
			}

			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			throw new CustodianException("Error while storing data: " + e.getMessage(), CustodianError.GENERAL_DRM_ERROR, e);
		}

	}

	@Override
	public void onKeysRestored(byte[] keysetId) {
		try {
			String keySetId = CustodianErrorMapper.encode(keysetId);
			SQLiteDatabase db = getWritableDatabase();
			db.beginTransaction();
			// Removes every row whose stored key set id equals the encoded argument; zero matches
			// is not an error.
			db.delete(LICENCE_TABLE_NAME, String.format(Locale.ROOT, "%s=?", LICENCE_FIELD_KEYSETID), new String[] { keySetId });
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			throw new CustodianException("Error while deleting data: " + e.getMessage(), CustodianError.GENERAL_DRM_ERROR, e);
		}
	}

	@Override
	public LicenseResponse findLicense(byte[] keyMaterial) {
		try {
			String keyMaterialHash = CustodianErrorMapper.hash(keyMaterial);
			SQLiteDatabase db = getReadableDatabase();
			try {
				db.beginTransaction();
				ContentValues cv = new ContentValues();
				cv.put(LICENCE_FIELD_KEYMATERIALHASH, keyMaterialHash);
				// Binds the hash as a query argument and reads the key set id as column 0 and the
				// material as column 1.
				Cursor cursor = db.rawQuery(String.format(Locale.ROOT, "SELECT %s,%s FROM %s WHERE %s=?", LICENCE_FIELD_KEYSETID, LICENCE_FIELD_KEYMATERIAL, LICENCE_TABLE_NAME, LICENCE_FIELD_KEYMATERIALHASH),
						new String[] { keyMaterialHash });
				try {
					if (cursor.moveToFirst()) {
						while (cursor.moveToNext()) {
							cursor.getString(0);
						}
						// Only the first matching row feeds the result.
						cursor.moveToFirst();
						String keySetId = cursor.getString(0);
						String material = cursor.getString(1);
						byte[] hexKeySetId = CustodianErrorMapper.decode(keySetId);
						// Rows stored without key material get it filled in now.
						if (material == null)
							onLicenseAcquired(keyMaterial, hexKeySetId);
						// The store call above opens a nested transaction on the same connection,
						// and its writes commit only when this outer transaction is marked
						// successful and ended below.
						db.setTransactionSuccessful();
						LicenseResponse result = new LicenseResponse();
						// The returned keysetId field holds the caller's key material, and
						// sessionId holds the decoded stored key set id.
						result.keysetId = keyMaterial;
						result.sessionId = hexKeySetId;
						return result;
					}
				} finally {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
				}
			} finally {
				// Runs on every path out of the block, including the return above, so no
				// transaction stays open after a lookup.
				db.endTransaction();
			}
		} catch (Exception e) {
			throw new CustodianException("Error while reading data: " + e.getMessage(), CustodianError.GENERAL_DRM_ERROR, e);
		}
		// Reached only when no row matches the hash, so an unknown licence yields null rather than
		// an exception.
		return null;
	}

}
