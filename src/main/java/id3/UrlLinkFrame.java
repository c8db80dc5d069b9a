/*
 * Implements an ID3 frame that holds a caller-chosen id, an optional description and a URL.
 * Equality and hashing use all three fields, and toString shows only the id and the URL. Parceling
 * writes the id, the description and the URL in that order. The package constructor reads them
 * back in the same order, so the two must change together.
 */
package id3;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import util.Util;

/** ID3 frame that contains a single URL link. */
public final class UrlLinkFrame extends Id3Frame {

  public static final Parcelable.Creator<UrlLinkFrame> CREATOR =
      new Parcelable.Creator<UrlLinkFrame>() {

        @Override
        public UrlLinkFrame createFromParcel(Parcel in) {
          return new UrlLinkFrame(in);
        }

        @Override
        public UrlLinkFrame[] newArray(int size) {
          return new UrlLinkFrame[size];
        }
      };

  public final @Nullable String description;
  public final String url;

  public UrlLinkFrame(String id, @Nullable String description, String url) {
    super(id);
    this.description = description;
    this.url = url;
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    UrlLinkFrame other = (UrlLinkFrame) obj;
    return id.equals(other.id)
        && Util.areEqual(description, other.description)
        && Util.areEqual(url, other.url);
  }

  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + id.hashCode();
    // A null description contributes 0, which matches the null-tolerant comparison in equals.
    result = 31 * result + (description != null ? description.hashCode() : 0);
    result = 31 * result + (url != null ? url.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return id + ": url=" + url;
  }

  // Parcelable implementation.

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // This frame's id varies, unlike the id of PrivFrame, so it is written first and read back as
    // the super argument.
    dest.writeString(id);
    dest.writeString(description);
    dest.writeString(url);
  }

  /* package */ UrlLinkFrame(Parcel in) {
    super(Util.castNonNull(in.readString()));
    // It is read without castNonNull because the description may legitimately be null.
    description = in.readString();
    //noinspection ConstantConditions
    url = Util.castNonNull(in.readString());
  }
}
