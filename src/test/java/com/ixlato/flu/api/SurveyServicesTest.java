/*
 * Checks that symptoms submitted for a household member survive an account reload. The main user
 * signs in, adds one member and reloads, then submits a survey for that member only and reloads
 * again. The member should then have one current symptom while the main user has none.
 */
package com.ixlato.flu.api;

import com.ixlato.flu.AppTest;
import com.ixlato.flu.api.services.SurveySubmitService;
import com.ixlato.flu.api.services.UserAddService;
import com.ixlato.flu.api.services.UserGetLoginService;
import com.ixlato.flu.data.Symptoms;
import com.ixlato.flu.data.User;
import com.ixlato.flu.utils.PreferenceUtils;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SurveyServicesTest extends AppTest {

    /** A member's symptoms stay with the member when the main user has none. */
    @Test
    public void memberSymptomsAreKeptOnReload() throws Exception {
        TestUsers.signIn(this, "ann@example.com", "10001");
        UserAddService.startService(app, new User.Builder().type("household").nickname("Bob")
                .birthMonth(2).birthYear(2010).gender("M").build());
        UserGetLoginService.startService(app, "reload");
        runServices();
        // The member is read back from preferences after the reload rather than taken from the
        // built object; index 0 works because only one member was added.
        User bob = PreferenceUtils.getHouseHoldMembers(app).get(0);
        SurveySubmitService.startSurvey(app, bob, Symptoms.fromJson("{\"fever\":1}"), null, null,
                null, null, null, false);
        UserGetLoginService.startService(app, "reload");
        runServices();

        assertEquals(1, PreferenceUtils.getHouseHoldMembers(app).get(0).getCurrentSymptoms().size());
        List<?> mainSymptoms = PreferenceUtils.getUser(app).getCurrentSymptoms();
        // The main user's list may come back null or empty, and either counts as no symptoms.
        assertTrue(mainSymptoms == null || mainSymptoms.isEmpty());
    }
}
