/*
 * Carries what a query returns to its callback: a cursor and a count, along with a uri and a
 * position that only code in this package can set.
 */
package com.ralvalix.wifiscanner.provider;

import android.database.Cursor;
import android.net.Uri;

public final class QueryResult {

    Uri uri;
    Cursor cursor;
    int position;
    int count;


    public final Cursor getCursor() {

        return this.cursor;
    }

    public final int getCount() {

        return this.count;
    }
    
}
