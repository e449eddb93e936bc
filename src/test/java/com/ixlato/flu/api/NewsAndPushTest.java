package com.ixlato.flu.api;

import android.database.Cursor;

import com.ixlato.flu.AppTest;
import com.ixlato.flu.api.services.FetchScoopitService;
import com.ixlato.flu.data.database.FluContract;
import com.ixlato.flu.gcm.FnyGcmUtils;
import com.ixlato.flu.gcm.GcmUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class NewsAndPushTest extends AppTest {

    @Test
    public void articlesAreStoredThroughTheProvider() throws Exception {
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

    @Test
    public void gcmIdIsStoredAndSentOnce() throws Exception {
        FnyGcmUtils.checkGcmRegistration(app);
        runServices();

        String id = GcmUtils.getRegistrationId(app);
        assertEquals("gcm:YOUR_GCM_SENDER_ID:com.ixlato.flu", id);
        assertEquals(id, sServer.devices().get(0).get("device_id"));

        FnyGcmUtils.checkGcmRegistration(app);
        assertNull(org.robolectric.Shadows.shadowOf(app).getNextStartedService());
    }
}
