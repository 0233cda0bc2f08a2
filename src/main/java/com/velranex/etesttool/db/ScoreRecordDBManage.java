package com.velranex.etesttool.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velranex.etesttool.model.ScoreRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地成绩记录（上传失败后保存的考试结果）的增删查。单例，使用 application context。
 * 所有值都以参数（ContentValues / selectionArgs）传给 SQLite。
 */
public class ScoreRecordDBManage {

    private static ScoreRecordDBManage instance;

    private ScoreRecordDBHelper dbHelper;

    private ScoreRecordDBManage(Context context) {
        // The application context keeps the long-lived singleton from holding on to an activity.
        dbHelper = new ScoreRecordDBHelper(context.getApplicationContext());
    }

    /**
     * Synchronized so two threads cannot each create a helper on first use.
     */
    public static synchronized ScoreRecordDBManage getInstance(Context context) {
        if (instance == null) {
            instance = new ScoreRecordDBManage(context);
        }
        return instance;
    }

    /**
     * 保存一条成绩记录
     *
     * @param record 成绩记录
     * @param userId 用户id
     * @return 新记录的本地 id，失败为 -1
     */
    public synchronized long saveScoreRecord(ScoreRecord record, long userId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ScoreRecordDBHelper.COLUMN_NAME_USER_ID, userId);
        values.put(ScoreRecordDBHelper.COLUMN_NAME_SCORE_ID, record.scoreId);
        values.put(ScoreRecordDBHelper.COLUMN_NAME_IS_MOKE, record.isMock);
        values.put(ScoreRecordDBHelper.COLUMN_NAME_START_TIME, record.startTime);
        values.put(ScoreRecordDBHelper.COLUMN_NAME_SCORE, record.score);
        values.put(ScoreRecordDBHelper.COLUMN_NAME_SCORE_TOTAL, record.totalScore);
        values.put(ScoreRecordDBHelper.COLUMN_NAME_EXAM_NAME, record.examName);
        values.put(ScoreRecordDBHelper.COLUMN_NAME_EXAM_ID, record.examId);
        values.put(ScoreRecordDBHelper.COLUMN_NAME_ZIP_PATH, record.zipPath);
        values.put(ScoreRecordDBHelper.COLUMN_NAME_ZIP_NAME, record.zipName);
        values.put(ScoreRecordDBHelper.COLUMN_NAME_ZIP_SIZE, record.zipSize);
        // insert returns -1 on failure, and that value is also stored in record._id.
        long id = db.insert(ScoreRecordDBHelper.TABLE_NAME_SCORE_RECORD, null, values);
        record._id = id;
        return id;
    }

    /**
     * 查询某个用户的成绩记录，最新的在前
     */
    public synchronized List<ScoreRecord> getScoreListByUser(String userId) {
        List<ScoreRecord> list = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The user id is bound as an argument, not joined into the SQL. Rows come back with the
        // largest local id first.
        Cursor cursor = db.query(ScoreRecordDBHelper.TABLE_NAME_SCORE_RECORD, null,
                ScoreRecordDBHelper.COLUMN_NAME_USER_ID + " = ?", new String[]{userId},
                null, null, ScoreRecordDBHelper._ID + " DESC");
        try {
            while (cursor.moveToNext()) {
                ScoreRecord record = new ScoreRecord();
                // Each column is looked up by name, so a column renamed in the helper must be
                // renamed here too.
                record._id = cursor.getLong(cursor.getColumnIndex(ScoreRecordDBHelper._ID));
                record.scoreId = cursor.getLong(cursor.getColumnIndex(ScoreRecordDBHelper.COLUMN_NAME_SCORE_ID));
                record.isMock = cursor.getString(cursor.getColumnIndex(ScoreRecordDBHelper.COLUMN_NAME_IS_MOKE));
                record.startTime = cursor.getString(cursor.getColumnIndex(ScoreRecordDBHelper.COLUMN_NAME_START_TIME));
                // whole numbers in the schema; a record not graded yet holds none and reads 0
                record.score = String.valueOf(cursor.getLong(cursor.getColumnIndex(ScoreRecordDBHelper.COLUMN_NAME_SCORE)));
                record.totalScore = String.valueOf(cursor.getLong(cursor.getColumnIndex(ScoreRecordDBHelper.COLUMN_NAME_SCORE_TOTAL)));
                record.examName = cursor.getString(cursor.getColumnIndex(ScoreRecordDBHelper.COLUMN_NAME_EXAM_NAME));
                record.examId = cursor.getLong(cursor.getColumnIndex(ScoreRecordDBHelper.COLUMN_NAME_EXAM_ID));
                record.zipPath = cursor.getString(cursor.getColumnIndex(ScoreRecordDBHelper.COLUMN_NAME_ZIP_PATH));
                record.zipName = cursor.getString(cursor.getColumnIndex(ScoreRecordDBHelper.COLUMN_NAME_ZIP_NAME));
                record.zipSize = cursor.getLong(cursor.getColumnIndex(ScoreRecordDBHelper.COLUMN_NAME_ZIP_SIZE));
                list.add(record);
            }
        } finally {
            // Closed in finally so the cursor is released even if a read throws.
            cursor.close();
        }
        return list;
    }

    /**
     * 按本地 id 删除一条记录
     */
    public synchronized int deleteScoreRecordByID(long id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Returns the number of rows removed, which is 0 when no row has that id.
        return db.delete(ScoreRecordDBHelper.TABLE_NAME_SCORE_RECORD,
                ScoreRecordDBHelper._ID + " = ?", new String[]{String.valueOf(id)});
    }

    /**
     * 清除所有用户的成绩记录（清除缓存时）
     */
    public synchronized void clearAllScoreRecord() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // A null where clause removes every row, for all users.
        db.delete(ScoreRecordDBHelper.TABLE_NAME_SCORE_RECORD, null, null);
    }
}
