/*
 * Parcelable holder of one file's path, name and size. The media subclasses reuse it without
 * adding fields, so all four kinds share one parcel layout.
 */
package lib.picker.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file the pickers list and return. Only path, name and size travel in the result intent;
 * selected is the row's state in the list.
 */
public class PickedFile implements Parcelable {
  public String path;
  public String name;
  public long size;
  public boolean selected;

  public PickedFile() {
  }

  /**
   * Reads in the same order writeToParcel writes. selected is never read, so an unparceled file
   * always starts unselected.
   */
  protected PickedFile(Parcel in) {
    path = in.readString();
    name = in.readString();
    size = in.readLong();
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(path);
    dest.writeString(name);
    dest.writeLong(size);
  }

  /**
   * 0 because the parcel holds only two strings and a long, with no file descriptors.
   */
  @Override public int describeContents() {
    return 0;
  }

  public static final Creator<PickedFile> CREATOR = new Creator<PickedFile>() {
    @Override public PickedFile createFromParcel(Parcel in) {
      return new PickedFile(in);
    }

    @Override public PickedFile[] newArray(int size) {
      return new PickedFile[size];
    }
  };
}
