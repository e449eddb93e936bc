/*
 * Holds the key strings used in JSON bodies and request parameters, so requesters and URL builders
 * spell them the same way; FluNearYouApi reuses LAT and LON as query parameter names.
 */
package com.ixlato.flu.api;

public class JsonFields {

    public static final String DEVICE = "device";
    public static final String PLATFORM = "platform";

    public static final String DEVICE_ID = "device_id";
    public static final String TOKEN = "token";
    public static final String LAT = "lat";
    public static final String LON = "lon";
    public static final String ZIP = "zip";
    public static final String EMAIL = "email";
    public static final String PASSWORD = "password";
    public static final String USER_ID = "user_id";
    public static final String USER_HOUSEHOLD_ID = "user_household_id";
    public static final String TYPE = "type";
    public static final String BIRTHMONTH = "birthmonth";
    public static final String BIRTHYEAR = "birthyear";
    public static final String GENDER = "gender";
    public static final String NICKNAME = "nickname";

    /**
     * Survey answer keys; every medical attention key shares the medical_attention_ prefix, and
     * MEDICAL_STORE maps to the clinic key.
     */
    public static final String NO_SYMPTOMS = "no_symptoms";
    public static final String SYMPTOMS = "symptoms";
    public static final String TRAVEL = "traveling";
    public static final String TRAVEL_WHERE = "travel_where";
    public static final String VACCINE = "vaccine";
    public static final String FLU_VACCINE = "flu_vaccine";
    public static final String FLU_VACCINE_LAST_YR = "flu_vaccine_lastyr";
    public static final String MEDICAL_NO = "medical_attention_no";
    public static final String MEDICAL_DOCTOR = "medical_attention_doctors_office";
    public static final String MEDICAL_URGENT = "medical_attention_urgent";
    public static final String MEDICAL_HOSPITAL = "medical_attention_hospital";
    public static final String MEDICAL_EMERGENCY = "medical_attention_emergency";
    public static final String MEDICAL_STORE = "medical_attention_clinic";
    public static final String MEDICAL_OTHER = "medical_attention_other";

    /**
     * FACEBOOK_TOKEN and GOOGLE_TOKEN share the value access_token, so they cannot both key one
     * JSON object: the second put would replace the first.
     */
    public static final String FACEBOOK_TOKEN = "access_token";
    public static final String FACEBOOK_USER_ID = "facebook_user_id";

    public static final String GOOGLE_TOKEN = "access_token";

    /**
     * ANDROID is lower case and DEVICE_TYPE capitalised, so the two are different strings and
     * cannot stand in for each other.
     */
    public static final String ANDROID = "android";

    public static final String DEVICE_TYPE = "Android";
}
