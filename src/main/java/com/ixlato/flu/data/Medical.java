/*
 * Holds seven yes/no answers about medical attention, which Gson maps to the JSON keys in the
 * SerializedName annotations. ReportBuilder sends the same keys as "Y"/"N" strings, and
 * Medical$$Parcelable copies the flags through a Parcel using the getters and setters.
 */
package com.ixlato.flu.data;

import com.google.gson.annotations.SerializedName;

public final class Medical {
  @SerializedName("medical_attention_no") private boolean wasNo;
  @SerializedName("medical_attention_doctors_office") private boolean doctor;
  @SerializedName("medical_attention_other") private boolean other;
  @SerializedName("medical_attention_emergency") private boolean emergency;
  /**
   * The JSON key for this flag is medical_attention_clinic, and ReportBuilder.medical writes
   * isStore under that same key.
   */
  @SerializedName("medical_attention_clinic") private boolean store;
  @SerializedName("medical_attention_urgent") private boolean urgent;
  @SerializedName("medical_attention_hospital") private boolean hospital;

  public boolean isWasNo() {
    return wasNo;
  }

  public void setWasNo(boolean wasNo) {
    this.wasNo = wasNo;
  }

  public boolean isDoctor() {
    return doctor;
  }

  public void setDoctor(boolean doctor) {
    this.doctor = doctor;
  }

  public boolean isUrgent() {
    return urgent;
  }

  public void setUrgent(boolean urgent) {
    this.urgent = urgent;
  }

  public boolean isStore() {
    return store;
  }

  public void setStore(boolean store) {
    this.store = store;
  }

  public boolean isEmergency() {
    return emergency;
  }

  public void setEmergency(boolean emergency) {
    this.emergency = emergency;
  }

  public boolean isHospital() {
    return hospital;
  }

  public void setHospital(boolean hospital) {
    this.hospital = hospital;
  }

  public boolean isOther() {
    return other;
  }

  public void setOther(boolean other) {
    this.other = other;
  }
}
