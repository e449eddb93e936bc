package com.ixlato.flu.api;

import com.ixlato.flu.AppTest;
import com.ixlato.flu.api.services.SurveyAllService;
import com.ixlato.flu.api.services.UserGetLoginService;
import com.ixlato.flu.data.Refer;
import com.ixlato.flu.data.ThankYouMessage;
import com.ixlato.flu.data.ApiDataProvider;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class UserRequesterTest extends AppTest {

    /** Collects what a request hands its listener. */
    static class Result<T> implements RequestListener<T> {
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
    public void referCountsInvitations() throws Exception {
        TestUsers.signIn(this, "ann@example.com", "10001");
        Result<Refer> result = new Result<>();
        new UserRequester(app).requestRefer("Ann", "Join me", Arrays.asList("a@example.com", "b@example.com"), result);

        Refer refer = await(result);
        assertEquals(2, refer.getS());
        assertEquals(2, refer.getR());
        assertEquals("Sent 2 invitations", refer.getMessage());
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

    @Test
    public void reminderDisablesMoreMembers() throws Exception {
        TestUsers.signIn(this, "ann@example.com", "10001");
        Result<Boolean> result = new Result<>();
        new UserRequester(app).doReminderRequest(result);
        assertEquals(true, await(result));

        UserGetLoginService.startService(app, "reload");
        runServices();
        assertEquals("N", ApiDataProvider.getsInstance().getUser(app).getMoreMembers());
    }

    @Test
    public void thanksCarryTheStats() throws Exception {
        TestUsers.signIn(this, "ann@example.com", "10001");
        SurveyAllService.startService(app);
        runServices();
        Result<ThankYouMessage> result = new Result<>();
        new UserRequester(app).requestThankYouMessage(result);

        ThankYouMessage message = await(result);
        assertEquals(1, message.getWeeksReported());
        assertEquals("zip", message.getKind());
        assertEquals("icon-logo-fny.png", message.getImage());
    }
}
