package com.so.adtrack;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Remembers which ad source (stats_type) last showed a package, so an install of that package can
 * be credited within ten minutes.
 */
public final class AdStatsManager {
	
	private static AdStatsManager instance;
    Context context;
    private StatsDbHelper dbHelper;

    private AdStatsManager(Context context) {
        this.context = context.getApplicationContext();
        dbHelper = new StatsDbHelper(this, this.context);
    }

    public static AdStatsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdStatsManager(context);
        }

        return instance;
    }
    
    /**
     * Upsert keyed on package and type: a repeat only refreshes stats_time. The lock spans open,
     * write and close, so concurrent callers cannot close each other's database. Errors are
     * swallowed, so a failed write is silent.
     */
    public final void recordStat(String packageName, int type) {

        SQLiteDatabase database = null;
        Cursor cursor = null;
        synchronized (this) {
            try {
                database = dbHelper.getWritableDatabase();

                ContentValues values = new ContentValues();
                values.put("packagename", packageName);
                values.put("stats_type", type);
                String selection = "packagename = ? and stats_type = ?";
                String[] selectionArgs = new String[] {
                        packageName, String.valueOf(type)
                };
                cursor = database.query("adstats", null, selection, selectionArgs, null, null, null);

                if (null != cursor && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    int recordId = cursor.getInt(cursor.getColumnIndex("id"));
                    values.put("stats_time", System.currentTimeMillis());
                    database.update("adstats", values, "id = ?", new String[] {String.valueOf(recordId)});
                } else {
                    values.put("stats_time", System.currentTimeMillis());
                    database.insert("adstats", null, values);
                }
            } catch (Exception e) {
            } finally {
                if (null != cursor && !cursor.isClosed()) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
                // The database is closed after every call, and the next call reopens it through
                // the helper.
                if (null != database && database.isOpen()) {
                    try {
                        database.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
    
    /**
     * Returns the stored type for a package, or -1 when there is no record from the last ten
     * minutes or when any error occurs.
     */
    public final int getStatType(String packageName) {

        SQLiteDatabase database = null;
        Cursor cursor = null;
        synchronized (this) {
            int result = -1;

            try {
                database = dbHelper.getWritableDatabase();

                // Rows 10 minutes old or older are purged first. For example, at t=1,000,000 ms
                // every row stamped at or before 400,000 is deleted.
                long outdateTime = System.currentTimeMillis() - (10 * 60 * 1000);
                database.delete("adstats", "stats_time <= ?", new String[] {String.valueOf(outdateTime)});

                cursor = database.query("adstats", null, "packagename = ?", new String[] {
                    packageName
                }, null, null, "stats_time DESC");

                // When one package has several types, the latest stats_time wins.
                if (null != cursor && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    result = cursor.getInt(cursor.getColumnIndex("stats_type"));
                }
            } catch (Exception e) {
            } finally {
                if (null != cursor && !cursor.isClosed()) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
                if (null != database && database.isOpen()) {
                    try {
                        database.close();
                    } catch (Exception e) {
                    }
                }
            }

            return result;

        }
    }
    
    /**
     * The lookup and the event report run off the calling thread.
     */
    public final void reportInstallStat(String packageName) {
        InstallStatsTask task = new InstallStatsTask(this);
        task.execute(new String[] {packageName});
    }

}
