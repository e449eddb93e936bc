package com.ixlato.flu.api;

import com.ixlato.flu.AppTest;
import com.ixlato.flu.api.services.UserAddService;
import com.ixlato.flu.api.services.UserGetLoginService;
import com.ixlato.flu.data.User;

import org.robolectric.RuntimeEnvironment;

/** Accounts made through the app's own registration and login services. */
public class TestUsers {

    public static User register(AppTest test, String email, String password, String zip) throws Exception {
        User user = new User.Builder().email(email).password(password).type("main").birthMonth(4)
                .birthYear(1980).zip(zip).gender("F").build();
        UserAddService.startService(RuntimeEnvironment.getApplication(), user);
        test.runStarted();
        return user;
    }

    /** Registers and then loads the account, as the sign-up screen does. */
    public static void signIn(AppTest test, String email, String zip) throws Exception {
        register(test, email, "secret", zip);
        UserGetLoginService.startService(RuntimeEnvironment.getApplication(), "signed-in");
        test.runStarted();
    }
}
