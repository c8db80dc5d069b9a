/*
 * Implements the ID3 "PRIV" frame, which pairs an owner string with a raw byte payload and always
 * uses "PRIV" as its id. Equality and hashing compare the owner by value and the payload by array
 * contents, while toString shows only the owner. Parceling writes the owner and then the data, and
 * the package constructor reads them back in the same order, so the two must change together.
 */
package id3;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import util.Util;

import java.util.Arrays;

/** PRIV (private) frame. */
public final class PrivFrame extends Id3Frame {

  public static final Parcelable.Creator<PrivFrame> CREATOR =
      new Parcelable.Creator<PrivFrame>() {

        @Override
        public PrivFrame createFromParcel(Parcel in) {
          return new PrivFrame(in);
        }

        @Override
        public PrivFrame[] newArray(int size) {
          return new PrivFrame[size];
        }
      };

  public final String owner;
  public final byte[] data;

  public PrivFrame(String owner, byte[] privateData) {
    super("PRIV");
    this.owner = owner;
    this.data = privateData;
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    PrivFrame other = (PrivFrame) obj;
    // Arrays.equals compares contents, so two frames with separate arrays holding the same bytes
    // are equal.
    return Util.areEqual(owner, other.owner) && Arrays.equals(data, other.data);
  }

  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + (owner != null ? owner.hashCode() : 0);
    // Arrays.hashCode matches the content-based equals, so equal frames get equal hashes.
    result = 31 * result + Arrays.hashCode(data);
    return result;
  }

  @Override
  public String toString() {
    return id + ": owner=" + owner;
  }

  // Parcelable implementation.

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(owner);
    // Must stay in the same order as the reads in the parcel constructor.
    dest.writeByteArray(data);
  }

  /* package */ PrivFrame(Parcel in) {
    // The id is never parceled; it is restored as the fixed "PRIV" constant.
    super("PRIV");
    //noinspection ConstantConditions
    owner = Util.castNonNull(in.readString());
    //noinspection ConstantConditions
    data = Util.castNonNull(in.createByteArray());
  }
}
