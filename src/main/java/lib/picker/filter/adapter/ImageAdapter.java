/*
 * Passes true so PickAdapter inflates the thumbnail layout and loads each image file with Glide.
 */
package lib.picker.filter.adapter;

import android.content.Context;

import lib.picker.filter.entity.ImageFile;

/**
 * Shows images as thumbnails in a grid.
 */
public class ImageAdapter extends PickAdapter<ImageFile> {
  public ImageAdapter(Context context) {
    super(context, true);
  }
}
