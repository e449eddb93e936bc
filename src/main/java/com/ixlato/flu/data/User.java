/*
 * Holds one profile, either the main account or a household member, and moves it between JSON,
 * Android parcels and a Builder. Gson reads and writes it through the @SerializedName keys, or
 * through plain field names where a field has no key. Equality and hashing use userHouseholdId for
 * household members and userId otherwise, so the type should be set before an instance goes into a
 * set or map. The two nested serializers build request bodies from chosen fields. The vaccination
 * and symptom helpers answer survey questions from the nested Vaccination and the two symptom
 * lists. Birth data is kept twice: dob as "MM/YYYY" text, which getDobDateTime parses, and the
 * birthMonth and birthYear ints that the serializers send.
 */
package com.ixlato.flu.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ixlato.flu.R;
import com.ixlato.flu.utils.PreferenceUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.joda.time.DateTime;

import timber.log.Timber;

public class User implements Parcelable {

    /**
     * Values of the type field; isMainUser, equals and hashCode compare against these.
     */
    public static final String TYPE_MAIN = "main";
    public static final String TYPE_HOUSEHOLD = "household";

    public static final String GENDER_MALE = "M";
    public static final String GENDER_FEMALE = "F";

    /**
     * Positions of month and year in the parts of dob split on "/", used by getDobDateTime.
     */
    private static final int INDEX_MONTH = 0;
    private static final int INDEX_YEAR = 1;

    /**
     * Only ACTIVE_YES is tested, by isActive; any other value, null included, reads as inactive.
     */
    public static final String ACTIVE_YES = "Y";
    public static final String ACTIVE_NO = "N";

    public static final String MORE_MEMBERS_YES = "Y";
    public static final String MORE_MEMBERS_NO = "N";

    /**
     * Nothing shown here reads or writes _id, and neither the Builder nor the parcel methods carry
     * it.
     */
    @SuppressWarnings("UnusedDeclaration")
    private Long _id;

    @SerializedName("user_id")
    private String userId;

    @SerializedName("user_household_id")
    private String userHouseholdId;

    @SerializedName("token")
    private String token;

    @SerializedName("email")
    private String email;

    /**
     * Nothing here derives birthMonth and birthYear from this text, so the two forms can disagree.
     */
    @SerializedName("dob")
    private String dob; // MM/YYYY

    @SerializedName("reg_date")
    private String registrationDate;

    @SerializedName("place_id")
    private String placeId;

    @SerializedName("active")
    private String active; // Y/N

    @SerializedName("gender")
    private String gender; // M/F

    private int birthMonth; // should be in MM format

    private int birthYear;  // should be in YYYY format

    @SerializedName("nickname")
    private String nickname;

    private String zip;

    private String type; // main/household

    private String password;

    @SerializedName("more_members")
    private String moreMembers; // Y/N

    /**
     * Read and written under "current_survey" but exposed as hasCompletedWeeklySurvey.
     */
    @SerializedName("current_survey")
    private boolean completedSurvey;

    /**
     * Read and written under "next_survey" but exposed as hasReportedCurrentWeek.
     */
    @SerializedName("next_survey")
    private boolean nextSurvey;

    @SerializedName("has_symptoms")
    private boolean hasSymptoms;

    @SerializedName("vaccinations")
    private Vaccination vaccinations;

    /**
     * Stays null until an add, a setter or parceling fills it, so getters may return null.
     */
    private ArrayList<CurrentSymptoms> currentSymptoms;

    private ArrayList<CurrentSymptoms> weeklySymptoms;

    public ArrayList<CurrentSymptoms> getCurrentSymptoms() {
        return currentSymptoms;
    }

    public void setCurrentSymptoms(ArrayList<CurrentSymptoms> currentSymptoms) {
        this.currentSymptoms = currentSymptoms;
    }

    /**
     * Creates the list on the first add, so callers can add without setting a list first.
     */
    public void addCurrentSymptom(CurrentSymptoms symptom) {
        if (currentSymptoms == null) {
            currentSymptoms = new ArrayList<>();
        }
        currentSymptoms.add(symptom);
    }

    public ArrayList<CurrentSymptoms> getWeeklySymptoms() {
        return weeklySymptoms;
    }

    public void setWeeklySymptoms(ArrayList<CurrentSymptoms> weeklySymptoms) {
        this.weeklySymptoms = weeklySymptoms;
    }

    public void addWeeklySymptom(CurrentSymptoms symptom) {
        if (weeklySymptoms == null) {
            weeklySymptoms = new ArrayList<>();
        }
        weeklySymptoms.add(symptom);
    }

    /**
     * Copies each Builder value through the setters. userHouseholdId, vaccinations and both
     * symptom lists are not in the Builder and stay null.
     */
    private User(Builder builder) {
        setNickname(builder.nickname);
        setToken(builder.token);
        setEmail(builder.email);
        setDob(builder.dob);
        setRegistrationDate(builder.registrationDate);
        setPlaceId(builder.placeId);
        setActive(builder.active);
        setGender(builder.gender);
        setBirthMonth(builder.birthMonth);
        setBirthYear(builder.birthYear);
        setZip(builder.zip);
        setUserId(builder.userId);
        setType(builder.type);
        setPassword(builder.password);
        setHasCompletedWeeklySurvey(builder.completedSurvey);
        setReportedCurrentWeek(builder.nextSurvey);
        setHasSymptoms(builder.hasSymptoms);
        setMoreMembers(builder.moreMembers);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserHouseholdId() {
        return userHouseholdId;
    }

    public void setUserHouseholdId(String userHouseholdId) {
        this.userHouseholdId = userHouseholdId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }

    public void setRegistrationDate(String registrationDate) {
        this.registrationDate = registrationDate;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    /**
     * TextUtils.equals accepts null, so a null active gives false instead of throwing.
     */
    public boolean isActive() {
        return TextUtils.equals(this.active, ACTIVE_YES);
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getBirthMonth() {
        return birthMonth;
    }

    public void setBirthMonth(int birthMonth) {
        this.birthMonth = birthMonth;
    }

    public int getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMoreMembers() {
        return moreMembers;
    }

    public void setMoreMembers(String moreMembers) {
        this.moreMembers = moreMembers;
    }

    public boolean hasCompletedWeeklySurvey() {
        return completedSurvey;
    }

    public void setHasCompletedWeeklySurvey(boolean completedWeeklySurvey) {
        this.completedSurvey = completedWeeklySurvey;
    }

    public boolean hasReportedCurrentWeek() {
        return nextSurvey;
    }

    public void setReportedCurrentWeek(boolean reportedCurrentWeek) {
        this.nextSurvey = reportedCurrentWeek;
    }

    public boolean hasSymptoms() {
        return hasSymptoms;
    }

    public void setHasSymptoms(boolean hasSymptoms) {
        this.hasSymptoms = hasSymptoms;
    }

    /**
     * Any non-empty isVaccinated counts as answered, including "N" and "U", even though
     * needVaccineQuestionThisSeason still reports those two as needing the question.
     */
    public boolean hasCompletedVaccineSurveyThisYear() {
        return vaccinations != null && vaccinations.hasAnswerCurrentSeasonQuestion();
    }

    public Vaccination getVaccinations() {
        return vaccinations;
    }

    public void setVaccinations(Vaccination vaccinations) {
        this.vaccinations = vaccinations;
    }

    /**
     * Falls back to a localized string when the nickname is null or empty.
     */
    public String getUserName(Context context) {
        return TextUtils.isEmpty(getNickname()) ? context.getString(R.string.survey_household_you) : getNickname();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in User(Parcel); a new field has to be added at
     * the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.userHouseholdId);
        dest.writeString(this.token);
        dest.writeString(this.email);
        dest.writeString(this.dob);
        dest.writeString(this.registrationDate);
        dest.writeString(this.placeId);
        dest.writeString(this.active);
        dest.writeString(this.gender);
        dest.writeInt(this.birthMonth);
        dest.writeInt(this.birthYear);
        dest.writeString(this.zip);
        dest.writeString(this.nickname);
        dest.writeString(this.type);
        dest.writeString(this.password);
        dest.writeString(this.moreMembers);
        // Booleans travel as ints; the reader treats only 1 as true.
        dest.writeInt(this.completedSurvey ? 1 : 0);
        dest.writeInt(this.nextSurvey ? 1 : 0);
        dest.writeInt(this.hasSymptoms ? 1 : 0);
        dest.writeParcelable(this.vaccinations, flags);
        {
            // Null lists are replaced on this object itself, so after parceling the getters return
            // empty lists instead of null, and the reader gets a list to fill.
            if (currentSymptoms == null) {
                currentSymptoms = new ArrayList<>();
            }
            dest.writeList(this.currentSymptoms);
        }
        {
            if (weeklySymptoms == null) {
                weeklySymptoms = new ArrayList<>();
            }
            dest.writeList(this.weeklySymptoms);
        }
    }

    /**
     * Leaves every field at its default: null strings, objects and lists, 0 for the ints, false
     * for the flags.
     */
    public User() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them.
     */
    private User(Parcel in) {
        this.userId = in.readString();
        this.userHouseholdId = in.readString();
        this.token = in.readString();
        this.email = in.readString();
        this.dob = in.readString();
        this.registrationDate = in.readString();
        this.placeId = in.readString();
        this.active = in.readString();
        this.gender = in.readString();
        this.birthMonth = in.readInt();
        this.birthYear = in.readInt();
        this.zip = in.readString();
        this.nickname = in.readString();
        this.type = in.readString();
        this.password = in.readString();
        this.moreMembers = in.readString();
        this.completedSurvey = in.readInt() == 1;
        this.nextSurvey = in.readInt() == 1;
        this.hasSymptoms = in.readInt() == 1;
        this.vaccinations = in.readParcelable(Vaccination.class.getClassLoader());
        {
            // The fields are still null at this point, so new lists are always created here.
            // readList then fills them in the written order, using the class loader of the element
            // type.
            if(currentSymptoms == null) {
                currentSymptoms = new ArrayList<>();
            }
            in.readList(this.currentSymptoms, CurrentSymptoms.class.getClassLoader());
        }
        {
            if(weeklySymptoms == null) {
                weeklySymptoms = new ArrayList<>();
            }
            in.readList(this.weeklySymptoms, CurrentSymptoms.class.getClassLoader());
        }
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * The type of the receiver picks the id that is compared. For example, two main users with
     * userId "7" are equal even if their tokens differ, and two null ids count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        User user = (User) o;

        if (TextUtils.equals(type, TYPE_HOUSEHOLD)) {
            return TextUtils.equals(user.getUserHouseholdId(), userHouseholdId);
        } else {
            return TextUtils.equals(user.getUserId(), userId);
        }
    }

    /**
     * Household members hash on userHouseholdId, others on userId, the fields equals compares. An
     * empty id hashes as 0, the same as null.
     */
    @Override
    public int hashCode() {
        int result;
        if (TextUtils.equals(type, TYPE_HOUSEHOLD)) {
            result = TextUtils.isEmpty(userHouseholdId) ? 0 : userHouseholdId.hashCode();
        } else {
            result = TextUtils.isEmpty(userId) ? 0 : userId.hashCode();
        }
        return result;
    }

    /**
     * Fluent builder for the profile fields. Each setter returns this, and each build call makes a
     * new User from the current values, so one Builder can produce several users.
     */
    public static final class Builder {
        private String nickname;
        private String token;
        private String email;
        private String dob;
        private String registrationDate;
        private String placeId;
        private String active;
        private String gender;
        private int birthMonth;
        private int birthYear;
        private String zip;
        private String userId;
        private String type;
        private String password;
        private String moreMembers;
        private boolean completedSurvey;
        private boolean nextSurvey;
        private boolean hasSymptoms;

        public Builder() {
        }

        public Builder nickname(String val) {
            nickname = val;
            return this;
        }

        public Builder token(String val) {
            token = val;
            return this;
        }

        public Builder email(String val) {
            email = val;
            return this;
        }

        public Builder dob(String val) {
            dob = val;
            return this;
        }

        public Builder registrationDate(String val) {
            registrationDate = val;
            return this;
        }

        public Builder placeId(String val) {
            placeId = val;
            return this;
        }

        public Builder active(String val) {
            active = val;
            return this;
        }

        public Builder gender(String val) {
            gender = val;
            return this;
        }

        public Builder birthMonth(int val) {
            birthMonth = val;
            return this;
        }

        public Builder birthYear(int val) {
            birthYear = val;
            return this;
        }

        public Builder zip(String val) {
            zip = val;
            return this;
        }

        public Builder userId(String val) {
            userId = val;
            return this;
        }

        public Builder type(String val) {
            type = val;
            return this;
        }

        public Builder password(String val) {
            password = val;
            return this;
        }

        public Builder moreMembers(String moreMembers) {
            this.moreMembers = moreMembers;
            return this;
        }

        public Builder completedSurvey(boolean completedSurvey) {
            this.completedSurvey = completedSurvey;
            return this;
        }

        public Builder nextSurvey(boolean nextSurvey) {
            this.nextSurvey = nextSurvey;
            return this;
        }

        public Builder hasSymptoms(boolean hasSymptoms) {
            this.hasSymptoms = hasSymptoms;
            return this;
        }

        public User build() {
            return new User(this);
        }
    }

    /**
     * Prints only userId, token, nickname and type; the other fields are left out.
     */
    @Override
    public String toString() {
        return "User{" +
                "userId='" + userId + '\'' +
                ", token='" + token + '\'' +
                ", nickname='" + nickname + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

    /**
     * Builds the registration body from a fixed set of getters plus a constant platform value.
     * Birth month and year come from the int fields, so they are 0 if unset, whatever dob holds;
     * userId, token and dob are not sent.
     */
    public static class RegistrationSerializer implements JsonSerializer<User> {

        @Override
        public JsonElement serialize(User src, Type typeOfSrc, JsonSerializationContext context) {

            JsonObject object = new JsonObject();

            object.addProperty("email", src.getEmail());
            object.addProperty("gender", src.getGender());
            object.addProperty("birthmonth", src.getBirthMonth());
            object.addProperty("birthyear", src.getBirthYear());
            object.addProperty("zip", src.getZip());
            object.addProperty("nickname", src.getNickname());
            object.addProperty("password", src.getPassword());
            object.addProperty("platform", "android");

            return object;
        }
    }

    /**
     * Builds a household-member body with the member's type but no email or password. The auth
     * token comes from stored preferences, not from the User.
     */
    public static class HouseholdSerializer implements JsonSerializer<User> {

        /**
         * Context used only to look up the stored auth token.
         */
        private Context context;

        public HouseholdSerializer(Context context) {
            this.context = context;
        }

        @Override
        public JsonElement serialize(User src, Type typeOfSrc, JsonSerializationContext context) {

            JsonObject object = new JsonObject();

            object.addProperty("type", src.getType());
            object.addProperty("gender", src.getGender());
            object.addProperty("birthmonth", src.getBirthMonth());
            object.addProperty("birthyear", src.getBirthYear());
            object.addProperty("zip", src.getZip());
            object.addProperty("nickname", src.getNickname());
            object.addProperty("platform", "android");

            // The null check reads the serialize parameter named context, which hides this field,
            // while the token lookup uses the stored this.context.
            if(context != null) {
                object.addProperty("token", PreferenceUtils.getAuthToken(this.context));
            }

            return object;
        }
    }

    /**
     * Subtracts year numbers only. For example, dob "11/Y" read in year Y+30 gives 30, even in the
     * months before November. Returns -1 when dob does not parse.
     */
    public int getAge() {
        DateTime currentDate = new DateTime(System.currentTimeMillis());
        DateTime dobDate = getDobDateTime();
        return dobDate == null ? -1 : currentDate.getYear() - dobDate.getYear();
    }

    /**
     * Parses dob as "MM/YYYY" into day 1 of that month at 01:01 in the default time zone, e.g.
     * "03/Y" gives month 3, day 1 of year Y. Returns null on an empty dob, fewer than two parts,
     * an empty part, non-numeric text or a month of 0 or below.
     */
    public DateTime getDobDateTime() {
        DateTime dobDate = null;
        if (TextUtils.isEmpty(dob)) {
            return null;
        }

        // Parts after the second are ignored, so "03/Y/x" reads as month 03 and year Y.
        String[] dobValues = dob.split("/");
        if (dobValues.length > 1) {
            String month = dobValues[INDEX_MONTH];
            String year = dobValues[INDEX_YEAR];
            if (!TextUtils.isEmpty(month) && !TextUtils.isEmpty(year)) {
                try {
                    int monthInt = Integer.parseInt(month);
                    // Months of 13 or more are clamped to 12; 0 or below is rejected by the date.
                    if (monthInt >= 13) {
                        monthInt = 12;
                    }
                    int yearInt = Integer.parseInt(year);
                    dobDate = new DateTime(yearInt, monthInt, 1, 1, 1);
                } catch (IllegalArgumentException e) {
                    Timber.e(e, "Error formatting one of Month (%s) or Year (%s)", month, year);
                }
            }
        }

        return dobDate;
    }

    /**
     * True when there is no Vaccination or its wasVaccinated is empty; a "N" or "U" answer counts
     * as given.
     */
    public boolean needVaccineQuestionLast() {
        return vaccinations == null || vaccinations.isLastSeasonUndefined();
    }

    /**
     * True when there is no Vaccination, or isVaccinated is empty, "N" or "U". Only a "Y" or some
     * other value ends the need.
     */
    public boolean needVaccineQuestionThisSeason() {
        return vaccinations == null || vaccinations.isCurrentSeasonUndefined();
    }

    /**
     * Checks the zip of the Place that ApiDataProvider returns, not this.zip, and looks that place
     * up again on each call.
     */
    public boolean isMainUserCompleted(Context context) {
        Place place = ApiDataProvider.getInstance().getUserPlace(context);

        return !TextUtils.isEmpty(email)
                && place != null && !TextUtils.isEmpty(place.getZip())
                && !TextUtils.isEmpty(dob)
                && !TextUtils.isEmpty(userId);
    }

    /**
     * A null or household type is not main.
     */
    public boolean isMainUser() {
        return TextUtils.equals(User.TYPE_MAIN, type);
    }

    public class Keys {
        public static final String NICKNAME = "nickname";
        public static final String ACTIVE = "active";
        public static final String DOB = "dob";
        public static final String GENDER = "gender";
        public static final String REG_DATE = "reg_date";
        public static final String MORE_MEMBERS = "more_members";
        public static final String CURRENT_SURVEY = "current_survey";
        public static final String NEXT_SURVEY = "next_survey";
        public static final String HAS_SYMPTOMS = "has_symptoms";
        public static final String VACCINATIONS = "vaccinations";
        public static final String PLACE_ID = "place_id";
    }

}
