package com.ixlato.flu.api;

import com.ixlato.flu.AppTest;
import com.ixlato.flu.api.services.SurveyAllService;
import com.ixlato.flu.api.services.SurveySubmitService;
import com.ixlato.flu.api.services.UserAddService;
import com.ixlato.flu.api.services.UserGetLoginService;
import com.ixlato.flu.api.services.UserSurveyHistoryService;
import com.ixlato.flu.data.ApiDataProvider;
import com.ixlato.flu.data.Symptoms;
import com.ixlato.flu.data.User;
import com.ixlato.flu.data.gson.SurveyHistoryResponse;
import com.ixlato.flu.otto.SurveyAllResetEvent;
import com.ixlato.flu.otto.SurveyShowPopupEvent;
import com.ixlato.flu.otto.SurveySymptomSubmittedEvent;
import com.ixlato.flu.utils.PreferenceUtils;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SurveyServicesTest extends AppTest {

    private User signInWithMember() throws Exception {
        TestUsers.signIn(this, "ann@example.com", "10001");
        UserAddService.startService(app, new User.Builder().type("household").nickname("Bob")
                .birthMonth(2).birthYear(2010).gender("M").build());
        UserGetLoginService.startService(app, "reload");
        runServices();
        return PreferenceUtils.getUser(app);
    }

    @Test
    public void weeklySymptomReportIsStoredForTheWeek() throws Exception {
        User user = signInWithMember();
        SurveySubmitService.startSurvey(app, user, Symptoms.fromJson("{\"fever\":1,\"cough\":1}"), null, null,
                null, null, null, true);
        runServices();

        assertEquals(user, event(SurveySymptomSubmittedEvent.class).getUserSubmitted());
        Map<String, Object> report = sServer.reports().get(0);
        assertEquals("1", report.get("fever"));
        assertEquals(true, report.get("weekly"));
    }

    @Test
    public void reportNowGoesToTheNowEndpoint() throws Exception {
        User user = signInWithMember();
        SurveySubmitService.startSurvey(app, user, Symptoms.fromJson("{\"headache\":1}"), null, null,
                null, null, null, false);
        runServices();

        assertEquals(false, sServer.reports().get(0).get("weekly"));
    }

    @Test
    public void surveyAllCompletesTheWeekForEveryone() throws Exception {
        signInWithMember();
        SurveyAllService.startService(app);
        runServices();
        assertTrue(event(SurveyAllResetEvent.class).isSuccess());
        assertEquals(2, sServer.reports().size());

        UserGetLoginService.startService(app, "reload");
        runServices();
        assertTrue(PreferenceUtils.getUser(app).hasCompletedWeeklySurvey());
    }

    @Test
    public void vaccineAnswersUpdateTheUsersVaccinations() throws Exception {
        User user = signInWithMember();
        SurveySubmitService.startVaccine(app, user, "Y", "N", null);
        runServices();
        assertTrue(event(SurveyShowPopupEvent.class).shouldShow());

        UserGetLoginService.startService(app, "reload");
        runServices();
        User reloaded = ApiDataProvider.getsInstance().getUser(app);
        assertEquals("Y", reloaded.getVaccinations().getWasVaccinated());
        assertEquals("N", reloaded.getVaccinations().getIsVaccinated());
        assertTrue(sServer.reports().isEmpty());
    }

    /** A member's symptoms stay with the member when the main user has none. */
    @Test
    public void memberSymptomsAreKeptOnReload() throws Exception {
        signInWithMember();
        User bob = PreferenceUtils.getHouseHoldMembers(app).get(0);
        SurveySubmitService.startSurvey(app, bob, Symptoms.fromJson("{\"fever\":1}"), null, null,
                null, null, null, false);
        UserGetLoginService.startService(app, "reload");
        runServices();

        assertEquals(1, PreferenceUtils.getHouseHoldMembers(app).get(0).getCurrentSymptoms().size());
        List<?> mainSymptoms = PreferenceUtils.getUser(app).getCurrentSymptoms();
        assertTrue(mainSymptoms == null || mainSymptoms.isEmpty());
    }

    @Test
    public void historyCountsReportedWeeks() throws Exception {
        signInWithMember();
        SurveyAllService.startService(app);
        UserSurveyHistoryService.startService(app);
        runServices();

        SurveyHistoryResponse history = event(SurveyHistoryResponse.class);
        assertEquals(1, history.getStats().getWeeksReported());
        assertEquals(1, history.getStats().getWeeksEligible());
        assertFalse(history.getStats().getLastReportingWeek().isEmpty());
    }
}
