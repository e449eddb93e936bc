package com.ixlato.flu.data.database.base;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import java.util.ArrayList;

/**
 * Base loader which will load the data from the ContentProvider and
 * populate an ArrayList<> from that.
 *
 * This takes the Class which will be used in order to query using the
 * Content Provider.
 */
public abstract class DhCursorListLoader<T> extends CursorLoader {

    /**
     * A limit of zero or below, including this one, keeps every row.
     */
    public static final int LIMIT_NONE = -1;

    protected Context mContext;
    protected boolean mAddPlaceholder;
    protected int mLimit;
    protected Class<T> mClass;

    protected ArrayList<T> mList;
    protected T mPlaceholder;

    /**
     * Loads a cursor in the background and also fills mList with model objects, which getList
     * returns.
     */
    public DhCursorListLoader(Context context, Uri uri, String selection, String[] selectionArgs, String[] projection, String order, boolean addPlaceHolder, int limit, Class<T> clazz) {
        super(context, uri, projection, selection, selectionArgs, order);
        mContext = context;
        mAddPlaceholder = addPlaceHolder;
        mLimit = limit;
        mClass = clazz;
    }

    public DhCursorListLoader(Context context, Uri uri, String selection, String[] selectionArgs, boolean addPlaceHolder, int limit, Class<T> clazz) {
        this(context, uri, selection, selectionArgs, (String[]) null, null, addPlaceHolder, limit, clazz);
    }

    public DhCursorListLoader(Context context, Uri uri, String selection, String[] selectionArgs, boolean addPlaceHolder, Class<T> clazz) {
        this(context, uri, selection, selectionArgs, (String[]) null, null, addPlaceHolder, LIMIT_NONE, clazz);
    }

    public DhCursorListLoader(Context context, Uri uri, String selection, String[] selectionArgs, Class<T> clazz) {
        this(context, uri, selection, selectionArgs, null, null, false, LIMIT_NONE, clazz);
    }

    protected abstract void addCursorToList(ArrayList<T> list, Cursor c);

    @Override
    public Cursor loadInBackground() {
        Cursor c = super.loadInBackground();

        if (c != null) {
            // Rows are built in a new list that then replaces mList, so a list already handed out
            // by getList is never changed by a later load.
            ArrayList<T> tempList = new ArrayList<T>();

            // The placeholder goes first, and only when the cursor has rows and one was set
            // through setPlaceHolder.
            if (mAddPlaceholder) {
                if (c.getCount() > 0 && mPlaceholder != null) {
                    tempList.add(mPlaceholder);
                }
            }

            // Moves to the first row before the subclass reads the cursor.
            c.moveToFirst();

            addCursorToList(tempList, c);

            // Trims from the end. With limit 3 and 5 items, the last two are removed. The
            // placeholder counts toward the limit.
            if (mLimit > 0) {
                while (tempList.size() > mLimit) {
                    tempList.remove(tempList.size() - 1);

                    if (tempList.size() == mLimit) {
                        break;
                    }
                }
            }

            mList = tempList;
        }

        return c;
    }

    /**
     * Null until a load has returned a non-null cursor.
     */
    public ArrayList<T> getList() {
        return mList;
    }

    public void setPlaceHolder(T placeHolder) {
        mPlaceholder = placeHolder;
    }
}
