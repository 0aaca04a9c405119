/*
 * An audio entry of PickedFile with no fields of its own. Parceling runs through the parent, and
 * its own CREATOR restores the object as an AudioFile.
 */
package lib.picker.filter.entity;

import android.os.Parcel;

public class AudioFile extends PickedFile {

  public AudioFile() {
  }

  protected AudioFile(Parcel in) {
    super(in);
  }

  public static final Creator<AudioFile> CREATOR = new Creator<AudioFile>() {
    @Override public AudioFile createFromParcel(Parcel in) {
      return new AudioFile(in);
    }

    @Override public AudioFile[] newArray(int size) {
      return new AudioFile[size];
    }
  };
}
