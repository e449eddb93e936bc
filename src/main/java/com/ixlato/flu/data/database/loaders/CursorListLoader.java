package com.ixlato.flu.data.database.loaders;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ixlato.flu.data.database.base.DhCursorListLoader;

import java.util.ArrayList;

import nl.qbusict.cupboard.QueryResultIterable;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

/**
 * Simple class used to handle complex operations into an ArrayList
 * which will be consumed by the adapter.
 *
 * Instead of looping the Cursor, this uses the Query Iterable in order
 * to make use of the annotations to easily populate the model class
 */
public class CursorListLoader<T> extends DhCursorListLoader<T> {

    public CursorListLoader(Context context, Uri uri, String selection, String[] selectionArgs, boolean addPlaceHolder, int limit, Class<T> clazz) {
        super(context, uri, selection, selectionArgs, addPlaceHolder, limit, clazz);
    }

    public CursorListLoader(Context context, Uri uri, String selection, String[] selectionArgs, boolean addPlaceHolder, Class<T> clazz) {
        super(context, uri, selection, selectionArgs, addPlaceHolder, clazz);
    }

    public CursorListLoader(Context context, Uri uri, String selection, String[] selectionArgs, Class<T> clazz) {
        super(context, uri, selection, selectionArgs, clazz);
    }

    /**
     * Takes an explicit sort order. It uses no projection, no placeholder and no limit.
     */
    public CursorListLoader(Context context, Uri uri, String selection, String[] selectionArgs, Class<T> clazz, String order) {
        //No projection, and no placeholder should be added
        super(context, uri, selection, selectionArgs, null, order, false, -1, clazz);
    }

    @Override
    protected void addCursorToList(ArrayList<T> tempList, Cursor c) {
        // Cupboard builds one instance of mClass per row from the column annotations.
        QueryResultIterable<T> itr = cupboard().withCursor(c).iterate(mClass);

        // Keeps the cursor order. Items are appended after the placeholder if the base loader
        // already added one.
        for (T item : itr) {
            tempList.add(item);
        }
    }
}
