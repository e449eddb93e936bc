/*
 * Gson model for the login reply, whose "info" object carries the main user, a place, household
 * users, a vaccination and two lists of symptoms. The key names sit in nested Keys classes so that
 * the annotations and fixResponse use the same strings. fixResponse works on the raw JSON tree: it
 * takes place out of info and returns it, so the place can be parsed separately.
 */
package com.ixlato.flu.data.gson;

import com.ixlato.flu.data.CurrentSymptoms;
import com.ixlato.flu.data.Place;
import com.ixlato.flu.data.User;
import com.ixlato.flu.data.Vaccination;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserLoginApiResponse extends BaseApiResponse {
    /**
     * The constant is compile-time, so the annotation can use it even though this inner class is
     * not static.
     */
    public class Keys {
        public static final String INFO = "info";
    }

    @SerializedName(Keys.INFO)
    private ApiInfo info;

    public ApiInfo getInfo() {
        return info;
    }

    public static class ApiInfo {
        public class Keys {
            public static final String BASIC = "basic";
            public static final String PLACE = "place";
            public static final String HOUSEHOLD = "household";
            public static final String VACCINATIONS = "vaccinations";

            public static final String WEEKLY_SYMPTOMS = "weekly_symptoms";
            public static final String CURRENT_SYMPTOMS = "current_symptoms";
        }

        @SerializedName(Keys.BASIC)
        private User mainUser;

        @SerializedName(Keys.PLACE)
        private Place place;

        @SerializedName(Keys.HOUSEHOLD)
        private ArrayList<User> household;

        @SerializedName(Keys.VACCINATIONS)
        private Vaccination vaccination;

        /**
         * Weekly and current symptoms are both read as CurrentSymptoms, but from separate keys
         * into separate lists.
         */
        @SerializedName(Keys.WEEKLY_SYMPTOMS)
        private ArrayList<CurrentSymptoms> weeklySymptomsList;

        @SerializedName(Keys.CURRENT_SYMPTOMS)
        private ArrayList<CurrentSymptoms> currentSymptomsList;

        public ArrayList<CurrentSymptoms> getWeeklySymptomsList() {
            return weeklySymptomsList;
        }

        public ArrayList<CurrentSymptoms> getCurrentSymptomsList() {
            return currentSymptomsList;
        }

        public User getMainUser() {
            return mainUser;
        }

        public Place getPlace() {
            return place;
        }

        public ArrayList<User> getHousehold() {
            return household;
        }

        public Vaccination getVaccination() {
            return vaccination;
        }
    }

    //Removes the place object from the info object and returns it
    public static JsonObject fixResponse(JsonObject jsonObject) throws Exception {
        // root -> info
        JsonObject infoObject = jsonObject.getAsJsonObject().get(Keys.INFO).getAsJsonObject();
        // info -> place
        JsonObject defaultAddress = infoObject.remove(ApiInfo.Keys.PLACE).getAsJsonObject();
        // The passed tree is changed in place: once place is removed, parsing this same JSON
        // leaves ApiInfo.place null. A missing info or place member makes get or remove return
        // null, so the following getAsJsonObject call throws a NullPointerException.
        return defaultAddress;
    }
}
