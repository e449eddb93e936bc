package com.ixlato.flu.data.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ixlato.flu.data.database.base.FluBaseDatabaseItem;
import com.ixlato.flu.data.scoopit.Post;
import com.ixlato.flu.utils.Utils;

import java.util.ArrayList;

import nl.qbusict.cupboard.CupboardFactory;

import timber.log.Timber;

/**
 * Utility class to simplify operations on the database.
 * <p/>
 * This class relies on its items being a subclass of {@link com.ixlato.flu.data.database.base.FluBaseDatabaseItem}.
 */
public class DbUtils<T extends FluBaseDatabaseItem> {

    /**
     * Matches exactly one row by primary key. It is always paired with getSelectionArgs, which
     * supplies the single bound value.
     */
    public static final String _ID_SELECTION = "_id=?";

    private Context mContext;
    private Class<T> mClass;
    private ContentResolver mCr;

    /**
     * Create a new instance of this class.
     */
    private DbUtils(Context context, Class<T> clazz) {
        // Keeps only the application context, so an instance held longer than an Activity does not
        // keep that Activity alive.
        mContext = context.getApplicationContext();
        mClass = clazz;
        mCr = mContext.getContentResolver();
    }

    /**
     * Factory constructor that gets an instance.
     */
    public static <T extends FluBaseDatabaseItem> DbUtils<T> newInstance(Context context, Class<T> clazz) {
        return new DbUtils<T>(context, clazz);
    }

    /**
     * Update a row in the database with a new object.
     *
     * @return True if the update was successful.
     */
    public boolean updateItem(Uri uri, T item) {
        // Writes every mapped field of the item, and targets only the row whose _id equals the
        // item's local id.
        ContentValues cv = CupboardFactory.cupboard().withEntity(mClass).toContentValues(item);
        int updateCount = mContext.getContentResolver().update(uri, cv, _ID_SELECTION, DbUtils.getSelectionArgs(item.getLocalId()));
        return updateCount > 0;
    }

    /**
     * Delete the item from the database.
     *
     * @return True if at least one row was deleted.
     */
    public boolean deleteItem(Uri uri, T item) {
        int deleteCount = CupboardFactory.cupboard().withContext(mContext).delete(uri, item);
        return deleteCount > 0;
    }

    /**
     * Add or update the item in our database.
     * <p/>
     * This is done by one of two ways:
     * <ol>
     * <li>If there is a local id specified in the object, then we first check if there is an item
     * with that local id. If there is not, we insert the item into the database.
     * <li>If there is a server/remote id specified in the object, we check if we already have an item
     * with that remote id. If we do, we mark the object's local id and pass it back into this method
     * (described above) so it gets updated in the database.
     * <li>If neither of the above cases hits, we will insert the item into the database.
     * </ol>
     *
     * @return The item's local ID in the database, or -1 if saving the item failed.
     */
    public long addOrUpdateItem(Uri uri, T item) {

        // Without a local id, the remote id is used to find a row already saved from the server,
        // so saving the same server item twice updates one row instead of inserting a second.
        if (!item.hasLocalId()) {
            String remoteId = item.getRemoteId();
            if (!TextUtils.isEmpty(remoteId)) {
                T savedItem = CupboardFactory.cupboard().withContext(mContext).query(uri, mClass)
                        .withSelection("remote_id=?", remoteId).get();
                if (savedItem != null) {
                    long id = savedItem.getLocalId();

                    // add the local id into the object and pass it back into this method (recursively)
                    item.setLocalId(id);
                    // The item now carries the saved row's id, so this call looks the row up by
                    // local id and updates it.
                    return addOrUpdateItem(uri, item);
                }
            }


            // if we are here, then we are attempting to insert the item
            Uri newUri = CupboardFactory.cupboard().withContext(mContext).put(uri, item);
            if (newUri != null) {
                // Reads the last path segment of the returned uri; for example ".../Post/42" gives
                // 42. The item's local id is set only for a positive id, but the parsed value is
                // returned either way.
                long id = ContentUris.parseId(newUri);
                if (id > 0) {
                    item.setLocalId(id);
                }
                return id;
            }
        } else {
            // With a local id, the row is looked up by that id. If it no longer exists, the item
            // is inserted again.
            T savedItem = CupboardFactory.cupboard().withContext(mContext).get(uri, item);
            if (savedItem == null) {
                Uri insertedUri = CupboardFactory.cupboard().withContext(mContext).put(uri, item);
                Timber.d("Inserted item: " + (insertedUri == null ? "null" : insertedUri.toString()));
                if (insertedUri != null) {
                    return ContentUris.parseId(insertedUri);
                }
            } else {
                // attempt to update the item
                long id = item.getLocalId();

                ContentValues cv = CupboardFactory.cupboard().withEntity(mClass).toContentValues(item);
                int updateCount = mCr.update(uri, cv, _ID_SELECTION, getSelectionArgs(id));
                if (updateCount > 0) {
                    return id;
                }
            }
        }

        // Reached when the insert returned no uri or the update changed no rows.
        return -1;
    }

    /**
     * Add or update the item in our database through the content provider.
     * <p/>
     * If a row with the item's local id exists, it is updated. Otherwise the item is inserted
     * and its local id is set from the inserted uri.
     *
     * @return The item's local ID in the database, or -1 if saving the item failed.
     */
    public long addOrUpdateItemWithProvider(Uri uri, T item) {

        String[] containsSelectionArgs = DbUtils.getSelectionArgs(item.getLocalId());
        // This cursor only tests whether the row exists. Both branches close it.
        Cursor cursor = mCr.query(uri, null, _ID_SELECTION, getSelectionArgs(item.getLocalId()), null);

        ContentValues cv = CupboardFactory.cupboard().withEntity(mClass).toContentValues(item);
        long itemLocalId = -1;
        // A null cursor counts as "no row", so the item is inserted.
        if (cursor == null || cursor.getCount() == 0) {
            // if we are here, then we are attempting to insert the item
            Uri newUri = mCr.insert(uri, cv);
            Timber.d("Inserted item: " + (newUri == null ? "null" : newUri.toString()));
            if (newUri != null) {
                long id = ContentUris.parseId(newUri);
                if (id > 0) {
                    item.setLocalId(id);
                }
                itemLocalId = id;
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } else {
            int updateCount = mCr.update(uri, cv, _ID_SELECTION, containsSelectionArgs);
            Timber.d("Updated item. Update count: " + updateCount);
            cursor.close();
            itemLocalId = item.getLocalId(); // we updated it, return its id
        }

        return itemLocalId;
    }

    /**
     * This will blindly add or update items. If you want to have items deleted from the database
     * that are not in the list, pass in true for the use deletion and make sure the list has the
     * local id of each item filled in.
     */
    public void addListToDatabase(Uri uri, ArrayList<T> items, boolean useDeletion) {
        // All inserts and updates are collected here and sent in one applyBatch call to the
        // provider authority.
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        ArrayList<Long> updatedIds = new ArrayList<>();

        if (items != null) {
            // update or insert items
            for (int i = 0, size = items.size(); i < size; i++) {
                try {
                    T item = items.get(i);

                    // One query per item decides between insert and update. The decision is made
                    // now, before any operation in the batch runs.
                    Cursor cursor = mCr.query(uri, null, _ID_SELECTION, DbUtils.getSelectionArgs(item.getLocalId()), null);

                    ContentValues cv = CupboardFactory.cupboard().withEntity(mClass).toContentValues(item);
                    if (cursor == null || cursor.getCount() == 0) {
                        // insert the item
                        operations.add(ContentProviderOperation.newInsert(uri)
                                .withValues(cv)
                                .build());
                    } else {
                        // update the item
                        operations.add(ContentProviderOperation.newUpdate(uri)
                                .withSelection(_ID_SELECTION, DbUtils.getSelectionArgs(item.getLocalId()))
                                .withValues(cv)
                                .build());
                        cursor.close();
                    }

                    if (cursor != null) {
                        cursor.close();
                    }

                    // Only items with a local id are protected from the deletion. New items have
                    // none yet and are added by the insert operations.
                    if (item.hasLocalId()) {
                        updatedIds.add(item.getLocalId());
                    }

                } catch (IndexOutOfBoundsException e) {
                    Timber.e(e, "Error attempting to insert/update an item. Attempted to from the #addToDatabase(ArrayList, Uri, boolean) method.");
                }
            }
        }

        if (useDeletion) {
            ContentProviderOperation op = deleteNonServerIds(uri, updatedIds, null);
            if (op != null) {
                // Index 0 makes the delete run first, so rows inserted by this same batch are not
                // removed by its "_id not in list" selection.
                operations.add(0, op); // the delete operation runs before the update/insert operations
            }
        }

        try {
            // Failures are only logged, and the caller gets no result back.
            mCr.applyBatch(FluContentProvider.AUTHORITY, operations);
        } catch (RemoteException e) {
            Timber.e(e, "");
        } catch (OperationApplicationException e) {
            Timber.e(e, "");
        }
    }

    /**
     * This will generate a {@link ContentProviderOperation} to delete all items whose ids are
     * NOT in the given ids list. Note that if 0 ids are passed in, this will generate
     * a delete operation to delete all items in the specific database!
     *
     * @param uri       The database uri on which to perform the delete operation
     * @param serverIds The list of ids to NOT delete
     * @param cr        A {@link android.content.ContentResolver}, or null. If given, the delete is
     *                  performed directly and null is returned.
     * @return The delete operation, or null if the delete was already performed.
     */
    public static ContentProviderOperation deleteNonServerIds(Uri uri, ArrayList<Long> serverIds, ContentResolver cr) {
        // make sure the ids to not delete are accounted for
        int updatedSize = serverIds.size();
        ContentProviderOperation operation = null;
        if (updatedSize > 0) {
            StringBuilder selection = new StringBuilder();

            String[] selectionArgs = new String[updatedSize];
            int potentialCommaCount = 0;

            Long serverId;
            // For example, ids [3, 7] give the selection "_id!=? AND _id!=?" with args {"3", "7"}.
            for (int i = 0, size = serverIds.size(); i < size; i++) {
                serverId = serverIds.get(i);

                // A null entry becomes the string "null".
                selectionArgs[i] = String.valueOf(serverId);

                // join the conditions with AND
                if (potentialCommaCount > 0) {
                    selection.append(" AND ");
                }

                selection.append("_id!=?");
                potentialCommaCount++;
            }

            Timber.d("Deleting with selection: " + selection.toString() + " and selectionArgs: " + Utils.arrToString(selectionArgs));

            // Without a resolver, the delete is returned so the caller can batch it. With one, the
            // delete runs immediately and null is returned.
            if (cr == null) {
                operation = ContentProviderOperation.newDelete(uri)
                        .withSelection(selection.toString(), selectionArgs)
                        .build();
            } else {
                cr.delete(uri, selection.toString(), selectionArgs);
            }
        } else {
            // no need to specify any selection, just delete it all
            operation = ContentProviderOperation.newDelete(uri).build();
        }

        return operation;
    }

    /**
     * Get a string array of selection args of the int specified. This is just to enforce
     * good variable casting and help encapsulate the logic.
     *
     * @param id the id to convert to a string array.
     * @return The id as a string array.
     */
    public static String[] getSelectionArgs(int id) {
        return new String[]{String.valueOf(id)};
    }

    /**
     * Get a string array of selection args of the long specified. This is just to enforce
     * good variable casting and help encapsulate the logic.
     *
     * @param id the id to convert to a string array.
     * @return The id as a string array.
     */
    public static String[] getSelectionArgs(Long id) {
        // A null id gives the argument "null".
        return new String[]{String.valueOf(id)};
    }

    /**
     * Get all rows for the {@link Post} table.
     */
    public static ArrayList<Post> getPosts(Context context) {

        // Copies the query result into an ArrayList so callers get the concrete list type this
        // method declares.
        return new ArrayList<Post>(CupboardFactory.cupboard().withContext(context)
                .query(FluContract.PostContract.CONTENT_URI, Post.class)
                .list());
    }

    /**
     * Get a single {@link Post} that matches the given remote id that comes from the database (server).
     */
    public static Post getPostByRemoteId(Context context, String remoteId) {
        // Yields null when no row has this remote id.
        return  CupboardFactory.cupboard().withContext(context)
                .query(FluContract.PostContract.CONTENT_URI, Post.class)
                .withSelection("remote_id=?", remoteId)
                .get();
    }
}
