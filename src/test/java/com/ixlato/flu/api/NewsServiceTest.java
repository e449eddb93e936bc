/*
 * Fetches the news articles twice with a signed-in account and checks that the post table ends up
 * with four rows, newest first by curation date, so the second fetch adds no duplicates.
 */
package com.ixlato.flu.api;

import android.database.Cursor;

import com.ixlato.flu.AppTest;
import com.ixlato.flu.api.services.FetchScoopitService;
import com.ixlato.flu.data.database.FluContract;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class NewsServiceTest extends AppTest {

    /** A second fetch of the same articles stores each once. */
    @Test
    public void refetchedArticlesAreStoredOnce() throws Exception {
        TestUsers.signIn(this, "ann@example.com", "10001");
        FetchScoopitService.start(app);
        runServices();
        FetchScoopitService.start(app);
        runServices();

        Cursor cursor = app.getContentResolver().query(FluContract.PostContract.CONTENT_URI, null, null, null,
                "curation_date DESC");
        assertEquals(4, cursor.getCount());
        assertEquals("Staying home when sick", cursor.getString(cursor.getColumnIndex("title")));
        cursor.close();
    }
}
