/*
 * Base content provider that sends update and delete through one subclass hook, updateOrDelete,
 * after the subclass has checked the uri, and notifies observers of that uri only when at least
 * one row changed. It also offers Cupboard helpers that query, update or delete either a set of
 * rows picked by a selection or the single row whose id ends the uri. Per-thread state tracks
 * whether a batch is being applied and which uris changed during it, so that those uris can be
 * notified together afterwards.
 */
package com.ixlato.flu.data.database.base;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Set;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

public abstract class DhContentProvider extends ContentProvider {
    /**
     * Passed as the type argument of updateOrDelete so that one subclass method can tell an update
     * from a delete.
     */
    protected static final int UPDATE = 5;
    protected static final int DELETE = 6;

    /**
     * Each thread keeps its own flag, so a batch running on one thread does not change what
     * applyingBatch returns on another.
     */
    protected ThreadLocal<Boolean> mApplyingBatch;
    /**
     * Uris collected per thread while work is in progress, then each is notified by
     * onOperationComplete.
     */
    protected ThreadLocal<Set<Uri>> mChangedUris;

    protected abstract void checkSupportedUri(Uri uri);

    protected abstract int updateOrDelete(Uri uri, ContentValues value, String selection,
                                          String[] selectionArgs, int type);

    protected void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    protected boolean applyingBatch() {
        // The ThreadLocal returns null on a thread that never set it, so that case counts as not
        // applying a batch.
        return mApplyingBatch.get() != null && mApplyingBatch.get();
    }

    protected void onOperationComplete() {
        for (Uri uri : mChangedUris.get())
        {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    /**
     * Builds a filter on the row id followed by any extra condition, for example id "7" and where
     * "name = ?" give "_id = 7 AND name = ?". An empty or null where gives just "_id = 7".
     */
    protected String getWhereClause(String where, String id)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("_id = " + id);

        if (!TextUtils.isEmpty(where))
        {
            sb.append(" AND " + where);
        }

        return sb.toString();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        checkSupportedUri(uri);

        int updated = updateOrDelete(uri, values, selection, selectionArgs, UPDATE);

        // Observers hear about the change only when rows were really affected, so a no-match
        // update triggers no reload.
        if (updated > 0) {
            notifyChange(uri);
        }

        return updated;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        checkSupportedUri(uri);

        // Null values is how the delete case reaches updateOrDelete, matching the check in
        // updateDeleteList and updateDeleteItem.
        int deleted = updateOrDelete(uri, null, selection, selectionArgs, DELETE);

        if (deleted > 0) {
            notifyChange(uri);
        }

        return deleted;
    }

    protected Cursor queryCupboardList(SQLiteDatabase db, String[] projection, String selection,
                                       String[] selectionArgs, String sortOrder, Class clazz)
    {
        return cupboard()
                .withDatabase(db)
                .query(clazz)
                .withProjection(projection)
                .withSelection(selection, selectionArgs)
                .orderBy(sortOrder)
                .getCursor();
    }

    /**
     * The uri must end in a numeric id, because ContentUris.parseId reads the last path segment as
     * a long.
     */
    protected Cursor queryCupboardItem(SQLiteDatabase db, Uri uri, Class clazz)
    {
        return cupboard()
                .withDatabase(db)
                .query(clazz)
                .byId(ContentUris.parseId(uri))
                .getCursor();
    }

    protected int updateDeleteList(SQLiteDatabase db, Class clazz,
                                   ContentValues values, String selection, String[] selectionArgs)
    {
        // The presence of values decides the action: non-null updates the rows that match the
        // selection, null deletes them.
        return values != null ? cupboard().withDatabase(db).update(clazz, values, selection, selectionArgs)
                : cupboard().withDatabase(db).delete(clazz, selection, selectionArgs);
    }

    protected int updateDeleteItem(SQLiteDatabase db, Class clazz, ContentValues values, Uri uri)
    {
        // Delete returns a boolean, which is mapped to a count of 1 or 0 to match update. Both act
        // on the id in the uri.
        return values != null ? cupboard().withDatabase(db).update(clazz, values, "_id = ?", String.valueOf(ContentUris.parseId(uri)))
                : cupboard().withDatabase(db).delete(clazz, ContentUris.parseId(uri)) ? 1: 0;
    }
}
