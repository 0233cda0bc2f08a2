/*
 * Creates the single SQLite table that stores exam score records on the device. The public
 * column-name constants let other code build queries and ContentValues with the same names the
 * table uses. onCreate joins those names with the private type fragments into one CREATE TABLE
 * statement. Android's SQLiteOpenHelper opens the file named by DATABASE_NAME and calls onCreate
 * only when that file is first created.
 */
package com.velranex.etesttool.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ScoreRecordDBHelper extends SQLiteOpenHelper {
    private Context context;
    /**
     * 数据库信息
     */
    public static final String DATABASE_NAME = "score_record.db";
    /**
     * Schema version handed to SQLiteOpenHelper; raising it makes the helper call onUpgrade for an
     * existing file whose stored version is lower.
     */
    public static final int DATABASE_VERSON = 1;

    /**
     * 表名
     */
    public static final String TABLE_NAME_SCORE_RECORD = "scoreRecord";

    /**
     * 字段名
     */
    public static final String _ID = "_id"; //本地的id
    public static final String COLUMN_NAME_USER_ID = "user_id";
    public static final String COLUMN_NAME_SCORE_ID = "score_id";
    public static final String COLUMN_NAME_IS_MOKE = "is_mock"; //是否是模拟数据
    public static final String COLUMN_NAME_START_TIME = "start_time"; //开始时间
    public static final String COLUMN_NAME_SCORE = "score"; //得分
    public static final String COLUMN_NAME_SCORE_TOTAL = "score_total"; //总分
    public static final String COLUMN_NAME_EXAM_NAME = "exam_name"; //试卷名称
    public static final String COLUMN_NAME_EXAM_ID = "exam_id"; //试卷id
    public static final String COLUMN_NAME_ZIP_PATH = "zip_path"; //zip包路径
    public static final String COLUMN_NAME_ZIP_NAME = "zip_name"; //zip名称（下载的保存的文件名）
    public static final String COLUMN_NAME_ZIP_SIZE = "zip_size"; //zip文件的大小


    //保留字段
    public static final String COLUMN_NAME_INFO1 = "info1";
    public static final String COLUMN_NAME_INFO2 = "info2";
    public static final String COLUMN_NAME_INFO3 = "info3";
    public static final String COLUMN_NAME_INFO4 = "info4";
    public static final String COLUMN_NAME_INFO5 = "info5";

    // 定义具体字段的类型
    private static final String NUM_TYPE_INTEGER = " INTEGER";
    /**
     * SQLite has no long type: by its type-affinity rules a declared type of long, like DATETIME
     * below, gives a column NUMERIC affinity rather than INTEGER, so numeric values still compare
     * and sort as numbers.
     */
    private static final String NUM_TYPE_LONG = " long";
    private static final String TEXT_TYPE = " TEXT";
    private static final String DATE_TYPE = " DATETIME";
    /**
     * Every column definition ends with this separator except info5, the last one, which is closed
     * by the parenthesis instead.
     */
    private static final String COMMA_SEP = ",";

    public ScoreRecordDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSON);
        this.context = context;
    }

    /**
     * Builds the table with _id as an AUTOINCREMENT key, so SQLite never hands out an id again
     * after its row is deleted; is_mock is stored as TEXT rather than a number, and the five info
     * columns are all TEXT.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建成绩记录表
        db.execSQL("create table " +
                TABLE_NAME_SCORE_RECORD +
                "(" + _ID + " integer primary key autoincrement," +
                COLUMN_NAME_USER_ID + NUM_TYPE_LONG + COMMA_SEP +
                COLUMN_NAME_SCORE_ID + NUM_TYPE_LONG + COMMA_SEP +
                COLUMN_NAME_IS_MOKE + TEXT_TYPE + COMMA_SEP +
                COLUMN_NAME_START_TIME + DATE_TYPE + COMMA_SEP +
                COLUMN_NAME_SCORE + NUM_TYPE_LONG + COMMA_SEP +
                COLUMN_NAME_SCORE_TOTAL + NUM_TYPE_LONG + COMMA_SEP +
                COLUMN_NAME_EXAM_NAME + TEXT_TYPE + COMMA_SEP +
                COLUMN_NAME_EXAM_ID + NUM_TYPE_LONG + COMMA_SEP +
                COLUMN_NAME_ZIP_PATH + TEXT_TYPE + COMMA_SEP +
                COLUMN_NAME_ZIP_NAME + TEXT_TYPE + COMMA_SEP +
                COLUMN_NAME_ZIP_SIZE + NUM_TYPE_LONG + COMMA_SEP +

                //--------------------保留字段
                COLUMN_NAME_INFO1 + TEXT_TYPE + COMMA_SEP +
                COLUMN_NAME_INFO2 + TEXT_TYPE + COMMA_SEP +
                COLUMN_NAME_INFO3 + TEXT_TYPE + COMMA_SEP +
                COLUMN_NAME_INFO4 + TEXT_TYPE + COMMA_SEP +
                COLUMN_NAME_INFO5 + TEXT_TYPE + ")");
    }

    /**
     * Runs only when an existing file has a lower version than DATABASE_VERSON; files created at
     * version 1 never reach it while the version stays 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


    }
}
