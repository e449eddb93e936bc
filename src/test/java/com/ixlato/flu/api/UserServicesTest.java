package com.ixlato.flu.api;

import com.ixlato.flu.AppTest;
import com.ixlato.flu.api.services.ResetPasswordService;
import com.ixlato.flu.api.services.UserAddService;
import com.ixlato.flu.api.services.UserGetLoginService;
import com.ixlato.flu.api.services.UserUpdateService;
import com.ixlato.flu.data.ApiDataProvider;
import com.ixlato.flu.data.User;
import com.ixlato.flu.otto.HouseholdMemberCreatedEvent;
import com.ixlato.flu.otto.UserRegisteredEvent;
import com.ixlato.flu.otto.UserRetrievedEvent;
import com.ixlato.flu.otto.UserUpdatedEvent;
import com.ixlato.flu.otto.api.PasswordResetSuccessEvent;
import com.ixlato.flu.otto.api.UserRegisterFailureEvent;
import com.ixlato.flu.otto.api.UserRetrieveFailureEvent;
import com.ixlato.flu.otto.api.UserUpdateFailureEvent;
import com.ixlato.flu.utils.PreferenceUtils;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class UserServicesTest extends AppTest {

    @Test
    public void loginStoresUserAndPlace() throws Exception {
        TestUsers.register(this, "ann@example.com", "secret", "10001");
        UserGetLoginService.startService(app, "ann@example.com", "secret", "test");
        runServices();

        assertEquals("test", event(UserRetrievedEvent.class).getTag());
        User user = PreferenceUtils.getUser(app);
        assertEquals("ann@example.com", user.getEmail());
        assertEquals("04/1980", user.getDob());
        assertEquals("New York", ApiDataProvider.getsInstance().getUserPlace(app).getName());
        assertFalse(user.hasCompletedWeeklySurvey());
    }

    @Test
    public void loginErrorsCarryTheServersCodeAndMessage() throws Exception {
        TestUsers.register(this, "ann@example.com", "secret", "10001");
        UserGetLoginService.startService(app, "ann@example.com", "wrong", "test");
        UserGetLoginService.startService(app, "nobody@example.com", "secret", "test");
        runServices();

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

        PreferenceUtils.setAuthToken(app, "stale");
        events.clear();
        UserGetLoginService.startService(app, "refresh");
        runServices();
        assertEquals(193531, event(UserRetrieveFailureEvent.class).getFailureResult());
    }

    @Test
    public void registerStoresTokenAndRejectsTakenEmail() throws Exception {
        TestUsers.register(this, "ann@example.com", "secret", "10001");
        UserRegisteredEvent registered = event(UserRegisteredEvent.class);
        assertNotNull(registered.getToken());
        assertEquals(registered.getToken(), PreferenceUtils.getAuthToken(app));

        TestUsers.register(this, "ann@example.com", "other", "10001");
        UserRegisterFailureEvent taken = event(UserRegisterFailureEvent.class);
        assertEquals(409, taken.getResponseCode());
        assertEquals(193531, taken.getFailureResult());
    }

    @Test
    public void resetPasswordAnswersWithTheServersMessage() throws Exception {
        TestUsers.register(this, "ann@example.com", "secret", "10001");
        ResetPasswordService.startService(app, "ann@example.com");
        runServices();
        assertEquals("We sent a link to reset your password to ann@example.com",
                event(PasswordResetSuccessEvent.class).getMessage());
    }

    @Test
    public void profileUpdatesReachTheServerAndReload() throws Exception {
        TestUsers.signIn(this, "ann@example.com", "10001");
        User user = PreferenceUtils.getUser(app);
        user.setEmail("ann2@example.com");
        user.setZip("60601");
        user.setBirthMonth(12);
        user.setBirthYear(1979);
        user.setGender("M");
        UserUpdateService.startService(app, user, new int[]{23657, 23529, 23698});
        runServices();

        User reloaded = PreferenceUtils.getUser(app);
        assertEquals("ann2@example.com", reloaded.getEmail());
        assertEquals("12/1979", reloaded.getDob());
        assertEquals("M", reloaded.getGender());
        assertEquals("Chicago", PreferenceUtils.getUserPlace(app).getName());
    }

    @Test
    public void unknownZipFailsTheUpdate() throws Exception {
        TestUsers.signIn(this, "ann@example.com", "10001");
        User user = PreferenceUtils.getUser(app);
        user.setZip("99999");
        UserUpdateService.startService(app, user, new int[]{23529});
        runServices();

        assertEquals(23529, event(UserUpdateFailureEvent.class).getUpdateType());
        assertEquals("New York", PreferenceUtils.getUserPlace(app).getName());
    }

    @Test
    public void householdMemberIsAddedEditedAndRemoved() throws Exception {
        TestUsers.signIn(this, "ann@example.com", "10001");
        User member = new User.Builder().type("household").nickname("Bob").birthMonth(2).birthYear(2010)
                .gender("M").build();
        UserAddService.startService(app, member);
        runServices();
        assertEquals("Bob was added to your household", event(HouseholdMemberCreatedEvent.class).getMessage());

        UserGetLoginService.startService(app, "reload");
        runServices();
        ArrayList<User> household = PreferenceUtils.getHouseHoldMembers(app);
        assertEquals(1, household.size());
        User bob = household.get(0);
        bob.setNickname("Bobby");
        UserUpdateService.startHouseholdUpdate(app, bob, 41126);
        runServices();
        assertEquals("Bobby", PreferenceUtils.getHouseHoldMembers(app).get(0).getNickname());

        UserUpdateService.startHouseholdUpdate(app, bob, 41124);
        runServices();
        assertEquals(41124, event(UserUpdatedEvent.class).getSaveType());
        assertTrue(PreferenceUtils.getHouseHoldMembers(app).isEmpty());
    }
}
