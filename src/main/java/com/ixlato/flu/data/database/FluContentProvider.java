package com.ixlato.flu.data.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.ixlato.flu.data.database.base.DhContentProvider;
import com.ixlato.flu.data.scoopit.Post;

import nl.qbusict.cupboard.CupboardFactory;

import timber.log.Timber;

public class FluContentProvider extends DhContentProvider {

    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private static final String TAG = FluContentProvider.class.getSimpleName();

    public static final String AUTHORITY = "com.ixlato.flu.provider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public static final int LIST_POST = 0;
    public static final int ITEM_POST = 1;

    private FluSQLiteOpenHelper mDbHelper;

    static {
        // The table path and its "/#" item form both map to the Post table. "#" matches only a
        // numeric segment, for example ".../Post/42".
        sUriMatcher.addURI(AUTHORITY, FluContract.PostContract.TABLE_NAME, LIST_POST);
        sUriMatcher.addURI(AUTHORITY, FluContract.PostContract.TABLE_NAME + "/#", ITEM_POST);
    }

    @Override
    public boolean onCreate() {
        mDbHelper = new FluSQLiteOpenHelper(getContext());
        Timber.tag(TAG);
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        // Unknown uris throw IllegalArgumentException before the database is opened.
        checkSupportedUri(uri);

        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        long insertedId = -1;
        switch (sUriMatcher.match(uri)) {
            case LIST_POST:
            // An item uri inserts into the same table. The new id is appended to the table's uri.
            case ITEM_POST:
                insertedId = CupboardFactory.cupboard().withDatabase(db).put(Post.class, values);
                break;
        }

        Uri insertedUri = null;
        // Only a positive id counts as inserted. Otherwise no change is notified and null is
        // returned.
        if (insertedId > 0) {
            insertedUri = ContentUris.withAppendedId(FluContract.PostContract.CONTENT_URI, insertedId);
            notifyChange(insertedUri);
        }

        return insertedUri;
    }

    @Override
    protected int updateOrDelete(Uri uri, ContentValues values, String selection, String[] selectionArgs, int updateOrDelete) {

        int updateDeleteCount = 0;

        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        switch (sUriMatcher.match(uri)) {
            case LIST_POST:
                // List uris apply the caller's selection to the whole table.
                updateDeleteCount = updateDeleteList(db, Post.class, values, selection, selectionArgs);
                break;
            case ITEM_POST:
                // Item uris target the id taken from the uri, and the caller's selection is not
                // passed on.
                updateDeleteCount = updateDeleteItem(db, Post.class, values, uri);
                break;
            default:
                break;
        }

        return updateDeleteCount;
    }

    /**
     * Query the database with the given parameters.
     *
     * @param uri           The content uri for the database to query.
     * @param projection    The list of columns to return in the result. If null is specified, then all columns are returned.
     * @param selection     A filter declaring which rows to return, formatted as an SQL WHERE clause. If null is passed in, then all rows are included in the cursor.
     * @param selectionArgs A list of arguments for the selection param.
     * @param sortOrder     A sort order string.
     * @return A valid Cursor containing rows that match the query parameters or null if the query failed.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        // try to use cupboard to query first, then fallback to default
        Cursor c = null;
        switch (sUriMatcher.match(uri)) {
            case LIST_POST:
                c = queryCupboardList(db, projection, selection, selectionArgs, sortOrder, Post.class);
                break;
            case ITEM_POST:
                c = queryCupboardItem(db, uri, Post.class);
                break;
        }

        if (c == null) {
            // if we are here and the cursor is null, then some other part of the URI did not match
            c = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        }

        if (c != null) {
            // Every returned cursor is already positioned on its first row.
            c.moveToFirst();
            // Lets observers of this uri re-query after notifyChange.
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return c;
    }

    @Override
    protected void checkSupportedUri(Uri uri) {
        if (uri == null) {
            throw new IllegalArgumentException("You must pass a valid Uri. The passed in Uri was null!");
        } else {
            int match = sUriMatcher.match(uri);

            switch (match) {
                case LIST_POST:
                case ITEM_POST:
                    break;
                // Any other match code, including UriMatcher.NO_MATCH (-1), is rejected.
                default:
                    throw new IllegalArgumentException("You must pass in a defined Uri. Your uri: " + uri.toString());
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        checkSupportedUri(uri);

        String type = null;

        switch (sUriMatcher.match(uri)) {
            case LIST_POST:
                type = FluContract.PostContract.CONTENT_TYPE;
                break;
            case ITEM_POST:
                type = FluContract.PostContract.CONTENT_TYPE_ITEM;
                break;
        }
        return type;
    }
}
