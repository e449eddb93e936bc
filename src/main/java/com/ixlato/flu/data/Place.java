/*
 * Describes a location record whose string fields Gson fills from the JSON keys shown; it can also
 * travel through a Parcel or be assembled with the nested Builder. Coordinates and the country id
 * are kept as strings and converted on demand. When a conversion fails, the getter logs an error
 * and returns a fallback value instead of throwing. getZip derives a postal code from the name
 * when no zip was given, testing each candidate with Utils.isValidZip.
 */
package com.ixlato.flu.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ixlato.flu.utils.Utils;
import com.google.gson.annotations.SerializedName;

import timber.log.Timber;

public class Place implements Parcelable {

  @SerializedName("name") private String name;
  @SerializedName("contained_by") private String containedBy;
  @SerializedName("country_id") private String countryId;
  @SerializedName("lat") private String latitude;
  @SerializedName("lon") private String longitude;
  @SerializedName("type") private String type;
  @SerializedName("cdcregion") private String cdcRegion;
  @SerializedName("state") private String state;
  @SerializedName("zip") private String zip;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getContainedBy() {
    return containedBy;
  }

  public void setContainedBy(String containedBy) {
    this.containedBy = containedBy;
  }

  public String getCountryId() {
    return countryId;
  }

  public void setCountryId(String countryId) {
    this.countryId = countryId;
  }

  /**
   * Returns -1 when countryId is null or not an integer; Integer.parseInt throws
   * NumberFormatException in both cases, and that exception is caught here.
   */
  public int getCountryIdInteger() {
    int parseInt = -1;
    try {
      parseInt = Integer.parseInt(countryId);
    } catch (NumberFormatException e) {
      Timber.e(e, "Failed to format %s into an Integer.", countryId);
    }

    return parseInt;
  }

  public String getLatitude() {
    return latitude;
  }

  /**
   * Returns -0.0f, which equals 0.0f under ==, when latitude is empty or not a number; the failure
   * is logged in both cases.
   */
  public float getLatitudeNumber() {
    if (!TextUtils.isEmpty(latitude)) {
      try {
        return Float.parseFloat(latitude);
      } catch (NumberFormatException e) {
        Timber.e(e, "Failed to format %s into a Float.", latitude);
      }
    } else {
      Timber.e("Failed to format %s into a Float.", latitude);
    }

    return -0.f;
  }

  public void setLatitude(String latitude) {
    this.latitude = latitude;
  }

  public String getLongitude() {
    return longitude;
  }

  /**
   * Uses the same conversion and -0.0f fallback as getLatitudeNumber, applied to longitude.
   */
  public float getLongitudeNumber() {
    if (!TextUtils.isEmpty(longitude)) {
      try {
        return Float.parseFloat(longitude);
      } catch (NumberFormatException e) {
        Timber.e(e, "Failed to format %s into a Float.", longitude);
      }
    } else {
      Timber.e("Failed to format %s into a Float.", longitude);
    }

    return -0.f;
  }

  public void setLongitude(String longitude) {
    this.longitude = longitude;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getCdcRegion() {
    return cdcRegion;
  }

  public void setCdcRegion(String cdcRegion) {
    this.cdcRegion = cdcRegion;
  }

  public String getState() {
    return state;
  }

  public void setState(String state) {
    this.state = state;
  }

  /**
   * When zip is empty but name is not, searches the name for a zip: first each single token, then
   * each pair of adjacent tokens joined by one space. The first candidate that Utils.isValidZip
   * accepts is returned but not stored, so the search runs again on every call. If nothing
   * matches, the empty zip field itself is returned.
   */
  public String getZip() {
    if (TextUtils.isEmpty(zip) && !TextUtils.isEmpty(name)) {
      // Splits on runs of whitespace; for a name like "Springfield, IL 62701" the tokens are
      // "Springfield,", "IL" and "62701", and each loses its commas before it is tested.
      String[] splitStr = name.split("\\s+");
      int size = splitStr.length;
      // A name made only of whitespace splits to an empty array, which this check skips.
      if (size > 0) {
        for (int i = 0; i < size; i++) {
          String zip = splitStr[i];
          zip = zip.replace(",","").trim();
          if (Utils.isValidZip(zip)) {
            return zip;
          }
        }

        for (int i = 0; i < size; i++) {
          String zipOne = splitStr[i];
          zipOne = zipOne.replace(",","").trim();
          String zipTwo = "";
          // The last token has no neighbour, so it is paired with an empty string and tested as
          // that token followed by a trailing space.
          if (i + 1 < size) {
            zipTwo = splitStr[i + 1];
            zipTwo = zipTwo.replace(",","").trim();
          }

          String zipString = zipOne + " " + zipTwo;
          Timber.e("zip " + zipString);
          if (Utils.isValidZip(zipString)) {
            return zipString;
          }
        }
      }
    }

  	return zip;
  }

  public void setZip(String zip) {
    this.zip = zip;
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * The write order must match the read order in the Parcel constructor, field for field.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.name);
    dest.writeString(this.containedBy);
    dest.writeString(this.countryId);
    dest.writeString(this.latitude);
    dest.writeString(this.longitude);
    dest.writeString(this.type);
    dest.writeString(this.cdcRegion);
    dest.writeString(this.state);
    dest.writeString(this.zip);
  }

  public Place() {
  }

  private Place(Parcel in) {
    this.name = in.readString();
    this.containedBy = in.readString();
    this.countryId = in.readString();
    this.latitude = in.readString();
    this.longitude = in.readString();
    this.type = in.readString();
    this.cdcRegion = in.readString();
    this.state = in.readString();
    this.zip = in.readString();
  }

  public static final Creator<Place> CREATOR = new Creator<Place>() {
    public Place createFromParcel(Parcel source) { return new Place(source); }
    public Place[] newArray(int size) { return new Place[size]; }
  };

  /**
   * Collects values for a Place; any field left unset is null in the built object.
   */
  public static class Builder {
    private String name;
    private String containedBy;
    private String countryId;
    private String latitude;
    private String longitude;
    private String type;
    private String cdcRegion;
    private String state;
    private String zip;

    public Builder withName(String name) {
      this.name = name;
      return this;
    }

    public Builder withContainedBy(String containedBy) {
      this.containedBy = containedBy;
      return this;
    }

    public Builder withCountryId(String countryId) {
      this.countryId = countryId;
      return this;
    }

    public Builder withLatitude(String latitude) {
      this.latitude = latitude;
      return this;
    }

    public Builder withLongitude(String longitude) {
      this.longitude = longitude;
      return this;
    }

    public Builder withType(String type) {
      this.type = type;
      return this;
    }

    public Builder withCdcRegion(String cdcRegion) {
      this.cdcRegion = cdcRegion;
      return this;
    }

    public Builder withState(String state) {
      this.state = state;
      return this;
    }

    public Builder withZip(String zip) {
      this.zip = zip;
      return this;
    }

    public Place build() {
      return new Place(this);
    }
  }

  /**
   * Copies each of the nine Builder fields through the matching setter.
   */
  public Place(Builder builder) {
    this.setName(builder.name);
    this.setContainedBy(builder.containedBy);
    this.setCountryId(builder.countryId);
    this.setLatitude(builder.latitude);
    this.setLongitude(builder.longitude);
    this.setType(builder.type);
    this.setCdcRegion(builder.cdcRegion);
    this.setState(builder.state);
    this.setZip(builder.zip);
  }
}
