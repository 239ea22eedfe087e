/*
 * Exposes the three database tables through a ContentProvider, where each path under the provider
 * authority names one table. Every operation first maps the URI to a table name and throws
 * IllegalArgumentException for any other path. Writes run inside a transaction and, when a row
 * changed, notify observers of the base CONTENT_URI. Queries register their cursor for change
 * notices on the URI they were made with. The helper is created in onCreate and opens the database
 * on first use.
 */
package com.ralvalix.wifiscanner.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class WifiScannerProvider extends ContentProvider{

    private SQLiteOpenHelper dbHelper;
    /**
     * The match codes 0, 1 and 2 map to the three table paths; an unmatched URI gives NO_MATCH,
     * which getTableName rejects.
     */
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    public static final Uri CONTENT_URI = Uri.parse("content://com.ralvalix.wifiscanner.provider");
    static {  

        uriMatcher.addURI("com.ralvalix.wifiscanner.provider","tbl_UserCollect",0);
        uriMatcher.addURI("com.ralvalix.wifiscanner.provider","tbl_WiFiCollect",1);
        uriMatcher.addURI("com.ralvalix.wifiscanner.provider","tbl_WiFiFilter",2);
    }
    private static String getTableName(Uri uri){

        switch(uriMatcher.match(uri)){

        case 0:
            return DatabaseHelper.WIFI_USER_COLLECT_TABLE_NAME;
        case 1:
            return DatabaseHelper.WIFI_SCANNER_TABLE_NAME;
        case 2:
            return DatabaseHelper.WIFI_FILTER_TABLE_NAME;
        default:
            // In the write methods this exception is thrown inside the open transaction, so
            // endTransaction rolls back and the exception reaches the caller.
            throw new IllegalArgumentException("Unknown URL "+ uri);
        }
    }
    private void notifyUriChanged(){
        // The null observer means no observer is left out, and false asks for no sync.
        getContext().getContentResolver().notifyChange(CONTENT_URI, null, false);
    }
 
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;
        // The transaction commits only if setTransactionSuccessful is reached. An exception thrown
        // by delete skips that call, and endTransaction in finally then rolls back.
        db.beginTransaction();
        try{
            count = db.delete(getTableName(uri), where, whereArgs);
            db.setTransactionSuccessful();
    
        }
        finally{
            db.endTransaction();
        }
        // Observers are told only when rows were removed, so a delete that matches nothing sends
        // no notice.
        if(count>0){
            notifyUriChanged();

        }
        return count;

    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Uri returnUri = null;
        long rowId= 0;
        db.beginTransaction();
        try{

        rowId = db.insert(getTableName(uri), null, values);
        db.setTransactionSuccessful();
        }
        finally{
            db.endTransaction();
        }
        // db.insert returns -1 on a constraint clash such as a duplicate sBSSID; in that case no
        // URI is built and null is returned. Otherwise the new row id is appended as the last path
        // segment.
        if (rowId>0){

            returnUri = ContentUris.withAppendedId(uri, rowId);
            notifyUriChanged();
        }
        return returnUri;
    }

    @Override
    public boolean onCreate() {

        dbHelper = new DatabaseHelper(getContext());
            // The database itself is not opened here but on the first call to getReadableDatabase
            // or getWritableDatabase.
            return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String where, String[] whereArgs,
            String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor result = null;
        builder.setTables(getTableName(uri));
        // Group-by and having are always null, while the projection, where clause and sort order
        // pass straight through.
        result = builder.query(db, projection, where, whereArgs, null, null, sortOrder);
        if (result != null){

            // The cursor watches the table URI it was queried with, while the write methods notify
            // CONTENT_URI.
            result.setNotificationUri(getContext().getContentResolver(),uri);
        }

        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        
        
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;
        db.beginTransaction();
        try{
            // Only a positive count of changed rows triggers a notice.
            count = db.update(getTableName(uri), values,where,whereArgs);
            db.setTransactionSuccessful();
        }
        finally{
            db.endTransaction();
        }
        if (count>0){

            notifyUriChanged();
        }
        return count;
    }
    
}
