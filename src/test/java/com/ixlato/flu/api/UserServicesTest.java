package com.ixlato.flu.api;

import com.ixlato.flu.AppTest;
import com.ixlato.flu.api.services.UserGetLoginService;
import com.ixlato.flu.data.ApiDataProvider;
import com.ixlato.flu.data.User;
import com.ixlato.flu.otto.UserRetrievedEvent;
import com.ixlato.flu.otto.api.UserRetrieveFailureEvent;
import com.ixlato.flu.utils.PreferenceUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

public class UserServicesTest extends AppTest {

    @Test
    public void loginStoresUserAndPlace() throws Exception {
        TestUsers.register(this, "ann@example.com", "secret", "10001");
        UserGetLoginService.startService(app, "ann@example.com", "secret", "test");
        runServices();

        UserRetrievedEvent event = event(UserRetrievedEvent.class);
        assertEquals("test", event.getTag());
        User user = PreferenceUtils.getUser(app);
        assertEquals("ann@example.com", user.getEmail());
        assertNotNull(user.getToken());
        assertEquals("New York", ApiDataProvider.getsInstance().getUserPlace(app).getName());
        assertFalse(user.hasCompletedWeeklySurvey());
    }

    @Test
    public void wrongPasswordFailsWith409() throws Exception {
        TestUsers.register(this, "ann@example.com", "secret", "10001");
        UserGetLoginService.startService(app, "ann@example.com", "wrong", "test");
        runServices();

        UserRetrieveFailureEvent failure = event(UserRetrieveFailureEvent.class);
        assertEquals(409, failure.getResponseCode());
        assertEquals("The password is not correct", failure.getMessage());
    }
}
