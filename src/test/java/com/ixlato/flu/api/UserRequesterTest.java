/*
 * Calls the user requester's refer request directly with an empty sender email and a recipient
 * that is not an email address. It waits on a listener until the listener reports an outcome, then
 * checks that no result value arrived.
 */
package com.ixlato.flu.api;

import com.ixlato.flu.AppTest;
import com.ixlato.flu.data.Refer;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class UserRequesterTest extends AppTest {

    /** Collects what a request hands its listener. */
    static class Result<T> implements RequestListener<T> {
        /**
         * done is set by both callbacks, so waiting on it ends on success or failure alike; value
         * stays null when onError was the one called.
         */
        T value;
        Exception error;
        boolean done;

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(T result) {
            value = result;
            done = true;
        }

        @Override
        public void onError(Exception e) {
            error = e;
            done = true;
        }
    }

    /**
     * Blocks through waitFor until the listener reports, then returns the success value, which is
     * null when the request ended in onError.
     */
    private <T> T await(final Result<T> result) throws Exception {
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return result.done;
            }
        });
        return result.value;
    }

    @Test
    public void referWithoutValidEmailIsAnError() throws Exception {
        TestUsers.signIn(this, "ann@example.com", "10001");
        Result<Refer> result = new Result<>();
        new UserRequester(app).requestRefer("Ann", "", Arrays.asList("nobody"), result);

        await(result);
        assertEquals(true, result.done);
        assertEquals(null, result.value);
    }
}
