/*
 * Creates and upgrades a local SQLite database with four tables: SDK paths keyed by sdk_id, UI
 * packages keyed by ui_id, per-device UI records keyed by device, and notifications.
 * SQLiteOpenHelper calls onCreate the first time the database is opened. It calls onUpgrade when
 * the version stored on disk is lower than the one passed to the constructor.
 */
package com.syvovio.superapp.remoteui.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SDKDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "UIdatadb.db";

	/**
	 * Raising this value makes the next open of an existing database call onUpgrade, passing the
	 * stored version as oldVersion.
	 */
	private static final int DATABASE_VERSION = 6;

	public SDKDBHelper(Context context) {
		super(context, DB_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.v("SDKDBHelper", "onCreate");
		// One try covers all four statements, so a failure skips the statements after it and is
		// only logged; the database then opens with fewer tables.
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS tb_sdk (sdk_id TEXT NOT NULL primary key,loaclPath TEXT  NOT NULL)");
			db.execSQL("CREATE TABLE IF NOT EXISTS tb_ui (ui_id TEXT NOT NULL primary key,loaclPath TEXT  NOT NULL,url TEXT  NOT NULL, zipFileString)");
			db.execSQL("CREATE TABLE IF NOT EXISTS tb_device (ui_id TEXT NOT NULL ,loaclPath TEXT NOT NULL,device TEXT  NOT NULL primary key,zipFileString)");
			db.execSQL("CREATE TABLE IF NOT EXISTS notification (id integer primary key autoincrement,msg_id varchar(64),title varchar(128),content text,activity varchar(256),notificationActionType varchar(512),update_time varchar(16), has_read integer, account varchar(128), type varchar(32), sn varchar(128),deviceType,deviceName,messageType,encode,familyId)");
		} catch (Exception e) {
			Log.e("SDKDBHelper", "db creat error:" + e.getMessage());
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.v("SDKDBHelper", "onUpgrade");
		// onUpgrade only runs when oldVersion is below DATABASE_VERSION (6), so every upgrade from
		// an earlier version runs all three steps.
		if (oldVersion <= 6) {
			upgradeTbUi(db);
			upgradeTbDevice(db);
			upgradeNotification(db);
		}
	}

	private void upgradeTbUi(SQLiteDatabase db) {
			// DROP TABLE without IF EXISTS throws if the table is missing. Stored UI rows are
			// thrown away, not carried over.
			db.execSQL("DROP TABLE tb_ui");
			db.execSQL("CREATE TABLE IF NOT EXISTS tb_ui (ui_id TEXT NOT NULL primary key,loaclPath TEXT  NOT NULL,url TEXT  NOT NULL, zipFileString)");
	}
	private void upgradeTbDevice(SQLiteDatabase db) {
		db.execSQL("DROP TABLE tb_device");
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_device (ui_id TEXT NOT NULL ,loaclPath TEXT NOT NULL,device TEXT  NOT NULL primary key,zipFileString)");
	}

	private void upgradeNotification(SQLiteDatabase db) {
		// Notification rows are kept by renaming the old table, creating the new layout, copying
		// the rows across, then dropping the renamed copy.
		db.execSQL("ALTER TABLE notification RENAME TO notification_temp");
		db.execSQL("CREATE TABLE IF NOT EXISTS notification (id integer primary key autoincrement,msg_id varchar(64),title varchar(128),activity varchar(256),notificationActionType varchar(512),content text,update_time varchar(16), has_read integer, account varchar(128), type varchar(32), sn varchar(128),deviceType,deviceName,messageType,encode,familyId)");
		// The insert has no column list, so values go in by position: the nine old columns fill id
		// through account, and the seven quoted empties fill type through familyId.
		db.execSQL("insert into notification select id, msg_id, title, activity, notificationActionType, content, update_time, has_read, account, \"\", \"\", \"\", \"\", \"\", \"\", \"\" from notification_temp");
		db.execSQL("DROP TABLE notification_temp");

	}
}
