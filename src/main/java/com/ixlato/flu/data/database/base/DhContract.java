package com.ixlato.flu.data.database.base;

import android.net.Uri;

/**
 * For each contract used to persist different tables in the local
 * SQLite database
 */
public abstract class DhContract {

    protected static Uri getUri(String tableName, String uriBase)
    {
        return Uri.parse("content://" + uriBase + "/" + tableName);
    }

    /**
     * MIME type for the whole table. getContentItemType gives the single-row form.
     */
    protected static String getContentListType(String tableName, String uriBase)
    {
        return "vnd.android.cursor.dir/vnd." + uriBase + "." + tableName;
    }

    protected static String getContentItemType(String tableName, String uriBase) {
        return "vnd.android.cursor.item/vnd." + uriBase + "." + tableName;
    }
}
