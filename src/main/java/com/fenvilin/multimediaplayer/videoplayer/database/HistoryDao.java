/*
 * Data access for the "history" table, where every update, delete and lookup of a single row
 * matches on path. Each method opens the database through a DatabaseHelper on the application
 * context, does one operation and closes it, so no connection is kept between calls. Both find
 * methods copy every column back into Fenvilin_VideoInfo objects, then pass the list through
 * checkIsRight. That step removes any entry whose path FileUtils.isVideo rejects and deletes its
 * row, so reading history can also shrink the table.
 */
package com.fenvilin.multimediaplayer.videoplayer.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvilin.multimediaplayer.videoplayer.OPlayerApplication;
import com.fenvilin.multimediaplayer.videoplayer.po.Fenvilin_VideoInfo;
import com.fenvilin.multimediaplayer.videoplayer.util.FileUtils;

import java.util.ArrayList;

public class HistoryDao {

    private DatabaseHelper helper;

    public HistoryDao() {
        // Uses the application context, so a DAO can be built without an Activity; the callers
        // shown create a fresh one for each operation.
        helper = new DatabaseHelper(OPlayerApplication.getContext());
    }

    public void insert(Fenvilin_VideoInfo info) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Writes all mapped fields as a new row without looking for an existing path, which is why
        // updateLastPlayTime checks isExist first.
        db.insert("history", null, getContentValues(info));
        db.close();
    }

    /**
     * 文件是否存在于history数据库中
     * 
     * @param path
     */
    public boolean isExist(String path) {
        boolean isExist = false;
        SQLiteDatabase db = helper.getReadableDatabase();
        // True as soon as one row has exactly this path string; the cursor is only advanced once.
        Cursor cursor = db.query("history", null, " path = ?", new String[] { path }, null, null, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                isExist = true;
            }
            cursor.close();
        }
        db.close();
        return isExist;
    }

    /**
     * 获取所有Video信息
     */
    public ArrayList<Fenvilin_VideoInfo> findAll() {
        ArrayList<Fenvilin_VideoInfo> histories = new ArrayList<Fenvilin_VideoInfo>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // Rows come newest access first, and the loop copies each column by name into a fresh info
        // object.
        Cursor cursor = db.query("history", null, null, null, null, null, "last_access_time desc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Fenvilin_VideoInfo info = new Fenvilin_VideoInfo();
                info._id = cursor.getInt(cursor.getColumnIndex("_id"));
                info.path = cursor.getString(cursor.getColumnIndex("path"));
                info.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                info.height = cursor.getInt(cursor.getColumnIndex("height"));
                info.width = cursor.getInt(cursor.getColumnIndex("width"));
                info.last_access_time = cursor.getLong(cursor.getColumnIndex("last_access_time"));
                info.last_modify_time = cursor.getLong(cursor.getColumnIndex("last_modify_time"));
                info.file_size = cursor.getLong(cursor.getColumnIndex("file_size"));
                info.mime_type = cursor.getString(cursor.getColumnIndex("mime_type"));
                info.position = cursor.getInt(cursor.getColumnIndex("position"));
                info.thumb_path = cursor.getString(cursor.getColumnIndex("thumb_path"));
                info.title = cursor.getString(cursor.getColumnIndex("title"));
                info.title_key = cursor.getString(cursor.getColumnIndex("title_key"));
                info.if_played = cursor.getInt(cursor.getColumnIndex("if_played"));
               
                histories.add(info);
            }
            cursor.close();
        }
        db.close();
        // Runs after the database is closed; each rejected entry leads delete to reopen it, and
        // the entry is dropped from the returned list.
        checkIsRight(histories);
        return histories;
    }

    /**
     * 获取已经播放的视频
     */
    public ArrayList<Fenvilin_VideoInfo> findAllPlayedVideos() {
        ArrayList<Fenvilin_VideoInfo> histories = new ArrayList<Fenvilin_VideoInfo>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // Only rows with if_played equal to 1 are returned; deleteHistory sets it to 0 to hide a
        // video here while keeping its row.
        Cursor cursor = db.query("history", null, " if_played = ?", new String[] { "1" }, null, null,
                "last_access_time desc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Fenvilin_VideoInfo info = new Fenvilin_VideoInfo();
                info._id = cursor.getInt(cursor.getColumnIndex("_id"));
                info.path = cursor.getString(cursor.getColumnIndex("path"));
                info.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                info.height = cursor.getInt(cursor.getColumnIndex("height"));
                info.width = cursor.getInt(cursor.getColumnIndex("width"));
                info.last_access_time = cursor.getLong(cursor.getColumnIndex("last_access_time"));
                info.last_modify_time = cursor.getLong(cursor.getColumnIndex("last_modify_time"));
                info.file_size = cursor.getLong(cursor.getColumnIndex("file_size"));
                info.mime_type = cursor.getString(cursor.getColumnIndex("mime_type"));
                info.position = cursor.getInt(cursor.getColumnIndex("position"));
                info.thumb_path = cursor.getString(cursor.getColumnIndex("thumb_path"));
                info.title = cursor.getString(cursor.getColumnIndex("title"));
                info.title_key = cursor.getString(cursor.getColumnIndex("title_key"));
                info.if_played = cursor.getInt(cursor.getColumnIndex("if_played"));
                
                histories.add(info);
            }
            cursor.close();
        }
        db.close();
        checkIsRight(histories);
        return histories;
    }

    /**
     * 最后播放时间更新
     * 
     * @param info
     */
    public void updateLastPlayTime(Fenvilin_VideoInfo info) {
        // Upsert by path: an existing row gets only last_access_time and if_played changed, while
        // a missing one is inserted with every field of info.
        if (isExist(info.path)) {
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("last_access_time", info.last_access_time);
            cv.put("if_played", info.if_played);
            db.update("history", cv, "path = ?", new String[] { info.path });
            db.close();
        } else {
            insert(info);
        }
    }

    /**
     * 文件名修改后更新一下history数据库的中视频的相关信息
     * 
     * @param info
     * @param oldName
     */
    public void updateInfoByPath(Fenvilin_VideoInfo info, String oldName) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("thumb_path", info.thumb_path);
        cv.put("path", info.path);
        cv.put("title", info.title);
        // oldName must be the path from before the rename, since info.path already holds the new
        // one. Only thumb_path, path and title are rewritten, and if no row has oldName nothing
        // changes.
        db.update("history", cv, "path = ?", new String[] { oldName });
        db.close();
    }

    /**
     * Every field except _id is mapped, so insert never sets the id itself.
     */
    private ContentValues getContentValues(Fenvilin_VideoInfo info) {
        ContentValues cv = new ContentValues();
        cv.put("path", info.path);
        cv.put("title", info.title);
        cv.put("last_access_time", info.last_access_time);
        cv.put("duration", info.duration);
        cv.put("position", info.position);
        cv.put("thumb_path", info.thumb_path);
        cv.put("mime_type", info.mime_type);
        cv.put("width", info.width);
        cv.put("height", info.height);
        cv.put("last_modify_time", info.last_modify_time);
        cv.put("file_size", info.file_size);
        cv.put("title_key", info.title_key);
        cv.put("if_played", info.if_played);
        return cv;
    }

    /**
     * 删除一条记录
     */
    public void delete(Fenvilin_VideoInfo info) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Removes every row with this path, so the video leaves both findAll and
        // findAllPlayedVideos.
        db.delete("history", "path = ?", new String[] { info.path });
        db.close();
    }

    /**
     * 修改播放状态
     * 
     * @param info
     */
    public void deleteHistory(Fenvilin_VideoInfo info) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // The row stays and only if_played drops to 0, so the video leaves findAllPlayedVideos but
        // still appears in findAll.
        cv.put("if_played", 0);
        db.update("history", cv, "path = ?", new String[] { info.path });
        db.close();
    }

    /**
     * 删除所有数据
     */
    public void deleteAll() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // A null where clause deletes every row in the table.
        db.delete("history", null, null);
        db.close();
    }

    /**
     * 检查数据库中的历史记录是否准确，不准确的进行删除并返回false，否则返回true
     * 
     * @param histories
     */
    public boolean checkIsRight(ArrayList<Fenvilin_VideoInfo> histories) {
        boolean isRight = true;
        // Loops over a copy so entries can be removed from histories without a
        // ConcurrentModificationException. For three entries where one path fails isVideo, that
        // entry leaves the list, its row is deleted and false is returned; an empty list returns
        // true.
        ArrayList<Fenvilin_VideoInfo> copyHistories = new ArrayList<Fenvilin_VideoInfo>(histories);
        for (Fenvilin_VideoInfo info : copyHistories) {
            if (!FileUtils.isVideo(info.path)) {
                isRight = false;
                histories.remove(info);
                delete(info);
            }
        }
        return isRight;
    }

}
