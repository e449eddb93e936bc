/*
 * Runs the account services and checks the failure events they post: login with a wrong password
 * or an unknown email, a refresh with a replaced token, a password reset for an unknown email, a
 * state activity request for a state with no data, and an update with an unknown zip. Each case
 * starts services, runs them, then reads the recorded events or the stored preferences.
 */
package com.ixlato.flu.api;

import com.ixlato.flu.AppTest;
import com.ixlato.flu.api.services.UserGetLoginService;
import com.ixlato.flu.api.services.UserUpdateService;
import com.ixlato.flu.data.User;
import com.ixlato.flu.otto.UserRetrievedEvent;
import com.ixlato.flu.otto.api.UserRetrieveFailureEvent;
import com.ixlato.flu.otto.api.UserUpdateFailureEvent;
import com.ixlato.flu.utils.PreferenceUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class UserServicesTest extends AppTest {

    @Test
    public void loginErrorsCarryTheServersCodeAndMessage() throws Exception {
        TestUsers.register(this, "ann@example.com", "secret", "10001");
        UserGetLoginService.startService(app, "ann@example.com", "wrong", "test");
        UserGetLoginService.startService(app, "nobody@example.com", "secret", "test");
        runServices();

        // Both logins are started before running, and the two most recent events are read in start
        // order: the wrong password second to last, the unknown email last.
        UserRetrieveFailureEvent wrongPassword = (UserRetrieveFailureEvent) events.get(events.size() - 2);
        assertEquals(409, wrongPassword.getResponseCode());
        assertEquals("The password is not correct", wrongPassword.getMessage());
        UserRetrieveFailureEvent unknown = (UserRetrieveFailureEvent) events.get(events.size() - 1);
        assertEquals(404, unknown.getResponseCode());
    }

    @Test
    public void refreshUsesTheStoredToken() throws Exception {
        TestUsers.register(this, "ann@example.com", "secret", "10001");
        UserGetLoginService.startService(app, "refresh");
        runServices();
        assertEquals("ann@example.com", event(UserRetrievedEvent.class).getUser().getEmail());

        // Replacing the stored token makes the same refresh fail; clearing the events first means
        // the lookup can only find the failure from this run.
        PreferenceUtils.setAuthToken(app, "stale");
        events.clear();
        UserGetLoginService.startService(app, "refresh");
        runServices();
        assertEquals(193531, event(UserRetrieveFailureEvent.class).getFailureResult());
    }

    @Test
    public void resetForAnUnknownEmailFails() throws Exception {
        com.ixlato.flu.api.services.ResetPasswordService.startService(app, "nobody@example.com");
        runServices();
        assertEquals(404, event(com.ixlato.flu.otto.api.PasswordResetFailureEvent.class).getResponseCode());
    }

    /** The state card's request for a state the server has no data for ends in a failure. */
    @Test
    public void stateWithoutDataFails() throws Exception {
        TestUsers.signIn(this, "ann@example.com", "10001");
        com.ixlato.flu.api.services.StateFluActivityService.startService(app, "ZZ", "Nowhere");
        runServices();
        assertEquals(404, event(com.ixlato.flu.otto.api.StateFluActivityFailureEvent.class).getResponseCode());
    }

    @Test
    public void unknownZipFailsTheUpdate() throws Exception {
        TestUsers.signIn(this, "ann@example.com", "10001");
        User user = PreferenceUtils.getUser(app);
        user.setZip("99999");
        // The update type passed in comes back on the failure event, which ties the failure to
        // this request.
        UserUpdateService.startService(app, user, new int[]{23529});
        runServices();

        assertEquals(23529, event(UserUpdateFailureEvent.class).getUpdateType());
        // The stored place still names the sign-in zip's city, so a failed update leaves the saved
        // place unchanged.
        assertEquals("New York", PreferenceUtils.getUserPlace(app).getName());
    }
}
