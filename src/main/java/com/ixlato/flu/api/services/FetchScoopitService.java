/*
 * Downloads a feed with full auth as a raw string, checks it with the base handlers, and parses it
 * into a ScoopitResponse with the @Expose-only Gson. The posts are then written to the post
 * content URI. Failures are posted as a ScoopitFailureEvent on the main thread, and a successful
 * save posts no event.
 */
package com.ixlato.flu.api.services;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixlato.flu.api.DhSerializeProvider;
import com.ixlato.flu.api.FluNearYouApi;
import com.ixlato.flu.data.database.DbUtils;
import com.ixlato.flu.data.database.FluContract;
import com.ixlato.flu.data.scoopit.Post;
import com.ixlato.flu.data.scoopit.ScoopitResponse;
import com.ixlato.flu.otto.api.ScoopitFailureEvent;
import com.koushikdutta.ion.Response;

import java.util.ArrayList;

import timber.log.Timber;

public class FetchScoopitService extends DhBaseApiIntentService {

    public static final String TAG = "FetchScoopitService";

    public static void start(Context context) {
        Intent intent = new Intent(context, FetchScoopitService.class);
        context.startService(intent);
    }

    public FetchScoopitService() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate() because the base onCreate reads the flag once to choose the
        // Gson variant; ScoopitResponse is mapped through @Expose fields only.
        mUseExposedAnnotation = true;
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent == null || !hasNetworkConnection(mContext, false)) {
            return;
        }

        final String FULL_URL = FluNearYouApi.constructScoopit();
        final ScoopitFailureEvent failEvent = new ScoopitFailureEvent();
        try {
            Response<String> response =
                    FluNearYouApi
                            .buildIonWithFullAuth(mContext, FULL_URL)
                            .group(TAG)
                            .asString()
                            .withResponse()
                            .get();

            // An empty body string is treated the same as a missing response.
            if(response == null || TextUtils.isEmpty(response.getResult())) {
                handleNullResponseErrors(failEvent);
                return;
            }

            if(!handleResponseCode(failEvent, response.getHeaders().code())) {
                return;
            }

            // A body that fails to parse is reported as FAILURE_RESPONSE_NULL, not as a
            // serialization error.
            ScoopitResponse scoopitResponse = new DhSerializeProvider<ScoopitResponse>(mGson).serialize(response.getResult(), ScoopitResponse.class);
            if(scoopitResponse == null) {
                handleNullResponseErrors(failEvent);
                return;
            }

            // A feed without a post list is only logged; no event is posted and the database is
            // left unchanged.
            if(scoopitResponse.getPosts() != null) {
                saveToDatabase(mContext, scoopitResponse.getPosts());
            } else {
                Timber.e("No Posts within the Scoop.it Feed");
            }

        } catch(Exception e) {
            handleNetworkApiErrors(failEvent, e);
        }
    }

    @SuppressWarnings("unchecked")
    private void saveToDatabase(Context context, ArrayList<Post> posts) {
        // Each post's local id is set to its remote id before saving, so rows are keyed by the
        // server id.
        for(Post post : posts) {
            post.setLocalId(post.getRemoteIdLong());
        }

        DbUtils<Post> postUtils = DbUtils.newInstance(context, Post.class);
        // Writes the whole list in one call to the post content URI.
        postUtils.addListToDatabase(FluContract.PostContract.CONTENT_URI, posts, true);
    }
}
