/*
 * Holds the name, version and SQL text for the content database. This covers table and column
 * names, WHERE templates with ? placeholders for bound arguments, and the CREATE TABLE statement.
 * The templates and CREATE statement are assembled from those names with String.format when the
 * class is initialized.
 */
package com.syrono.lecturecam.module;

/**
 * ContentsManager String Table 클래스.
 * 
 */
public class ContentsManagerStringTable {
    /**
     * Passed to SQLiteOpenHelper; raising it makes the helper call onUpgrade on an existing
     * database.
     */
    public static final int SQL_CURRENT_DATABASE_VERSION = 1;

    /**
     * Pattern of 14 digits running from four-digit year down to seconds.
     */
    public static final String DATE_FORMAT = "yyyyMMddHHmmss";

    public static final String SQL_DROP_TABLE_FORMAT = "DROP TABLE IF EXISTS %s";

    public static final String SQL_UPDATE_COLUMN_VALUE = "UPDATE %s SET %s = \"%s\" WHERE %s";

    public static final String SQL_ADD_COLUMN = "ALTER TABLE %s ADD COLUMN %s %s DEFAULT %s;";

    public static final String CONTENTS_DATABASE = "contents_database";

    /* TABLE 이름 */
    public static final String LOCAL_CONTENTS = "local_contents";


    /**
     * Refers to user_id and site_name, which the CREATE TABLE statement below creates.
     */
    public static final String SQL_WHERE_CONTENT_LIST_FORMAT_WITH_SITE_NAME = String
            .format("%s = ? AND %s = ?", ContentsManagerStringTable.USER_ID, ContentsManagerStringTable.SITE_NAME);
    /**
     * Can use LOCAL_CONTENT_ID although it is declared below. A static final String set from a
     * literal is a compile-time constant and is inlined, so it is not read as null.
     */
    public static final String SQL_WHERE_LOCAL_CONTENT_FORMAT = String
            .format("%s = ?", ContentsManagerStringTable.LOCAL_CONTENT_ID);

    /* COLUMN 이름 */
    public static final String LOCAL_CONTENT_ID = "local_content_id";
    
    public static final String SITE_NAME = "site_name";

    public static final String TITLE = "title";

    public static final String CONTENT_TYPE = "content_type ";
    
    public static final String VIDEO_PATH = "video_path";
    
    public static final String RELATIVE_FOLDER_PATH = "relative_folder_path";

    public static final String THUMBNAIL_FILE_NAME = "thumbnail_file_name";

    public static final String SUMMARY = "summary";

    public static final String TAGS = "tags";

    public static final String CREATION_TIME = "creation_time";
    
    public static final String TOTAL_SLIDE = "total_slide";

    public static final String DURATION = "duration";

    /**
     * user_id and site_name are the last two columns of the CREATE statement, after the eleven
     * columns that ContentsManager reads by position.
     */
    public static final String USER_ID = "user_id";
    
    /* TABLE 생성 SQL 쿼리 */
    public static final String SQL_CREATE_LOCAL_CONTENTS_TABLE = String.format(
            "CREATE TABLE %s (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "%s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s INTEGER, %s INTEGER, %s TEXT, %s TEXT);",
            LOCAL_CONTENTS, LOCAL_CONTENT_ID, RELATIVE_FOLDER_PATH, VIDEO_PATH, THUMBNAIL_FILE_NAME, 
            TITLE, SUMMARY, TAGS, CONTENT_TYPE, CREATION_TIME, TOTAL_SLIDE, DURATION, USER_ID, SITE_NAME);
}
