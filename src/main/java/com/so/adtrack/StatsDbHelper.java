package com.so.adtrack;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Schema version 1. onUpgrade is empty, so a version bump leaves the existing table unchanged.
 */
final class StatsDbHelper extends SQLiteOpenHelper {

	final AdStatsManager owner;
	
	public StatsDbHelper(AdStatsManager owner, Context context) {
	    super(context, "ad_install.db", null, 1);
	    this.owner = owner;
	}
	
	@Override
	public final void onCreate(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		// "if not exists" makes a rerun of onCreate harmless.
		sb.append("create table if not exists adstats (");
		sb.append("id integer not null primary key autoincrement, ");
		sb.append("packagename text not null, ");
		sb.append("stats_type integer not null, ");
		sb.append("stats_time integer not null");
		sb.append(");");
		db.execSQL(sb.toString());
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
