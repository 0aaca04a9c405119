/*
 * Builds PickAdapter's name rows without thumbnails; the adapter stores maxNumber but never reads
 * it itself.
 */
package lib.picker.filter.adapter;

import android.content.Context;

import lib.picker.filter.entity.PickedFile;

/**
 * Lists files by name. maxNumber is the most files the picker returns.
 */
public class FileAdapter extends PickAdapter<PickedFile> {
  public final int maxNumber;

  public FileAdapter(Context context, int maxNumber) {
    super(context, false);
    this.maxNumber = maxNumber;
  }
}
