/*
 * Records which emoji files were sent and returns them newest first, using an SQLite table keyed
 * by file path. Saving inserts with replace-on-conflict, so sending the same emoji again only
 * refreshes its type and timestamp. Retrieval sorts by timestamp descending and drops rows whose
 * file is no longer in the emoji folder from EmojiSendingHelper. Both calls do their database work
 * on RxJava's io scheduler and deliver results to the callback on the main thread. The open helper
 * is held in a static field that each new instance replaces.
 */
package com.bralerix.plugin.emoji;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EmojiIconHistoryHelper {
    private Context mContext;
    /**
     * Public and static, so every instance and any outside caller uses the helper from the most
     * recent constructor call.
     */
    public static EmojiIconHistoryDbHelper mDbHelper;

    interface EmojiIconHistoryCallback<T> {
        void onResult(T result);

        void onError(Throwable throwable);
    }

    public EmojiIconHistoryHelper(Context context) {
        // Kept so that retrieval can locate the emoji folder.
        mContext = context;
        mDbHelper = new EmojiIconHistoryDbHelper(mContext);
    }

    public void saveEmojiIconHistoryAsync(final EmojiHistory.EmojiIconHistory emojiHistory,
                                          final EmojiIconHistoryCallback<Boolean> callback) {
        Single.fromCallable(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                // The first open creates the table through onCreate, or rebuilds it through
                // onUpgrade when the version has changed.
                SQLiteDatabase db = mDbHelper.getWritableDatabase();

                // Create a new map of values, where column names are the keys
                ContentValues values = new ContentValues();
                values.put(EmojiIconHistoryColumns.EMOJI_ICON_PATH, emojiHistory.getEmojiPath());
                // The type is stored as its tag string and mapped back with getEmojiTypeFromTag
                // when read.
                values.put(EmojiIconHistoryColumns.EMOJI_ICON_TYPE, emojiHistory.getEmojiType().getTag());
                values.put(EmojiIconHistoryColumns.EMOJI_ICON_TIMESTAMP, emojiHistory.getTimeStamp());

                // The path is the primary key, so a clashing row is replaced. Saving a.gif at 100
                // and then again at 200 leaves one row with 200. Returns the row id, or -1 if the
                // insert failed.
                return db.insertWithOnConflict(EmojiIconHistoryColumns.TABLE_NAME, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
            }
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new SingleSubscriber<Long>() {
              @Override
              public void onSuccess(Long value) {
                  if (callback != null) {
                      // The row id becomes a success flag, so -1 gives false. Thrown exceptions go
                      // to onError instead.
                      callback.onResult(value >= 0);
                  }
              }

              @Override
              public void onError(Throwable error) {
                  if (callback != null) {
                      callback.onError(error);
                  }
              }
          });
    }

    public void retrieveEmojiIconHistoryAsync(final EmojiIconHistoryCallback<List<EmojiHistory.EmojiIconHistory>>
                                                      callback) {
        Single.fromCallable(new Callable<List<EmojiHistory.EmojiIconHistory>>() {
            @Override
            public List<EmojiHistory.EmojiIconHistory> call() throws Exception {
                List<EmojiHistory.EmojiIconHistory> emojiHistoryList = new ArrayList<>();

                // Looked up once per call; the lookup also creates the folder if it is missing.
                File emojiFolder = EmojiSendingHelper.getEmojiIconFolder(mContext);

                SQLiteDatabase db = mDbHelper.getReadableDatabase();

                Cursor cursor = db.query(EmojiIconHistoryColumns.TABLE_NAME, null, null, null, null, null,
                        EmojiIconHistoryColumns.EMOJI_ICON_TIMESTAMP + " DESC");

                if (cursor != null) {
                    try {
                        // Throws if a column is absent; the finally still closes the cursor, and
                        // the error reaches onError.
                        int colLocalPath = cursor.getColumnIndexOrThrow(EmojiIconHistoryColumns.EMOJI_ICON_PATH);
                        int colEmojiType = cursor.getColumnIndexOrThrow(EmojiIconHistoryColumns.EMOJI_ICON_TYPE);
                        int colTimestamp = cursor.getColumnIndexOrThrow(EmojiIconHistoryColumns.EMOJI_ICON_TIMESTAMP);

                        while (cursor.moveToNext()) {
                            String localPath = cursor.getString(colLocalPath);

                            // Stored paths are file names inside the emoji folder. A row whose
                            // file is gone is skipped in the result but left in the table.
                            File localFile = new File(emojiFolder, localPath);
                            if (!localFile.exists()) {
                                continue;
                            }

                            // The stored tag is turned back into an EmojiResType through the
                            // companion of EmojiIconCategory.
                            EmojiResType emojiType = EmojiIconCategory.Companion.getEmojiTypeFromTag(cursor
                                    .getString(colEmojiType));
                            long timestamp = cursor.getLong(colTimestamp);

                            EmojiHistory.EmojiIconHistory emojiIconHistory = new EmojiHistory
                                    .EmojiIconHistory(emojiType, localPath, timestamp);
                            emojiHistoryList.add(emojiIconHistory);
                        }
                    } finally {
                        // Runs even when a column lookup or read throws, so the cursor is always
                        // released.
                        cursor.close();
                    }
                }

                // An empty list, never null, when no rows exist or none of their files remain.
                return emojiHistoryList;
            }
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new SingleSubscriber<List<EmojiHistory.EmojiIconHistory>>() {
              @Override
              public void onSuccess(List<EmojiHistory.EmojiIconHistory> value) {
                  if (callback != null) {
                      callback.onResult(value);
                  }
              }

              @Override
              public void onError(Throwable error) {
                  if (callback != null) {
                      callback.onError(error);
                  }
              }
          });
    }

    /**
     * Path is TEXT PRIMARY KEY, type is TEXT and the timestamp is INTEGER NOT NULL, as set in the
     * create statement below.
     */
    public static class EmojiIconHistoryColumns {
        public static final String TABLE_NAME = "emojiIconHistory";
        public static final String EMOJI_ICON_PATH = "emojiIconPath";
        public static final String EMOJI_ICON_TYPE = "emojiIconType";
        public static final String EMOJI_ICON_TIMESTAMP = "timeStamp";

        /*package*/ static final String SQL_CREATE_TABLE =
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                        EMOJI_ICON_PATH + " TEXT PRIMARY KEY," +
                        EMOJI_ICON_TYPE + " TEXT," +
                        EMOJI_ICON_TIMESTAMP + " INTEGER NOT NULL" +
                        ")";
        /*package*/ static final String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    /**
     * Version 1. onUpgrade drops and recreates the table, so raising the version discards all
     * stored history.
     */
    static class EmojiIconHistoryDbHelper extends SQLiteOpenHelper {
        public static final String DATABASE_NAME = "EmojiIcon.db";
        public static final int DATABASE_VERSION = 1;

        public EmojiIconHistoryDbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(EmojiIconHistoryColumns.SQL_CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL(EmojiIconHistoryColumns.SQL_DELETE_TABLE);
            onCreate(db);
        }
    }
}
