/*
 * Reads and edits the MediaStore index of audio on external storage through the ContentResolver of
 * the utilcode Utils.getApp() context. select lists every indexed audio file as a File built from
 * its DATA path, and insert registers a file as a WAV entry. rename and delete find rows by
 * matching DATA against an absolute path. Only the index rows change: no method here moves or
 * removes the file on disk.
 */
package com.jalbedor.voicesynthesis.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.blankj.utilcode.util.ArrayUtils;
import com.blankj.utilcode.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SystemWavDb {

    public List<File> select() {
        List<File> list = new ArrayList<>();
        Context context = com.blankj.utilcode.util.Utils.getApp();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // All columns, no filter and the default order, so every audio row visible to the app
            // is returned. Any exception, including one from a null cursor, is caught below, and
            // the rows collected so far are returned.
            cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                    null, null, null);
            while (cursor.moveToNext()) {
                //路径
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                //时长
                String duration = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                //mimeType
                String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE));
                //文件名
                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));

                File file = new File(path);
                list.add(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public Uri insert(File file) {
        List<File> list = new ArrayList<>();

        Context context = com.blankj.utilcode.util.Utils.getApp();
        ContentResolver contentResolver = context.getContentResolver();


        // DURATION is stored as 0 and the MIME type is fixed at audio/x-wav whatever the file
        // holds; the returned URI identifies the new row.
        ContentValues values = new ContentValues();
        //路径
        values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        //时长
        values.put(MediaStore.Audio.Media.DURATION, 0);
        //mimeType
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/x-wav");
        //文件名
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, file.getName());
        return contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    public boolean rename(File oldFile,File newFile){
        Context context = com.blankj.utilcode.util.Utils.getApp();
        ContentResolver contentResolver = context.getContentResolver();

        // Only DATA and _ID are fetched; _ID is what each update below targets.
        String[] projection = ArrayUtils.newArray(
                MediaStore.Audio.AudioColumns.DATA,
                MediaStore.Audio.AudioColumns._ID
        );
        // The path is bound through the ? placeholder rather than pasted into the SQL, so quotes
        // in a file name do not break the query.
        String selection = String.format("%s = ?", MediaStore.Audio.AudioColumns.DATA);
        String[] selectionArgs = ArrayUtils.newArray( oldFile.getAbsolutePath());
        String sortOrder = MediaStore.Audio.AudioColumns.TITLE_KEY;

        Cursor cursor = contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                sortOrder
        );

        List<Integer> updateCounts = new ArrayList<>();

        // Each matching row is updated by its own _ID, so several rows with the same path are all
        // renamed. The cursor is closed even when an update throws.
        try {
            while (cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID);
                int id = cursor.getInt(columnIndex);

                ContentValues values = new ContentValues();
                // Both the path and the display name are rewritten, so a listing by name shows the
                // new file name.
                values.put(MediaStore.Audio.AudioColumns.DATA, newFile.getAbsolutePath());
                values.put(MediaStore.Audio.AudioColumns.DISPLAY_NAME, newFile.getName());

                String where = String.format("%s = ?", MediaStore.Audio.AudioColumns._ID);
                String[] whereArgs = ArrayUtils.newArray(String.valueOf(id));

                int num = contentResolver.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, where, whereArgs);
                // The method returns true when at least one row matched, even if an update changed
                // 0 rows.
                updateCounts.add(num);
            }
        } finally {
            cursor.close();
        }

        return !updateCounts.isEmpty();
    }

    public boolean delete(File file) {
        Context context = com.blankj.utilcode.util.Utils.getApp();
        ContentResolver contentResolver = context.getContentResolver();

        String selection = String.format("%s = ?", MediaStore.Audio.AudioColumns.DATA);
        String[] selectionArgs = ArrayUtils.newArray(file.getAbsolutePath());
        // Every row whose DATA equals the path is removed.
        int num = contentResolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);

        LogUtils.w(num);
        // True only when exactly one row was deleted: a path indexed twice loses both rows yet
        // returns false, and a path not in the index returns false with 0.
        return 1 == num;

    }
}
