/*
 * Robolectric tests that walk ActivitySurvey through its weekly, report-now and vaccine flows by
 * tapping views. After the taps they check which fragment fills R.id.fragment_container, what
 * sServer.reports() received and what ApiDataProvider now holds for the user. Each test first
 * builds its account with signIn or signInSickThisWeek, which choose whether the household has a
 * member, whether vaccine answers are already stored and whether someone is sick this week. Those
 * choices decide which page follows the first question. Services started by a tap are run with
 * runServices() before their results are read, and some tests set the auth token to "stale" to
 * reach the failure paths.
 */
package com.ixlato.flu.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.ixlato.flu.AppTest;
import com.ixlato.flu.R;
import com.ixlato.flu.api.TestUsers;
import com.ixlato.flu.api.services.SurveySubmitService;
import com.ixlato.flu.api.services.UserAddService;
import com.ixlato.flu.api.services.UserGetLoginService;
import com.ixlato.flu.data.ApiDataProvider;
import com.ixlato.flu.data.User;
import com.ixlato.flu.ui.survey.ActivitySurvey;
import com.ixlato.flu.ui.survey.FragmentSurveyHousehold;
import com.ixlato.flu.ui.survey.FragmentSurveyHouseholdSelect;
import com.ixlato.flu.ui.survey.FragmentSurveySymptoms;
import com.ixlato.flu.ui.survey.FragmentSurveyVaccineSingle;
import com.ixlato.flu.ui.survey.FragmentSurveyVaccines;
import com.ixlato.flu.widget.FixedCheckbox;
import com.ixlato.flu.widget.WidgetVaccinationAnswer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SurveyTest extends AppTest {

    /**
     * Builds the account the survey starts from: Ann signs in, Bob is added as a household member
     * when withMember is set, and when vaccinesAnswered is set the main user answers "Y", "Y" and
     * every member "N", "N". The tests show the effect: with answers stored, No on the first
     * question leads straight to the household prompt; without them it leads to a vaccine page.
     */
    private void signIn(boolean withMember, boolean vaccinesAnswered) throws Exception {
        TestUsers.signIn(this, "ann@example.com", "10001");
        if (withMember) {
            UserAddService.startService(app, new User.Builder().type("household").nickname("Bob")
                    .birthMonth(2).birthYear(2010).gender("M").build());
            runServices();
        }
        // The login is reloaded after each change, before anything reads the user or the members
        // back from ApiDataProvider.
        UserGetLoginService.startService(app, "reload");
        runServices();
        if (vaccinesAnswered) {
            SurveySubmitService.startVaccine(app, ApiDataProvider.getInstance().getUser(app), "Y", "Y", null);
            // Runs once per member, so with withMember false only the main user's answer is sent.
            for (User member : ApiDataProvider.getInstance().getHouseHoldMembers(app)) {
                SurveySubmitService.startVaccine(app, member, "N", "N", null);
            }
            UserGetLoginService.startService(app, "reload");
            runServices();
        }
        // Drops what the sign-in steps recorded, so later checks on events see only what the
        // survey itself does.
        events.clear();
    }

    /**
     * Opens the survey and runs the services it starts, so the first tap meets a settled page.
     */
    private ActivitySurvey openSurvey(Intent intent) throws Exception {
        ActivitySurvey survey = Screens.open(ActivitySurvey.class, intent);
        runServices();
        return survey;
    }

    /**
     * Returns the fragment now in the survey's container, after idle() lets a page change queued
     * by the last tap take place; tests compare it by type or, in the vaccine test, by identity.
     */
    private Fragment shown(ActivitySurvey survey) {
        idle();
        return survey.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private void checkSymptom(ActivitySurvey survey, int id) {
        Screens.tap(survey, id);
    }

    /**
     * With no member and no stored vaccine answers, No on the first question leads to the
     * single-person vaccine page, then to the household prompt, whose Not now opens the thank-you
     * screen.
     */
    @Test
    public void weeklyNobodySickAnswersVaccinesAndCompletesTheWeek() throws Exception {
        signIn(false, false);
        ActivitySurvey survey = openSurvey(new Intent(app, ActivitySurvey.class));
        Screens.tap(survey, R.id.survey_query_btn_no);
        assertTrue(shown(survey) instanceof FragmentSurveyVaccineSingle);

        // Yes for last season and No for this one come back as wasVaccinated "Y" and isVaccinated
        // "N" in the asserts at the end.
        Screens.tap(survey, R.id.survey_vaccine_check_last_yes);
        Screens.tap(survey, R.id.survey_vaccine_check_current_no);
        Screens.tap(survey, R.id.survey_symptoms_btn_next);
        runServices();
        assertTrue(shown(survey) instanceof FragmentSurveyHousehold);
        // Once the upload has run the loading view must be GONE, not merely invisible.
        assertEquals(View.GONE, survey.findViewById(R.id.loading).getVisibility());
        Screens.tap(survey, R.id.fragment_survey_household_button_not_now);
        assertEquals(".ui.survey.ActivitySocialShare", Screens.nextStartedName(survey));
        runServices();

        User user = ApiDataProvider.getInstance().getUser(app);
        assertTrue(user.hasCompletedWeeklySurvey());
        assertEquals("Y", user.getVaccinations().getWasVaccinated());
        assertEquals("N", user.getVaccinations().getIsVaccinated());
        // The week's report is the first one the server received, and it carries weekly set to
        // true.
        assertEquals(true, sServer.reports().get(0).get("weekly"));
    }

    /** Turned while the week's question shows, the survey still reports the week. */
    @Test
    public void weeklySurveyTurnedStillReportsTheWeek() throws Exception {
        // setup() creates, starts and resumes the activity; recreate() then replaces it as a
        // rotation does, so controller.get() returns the new instance that the taps act on.
        signIn(false, true);
        org.robolectric.android.controller.ActivityController<ActivitySurvey> controller =
                org.robolectric.Robolectric.buildActivity(ActivitySurvey.class, new Intent(app, ActivitySurvey.class)).setup();
        runServices();
        controller.recreate();
        ActivitySurvey survey = controller.get();
        Screens.tap(survey, R.id.survey_query_btn_yes);
        checkSymptom(survey, R.id.survey_symptoms_check_chills);
        Screens.tap(survey, R.id.survey_symptoms_btn_next);
        runServices();
        // The one report, built after the recreation, still counts as the weekly one.
        assertEquals(true, sServer.reports().get(0).get("weekly"));
    }

    /**
     * Returns the box at the given position in the household list; the report-now test shows
     * position 0 is the main user and 1 is Bob.
     */
    private FixedCheckbox householdBox(ActivitySurvey survey, int index) {
        return (FixedCheckbox) ((RadioGroup) survey.findViewById(R.id.survey_household_radio_group_one)).getChildAt(index);
    }

    @Test
    public void weeklySomeoneSickReportsEachSelectedPerson() throws Exception {
        // With Bob in the household and vaccine answers stored, Yes opens the household picker
        // rather than the symptoms page.
        signIn(true, true);
        ActivitySurvey survey = openSurvey(new Intent(app, ActivitySurvey.class));
        Screens.tap(survey, R.id.survey_query_btn_yes);
        assertTrue(shown(survey) instanceof FragmentSurveyHouseholdSelect);
        // Both people are checked, so the symptoms page below is filled in twice.
        householdBox(survey, 0).performClick();
        householdBox(survey, 1).performClick();
        Screens.tap(survey, R.id.survey_household_btn_okay);
        assertTrue(shown(survey) instanceof FragmentSurveySymptoms);

        // Next with no symptom checked stays on the page and shows the must-select toast.
        Screens.tap(survey, R.id.survey_symptoms_btn_next);
        assertEquals(survey.getString(R.string.survey_symptoms_error_must_select), ShadowToast.getTextOfLatestToast());
        // Each pass answers for one selected person: fever with spinner position 6, which the
        // assert below ties to "100.3", and cough. Next then sends that person's report and brings
        // the page back for the next person.
        for (int person = 0; person < 2; person++) {
            checkSymptom(survey, R.id.survey_symptoms_check_fever);
            ((Spinner) survey.findViewById(R.id.survey_symptoms_spinner_fever_temp)).setSelection(6);
            checkSymptom(survey, R.id.survey_symptoms_check_cough);
            Screens.tap(survey, R.id.survey_symptoms_btn_next);
            runServices();
        }
        assertEquals(".ui.survey.ActivitySocialShare", Screens.nextStartedName(survey));
        runServices();

        List<Map<String, Object>> reports = sServer.reports();
        // One report per selected person, in the order they were answered.
        assertEquals(2, reports.size());
        assertEquals("100.3", reports.get(0).get("fever_f"));
        assertEquals("1", reports.get(1).get("cough"));
        // The onset sent is the week's start that the page shows, although a Next went before it.
        String weekStart = com.ixlato.flu.utils.DateUtils.getStartOfWeek(com.ixlato.flu.utils.DateUtils
                .getPreviousWeek(org.joda.time.DateTime.now())).toString("yyyy-MM-dd");
        assertTrue(reports.get(0).get("ill_date").toString().startsWith(weekStart));
        // Reporting for everyone also completes the week for the main user.
        assertTrue(ApiDataProvider.getInstance().getUser(app).hasCompletedWeeklySurvey());
    }

    /** The week is reported and the main user has reported a headache since. */
    private void signInSickThisWeek() throws Exception {
        signIn(true, true);
        // SurveyAllService is started, then a headache report for the main user, then a reload;
        // the single runServices() after them runs all three.
        com.ixlato.flu.api.services.SurveyAllService.startService(app);
        SurveySubmitService.startSurvey(app, ApiDataProvider.getInstance().getUser(app),
                com.ixlato.flu.data.Symptoms.fromJson("{\"headache\":1}"), null, null, null, null, null, false);
        UserGetLoginService.startService(app, "reload");
        runServices();
    }

    @Test
    public void reportNowPreselectsTheSickAndOffersTheRest() throws Exception {
        signInSickThisWeek();

        // When someone is already sick this week, the notification's report-now intent skips the
        // household picker and goes to the symptoms page.
        ActivitySurvey survey = openSurvey(ActivitySurvey.getIntentForNotificationNow(app));
        assertTrue(shown(survey) instanceof FragmentSurveySymptoms);
        checkSymptom(survey, R.id.survey_symptoms_check_chills);
        Screens.tap(survey, R.id.survey_symptoms_btn_next);
        runServices();
        // After the symptoms are sent the picker follows, offering the others, with Finish visible
        // so the user can stop there.
        assertTrue(shown(survey) instanceof FragmentSurveyHouseholdSelect);
        assertEquals(View.VISIBLE, survey.findViewById(R.id.survey_household_btn_finish).getVisibility());
        Screens.tap(survey, R.id.survey_household_btn_finish);
        assertEquals(".ui.survey.ActivitySocialShare", Screens.nextStartedName(survey));

        // The last report is read because the headache sent during sign-in is already among the
        // server's reports.
        Map<String, Object> report = sServer.reports().get(sServer.reports().size() - 1);
        assertEquals(false, report.get("weekly"));
        assertEquals("1", report.get("chills"));
    }

    /** The notification's report now, with nobody sick yet, asks who is sick as home does. */
    @Test
    public void reportNowNotificationWithNobodySickOffersTheHousehold() throws Exception {
        signIn(true, true);
        com.ixlato.flu.api.services.SurveyAllService.startService(app);
        runServices();

        // Same intent as in the test above, but with no symptom report this week the household
        // picker comes first.
        ActivitySurvey survey = openSurvey(ActivitySurvey.getIntentForNotificationNow(app));
        assertTrue(shown(survey) instanceof FragmentSurveyHouseholdSelect);
    }

    /** From home, the main user who reported symptoms this week is already checked. */
    @Test
    public void reportNowFromHomeChecksTheSickMainUser() throws Exception {
        signInSickThisWeek();

        // A plain intent, as from home, opens the picker with the sick main user at position 0
        // checked and Bob at 1 left unchecked.
        ActivitySurvey survey = openSurvey(new Intent(app, ActivitySurvey.class));
        assertTrue(shown(survey) instanceof FragmentSurveyHouseholdSelect);
        assertTrue(householdBox(survey, 0).isChecked());
        assertFalse(householdBox(survey, 1).isChecked());
    }

    /**
     * Clicks the radio with the given id inside every row of the answer container, so all people
     * get the same answer on the current vaccine page.
     */
    private void answer(ActivitySurvey survey, int radio) {
        android.widget.LinearLayout answers = (android.widget.LinearLayout) survey.findViewById(R.id.survey_vaccine_answer_container);
        for (int i = 0; i < answers.getChildCount(); i++) {
            answers.getChildAt(i).findViewById(radio).performClick();
        }
    }

    @Test
    public void severalPeopleAnswerLastThenThisSeason() throws Exception {
        signIn(true, false);
        ActivitySurvey survey = openSurvey(new Intent(app, ActivitySurvey.class));
        Screens.tap(survey, R.id.survey_query_btn_no);
        // With a member and no stored answers, No leads to the multi-person vaccine page, titled
        // for last season first.
        FragmentSurveyVaccines last = (FragmentSurveyVaccines) shown(survey);
        assertEquals(survey.getString(R.string.survey_title_vaccine_multi_last),
                ((android.widget.TextView) survey.findViewById(R.id.subtitle_text)).getText().toString());
        // Don't know on the last-season page is stored as "U", as the wasVaccinated assert at the
        // end shows.
        answer(survey, R.id.widget_vaccination_answer_radio_dk);
        Screens.tap(survey, R.id.survey_symptoms_btn_next);
        // Next replaces the page with a new fragment, the this-season page, rather than updating
        // the same instance.
        assertTrue(shown(survey) != last);
        answer(survey, R.id.widget_vaccination_answer_radio_yes);
        Screens.tap(survey, R.id.survey_symptoms_btn_next);
        runServices();

        assertEquals(".ui.survey.ActivitySocialShare", Screens.nextStartedName(survey));
        runServices();
        // Bob is the only member, so he is at index 0.
        User bob = ApiDataProvider.getInstance().getHouseHoldMembers(app).get(0);
        assertEquals("U", bob.getVaccinations().getWasVaccinated());
        assertEquals("Y", bob.getVaccinations().getIsVaccinated());
    }

    /** A failed upload of the vaccine answers takes the spinner down. */
    @Test
    public void failedVaccineUploadHidesTheSpinner() throws Exception {
        signIn(true, false);
        ActivitySurvey survey = openSurvey(new Intent(app, ActivitySurvey.class));
        Screens.tap(survey, R.id.survey_query_btn_no);
        answer(survey, R.id.widget_vaccination_answer_radio_no);
        Screens.tap(survey, R.id.survey_symptoms_btn_next);
        answer(survey, R.id.widget_vaccination_answer_radio_no);
        // The token is spoiled only after both pages are answered, so the failure falls on the
        // upload that the final Next starts.
        com.ixlato.flu.utils.PreferenceUtils.setAuthToken(app, "stale");
        Screens.tap(survey, R.id.survey_symptoms_btn_next);
        // The loading view is up between the tap and the run of the services.
        assertEquals(View.VISIBLE, survey.findViewById(R.id.loading).getVisibility());
        runServices();

        // After the failed upload the spinner is down again and the general survey error is
        // toasted.
        assertEquals(View.GONE, survey.findViewById(R.id.loading).getVisibility());
        assertEquals(survey.getString(R.string.survey_error_all), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void householdPromptNoThanksStopsTheReminder() throws Exception {
        // With vaccine answers stored and no member, No leads straight to the household prompt.
        signIn(false, true);
        ActivitySurvey survey = openSurvey(new Intent(app, ActivitySurvey.class));
        Screens.tap(survey, R.id.survey_query_btn_no);
        runServices();
        assertTrue(shown(survey) instanceof FragmentSurveyHousehold);
        Screens.tap(survey, R.id.fragment_survey_household_button_no_thanks);
        // Polls until an activity start has been recorded, so the assert below does not run before
        // the answer to No thanks has been handled.
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return org.robolectric.Shadows.shadowOf(survey).peekNextStartedActivity() != null;
            }
        });
        assertEquals(".ui.survey.ActivitySocialShare", Screens.nextStartedName(survey));
        runServices();
        // No thanks stores moreMembers as "N" on the user.
        assertEquals("N", ApiDataProvider.getInstance().getUser(app).getMoreMembers());
    }

    @Test
    public void householdPromptNoThanksRefusedSaysSo() throws Exception {
        signIn(false, true);
        ActivitySurvey survey = openSurvey(new Intent(app, ActivitySurvey.class));
        Screens.tap(survey, R.id.survey_query_btn_no);
        runServices();
        // With the token spoiled after the prompt appears, No thanks fails: a generic settings
        // error is toasted and no screen is started.
        com.ixlato.flu.utils.PreferenceUtils.setAuthToken(app, "stale");
        Screens.tap(survey, R.id.fragment_survey_household_button_no_thanks);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals(survey.getString(R.string.settings_error_generic), ShadowToast.getTextOfLatestToast());
        assertEquals(null, Screens.nextStarted(survey));
    }

    @Test
    public void householdPromptYesOpensTheMemberForm() throws Exception {
        signIn(false, true);
        final ActivitySurvey survey = openSurvey(new Intent(app, ActivitySurvey.class));
        Screens.tap(survey, R.id.survey_query_btn_no);
        runServices();
        Screens.tap(survey, R.id.fragment_survey_household_button_yes);
        // Waits for a start made for a result, which is how the member form is opened here.
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return org.robolectric.Shadows.shadowOf(survey).peekNextStartedActivityForResult() != null;
            }
        });
        Intent add = Screens.nextStarted(survey);
        assertEquals(".ui.login.ActivityAddHousehold", add.getComponent().getShortClassName());
        // The form learns it was opened from the survey through the is_from_survey extra.
        assertTrue(add.getBooleanExtra("is_from_survey", false));
    }
}
