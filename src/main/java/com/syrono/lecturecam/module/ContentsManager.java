/*
 * Keeps one SQLite table of local content records in step with the content folders on storage.
 * Reads go through query, whose cursor is turned into LocalContent objects by column position,
 * then filtered by validateLocalContentList and sorted with LocalContentTimeComparator.
 * validateLocalContentList deletes the row and files of any record whose content folder is gone
 * while storage is enabled. Every insert, update and delete runs in its own transaction and then
 * stamps the current time into shared preferences, which getLastModifiedDate reads back.
 * insertLocalContent acts as an upsert keyed by local_content_id, and both database handles are
 * cached and replaced only once closed.
 */
package com.syrono.lecturecam.module;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syrono.lecturecam.config.ConfigurationManager;
import com.syrono.lecturecam.config.PathConfig;
import com.syrono.lecturecam.data.LocalContent;
import com.syrono.lecturecam.data.contentsdata.ContentType;
import com.syrono.lecturecam.util.FileSystemUtil;
import com.syrono.lecturecam.util.LocalContentTimeComparator;
import com.syrono.lecturecam.util.StringToEnumConverter;
import com.syrono.lecturecam.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * 리소스 정보 담고 있는 Contents 데이터 베이스 클래스.
 * 
 */
public class ContentsManager extends SQLiteOpenHelper {
    
    /**
     * Shared preferences key holding the time of the last table change, in milliseconds since the
     * epoch.
     */
    private static final String LAST_MODIFIED_DATE = "last_modified_date";

    /**
     * Name of the shared preferences file that holds LAST_MODIFIED_DATE.
     */
    private static final String LOCAL_DATABASE = "local_database";

    /**
     * Cached handles returned by the overridden getters; onUpgrade also stores the handle it is
     * given into both.
     */
    private SQLiteDatabase mWritableDataBase;

    private SQLiteDatabase mReadableDataBase;

    /**
     * Static, so all instances share it and the context of the most recently constructed instance
     * is the one used for shared preferences.
     */
    private static Context mContext;

    /**
     * constructor.
     * 
     * @param context
     *            android.content.Context
     */
    public ContentsManager(final Context context) {
        // Opens, or creates on first use, the database named CONTENTS_DATABASE at
        // SQL_CURRENT_DATABASE_VERSION; onCreate runs only when the database is first created.
        super(context, ContentsManagerStringTable.CONTENTS_DATABASE, null,
                ContentsManagerStringTable.SQL_CURRENT_DATABASE_VERSION);

        mContext = context;
    }

    @Override
    public void onCreate(final SQLiteDatabase sqLiteDatabase) {
        // Creates the single local_contents table, whose column order fixes the cursor positions
        // read in makeLocalContentFromCursor.
        sqLiteDatabase
                .execSQL(ContentsManagerStringTable.SQL_CREATE_LOCAL_CONTENTS_TABLE);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase sqLiteDatabase,
            final int oldVersion, final int newVersion) {
        // Leaves the schema as it is and only caches the handle passed in, so later getter calls
        // reuse it while it stays open.
        mReadableDataBase = sqLiteDatabase;
        mWritableDataBase = sqLiteDatabase;
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        // Reuses the cached handle while it is open and asks the base class for a new one
        // otherwise; synchronized so two threads cannot both replace it at once.
        if ((mReadableDataBase == null) || (!mReadableDataBase.isOpen())) {
            mReadableDataBase = super.getReadableDatabase();
        }

        return mReadableDataBase;
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        // Same caching rule as getReadableDatabase, applied to the write handle.
        if ((mWritableDataBase == null) || (!mWritableDataBase.isOpen())) {
            mWritableDataBase = super.getWritableDatabase();
        }

        return mWritableDataBase;
    }

    private PathConfig getPathConfig() {
        return ConfigurationManager.getInstance().getPathConfig();
    }

    /**
     * Runs a query over all columns with the given WHERE clause and bound arguments inside a
     * transaction; a null clause selects every row. The caller owns the returned cursor and must
     * close it.
     */
    private Cursor query(final String tableName,
            final String queryFormat, final String... selectionArgs) {

        SQLiteDatabase readableDataBase = getReadableDatabase();

        Cursor cursor = null;

        readableDataBase.beginTransaction();
        try {
            cursor = readableDataBase.query(tableName, null, queryFormat,
                    selectionArgs, null, null, null);
            readableDataBase.setTransactionSuccessful();
        } finally {
            readableDataBase.endTransaction();
        }

        return cursor;
    }

    /**
     * Builds a LocalContent from every row and closes the cursor. It then drops entries whose
     * folder is gone and sorts the rest. A null cursor gives an empty list.
     */
    private ArrayList<LocalContent> makeLocalContentListFromCursor(final Cursor cursor) {
        ArrayList<LocalContent> localContentList = new ArrayList<LocalContent>();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                LocalContent localContent = makeLocalContentFromCursor(cursor);

                if (localContent != null) {
                    localContentList.add(localContent);
                }
            }

            cursor.close();
        }

        localContentList = validateLocalContentList(localContentList);

        Collections.sort(localContentList, new LocalContentTimeComparator());

        return localContentList;
    }

    /**
     * Reads the current row by position. Index 0 is the _id key, and 1 to 11 follow the CREATE
     * TABLE order from local_content_id to duration; the trailing user_id and site_name are not
     * read. Returns null when the cursor is null or empty, which is how findLocalContent reports
     * an unknown id.
     */
    private LocalContent makeLocalContentFromCursor(final Cursor cursor) {
        LocalContent localContent = null;

        if ((cursor != null) && (cursor.getCount() != 0)) {
            localContent = new LocalContent();

            localContent.projectData.id = cursor.getString(1);

            localContent.relativeFolderPath = cursor.getString(2);

            localContent.projectData.videoPath = cursor.getString(3);
            localContent.projectData.thumbnailPath = cursor.getString(4);

            localContent.projectData.metaData.title = cursor.getString(5);
            localContent.projectData.metaData.summary = cursor.getString(6);
            localContent.projectData.metaData.tags = cursor.getString(7);

            // The stored text is turned back into a ContentType; it was written with toString in
            // makeContentValuesForContent.
            localContent.projectData.contentType = StringToEnumConverter.getEnumFromString(ContentType.class, cursor.getString(8));

            localContent.projectData.creationTime = cursor.getString(9);
            localContent.projectData.totalSlide = cursor.getInt(10);
            localContent.projectData.duration = cursor.getLong(11);

            // pathConfig is not stored in the table but rebuilt from the id, so every later file
            // operation derives its paths from the id.
            localContent.pathConfig = getPathConfig().getContentPathConfig(localContent.projectData.id); 
        }

        return localContent;
    }

    /**
     * Reading has side effects here. A record whose content root folder is missing while storage
     * is enabled is removed through deleteLocalContent, which also updates the last-modified time.
     * When storage is not enabled, every non-null record is kept.
     */
    private ArrayList<LocalContent> validateLocalContentList(
            final ArrayList<LocalContent> localContentList) {
        ArrayList<LocalContent> validLocalContentList = new ArrayList<LocalContent>();

        for (LocalContent localContent : localContentList) {
            if (localContent == null) {
                continue;
            }

            // 저장소가 사용 가능한데 콘텐츠 폴더가 없으면 DB에서 제거
            if (Util.isStorageEnabled()
                    && !FileSystemUtil.exists(localContent.pathConfig.getContentsRootDir())) {
                deleteLocalContent(localContent);
                continue;
            }

            validLocalContentList.add(localContent);
        }

        return validLocalContentList;
    }

    /**
     * DB의 해당 로컬 콘텐츠를 삭제하는 함수.
     * 
     * @param localContent
     *            삭제하려는 로컬 콘텐츠
     * @return 파일 삭제 성공 여부
     */
    public boolean deleteLocalContent(final LocalContent localContent) {
        // The row is removed first, whatever the file steps return. Each later deletion runs only
        // while all earlier ones succeeded: compressed document file, then backup folder, then
        // content root folder. The first failure stops the chain and is returned.
        boolean ret = true;        
        delete(ContentsManagerStringTable.LOCAL_CONTENTS, ContentsManagerStringTable.SQL_WHERE_LOCAL_CONTENT_FORMAT,
                localContent.projectData.id);

        String compressedFilePath = getPathConfig().getCompressedDocFilePath(localContent.projectData.id);
        if(FileSystemUtil.exists(compressedFilePath) == true) {
        	ret = FileSystemUtil.delete(compressedFilePath);
        }
        String backupFilePath = localContent.pathConfig.getBackUpRootDir();
        if(ret && FileSystemUtil.exists(backupFilePath) == true) {
        	ret = FileSystemUtil.delete(backupFilePath);
        }
        
        if (ret) {
            ret = FileSystemUtil.delete(localContent.pathConfig.getContentsRootDir());
        }
        return ret;
    }

    /**
     * Deletes matching rows in a transaction. The last-modified time is stamped in finally, so it
     * changes even when the delete throws.
     */
    private void delete(final String tableName,
            final String queryFormat, final String... selectionArgs) {
        SQLiteDatabase writableDataBase = getWritableDatabase();
        writableDataBase.beginTransaction();

        try {
            writableDataBase.delete(tableName, queryFormat, selectionArgs);
            writableDataBase.setTransactionSuccessful();
        } finally {
            writableDataBase.endTransaction();

            updateLastModifiedDate();
        }
    }

    /**
     * Inserts one row in its own transaction; like delete, it stamps the last-modified time in
     * finally.
     */
    private void insert(final String tableName,
            final ContentValues contentValues) {
        SQLiteDatabase writableDataBase = getWritableDatabase();
        writableDataBase.beginTransaction();

        try {
            writableDataBase.insert(tableName, null, contentValues);
            writableDataBase.setTransactionSuccessful();
        } finally {
            writableDataBase.endTransaction();

            updateLastModifiedDate();
        }
    }

    /**
     * Updates rows matching the WHERE clause, with the same transaction and time-stamp handling as
     * delete.
     */
    private void update(final String tableName,
            final ContentValues contentValues, final String queryFormat,
            final String... selectionArgs) {
        SQLiteDatabase writableDataBase = getWritableDatabase();
        writableDataBase.beginTransaction();

        try {
            writableDataBase.update(tableName, contentValues, queryFormat,
                    selectionArgs);
            writableDataBase.setTransactionSuccessful();
        } finally {
            writableDataBase.endTransaction();

            updateLastModifiedDate();
        }
    }

    /**
     * Stores the current time in milliseconds; commit writes synchronously, so the call blocks
     * until the preference file is saved.
     */
    private void updateLastModifiedDate() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(LOCAL_DATABASE, Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putLong(LAST_MODIFIED_DATE, (new Date()).getTime());
        sharedPreferencesEditor.commit();
    }

    /**
     * 마지막으로 DB가 업데이트 된 날짜를 반환하는 함수.
     * 
     * @return 마지막으로 업데이트된 날짜
     */
    public long getLastModifiedDate() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(LOCAL_DATABASE, Context.MODE_PRIVATE);
        // 0 means no change has been recorded in this preference file yet.
        return sharedPreferences.getLong(LAST_MODIFIED_DATE, 0);
    }
    
    /**
     * Maps a LocalContent onto the table columns, the reverse of makeLocalContentFromCursor.
     * contentType must not be null, because toString is called on it; other null strings are
     * stored as SQL NULL.
     */
    private ContentValues makeContentValuesForContent(final LocalContent localContent) {
        ContentValues contentValues = new ContentValues();

        contentValues.put(ContentsManagerStringTable.LOCAL_CONTENT_ID, localContent.projectData.id);

        contentValues.put(ContentsManagerStringTable.RELATIVE_FOLDER_PATH, localContent.relativeFolderPath);

        contentValues.put(ContentsManagerStringTable.VIDEO_PATH, localContent.projectData.videoPath);
        contentValues.put(ContentsManagerStringTable.THUMBNAIL_FILE_NAME, localContent.projectData.thumbnailPath);

        contentValues.put(ContentsManagerStringTable.TITLE, localContent.projectData.metaData.title);
        contentValues.put(ContentsManagerStringTable.SUMMARY, localContent.projectData.metaData.summary);
        contentValues.put(ContentsManagerStringTable.TAGS, localContent.projectData.metaData.tags);
        
        contentValues.put(ContentsManagerStringTable.CONTENT_TYPE, localContent.projectData.contentType.toString());

        contentValues.put(ContentsManagerStringTable.CREATION_TIME, localContent.projectData.creationTime);
        contentValues.put(ContentsManagerStringTable.TOTAL_SLIDE, localContent.projectData.totalSlide);
        contentValues.put(ContentsManagerStringTable.DURATION, localContent.projectData.duration);

        return contentValues;
    }

    /**
     * LocalContent 정보를 DB에 삽입하는 함수.
     * 
     * @param localContent
     *            삽입하려는 LocalContent InputData
     */
    public void insertLocalContent(final LocalContent localContent) {
        // Looks the id up first and updates that row if found, otherwise inserts a new one, so
        // saving the same id twice keeps a single row. The lookup and the write run in separate
        // transactions.
        ContentValues contentValues = makeContentValuesForContent(localContent);

        String localContentId = localContent.projectData.id;

        LocalContent requestedLocalContent = findLocalContent(localContentId);
        if (requestedLocalContent != null) {
            update(ContentsManagerStringTable.LOCAL_CONTENTS, contentValues,
                    ContentsManagerStringTable.SQL_WHERE_LOCAL_CONTENT_FORMAT, localContentId);
        } else {
            insert(ContentsManagerStringTable.LOCAL_CONTENTS, contentValues);
        }
    }

    /**
     * DB의 해당 로컬 콘텐츠 정보를 반환하는 함수.
     * 
     * @param localContentId
     *            로컬 콘텐츠 ID
     * @return 로컬 콘텐츠 정보
     */
    public LocalContent findLocalContent(final String localContentId) {
        // moveToFirst positions on the first match; with no match, makeLocalContentFromCursor sees
        // a zero count and returns null. This path skips validateLocalContentList, so no folder
        // check happens here.
        Cursor cursor = query(ContentsManagerStringTable.LOCAL_CONTENTS,
                ContentsManagerStringTable.SQL_WHERE_LOCAL_CONTENT_FORMAT, localContentId);

        cursor.moveToFirst();

        LocalContent localContent = makeLocalContentFromCursor(cursor);

        cursor.close();

        return localContent;
    }

    /**
     * DB의 모든 로컬 콘텐츠 정보를 반환하는 함수.
     * 
     * @return 로컬 콘텐츠 정보 전체 리스트
     */
    public ArrayList<LocalContent> requestLocalContentList() {
        // A null WHERE clause selects every row; the resulting list is then validated and sorted.
        Cursor cursor = query(ContentsManagerStringTable.LOCAL_CONTENTS, null);

        return makeLocalContentListFromCursor(cursor);
    }
    
}
