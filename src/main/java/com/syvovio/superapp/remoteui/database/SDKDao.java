/*
 * Maps UIPkgeInfo and SDKInfo to and from the tb_ui, tb_device and tb_sdk tables. Each method that
 * touches the database holds the shared lock, opens a database from the helper, and closes it and
 * any cursor in finally. Calls on one instance therefore run one at a time, and no connection
 * stays open between calls. The get methods return null when no row matches; the up methods update
 * by key and never insert.
 */
package com.syvovio.superapp.remoteui.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syvovio.superapp.remoteui.ippsdkmanager.SDKInfo;
import com.syvovio.superapp.remoteui.ippsdkmanager.UIPkgeInfo;

public class SDKDao {

    /**
     * Guards all database access on this instance. Java monitors are reentrant, so saveUIInfo can
     * call getUiInfo and addUi while already holding it.
     */
    Object lock = new Object();
    SDKDBHelper DBhelper;

    public SDKDao(Context context) {
        DBhelper = new SDKDBHelper(context);
    }

    /**
     * 保存ui信息
     *
     * @param uiInfo
     */
    public void saveUIInfo(UIPkgeInfo uiInfo) {
        synchronized (lock) {
            // The check and the insert both run under the lock, so two saveUIInfo calls on this
            // instance cannot both insert the same ui_id. An existing row is left unchanged; use
            // upUIInfo to change its path.
            if (getUiInfo(uiInfo.getId()) == null) {
                // 保存UIinfo
                addUi(uiInfo);
            }
        }
    }

    public void addUi(UIPkgeInfo uiInfo) {
        synchronized (lock) {
            SQLiteDatabase db = DBhelper.getWritableDatabase();
            try {
                // Values bind by position to ui_id, loaclPath, url and zipFileString. A duplicate
                // ui_id breaks the primary key, so execSQL throws SQLException; the database is
                // still closed in finally.
                db.execSQL("INSERT INTO tb_ui VALUES (?, ?,?,?)", new String[]{uiInfo.getId(),
                        uiInfo.getLoaclPath(), uiInfo.getUrl(), uiInfo.getZipFileString()});
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    public void saveDeviceInfo(UIPkgeInfo uiInfo) {
        synchronized (lock) {
            SQLiteDatabase db = DBhelper.getWritableDatabase();
            try {
                // Nothing checks for an existing row first, so a device that is already stored
                // breaks the primary key on device and execSQL throws; use upDeviceInfo for known
                // devices.
                db.execSQL("INSERT INTO tb_device VALUES (?, ?,?,?)", new String[]{uiInfo.getId(),
                        uiInfo.getLoaclPath(), uiInfo.getDevice(), uiInfo.getZipFileString()});
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    public void upDeviceInfo(UIPkgeInfo uiInfo) {
        synchronized (lock) {
            SQLiteDatabase db = DBhelper.getWritableDatabase();
            try {
                // Rewrites the row whose device matches. If no row matches, nothing changes and no
                // error is raised.
                db.execSQL("UPDATE tb_device SET ui_id = ? , loaclPath = ?, zipFileString = ?  WHERE device = ?",
                        new String[]{uiInfo.getId(), uiInfo.getLoaclPath(),
                                uiInfo.getZipFileString(), uiInfo.getDevice()});
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    public UIPkgeInfo getUiInfoByDevice(String ui_device) {
        synchronized (lock) {
            SQLiteDatabase db = DBhelper.getReadableDatabase();
            Cursor cu = null;
            UIPkgeInfo uiPkgeInfo = null;
            try {
                // device is the primary key, so at most one row can match.
                cu = db.rawQuery("select * from tb_device where device=?", new String[]{ui_device});
                if (cu.moveToFirst()) {
                    uiPkgeInfo = new UIPkgeInfo();
                    // Columns are found by name, so the column order returned by select * does not
                    // matter.
                    String localPath = cu.getString(cu.getColumnIndex("loaclPath"));
                    String uiID = cu.getString(cu.getColumnIndex("ui_id"));
                    String zipFileString = cu.getString(cu.getColumnIndex("zipFileString"));
                    uiPkgeInfo.setLocalPath(localPath);
                    // The device comes from the argument, not the row; the WHERE clause makes them
                    // equal.
                    uiPkgeInfo.setDevice(ui_device);
                    uiPkgeInfo.setId(uiID);
                    uiPkgeInfo.setZipFileString(zipFileString);
                }
            } finally {
                if (cu != null) {
                    cu.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            return uiPkgeInfo;
        }
    }

    public UIPkgeInfo getDeviceUiById(String uiId) {
        synchronized (lock) {
            SQLiteDatabase db = DBhelper.getReadableDatabase();
            // ui_id is not unique in tb_device, so several devices can share one UI. Only the
            // first matching row is returned, and with no ORDER BY which one comes first is not
            // fixed.
            Cursor cu = db.rawQuery("select * from tb_device where ui_id=?", new String[]{uiId});
            UIPkgeInfo uiPkgeInfo = null;
            try {
                if (cu.moveToFirst()) {
                    uiPkgeInfo = new UIPkgeInfo();
                    String localPath = cu.getString(cu.getColumnIndex("loaclPath"));
                    String device = cu.getString(cu.getColumnIndex("device"));
                    String zipFileString = cu.getString(cu.getColumnIndex("zipFileString"));
                    uiPkgeInfo.setId(uiId);
                    uiPkgeInfo.setLocalPath(localPath);
                    uiPkgeInfo.setDevice(device);
                    uiPkgeInfo.setZipFileString(zipFileString);
                }
            } finally {
                if (cu != null) {
                    cu.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            return uiPkgeInfo;
        }
    }

    public UIPkgeInfo getUiInfo(String uiId) {
        synchronized (lock) {
            SQLiteDatabase db = DBhelper.getReadableDatabase();
            // ui_id is the primary key of tb_ui, so at most one row matches.
            Cursor cu = db.rawQuery("select * from tb_ui where ui_id=?", new String[]{uiId});
            UIPkgeInfo uiPkgeInfo = null;
            try {
                if (cu.moveToFirst()) {
                    uiPkgeInfo = new UIPkgeInfo();
                    String localPath = cu.getString(cu.getColumnIndex("loaclPath"));
                    String url = cu.getString(cu.getColumnIndex("url"));
                    String zipFileString = cu.getString(cu.getColumnIndex("zipFileString"));
                    uiPkgeInfo.setLocalPath(localPath);
                    uiPkgeInfo.setId(uiId);
                    uiPkgeInfo.setUrl(url);
                    uiPkgeInfo.setZipFileString(zipFileString);

                }
            } finally {
                if (cu != null) {
                    cu.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            return uiPkgeInfo;
        }
    }

    public void upUIInfo(UIPkgeInfo uiInfo) {
        synchronized (lock) {
            SQLiteDatabase db = DBhelper.getWritableDatabase();
            try {
                // Only loaclPath changes; url and zipFileString keep their stored values.
                db.execSQL("UPDATE tb_ui SET loaclPath = ? WHERE ui_id = ?",
                        new String[]{uiInfo.getLoaclPath(), uiInfo.getId()});
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }


    public void addSDK(SDKInfo sdkInfo) {
        synchronized (lock) {
            SQLiteDatabase db = DBhelper.getWritableDatabase();
            try {
                // Values bind by position to sdk_id, then loaclPath.
                db.execSQL("INSERT INTO tb_sdk VALUES (?, ?)",
                        new String[]{sdkInfo.getId(), sdkInfo.getLoacalPath()});
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    public String getSDKPath(String id) {
        synchronized (lock) {
            SQLiteDatabase db = DBhelper.getReadableDatabase();
            // loaclPath is NOT NULL, so a null result means no row exists for this id.
            Cursor cu = db.rawQuery("select loaclPath from tb_sdk where sdk_id=?",
                    new String[]{id});
            String localPath = null;
            try {
                if (cu.moveToFirst()) {
                    localPath = cu.getString(cu.getColumnIndex("loaclPath"));
                }
            } finally {
                if (cu != null) {
                    cu.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            return localPath;
        }
    }

    public void upSDKInfo(SDKInfo sdkInfo) {
        synchronized (lock) {
            SQLiteDatabase db = DBhelper.getWritableDatabase();
            try {
                db.execSQL("UPDATE tb_sdk SET loaclPath = ? WHERE sdk_id = ?",
                        new String[]{sdkInfo.getLoacalPath(), sdkInfo.getId()});
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * Once an id is stored, later calls keep the stored path and ignore the new one; upSDKInfo is
     * what changes it.
     */
    public void saveSDKInfo(SDKInfo sdkInfo) {
        if (getSDKPath(sdkInfo.getId()) == null) {
            // 保存SDKinfo
            addSDK(sdkInfo);
        }
    }
}
