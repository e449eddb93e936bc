/*
 * Carries a Medical object through an Android Parcel by wrapping it, because Medical itself does
 * not implement Parcelable. writeToParcel writes a presence marker and then the seven flags as
 * ints. The Parcel constructor, reached through CREATOR, reads them back in the same order into a
 * new Medical, which getParcel then returns.
 */
package com.ixlato.flu.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class Medical$$Parcelable implements Parcelable, ParcelWrapper<com.ixlato.flu.data.Medical> {

  private com.ixlato.flu.data.Medical medical$$0;

  public Medical$$Parcelable(com.ixlato.flu.data.Medical medical$$2) {
    medical$$0 = medical$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$3, int flags) {
    // -1 marks a null Medical, so the reading side rebuilds null without reading any flags.
    if (medical$$0 == null) {
      parcel$$3.writeInt(-1);
    } else {
      parcel$$3.writeInt(1);
      writeMedical(medical$$0, parcel$$3, flags);
    }
  }
  
  /**
   * This flag order is the parcel layout; readMedical must read in exactly this order, which
   * differs from the field order in Medical.
   */
  private void writeMedical(com.ixlato.flu.data.Medical medical$$1, Parcel parcel$$0, int flags) {
    parcel$$0.writeInt(medical$$1.isWasNo() ? 1 : 0);
    parcel$$0.writeInt(medical$$1.isDoctor() ? 1 : 0);
    parcel$$0.writeInt(medical$$1.isOther() ? 1 : 0);
    parcel$$0.writeInt(medical$$1.isEmergency() ? 1 : 0);
    parcel$$0.writeInt(medical$$1.isStore() ? 1 : 0);
    parcel$$0.writeInt(medical$$1.isUrgent() ? 1 : 0);
    parcel$$0.writeInt(medical$$1.isHospital() ? 1 : 0);
  }
  
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.ixlato.flu.data.Medical getParcel() {
    return medical$$0;
  }

  public static final com.ixlato.flu.data.Medical$$Parcelable.Creator$$0 CREATOR = new com.ixlato.flu.data.Medical$$Parcelable.Creator$$0();

  public static final class Creator$$0 implements Parcelable.Creator<Medical$$Parcelable> {
    @Override
    public com.ixlato.flu.data.Medical$$Parcelable createFromParcel(Parcel parcel$$10) {
      return new Medical$$Parcelable(parcel$$10);
    }
    @Override
    public com.ixlato.flu.data.Medical$$Parcelable[] newArray(int size) {
      return new com.ixlato.flu.data.Medical$$Parcelable[size];
    }
  }

  public Medical$$Parcelable(Parcel parcel$$11) {
    com.ixlato.flu.data.Medical medical$$3;
    if (parcel$$11.readInt() == -1) {
      medical$$3 = null;
    } else {
      medical$$3 = readMedical(parcel$$11);
    }
    medical$$0 = medical$$3;
  }
  
  /**
   * Any int other than 1 reads back as false.
   */
  private com.ixlato.flu.data.Medical readMedical(Parcel parcel$$9) {
    com.ixlato.flu.data.Medical medical$$2 = new com.ixlato.flu.data.Medical();
    medical$$2.setWasNo(parcel$$9.readInt()==1);
    medical$$2.setDoctor(parcel$$9.readInt()==1);
    medical$$2.setOther(parcel$$9.readInt()==1);
    medical$$2.setEmergency(parcel$$9.readInt()==1);
    medical$$2.setStore(parcel$$9.readInt()==1);
    medical$$2.setUrgent(parcel$$9.readInt()==1);
    medical$$2.setHospital(parcel$$9.readInt()==1);
    return medical$$2;
  }
}
