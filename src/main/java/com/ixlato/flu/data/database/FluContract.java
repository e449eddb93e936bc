/*
 * Defines the Post table's name, content uri and list and item MIME types under the provider's
 * authority; FluContentProvider matches uris against this table name and returns these types from
 * getType.
 */
package com.ixlato.flu.data.database;

import android.net.Uri;
import android.provider.BaseColumns;

import com.ixlato.flu.data.database.base.DhContract;
import com.ixlato.flu.data.scoopit.Post;

public class FluContract extends DhContract {

    /**
     * Contract for the Post table.
     */
    public static abstract class PostContract implements BaseColumns {
        /**
         * The table name is the Post class's fully qualified name, so the provider's matched uri
         * paths use that same string.
         */
        public static final String TABLE_NAME = Post.class.getName();
        public static final Uri CONTENT_URI = getUri(PostContract.TABLE_NAME, FluContentProvider.AUTHORITY);
        public static final String CONTENT_TYPE = getContentListType(PostContract.TABLE_NAME, FluContentProvider.AUTHORITY);
        public static final String CONTENT_TYPE_ITEM = getContentItemType(PostContract.TABLE_NAME, FluContentProvider.AUTHORITY);
    }

}
