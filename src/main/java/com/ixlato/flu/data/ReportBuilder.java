/*
 * Assembles the JSON body of a report as a Gson JsonObject. The constructor seeds the platform and
 * user identity, each chained method adds one section, and build returns the object. A section
 * whose input is null is left out, except symptoms, where null is sent as no_symptoms. build
 * returns the same object rather than a copy, so calls made after build still change the returned
 * JSON.
 */
package com.ixlato.flu.data;

import android.location.Location;
import android.text.TextUtils;

import com.ixlato.flu.location.LocationUtils;
import com.google.gson.JsonObject;

public class ReportBuilder {
  private User user;
  private JsonObject object;

  public ReportBuilder(User user) {
    this.user = user;
    object = new JsonObject();

    object.addProperty("platform", "android");

    if (user != null) {
      if (!TextUtils.isEmpty(user.getUserId()))
        object.addProperty("user_id", user.getUserId());
      // The household id is added only for users whose type is exactly "household"; other users
      // send just user_id.
      if (TextUtils.equals("household", user.getType())) {
        object.addProperty("user_household_id", user.getUserHouseholdId());
      }
    }
  }

  public ReportBuilder symptoms(Symptoms symptoms) {

    // Symptoms writes its own fields into the shared object; a null Symptoms is reported as
    // no_symptoms = 1.
    if (symptoms != null) {
      symptoms.addToJsonObject(object);
    } else {
      object.addProperty("no_symptoms", 1);
    }

    return this;
  }

  public ReportBuilder medical(Medical medical) {

    if (medical != null) {
      // Flags are sent as "Y"/"N" strings under the same keys that Medical maps for Gson, not as
      // JSON booleans.
      object.addProperty("medical_attention_no", (medical.isWasNo() ? "Y" : "N"));
      object.addProperty("medical_attention_doctors_office", (medical.isDoctor() ? "Y" : "N"));
      object.addProperty("medical_attention_urgent", (medical.isUrgent() ? "Y" : "N"));
      object.addProperty("medical_attention_clinic", (medical.isStore() ? "Y" : "N"));
      object.addProperty("medical_attention_emergency", (medical.isEmergency() ? "Y" : "N"));
      object.addProperty("medical_attention_hospital", (medical.isHospital() ? "Y" : "N"));
      object.addProperty("medical_attention_other", (medical.isOther() ? "Y" : "N"));
    }

    return this;
  }

  public ReportBuilder travel(Travel travel) {

    if (travel != null) {
      object.addProperty("traveling", (travel.getTravel() ? "Y" : "N"));
      object.addProperty("travel_where", travel.getWhere());
    }

    return this;
  }

  public ReportBuilder vaccine(String vaccineStatusLast, String vaccineStatusCurrent) {

    object.addProperty("flu_vaccine_lastyr", vaccineStatusLast);
    object.addProperty("flu_vaccine", vaccineStatusCurrent);

    return this;
  }

  /**
   * Coordinates are added only when both pass the LocationUtils checks; otherwise lat and lon are
   * left out entirely.
   */
  public ReportBuilder location(Location location) {

    if (location != null) {

      double lat = location.getLatitude();
      double lon = location.getLongitude();

      if (LocationUtils.isValidLatitude(lat) && LocationUtils.isValidLongitude(lon)) {
        object.addProperty("lat", lat);
        object.addProperty("lon", lon);
      }
    }

    return this;
  }

  public JsonObject build() {
    return object;
  }
}
