/*
 * Holds one shared, lazily created cache of the signed-in user, their household, place,
 * vaccination and report data. Getters for the user, household and place read from PreferenceUtils
 * when the cached field is null; later calls return the cached object until a setter replaces it.
 * Setters return this so they can be chained. The static helpers work only on the lists passed in:
 * they merge the main user with the household, with the main user first, and filter users by
 * weekly survey, vaccine question and symptom state.
 */
package com.ixlato.flu.data;

import android.content.Context;
import android.text.TextUtils;

import com.ixlato.flu.utils.PreferenceUtils;

import java.util.ArrayList;

public class ApiDataProvider {
    private static ApiDataProvider sInstance;
    private ArrayList<User> houseHoldMembers;
    private Place userPlace;
    private User user;
    private Vaccination vaccination;
    private ReportData reportData;

    private ApiDataProvider() {
    }

    public static ApiDataProvider getInstance() {
        if (sInstance == null) {
            sInstance = new ApiDataProvider();
        }
        return sInstance;
    }

    public ArrayList<User> getHouseHoldMembers(Context context) {
        // The household is read from preferences only while the cache is null and a context is
        // given. With a null context the cached value is returned as is, which may be null.
        if (houseHoldMembers == null && context != null) {
            houseHoldMembers = PreferenceUtils.getHouseHoldMembers(context);
        }
        return houseHoldMembers;
    }

    public ApiDataProvider setHouseHoldMembers(ArrayList<User> houseHoldMembers) {
        this.houseHoldMembers = houseHoldMembers;
        return this;
    }

    public Place getUserPlace(Context context) {
        // Unlike the household getter there is no context check; the context goes straight to
        // PreferenceUtils whenever the cache is empty.
        if (userPlace == null) {
            userPlace = PreferenceUtils.getUserPlace(context);
        }
        return userPlace;
    }

    public ApiDataProvider setUserPlace(Place userPlace) {
        this.userPlace = userPlace;
        return this;
    }

    public ApiDataProvider setUser(User user) {
        this.user = user;
        return this;
    }

    public User getUser(Context context) {
        if (user == null) {
            user = PreferenceUtils.getUser(context);
        }

        // A user with an empty or missing type is given "main". This changes the cached object
        // itself, on every call that finds the type empty.
        if (user != null && TextUtils.isEmpty(user.getType())) {
            user.setType("main");
        }

        return user;
    }

    public ApiDataProvider setVaccination(Vaccination vaccination) {
        this.vaccination = vaccination;
        return this;
    }

    public Vaccination getVaccination() {
        return vaccination;
    }

    public ApiDataProvider setReportData(ReportData reportData) {
        this.reportData = reportData;
        return this;
    }

    public ReportData getReportData() {
        return reportData;
    }

    // ----------------------------------------------------------------
    // Helper Methods
    // ----------------------------------------------------------------

    /**
     * Returns true if the reporter is a main user and survey is needed
     */
    public static boolean doesWeeklySurveyNeedTaken(User mainUser, ArrayList<User> houseHold) {// skip household members
        // Only the main user decides: a null main user gives false, otherwise the result is true
        // exactly when that user has not completed the weekly survey.
        return mainUser != null && !mainUser.hasCompletedWeeklySurvey();
    }

    /**
     * Returns true if the reporter is main user and the weekly survey hasn't been completed.
     * @param mainUser
     * @param houseHold
     * @param context
     * @return true if the weekly survey needs taken
     */
    public static boolean doesWeeklySurveyNeedTaken(User mainUser, ArrayList<User> houseHold, Context context) {
        /*
        ONLY MAIN USER TAKES SURVEY.
        The result is stored as a global preference so the system doesn't have to make this check again.
         */
        boolean needed = doesWeeklySurveyNeedTaken(mainUser, houseHold);

        // The flag is saved only when a context is given; the returned value is the same either
        // way.
        if (context != null) {
            PreferenceUtils.setSurveyNeeded(context, needed);
        }
        return needed;
    }

    /**
     * Returns the main user and household members who still need to
     * answer last season's or this season's vaccine questions.
     * @param mainUser
     * @param houseHold
     */
    public static ArrayList<User> usersNeedingToReportVaccines(User mainUser, ArrayList<User> houseHold) {
        // combinedUsers puts the main user at index 0, so the result keeps that order. A user is
        // kept if either question is pending; for example, someone needing only last season's
        // question is included.
        ArrayList<User> combinedHouseHold = combinedUsers(mainUser, houseHold);
        ArrayList<User> usersReporting = new ArrayList<>();
        for (User user : combinedHouseHold) {
            if (!user.needVaccineQuestionLast() && !user.needVaccineQuestionThisSeason()) {
                continue;
            }

            usersReporting.add(user);
        }

        return usersReporting;
    }

    /**
     * Returns true if any household member still needs the last season vaccination question.
     */
    public static boolean needVaccineQuestionsLast(ArrayList<User> houseHold) {
        // Returns on the first member that needs the question. An empty list gives false, and the
        // list must not be null because the for-each loop dereferences it.
        boolean shouldAsk = false;

        for (User user : houseHold) {
            if (user.needVaccineQuestionLast()) {
                shouldAsk = true;
                break;
            }
        }

        return shouldAsk;
    }

    /**
     * Returns true if any household member still needs the vaccination question for THIS season.
     */
    public static boolean needVaccineQuestionsCurrent(ArrayList<User> houseHold) {
        boolean shouldAsk = false;

        for (User user : houseHold) {
            if (user.needVaccineQuestionThisSeason()) {
                shouldAsk = true;
                break;
            }
        }

        return shouldAsk;
    }

    /**
     * One answer is added per member in list order, with an empty string when a member has no
     * vaccinations or no isVaccinated value. The answers therefore line up index for index with
     * houseHold: three members give three answers.
     */
    public static ArrayList<String> getVaccineAnswersCurrent(ArrayList<User> houseHold) {
        ArrayList<String> answers = new ArrayList<>();

        for (User user : houseHold) {
            String answer = "";
            if (user.getVaccinations() != null && !TextUtils.isEmpty(user.getVaccinations().getIsVaccinated())) {
                answer = user.getVaccinations().getIsVaccinated();
            }

            answers.add(answer);
        }
        return answers;
    }

    public static ArrayList<String> getVaccineAnswersLast(ArrayList<User> houseHold) {
        ArrayList<String> answers = new ArrayList<>();
        for (User user : houseHold) {
            String answer = "";
            // Same rule as the current-season list but reads wasVaccinated, so the two answer
            // lists can be compared by index.
            if (user.getVaccinations() != null && !TextUtils.isEmpty(user.getVaccinations().getWasVaccinated())) {
                answer = user.getVaccinations().getWasVaccinated();
            }
            answers.add(answer);
        }

        return answers;
    }


    /**
     *
     * @param houseHold
     * @return an arraylist with the main user at index 0, followed by their houseHold
     */
    public static ArrayList<User> combinedUsers(User mainUser, ArrayList<User> houseHold) {
        // combine main user and house hold members
        ArrayList<User> combinedHouseHold = new ArrayList<User>();
        // Members are copied first and the main user is then inserted at 0, shifting members to
        // indexes 1..n. A null or empty household gives a one-element list, and the passed list is
        // not modified.
        if (houseHold != null && houseHold.size() > 0) {
            combinedHouseHold.addAll(houseHold);
        }
        combinedHouseHold.add(0, mainUser);
        return combinedHouseHold;
    }

    public static boolean hasCompletedSurvey(ArrayList<User> houseHold) {
        // Only household members are checked here, not the main user; one completed survey is
        // enough for true.
        for (User user : houseHold) {
            if (user.hasCompletedWeeklySurvey()) {
                return true;
            }
        }

        return false;
    }

    public static boolean hasCompletedVaccineSurveyThisYear(User mainUser, ArrayList<User> houseHold) {
        ArrayList<User> combinedUsers = combinedUsers(mainUser, houseHold);
        // The main user is included through combinedUsers; one user who has completed it this year
        // is enough for true.
        for (User user : combinedUsers) {
            if (user.hasCompletedVaccineSurveyThisYear()) {
                return true;
            }
        }

        return false;
    }

    public static ArrayList<User> getSickUsers(User mainUser, ArrayList<User> houseHoldMembers) {
        ArrayList<User> sickUsers = new ArrayList<>();

        // A user is sick if they have symptoms or have reported this week. getHealthyUsers uses
        // the exact negation, so each user lands in exactly one of the two lists, with the main
        // user first when present.
        if (mainUser.hasSymptoms()) {
            sickUsers.add(mainUser);

        } else if (mainUser.hasReportedCurrentWeek()) {
            sickUsers.add(mainUser);
        }

        for (int i = 0, length = houseHoldMembers.size(); i < length; i++) {
            User houseHold = houseHoldMembers.get(i);
            if (houseHold.hasSymptoms()) {
                sickUsers.add(houseHold);

            } else if (houseHold.hasReportedCurrentWeek()) {
                sickUsers.add(houseHold);
            }
        }
        return sickUsers;
    }

    public static ArrayList<User> getHealthyUsers(User mainUser, ArrayList<User> houseHoldMembers) {
        ArrayList<User> healthyUsers = new ArrayList<>();

        // This is the complement of getSickUsers: only users with no symptoms and no report for
        // the current week are kept.
        if (!mainUser.hasSymptoms() && !mainUser.hasReportedCurrentWeek()) {
            healthyUsers.add(mainUser);
        }

        for (int i = 0, length = houseHoldMembers.size(); i < length; i++) {
            User houseHold = houseHoldMembers.get(i);
            if (!houseHold.hasSymptoms() && !houseHold.hasReportedCurrentWeek()) {
                healthyUsers.add(houseHold);
            }
        }
        return healthyUsers;
    }

}
